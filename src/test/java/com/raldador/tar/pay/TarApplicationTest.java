/*
 * Checks that Robolectric creates the manifest's TarApplication, and that entering the game
 * through KuGou ends in the enter-game-success broadcast.
 */
package com.raldador.tar.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.raldador.tar.app.TarApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TarApplicationTest {

	/** The app starts, and the KuGou listener it registers answers the guest sign-in. */
	@Test
	public void startsAndSignsInAsGuest() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof TarApplication);
		KuGou.onGameEnter(Robolectric.buildActivity(Activity.class).setup().get());
		// Other broadcasts may be sent during startup, so every sent intent is scanned, and any
		// one match sets entered.
		boolean entered = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			entered |= "com.kuyou.platform.single.demo.ACTION_ENTER_GAME_SUCCESS".equals(i.getAction());
		}
		assertTrue(entered);
	}
}
