package a5game.lucidanimation;

import java.util.Vector;

/**
 * One animation of an AnimationFile: its frames in order.
 */
public class AnimationData {
	Vector<AnimationFrame> frames = new Vector<AnimationFrame>();

	public int getAnimationFrameNum() {
		return frames.size();
	}

	/**
	 * An index past the end gives the last frame: an element that neither loops nor has a
	 * delegate keeps showing it.
	 */
	public AnimationFrame getAnimationFrame(int index) {
		// Needs at least one frame; e.g. with 3 frames, index 5 gives frame 2.
		return frames.elementAt(Math.min(index, frames.size() - 1));
	}
}
