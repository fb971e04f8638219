// Stands in for jPCT-AE's Light (com.threed.jpct): lighting is not drawn, so it does nothing.
package com.threed.jpct;

public class Light {

	/**
	 * Nothing is added to the world, unlike jPCT, whose constructor adds the light.
	 */
	public Light(World world) {
	}

	public void setIntensity(float r, float g, float b) {
	}
}
