package a5game.client;

import a5game.common.XMotionEvent;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A screen or layer driven by the game loop: init on entry, then handleEvent, cycle and draw each
 * frame, cleanup on exit.
 */
public interface A5GameState {
	void init();

	void cleanup();

	void cycle();

	void draw(Canvas canvas, Paint paint);

	/**
	 * Touch coordinates arrive already in design space, as XMotionEvent stores them.
	 */
	void handleEvent(XMotionEvent event);
}
