package com.raldador.tar.jobs;

import static com.raldador.tar.jobs.RaceRig.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import a5game.motion.XNode;

import com.raldador.server.GameServer;
import com.raldador.tar.app.CoverActivity;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.data.UserDataNew.RankOtherInfo;
import com.raldador.tar.service.Utils;
import com.raldador.tar.start.Harness;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSCoverUI;
import com.tencent.agsdk.api.AGSDKApi;
import com.tencent.agsdk.module.notice.NoticeInfo;
import com.tencent.agsdk.module.notice.NoticeTask;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;

/** The game's servers through the stand-in on loopback: the ranking upload and the publisher's notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Not final: the notice test replaces it for a second start.
	 */
	private Harness h = new Harness();
	private GameServer server;

	@Before
	public void newProcess() throws Exception {
		// RobolectricTestRunner keeps the app's statics between tests.
		RaceRig.newProcess();
	}

	@After
	public void end() {
		h.stop();
		// A test may have stopped and cleared the server already.
		if (server != null) {
			server.stop();
		}
	}

	/** Ranking (progress 19 and on): the home rank button uploads, the top list comes back and shows; with no answer the local list shows. */
	@Test
	public void homeRankingComesFromTheServer() throws Exception {
		Utils.setAppContext(RuntimeEnvironment.getApplication());
		server = new GameServer();
		server.start();
		// another player's lower score reaches the server first
		UserDataNew u = UserDataNew.instance();
		u.name = "Rival";
		u.score = 3000;
		final boolean[] sent = new boolean[1];
		u.sendHttpRank(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent[0] = msg.getData().getString("rankInfo") != null;
			}
		});
		// The reply is posted to the main looper, which runs here only when idled by hand. At most
		// 250 × 20 ms, 5 s.
		for (int i = 0; i < 250 && !sent[0]; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(sent[0]);

		startCover();
		// The started app's instance is read again rather than reusing the one from the upload.
		u = UserDataNew.instance();
		Arrays.fill(u.guides, 1);
		u.guides[4] = 2;
		u.guides[6] = 0;
		u.roleInfos[2].unlocked = 1;
		u.driver_main_id = 2;
		// Today, counted in days since the epoch.
		u.days = System.currentTimeMillis() / 86400000L;
		u.name = "Tester";
		// Ranking opens from progress 19 on.
		u.progress = 19;
		u.score = 5000;
		u.saveGuide(false).saveRoleInfo(false).saveDiverMainID(false).saveDays(false).saveUserName(false).saveProgress(false)
				.saveRankInfo(true);
		for (int i = 0; i < 40 && !(h.activity() instanceof HomeActivity); i++) {
			if (h.activity() instanceof CoverActivity) {
				h.tap(427, 300);
			}
			h.waitMs(300);
		}
		h.waitMs(2500);
		// GO, then the stage screen's rank button
		h.tap(769, 425);
		h.waitMs(2500);
		List<RankOtherInfo> top = openRanking();
		// Tester's 5000 ranks above Rival's 3000, and both come from the one server.
		assertEquals("Tester", top.get(0).name);
		assertEquals(1, top.get(0).rank);
		assertEquals("Rival", top.get(1).name);
		assertEquals(2, top.get(1).rank);
		assertEquals(2, top.size());
		assertEquals(1, u.rank);

		// no answer: the loading layer closes and the local list shows
		server.stop();
		server = null;
		h.tap(427, 415);
		h.waitMs(1500);
		top = openRanking();
		// The local list holds more than the server's two rows.
		assertTrue(top.size() > 2);
		// The player's own row sits at rankIndex.
		assertEquals("Tester", top.get(u.rankIndex).name);
		assertTrue(h.activity() instanceof HomeActivity);
	}

	/** Taps the rank button and waits for the list: the ranking frame shows and the loading layer is gone. */
	private List<RankOtherInfo> openRanking() {
		// Cleared first so the wait below is for a fresh list, not the last one.
		UserDataNew.instance().rankOtherInfos = null;
		h.tap(804, 27);
		// At most 200 × 50 ms, 10 s.
		for (int i = 0; i < 200 && UserDataNew.instance().rankOtherInfos == null; i++) {
			h.waitMs(50);
		}
		h.waitMs(500);
		Object ui = xui(h.activity().getWindow().getDecorView()).getController().getCurGameState();
		// The loading layer is gone once the list shows.
		assertNull(get(ui, "httpLayer"));
		assertTrue(((XNode) get(ui, "rank")).getVisible());
		return UserDataNew.instance().rankOtherInfos;
	}

	/** Notices: fetched by the notice task, cached, shown at the next start's cover; expired and withdrawn ones go; no answer keeps the cache. */
	@Test
	public void noticesAreFetchedCachedAndShownAtTheCover() throws Exception {
		// An hour ago in epoch seconds, which is how endTime is given. The notices with endTime 0
		// stay shown.
		long past = System.currentTimeMillis() / 1000 - 3600;
		notices("{\"notices\": [" + notice("1", "1", "Welcome", 0) + ", " + notice("2", "1", "Old", past) + ", "
				+ notice("3", "2", "Event", 0) + "], \"withdrawn\": []}");
		startCover();
		// The fetch fills scene 1 as well.
		fetch("2", 1);
		assertEquals(Arrays.asList("Welcome"), titles("1"));
		assertEquals(Arrays.asList("Event"), titles("2"));

		// the next start of the game shows the cached notices at the cover
		h.stop();
		// A new Harness for the second start; the notice cache outlives the first.
		h = new Harness();
		startCover();
		List<String> shown = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()) {
				shown.add(shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage());
			}
		}
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Welcome: text of Welcome", "Event: text of Event")));
		assertFalse(shown.toString(), shown.contains("Old: text of Old"));

		// a withdrawn notice leaves the cache
		notices("{\"notices\": [" + notice("1", "1", "Welcome", 0) + "], \"withdrawn\": [\"3\"]}");
		// Waits until scene 2 is empty.
		fetch("2", 0);
		assertEquals(Arrays.asList("Welcome"), titles("1"));
		assertEquals(0, titles("2").size());

		// no answer: the cache stays and the game goes on
		server.stop();
		server = null;
		// Scene 1 holds one notice but 0 is awaited, so the wait runs its full 5 s. The failed
		// request has time to end before the cache is read.
		fetch("1", 0);
		assertEquals(Arrays.asList("Welcome"), titles("1"));
		assertTrue(h.activity() instanceof CoverActivity);
	}

	private void notices(String json) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), json.getBytes("UTF-8"));
		if (server != null) {
			server.stop();
		}
		// The old server is stopped first since every server binds GameServer.PORT.
		server = new GameServer(GameServer.PORT, f);
		server.start();
	}

	private static String notice(String id, String scene, String title, long end) {
		// Built by concatenation without escaping, so titles must hold no quotes or backslashes.
		return "{\"msgid\": \"" + id + "\", \"noticeType\": 0, \"scene\": \"" + scene + "\", \"contentType\": 0, \"title\": \""
				+ title + "\", \"content\": \"text of " + title + "\", \"url\": \"\", \"beginTime\": 0, \"endTime\": " + end + "}";
	}

	private static List<String> titles(String scene) {
		List<String> t = new ArrayList<String>();
		for (NoticeInfo n : AGSDKApi.getNoticeData(eMSG_NOTICETYPE.ALERT, scene)) {
			t.add(n.mNoticeTitle);
		}
		return t;
	}

	/** Runs the notice task as the SDK's timer does, and waits (up to 5 s) for n alert notices of the scene. */
	private void fetch(String scene, int n) {
		// Runs on the test thread, not on the SDK's timer.
		new NoticeTask("noticeTask").run();
		for (int i = 0; i < 100 && titles(scene).size() != n; i++) {
			h.waitMs(50);
		}
		h.waitMs(200);
	}

	/** Starts the game and waits until the cover shows its menu (loading done). */
	private void startCover() {
		h.start();
		// At most 300 × 100 ms, 30 s.
		for (int i = 0; i < 300 && !coverShown(); i++) {
			h.waitMs(100);
		}
		assertTrue(coverShown());
	}

	private boolean coverShown() {
		if (!(h.activity() instanceof CoverActivity)) {
			return false;
		}
		XUIView v = xui(h.activity().getWindow().getDecorView());
		// The cover's main is set only once its menu is built.
		return v != null && ((XGSCoverUI) v.getController().getCurGameState()).main != null;
	}

	private static XUIView xui(View v) {
		if (v instanceof XUIView) {
			return (XUIView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			XUIView x = xui(((ViewGroup) v).getChildAt(i));
			if (x != null) {
				return x;
			}
		}
		return null;
	}
}
