package a5game.common;

import android.view.MotionEvent;

/**
 * A copy of a touch, in design-space coordinates (the view's logical size). The Android event is
 * recycled after onTouchEvent returns, so its values are copied here.
 */
public class XMotionEvent {
	private int action;
	private float x;
	private float y;
	private long time;

	public XMotionEvent(MotionEvent event, long time) {
		// The masked action drops the pointer index, so it compares directly with ACTION_DOWN,
		// ACTION_MOVE and ACTION_UP.
		this.action = event.getActionMasked();
		this.x = Common.convertToGameX(event.getX());
		this.y = Common.convertToGameY(event.getY());
		this.time = time;
	}

	/**
	 * A made-up event: x and y stay 0 until setX and setY.
	 */
	public XMotionEvent(int action, long time) {
		this.action = action;
		this.time = time;
	}

	public int getAction() {
		return action;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public long getTime() {
		return time;
	}
}
