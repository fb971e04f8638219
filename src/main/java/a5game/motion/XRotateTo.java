package a5game.motion;

/**
 * Turns from the rotation at the start to the given angle (degrees), straight, without taking the
 * shorter way round.
 */
public class XRotateTo extends XRotateBy {
	private float endAngle;

	public XRotateTo(float duration, float angle) {
		super(duration, 0);
		this.endAngle = angle;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		// Runs after super has set startAngle from the same rotation; e.g. going from 350 to 10
		// turns by -340, not +20.
		delta = endAngle - target.getRotation();
	}
}
