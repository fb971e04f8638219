/*
 * Describes one blit of an image region or font glyph. It holds a source rectangle, an optional
 * alternate source position, glyph offsets and advance, and a destination point. It also carries
 * size, transparency and additive settings. Every public constructor fills some fields and passes
 * defaults to the private one: size -1, transValue 255, additive false.
 */
package com.raldador.tar.data;

public class BlitData {
	public int srcX;
	public int srcY;
	public boolean hasAlt; // 文字层数据使用
	public int srcXAlt;
	public int srcYAlt;
	public int sourceWidth;
	public int sourceHeight;
	public int xoffset; // 字体渲染位移
	public int yoffset; // 字体渲染位移
	public int xadvance;
	public int destX;
	public int destY;
	public int size; // 字体大小，如果数据不是文字，了都为始终-1
	public int transValue; // 默认值:255
	public boolean additive;
	
	/**
	 * Sets only the destination point; the source rectangle stays 0 by 0.
	 */
	public BlitData(int x, int y)
	{
		this(0, 0, false, 0, 0, 0, 0, 0, 0, 0, x, y, -1, 255, false);
	}
	
	public BlitData(int x, int y, int size)
	{
		this(0, 0, false, 0, 0, 0, 0, 0, 0, 0, x, y, size, 255, false);
	}
	
	/**
	 * Plain sprite form: a source rectangle drawn at x, y, with no alternate source.
	 */
	public BlitData(int left, int top, int width, int height, int x, int y)
	{
		this(left, top, false, 0, 0, width, height, 0, 0, 0, x, y, -1, 255, false);
	}
	
	/**
	 * Glyph form with render offsets and advance; the destination stays 0,0 until setPos.
	 */
	public BlitData(int left, int top, int width, int height, int off_x, int off_y, int advance)
	{
		this(left, top, false, 0, 0, width, height, off_x, off_y, advance, 0, 0, -1, 255, false);
	}
	
	/**
	 * Adds an alternate source position whose use is decided by flag1.
	 */
	public BlitData(int left, int top, boolean flag1, int alt_left, int alt_top, int width, int height, int x, int y)
	{
		this(left, top, flag1, alt_left, alt_top, width, height, 0, 0, 0, x, y, -1, 255, false);
	}
	private BlitData(int left, int top, boolean flag1, int alt_left, int alt_top, int width, int height, int off_x, int off_y, int advance, int x, int y, int size, int trans, boolean flag2) {
		srcX = left;
		srcY = top;
		hasAlt = flag1;
		srcXAlt = alt_left;
		srcYAlt = alt_top;
		sourceWidth = width;
		sourceHeight = height;
		xoffset = off_x;
		yoffset = off_y;
		
		xadvance = advance;
		destX = x;
		destY = y;
		this.size = size;
		
		transValue = trans;
		additive = flag2;
	}
	
	/**
	 * Takes the source rectangle and size from data1 and only the position of data2 as the
	 * alternate, with hasAlt set true.
	 */
	public BlitData(BlitData data1, BlitData data2, int x, int y)
	{
		this(data1.srcX, data1.srcY, true, data2.srcX, data2.srcY, data1.sourceWidth, data1.sourceHeight, 0, 0, 0, x, y, -1, 255, false);
	}
	
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public BlitData setPos(int x, int y)
	{
		destX = x;
		destY = y;
		return this;
	}
}
