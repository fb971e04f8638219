/*
 * Splits marked-up text into lines of style and string pieces, wrapping at a pixel width, and
 * draws those lines with an XFont1. formatText, run by the constructor and by setContent, fills
 * content with one Vector per line whose items are Style objects and String runs. drawLine and
 * getLineWidth then walk one such line from left to right. Style tags are read from '<' to '>' and
 * kept on a stack, so a closing tag returns to the style that was active before it.
 */
package a5game.common.styledtext;

import a5game.common.XFont1;

import android.graphics.Canvas;

import java.util.Stack;
import java.util.Vector;

public class StyledText 
{
	protected int lineWidth;
	protected boolean bCheckLineWidth;
	
	protected XFont1 xFont;
	protected Style defaultStyle;
	// 改行格式で、コンテンツを格納する
	protected Vector content;
	
	public StyledText(String text, int lineWidth, XFont1 xFont, Style style) {
		// A width of zero or less turns wrapping off; lineWidth then stays 0, which is what
		// getWidth returns.
		if(lineWidth <= 0)
			bCheckLineWidth = false;
		else {
			this.lineWidth = lineWidth;
			bCheckLineWidth = true;
		}
		this.xFont = xFont;
		this.defaultStyle = style;
		content = new Vector();
		formatText(text);
	}
	
	//---------- logic ----------
	public void cycle() {
		// do nothing
	}
	
	public void draw(Canvas g, float x, float y) {
		// do nothing
	}
	
	//-------------------
	public void drawLine(Canvas g, float x, float y) {
        for (int iLine = 0; iLine < content.size(); iLine++) {
        	// Lines are stacked downward from y, one font height apart.
        	drawLine(g, (Vector)content.elementAt(iLine), x, y + iLine * xFont.getHeight());
        }		
	}
	//-------------------
	public void drawLine(Canvas g, int indexLine, float x, float y) {
		if(indexLine >= 0 && indexLine < content.size())
			drawLine(g, (Vector)content.elementAt(indexLine), x, y);	
	}

	//-------------------
	public void drawLine(Canvas g, Vector line, float x, float y) {
		
		// Starts from a fresh Style and switches only on Style items whose type is 1. Strings are
		// drawn one after another, each moving x right by its measured width.
		Style style = new Style();
		
        for (int iElement = 0; iElement < line.size(); iElement++) 
        {        	
        	Object item = line.elementAt(iElement);
        	if(item instanceof Style) {
        		if(((Style)item).type == 1) {
        			style = (Style)item;
        		}
        	}else if(item instanceof String) {
        		xFont.drawString(g, (String)item, x, y, style.fontColor, style.backColor, style.fontType);
        		x += xFont.stringWidth((String)item);
        	}
        }
	}
	
