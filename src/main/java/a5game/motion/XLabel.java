/*
 * Multi-line text sprite. setString splits the text on newlines, measures each line with an XFont
 * to find the widest line and a line height, wraps the lines to maxWidth when one is set, then
 * recomputes offY, the vertical offset of the first line, for the chosen layout. draw paints line
 * i at offY + i * (lineHeight + lineSpace), in plain, shaded or stroked form. After a startScroll
 * call, cycle animates the text as an integer counting up from its current value to a target,
 * either over a span of time or over a number of calls.
 */
package a5game.motion;

import a5game.common.XFont;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Vector;

public class XLabel extends XSprite {
	protected XFont font;

	protected int color = 0xFFFFFFFF;
	protected String[] lineStrings;
	protected int offY;
	protected byte strokeMode = STROKE_MODE_NO_STROKE;
	protected int strokeColor = 0xFF000000;
	protected int lineHeight;
	protected int lineSpace;
	protected int anchor;
	public byte layout = LAYOUT_CENTER;
	String string;
	int maxWidth;
	int lineWidth;
	public final static byte STROKE_MODE_NO_STROKE = 0;
	public final static byte STROKE_MODE_ALL_STROKE = 1;
	public final static byte STROKE_MODE_SHADE = 2;
	public final static byte LAYOUT_CENTER = 0;
	public final static byte LAYOUT_TOP = 1;
	public final static byte LAYOUT_BOTTOM = 2;

	public XLabel(String data, int fontSize) {
		this(data, fontSize, 20);
	}
	
	public XLabel(String data, int fontSize, int anchor) {
		font = new XFont(fontSize);
		this.anchor = anchor;
		setString(data);
		setLayout(layout);
	}

