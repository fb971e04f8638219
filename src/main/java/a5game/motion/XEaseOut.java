package a5game.motion;

/**
 * Runs its motion fast at first: the fraction done is raised to the power 1 / rate.
 */
public class XEaseOut extends XMotionInterval {
	private XMotionInterval inner;
	private float rate;

	public XEaseOut(XMotionInterval inner, float rate) {
		super(inner.getDuration());
		this.inner = inner;
		this.rate = rate;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		inner.startWithTarget(target);
	}

	@Override
	public void update(float t) {
		inner.update((float) Math.pow(t, 1 / rate));
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}
}
