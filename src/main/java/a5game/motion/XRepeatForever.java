package a5game.motion;

/**
 * Restarts its motion each time it ends, without stopping it in between; it never ends by itself
 * and runs until its target's motions are removed.
 */
public class XRepeatForever extends XMotionInterval {
	private XMotionInterval inner;

	public XRepeatForever(XMotionInterval inner) {
		this.inner = inner;
		// Only reported to callers; isDone() never turns true.
		this.duration = inner.getDuration();
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		inner.startWithTarget(target);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone()) {
			// Restarts from the target's current state; step(0) applies the new pass's start in
			// this same frame.
			inner.startWithTarget(originalTarget_);
			inner.step(0);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}
}
