package com.raldador.tar.components;

import com.raldador.tar.data.BlitData;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.service.Utils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

/**
 * One region of a texture atlas on the HUD, placed in the 854x480 design space and blitted scaled
 * to the screen. An alternate region of the same size can stand in for it (pressed buttons).
 */
public class SAnimSprite extends SAnimComponent {

	private Texture tex;
	private int srcX, srcY, srcW, srcH;
	private boolean hasAlt = false;
	private int altX, altY;
	private boolean showAlt = false;
	/**
	 * The fraction of the width that is drawn, kept within 0..1 by setClipPercentageH.
	 */
	private float clipPercentage = 1f;

	public SAnimSprite(int srcX, int srcY, int srcW, int srcH, int destX, int destY, Texture tex) {
		super(destX, destY);
		this.tex = tex;
		setSourceLayout(srcX, srcY, srcW, srcH);
	}

	public SAnimSprite(BlitData bd, Texture tex) {
		this(bd.srcX, bd.srcY, bd.sourceWidth, bd.sourceHeight, bd.destX, bd.destY, tex);
	}

	public SAnimSprite(String blitName, String textureName) {
		this(BlitDataCache.get(blitName), TextureManager.getInstance().getTexture(textureName));
	}

	public int getSrcWidth() {
		return srcW;
	}

	public int getSrcHeight() {
		return srcH;
	}

	public void setSourceLayout(int srcX, int srcY, int w, int h) {
		this.srcX = srcX;
		this.srcY = srcY;
		this.srcW = w;
		this.srcH = h;
	}

	/**
	 * The alternate region takes the main region's width and height.
	 */
	public void setAltSourceLayout(int srcX, int srcY) {
		hasAlt = true;
		altX = srcX;
		altY = srcY;
	}

	public void showHideAltImage(boolean alt) {
		showAlt = alt;
	}

	/**
	 * Takes the source region from bd; the position stays.
	 */
	public void setBlitData(BlitData bd) {
		setSourceLayout(bd.srcX, bd.srcY, bd.sourceWidth, bd.sourceHeight);
	}

	/**
	 * Draws only the left part p (0 to 1) of the region's width.
	 */
	public void setClipPercentageH(float p) {
		clipPercentage = Math.max(0f, Math.min(1f, p));
	}

	@Override
	public void draw(FrameBuffer fbb) {
		if (!visible || tex == null) {
			return;
		}
		// e.g. srcW 200 at 0.333 draws 67 source pixels; nothing is drawn once this rounds to 0.
		int w = Math.round(srcW * clipPercentage);
		if (w <= 0 || srcH <= 0) {
			return;
		}
		// Design space to screen on each axis; e.g. on 1708x960 both factors are 2.
		float rw = Utils.getScreenWidth() / 854f;
		float rh = Utils.getScreenHeight() / 480f;
		// A zoom animation scales the sprite about its centre, along x (axis 0), y (axis 1) or both
		// (-1).
		int axis = getAnimScaleAxis();
		float zx = axis == 1 ? 1f : getAnimScaleX();
		float zy = axis == 0 ? 1f : getAnimScaleY();
		// Shifts by half the size lost, so the zoom stays centred: srcW 100 at zoom 0.5 moves 25
		// right and draws 50 wide. The centre is that of the whole region, not of the clipped
		// part.
		float dx = getWorldPosX() + srcW * scalex * (1 - zx) / 2f;
		float dy = getWorldPosY() + srcH * scaley * (1 - zy) / 2f;
		// The alternate is used only after one has been set.
		boolean alt = showAlt && hasAlt;
		fbb.blit(tex, alt ? altX : srcX, alt ? altY : srcY, Math.round(dx * rw), Math.round(dy * rh), w, srcH,
				Math.round(w * scalex * zx * rw), Math.round(srcH * scaley * zy * rh), alpha, transparency_add_mode, color);
	}
}
