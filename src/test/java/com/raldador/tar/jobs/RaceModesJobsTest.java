package com.raldador.tar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.duoku.starcraft.DKZBSPlatform;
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
 * The race modes and what follows a race, from the game's start through the Harness. The race
 * clock adds each frame's wall time clamped to 10-50 ms, so frames drawn back to back
 * (Harness.frameGap) play a race several times faster than real time.
 */
@RunWith(Harness.FreshProcess.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceModesJobsTest {
	private final Harness h = new Harness(new File(System.getProperty("java.io.tmpdir"), "race-modes"), 0);
	/**
	 * The turn button held now: -1 left, 1 right, 0 none.
	 */
	private int held;
	/**
	 * Down time of the current gesture, reused by its ACTION_UP.
	 */
	private long down;

	@After
	public void stop() {
		// Runs after every test, pass or fail.
		h.stop();
	}

	@Test
	public void knockoutRemovesTheLastCarAndThePlayerOutLoses() throws Exception {
		final GameView3D v = race(3, 0);
		UserDataNew u = UserDataNew.instance();
		u.carInfos[8].unlocked = 1; // a save past stage 2 with the last car: the summary offers upgrades
		u.stageInfos[2].score = 1;
		int gold = u.getGold();
		h.frameGap(1);
		press(-1); // into the left fence all race: the player runs last
		end(v, 40000);
		// The race ends at the first knockout because the player's car is the one removed, leaving
		// three.
		assertEquals(3, v.cars.size());
		assertTrue(v.getPlayerCar().isDeath());
		long t = v.getTimeSinceRaceStart();
		// The clock stops at race end, so t marks the knockout. The 1 s window allows for the
		// frame step.
		assertTrue("first knockout at 25 s: " + t, t >= 25000 && t < 26000);
		assertEquals(0, u.stageInfos[3].star);
		assertEquals(gold + 1 + 850, u.getGold()); // base 1, no pickup gold, the 0-star bonus
		summary();
		h.tap(754, 350); // upgrade
		home();
	}

	@Test
	public void aWonRaceSavesItsRewardsShowsTheOvertakenRivalAndContinuesToTheNextStage() throws Exception {
		final GameView3D v = race(3, 8);
		UserDataNew u = UserDataNew.instance();
		int gold = u.getGold();
		int progress = u.progress;
		h.frameGap(2);
		drive(v, 60000);
		assertTrue(v.isStatusRaceEnd());
		// Every rival has been knocked out, so the player won.
		assertEquals(1, v.cars.size());
		assertFalse(v.getPlayerCar().isDeath());
		assertEquals(3, u.stageInfos[3].star);
		assertEquals(progress + 1, u.progress);
		assertEquals(gold + 1 + 1250, u.getGold());
		h.waitMs(3000);
		// The overtaken-rival screen comes before the summary.
		assertFalse(ui().hasGamesummLayer());
		h.tap(427, 439); // the overtaken-rival screen's continue
		summary();
		// Rereading the save shows the rewards were written, not only held in memory.
		u.load(); // what the save holds
		assertEquals(3, u.stageInfos[3].star);
		assertEquals(progress + 1, u.progress);
		assertEquals(gold + 1 + 1250, u.getGold());
		h.tap(779, 444); // continue: the pre-race screen of the next stage
		h.waitMs(3000);
		h.tap(769, 440); // start
		assertTrue(until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return view() != null && view() != v;
			}
		}));
		assertEquals(4, u.lastPlayedLevel);
	}

	@Test
	public void driftRaceCountsTheDriftDistanceAgainstTheTargetWithinTheTimeLimit() throws Exception {
		GameView3D v = race(4, 0);
		UserDataNew u = UserDataNew.instance();
		int gold = u.getGold();
		// With frames back to back, the 90 s limit passes within the 30 s of wall time.
		h.frameGap(0);
		end(v, 30000); // no turns, no drift
		assertTrue(v.getTimeSinceRaceStart() >= 90000);
		assertEquals(0, u.stageInfos[4].star);
		assertEquals(gold + 1 + 850, u.getGold());
		summary();
		h.tap(779, 444); // again: the pre-race screen of the same stage
		h.waitMs(3000);
		h.tap(769, 440); // start
		assertTrue(until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return view() != null && view().isStatusRacing();
			}
		}));
		v = view();
		gold = u.getGold();
		int progress = u.progress;
		h.frameGap(2);
		// Also stops at 100000 ms of race time, past the 90 s limit, so the loop ends even if the
		// race never does.
		for (int lim = 3; !v.isStatusRaceEnd() && v.getTimeSinceRaceStart() < 100000; h.waitMs(10)) {
			// turns held from fence to fence: one long drift after another
			float off = v.getPlayerCar().offset;
			// Holding right drives offset down and holding left drives it up. Each turn is kept
			// until the car passes lim on the side it turns toward, and then the opposite turn is
			// held.
			if (held == 0 || held > 0 && off < -lim || held < 0 && off > lim) {
				press(0);
				// A 50 ms gap between the lift and the new press lets the game see them as
				// separate touches.
				h.waitMs(50);
				press(off > 0 ? 1 : -1);
			}
		}
		press(0);
		assertTrue(v.isStatusRaceEnd());
		assertEquals(3, u.stageInfos[4].star);
		assertEquals(progress + 1, u.progress);
		assertEquals(gold + 1 + 1250, u.getGold());
	}

	@Test
	public void goldRaceEndsOnTimeWithThePickedGoldAndOffersTenfold() throws Exception {
		GameView3D v = race(1, 0);
		UserDataNew u = UserDataNew.instance();
		u.stageInfos[2].score = 1; // a player past stage 2 gets the tenfold offer
		int gold = u.getGold();
		h.frameGap(2);
		drive(v, 60000);
		assertTrue(v.getTimeSinceRaceStart() >= 60000);
		assertEquals(3, u.stageInfos[1].star);
		// Measured before the 8 s wait, so it holds only what the race itself paid.
		int won = u.getGold() - gold;
		assertTrue("gold picked up: " + won, won > 0);
		h.waitMs(8000);
		assertEquals(won, u.goldRaceGoldNum);
		h.tap(298, 389); // buy ten times: the billing stand-in answers unpaid
		h.waitMs(1000);
		// An unpaid purchase adds nothing.
		assertEquals(gold + won, u.getGold());
		h.tap(684, 84); // close
		summary();
		h.tap(80, 444); // garage
		home();
	}

	@Test
	public void pauseMenuContinuesRestartsSwitchesSoundAndGivesUp() throws Exception {
		final GameView3D v = race(2, 0);
		h.waitMs(500);
		h.back();
		assertTrue(v.isPaused());
		long t = v.getTimeSinceRaceStart();
		h.waitMs(1000);
		// The race clock stands still while paused.
		assertEquals(t, v.getTimeSinceRaceStart());
		h.tap(402, 236); // continue
		h.waitMs(500);
		assertFalse(v.isPaused());
		assertTrue(v.getTimeSinceRaceStart() > t);
		h.tap(48, 38); // the pause button
		assertTrue(v.isPaused());
		h.waitMs(600);
		h.tap(779, 37); // sound off
		assertFalse(UserDataNew.instance().music);
		h.tap(402, 236);
		h.waitMs(500);
		assertFalse(v.isPaused());
		h.background();
		// Going to the background pauses the race, and it stays paused after coming back.
		assertTrue(v.isPaused());
		h.foreground();
		h.waitMs(1000);
		assertTrue(v.isPaused());
		h.tap(402, 316); // restart
		// A restart brings a new race view.
		assertTrue(until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return view() != null && view() != v && view().isStatusRacing();
			}
		}));
		h.back();
		h.waitMs(600);
		h.tap(402, 396); // give up
		h.waitMs(600);
		h.tap(532, 296); // sure
		home();
	}

	@Test
	public void firstRunOfTheFirstStageTeachesSteeringDriftMissilesAndNitro() throws Exception {
		UserDataNew u = save(0);
		u.guides[0] = 0; // stage 0 never played: its story, then the tutorials
		u.driver_main_id = 3; // no bomb_unchanged (role_upgrade_data): the tutorial's missile comes from stock
		u.roleInfos[3].unlocked = 1;
		final GameView3D v = race(0);
		h.waitMs(2000);
		// The story pauses the race before the countdown.
		assertTrue(v.isPaused());
		assertFalse(v.isStatusRacing());
		h.tap(789, 32); // the story's skip
		assertTrue(until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return v.isStatusRacing();
			}
		}));
		h.frameGap(2);
		int[][] taps = { { 90, 380 }, { 790, 370 }, { 67, 260 }, { 775, 260 } }; // steering, drift, missile, nitro
		for (int[] tap : taps) {
			// Each tutorial pauses the race until its button is tapped, in the order of taps.
			assertTrue(until(30000, new Callable<Boolean>() {
				public Boolean call() {
					return v.isPaused();
				}
			}));
			assertFalse(ui().isTeachNodeRemoved());
			h.waitMs(1100);
			h.tap(tap[0], tap[1]);
			h.waitMs(200);
			assertTrue(ui().isTeachNodeRemoved());
			assertFalse(v.isPaused());
		}
		assertEquals(0, u.getMissle()); // the missile the tutorial gave was fired
		end(v, 60000);
		u.load(); // what the save holds: the tutorials are done
		assertEquals(1, u.guides[0]);
	}

	@Test
	public void tournamentRaceSavesABetterTimeSendsTheScoreAndGoesOnToTheNextRace() throws Exception {
		final GameView3D v = race(1000, 8);
		UserDataNew u = UserDataNew.instance();
		long best = u.BaiduVsResults[0];
		h.frameGap(2);
		drive(v, 90000);
		assertTrue(v.isStatusRaceEnd());
		assertEquals(1, v.getPlayerCar().rank);
		// The platform gets the score asynchronously, so it is polled.
		assertTrue(until(10000, new Callable<Boolean>() {
			public Boolean call() {
				return DKZBSPlatform.getInstance().getScore() == 3;
			}
		}));
		u.load(); // what the save holds
		assertEquals(-3, u.baiduScore);
		long time = u.BaiduVsResults[0];
		assertTrue(time < best && time > 30000);
		h.waitMs(8000);
		h.tap(779, 444); // continue: the tournament's screen
		h.waitMs(2000);
		h.tap(769, 440); // start: pick a stage
		h.waitMs(2000);
		h.tap(426, 206); // the second stage
		assertTrue(until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return view() != null && view() != v;
			}
		}));
		assertEquals(1001, u.lastPlayedLevel);
	}

	/** Starts the app with a save past the first run, driving the given car, and starts the stage; returns once the cars set off. */
	private GameView3D race(int stage, int car) throws Exception {
		UserDataNew u = save(car);
		// Stage numbers from 1000 on are tournament races and are kept out of stageInfos.
		if (stage < 1000) {
			u.stageInfos[stage].score = 1; // played before: no story
			u.saveStageInfo(true, stage);
		}
		// Frames come back to back through the countdown, then 16 ms apart, about 60 a second,
		// once the cars set off.
		h.frameGap(0); // a quick countdown
		race(stage);
		assertTrue(until(30000, new Callable<Boolean>() {
			public Boolean call() {
				return view().isStatusRacing();
			}
		}));
		h.frameGap(16);
		return view();
	}

	/** Starts the app and, once the cover has loaded, sets the save as a player's past the first run (tutorials seen, a driver, a name, the car); returns it. */
	private UserDataNew save(int car) throws Exception {
		h.start();
		until(60000, new Callable<Boolean>() {
			public Boolean call() {
				return h.activity() instanceof CoverActivity && SharedResources.instance().isLoadFinish();
			}
		});
		UserDataNew u = UserDataNew.instance();
		for (int i = 0; i < u.guides.length; i++) {
			u.guides[i] = 1;
		}
		u.beshield = true;
		u.name = "Tester";
		u.carIndex = car;
		u.carInfos[car].unlocked = 1;
		u.driver_main_id = 0;
		u.roleInfos[0].unlocked = 1;
		u.saveGuide(false).saveTeachShield(false).saveUserName(false).saveCarIndex(false).saveCarInfo(false)
				.saveDiverMainID(false).saveRoleInfo(true);
		return u;
	}

	/** Goes from the cover to home, then starts GameActivity on the stage as HomeActivity does; returns its race view. */
	private GameView3D race(int stage) throws Exception {
		// At most 30 taps 500 ms apart, about 15 s.
		for (int i = 0; i < 30 && !(h.activity() instanceof HomeActivity); i++) {
			h.tap(427, 300);
			h.waitMs(500);
		}
		h.waitMs(500);
		UserDataNew.instance().lastPlayedLevel = stage;
		Activity home = h.activity();
		// Home is finished and CleanupActivity is sent on to GameActivity, as HomeActivity does.
		home.finish();
		home.startActivity(new Intent().setClass(home, CleanupActivity.class).putExtra("next_screen", "GameActivity")
				.putExtra("next_screen_param", (String) null));
		assertTrue(until(30000, new Callable<Boolean>() {
			public Boolean call() {
				// The UI is waited for too, because ui() dereferences it.
				return view() != null && view().getUI() != null;
			}
		}));
		return view();
	}

	private void end(final GameView3D v, long ms) throws Exception {
		assertTrue(until(ms, new Callable<Boolean>() {
			public Boolean call() {
				return v.isStatusRaceEnd();
			}
		}));
	}

	/** Plays the player for up to ms: steers back toward the middle of the road until the race ends. */
	private void drive(GameView3D v, long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !v.isStatusRaceEnd(); h.waitMs(10)) {
			float off = v.getPlayerCar().offset;
			// A dead band of ±1 around the middle, where no turn is held.
			int side = off > 1 ? 1 : off < -1 ? -1 : 0;
			// Touches are sent only when the wanted side changes, so a held turn stays one
			// unbroken gesture instead of a new down every 10 ms.
			if (side != held) {
				press(side);
			}
		}
		press(0);
	}

	private void home() throws Exception {
		assertTrue(until(10000, new Callable<Boolean>() {
			public Boolean call() {
				return h.activity() instanceof HomeActivity;
			}
		}));
	}

	/** Waits for the result screen's buttons after a race. */
	private void summary() throws Exception {
		assertTrue(until(15000, new Callable<Boolean>() {
			public Boolean call() {
				return ui().hasGamesummLayer();
			}
		}));
		// The layer appears before its buttons take taps.
		h.waitMs(5000);
	}

	/** Holds a finger on the left (-1) or right (1) turn button, or lifts it (0). */
	private void press(int side) {
		// Only one finger is ever down. The held one is lifted at its own button, with the down
		// time of its gesture, before another goes down.
		long t = SystemClock.uptimeMillis();
		if (held != 0) {
			// x 90 is the left turn button and x 760 the right, both at y 420.
			h.activity().dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, held < 0 ? 90 : 760, 420, 0));
		}
		if (side != 0) {
			down = t;
			h.activity().dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, side < 0 ? 90 : 760, 420, 0));
		}
		held = side;
	}

	private boolean until(long ms, Callable<Boolean> c) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; h.waitMs(20)) {
			if (c.call()) {
				return true;
			}
		}
		// One last check after the deadline, so a condition met during the final wait still
		// counts.
		return c.call();
	}

	private GameView3D view() {
		// Null outside GameActivity, for instance while CleanupActivity runs.
		return h.activity() instanceof GameActivity ? find(h.activity().getWindow().getDecorView(), GameView3D.class) : null;
	}

	private XGSGameUI ui() {
		return (XGSGameUI) find(h.activity().getWindow().getDecorView(), XUIView.class).getController().getCurGameState();
	}

	/**
	 * Depth first, the first match wins. Null when nothing matches.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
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
