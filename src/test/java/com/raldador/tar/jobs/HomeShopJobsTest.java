package com.raldador.tar.jobs;

import static com.raldador.tar.jobs.RaceRig.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import a5game.motion.XNode;

import com.raldador.tar.app.CoverActivity;
import com.raldador.tar.app.GameActivity;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.start.Harness;
import com.raldador.tar.xui.core.XUIView;

import mm.sms.purchasesdk.SMSPurchase;

/**
 * The home hub's shop jobs played through the Harness from the game's start; each change is read
 * back from the save after the app is started again as a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShopJobsTest {
	private Harness h;

	/**
	 * Paid answers are a static switch on the billing SDK, so it is set back to unpaid here or the
	 * next test would start with purchases succeeding. h stays null if a test fails before cover()
	 * runs.
	 */
	@After
	public void tearDown() {
		SMSPurchase.answerPaid(false);
		if (h != null) {
			h.stop();
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void treasureDrawCreditsItsPrizesAndSavesThem() {
		UserDataNew u = played(50000);
		// Two single draws are already made, so the single draw below is the third, which pays a
		// fixed 20000.
		u.indianaOneNum = 2;
		u.saveIndianaOneNum(true);
		enterHome();
		h.tap(225, 35);
		h.waitMs(1000);
		assertTrue(shown("indianaLayer"));

		int[] before = stock(u);
		h.tap(257, 348); // free
		h.waitMs(3000);
		// The free draw stamps indianaTime and counts once in indianaFreeNum. Exactly one prize
		// card must show in the stock change.
		assertTrue(u.indianaTime > 0);
		assertEquals(1, u.indianaFreeNum);
		int[] won = minus(stock(u), before);
		assertTrue(Arrays.toString(won), isPrize(won));

		h.tap(427, 336); // continue
		h.waitMs(800);
		int gold = u.getGold();
		h.tap(427, 365); // one draw: the third single draw gives a fixed 20000
		h.waitMs(3000);
		// One draw costs 7000, so the balance moves by -7000 + 20000 = +13000.
		assertEquals(gold - 7000 + 20000, u.getGold());

		h.tap(427, 336);
		h.waitMs(800);
		gold = u.getGold();
		h.tap(597, 365); // four draws
		h.waitMs(3500);
		assertEquals(1, u.indianaFourNum);
		// Four draws cost at most 26800 before prizes. Prizes may add gold, so only a lower bound
		// holds.
		assertTrue(u.getGold() >= gold - 26800);
		int[] kept = stock(u);
		long time = u.indianaTime;

		// Every counter is read again from the save loaded by a new process, not from the live
		// object.
		UserDataNew s = restart();
		assertEquals(Arrays.toString(kept), Arrays.toString(stock(s)));
		assertEquals(time, s.indianaTime);
		assertEquals(1, s.indianaFreeNum);
		assertEquals(3, s.indianaOneNum);
		assertEquals(1, s.indianaFourNum);
	}

	@Test
	public void pastFortyDrawsAPaidDrawGivesOneLockedCar() {
		UserDataNew u = played(50000);
		// Past forty single draws, a paid draw unlocks one more car instead of a stock prize.
		u.indianaOneNum = 41;
		u.indiana_guides[0] = 1;
		u.saveIndianaOneNum(false).saveIndianaGuide(true);
		enterHome();
		h.tap(225, 35);
		h.waitMs(1000);
		int cars = cars(u);
		h.tap(427, 365); // one draw
		h.waitMs(3000);
		assertEquals(cars + 1, cars(u));
	}

	@Test
	public void achievementShowsItsProgressAndItsGoldIsClaimedOnce() {
		UserDataNew u = played(0);
		u.matchcount = 10; // "finish 10 races", 3000 gold
		u.saveMatchCount(true);
		enterHome();
		assertTrue(shown("achiv")); // the automatic pop-up on the main screen
		h.tap(655, 168);
		h.waitMs(1000);
		assertEquals(3000, u.getGold());
		assertTrue(u.bAchieveID[4]);

		UserDataNew s = restart();
		assertEquals(3000, s.getGold());
		assertTrue(s.bAchieveID[4]);
		// The claimed flag is saved, so nothing is left to claim after the restart.
		assertFalse(s.achiUnGetable());
	}

	@Test
	public void dailyRewardGivesTheNextDayOfTheCycle() {
		UserDataNew u = played(0);
		// A last login yesterday keeps the streak: loginDays goes from 2 to 3 and the payout is
		// day 4's 8000 gold.
		u.days = today() - 1;
		u.loginDays = 2;
		u.saveDays(false).saveLoginDays(true);
		enterHome();
		assertTrue(shown("dailyViewUI"));
		h.tap(427, 377);
		h.waitMs(3000); // the reward note closes by itself after 2 s
		assertEquals(8000, u.getGold()); // day 4 of 7
		assertFalse(shown("dailyViewUI"));

		UserDataNew s = restart();
		assertEquals(8000, s.getGold());
		assertEquals(3, s.loginDays);
		assertEquals(today(), s.days);
		enterHome();
		assertFalse(shown("dailyViewUI")); // nothing more today
	}

	@Test
	public void missedDayRestartsTheDailyCycle() {
		UserDataNew u = played(0);
		// Two days back breaks the streak: loginDays starts again at 0 and the payout is day 1's
		// 1200.
		u.days = today() - 2;
		u.loginDays = 5;
		u.saveDays(false).saveLoginDays(true);
		enterHome();
		h.tap(427, 377);
		h.waitMs(1000);
		assertEquals(1200, u.getGold()); // day 1 again
		assertEquals(0, u.loginDays);
	}

	@Test
	public void unpaidPurchasesReachPayAndGrantNothing() {
		UserDataNew u = played(1000);
		enterHome();
		int[] before = stock(u);

		// Each order returns the pay index that reached billing. With answerPaid left false, none
		// of them may grant anything, and the stock is checked at the end.
		assertEquals(9, order(578, 28, 427, 420)); // VIP, then buy
		assertEquals(0, u.getVipLevel());
		h.tap(733, 50);
		h.waitMs(800);

		assertEquals(7, order(754, 180, 624, 360)); // car-29 box, then buy
		assertEquals(0, u.carInfos[u.carInfos.length - 1].unlocked);
		h.tap(717, 90);
		h.waitMs(800);

		// With 1000 gold the gift bag cannot be bought directly, so the offer goes to pack 4
		// (index 5) first.
		assertEquals(5, order(754, 90, 660, 415)); // gift bag short of gold: pack 4 first
		assertEquals(0, u.carInfos[6].unlocked);
		h.tap(726, 60);
		h.waitMs(800);

		h.tap(643, 440); // the tournament screen has the top bar with the shop
		h.waitMs(1000);
		assertEquals(1, order(778, 20, 315, 150)); // coin shop, first pack
		h.tap(427, 410); // its exit
		h.waitMs(800);

		h.tap(60, 25); // back to the main screen
		h.waitMs(1000);
		h.tap(40, 443);
		h.waitMs(1000);
		assertEquals(0, order(427, 455, 641, 389)); // all-star pack
		assertEquals(0, u.roleInfos[0].unlocked);

		assertEquals(Arrays.toString(before), Arrays.toString(stock(u)));
	}

	@Test
	public void paidPurchasesGrantWhatTheirSuccessGives() {
		UserDataNew u = played(1000);
		enterHome();
		// From here on every order is answered as paid, so each grant appears once its ending
		// story is tapped through.
		SMSPurchase.answerPaid(true);

		assertEquals(9, order(578, 28, 427, 420)); // VIP: the level, and today's VIP gift
		endStory();
		assertEquals(1, u.getVipLevel());
		assertEquals(1000 + 5000, u.getGold());
		assertEquals(1, u.goldTicketNum);

		assertEquals(7, order(754, 180, 624, 360)); // car 29: the last car, selected
		endStory();
		int last = u.carInfos.length - 1;
		assertEquals(1, u.carInfos[last].unlocked);
		assertEquals(last, u.carIndex);

		h.tap(40, 443);
		h.waitMs(1000);
		assertEquals(0, order(427, 455, 641, 389)); // all stars
		endStory();
		for (UserDataNew.UnlockRecord r : u.roleInfos) {
			assertEquals(1, r.unlocked);
		}

		h.tap(60, 25);
		h.waitMs(1000);
		assertTrue(shown("achiv")); // three drivers now: an achievement to claim
		// Dismisses the achievement pop-up before going on to the tournament screen.
		h.tap(700, 75);
		h.waitMs(800);
		h.tap(643, 440);
		h.waitMs(1000);
		assertEquals(1, order(778, 20, 315, 150)); // 20000 gold
		endStory();
		assertEquals(1000 + 5000 + 20000, u.getGold());

		h.tap(60, 25);
		h.waitMs(1000);
		h.tap(700, 75); // the achievement pop-up again
		h.waitMs(800);
		assertEquals(5, order(754, 90, 660, 415)); // gift bag: pack 4, then car 6 and its bonus
		endStory();
		assertEquals(1, u.carInfos[6].unlocked);
		assertEquals(6, u.carIndex);
		// The player holds 26000 before the gift bag. Pack 4 adds 500000, and car 6's bonus and
		// price cancel, giving the 526000 the restart checks.
		assertEquals(26000 + 500000 + 60000 - 60000, u.getGold());
		assertEquals(5 + 20, u.getMissle());

		UserDataNew s = restart();
		assertEquals(1, s.getVipLevel());
		assertEquals(526000, s.getGold());
		assertEquals(Arrays.toString(stock(u)), Arrays.toString(stock(s)));
		assertEquals(1, s.carInfos[last].unlocked);
		assertEquals(1, s.carInfos[6].unlocked);
		assertEquals(6, s.carIndex);
		assertEquals(1, s.roleInfos[s.roleInfos.length - 1].unlocked);
		assertEquals(1, s.goldTicketNum);
	}

	@Test
	public void nicknameIsSavedAndTheLocalRankingShows() {
		UserDataNew u = played(0);
		enterHome();
		h.tap(769, 425); // GO: the stage screen has the rank button
		h.waitMs(2000);
		h.tap(803, 27);
		h.waitMs(1000);
		assertTrue(shown("inputLayer"));
		h.tap(335, 345); // random name
		h.waitMs(300);
		assertTrue(u.name.length() > 0);

		nameField().setText("");
		h.waitMs(200);
		// An empty name must be refused with the toast below, and the input layer must stay open.
		h.tap(529, 345); // OK with no name
		h.waitMs(500);
		assertEquals("请先输入昵称或使用随机取名", ShadowToast.getTextOfLatestToast());
		assertTrue(shown("inputLayer"));

		h.type("车神");
		h.tap(529, 345);
		h.waitMs(1000);
		assertTrue(shown("rank"));
		// The entered name shows on the player's own row of the local ranking.
		assertEquals("车神", u.rankOtherInfos.get(u.rankIndex).name);
		h.tap(427, 413); // close
		h.waitMs(500);
		assertFalse(shown("rank"));

		assertEquals("车神", restart().name);
	}

	@Test
	public void tournamentSideBuysItemsAndStartsAPickedStage() {
		UserDataNew u = played(50000);
		enterHome();
		h.tap(643, 440); // 争霸赛
		h.waitMs(2000);
		assertTrue(shown("vsMain"));
		h.tap(237, 251); // one missile for gold
		h.waitMs(500);
		assertEquals(1, u.getMissle());
		assertEquals(50000 - 500, u.getGold());

		UserDataNew s = restart();
		assertEquals(1, s.getMissle());
		assertEquals(49500, s.getGold());
		enterHome();
		h.tap(643, 440);
		h.waitMs(2000);
		h.tap(769, 440); // start: the five stages
		h.waitMs(2000);
		assertTrue(shown("vsSelect"));
		h.tap(426, 376); // the fifth
		// Waits up to 30 × 200 ms = 6 s for the race to open.
		for (int i = 0; i < 30 && !(h.activity() instanceof GameActivity); i++) {
			h.waitMs(200);
		}
		assertEquals(1004, s.lastPlayedLevel);
		assertTrue(h.activity() instanceof GameActivity);
	}

	// ------------------------------------------------------------------ the way there

	/**
	 * Starts the app as a new process and waits on the cover until its loading is over. The JVM
	 * keeps the app's statics between starts, so those a process start sets are put back first.
	 */
	private UserDataNew cover() {
		RaceRig.newProcess();
		h = new Harness();
		h.start();
		// Waits up to 200 × 100 ms = 20 s. The cast runs only once the activity is the cover,
		// because && stops at the instanceof check.
		for (int i = 0; i < 200 && !(h.activity() instanceof CoverActivity && (Boolean) get(h.activity(), "loadingFinished")); i++) {
			h.waitMs(100);
		}
		return UserDataNew.instance();
	}

	/** A save past the first run and its tutorials, with the day's login reward taken. */
	private UserDataNew played(int gold) {
		UserDataNew u = cover();
		Arrays.fill(u.guides, 1);
		u.guides[4] = 2;
		u.guides[6] = 0;
		u.progress = 1;
		// The login day is set to today so the daily reward pop-up stays away unless a test moves
		// it back.
		u.days = today();
		u.setGold(gold);
		u.saveGuide(false).saveProgress(false).saveDays(false).saveGoldNum(true);
		return u;
	}

	private void enterHome() {
		// Taps the screen centre once a second, up to 30 times, until the home hub opens. The
		// extra second lets it settle before the check.
		for (int i = 0; i < 30 && !(h.activity() instanceof HomeActivity); i++) {
			h.tap(427, 300);
			h.waitMs(1000);
		}
		h.waitMs(1000);
		assertTrue(h.activity() instanceof HomeActivity);
	}

	/** Ends the app and starts it again; the save it loads. */
	private UserDataNew restart() {
		h.stop();
		return cover();
	}

	private static long today() {
		// Whole days since the epoch in UTC, the unit stored in days. For example, 1.5 days of
		// milliseconds gives 1.
		return System.currentTimeMillis() / 86400000L;
	}

	/** Opens an offer, taps its buy button; the pay index that reached the billing SDK, or -1. */
	private int order(float openX, float openY, float buyX, float buyY) {
		Object mm = get(RaldadorPay.getInstance(), "pay");
		set(mm, "feeIndex", -1);
		h.tap(openX, openY);
		h.waitMs(1000);
		h.tap(buyX, buyY);
		h.waitMs(1000);
		return (Integer) get(mm, "feeIndex");
	}

	/** Taps through the story a purchase ends with. */
	private void endStory() {
		// At most five taps. A story still shown after that fails the check.
		for (int i = 0; i < 5 && shown("storyLayer"); i++) {
			h.tap(427, 240);
			h.waitMs(800);
		}
		assertFalse(shown("storyLayer"));
	}

	/** Whether the home state's layer in the named field exists and shows. */
	private boolean shown(String field) {
		XUIView view = (XUIView) get(h.activity(), "uiView");
		XNode n = (XNode) get(view.getController().getCurGameState(), field);
		// A node taken off its parent can still be flagged visible, so only an attached node
		// counts as shown.
		return n != null && n.getVisible() && n.getParent() != null;
	}

	private static int cars(UserDataNew u) {
		int n = 0;
		for (int i = 0; i < u.carInfos.length; i++) {
			// The flags are summed, so this counts unlocked cars only while each flag is 0 or 1.
			n += u.carInfos[i].unlocked;
		}
		return n;
	}

	/** Gold, missiles, nitro and shields. */
	private static int[] stock(UserDataNew u) {
		return new int[] { u.getGold(), u.getMissle(), u.getRacing(), u.getShield() };
	}

	private static int[] minus(int[] a, int[] b) {
		int[] d = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			d[i] = a[i] - b[i];
		}
		return d;
	}

	/** One prize card of the treasure table: 5000 or 20000 gold, 3 or 10 missiles, 3 or 10 nitro. */
	private static boolean isPrize(int[] won) {
		// Exactly one stock must change, by one of these amounts. The string form compares the
		// whole change at once.
		String w = Arrays.toString(won);
		for (String p : new String[] { "[5000, 0, 0, 0]", "[20000, 0, 0, 0]", "[0, 3, 0, 0]", "[0, 10, 0, 0]",
				"[0, 0, 3, 0]", "[0, 0, 10, 0]" }) {
			if (p.equals(w)) {
				return true;
			}
		}
		return false;
	}

	private EditText nameField() {
		EditText e = find(h.activity().getWindow().getDecorView());
		assertNotNull(e);
		return e;
	}

	private static EditText find(View v) {
		// Searches depth-first. The first EditText found in the window is taken as the name field.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = find(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private static Field field(Class<?> c, String name) {
		// getDeclaredField sees only one class's own fields, so the search climbs through the
		// superclasses. If no class has the field, it throws with the field's name.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static void set(Object o, String name, Object value) {
		try {
			field(o.getClass(), name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
