package a5game.motion;

/**
 * Runs its motions one after another on the same target. Each one is stopped when it ends, so its
 * own delegate is told, before the next starts; the sequence's delegate is told at the end.
 */
public class XSequence extends XMotionInterval {
	private XFiniteTimeMotion[] actions;
	private int current;

	public XSequence(XMotion... actions) {
		this.actions = new XFiniteTimeMotion[actions.length];
		for (int i = 0; i < actions.length; i++) {
			// Every motion must be finite-time; any other kind throws ClassCastException here.
			this.actions[i] = (XFiniteTimeMotion) actions[i];
			duration += this.actions[i].getDuration();
		}
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		current = 0;
		// At least one motion is needed.
		actions[0].startWithTarget(target);
	}

	@Override
	public void step(float dt) {
		if (current >= actions.length) {
			return;
		}
		XMotion m = actions[current];
		m.step(dt);
		// A loop, so motions that end at once are passed within the same step; step(0) applies
		// each new motion's start.
		while (m.isDone()) {
			m.stop();
			current++;
			if (current >= actions.length) {
				return;
			}
			m = actions[current];
			m.startWithTarget(originalTarget_);
			m.step(0);
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}
}