	@Override
	public void cycle() {
		// Scrolling only counts upward: once the parsed number reaches or passes scrollTo,
		// scrolling stops on that call.
		if (scrollState == false)
			return;
		if (scrollMode == scrollModeTime) {
			if (scrollTo > getNum()) {
				long dTime = System.currentTimeMillis() - scrollStartTime;
				// Clamping keeps rate at most 1, so the last value shown is exactly scrollTo. For
				// example, 10 to 50 over 1000 ms shows 20 at 250 ms.
				if (dTime > scrollDur)
					dTime = scrollDur;
				float rate = (float)dTime / scrollDur;
				int aimDstTypeValue = scrollTo - scrollFrom;
				setString((int) (aimDstTypeValue * rate + scrollFrom) + "");
			} else {
				scrollState = false;
			}
			
		} else if (scrollMode == scrollModeCount) {
			if (scrollTo > getNum()) {
				scrollCurCount ++;
				Log.v("scrollCurCount", scrollCurCount+"");
				// For example, 0 to 100 in 4 counts shows 25, 50, 75, then 100.
				if (scrollCurCount > scrollMaxCount)
					scrollCurCount = scrollMaxCount;
				float rate = (float)scrollCurCount / (float)scrollMaxCount;
				int aimDstTypeValue = scrollTo - scrollFrom;
				setString((int) (aimDstTypeValue * rate + scrollFrom) + "");
			} else {
				scrollState = false;
			}
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		for (int i = 0; i < lineStrings.length; i++) {
			if(strokeMode == STROKE_MODE_NO_STROKE || strokeMode == STROKE_MODE_SHADE){
				// Shade mode draws the plain line first, then a strokeColor copy 1 pixel right and
				// 1 pixel down over it.
				font.drawString(canvas, lineStrings[i], 0, offY +
						i * (lineHeight + lineSpace), Integer.MAX_VALUE, color, (int) (255 * alpha), anchor);
			}
			if(strokeMode == STROKE_MODE_SHADE){
				font.drawString(canvas, lineStrings[i], 1, 1 + offY +
						i * (lineHeight + lineSpace), Integer.MAX_VALUE, strokeColor, (int) (255 * alpha), anchor);
			}
			if(strokeMode == STROKE_MODE_ALL_STROKE){
				font.drawStrokeString(canvas, lineStrings[i], 0, offY +
						i * (lineHeight + lineSpace), Integer.MAX_VALUE, 2, (int) (255 * alpha), color, strokeColor, anchor);
			}
		}
	}

	@Override
	public int getHeight() {
		// n lines have n-1 gaps between them: 3 lines of 20 with lineSpace 4 give 68, and no lines
		// give 0.
		return getLineNum() * lineHeight + (getLineNum() > 0 ? (getLineNum() - 1) * lineSpace : 0);
	}

	public int getLineNum() {
		return lineStrings != null ? lineStrings.length : 0;
	}
	
	/**
	 * Text that is not an integer counts as 0 for scrolling.
	 */
	protected int getNum() {
		int ret = 0;
		try {
			ret = Integer.parseInt(string);
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}
	
	public String getString() {
		return string;
	}
	
	@Override
	public int getWidth() {
		return lineWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLayout(byte layout) {
		this.layout = layout;
		if (layout == LAYOUT_TOP) {
			offY = 0;
		} else if (layout == LAYOUT_CENTER) {
			// Centres the block on y = 0: 3 lines with height 20 and space 4 give offY = -24, and
			// a single line gives 0.
			offY = (int) (-(getLineNum() - 1) / 2.f * (lineHeight + lineSpace));
		} else if (layout == LAYOUT_BOTTOM) {
			// Places the last line at offset 0: -height + lineHeight + (n-1)(lineHeight +
			// lineSpace) cancels to 0.
			offY = -getHeight() + lineHeight;
		}
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
		setLayout(layout);
	}
	
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		// Wrapping happens only when the limit is narrower than the widest line, and lineWidth
		// then becomes the limit.
		if (this.maxWidth < lineWidth) {
			this.lineWidth = this.maxWidth;
			Vector<String> lineV = new Vector<String>();
			for (int i = 0; i < lineStrings.length; i++) {
				String strLine = lineStrings[i];
				if (font.stringWidth(strLine) > this.maxWidth) {
					while (strLine.length() > 0) {
						int index = 0;
						// Grows the prefix while it stays narrower than lineWidth, now equal to
						// maxWidth.
						while (index + 1 <= strLine.length() && font.stringWidth(strLine.substring(0, index + 1)) < lineWidth) {
							index++;
						}
						// At least one character is taken per piece, so a glyph wider than the
						// limit still advances the loop and the loop ends.
						if (index == 0)
							index = 1;
						lineV.addElement(strLine.substring(0, index));
						if (index >= strLine.length()) {
							strLine = "";
						} else {
							strLine = strLine.substring(index, strLine.length());
						}
					}
				} else {
					lineV.addElement(strLine);
				}
			}
			lineStrings = new String[lineV.size()];
			for (int i = 0; i < lineV.size(); i++) {
				lineStrings[i] = lineV.elementAt(i);
			}
		}
		setLayout(layout);
	}

	public void setString(String string) {
		this.string = string;
		lineWidth = 0;
		// lineWidth is reset and every line is measured again; lineHeight comes from the whole
		// string.
		lineStrings = string.split("\n");
		for (int i = 0; i < lineStrings.length; i++) {
			if (font.stringWidth(lineStrings[i]) > lineWidth)
				lineWidth = font.stringWidth(lineStrings[i]);
		}
		lineHeight = font.stringHeight(string);
		if (maxWidth > 0) {
			// Wrapping is redone on each new string, because lineStrings was just rebuilt
			// unwrapped.
			setMaxWidth(maxWidth);
		} else {
			setLayout(layout);
		}
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setStrokeMode(byte strokeMode) {
		this.strokeMode = strokeMode;
	}

	/**
	 * getWidth reports lineWidth, not this field.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	private int scrollTo = 0;
	private int scrollMaxCount = 0;
	private int scrollCurCount = 0;
	private boolean scrollState = false;
	private int scrollFrom = 0;
	private long scrollDur = 0;
	private long scrollStartTime = 0;
	private final int scrollModeTime = 1;
	private final int scrollModeCount = 2;
	private int scrollMode = scrollModeTime;
	
	public void startScrollByCount(int aimDstTypeValue, int dstTypeScrollCount) {
		scrollTo = aimDstTypeValue;
		scrollFrom = getNum();
		scrollState = true;
		scrollMode = scrollModeCount;
		scrollMaxCount = dstTypeScrollCount;
		scrollCurCount = 0;
		// Caps the count at the distance to the target: 5 to 8 with 10 counts runs in 3 counts. If
		// the target is not above the current value, cycle stops on its first call.
		if (scrollTo - scrollFrom < scrollMaxCount)
			scrollMaxCount = scrollTo - scrollFrom;
	}

	public void startScrollByTime(int aimDstTypeValue, long dstTypeScrollDur) {
		
		scrollTo = aimDstTypeValue;
		scrollFrom = getNum();
		scrollState = true;
		scrollMode = scrollModeTime;
		scrollDur = dstTypeScrollDur;
		// cycle measures elapsed time from this moment.
		scrollStartTime = System.currentTimeMillis();
	}
}
