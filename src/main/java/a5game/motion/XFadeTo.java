package a5game.motion;

/**
 * Changes the alpha (0..1) from its value at the start to the given one.
 */
public class XFadeTo extends XMotionInterval {
	private float toAlpha;
	private float fromAlpha;

	public XFadeTo(float duration, float alpha) {
		super(duration);
		this.toAlpha = alpha;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		// Read at each start, so a repeat fades from the alpha the node has then.
		fromAlpha = target.getAlpha();
	}

	@Override
	public void update(float t) {
		// On an XNode this sets the alpha of the whole subtree.
		target_.setAlpha(fromAlpha + (toAlpha - fromAlpha) * t);
	}
}
