package a5game.motion;

/**
 * Runs its motion slow at first: the fraction done is raised to the power rate.
 */
public class XEaseIn extends XMotionInterval {
	private XMotionInterval inner;
	private float rate;

	public XEaseIn(XMotionInterval inner, float rate) {
		super(inner.getDuration());
		this.inner = inner;
		this.rate = rate;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		// The inner motion starts on the same target, so it records its own start values.
		inner.startWithTarget(target);
	}

	@Override
	public void update(float t) {
		// E.g. rate 2 turns t 0.5 into 0.25.
		inner.update((float) Math.pow(t, rate));
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}
}
