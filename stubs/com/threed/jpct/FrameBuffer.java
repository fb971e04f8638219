// Stands in for jPCT-AE's FrameBuffer (com.threed.jpct): keeps its size; clearing, blitting and display do nothing.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {

	private final int width;
	private final int height;

	/**
	 * The GL context is ignored and only the size is kept, whereas jPCT-AE renders through that
	 * context.
	 */
	public FrameBuffer(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void clear(RGBColor color) {
	}

	public void blit(Texture tex, int srcX, int srcY, int destX, int destY, int sourceWidth, int sourceHeight, int destWidth, int destHeight, int transValue, boolean additive) {
	}

	public void blit(Texture tex, int srcX, int srcY, int destX, int destY, int sourceWidth, int sourceHeight, int destWidth, int destHeight, int transValue, boolean additive, RGBColor addColor) {
	}

	public void display() {
	}

	public void dispose() {
	}
}
