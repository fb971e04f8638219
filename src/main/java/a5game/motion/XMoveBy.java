package a5game.motion;

/**
 * Moves by the given offset from the position at the start.
 */
public class XMoveBy extends XMotionInterval {
	protected float deltaX, deltaY;
	private float startX, startY;

	public XMoveBy(float duration, float dx, float dy) {
		super(duration);
		this.deltaX = dx;
		this.deltaY = dy;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		// Read at each start, so a repeat moves a further offset from where it stopped; e.g. (10,
		// 0) run twice ends 20 to the right.
		startX = target.getPosX();
		startY = target.getPosY();
	}

	@Override
	public void update(float t) {
		target_.setPosX(startX + deltaX * t);
		target_.setPosY(startY + deltaY * t);
	}
}
