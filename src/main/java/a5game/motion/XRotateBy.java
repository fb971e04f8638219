package a5game.motion;

/**
 * Turns by the given angle (degrees) from the rotation at the start.
 */
public class XRotateBy extends XMotionInterval {
	protected float delta;
	private float startAngle;

	public XRotateBy(float duration, float deltaAngle) {
		super(duration);
		this.delta = deltaAngle;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		// Read at start, so a reused motion turns from wherever the target is at that moment.
		startAngle = target.getRotation();
	}

	@Override
	public void update(float t) {
		target_.setRotation(startAngle + delta * t);
	}
}
