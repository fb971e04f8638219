package a5game.common;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The font of styled text: draws at the top of the line; fontType 1 outlines the text in the
 * back colour, 0 draws it plain.
 */
public class XFont1 {
	private Paint paint;

	public XFont1(int size) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int charWidth(char c) {
		return (int) Math.ceil(paint.measureText(String.valueOf(c)));
	}

	/** The height of one line. */
	public int getHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void drawString(Canvas g, String s, float x, float y, int fontColor, int backColor, int fontType) {
		// Subtracting the negative ascent puts the top of the text at y.
		float baseline = y - paint.getFontMetrics().ascent;
		// Any fontType other than 1 draws plain, like 0.
		if (fontType == 1) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			// backColor is used with its own alpha byte, unlike the alpha handling in XFont.
			paint.setColor(backColor);
			g.drawText(s, x, baseline, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fontColor);
		g.drawText(s, x, baseline, paint);
	}
}
