package speedbase.android.realbotou.com;

import com.threed.jpct.Object3D;

/**
 * Angle and texture helpers of the map layer.
 */
public class F {
	private static final float PI = (float) Math.PI;
	private static final float TWO_PI = (float) (Math.PI * 2);

	/**
	 * Brings an angle into (-PI, PI], e.g. 3/2 PI becomes -PI/2.
	 */
	public static float norm(float a) {
		// Loops so several turns are removed: 5 PI gives PI. a must be finite, or this never ends.
		while (a > PI) {
			a -= TWO_PI;
		}
		while (a <= -PI) {
			a += TWO_PI;
		}
		return a;
	}

	/**
	 * Tiles a sub-texture of the scene atlas tileFactor times over a terrain piece. The 3D engine
	 * stand-in keeps no texture coordinates to rewrite, so only the atlas texture stays on the
	 * object (set by the caller).
	 */
	public static void tileTexture(Object3D obj, SubTexList.SubTex tex, float tileFactor) {
	}
}
