/*
 * Overrides nothing of XMotionInterval, so it only lets its duration elapse.
 */
package a5game.motion;

/**
 * Waits, changing nothing.
 */
public class XDelayTime extends XMotionInterval {
	public XDelayTime(float duration) {
		super(duration);
	}
}
