/*
 * The .am animation format, read big-endian (DataInputStream):
 *   int animationCount
 *   per animation: int frameCount
 *     per frame: int frameTime; boolean bModifyVX; boolean bModifyVY; float vX; float vY;
 *                float aX; float aY; int partCount
 *       per part: int imageIndex; int clipX; int clipY; int clipW; int clipH; float offX; float offY
 * imageIndex indexes the Bitmap[] handed to the element; the clip rect is a source rect in that
 * bitmap; offX/offY place the part's top-left relative to the draw point. frameTime counts 0.03 s
 * ticks. AnimationFile(scale) scales the offsets and the drawn part size at load.
 */
package a5game.lucidanimation;

import a5game.common.XTool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The animations of one .am file, and the drawing of their frames.
 */
public class AnimationFile {
	private float scale;
	private Vector<AnimationData> animations = new Vector<AnimationData>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public AnimationFile() {
		this(1.0f);
	}

	public AnimationFile(float scale) {
		this.scale = scale;
	}

	/** Reads the .am file at an assets path. */
	public void load(String path) {
		try {
			// Needs XTool.init first, because the assets come from its activity.
			InputStream in = XTool.getActivity().getAssets().open(path);
			try {
				load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A read error is logged, not thrown; animations read before it stay loaded.
			Log.w("AnimationFile", "can't read " + path + ": " + e);
		}
	}

	void load(InputStream input) throws IOException {
		// Buffered, since DataInputStream reads the file field by field.
		DataInputStream in = new DataInputStream(new BufferedInputStream(input));
		// Loading again replaces the animations from any earlier load.
		animations.removeAllElements();
		int animationCount = in.readInt();
		for (int a = 0; a < animationCount; a++) {
			AnimationData data = new AnimationData();
			int frameCount = in.readInt();
			for (int f = 0; f < frameCount; f++) {
				AnimationFrame frame = new AnimationFrame();
				frame.frameTime = in.readInt();
				frame.bModifyVX = in.readBoolean();
				frame.bModifyVY = in.readBoolean();
				frame.vX = in.readFloat();
				frame.vY = in.readFloat();
				frame.aX = in.readFloat();
				frame.aY = in.readFloat();
				frame.parts = new AnimationFrame.Part[in.readInt()];
				for (int p = 0; p < frame.parts.length; p++) {
					AnimationFrame.Part part = new AnimationFrame.Part();
					part.imageIndex = in.readInt();
					part.clipX = in.readInt();
					part.clipY = in.readInt();
					part.clipW = in.readInt();
					part.clipH = in.readInt();
					// Offsets and drawn size are scaled, but the clip stays in bitmap pixels; e.g.
					// scale 0.5 turns a 64x32 clip at (10, -4) into 32x16 drawn at (5, -2).
					part.offX = in.readFloat() * scale;
					part.offY = in.readFloat() * scale;
					part.width = part.clipW * scale;
					part.height = part.clipH * scale;
					frame.parts[p] = part;
				}
				data.frames.addElement(frame);
			}
			animations.addElement(data);
		}
	}

	public AnimationData getAnimation(int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException.
		return animations.elementAt(index);
	}

	/**
	 * Draws a frame's parts at (x, y), scaled, turned by rotation degrees, mirrored about x when
	 * flip, at alpha 0..1.
	 */
	public void drawFrame(Canvas g, Bitmap[] images, AnimationFrame.Part[] parts, float x, float y, float scaleX,
			float scaleY, float rotation, boolean flip, float alpha) {
		// save/restore keeps the frame's transform from reaching later draws.
		g.save();
		// Unlike XTool.drawImage, rotation, scale and flip turn about the draw point (x, y), not
		// the image centre.
		g.translate(x, y);
		g.rotate(rotation);
		// Flip mirrors the parts across the vertical line through the draw point.
		g.scale(flip ? -scaleX : scaleX, scaleY);
		// Alpha 0..1 maps to 0..255 and applies to every part.
		paint.setAlpha((int) (alpha * 255));
		for (int i = 0; i < parts.length; i++) {
			AnimationFrame.Part part = parts[i];
			// imageIndex must lie within images; a null entry skips that part.
			Bitmap img = images[part.imageIndex];
			if (img != null) {
				g.drawBitmap(img, new Rect(part.clipX, part.clipY, part.clipX + part.clipW, part.clipY + part.clipH),
						new RectF(part.offX, part.offY, part.offX + part.width, part.offY + part.height), paint);
			}
		}
		g.restore();
	}
}
