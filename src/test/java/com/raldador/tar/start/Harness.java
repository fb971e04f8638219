// The start harness: plays the device and the player for the app under Robolectric; no game logic.
package com.raldador.tar.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Launches an activity, follows the activities the app starts and finishes, gives each SurfaceView a
 * Bitmap surface (saving posted frames as PNG), drives each GLSurfaceView's renderer on its own
 * thread, plays the app's music and replays taps, Back keys, sensor tilts, typing and waits. Used by
 * Start and by tests; they need @GraphicsMode(NATIVE) for real pixels. Call stop() at the end.
 */
public class Harness {
	/**
	 * Runs each test method in a new app process, as a device starts the app anew: Robolectric keeps
	 * one class loader, and so the app's static fields (its singletons and first-run flags), for all
	 * the tests of a configuration unless their instrumentation differs.
	 */
	public static class FreshProcess extends RobolectricTestRunner {
		private static int runs;

		public FreshProcess(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Each method asks to leave a different, never-existing class unacquired. That makes
			// its configuration differ from the last, so Robolectric builds a new class loader and
			// the app's static fields start over.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass("process." + (++runs)).build();
		}
	}

	public static final String QUALIFIERS = "w854dp-h480dp-land-mdpi";
	public static final int W = 854, H = 480;

	private final File out;
	private final int every;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<SurfaceView, Screen> screens = new IdentityHashMap<SurfaceView, Screen>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Application app;
	private Sensor accelerometer;
	/**
	 * Starts flat: gravity along z only.
	 */
	private float[] tilt = { 0, 0, SensorManager.GRAVITY_EARTH };
	private volatile Throwable crash;
	private Thread.UncaughtExceptionHandler oldHandler;
	private boolean ended;
	private boolean away;
	private int shots;
	private volatile long frameGap = 16;

	/** Frames go to out as PNG files; every > 0 also saves every Nth posted frame of each surface. */
	public Harness(File out, int every) {
		this.out = out;
		this.every = every;
	}

	public Harness() {
		this(new File("target/start"), 0);
	}

	/** Starts the manifest's launcher activity. */
	public Activity start() {
		return start(null);
	}

