package a5game.motion;

/**
 * A motion spread over its duration: each step adds the frame time and calls update with the
 * fraction done (0..1). The first step after a start only shows the start (fraction 0). A duration
 * of 0 ends at the first step. It may be started again, e.g. by a repeat.
 */
public class XMotionInterval extends XFiniteTimeMotion {
	protected float elapsed;
	protected boolean firstTick;

	protected XMotionInterval() {
	}

	public XMotionInterval(float duration) {
		this.duration = duration;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		elapsed = 0;
		firstTick = true;
	}

	@Override
	public void step(float dt) {
		if (firstTick) {
			firstTick = false;
			// The first step ignores dt, so the start value is shown before any time passes.
			elapsed = 0;
		} else {
			elapsed += dt;
		}
		// E.g. duration 2 with 0.5 elapsed gives 0.25; a duration of 0 or less jumps straight to
		// 1.
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}
}
