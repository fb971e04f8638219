package a5game.common;

import android.view.MotionEvent;

/**
 * Drag scrolling of an XScrollNode inside a touch rect: a drag moves the scroll value with the
 * finger, a release keeps the speed and lets it run out, and a value past a rim eases back to it.
 * Direction 0 scrolls y, 1 scrolls x. The rims are the lowest (top) and highest (bottom) values.
 */
public class XScrollHandler {
	private static final float FRICTION = 0.9f;
	private static final float BACK_RATE = 0.3f;

	private XScrollNode target;
	private int direction;
	private float touchX, touchY, touchW, touchH;
	private float rimTop;
	private float rimBottom;
	private boolean dragging;
	private float lastPos;
	private float speed;

	public XScrollHandler(XScrollNode target) {
		this.target = target;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * A rectangle (x, y, width, height) in design space; only a press inside it starts a drag.
	 */
	public void setTouchRage(float x, float y, float w, float h) {
		touchX = x;
		touchY = y;
		touchW = w;
		touchH = h;
	}

	public void setRimTop(float rimTop) {
		this.rimTop = rimTop;
	}

	public void setRimBottom(float rimBottom) {
		this.rimBottom = rimBottom;
	}

	private float getValue() {
		return direction == 0 ? target.getScrollY() : target.getScrollX();
	}

	private void setValue(float v) {
		if (direction == 0) {
			target.setScrollY(v);
		} else {
			target.setScrollX(v);
		}
	}

	public void handleEvent(XMotionEvent e) {
		// The coordinate along the scroll direction.
		float pos = direction == 0 ? e.getY() : e.getX();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The rect test uses both coordinates, whatever the direction.
			dragging = XTool.isPointInRect(e.getX(), e.getY(), touchX, touchY, touchW, touchH);
			lastPos = pos;
			// A new press stops any fling still running.
			speed = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && dragging) {
			// Speed is the last move's delta; it is kept on release as the fling speed.
			speed = pos - lastPos;
			setValue(getValue() + speed);
			lastPos = pos;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// Speed is not cleared here, so cycle carries the fling on.
			dragging = false;
		}
	}

	public void cycle() {
		if (dragging) {
			// While a finger is down, only the moves change the value.
			return;
		}
		float v = getValue();
		// With content shorter than the view the top rim lies above the bottom one; it then stays
		// at the bottom rim.
		float min = Math.min(rimTop, rimBottom);
		if (v > rimBottom || v < min) {
			float rim = v > rimBottom ? rimBottom : min;
			// Past a rim the fling is dropped so it doesn't fight the ease-back.
			speed = 0;
			// Closes 30% of the gap each cycle; e.g. 20 past the rim goes 14, 9.8, 6.9 and so on.
			v += (rim - v) * BACK_RATE;
			// Snaps once within 1 so the value lands exactly on the rim.
			if (Math.abs(rim - v) < 1) {
				v = rim;
			}
			setValue(v);
		} else if (speed != 0) {
			setValue(v + speed);
			// Speed falls by 10% each cycle; e.g. 10 drops below 0.5 after 29 cycles and stops.
			speed *= FRICTION;
			if (Math.abs(speed) < 0.5f) {
				speed = 0;
			}
		}
	}
}
