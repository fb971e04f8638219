// Stands in for jPCT-AE's Config (com.threed.jpct): render settings, stored and ignored.
package com.threed.jpct;

public class Config {

	/**
	 * These fields start at zero or false here, not at jPCT's own defaults.
	 */
	public static int maxPolysVisible;
	public static float farPlane;
	public static float glTransparencyMul;
	public static float glTransparencyOffset;
	public static float collideOffset;
	public static boolean useVBO;

	private Config() {
	}
}
