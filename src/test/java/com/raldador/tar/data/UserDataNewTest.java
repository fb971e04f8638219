/*
 * Exercises the player save: values written through chained save calls, the bounded prop counters
 * and the local and server-fed ranking. Each test starts from a fresh load in a real activity
 * context, and reloaded builds a second instance from storage, so a check sees only what was
 * committed.
 */
package com.raldador.tar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import a5game.common.XTool;

import com.raldador.tar.service.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDataNewTest {
	private UserDataNew udn;

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XTool.init(a, null);
		Utils.setAppContext(a.getApplicationContext());
		udn = new UserDataNew();
		// With nothing stored yet the defaults show, such as car 0 unlocked and no main driver
		// (-1).
		udn.load();
	}

	/**
	 * A separate instance read back from storage, so values held only in udn are not seen.
	 */
	private UserDataNew reloaded() {
		UserDataNew fresh = new UserDataNew();
		fresh.load();
		return fresh;
	}

	@Test
	public void savedValuesComeBackAndAChainCommitsOnItsLastTrue() {
		assertEquals(1, udn.carInfos[0].unlocked);
		assertEquals(-1, udn.driver_main_id);

		udn.setGold(1200);
		udn.name = "车神";
		udn.guides[1] = 1;
		udn.stageInfos[2].star = 3;
		udn.carInfos[6].unlocked = 1;
		udn.roleInfos[4].level = 2;
		// Each save call returns the instance so the calls chain; with false the value is not
		// committed yet, which is why the reload still sees 0 gold.
		udn.saveGoldNum(false).saveUserName(false).saveGuide(false).saveStageInfo(false, 2).saveCarInfo(false)
				.saveRoleInfo(false, 4);
		assertEquals(0, reloaded().getGold());

		// A single call with true commits everything staged before it, not only the car index.
		udn.saveCarIndex(true);
		UserDataNew fresh = reloaded();
		assertEquals(1200, fresh.getGold());
		assertEquals("车神", fresh.name);
		assertEquals(1, fresh.guides[1]);
		assertEquals(3, fresh.stageInfos[2].star);
		assertEquals(1, fresh.carInfos[6].unlocked);
		assertEquals(2, fresh.roleInfos[4].level);
	}

	@Test
	public void goldAddsASignedAmountAndPropsStayWithinTheirBounds() {
		udn.setGold(500);
		// setGold adds its argument rather than storing it: 500 then -200 leaves 300.
		udn.setGold(-200);
		assertEquals(300, udn.getGold());

		// Missiles start at 0 with an upper bound of 99: -1 is refused, 99 is taken, one more is
		// refused, and -1 brings 99 down to 98.
		assertFalse(udn.addMissle(-1));
		assertTrue(udn.addMissle(99));
		assertFalse(udn.addMissle(1));
		assertTrue(udn.addMissle(-1));
		assertEquals(98, udn.getMissle());
		assertTrue(udn.addShield(2));
		// Taking 3 from 2 would go below zero, so it is refused and the count stays at 2.
		assertFalse(udn.addShield(-3));
		assertEquals(2, udn.getShield());
		assertFalse(udn.addRacing(-1));
		assertTrue(udn.addRacing(1));

		// each change that was taken is saved by itself
		UserDataNew fresh = reloaded();
		assertEquals(98, fresh.getMissle());
		assertEquals(2, fresh.getShield());
		assertEquals(1, fresh.getRacing());
	}

	@Test
	public void localRankingPlacesThePlayerByScore() {
		udn.name = "我";
		udn.score = 20000;
		// The entries are ordered by descending score and numbered from 1; rankIndex is the
		// player's 0-based slot, so rank is rankIndex + 1.
		udn.getRankInfo(false);
		assertEquals("我", udn.rankOtherInfos.get(udn.rankIndex).name);
		assertEquals(udn.rankIndex + 1, udn.rank);
		for (int i = 0; i < udn.rankOtherInfos.size(); i++) {
			assertEquals(i + 1, udn.rankOtherInfos.get(i).rank);
			if (i > 0) {
				assertTrue(udn.rankOtherInfos.get(i - 1).score >= udn.rankOtherInfos.get(i).score);
			}
		}
		// A score of 20000 lands strictly inside the list, neither first nor last.
		assertTrue(udn.rank > 1 && udn.rank < udn.rankOtherInfos.size());

		// A score above every entry puts the player first.
		udn.score = 1000000;
		udn.getRankInfo(false);
		assertEquals(1, udn.rank);

		// a bad server reply falls back to the local ranking; a good one is taken as it is
		assertNull(udn.getTopRankFromJsonstr(null));
		assertEquals(1, udn.rank);
		// The reply's rank of 57 becomes the player's, and its single top entry fills slot 0, so
		// the player follows at index 1.
		udn.getTopRankFromJsonstr("{\"rank\":57,\"top\":[{\"rank\":1,\"name\":\"a\",\"score\":9,\"headId\":2}]}");
		assertEquals(57, udn.rank);
		assertEquals(1, udn.rankIndex);
		assertEquals("我", udn.rankOtherInfos.get(1).name);
	}
}
