package com.raldador.tar.effects;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * The world's camera with a position and a looking point that can be set at once or moved to over
 * time. update() applies both to the camera.
 */
public class Camera3D {

	private final Camera camera;
	private final SimpleVector position = new SimpleVector();
	private final SimpleVector lookingPoint = new SimpleVector();
	private Animator3D positionAnim;
	private Animator3D lookingPointAnim;

	public Camera3D(World world) {
		camera = world.getCamera();
	}

	public Camera entity() {
		return camera;
	}

	/** Places the camera at once; a running move overrides it on the next update. */
	public void setPosition(SimpleVector p) {
		position.set(p);
		camera.setPosition(position);
	}

	/** Turns the camera to p at once; a running move overrides it on the next update. */
	public void setLookingPoint(SimpleVector p) {
		lookingPoint.set(p);
		camera.lookAt(lookingPoint);
	}

	/**
	 * Moves the camera from where it is to moveTo, and its looking point to lookTo, over duration
	 * seconds with Animator3D's ease and flags.
	 */
	public void moveCameraWithAnim(SimpleVector moveTo, SimpleVector lookTo, float duration, int ease, int flags) {
		// Fresh animators replace any running ones, so a new move starts from wherever the camera
		// is mid-move.
		positionAnim = new Animator3D();
		positionAnim.move(camera.getPosition(), moveTo, duration, ease, flags);
		lookingPointAnim = new Animator3D();
		// The looking point starts from the stored value, which setLookingPoint() and update()
		// keep current.
		lookingPointAnim.move(lookingPoint, lookTo, duration, ease, flags);
	}

	public boolean isLookingPointAnimating() {
		return lookingPointAnim != null;
	}

	public void update(float dt) {
		if (positionAnim != null) {
			boolean running = positionAnim.update(dt);
			position.set(positionAnim.getPos());
			// The animator is dropped only after its end position is taken, so the camera rests
			// exactly on the target.
			if (!running) {
				positionAnim = null;
			}
		}
		if (lookingPointAnim != null) {
			boolean running = lookingPointAnim.update(dt);
			lookingPoint.set(lookingPointAnim.getPos());
			if (!running) {
				lookingPointAnim = null;
			}
		}
		// Applied every frame, even with no move running, so changes made directly through
		// entity() are overwritten.
		camera.setPosition(position);
		camera.lookAt(lookingPoint);
	}
}
