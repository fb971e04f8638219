package a5game.motion;

/**
 * Moves from the position at the start to the given position.
 */
public class XMoveTo extends XMotionInterval {
	private float endX, endY;
	private float startX, startY;

	public XMoveTo(float duration, float x, float y) {
		super(duration);
		this.endX = x;
		this.endY = y;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		startX = target.getPosX();
		startY = target.getPosY();
	}

	@Override
	public void update(float t) {
		target_.setPosX(startX + (endX - startX) * t);
		target_.setPosY(startY + (endY - startY) * t);
	}
}
