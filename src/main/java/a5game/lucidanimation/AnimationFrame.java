package a5game.lucidanimation;

/**
 * One frame: how many 0.03 s ticks it lasts, the velocity it sets and the acceleration it applies,
 * and the parts (image regions) it draws.
 */
public class AnimationFrame {
	/**
	 * In 0.03 s ticks; e.g. 10 lasts 0.3 s.
	 */
	public int frameTime;
	public boolean bModifyVX;
	public boolean bModifyVY;
	public float vX;
	public float vY;
	public float aX;
	public float aY;
	Part[] parts;

	/**
	 * A region of one of the images handed to the element, drawn at (offX, offY) from the draw
	 * point with size (width, height).
	 */
	public static class Part {
		int imageIndex;
		int clipX, clipY, clipW, clipH;
		float offX, offY;
		float width, height;
	}

	/**
	 * This is the frame's own array, not a copy.
	 */
	public Part[] getFrameData() {
		return parts;
	}
}
