/*
 * Checks that Camera3D eases both its position and its looking point to new targets over a timed
 * animation and ends up aimed from the new position at the new point. A first short update applies
 * the starting position and looking point before the animation begins.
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
import com.threed.jpct.World;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Camera3DTest {

	@Test
	public void easesToTargetPositionAndLookingPoint() {
		Camera3D camera = new Camera3D(new World());
		camera.setPosition(new SimpleVector(0, 0, -10));
		camera.setLookingPoint(new SimpleVector(0, 0, 0));
		camera.update(0.02f);

		camera.moveCameraWithAnim(new SimpleVector(10, 0, 0), new SimpleVector(0, 0, 5), 1f, 0, 768);
		// Halfway through the 1 s animation the position is midway between (0,0,-10) and (10,0,0),
		// which is (5,0,-5).
		camera.update(0.5f);
		assertTrue(camera.isLookingPointAnimating());
		assertEquals(new SimpleVector(5, 0, -5), camera.entity().getPosition());

		// 1.1 s in total is past the end, so both the position and the looking point have reached
		// their targets.
		camera.update(0.6f);
		assertFalse(camera.isLookingPointAnimating());
		assertEquals(new SimpleVector(10, 0, 0), camera.entity().getPosition());
		// looking from (10,0,0) at (0,0,5)
		SimpleVector dir = camera.entity().getDirection();
		// The expected direction is the normalised vector from the camera at (10,0,0) to the
		// looking point at (0,0,5).
		SimpleVector expected = new SimpleVector(-10, 0, 5).normalize();
		assertEquals(expected.x, dir.x, 1e-5f);
		assertEquals(expected.y, dir.y, 1e-5f);
		assertEquals(expected.z, dir.z, 1e-5f);
	}
}
