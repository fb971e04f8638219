// Stands in for jPCT-AE's TextureManager (com.threed.jpct): the name -> Texture registry, for real.
package com.threed.jpct;

import java.util.HashMap;

public class TextureManager {

	private static final TextureManager instance = new TextureManager();

	private final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	private TextureManager() {
	}

	public static TextureManager getInstance() {
		return instance;
	}

	public synchronized boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	/** Throws for a name already held, as jPCT does. */
	public synchronized void addTexture(String name, Texture tex) {
		if (textures.containsKey(name)) {
			throw new RuntimeException("A texture with the name '" + name + "' has been declared twice!");
		}
		textures.put(name, tex);
	}

	/** Throws for a name not held, as jPCT does. */
	public synchronized Texture getTexture(String name) {
		Texture t = textures.get(name);
		if (t == null) {
			throw new RuntimeException("Texture not found: " + name);
		}
		return t;
	}

	/** Throws for a name not held, as jPCT does. */
	public synchronized void removeTexture(String name) {
		if (textures.remove(name) == null) {
			throw new RuntimeException("Texture not found: " + name);
		}
	}

	public synchronized void replaceTexture(String name, Texture tex) {
		textures.put(name, tex);
	}

	/**
	 * Does nothing here; jPCT frees the texture on the graphics card.
	 */
	public void unloadTexture(FrameBuffer fb, Texture tex) {
	}

	public void compress() {
	}
}
