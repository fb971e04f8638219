package a5game.motion;

/**
 * Turns from the rotation at the start to the given angle (degrees), straight, without taking the
 * shorter way round.
 */
public class XRotateTo extends XMotionInterval {
	private float endAngle;
	private float startAngle;

	public XRotateTo(float duration, float angle) {
		super(duration);
		this.endAngle = angle;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		startAngle = target.getRotation();
	}

	@Override
	public void update(float t) {
		target_.setRotation(startAngle + (endAngle - startAngle) * t);
	}
}
