package com.raldador.tar.jobs;

import static com.raldador.tar.jobs.RaceRig.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.raldador.tar.components.CarInGame;
import com.raldador.tar.components.GameView3D;
import com.raldador.tar.components.PowerItemEvent;
import com.raldador.tar.components.SAnimComponent;
import com.raldador.tar.components.SAnimSprite;
import com.raldador.tar.data.BlitData;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.UI;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.effects.PlaneAnimEffect;
import com.raldador.tar.start.Harness;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * The jobs of a normal race, from the game's start through the harness.
 * Screen taps use the HUD's hit areas: left/right turn (90,400)/(770,400), missile (110,270),
 * nitro (790,290), shield (232,302), camera (787,30), control mode (720,30).
 */
@RunWith(Harness.FreshProcess.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceJobsTest {
	private final RaceRig r = new RaceRig();

	@After
	public void stop() {
		r.h.stop();
	}

	/** A save that has played stage 0 before (no story), with the given main driver and props. */
	private GameView3D raceStage0(int driver, int nitro, int missiles, int shields, int gold) {
		UserDataNew u = r.cover();
		// The driver is unlocked before being made the main driver.
		u.roleInfos[driver].unlocked = 1;
		u.driver_main_id = driver;
		// A score on stage 0 marks it played, which keeps the first-play story out of the race.
		u.stageInfos[0].score = 1;
		u.addRacing(nitro);
		u.addMissle(missiles);
		u.addShield(shields);
		u.setGold(gold);
		GameView3D v = r.race(0);
		assertTrue(r.racing());
		return v;
	}

	/** Loading, the first-play story holding the race, then 3-2-1-GO with the level target, and the cars set off. */
	@Test
	public void raceStartsWithStoryCountdownAndTarget() {
		r.cover();
		GameView3D v = r.race(0);
		// Once the story shows, a null loadplus means loading is over.
		assertTrue(r.waitFor(() -> get(r.menus(), "storyLayer") != null, 10000));
		assertNull(get(r.menus(), "loadplus"));
		assertEquals(4, v.cars.size());
		r.h.waitMs(1000);
		// The story holds the race paused, not yet racing.
		assertTrue(v.isPaused());
		assertFalse(v.isStatusRacing());

		r.h.tap(789, 32); // the story's skip button
		List<Integer> counts = new ArrayList<Integer>();
		boolean[] target = { false };
		assertTrue(r.waitFor(() -> {
			SAnimSprite s = get(v.getUI(), "spStartCountDown");
			// Matches the countdown sprite's source rectangle against blits 403 down to 400. A
			// frame is added only when it differs from the last one recorded, so each number
			// appears once.
			for (int n = 403; n >= 400; n--) {
				BlitData b = UI.getBlit(n);
				if (s.isVisible() && (Integer) get(s, "srcX") == b.srcX && (Integer) get(s, "srcY") == b.srcY
						&& (counts.isEmpty() || counts.get(counts.size() - 1) != n)) {
					counts.add(n);
				}
			}
			// Because of |=, the target panel needs to show in only one frame before racing
			// starts.
			target[0] |= ((SAnimComponent) get(v.getUI(), "targetPanel")).isVisible();
			return v.isStatusRacing();
		}, 10000));
		assertNull(get(r.menus(), "storyLayer"));
		r.h.waitMs(500);
		assertEquals("3, 2, 1, GO", "[403, 402, 401, 400]", counts.toString());
		assertTrue(target[0]);
		for (CarInGame c : v.cars) {
			// Every car, rivals included, has set off.
			assertTrue(c.speed > 0 && c.distance > 0);
		}
	}

	/** Touch steering both ways and a drift on a long press, then tilt steering after switching the control mode in the race. */
	@Test
	public void touchAndTiltSteering() {
		GameView3D v = raceStage0(0, 0, 0, 0, 0);
		CarInGame p = v.player;
		r.down(90, 400); // left: the car turns, and drifts once held
		// A positive theta is a left turn and a negative one a right turn, for touch and tilt
		// alike.
		assertTrue(r.waitFor(() -> (Float) get(p, "theta") > 0.1f, 2000));
		assertTrue(r.waitFor(() -> p.is_drifting, 3000));
		r.up(90, 400);
		// Releasing the touch ends the drift at once.
		assertFalse(p.is_drifting);
		r.down(770, 400); // right
		assertTrue(r.waitFor(() -> (Float) get(p, "theta") < -0.1f, 3000));
		r.up(770, 400);

		r.h.tap(720, 30); // control mode: the notice pauses the race
		assertTrue(r.waitFor(() -> v.isPaused(), 2000));
		r.h.tap(522, 297); // OK
		assertTrue(r.waitFor(() -> !v.isPaused(), 2000));
		assertEquals(GameSettings.CONTROL_SENSOR, GameSettings.instance().getControlMode());
		r.h.tilt(0, -3, 9);
		assertTrue(r.waitFor(() -> (Float) get(p, "theta") > 0.1f, 3000));
		r.h.tilt(0, 3, 9);
		assertTrue(r.waitFor(() -> (Float) get(p, "theta") < -0.1f, 3000));
	}

	/** The camera button switches between the chase view and the in-car view. */
	@Test
	public void cameraChaseAndInCar() {
		GameView3D v = raceStage0(0, 0, 0, 0, 0);
		r.h.waitMs(500);
		float chase = camDistance(v);
		r.h.tap(787, 30);
		assertEquals(GameSettings.VIEW_DRIVER, GameSettings.instance().getViewMode());
		r.h.waitMs(500);
		float inCar = camDistance(v);
		r.h.tap(787, 30);
		assertEquals(GameSettings.VIEW_CAR_FOLLOW, GameSettings.instance().getViewMode());
		r.h.waitMs(500);
		// The in-car view sits nearer the car than the chase view, and switching back moves the
		// camera away again.
		assertTrue(inCar < chase);
		assertTrue(camDistance(v) > inCar);
	}

	private static float camDistance(GameView3D v) {
		SimpleVector c = v.getWorld().getCamera().getPosition();
		return c.distance(v.player.getTransformedCenter());
	}

	/**
	 * Nitro and missiles from stock with their cooldowns; with none left the race pauses and the dialog sells them for gold.
	 * Driver 3 has driver 0's top speed and no bomb_unchanged (role_upgrade_data), so every missile comes from stock.
	 */
	@Test
	public void nitroAndMissilesWithCooldownsAndPurchase() {
		GameView3D v = raceStage0(3, 2, 2, 0, 6000);
		UserDataNew u = UserDataNew.instance();
		r.h.tap(790, 290);
		// With two nitro in stock, the first tap uses one and the tap during the cooldown uses
		// none.
		assertEquals(1, u.getRacing());
		assertTrue(v.player.isGasReleasing());
		r.h.tap(790, 290); // cooling down for 7 s
		assertEquals(1, u.getRacing());

		r.h.tap(110, 270);
		assertEquals(1, u.getMissle());
		r.h.tap(110, 270); // cooling down for 3 s
		assertEquals(1, u.getMissle());
		// A negative missleStartTime means the missile cooldown is over.
		assertTrue(r.waitFor(() -> v.getUI().missleStartTime < 0, 6000));
		r.h.tap(110, 270);
		assertEquals(0, u.getMissle());
		assertTrue(r.waitFor(() -> v.getUI().missleStartTime < 0, 6000));

		r.h.tap(110, 270); // none in stock: the race pauses for the purchase dialog
		assertTrue(r.waitFor(() -> v.isPaused() && get(r.menus(), "buyProp") != null, 2000));
		r.h.waitMs(300);
		r.h.tap(522, 316); // buy: 10 missiles for 5000 gold, one fired at once
		assertTrue(r.waitFor(() -> !v.isPaused(), 2000));
		assertNull(get(r.menus(), "buyProp"));
		// Gold is 6000 - 5000 = 1000, and 10 bought less the one fired at once leaves 9 missiles.
		assertEquals(1000, u.getGold());
		assertEquals(9, u.getMissle());
		assertTrue(v.getUI().missleStartTime > 0);
	}

	/** The first incoming missile brings the shield tutorial with a free shield; the shield takes the hit. */
	@Test
	public void shieldTutorialAndShieldAgainstMissile() {
		UserDataNew u = r.cover();
		u.stageInfos[0].score = 1;
		u.beshield = false;
		GameView3D v = r.race(0);
		assertTrue(r.racing());
		r.h.frameGap(4);
		assertTrue(r.waitFor(() -> get(r.menus(), "teach_node") != null, 30000));
		r.h.frameGap(16);
		assertTrue(v.isPaused());
		// The tutorial gives one free shield.
		assertEquals(1, u.getShield());
		r.h.waitMs(1100);
		r.h.tap(232, 302);
		assertFalse(v.isPaused());
		// The shield tap resumes the race and spends the free shield.
		assertEquals(0, u.getShield());
		assertTrue(v.player.isShieldEnabled());
		// the forced hit is taken by the shield: the car keeps its speed
		assertTrue(r.waitFor(() -> !v.player.isShieldEnabled(), 5000));
		// A car that kept its speed was not stopped by the hit.
		assertTrue(v.player.speed > 0.02f);
	}

	/**
	 * Gold, a speed pad, the magnet box, a bump into the car ahead and the fence in the bend;
	 * past the bend the magnet pulls in the gold line at 650 m from beside the fence; then a drift boost.
	 */
	@Test
	public void pickupsBoostsAndCollisions() {
		GameView3D v = raceStage0(0, 0, 0, 0, 0);
		CarInGame p = v.player;
		PowerItemEvent boost = get(p, "eventAcc");
		PlaneAnimEffect spark = get(v.getRoadEffectManager(), "sparkLeft");
		boolean[] seen = new boolean[4];
		int[] gold = { -1, 0 };
		r.h.frameGap(2);
		assertTrue(r.waitFor(() -> {
			// The flags are ORed frame by frame, so each event only needs to happen once on the
			// way to 700 m.
			seen[0] |= (Boolean) get(p, "hit_sound_play");
			seen[1] |= boost.getLeftTime() > 0 && p.distance > 250 && p.distance < 300; // the pad at 250
			seen[2] |= p.isMagnetEnabled(); // a box
			seen[3] |= spark.isPlaying();
			// The gold count at 615 m is taken once, and gold[1] follows it to 700 m. The
			// difference is what the magnet pulled in past the bend.
			if (p.distance > 615 && gold[0] < 0) {
				gold[0] = get(v, "eatGoldScore");
			}
			gold[1] = get(v, "eatGoldScore");
			return p.distance > 700;
		}, 30000));
		r.h.frameGap(16);
		assertEquals("bump, pad, magnet, fence", "[true, true, true, true]", Arrays.toString(seen));
		assertTrue(gold[0] >= 5); // the five at 150 m
		// An offset below -4 puts the car beside the fence, and at least five more coins must
		// arrive from there.
		assertTrue(p.offset < -4 && gold[1] >= gold[0] + 5);
		r.down(90, 400);
		// A drift longer than 70 must end in a boost.
		assertTrue(r.waitFor(() -> (Float) get(v, "drift_length") > 70, 5000));
		r.up(90, 400);
		assertTrue(r.waitFor(() -> (Boolean) get(v, "is_under_acc_state") && boost.getLeftTime() > 0, 5000));
	}

	/** Four laps with their signs; a won race (nitro at every cooldown) gives 3 stars and the 3-star gold; the record is saved. */
	@Test
	public void wonNormalRaceGivesThreeStarsGoldAndSavesTheRecord() {
		GameView3D v = raceStage0(0, 40, 0, 0, 0);
		UserDataNew u = UserDataNew.instance();
		assertEquals(4, v.total_round);
		boolean[] signs = new boolean[3];
		r.h.frameGap(1);
		// Taps nitro each time its cooldown ends, until the race ends. A timed-out wait also ends
		// the loop, and the checks below then fail.
		while (!v.isStatusRaceEnd() && r.waitFor(() -> {
			signs[0] |= v.player.round == 0 && ((List<Object3D>) get(v, "lap_2")).get(0).getVisibility();
			signs[1] |= v.player.round == 1 && ((List<Object3D>) get(v, "lap_3")).get(0).getVisibility();
			signs[2] |= v.player.round == 3 && ((List<Object3D>) get(v, "lap_finish")).get(0).getVisibility();
			return v.getUI().gasStartTime < 0 || v.isStatusRaceEnd();
		}, 30000)) {
			r.h.tap(790, 290);
		}
		assertEquals("lap 2, lap 3, finish", "[true, true, true]", Arrays.toString(signs));
		// Four laps cover at least 6000 m.
		assertTrue(v.player.distance >= 6000);
		assertEquals(1, v.player.rank);
		checkEndRules(v, u, "KSubStatusWin", 3, 1250);
		assertEquals(1, u.progress);
	}

	/**
	 * A race finished behind the leader is lost, with 4 - rank stars (none from 4th) and their smaller bonus.
	 * Without nitro the player mostly ends behind, but the rivals' speed draws decide the rank, so a first place is checked as a win.
	 */
	@Test
	public void lostNormalRaceGivesFewerStars() {
		GameView3D v = raceStage0(0, 0, 0, 0, 0);
		UserDataNew u = UserDataNew.instance();
		r.h.frameGap(1);
		assertTrue(r.waitFor(() -> v.isStatusRaceEnd(), 120000));
		// Rank 1 gives 3 stars, rank 2 gives 2, rank 3 gives 1 and rank 4 gives 0. The bonus is
		// picked by stars, from 850 for none up to 1250 for three.
		int stars = Math.max(0, 4 - v.player.rank);
		checkEndRules(v, u, stars < 3 ? "KSubStatusFail" : "KSubStatusWin", stars, new int[] { 850, 950, 1100, 1250 }[stars]);
		// Progress moves to 1 only on a win.
		assertEquals(stars < 3 ? 0 : 1, u.progress);
	}

	/** The race ended as won or failed, with the stars, the picked gold plus the stars' bonus, and the best time, all saved. */
	private void checkEndRules(GameView3D v, UserDataNew u, String result, int stars, int bonus) {
		int picked = (Integer) get(v, "eatGoldScore");
		// The result sub-status is the low byte of status.
		assertEquals((int) get(v, result), (Integer) get(v, "status") & 0xFF);
		assertTrue(r.waitFor(() -> get(r.h.activity(), "diamsg") != null, 10000));
		assertEquals(stars, u.stageInfos[0].star);
		// The save starts at 0 gold, so the balance equals the award. Picked gold times the
		// driver's bonus times 1.5 is truncated, the star bonus is added, then the save's
		// percentage applies. For example, 10 picked with no bonuses and 3 stars gives 15 + 1250 =
		// 1265.
		int gold = (int) (((int) (picked * (1 + v.player.carType.role.gold_addition) * 1.5f) + bonus) * (1 + u.goldaddition / 100f));
		assertEquals(gold, u.getGold());
		int time = u.stageInfos[0].time;
		// Race times are in milliseconds, between one and four minutes.
		assertTrue(time > 60000 && time < 240000);
		// Reloading from the save proves the stars, time and gold were written, not only held in
		// memory.
		u.load(); // what the save holds
		assertEquals(stars, u.stageInfos[0].star);
		assertEquals(time, u.stageInfos[0].time);
		assertEquals(gold, u.getGold());
	}
}
