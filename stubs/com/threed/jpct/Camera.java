// Stands in for jPCT-AE's Camera (com.threed.jpct): position and orientation kept for real, nothing is drawn.
package com.threed.jpct;

public class Camera {

	private static final int CAMERA_MOVEIN = 1;
	private static final int CAMERA_MOVEOUT = 2;
	private static final int CAMERA_MOVEDOWN = 3;
	private static final int CAMERA_MOVEUP = 4;
	private static final int CAMERA_MOVERIGHT = 5;
	private static final int CAMERA_MOVELEFT = 6;

	private final SimpleVector position = new SimpleVector();
	/** Row-major 3x3 whose columns are the camera's right, down and viewing axes in world space. */
	private float[] axes = Object3D.identity();

	Camera() {
	}

	public void setPosition(SimpleVector p) {
		position.set(p);
	}

	public SimpleVector getPosition() {
		return new SimpleVector(position);
	}

	public SimpleVector getDirection() {
		return new SimpleVector(axes[2], axes[5], axes[8]);
	}

	/** Takes the object's rotation as the camera's orientation. */
	public void align(Object3D o) {
		axes = o.worldRotation().clone();
	}

	/**
	 * Moves along the camera's own axes: 1 in, 2 out, 3 down, 4 up, 5 right, 6 left.
	 */
	public void moveCamera(int mode, float dist) {
		int col;
		float sign;
		switch (mode) {
		case CAMERA_MOVEIN: col = 2; sign = 1; break;
		case CAMERA_MOVEOUT: col = 2; sign = -1; break;
		case CAMERA_MOVEDOWN: col = 1; sign = 1; break;
		case CAMERA_MOVEUP: col = 1; sign = -1; break;
		case CAMERA_MOVERIGHT: col = 0; sign = 1; break;
		case CAMERA_MOVELEFT: col = 0; sign = -1; break;
		default: return;
		}
		position.x += axes[col] * sign * dist;
		position.y += axes[3 + col] * sign * dist;
		position.z += axes[6 + col] * sign * dist;
	}

	/**
	 * Turns the camera to look at p with its down axis towards world +y; does nothing when p is the
	 * camera's own position.
	 */
	public void lookAt(SimpleVector p) {
		SimpleVector f = p.calcSub(position).normalize();
		if (f.length() == 0f) {
			return;
		}
		// right = (0,1,0) x f
		SimpleVector r = new SimpleVector(f.z, 0, -f.x).normalize();
		if (r.length() == 0f) {
			r = new SimpleVector(axes[0], axes[3], axes[6]);
		}
		// down = f x right
		SimpleVector d = new SimpleVector(f.y * r.z - f.z * r.y, f.z * r.x - f.x * r.z, f.x * r.y - f.y * r.x);
		axes = new float[] {r.x, d.x, f.x, r.y, d.y, f.y, r.z, d.z, f.z};
	}

	/** Turns the camera about its own right axis. */
	public void rotateX(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		axes = Object3D.mul(axes, new float[] {1, 0, 0, 0, c, s, 0, -s, c});
	}

	/** Turns the camera about its own down axis. */
	public void rotateY(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		axes = Object3D.mul(axes, new float[] {c, 0, s, 0, 1, 0, -s, 0, c});
	}

	/** Turns the camera about its own viewing axis. */
	public void rotateZ(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		axes = Object3D.mul(axes, new float[] {c, s, 0, -s, c, 0, 0, 0, 1});
	}

	/**
	 * The field of view is dropped; in jPCT it changes the projection.
	 */
	public void setFOV(float fov) {
	}
}
