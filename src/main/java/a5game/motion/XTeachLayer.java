package a5game.motion;

import a5game.common.Common;
import a5game.common.XButton;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationElement;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * A tutorial overlay: dims the screen, shows one button above the dim with its pointing
 * animations, and passes touches only to that button. It is finished once the button is released;
 * the button's own group then fires its action.
 */
public class XTeachLayer extends XNode {
	private static final float DIM_ALPHA = 0.7f;

	private int color;
	private XButton target;
	private Vector<AnimationElement> anims = new Vector<AnimationElement>();
	private boolean finished;

	public XTeachLayer(int color, XButton target) {
		this.color = color;
		this.target = target;
	}

	/** An animation drawn at its own position above the dim. */
	public void addAnim(AnimationElement anim) {
		anims.addElement(anim);
	}

	@Override
	public void cycle() {
		for (int i = 0; i < anims.size(); i++) {
			// The animations advance with the layer's cycle.
			anims.elementAt(i).cycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Order matters: the dim goes first, then the button and animations over it so they stay
		// undimmed.
		XTool.fillRect(canvas, 0, 0, Common.viewWidth, Common.viewHeight, color, DIM_ALPHA);
		target.draw(canvas, paint);
		for (int i = 0; i < anims.size(); i++) {
			anims.elementAt(i).draw(canvas);
		}
	}

	public void handleEvent(XMotionEvent event) {
		// Only the button is handed the event here.
		target.handleEvent(event);
		// Once released, finished stays true; nothing here resets it.
		if (target.getStatus() == XButton.S_RELEASED) {
			finished = true;
		}
	}

	public boolean isTeachFinished() {
		return finished;
	}
}
