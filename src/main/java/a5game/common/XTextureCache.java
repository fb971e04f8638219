package a5game.common;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Images read from assets, kept by their path until removed or purged. Bitmaps are never
 * recycled here: sprites may still hold them.
 */
public class XTextureCache {
	private static XTextureCache instance;
	private HashMap<String, Bitmap> textures = new HashMap<String, Bitmap>();

	/**
	 * Lazily created; synchronized so only one instance is ever made.
	 */
	public static synchronized XTextureCache getInstance() {
		if (instance == null) {
			instance = new XTextureCache();
		}
		return instance;
	}

	/** The cached image for path, read from assets on a miss; null if it can't be read. */
	public synchronized Bitmap getBitmap(String path) {
		Bitmap bmp = textures.get(path);
		if (bmp == null) {
			bmp = XTool.createImage(path);
			// A failed read is not cached, so every later call tries the asset again.
			if (bmp != null) {
				textures.put(path, bmp);
			}
		}
		return bmp;
	}

	public synchronized void removeTexture(String path) {
		textures.remove(path);
	}

	public synchronized void purgeTextureCache() {
		textures.clear();
	}
}
