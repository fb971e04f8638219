package a5game.common;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A text font of one size. Anchors are the Graphics constants (HCENTER 1, VCENTER 2, LEFT 4,
 * RIGHT 8, TOP 16, BOTTOM 32, BASELINE 64); 0 means TOP|LEFT. The colour's alpha byte is not
 * used: the text is drawn opaque or at the alpha given.
 */
public class XFont {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private Paint paint;

	public XFont(int size) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	/** The height of one line. */
	public int stringHeight(String s) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The ascent is negative, so descent - ascent is the full line height; e.g. ascent -18.5
		// and descent 4.2 give 23.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void drawString(Canvas canvas, String s, float x, float y, int color, int anchor) {
		// Opaque: alpha 255 replaces the colour's own alpha byte.
		drawString(canvas, s, x, y, Integer.MAX_VALUE, color, 255, anchor);
	}

	public void drawString(Canvas canvas, String s, float x, float y, int maxWidth, int color, int alpha, int anchor) {
		// The Paint is shared by all calls, so style and colour are set on every draw.
		paint.setStyle(Paint.Style.FILL);
		// Alpha is 0..255 here; e.g. color 0x80ff0000 at alpha 255 draws 0xffff0000.
		paint.setColor((color & 0x00ffffff) | (alpha << 24));
		canvas.drawText(s, alignX(s, x, anchor), baseline(y, anchor), paint);
	}

	/** Draws the outline in strokeColor, strokeWidth wide, then the text in color over it. */
	public void drawStrokeString(Canvas canvas, String s, float x, float y, int maxWidth, int strokeWidth, int alpha,
			int color, int strokeColor, int anchor) {
		float dx = alignX(s, x, anchor);
		float by = baseline(y, anchor);
		// The outline is drawn first so the fill covers its inner half.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor((strokeColor & 0x00ffffff) | (alpha << 24));
		canvas.drawText(s, dx, by, paint);
		// Back to FILL so the next drawString on this font does not draw an outline.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor((color & 0x00ffffff) | (alpha << 24));
		canvas.drawText(s, dx, by, paint);
	}

	private float alignX(String s, float x, int anchor) {
		if ((anchor & HCENTER) != 0) {
			// HCENTER wins when both HCENTER and RIGHT are set.
			return x - paint.measureText(s) / 2;
		}
		if ((anchor & RIGHT) != 0) {
			return x - paint.measureText(s);
		}
		return x;
	}

	private float baseline(float y, int anchor) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// BASELINE wins over the other vertical flags: y is the baseline as given.
		if ((anchor & BASELINE) != 0) {
			return y;
		}
		if ((anchor & VCENTER) != 0) {
			// Puts the middle of ascent..descent on y; e.g. ascent -18 and descent 4 give the
			// baseline at y + 7.
			return y - (fm.descent + fm.ascent) / 2;
		}
		if ((anchor & BOTTOM) != 0) {
			return y - fm.descent;
		}
		// TOP or no vertical flag: subtracting the negative ascent moves the baseline down so the
		// text top is at y.
		return y - fm.ascent;
	}
}
