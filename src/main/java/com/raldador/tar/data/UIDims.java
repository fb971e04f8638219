/*
 * Holds a UI element's size, four edge offsets, font size and aspect-ratio flag. The shorter
 * constructors pass -9999 as the font size and false as the flag to the full constructor.
 */
package com.raldador.tar.data;

public class UIDims {
	public int width;
	public int height;
	public int left;
	public int right;
	public int top;
	public int bottom;
	public int fontSize;
	public boolean keepAspectRatio = false;

	public UIDims(int width, int height, int left, int right, int top,
			int bottom) {
		this(width, height, left, right, top, bottom, -9999, false);
	}

	public UIDims(int width, int height, int left, int right, int top,
			int bottom, int fontSize) {
		this(width, height, left, right, top, bottom, fontSize, false);
	}

	public UIDims(int width, int height, int left, int right, int top,
			int bottom, int fontSize, boolean keepAspectRatio) {
		this.width = width;
		this.height = height;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.fontSize = fontSize;
		this.keepAspectRatio = keepAspectRatio;
	}
}
