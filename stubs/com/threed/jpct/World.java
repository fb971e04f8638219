// Stands in for jPCT-AE's World (com.threed.jpct): keeps its objects and camera; rendering does nothing.
package com.threed.jpct;

import java.util.ArrayList;

public class World {

	private final ArrayList<Object3D> objects = new ArrayList<Object3D>();
	private final Camera camera = new Camera();

	public World() {
	}

	public int addObject(Object3D o) {
		objects.add(o);
		return o.id;
	}

	public void removeObject(Object3D o) {
		objects.remove(o);
	}

	public void removeAll() {
		objects.clear();
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Arguments ignored; jPCT sets ambient light.
	 */
	public void setAmbientLight(int r, int g, int b) {
	}

	public void compileAllObjects() {
	}

	public void renderScene(FrameBuffer fb) {
	}

	public void draw(FrameBuffer fb) {
	}
}
