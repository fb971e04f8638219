package com.raldador.tar.service;

import a5game.common.XTool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;

import com.raldador.tools.ScreenManager;
import com.threed.jpct.SimpleVector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Resources by name, the current activity, maths and the status bit fields.
 */
public class Utils {

	/**
	 * setAppContext must run before rawID, rawIS, assetIS, getResourceID and vibrate, which all
	 * dereference it.
	 */
	private static Context appContext = null;
	private static Activity curActivity = null;
	private static final Random random = new Random();

	public static void setAppContext(Context c) {
		appContext = c;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void attachActivity(Activity a) {
		curActivity = a;
	}

	/**
	 * Clears the current activity only if it is a: the next activity may have attached already.
	 */
	public static void detachActivity(Activity a) {
		// Compared by identity, so a later activity that attached first is not cleared by the old
		// one's detach.
		if (curActivity == a) {
			curActivity = null;
		}
	}

	public static Activity getActivity() {
		return curActivity;
	}

	/**
	 * Starts the launcher activity again, for a process that was recreated without the cover.
	 */
	public static void restartApplication(Activity a) {
		Intent intent = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
		if (intent != null) {
			// CLEAR_TASK only takes effect with NEW_TASK; together they start the launcher in a
			// fresh task and drop the old activities.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			a.startActivity(intent);
		}
		// Runs even when there is no launch intent, so this activity always closes.
		a.finish();
	}

	public static void vibrate() {
		// getSystemService may give null, hence the check below.
		Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			// 100 ms.
			v.vibrate(100);
		}
	}

	// ---------------------------------------------------------------- resources

	/** Resource name without its extension: "new_record_1.mp3" gives "new_record_1". */
	private static String baseName(String name) {
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot: ".png" stays ".png".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Id of a res/raw resource by file name, with or without extension; 0 if there is none. */
	public static int rawID(String name) {
		// getIdentifier gives 0 when no resource matches.
		return appContext.getResources().getIdentifier(baseName(name), "raw", appContext.getPackageName());
	}

	/** Opens a res/raw resource by file name; null if there is none. */
	public static InputStream rawIS(String name) {
		int id = rawID(name);
		if (id == 0) {
			return null;
		}
		return appContext.getResources().openRawResource(id);
	}

	public static InputStream assetIS(String path) throws IOException {
		return appContext.getAssets().open(path);
	}

	/** Id of a resource written as "R.type.name"; 0 if there is none. */
	public static int getResourceID(String ref) {
		// "R.raw.music" splits into R, raw and music; fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = ref.split("\\.");
		return appContext.getResources().getIdentifier(parts[2], parts[1], appContext.getPackageName());
	}

	public static String[] readAllLines(InputStream in) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		// Closing the reader also closes in.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		// Line ends are stripped; an empty stream gives an empty array.
		return lines.toArray(new String[lines.size()]);
	}

	/** Directory of the optional external AI profiles, with a trailing separator. */
	public static String getSpeed5AGDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/tar/";
	}

	/** Name of frame index of a texture sequence: "effect_bomb.png", 0 gives "effect_bomb_0.png". */
	public static String getSequenceFileName(String base, int index) {
		int dot = base.lastIndexOf('.');
		// Without a dot the index is simply appended: "effect_bomb", 2 gives "effect_bomb_2". A
		// leading dot still splits: ".png", 0 gives "_0.png".
		if (dot < 0) {
			return base + "_" + index;
		}
		return base.substring(0, dot) + "_" + index + base.substring(dot);
	}

	// ---------------------------------------------------------------- screen

	/** Physical screen width in pixels. */
	public static int getScreenWidth() {
		// The cast drops any fraction.
		return (int) ScreenManager.sharedScreenManager().getOrgWidth();
	}

	/** Physical screen height in pixels. */
	public static int getScreenHeight() {
		return (int) ScreenManager.sharedScreenManager().getOrgHeight();
	}

	public static boolean isPointInRect(int px, int py, int x, int y, int w, int h) {
		return XTool.isPointInRect(px, py, x, y, w, h);
	}

	// ---------------------------------------------------------------- maths

	public static float clamp(float min, float max, float v) {
		// The value comes last, after the bounds.
		return v < min ? min : (v > max ? max : v);
	}

	public static int clamp(int min, int max, int v) {
		return v < min ? min : (v > max ? max : v);
	}

	public static float lerp(float a, float b, float t) {
		// t is not limited: 2 gives b plus (b - a), -1 gives a minus (b - a).
		return a + (b - a) * t;
	}

	public static SimpleVector lerp(SimpleVector a, SimpleVector b, float t) {
		return new SimpleVector(lerp(a.x, b.x, t), lerp(a.y, b.y, t), lerp(a.z, b.z, t));
	}

	/** lerp with t clamped to [0, 1]. */
	public static float lerpSafe(float a, float b, float t) {
		return lerp(a, b, clamp(0f, 1f, t));
	}

	/** A random int in [min, max); min when the range is empty. */
	public static int randomInRange(int min, int max) {
		// Random.nextInt needs a positive bound, hence the guard: (3, 3) and (5, 2) both give min.
		return max > min ? min + random.nextInt(max - min) : min;
	}

	public static float randomInRange(float min, float max) {
		// In [min, max), since nextFloat is below 1; with min > max the result lies between them
		// the other way round.
		return min + (max - min) * random.nextFloat();
	}

	// ---------------------------------------------------------------- status bit fields

	public static int setStatus(int status, int value, int mask) {
		// value must lie inside mask, or its other bits are ORed in too. Example: status 0b1011,
		// mask 0b0011, value 0b0001 gives 0b1001.
		return (status & ~mask) | value;
	}

	public static boolean isStatus(int status, int value, int mask) {
		// The whole masked field must equal value, not just share bits.
		return (status & mask) == value;
	}

	public static boolean hasStatus(int status, int bits, int mask) {
		// True if any of bits is set inside mask.
		return (status & mask & bits) != 0;
	}

	public static int clearStatus(int status, int bits) {
		return status & ~bits;
	}

	/** True once the state in mask has reached value (the primary states are ordered). */
	public static boolean isBeyondStatus(int status, int value, int mask) {
		// value must use the same bit positions as mask; the masked field is compared as a plain
		// number.
		return (status & mask) >= value;
	}
}