	/** Starts the named activity (a simple name is taken from the launcher's package), or the launcher for null. */
	public Activity start(String activity) {
		RuntimeEnvironment.setQualifiers(QUALIFIERS);
		app = RuntimeEnvironment.getApplication();
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			// Prints log lines captured before streaming began. Log.VERBOSE is 2, so type - 2
			// gives 0 for V up to 5 for A; the index is clamped to that range.
			System.out.println("VDIWEA".charAt(Math.min(Math.max(l.type - 2, 0), 5)) + "/" + l.tag + ": " + l.msg);
		}
		ShadowLog.stream = System.out;
		oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				System.out.println("[start] crash on thread " + t.getName());
				e.printStackTrace(System.out);
				crash = e;
			}
		});
		// Every media source reports 60 s long, so the music can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
		out.mkdirs();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (activity != null) {
			// Strips the last dotted part of the launcher's class, e.g. "a.b.Main" gives "a.b".
			String pkg = intent != null ? intent.getComponent().getClassName().replaceAll("\\.[^.]*$", "") : app.getPackageName();
			// A name with a dot is taken as a full class name.
			intent = new Intent(Intent.ACTION_MAIN).setClassName(app, activity.contains(".") ? activity : pkg + "." + activity);
		}
		System.out.println("[start] launching " + intent.getComponent().getClassName());
		launch(intent);
		sync();
		return activity();
	}

	/** The activity on top, or null once the app has none left. */
	public Activity activity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The Home key: the top activity leaves the screen (paused, its surfaces gone, stopped) until foreground(). */
	public void background() {
		// away is set before hide so shown() returns nothing and sync() does not give the surfaces
		// back.
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		away = true;
		top.pause();
		hide(top.get());
		top.stop();
		waitMs(50);
	}

	/** The app comes back to the screen after background(). */
	public void foreground() {
		away = false;
		stack.get(stack.size() - 1).restart().resume();
		waitMs(50);
	}

	/** The player swipes the app away: its process dies, and its activities get no more calls. */
	public void kill() {
		// The shadow records the kill; sync() then sets ended.
		Process.killProcess(Process.myPid());
		waitMs(50);
	}

	/** True once the app has no activity left or has killed its process. */
	public boolean ended() {
		return ended;
	}

	/**
	 * Lets ms of real time pass for the app's threads while the main looper's clock follows, in steps;
	 * the time the harness spends in the app's own calls (an activity starting) is not counted.
	 */
	public void waitMs(long ms) {
		long left = ms;
		// A do-while, so waitMs(0) still runs one zero-length step: looper, one sensor event,
		// sync. E.g. 50 ms is steps of 16, 16, 16 and 2.
		do {
			long step = Math.max(0, Math.min(16, left));
			left -= step;
			try {
				// Real sleep lets renderer threads run; the main looper's clock is then advanced
				// by the same step.
				Thread.sleep(step);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			if (accelerometer != null && !ended) {
				// A clone, so a later tilt() cannot change an event already sent.
				shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(tilt.clone()).setTimestamp(System.nanoTime()).build());
			}
			// Each step may start or finish activities, and they are followed at once.
			sync();
		} while (left > 0);
	}

	/** True while one of the app's media players (its music) is playing. */
	public boolean playing() {
		for (ShadowMediaPlayer p : players) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	/** A finger press at screen pixel (x, y), held 100 ms. */
	public void tap(float x, float y) {
		// Both events share one down time so they form a single gesture.
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		waitMs(100);
		touch(down, MotionEvent.ACTION_UP, x, y);
		waitMs(50);
	}

	private void touch(long down, int action, float x, float y) {
		if (activity() != null) {
			activity().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
		}
	}

	/** The Back key, to the showing dialog if there is one, else to the top activity. */
	public void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		// ACTION_DOWN is 0 and ACTION_UP is 1: one down, then one up.
		for (int action = KeyEvent.ACTION_DOWN; action <= KeyEvent.ACTION_UP; action++) {
			KeyEvent e = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0);
			// The dialog is chosen once before the loop, but is checked as still showing for each
			// event.
			if (d != null && d.isShowing()) {
				d.dispatchKeyEvent(e);
			} else if (activity() != null) {
				activity().dispatchKeyEvent(e);
			}
			waitMs(50);
		}
	}

	/** Sleeps ms between GL frames (16 by default); 0 draws them back to back, as a faster device would. */
	public void frameGap(long ms) {
		frameGap = ms;
	}

	/** Holds the device so the accelerometer reads (x, y, z) in m/s^2 from now on. */
	public void tilt(float x, float y, float z) {
		tilt = new float[] { x, y, z };
		waitMs(50);
	}

	/** Types text into the focused EditText of the top activity (else its first shown one), as the keyboard would. */
	public void type(String text) {
		View v = activity() != null ? activity().getCurrentFocus() : null;
		if (!(v instanceof EditText) && activity() != null) {
			v = find(activity().getWindow().getDecorView(), EditText.class);
		}
		if (v != null) {
			((EditText) v).append(text);
		} else {
			System.out.println("[start] no text field");
		}
		waitMs(50);
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Runs a script: commands separated by ';' - wait MS, tap X Y, back, tilt X Y Z, type TEXT, shot [NAME]. */
	public void run(String script) {
		for (String cmd : script.split(";")) {
			// Splits into at most two parts, so "type" keeps the spaces in its text.
			String[] w = cmd.trim().split("\\s+", 2);
			String[] a = w.length > 1 ? w[1].split("\\s+") : new String[0];
			// Blank commands, as after a trailing ';', are skipped.
			if (w[0].length() == 0) {
				continue;
			}
			System.out.println("[start] > " + cmd.trim());
			if (w[0].equals("wait")) {
				waitMs(Long.parseLong(a[0]));
			} else if (w[0].equals("tap")) {
				tap(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
			} else if (w[0].equals("back")) {
				back();
			} else if (w[0].equals("tilt")) {
				tilt(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]));
			} else if (w[0].equals("type")) {
				type(w[1]);
			} else if (w[0].equals("shot")) {
				System.out.println("[start] saved " + shot(a.length > 0 ? a[0] : null));
			} else {
				throw new IllegalArgumentException("unknown script command: " + cmd);
			}
		}
		System.out.println("[start] script done, on " + (ended ? "nothing (the app ended)" : activity().getClass().getName()));
	}

	/** The last frame posted by the top activity's first Bitmap surface, or null. */
	public Bitmap frame() {
		for (Screen s : shown()) {
			// GL surfaces have no bitmap and are skipped.
			if (!s.gl && s.front != null) {
				synchronized (s) {
					// Copied under the lock, so the caller gets a whole frame that later posts do
					// not change.
					return s.front.copy(Bitmap.Config.ARGB_8888, false);
				}
			}
		}
		return null;
	}

	/** The screen as shown: the window, with the surfaces' last frames over their views. */
	public Bitmap screen() {
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		if (activity() != null) {
			Canvas c = new Canvas(b);
			activity().getWindow().getDecorView().draw(c);
			int[] at = new int[2];
			for (Screen s : shown()) {
				synchronized (s) {
					if (s.front != null) {
						s.view.getLocationInWindow(at);
						// Each surface's last frame is scaled into its view's rectangle in window
						// coordinates, over the drawn window.
						c.drawBitmap(s.front, null, new Rect(at[0], at[1], at[0] + s.view.getWidth(), at[1] + s.view.getHeight()), null);
					}
				}
			}
		}
		return b;
	}

	/** Saves screen() as out/NAME.png (shot-N.png without a name). */
	public File shot(String name) {
		return save(screen(), name != null ? name : "shot-" + (++shots));
	}

	/**
	 * Ends every activity (none once the process has died) and the renderer threads, and gives back
	 * the thread crash handler.
	 */
	public void stop() {
		// After the process has died, activities get no more lifecycle calls.
		while (!stack.isEmpty() && !ended) {
			hide(stack.get(stack.size() - 1).get());
			stack.remove(stack.size() - 1).close();
		}
		for (Screen s : screens.values()) {
			// Bitmap surfaces of a dead app get no destroy callbacks, but renderer threads are
			// always stopped so they do not outlive the test.
			if (!ended || s.gl) {
				s.destroy();
			}
		}
		screens.clear();
		Thread.setDefaultUncaughtExceptionHandler(oldHandler);
	}

	private SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	private File save(Bitmap b, String name) {
		File f = new File(out, name + ".png");
		try (OutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return f;
	}

	private void launch(Intent intent) {
		Class<? extends Activity> c;
		try {
			c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// Follows the device's order: the old activity pauses before the new one is created, and
		// is stopped only after the new one is up.
		ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (prev != null) {
			prev.pause();
		}
		System.out.println("[start] activity " + c.getName());
		ActivityController<? extends Activity> next = Robolectric.buildActivity(c, intent);
		stack.add(next);
		next.setup();
		if (prev != null) {
			hide(prev.get());
			prev.stop();
		}
	}

	/** Starts what the app asked for, destroys what finished, and makes or breaks surfaces to match. */
	private void sync() {
		// A crash on any app thread is rethrown here on the test thread, once, then cleared.
		if (crash != null) {
			Throwable t = crash;
			crash = null;
			throw new RuntimeException("the app crashed", t);
		}
		// Repeats until nothing changes, since a launch or finish can start or finish more.
		for (boolean changed = true; changed && !ended;) {
			changed = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				launch(next);
				changed = true;
			}
			// Walks from the top down, so remove(i) does not shift entries not yet visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					boolean top = i == stack.size() - 1;
					System.out.println("[start] finished " + stack.get(i).get().getClass().getName());
					hide(stack.get(i).get());
					stack.remove(i).close();
					// The activity below is resumed only when the one that finished was on top.
					if (top && !stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
					changed = true;
				}
			}
			if (stack.isEmpty() || ShadowProcess.wasKilled(Process.myPid())) {
				System.out.println("[start] the app ended");
				ended = true;
			}
		}
		List<Screen> shown = shown();
		// create() and destroy() do nothing when already in that state, so calling them every sync
		// is harmless.
		for (Screen s : screens.values()) {
			if (!shown.contains(s)) {
				s.destroy();
			}
		}
		for (Screen s : shown) {
			s.create();
		}
	}

	/** Takes away the surfaces of an activity's window, as the device does when it leaves the screen. */
	private void hide(Activity a) {
		for (Screen s : screens.values()) {
			if (s.view.getRootView() == a.getWindow().getDecorView()) {
				s.destroy();
			}
		}
	}

	private List<Screen> shown() {
		List<Screen> list = new ArrayList<Screen>();
		if (!ended && !away && activity() != null) {
			collect(activity().getWindow().getDecorView(), list);
		}
		return list;
	}

	private void collect(View v, List<Screen> list) {
		if (v instanceof SurfaceView && v.isShown() && v.isAttachedToWindow()) {
			Screen s = screens.get(v);
			if (s == null) {
				screens.put((SurfaceView) v, s = new Screen((SurfaceView) v));
			}
			list.add(s);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), list);
			}
		}
	}

	/** A SurfaceView's surface: a Bitmap canvas for a SurfaceView, a renderer thread for a GLSurfaceView. */
	private class Screen implements SurfaceHolder {
		final SurfaceView view;
		final boolean gl;
		volatile boolean live;
		Thread thread;
		Bitmap back, front;
		/**
		 * Set before this Screen is put in the map, so ids start at 1; they restart after stop()
		 * clears it.
		 */
		final int id = screens.size() + 1;
		int fixedW, fixedH, posted;

		Screen(SurfaceView view) {
			this.view = view;
			this.gl = view instanceof GLSurfaceView;
		}

		int width() {
			// A fixed size wins, then the laid-out size, then the full screen before layout.
			return fixedW > 0 ? fixedW : view.getWidth() > 0 ? view.getWidth() : W;
		}

		int height() {
			return fixedH > 0 ? fixedH : view.getHeight() > 0 ? view.getHeight() : H;
		}

		void create() {
			if (live) {
				return;
			}
			live = true;
			if (gl) {
				final GLSurfaceView.Renderer r;
				try {
					// The renderer is read from GLSurfaceView's private field; the harness drives
					// it instead of a GL thread.
					Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
					f.setAccessible(true);
					r = (GLSurfaceView.Renderer) f.get(view);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// Size taken once: later size changes reach the renderer only after the surface is
				// made again.
				final int w = width(), h = height();
				thread = new Thread(new Runnable() {
					public void run() {
						// The renderer gets null for its GL and config arguments.
						r.onSurfaceCreated(null, null);
						r.onSurfaceChanged(null, w, h);
						while (live) {
							r.onDrawFrame(null);
							try {
								Thread.sleep(frameGap);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				}, "GLThread " + view.getClass().getSimpleName());
				thread.start();
			} else {
				for (Callback c : callbacks()) {
					c.surfaceCreated(this);
				}
				for (Callback c : callbacks()) {
					c.surfaceChanged(this, android.graphics.PixelFormat.RGBA_8888, width(), height());
				}
			}
		}

		void destroy() {
			if (!live) {
				return;
			}
			// Clearing live ends the renderer loop after its current frame and sleep.
			live = false;
			if (gl) {
				try {
					// Waits at most 2 s for the renderer thread.
					thread.join(2000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			} else {
				for (Callback c : callbacks()) {
					c.surfaceDestroyed(this);
				}
			}
		}

		List<Callback> callbacks() {
			// A copy, so a callback may add or remove callbacks while the list is walked.
			return new ArrayList<Callback>(holder().getCallbacks());
		}

		ShadowSurfaceView.FakeSurfaceHolder holder() {
			return ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
		}

		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		public Canvas lockCanvas(Rect dirty) {
			if (!live) {
				// null after destroy, as a device returns once the surface has gone.
				return null;
			}
			int w = width(), h = height();
			// The back buffer is remade when missing (before the first post) or when the size
			// changed.
			if (back == null || back.getWidth() != w || back.getHeight() != h) {
				back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(back);
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (this) {
				// Swapping under the lock lets frame() and screen() read front without a
				// half-drawn frame.
				Bitmap b = front;
				front = back;
				back = b;
				posted++;
			}
			if (every > 0 && posted % every == 0) {
				save(front, view.getClass().getSimpleName() + id + "-" + posted);
			}
		}

		public void addCallback(Callback callback) {
			holder().addCallback(callback);
		}

		public void removeCallback(Callback callback) {
			holder().removeCallback(callback);
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
			fixedW = width;
			fixedH = height;
		}

		public void setSizeFromLayout() {
			fixedW = fixedH = 0;
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, width(), height());
		}

		public Surface getSurface() {
			return null;
		}
	}
}