	public void formatText(String content) 
	{
		Stack styleStack = new Stack();
		if(defaultStyle == null) 
			defaultStyle = new Style();
		// The default style is never popped, because pops are skipped while it is the only entry,
		// so a stray closing tag leaves it in place.
		styleStack.push(defaultStyle);
		
		this.content.removeAllElements();
		
		//-------------------
		int lineUsedWidth = 0;
		int lineWidthInc = 0;	// line width including the next character
		boolean bNewLine = true;
		Vector lineVec = null;
		StringBuffer strBuffer = null;
		// character carried over to the next line
		Character char2 = null;
		
		// The loop runs one step past the last character so that a final partial line is flushed.
		// Empty text therefore still yields one line holding the current style and an empty
		// string, and a trailing newline adds an empty last line.
		for(int iChar = 0; iChar <= content.length(); ) 
		{
			//------------------------------------
			if(bNewLine) 
			{
				lineUsedWidth = 0;
				bNewLine = false;
				
				lineVec = new Vector();
				// Each line begins with the style in force where it starts, so a line can be drawn
				// or measured on its own.
				lineVec.addElement(styleStack.peek());		
				
				strBuffer = new StringBuffer();
				
				if(char2 != null) 
				{
					if(char2 instanceof Character) {
						strBuffer.append(char2.charValue());
					}
					char2 = null;
				}
								
				this.content.addElement(lineVec);
			} // end new line
			
			//------------------------------------
			if(iChar == content.length()) {
				lineVec.addElement(strBuffer.toString());
				break;
			}
			
			//------------------------------------
			boolean bDrawChar = false;
			char c = content.charAt(iChar);
			if(c == '\n') 
			{
				if(strBuffer.length() > 0) {
					lineVec.addElement(strBuffer.toString());
				}
				iChar++;		
				bNewLine = true;
				
			}else if(c == '<') {
				
				// if not used format flags, draw directly
				if(iChar + 1 >= content.length() || Style.getFlagID(content.charAt(iChar + 1)) < 0){
					bDrawChar = true;
				}else{
					int iEndChar = content.indexOf('>', iChar);
					Style style = null;
					
					if(iEndChar >= 0) {
						String str = content.substring(iChar + 1, iEndChar);
						style = Style.createStyle(str);
					}
					if(style == null) {
						bDrawChar = true;
					}else if(style.type == 0) {
						
						// save before pop
						if(strBuffer.length() > 0) {
							lineVec.addElement(strBuffer.toString());
							
							// Text already flushed at a tag boundary is counted in lineUsedWidth,
							// so the width check below still covers the whole line.
							lineUsedWidth += xFont.stringWidth(
									strBuffer.toString());							
							strBuffer = new StringBuffer();
						}
						
						if(styleStack.size() > 1) 
							styleStack.pop();
						lineVec.addElement(styleStack.peek());
						
						iChar = iEndChar + 1;
					}else if(style.type == 1) {

						// save before push
						if(strBuffer.length() > 0) {
							lineVec.addElement(strBuffer.toString());
							
							lineUsedWidth += xFont.stringWidth(
									strBuffer.toString());							
							strBuffer = new StringBuffer();
						}
						lineVec.addElement(styleStack.push(style));
						
						iChar = iEndChar + 1;
					}
				}
				
			}else {
				bDrawChar = true;
			}    	

			//------------------------------------
			if(bDrawChar)
			{
				// Worked example with 10-pixel characters and lineWidth 100: after ten characters
				// the buffer is 100 wide, so the eleventh gives 110, which is over the limit. The
				// ten are flushed, and the eleventh is kept in char2 to start the next line.
				lineWidthInc = (lineUsedWidth + xFont.stringWidth(strBuffer.toString())
							+ xFont.charWidth(c));
				
				if(bCheckLineWidth && lineWidthInc > lineWidth) 
				{
					if(strBuffer.length() > 0) {
						lineVec.addElement(strBuffer.toString());
					}
								
					bNewLine = true;
					char2 = new Character(c);
				}else
				{
					strBuffer = strBuffer.append(c);					
					// The last character closes the final line here and breaks, so the end-of-text
					// branch above does not add it a second time.
					if(iChar == content.length() - 1) {
						lineVec.addElement(strBuffer.toString());
						break;
					}
				}
					

				//===============================
				iChar++;
			}
		}
	}
	
    public int getLineWidth(int indexLine) {
    	if(indexLine >= 0 && indexLine < content.size())
    		return getLineWidth((Vector)content.elementAt(indexLine));
    	return 0;
    }
	public int getLineWidth(Vector lineVec) 
	{
		int width = 0;
        for (int iElement = 0; iElement < lineVec.size(); iElement++) 
        {
        	Object item = lineVec.elementAt(iElement);
        	// Style items add no width; only String runs are measured.
        	if(item instanceof Style) {
        		byte type = ((Style)item).type;
        		
        		
        	}else if(item instanceof String) {
        		width += xFont.stringWidth((String)item);
        	}            
        }
    	
		return width; 
	}
	
	public int getLineNum() {
		return content == null ? 0 : content.size();
	}
	
	public int getWidth() {
		return lineWidth;
	}
	
	//-------------------
	public void clearContent() {
		if(content != null)
			content.removeAllElements();
	}
	
	//-------------------
	public void setContent(String content) {
		clearContent();
		formatText(content);
	}
	
}
