// Stands in for jPCT-AE's Object3D (com.threed.jpct): mesh, transform with parent chaining, visibility
// and names for real; materials and compiling are ignored, nothing is drawn.
package com.threed.jpct;

import java.util.ArrayList;

public class Object3D {

	public static final int TRANSPARENCY_MODE_ADD = 1;
	public static final int COLLISION_CHECK_OTHERS = 1;

	private static int nextId = 0;

	final int id;
	String name;
	private final Mesh mesh;
	/** Rotation, row-major 3x3: world = rotation * (scale * (v - pivot)) + pivot + translation. */
	private float[] rotation = identity();
	private float scale = 1f;
	private final SimpleVector translation = new SimpleVector();
	private final SimpleVector center = new SimpleVector();
	private final SimpleVector pivot = new SimpleVector();
	private boolean visible = true;
	private final ArrayList<Object3D> parents = new ArrayList<Object3D>();
	private final ArrayList<Object3D> children = new ArrayList<Object3D>();

	public Object3D(int maxTriangles) {
		id = newId();
		name = "object" + id;
		mesh = new Mesh();
	}

	/**
	 * A copy sharing the mesh, with the same translation, rotation, scale, centre, pivot and
	 * visibility; parents and children are not copied, and the copy gets its own name.
	 */
	public Object3D(Object3D o) {
		id = newId();
		name = "object" + id;
		mesh = o.mesh;
		rotation = o.rotation.clone();
		scale = o.scale;
		translation.set(o.translation);
		center.set(o.center);
		pivot.set(o.pivot);
		visible = o.visible;
	}

	private static synchronized int newId() {
		return nextId++;
	}

	public static Object3D createDummyObj() {
		return new Object3D(0);
	}

	public Object3D cloneObject() {
		return new Object3D(this);
	}

	/**
	 * One object holding the triangles of all the given ones, in their object space.
	 */
	public static Object3D mergeAll(Object3D[] objs) {
		Object3D all = new Object3D(0);
		for (Object3D o : objs) {
			all.mesh.corners.addAll(o.mesh.corners);
		}
		return all;
	}

	public String getName() {
		return name;
	}

	public int addTriangle(SimpleVector a, float ua, float va, SimpleVector b, float ub, float vb, SimpleVector c, float uc, float vc) {
		return mesh.addTriangle(a, ua, va, b, ub, vb, c, uc, vc);
	}

	/**
	 * Sets the centre to the average of the vertices, and the rotation pivot to the centre.
	 */
	public void build() {
		center.set(mesh.center());
		pivot.set(center);
	}

	public Mesh getMesh() {
		return mesh;
	}

	/**
	 * Does nothing; jPCT prepares the object for rendering here.
	 */
	public void compile() {
	}

	/**
	 * Keeps all the data; jPCT drops what is no longer needed after compiling.
	 */
	public void strip() {
	}

	// transform

	public void translate(float x, float y, float z) {
		translation.x += x;
		translation.y += y;
		translation.z += z;
	}

	public void translate(SimpleVector v) {
		translate(v.x, v.y, v.z);
	}

	public void clearTranslation() {
		translation.set(0, 0, 0);
	}

	public SimpleVector getTranslation(SimpleVector out) {
		out.set(translation);
		return out;
	}

	/** Maps (0,0,1) to (0, sin a, cos a); rotations apply in the order they are called. */
	public void rotateX(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		rotation = mul(new float[] {1, 0, 0, 0, c, s, 0, -s, c}, rotation);
	}

	/** Maps (0,0,1) to (sin a, 0, cos a). */
	public void rotateY(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		rotation = mul(new float[] {c, 0, s, 0, 1, 0, -s, 0, c}, rotation);
	}

	/** Maps (1,0,0) to (cos a, -sin a, 0). */
	public void rotateZ(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		rotation = mul(new float[] {c, s, 0, -s, c, 0, 0, 0, 1}, rotation);
	}

	public void clearRotation() {
		rotation = identity();
	}

	public void setScale(float s) {
		scale = s;
	}

	public SimpleVector getRotationPivot() {
		return new SimpleVector(pivot);
	}

	public void setRotationPivot(SimpleVector p) {
		pivot.set(p);
	}

	/**
	 * The centre after this object's transform and those of its parents.
	 */
	public SimpleVector getTransformedCenter() {
		return toWorld(new SimpleVector(center));
	}

	SimpleVector toWorld(SimpleVector v) {
		SimpleVector p = apply(rotation, (v.x - pivot.x) * scale, (v.y - pivot.y) * scale, (v.z - pivot.z) * scale);
		p.add(pivot);
		p.add(translation);
		for (Object3D parent : parents) {
			p = parent.toWorld(p);
		}
		return p;
	}

	/** The rotation of this object in world space (its own, then its parents'). */
	float[] worldRotation() {
		float[] r = rotation;
		for (Object3D parent : parents) {
			r = mul(parent.worldRotation(), r);
		}
		return r;
	}

	public void addChild(Object3D child) {
		if (!children.contains(child)) {
			children.add(child);
		}
		if (!child.parents.contains(this)) {
			child.parents.add(this);
		}
	}

	public void removeParent(Object3D parent) {
		parents.remove(parent);
		parent.children.remove(this);
	}

	// state and materials

	public void setVisibility(boolean v) {
		visible = v;
	}

	public boolean getVisibility() {
		return visible;
	}

	/**
	 * Throws for a name the TextureManager does not hold, as jPCT does.
	 */
	public void setTexture(String name) {
		if (!TextureManager.getInstance().containsTexture(name)) {
			throw new RuntimeException("Tried to set an undefined texture: " + name);
		}
	}

	/** Transforms the texture coordinates when drawn; nothing is drawn here. */
	public void setTextureMatrix(Matrix m) {
	}

	/**
	 * Ignored; in jPCT a value of 0 or more makes the object transparent.
	 */
	public void setTransparency(int t) {
	}

	public void setTransparencyMode(int mode) {
	}

	public void setCulling(boolean c) {
	}

	/**
	 * Ignored; jPCT keeps a billboarded object turned towards the camera.
	 */
	public void setBillboarding(boolean b) {
	}

	public void setLighting(int mode) {
	}

	public void setSpecularLighting(boolean s) {
	}

	public void enableLazyTransformations() {
	}

	public void setCollisionMode(int mode) {
	}

	// 3x3 row-major maths

	static float[] identity() {
		return new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1};
	}

	static float[] mul(float[] a, float[] b) {
		float[] r = new float[9];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
			}
		}
		return r;
	}

	static SimpleVector apply(float[] m, float x, float y, float z) {
		return new SimpleVector(m[0] * x + m[1] * y + m[2] * z, m[3] * x + m[4] * y + m[5] * z, m[6] * x + m[7] * y + m[8] * z);
	}
}
