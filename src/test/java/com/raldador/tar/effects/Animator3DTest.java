/*
 * Checks Animator3D's move, rotate and zoom tracks over time, a move held back by a delay, and a
 * plane effect that stops playing after its scale animation. In these checks update returns true
 * while a track is still running and false once all of them have finished.
 */
package com.raldador.tar.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.threed.jpct.SimpleVector;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Animator3DTest {

	@Test
	public void movesRotatesAndZoomsToTargetsThenReportsDone() {
		Animator3D a = new Animator3D();
		a.move(new SimpleVector(0, 0, 0), new SimpleVector(10, 20, 0), 1f, 1, 768);
		a.rotate(0f, 3f, 0.5f, 1, 768);
		a.zoom(-1, 0f, 1f, 1f, 5, 768, 0f, 0f);

		assertTrue(a.update(0.5f));
		// in-out curves pass the middle at half time
		assertEquals(5f, a.getPos().x, 1e-4f);
		assertEquals(0.5f, a.getScaleX(), 1e-4f);
		// The rotation's 0.5 s is already over at this point, so it reads its end value of 3 while
		// the other tracks are still halfway.
		assertEquals(3f, a.getRotation(), 1e-4f);

		assertFalse(a.update(0.5f));
		assertFalse(a.isAnimating());
		assertEquals(new SimpleVector(10, 20, 0), a.getPos());
		assertEquals(1f, a.getScaleY(), 0f);
		// the ended tracks keep their end values for the owner's last read
		assertTrue(a.isMoving() && a.isRotating() && a.isZooming());
	}

	@Test
	public void delayedMoveHoldsItsStartThenEasesIn() {
		Animator3D a = new Animator3D();
		// This overload adds a 0.5 s delay before the 1 s move begins.
		a.move(new SimpleVector(-854, 65, 0), new SimpleVector(0, 45, 0), 1f, 1, 256, SimpleVector.ORIGIN, 0.5f);

		// 0.4 s is still inside the delay, so the position stays exactly at the start.
		assertTrue(a.update(0.4f));
		assertEquals(-854f, a.getPos().x, 0f);
		// At 1.0 s in total, half of the move's time has passed since the delay ended.
		assertTrue(a.update(0.6f));
		// half-way in time, an ease-in curve has covered less than half the way
		assertTrue(a.getPos().x < -854f * 0.5f);
		// At 2.0 s in total the move is past its end and sits exactly on its target.
		assertFalse(a.update(1f));
		assertEquals(0f, a.getPos().x, 0f);
	}

	@Test
	public void planeEffectZoomsThenHidesItself() {
		PlaneAnimEffect effect = new PlaneAnimEffect(2, 2, 0, -0.5f, 1);
		effect.startScaleAnimation(1, 2, 0.3f, 0, 256);
		assertTrue(effect.isPlaying());

		// 0.2 s is before the scale animation's 0.3 s end and 0.4 s is after it.
		effect.update(0.2f);
		assertTrue(effect.isPlaying());
		effect.update(0.2f);
		assertFalse(effect.isPlaying());
	}
}
