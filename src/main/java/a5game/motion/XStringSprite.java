/*
 * Draws coloured, wrapped text with a font built per instance; the wrap width and style are fixed
 * at construction, and setContents only swaps the string.
 */
package a5game.motion;

import a5game.common.XFont1;
import a5game.common.styledtext.Style;
import a5game.common.styledtext.StyledText;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Styled text wrapped to a width, drawn line by line down from the node's position (its top-left).
 */
public class XStringSprite extends XSprite {
	private XFont1 font;
	private StyledText text;

	public XStringSprite(String contents, int color, int fontSize, int lineWidth) {
		font = new XFont1(fontSize);
		Style style = new Style();
		style.fontColor = color;
		text = new StyledText(contents, lineWidth, font, style);
	}

	public void setContents(String contents) {
		text.setContent(contents);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Below full opacity the text is drawn into an offscreen layer that is faded as a whole,
		// since drawLine takes no paint that could carry the alpha.
		if (alpha < 1) {
			canvas.saveLayerAlpha(null, (int) (255 * alpha));
			text.drawLine(canvas, 0, 0);
			canvas.restore();
		} else {
			text.drawLine(canvas, 0, 0);
		}
	}
}
