package a5game.common.styledtext;

/**
 * A text style of StyledText. Markup: "<cRRGGBB>" starts text in that colour, "</c>" (or any tag
 * starting with '/') goes back to the style before it. Type 1 is a style to draw with, type 0 a
 * closing tag.
 */
public class Style {
	public byte type = 1;
	public int fontColor = 0xffffffff;
	public int backColor = 0xff000000;
	public int fontType;

	/** 0 for a colour tag, 1 for a closing tag, -1 if c starts no tag. */
	public static int getFlagID(char c) {
		if (c == 'c') {
			return 0;
		}
		if (c == '/') {
			return 1;
		}
		return -1;
	}

	/** The style of a tag body (the text between '<' and '>'); null if it is no valid tag. */
	public static Style createStyle(String tag) {
		// An empty tag "<>" is no tag.
		if (tag.length() == 0) {
			return null;
		}
		Style style = new Style();
		if (getFlagID(tag.charAt(0)) == 1) {
			// Whatever follows the '/', the tag closes the current style.
			style.type = 0;
			return style;
		}
		// Seven characters: 'c' followed by six hex digits.
		if (getFlagID(tag.charAt(0)) == 0 && tag.length() == 7) {
			try {
				// The colour is always opaque; e.g. "<cff0000>" gives 0xffff0000.
				style.fontColor = 0xff000000 | Integer.parseInt(tag.substring(1), 16);
				return style;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
