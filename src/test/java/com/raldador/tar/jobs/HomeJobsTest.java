package com.raldador.tar.jobs;

import static com.raldador.tar.jobs.RaceRig.get;
import static com.raldador.tar.jobs.RaceRig.getStatic;
import static com.raldador.tar.jobs.RaceRig.setStatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mm.sms.purchasesdk.SMSPurchase;

import com.raldador.tar.app.CoverActivity;
import com.raldador.tar.app.GameActivity;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.components.CarView3D;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.start.Harness;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSHomeUI;

import a5game.motion.XMotion;
import a5game.motion.XMotionManager;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;

/**
 * The home hub's jobs, played from the game's start through the Harness. Each ends with a restart
 * of the app and checks that the save kept what the job changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
	private Harness h;

	/** A save past the first run: role 2 hired as the main driver, no tutorial or pop-up waiting. */
	private static void played(UserDataNew u) {
		for (int i = 0; i < u.guides.length; i++) {
			u.guides[i] = 1;
		}
		// Guides 4 and 6 take other values than the rest; roleCard needs guide 6 at 0 so it can
		// turn to 1.
		u.guides[4] = 2;
		u.guides[6] = 0;
		u.roleInfos[2].unlocked = 1;
		u.driver_main_id = 2;
		// Today's day number, so no daily reward is waiting.
		u.days = today();
	}

	@Before
	public void newProcess() {
		// Resets before every test, as restart() does between runs.
		RaceRig.newProcess();
	}

	@After
	public void stop() {
		// Billing goes back to unpaid so goldRace's paid answer does not carry into the next test.
		SMSPurchase.answerPaid(false);
		if (h != null) {
			h.stop();
		}
	}

	// ------------------------------------------------------------------ jobs

	/** The intro story and a role card, the first driver, then the pulsing stage-1 tile starts the race. */
	@Test
	public void firstRun() {
		UserDataNew u = home(null);
		// 1024 is the stage list, where the first run opens.
		assertEquals(1024, stateOf());
		assertEquals(42, (int) (Integer) get(get(level(), "storyLayer"), "id"));
		assertEquals(1, u.rolesCard);
		tapUntil(400, 200, () -> get(level(), "chooseLayer") != null); // story 42
		h.waitMs(800);
		tap(427, 310, () -> shown(get(get(level(), "chooseLayer"), "sureNode"))); // draw with the card
		tap(540, 296, () -> u.rolesCard == 0); // OK
		int role = u.driver_main_id;
		assertTrue(role >= 0);
		assertEquals(1, u.roleInfos[role].unlocked);
		assertEquals(1, u.guides[3]);
		tap(427, 420, () -> get(level(), "chooseLayer") == null); // use the driver
		tapUntil(400, 200, () -> get(level(), "teachBtn") != null); // story 43
		assertEquals(1, u.guides[2]);
		h.waitMs(500);
		tap(217, 265, () -> h.activity() instanceof GameActivity); // the stage-1 tile
		assertEquals(0, u.lastPlayedLevel);

		// After the first run the hub opens on main (256).
		UserDataNew after = restart();
		assertEquals(256, stateOf());
		assertEquals(0, after.rolesCard);
		assertEquals(role, after.driver_main_id);
		assertEquals(1, after.roleInfos[role].unlocked);
		assertEquals(1, after.guides[3]);
		assertEquals(1, after.guides[2]);
	}

	/** The main screen's buttons open their screens, Back walks the history to main and on to the cover; the pop-ups' order. */
	@Test
	public void homeScreensAndBack() {
		home(HomeJobsTest::played);
		assertEquals(256, stateOf());
		assertTrue(carShown());
		// the gift box has slid in, and its slide (run twice by the bar) is over
		assertNull(XMotionManager.sharedActionManager().getMotion(XMotion.XACTION_TAG_INVALID,
				(XMotionNode) get(get(ui(), "mainNav"), "libaoBtnXASprite0")));
		h.back(); // the quit notice, cancelled, shows again on the next screen
		tap(317, 297, () -> !quitShown());
		tapFor(769, 425, 1024); // GO
		h.back();
		assertTrue(waitFor(this::quitShown, 3000));
		tap(317, 297, () -> !quitShown());
		assertFalse(carShown());
		tapFor(60, 26, 256); // the stage list's Back
		tapFor(550, 250, 768); // the car
		assertTrue(carShown());
		assertTrue(UserDataNew.instance().bFirstTouchCar);
		tapFor(65, 25, 256); // the top bar's Back
		tapFor(40, 443, 512); // the drivers
		tapFor(200, 300, 513); // the main driver
		tapFor(65, 25, 512);
		tapFor(650, 300, 514); // the co-driver
		tapFor(65, 25, 512);
		tapFor(55, 25, 256);
		tap(45, 26, () -> h.activity() instanceof CoverActivity); // Back on main

		// a new day with an award to claim: the award list first, then the daily reward
		UserDataNew u = UserDataNew.instance();
		u.stageInfos[0].star = 3;
		// Three days back: a new day, so the daily reward waits behind the award list.
		u.days = today() - 3;
		u.saveStageInfo(false, 0).saveDays(true);
		u = restart();
		assertTrue(u.bFirstTouchCar);
		assertTrue(u.achiUnGetable());
		assertNotNull(get(ui(), "achiv"));
		assertNull(get(ui(), "dailyViewUI"));
		tap(704, 77, () -> get(ui(), "achiv") == null && get(ui(), "dailyViewUI") != null); // its exit
	}

	/** Page the stage tiles, a locked tile tells how to unlock it, an open one leads to the pre-race shop, then the race. */
	@Test
	public void pickStage() {
		UserDataNew u = home(s -> {
			played(s);
			s.setGold(1000);
		});
		tapFor(769, 425, 1024);
		assertEquals(0, page());
		tap(810, 240, () -> page() == 1); // the right page arrow
		h.waitMs(300);
		tap(40, 240, () -> page() == 0); // and back
		h.waitMs(300);
		tap(637, 265, () -> get(level(), "iconUnlockTips") != null); // stage 3 is locked: its unlock story
		tapUntil(400, 200, () -> (Integer) get(level(), "state") == 0);
		h.waitMs(300);
		tapFor(217, 265, 1536); // stage 1 is open
		assertEquals(0, u.lastPlayedLevel);
		// Gold 1000: a missile takes 500, nitro 300, leaving 200, which a 400 shield cannot pay.
		tap(237, 251, () -> u.getMissle() == 1); // a missile
		assertEquals(500, u.getGold());
		tap(237, 343, () -> u.getRacing() == 1); // nitro
		assertEquals(200, u.getGold());
		tap(237, 435, () -> get(ui(), "buyLayer") != null); // a shield costs 400: the coin shop
		assertEquals(0, u.getShield());
		assertEquals(200, u.getGold());
		h.waitMs(500);
		tap(632, 115, () -> get(ui(), "buyLayer") == null); // the shop's close
		tap(769, 440, () -> h.activity() instanceof GameActivity); // Start

		UserDataNew after = restart();
		assertEquals(200, after.getGold());
		assertEquals(1, after.getMissle());
		assertEquals(1, after.getRacing());
	}

	/** With no gold ticket the midnight countdown and the ticket offer (unpaid, then paid); a ticket is spent and the gold race starts. */
	@Test
	public void goldRace() {
		UserDataNew u = home(s -> {
			played(s);
			s.stageInfos[0].star = 3;
			s.progress = 1;
			s.goldTicketTime = System.currentTimeMillis();
			for (int i = 0; i < s.bAchieveID.length; i++) {
				s.bAchieveID[i] = true;
			}
		});
		assertEquals(0, u.goldTicketNum);
		tap(310, 40, () -> tickets() != null); // the gold race
		h.waitMs(500);
		// Shown as hh:mm:ss, parsed back to seconds.
		String left = get(get(tickets(), "time"), "text");
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		int shown = Integer.parseInt(left.substring(0, 2)) * 3600 + Integer.parseInt(left.substring(3, 5)) * 60
				+ Integer.parseInt(left.substring(6, 8));
		// Within 5 s of the real time left to midnight.
		assertEquals((midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000.0, shown, 5);
		tap(510, 335, () -> tickets() == null); // the ticket offer: billing answers unpaid
		assertEquals(0, u.goldTicketNum);
		SMSPurchase.answerPaid(true);
		h.waitMs(500);
		tap(310, 40, () -> tickets() != null);
		h.waitMs(500);
		tap(510, 335, () -> u.goldTicketNum == 4); // paid: four tickets
		tapUntil(400, 200, () -> get(ui(), "storyLayer") == null); // story 64
		h.waitMs(500);
		tap(310, 40, () -> h.activity() instanceof GameActivity);
		// Starting the gold race spent one of the four tickets.
		assertEquals(3, u.goldTicketNum);
		assertEquals(1, u.lastPlayedLevel);
		assertEquals(1, u.gotoGoldType);

		UserDataNew after = restart();
		assertEquals(3, after.goldTicketNum);
		assertEquals(3, after.stageInfos[1].star);
	}

	/** Page the cars with the 3D car following, buy one with gold, upgrade it, select another; short of gold opens the shop. */
	@Test
	public void garage() {
		UserDataNew u = home(s -> {
			played(s);
			CarInfo car = GameConfig.instance().carTypes.get(1);
			// Enough for the car, its first upgrade and 10 more, so both buys go through and 10
			// remains.
			s.setGold(car.cost + car.upgrade.get(1).attrib_cost + 10);
		});
		CarInfo car1 = GameConfig.instance().carTypes.get(1);
		tapFor(550, 250, 768);
		tap(449, 270, () -> carStage() == 1); // the next car
		assertEquals(1, carView().getCurSel());
		h.waitMs(300);
		tap(269, 405, () -> u.carInfos[1].unlocked == 1); // buy it
		assertEquals(1, u.carIndex);
		assertEquals(car1.upgrade.get(1).attrib_cost + 10, u.getGold());
		h.waitMs(300);
		tap(759, 390, () -> u.carInfos[1].level == 1); // upgrade it
		assertEquals(1, u.car_setupcount);
		assertEquals(10, u.getGold());
		tap(55, 270, () -> carStage() == 0); // back to the first car
		assertEquals(0, carView().getCurSel());
		h.waitMs(300);
		tap(269, 405, () -> u.carIndex == 0); // select it
		tap(449, 270, () -> carStage() == 1);
		h.waitMs(300);
		tap(449, 270, () -> carStage() == 2);
		h.waitMs(300);
		tap(269, 405, () -> get(ui(), "buyLayer") != null); // too dear: the coin shop
		assertEquals(0, u.carInfos[2].unlocked);

		UserDataNew after = restart();
		assertEquals(10, after.getGold());
		assertEquals(1, after.carInfos[1].unlocked);
		assertEquals(1, after.carInfos[1].level);
		assertEquals(1, after.car_setupcount);
		assertEquals(0, after.carIndex);
	}

	/** Choose the main driver and the co-driver (the same role swaps), strengthen one for gold; short of gold opens the shop. */
	@Test
	public void drivers() {
		UserDataNew u = home(s -> {
			played(s);
			s.roleInfos[5].unlocked = 1;
			s.driver_vice_id = 5;
			// One strengthen costs 40000 and leaves 10; the next level at 80000 is out of reach.
			s.setGold(40010);
		});
		tapFor(40, 443, 512);
		tapFor(200, 300, 513);
		tap(370, 286, () -> (Integer) get(get(ui(), "driverA"), "starIndex") == 1); // the next hired role: the co-driver
		h.waitMs(300);
		tap(264, 410, () -> u.driver_main_id == 5); // made main driver: the two swap
		assertEquals(2, u.driver_vice_id);
		h.waitMs(300);
		tap(596, 406, () -> u.roleInfos[5].level == 1); // strengthen
		assertEquals(1, u.people_setupcount);
		assertEquals(10, u.getGold());
		h.waitMs(300);
		tap(596, 406, () -> get(ui(), "buyLayer") != null); // the next level costs 80000: the coin shop
		assertEquals(1, u.roleInfos[5].level);
		h.waitMs(500);
		tap(632, 115, () -> get(ui(), "buyLayer") == null);
		tapFor(65, 25, 512);
		tapFor(650, 300, 514);
		tap(686, 276, () -> (Integer) get(get(ui(), "driverB"), "starIndex") == 1); // the main driver, in the co-driver's list
		h.waitMs(300);
		tap(588, 410, () -> u.driver_vice_id == 5);
		assertEquals(2, u.driver_main_id);

		UserDataNew after = restart();
		assertEquals(2, after.driver_main_id);
		assertEquals(5, after.driver_vice_id);
		assertEquals(1, after.roleInfos[5].level);
		assertEquals(1, after.people_setupcount);
		assertEquals(10, after.getGold());
	}

	/** A role card hires a role from the role list that pops up on main; the empty co-driver seat takes it, the daily reward follows. */
	@Test
	public void roleCard() {
		UserDataNew u = home(s -> {
			played(s);
			s.roleInfos[5].unlocked = 1;
			s.rolesCard = 1;
			// Three days back, so a daily reward waits behind the role list.
			s.days = today() - 3;
		});
		assertNotNull(get(ui(), "roleSelectLayer"));
		assertNull(get(ui(), "dailyViewUI"));
		h.waitMs(800);
		tap(576, 238, () -> (Integer) get(chooser(), "peopleID") == 5 && (Integer) get(chooser(), "state") == 0); // role 5, hired

		// Draw on a role already hired: the confirm node stays hidden.
		h.tap(427, 310);
		h.waitMs(300);
		assertFalse(shown(get(chooser(), "sureNode")));
		tap(276, 238, () -> (Integer) get(chooser(), "peopleID") == 4 && (Integer) get(chooser(), "state") == 0); // role 4
		tap(427, 310, () -> shown(get(chooser(), "sureNode"))); // draw
		tap(540, 296, () -> u.roleInfos[4].unlocked == 1); // OK
		assertEquals(0, u.rolesCard);
		assertEquals(4, u.driver_vice_id);
		// Leaving the chooser brings up the daily reward that the old day number set up.
		tap(427, 420, () -> get(ui(), "roleSelectLayer") == null && get(ui(), "dailyViewUI") != null);
		assertEquals(1, u.guides[6]);

		UserDataNew after = restart();
		assertEquals(1, after.roleInfos[4].unlocked);
		assertEquals(0, after.rolesCard);
		assertEquals(4, after.driver_vice_id);
		assertEquals(1, after.guides[6]);
		assertNull(get(ui(), "roleSelectLayer"));
	}

	// ------------------------------------------------------------------ help

	/** Starts the app, sets the save (when given) once the cover has loaded it, and taps into the home hub. */
	private UserDataNew home(Consumer<UserDataNew> save) {
		h = new Harness();
		h.start();
		// Waits for the cover to load the save; setting values before that would have them
		// replaced by the load.
		waitFor(() -> h.activity() instanceof CoverActivity && SharedResources.instance().isLoadFinish()
				&& (Boolean) getStatic(CoverActivity.class, "loadingFinished"), 30000);
		UserDataNew u = UserDataNew.instance();
		if (save != null) {
			save.accept(u);
			// Each call with false only stages; saveProgress(true) commits them all together.
			u.saveGuide(false).saveRoleInfo(false).saveDiverMainID(false).saveDiverViceID(false).saveRoleCard(false)
					.saveDays(false).saveGoldNum(false).saveStageInfo(false, 0).saveGoldTicketNum(false).saveGoldTicketTime(false);
			for (int i = 0; i < u.bAchieveID.length; i++) {
				u.savebAchieve(false, i);
			}
			u.saveProgress(true);
		}
		// Taps the cover until the home activity shows, at most 40 × 300 ms, about 12 s.
		for (int i = 0; i < 40 && !(h.activity() instanceof HomeActivity); i++) {
			if (h.activity() instanceof CoverActivity) {
				h.tap(427, 300);
			}
			h.waitMs(300);
		}
		assertTrue(waitFor(() -> stateOf() != 0, 10000));
		h.waitMs(1200);
		return UserDataNew.instance();
	}

	/** Ends the app and starts it again: only the save is left. */
	private UserDataNew restart() {
		h.stop();
		// the process is gone, and with it the messages it had queued
		MessageQueue q = Looper.getMainLooper().getQueue();
		Set<Handler> app = new HashSet<Handler>();
		// Read under the queue's lock, as the looper changes the message list under it.
		synchronized (q) {
			for (Message m = get(q, "mMessages"); m != null; m = get(m, "next")) {
				// Only the app's own handlers; the framework's keep their messages.
				if (m.getTarget() != null && m.getTarget().getClass().getName().startsWith("com.raldador")) {
					app.add(m.getTarget());
				}
			}
		}
		for (Handler handler : app) {
			// Removed after the walk, so the list is not changed while it is read.
			handler.removeCallbacksAndMessages(null);
		}
		newProcess();
		// home(null) leaves the save as the last run committed it.
		return home(null);
	}

	private XGSHomeUI ui() {
		if (!(h.activity() instanceof HomeActivity)) {
			return null;
		}
		XUIView v = get(h.activity(), "uiView");
		// null while the view or its controller is not yet made.
		return v == null || v.getController() == null ? null : (XGSHomeUI) v.getController().getCurGameState();
	}

	/** The home hub's sub-state (256 main, 512 drivers, 768 garage, 1024 stages, 1536 pre-race), 0 before it shows. */
	private int stateOf() {
		XGSHomeUI ui = ui();
		return ui == null ? 0 : (Integer) get(ui, "state");
	}

	private Object level() {
		return get(ui(), "level");
	}

	private int page() {
		return (Integer) get(level(), "m_page");
	}

	private Object tickets() {
		return get(get(ui(), "mainNav"), "ticketCDLayer");
	}

	private int carStage() {
		return (Integer) get(get(ui(), "garage"), "carStage");
	}

	private CarView3D carView() {
		return get(h.activity(), "carView");
	}

	private boolean carShown() {
		return (Boolean) get(carView(), "active");
	}

	private static boolean shown(Object node) {
		return ((XNode) node).getVisible();
	}

	private boolean quitShown() {
		XNode n = get(ui(), "quitGameNotice");
		// Needs a parent too: a visible notice taken off the screen does not count.
		return n != null && n.getVisible() && n.getParent() != null;
	}

	private Object chooser() {
		return get(ui(), "roleSelectLayer");
	}

	/** A tap, then up to 3 s for what it does. */
	private void tap(float x, float y, BooleanSupplier done) {
		h.tap(x, y);
		assertTrue("after a tap at " + x + "," + y, waitFor(done, 3000));
	}

	/** A tap that takes the home hub to the state. */
	private void tapFor(float x, float y, int state) {
		h.tap(x, y);
		// The message names the state actually reached, to tell which screen a wrong tap opened.
		assertTrue("state " + state + " after a tap at " + x + "," + y + ", on " + stateOf(), waitFor(() -> stateOf() == state, 3000));
		// A settle time before the next tap.
		h.waitMs(700);
	}

	/** Taps until the condition holds, as through a story. */
	private void tapUntil(float x, float y, BooleanSupplier done) {
		// At most 40 taps 250 ms apart, about 10 s.
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			h.tap(x, y);
			h.waitMs(250);
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			// The condition is checked before the clock, so one already true returns at once, even
			// with ms 0.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			h.waitMs(50);
		}
		return true;
	}

	private static long today() {
		// Whole days since the epoch in UTC (86 400 000 ms each), the unit of the save's days;
		// today() - 3 is three days ago.
		return System.currentTimeMillis() / 24 / 60 / 60 / 1000;
	}
}
