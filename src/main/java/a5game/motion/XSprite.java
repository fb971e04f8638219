package a5game.motion;

import a5game.common.XTextureCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A node that draws a bitmap placed by its anchor point (centred by default), with the node's
 * alpha, optionally mirrored. Without a texture it draws nothing and serves as a container.
 */
public class XSprite extends XNode {
	protected Bitmap texture;
	protected boolean mirror;

	public XSprite() {
	}

	public XSprite(String path) {
		this(XTextureCache.getInstance().getBitmap(path));
	}

	public XSprite(Bitmap texture) {
		this.texture = texture;
	}

	public void setTexture(Bitmap texture) {
		this.texture = texture;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (texture == null) {
			return;
		}
		// The anchor is a fraction of the bitmap: 0.5 on a 100-pixel width gives left -50,
		// centring it on the node.
		float left = -anchorX * texture.getWidth();
		float top = -anchorY * texture.getHeight();
		int oldAlpha = paint.getAlpha();
		paint.setAlpha((int) (255 * alpha));
		if (mirror) {
			canvas.save();
			// Flips about the bitmap's own vertical centre line, so it mirrors in place rather
			// than across the node's origin.
			canvas.scale(-1, 1, left + texture.getWidth() / 2f, 0);
			canvas.drawBitmap(texture, left, top, paint);
			canvas.restore();
		} else {
			canvas.drawBitmap(texture, left, top, paint);
		}
		paint.setAlpha(oldAlpha);
	}

	@Override
	public int getWidth() {
		// Without a texture, the node's set size is used, as for a container.
		return texture != null ? texture.getWidth() : width;
	}

	@Override
	public int getHeight() {
		return texture != null ? texture.getHeight() : height;
	}
}
