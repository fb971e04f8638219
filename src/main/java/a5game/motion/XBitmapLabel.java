package a5game.motion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A number drawn with the digits of a strip holding "0123456789" side by side in equal widths.
 */
public class XBitmapLabel extends XSprite {
	public static final byte LAYOUT_CENTER = 0;
	public static final byte LAYOUT_LEFT = 1;
	public static final byte LAYOUT_RIGHT = 2;

	private Bitmap digits;
	private int num;

	public XBitmapLabel(int num, Bitmap digits) {
		this.digits = digits;
		setNum(num);
	}

	public void setNum(int num) {
		this.num = num;
		String s = String.valueOf(num);
		// Each digit takes a tenth of the strip width; e.g. a 200 px strip gives 20 px digits.
		int w = digits.getWidth() / 10;
		int h = digits.getHeight();
		// At least 1 px wide, since a bitmap can't be 0 wide.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, w * s.length()), h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		int x = 0;
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			// Characters other than digits, such as '-', are not drawn.
			if (d >= 0 && d <= 9) {
				c.drawBitmap(digits, new Rect(d * w, 0, d * w + w, h), new Rect(x, 0, x + w, h), null);
				x += w;
			}
		}
		// A new bitmap is made on every call and replaces the texture.
		setTexture(bmp);
	}

	/** Where the number sits on its position: LAYOUT_CENTER, LAYOUT_LEFT (starts there) or LAYOUT_RIGHT (ends there). */
	public void setLayout(byte layout) {
		// Any value other than LEFT or RIGHT centres the number.
		setAnchorPointX(layout == LAYOUT_LEFT ? 0 : layout == LAYOUT_RIGHT ? 1 : 0.5f);
	}
}
