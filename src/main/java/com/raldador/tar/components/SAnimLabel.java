package com.raldador.tar.components;

import android.util.SparseArray;

import com.raldador.tar.data.BlitData;
import com.raldador.tar.service.Utils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;

/**
 * Text on the HUD drawn with a bitmap font: each character code maps to a glyph region of the
 * texture. size is a percentage scale; alignMode 201 starts the text at x, 202 centres it on x.
 */
public class SAnimLabel extends SAnimComponent {

	/**
	 * Any other mode, 201 included, starts the text at x.
	 */
	private static final int ALIGN_CENTER = 202;

	private String text;
	private int alignMode;
	private Texture tex;
	private SparseArray<BlitData> font;
	private int size;
	private boolean autoAlignment = true;
	private int alignWidth = 0;

	public SAnimLabel(String text, int x, int y, int alignMode, Texture tex, SparseArray<BlitData> font, int size) {
		super(x, y);
		this.alignMode = alignMode;
		this.tex = tex;
		this.font = font;
		this.size = size;
		// Called last, because setText reads font, which must already be set.
		setText(text);
	}

	/**
	 * When off, the text keeps the alignment of the text it had then.
	 */
	public void enableAutoAlignment(boolean on) {
		autoAlignment = on;
	}

	public void setText(String s) {
		text = s;
		if (autoAlignment) {
			alignWidth = 0;
			// Sum of advances in unscaled font units; characters without a glyph add nothing.
			// draw() scales it by kx.
			for (int i = 0; i < text.length(); i++) {
				BlitData g = font.get(text.charAt(i));
				if (g != null) {
					alignWidth += g.xadvance;
				}
			}
		}
	}

	@Override
	public void draw(FrameBuffer fbb) {
		if (!visible || tex == null) {
			return;
		}
		// Design positions (854x480) are mapped to the screen on each axis separately.
		float rw = Utils.getScreenWidth() / 854f;
		float rh = Utils.getScreenHeight() / 480f;
		float kx = size / 100f * scalex * getAnimScaleX();
		float ky = size / 100f * scaley * getAnimScaleY();
		// Centring: alignWidth 100 at size 50, with no other scaling, starts the pen 25 left of x.
		float pen = getWorldPosX() - (alignMode == ALIGN_CENTER ? alignWidth * kx / 2f : 0);
		int y = getWorldPosY();
		for (int i = 0; i < text.length(); i++) {
			BlitData g = font.get(text.charAt(i));
			if (g == null) {
				continue;
			}
			// Glyphs with no area, such as a space, only move the pen.
			if (g.sourceWidth > 0 && g.sourceHeight > 0) {
				fbb.blit(tex, g.srcX, g.srcY, Math.round((pen + g.xoffset * kx) * rw), Math.round((y + g.yoffset * ky) * rh),
						g.sourceWidth, g.sourceHeight, Math.round(g.sourceWidth * kx * rw), Math.round(g.sourceHeight * ky * rh),
						alpha, transparency_add_mode, color);
			}
			pen += g.xadvance * kx;
		}
	}
}
