// Stands in for jPCT-AE's Texture (com.threed.jpct): an opaque handle; pixels are never decoded or uploaded.
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

public class Texture {

	public Texture(InputStream is) {
		this(is, false);
	}

	/**
	 * Fails for a null stream, as jPCT does when it cannot read the image; otherwise closes the
	 * stream without reading it.
	 */
	public Texture(InputStream is, boolean useAlpha) {
		if (is == null) {
			throw new RuntimeException("Couldn't read the texture: no stream");
		}
		try {
			is.close();
		} catch (IOException e) {
		}
	}

	public static void defaultTo4bpp(boolean b) {
	}

	public static void defaultToMipmapping(boolean b) {
	}

	public void enable4bpp(boolean b) {
	}

	/**
	 * Empty here; jPCT compresses the pixel data.
	 */
	public void compress() {
	}

	public void setMipmap(boolean b) {
	}
}
