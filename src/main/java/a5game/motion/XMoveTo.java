package a5game.motion;

/**
 * Moves from the position at the start to the given position.
 */
public class XMoveTo extends XMoveBy {
	private float endX, endY;

	public XMoveTo(float duration, float x, float y) {
		super(duration, 0, 0);
		this.endX = x;
		this.endY = y;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		// The offset is taken from the current position at start, so update ends exactly at (x,
		// y).
		deltaX = endX - target.getPosX();
		deltaY = endY - target.getPosY();
	}
}
