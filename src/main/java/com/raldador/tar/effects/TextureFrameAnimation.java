package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;

/**
 * Plays frames on an object's texture, each for frameTime seconds. The frames are either cells of
 * one texture laid out in a grid, read left to right and top to bottom, or textures of their own
 * named by Utils.getSequenceFileName(baseName, i). Without loop the last frame stays on and the
 * animation ends.
 */
public class TextureFrameAnimation {

	private final String baseName;
	private final int cols, rows;
	private final int frames;
	private final float frameTime;
	private final boolean loop;

	private Object3D target;
	private int frame = 0;
	private float tick = 0f;
	private boolean animating = false;

	/** Frames are cells of the object's texture, cols by rows of them. */
	public TextureFrameAnimation(int cols, int rows, int frames, float frameTime, boolean loop) {
		// A null baseName selects the grid mode in showFrame.
		this(null, cols, rows, frames, frameTime, loop);
	}

	/** Frames are textures of their own, already held by the TextureManager. */
	public TextureFrameAnimation(String baseName, int frames, float frameTime, boolean loop) {
		// A 1 by 1 grid, which showFrame ignores once baseName is set.
		this(baseName, 1, 1, frames, frameTime, loop);
	}

	private TextureFrameAnimation(String baseName, int cols, int rows, int frames, float frameTime, boolean loop) {
		this.baseName = baseName;
		this.cols = cols;
		this.rows = rows;
		this.frames = frames;
		this.frameTime = frameTime;
		this.loop = loop;
	}

	public void attachToObject(Object3D o) {
		target = o;
		// Shows the current frame at once; before this, showFrame changes nothing.
		showFrame();
	}

	public void start() {
		frame = 0;
		tick = 0f;
		animating = true;
		showFrame();
	}

	public void stop() {
		animating = false;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void update(float dt) {
		if (!animating) {
			return;
		}
		tick += dt;
		// Catches up on several frames when dt spans more than one frameTime. frameTime must be
		// above zero, or a looping animation never leaves this loop.
		while (tick >= frameTime && animating) {
			tick -= frameTime;
			if (frame + 1 < frames) {
				frame++;
			} else if (loop) {
				frame = 0;
			} else {
				// The last frame stays shown; the leftover tick is kept but no longer read.
				animating = false;
			}
		}
		showFrame();
	}

	private void showFrame() {
		if (target == null) {
			return;
		}
		if (baseName != null) {
			target.setTexture(Utils.getSequenceFileName(baseName, frame));
		} else {
			// scales the texture coordinates down to one cell and moves them onto the frame's cell
			Matrix m = new Matrix();
			// Worked example: cols 4, rows 2, frame 5 gives scale 0.25 by 0.5 and offset u 0.25, v
			// 0.5, the second cell of the second row.
			m.set(0, 0, 1f / cols);
			m.set(1, 1, 1f / rows);
			m.set(3, 0, (float) (frame % cols) / cols);
			// Integer division gives the row; the cast comes after it.
			m.set(3, 1, (float) (frame / cols) / rows);
			target.setTextureMatrix(m);
		}
	}
}
