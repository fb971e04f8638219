// Test help for the race jobs: reaches a race from the game's start through the Harness, and reads what a race shows.
package com.raldador.tar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.raldador.tar.app.CleanupActivity;
import com.raldador.tar.app.CoverActivity;
import com.raldador.tar.app.GameActivity;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.components.GameView3D;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.start.Harness;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSGameUI;

/**
 * Starts the app and waits on the cover until it has loaded; the test then sets the save as a
 * player's would be (cover() marks the first run and the in-race tutorials done, with the drawn role
 * as the main driver), and race(stage) goes home and starts GameActivity as
 * HomeActivity.gotoGameActivity does. The race's clock is the wall clock, each frame counted as 10
 * to 50 ms: h.frameGap(1) makes frames come faster than 10 ms apart, so a race runs several times
 * faster than real time.
 */
public class RaceRig {
	public final Harness h;

	public RaceRig() {
		this(new File(System.getProperty("java.io.tmpdir"), "race"));
	}

	/** Screens that a test saves go to out. */
	public RaceRig(File out) {
		h = new Harness(out, 0);
	}

	/** Starts the app, waits until the cover has loaded, and gives back the save (run tests with Harness.FreshProcess). */
	public UserDataNew cover() {
		h.start();
		waitFor(() -> h.activity() instanceof CoverActivity && SharedResources.instance().isLoadFinish()
				&& (Boolean) get(h.activity(), "loadingFinished"), 20000);
		UserDataNew u = UserDataNew.instance();
		// Only these guides are marked done. The rest keep the save's values.
		for (int i : new int[] { 0, 1, 2, 3, 7, 8, 9 }) {
			u.guides[i] = 1;
		}
		u.beshield = true;
		u.roleInfos[0].unlocked = 1; // the role drawn in the first run drives
		u.driver_main_id = 0;
		return u;
	}

	/** Taps the cover until home shows, then starts a race on the stage as HomeActivity does; gives the race's view. */
	public GameView3D race(int stage) {
		for (int i = 0; i < 40 && !(h.activity() instanceof HomeActivity); i++) {
			// Other screens on the way home are waited out, not tapped. At most 40 rounds of 400
			// ms, about 16 s.
			if (h.activity() instanceof CoverActivity) {
				h.tap(427, 300);
			}
			h.waitMs(400);
		}
		h.waitMs(300);
		UserDataNew.instance().lastPlayedLevel = stage;
		Activity home = h.activity();
		home.finish();
		Intent intent = new Intent();
		intent.setClass(home, CleanupActivity.class);
		intent.putExtra("next_screen", "GameActivity");
		intent.putExtra("next_screen_param", (String) null);
		home.startActivity(intent);
		// The level is waited for too, not just the view and its UI.
		waitFor(() -> view() != null && view().level != null && view().getUI() != null, 20000);
		return view();
	}

	/** Waits for the cars to set off, with frames back to back until then; true once they have. */
	public boolean racing() {
		// Back-to-back frames make the countdown quick. 16 ms apart restores near real-time
		// pacing.
		h.frameGap(0);
		boolean b = waitFor(() -> view() != null && view().isStatusRacing(), 20000);
		h.frameGap(16);
		return b;
	}

	/** Waits up to ms for the condition, checking it every 20 ms; gives its last value. */
	public boolean waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			// Gives up at once if the harness has ended. The check made just before is the last
			// value.
			if (System.currentTimeMillis() > end || h.ended()) {
				return false;
			}
			h.waitMs(20);
		}
		return true;
	}

	/** A finger goes down at screen pixel (x, y) and stays there until up(). */
	public void down(float x, float y) {
		// Kept as the down time of every later event of this finger, the ACTION_UP included.
		pressed = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	/** The finger put down by down() leaves the screen at (x, y). */
	public void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
		// 50 ms after the lift before anything else happens.
		h.waitMs(50);
	}

	/** A finger held at screen pixel (x, y) for ms. */
	public void hold(float x, float y, long ms) {
		down(x, y);
		h.waitMs(ms);
		up(x, y);
	}

	private long pressed;

	private void touch(int action, float x, float y) {
		h.activity().dispatchTouchEvent(MotionEvent.obtain(pressed, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	public GameView3D view() {
		return h.activity() instanceof GameActivity ? find(h.activity().getWindow().getDecorView(), GameView3D.class) : null;
	}

	/** The race's menus (pause, story, purchase dialogs, results). */
	public XGSGameUI menus() {
		return (XGSGameUI) find(h.activity().getWindow().getDecorView(), XUIView.class).getController().getCurGameState();
	}

	/** Gives the app's statics a new process's values: the test JVM keeps them between starts. */
	public static void newProcess() {
		setStatic(CoverActivity.class, "INIT_FLAG", 0);
		setStatic(CoverActivity.class, "firstTimeEntry", true);
		setStatic(CoverActivity.class, "loadingFinished", false);
		setStatic(HomeActivity.class, "first", true);
		// Drops the singletons the last start left behind.
		setStatic(UserDataNew.class, "instance", null);
		setStatic(SharedResources.class, "instance", null);
	}

	public static Object getStatic(Class<?> c, String name) {
		try {
			// Only fields declared by c itself; superclasses are not searched.
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void setStatic(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A field of o that the game keeps to itself, read as the screen would show it. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) {
		// Walks up the superclasses, and the first class declaring the name wins. Throws
		// IllegalArgumentException if none does.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// An unchecked cast, so a wrong T fails where the caller uses the value.
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
