package a5game.motion;

import a5game.common.XTool;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled rectangle in one colour, drawn at the node's alpha.
 */
public class XColorRect extends XNode {
	private int color;

	public XColorRect(int x, int y, int width, int height, int color) {
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Drawn at (0, 0) because visit has already translated to the node's position; alpha
		// replaces the colour's own alpha.
		XTool.fillRect(canvas, 0, 0, width, height, color, alpha);
	}
}
