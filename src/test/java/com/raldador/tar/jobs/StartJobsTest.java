/*
 * Each test launches the app through a Harness from a fresh process, drives it with taps, back
 * presses and typed text at fixed screen coordinates, and checks the current activity, game state,
 * saved preferences, toasts, logs and rendered frames. Waiting happens through until(), which
 * polls a condition and fails the test if it never holds. The helpers find shown views by walking
 * the decor view tree, and ui() and home() read the current game state from the XUIView's
 * controller.
 */
package com.raldador.tar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a5game.common.XButton;
import a5game.motion.XNode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.raldador.tar.app.CleanupActivity;
import com.raldador.tar.app.CoverActivity;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.app.TarActivity;
import com.raldador.tar.app.TarEntry;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.start.Harness;
import com.raldador.tar.xui.components.InputGiftCodeFrame;
import com.raldador.tar.xui.components.SetupLayer;
import com.raldador.tar.xui.components.StoryLayer;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSCoverUI;
import com.raldador.tar.xui.gamestate.XGSHomeUI;

/** The start's jobs, each from a fresh launch: logos, loading, cover menu, quit, settings, gift code, second entry. */
@RunWith(Harness.FreshProcess.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
	private final Harness h = new Harness();

	/**
	 * Runs after every test, including failed ones, so each test releases its harness.
	 */
	@After
	public void stop() {
		h.stop();
	}

	@Test
	public void logosThenLoadingThenCoverMenuWithMusic() {
		h.start();
		Bitmap first = logo();
		h.waitMs(2500);
		// assertNotSame compares object identity, so this passes once the ImageView holds a
		// different bitmap object after 2.5 s.
		assertNotSame(first, logo());
		until(() -> h.activity() instanceof CoverActivity && ui().main != null);
		assertTrue(SharedResources.instance().isLoadFinish());
		assertEquals(GameConfig.instance().carTypes.size(), SharedResources.instance().carModels.size());
		assertTrue(h.playing());
		// The cleanup that onDestroy runs returns only once the loop thread has ended.
		XUIView v = find(h.activity().getWindow().getDecorView(), XUIView.class);
		// The loop thread is taken from the controller's field named thread before cleanup, so it
		// can be checked once cleanup has returned.
		Thread loop = RaceRig.get(v.getController(), "thread");
		v.cleanup();
		assertFalse(loop.isAlive());
		h.kill();
	}

	@Test
	public void cheatAppBlocksTheGame() {
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "cn.mc.sq";
		cheat.applicationInfo = new android.content.pm.ApplicationInfo();
		cheat.applicationInfo.packageName = cheat.packageName;
		cheat.applicationInfo.nonLocalizedLabel = "Cheat";
		// The package is installed before start so the launch already sees it; the dialog must
		// name its label, and no XUIView may be shown.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cheat);
		h.start();
		until(() -> h.activity() instanceof CoverActivity);
		h.waitMs(500);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertTrue(shadowOf(d).getMessage().toString().contains("Cheat"));
		assertNull(find(h.activity().getWindow().getDecorView(), XUIView.class));
		h.kill();
	}

	@Test
	public void tapOnCoverGoesThroughCleanupToHomeMain() {
		cover();
		UserDataNew u = UserDataNew.instance();
		// Marking every guide as done and saving them sends the cover tap to the home main state
		// instead of the first-run path of the next test.
		java.util.Arrays.fill(u.guides, 1);
		u.saveGuide(true);
		h.tap(427, 240);
		// The first wait accepts either activity, since HomeActivity may already be current when
		// polling begins.
		until(() -> h.activity() instanceof CleanupActivity || h.activity() instanceof HomeActivity);
		until(() -> h.activity() instanceof HomeActivity && home() != null);
		assertEquals(256, h.activity().getIntent().getIntExtra("screen_entry_param", 0));
		assertTrue(home().isMainState());
	}

	@Test
	public void firstRunGoesToStageSelectWithIntroStory() {
		cover();
		h.tap(427, 240);
		until(() -> h.activity() instanceof HomeActivity && home() != null);
		h.waitMs(1000);
		assertEquals(1024, h.activity().getIntent().getIntExtra("screen_entry_param", 0));
		assertTrue(logged("Home", "State 1024"));
		assertEquals(1, UserDataNew.instance().guides[1]);
		assertEquals(1, UserDataNew.instance().rolesCard);
	}

	@Test
	public void backOrExitShowsQuitNoticeCancelClosesOkEnds() {
		cover();
		// Baseline brightness before any overlay; below 60% of it counts as dimmed, above 80% as
		// restored, so a baseline of 300 must fall under 180 and rise back over 240.
		float lit = light();
		h.back();
		h.waitMs(300);
		assertTrue(light() < lit * 0.6f);
		h.tap(317, 297);
		h.waitMs(300);
		assertTrue(light() > lit * 0.8f);
		h.tap(50, 422);
		h.waitMs(300);
		assertTrue(light() < lit * 0.6f);
		h.tap(522, 297);
		// The final tap must end the app within until's 30 s.
		until(h::ended);
	}

	@Test
	public void settingsTabsAndMusicSwitchIsSaved() {
		cover();
		h.tap(804, 43);
		h.waitMs(500);
		assertTrue(showing(SetupLayer.class));
		// The switch at (527, 240) is tapped after each tab tap: music stays on after the first,
		// turns off after the second, and comes back on after the third, each change checked in
		// the tar_user preferences.
		h.tap(277, 380);
		h.tap(527, 240);
		assertTrue(UserDataNew.instance().music);
		h.tap(597, 380);
		h.tap(527, 240);
		h.waitMs(100);
		assertFalse(UserDataNew.instance().music);
		// Each default is the opposite of the expected value, so a missing key fails the check.
		assertFalse(saved().getBoolean("music", true));
		assertFalse(h.playing());
		h.tap(527, 240);
		h.waitMs(100);
		assertTrue(saved().getBoolean("music", false));
		assertTrue(h.playing());
	}

	@Test
	public void giftCodeGrantsOnceWrongShortOrEmptyGrantNothing() {
		cover();
		UserDataNew u = UserDataNew.instance();
		// Counts before the gift, so the grant is checked as a difference.
		int gold = u.getGold(), missiles = u.getMissle(), roles = roles();
		h.tap(794, 422);
		h.waitMs(300);
		assertTrue(showing(InputGiftCodeFrame.class));
		sure("您还没有输入礼包码！");
		h.type("12345");
		sure("礼包码格式错误！");
		h.type("abcdef");
		sure("输入礼包码错误，请重新输入！");
		assertEquals(gold, u.getGold());
		text().setText("");
		h.type("abcde271000");
		h.tap(524, 341);
		h.waitMs(300);
		// One valid code adds 8000 gold, 2 missiles and one unlocked role, and sets playerGift.
		assertEquals(gold + 8000, u.getGold());
		assertEquals(missiles + 2, u.getMissle());
		assertEquals(roles + 1, roles());
		assertTrue(saved().getBoolean("playerGift", false));
		assertTrue(showing(StoryLayer.class));
		// Taps through the story at most 30 times, 200 ms apart, stopping as soon as it is hidden.
		for (int i = 0; i < 30 && showing(StoryLayer.class); i++) {
			h.tap(427, 240);
			h.waitMs(200);
		}
		h.tap(794, 422);
		h.waitMs(300);
		h.type("abcde271000");
		// The same code entered again gets the wrong-code toast and leaves gold unchanged.
		sure("输入礼包码错误，请重新输入！");
		assertEquals(gold + 8000, u.getGold());
	}

	@Test
	public void tarActivityShowsCoverUiAndBackShowsQuitNotice() {
		h.start("TarActivity");
		until(() -> h.activity() instanceof TarActivity && ui() != null && ui().main != null);
		h.waitMs(500);
		float lit = light();
		h.back();
		h.waitMs(300);
		assertTrue(light() < lit * 0.6f);
	}

	/** Starts the app and waits for the cover menu, its buttons slid in (0.5 s). */
	private void cover() {
		h.start();
		// Also waits for a visible XButton, then 700 ms, longer than the 0.5 s slide.
		until(() -> h.activity() instanceof CoverActivity && ui().main != null && showing(XButton.class));
		h.waitMs(700);
	}

	private void until(java.util.function.BooleanSupplier done) {
		// Polls every 100 ms up to 300 times, about 30 s; the final assert turns a timeout into a
		// failure instead of a hang.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			h.waitMs(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private void sure(String toast) {
		// Clearing the toasts first means only a toast from this tap can match; with none,
		// getTextOfLatestToast gives null and the assert fails.
		ShadowToast.reset();
		h.tap(524, 341);
		h.waitMs(200);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private Bitmap logo() {
		return ((BitmapDrawable) find(h.activity().getWindow().getDecorView(), ImageView.class).getDrawable()).getBitmap();
	}

	private XGSCoverUI ui() {
		XUIView v = find(h.activity().getWindow().getDecorView(), XUIView.class);
		// Null while no XUIView is shown or it has no controller yet; the cast assumes the current
		// state is the cover UI.
		return v == null || v.getController() == null ? null : (XGSCoverUI) v.getController().getCurGameState();
	}

	private XGSHomeUI home() {
		XUIView v = find(h.activity().getWindow().getDecorView(), XUIView.class);
		return v == null || v.getController() == null ? null : (XGSHomeUI) v.getController().getCurGameState();
	}

	/** Whether a layer of the given type is up on the cover menu. */
	private boolean showing(Class<?> layer) {
		// Needs ui().main to be set, which cover() waits for.
		for (XNode n : ui().main.getChildren()) {
			if (layer.isInstance(n) && n.getVisible()) {
				return true;
			}
		}
		return false;
	}

	private EditText text() {
		return find(h.activity().getWindow().getDecorView(), EditText.class);
	}

	private int roles() {
		int n = 0;
		for (int i = 0; i < UserDataNew.instance().roleInfos.length; i++) {
			// Sums each role's unlocked value, so with values of 0 or 1 this counts unlocked
			// roles.
			n += UserDataNew.instance().roleInfos[i].unlocked;
		}
		return n;
	}

	private android.content.SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tar_user", Context.MODE_PRIVATE);
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
			if (l.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The mean brightness of a stretch of the cover's background left of the middle: an overlay's dimming darkens it. */
	private float light() {
		Bitmap f = h.frame();
		long sum = 0;
		int n = 0;
		// Samples every fourth pixel in x 100–188 and y 160–356, 23 by 50 = 1150 pixels; each adds
		// R+G+B, so the mean lies in 0–765.
		for (int y = 160; y < 360; y += 4) {
			for (int x = 100; x < 190; x += 4) {
				int c = f.getPixel(x, y);
				sum += ((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255);
				n++;
			}
		}
		return sum / (float) n;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first search returning the first match whose isShown is true, that is, visible
		// along with all its ancestors and attached to a window; null when none.
		if (type.isInstance(v) && v.isShown()) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
