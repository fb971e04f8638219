package a5game.motion;

/**
 * A motion that lasts a given time, in seconds.
 */
public class XFiniteTimeMotion extends XMotion {
	/**
	 * Seconds, in the same unit as the dt added on each step.
	 */
	protected float duration;

	public float getDuration() {
		return duration;
	}
}
