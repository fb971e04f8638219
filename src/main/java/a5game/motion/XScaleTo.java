/*
 * Moves a target's x and y scale linearly from the values read at start to fixed end values as
 * progress t runs.
 */
package a5game.motion;

/**
 * Changes the scale from its value at the start to the given one.
 */
public class XScaleTo extends XMotionInterval {
	private float endScaleX, endScaleY;
	private float startScaleX, startScaleY;

	public XScaleTo(float duration, float scale) {
		this(duration, scale, scale);
	}

	public XScaleTo(float duration, float scaleX, float scaleY) {
		super(duration);
		this.endScaleX = scaleX;
		this.endScaleY = scaleY;
	}

	@Override
	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		startScaleX = target.getScaleX();
		startScaleY = target.getScaleY();
	}

	@Override
	public void update(float t) {
		// Plain linear interpolation: at t 0.5, going from scale 1 to 3 gives 2.
		target_.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
		target_.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
	}
}
