package a5game.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Engine helpers: the current activity, its root view and the UI-thread handler, asset reading,
 * and drawing on the design-space canvas. Rectangles are (x, y, width, height).
 */
public class XTool {
	/**
	 * Sets the anti-alias and bitmap-filter flags on every paint drawn through a canvas using this
	 * filter.
	 */
	public static DrawFilter ALIAS_DRAW_FILTER = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private static Activity activity;
	private static FrameLayout viewGroup;
	private static Handler handler;
	private static Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static Random random = new Random();

	/**
	 * Must run before any asset helper, since they read through the activity.
	 */
	public static void init(Activity a, FrameLayout root) {
		activity = a;
		viewGroup = root;
		// Bound to the main looper, so runnables posted from any thread run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	public static Activity getActivity() {
		return activity;
	}

	public static FrameLayout getViewGroup() {
		return viewGroup;
	}

	public static Handler getHandler() {
		return handler;
	}

	/** The one Paint handed down the scene graph. */
	public static Paint getBasePaint() {
		return basePaint;
	}

	/** A number from min to max, both included. */
	public static int getNextRnd(int min, int max) {
		// Both ends are included, so max must be at least min; e.g. (3, 5) gives 3, 4 or 5.
		return min + random.nextInt(max - min + 1);
	}

	//---------- assets ----------
	static InputStream openAsset(String path) throws IOException {
		// Needs XTool.init first.
		return activity.getAssets().open(path);
	}

	/** Decodes an image from assets; null if it can't be read. */
	public static Bitmap createImage(String path) {
		if (path == null) {
			return null;
		}
		try {
			InputStream in = openAsset(path);
			try {
				// decodeStream gives null for data it can't decode, so a bad image also returns
				// null.
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closes the asset even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			Log.w("XTool", "image not found: " + path);
			return null;
		}
	}

	/** Opens a data table (e.g. data/x.xd) from assets; null if it is missing. */
	public static DataInputStream getXdFileDataInput(String file) {
		try {
			// The caller owns the stream and has to close it.
			return new DataInputStream(new BufferedInputStream(openAsset(file)));
		} catch (IOException e) {
			Log.w("XTool", "data not found: " + file);
			return null;
		}
	}

	/** The UTF-8 text of an asset; "" if it can't be read. */
	public static String getFileText(String file) {
		try {
			InputStream in = openAsset(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				// Decoded in one go, so a multi-byte character split across two reads stays whole.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("XTool", "text not found: " + file);
			return "";
		}
	}

	//---------- geometry ----------
	public static boolean isPointInRect(float px, float py, float x, float y, float w, float h) {
		// Half-open: the left and top edges are inside, the right and bottom outside; e.g. x 0 and
		// w 10 take 0 but not 10.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static boolean isRectIntersected(float x1, float y1, float w1, float h1, float x2, float y2, float w2,
			float h2) {
		// Strict comparisons: rectangles that only share an edge don't intersect.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	//---------- drawing ----------
	public static void fillRect(Canvas canvas, float x, float y, float w, float h, int color) {
		drawPaint.setColor(color);
		drawPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, drawPaint);
	}

	/** alpha (0..1) replaces the colour's own alpha. */
	public static void fillRect(Canvas canvas, float x, float y, float w, float h, int color, float alpha) {
		// Alpha is truncated; e.g. 0.5 gives 127.
		fillRect(canvas, x, y, w, h, (color & 0x00ffffff) | ((int) (alpha * 255) << 24));
	}

	public static void drawImage(Canvas canvas, Bitmap img, float x, float y) {
		drawImage(canvas, img, x, y, 1, 1, 0, false, 1);
	}

	public static void drawImage(Canvas canvas, Bitmap img, float x, float y, float rotation, boolean mirror) {
		drawImage(canvas, img, x, y, 1, 1, rotation, mirror, 1);
	}

	/**
	 * Draws img with its top-left at (x, y); scale, rotation (degrees) and mirror turn about the
	 * image centre.
	 */
	public static void drawImage(Canvas canvas, Bitmap img, float x, float y, float scaleX, float scaleY,
			float rotation, boolean mirror, float alpha) {
		if (img == null) {
			return;
		}
		drawRegion(canvas, img, null, img.getWidth(), img.getHeight(), x, y, scaleX, scaleY, rotation, mirror, alpha);
	}

	/**
	 * Draws tile tileIdx of a strip whose tiles are stacked vertically, each tileW x tileH.
	 */
	public static void drawTile(Canvas canvas, Bitmap strip, int tileIdx, int tileW, int tileH, float x, float y,
			float scaleX, float scaleY, float rotation, boolean mirror, float alpha) {
		if (strip == null) {
			return;
		}
		// Tiles are rows of the strip; e.g. tileIdx 2 with tileH 32 takes rows 64 to 96.
		Rect src = new Rect(0, tileIdx * tileH, tileW, (tileIdx + 1) * tileH);
		drawRegion(canvas, strip, src, tileW, tileH, x, y, scaleX, scaleY, rotation, mirror, alpha);
	}

	private static void drawRegion(Canvas canvas, Bitmap img, Rect src, int w, int h, float x, float y,
			float scaleX, float scaleY, float rotation, boolean mirror, float alpha) {
		// save/restore keeps this image's transform from reaching later draws.
		canvas.save();
		// Moves the origin to the image centre so rotation, scale and mirror pivot there.
		canvas.translate(x + w / 2f, y + h / 2f);
		canvas.rotate(rotation);
		// A negative x scale mirrors left to right.
		canvas.scale(mirror ? -scaleX : scaleX, scaleY);
		drawPaint.setAlpha((int) (alpha * 255));
		// A null src draws the whole bitmap.
		canvas.drawBitmap(img, src, new RectF(-w / 2f, -h / 2f, w / 2f, h / 2f), drawPaint);
		// Restores full alpha for the next user of the shared paint.
		drawPaint.setAlpha(255);
		canvas.restore();
	}
}
