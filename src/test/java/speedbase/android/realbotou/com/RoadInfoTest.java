package speedbase.android.realbotou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.R;
import com.threed.jpct.SimpleVector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoadInfoTest {
	private RoadInfo road;

	@Before
	public void loadTrack() {
		road = MapComponent.deserialize(RuntimeEnvironment.getApplication().getResources()
				.openRawResource(R.raw.track_scene)).roadInfo;
	}

	private SimpleVector centre(float d) {
		return road.getLastWayPoint(d).posAside(road.getForward(d), 0);
	}

	@Test
	public void positionAdvancesAlongWaypointsAndWrapsIntoTheNextLap() {
		assertTrue(road.wpCount > 2);
		assertEquals(road.get(road.wpCount - 1).distance, road.fullDistance, 0.001f);
		int lastIndex = 0, laps = 0;
		SimpleVector last = centre(0);
		for (float d = 1; d < 2.5f * road.fullDistance; d += 1) {
			int i = road.getNearestIndex(d);
			WayPoint wp = road.get(i);
			float f = road.getForward(d);
			assertTrue(f >= 0 && f <= wp.length);
			if (i < lastIndex) {
				laps++;
				assertEquals(0, i);
			} else {
				assertTrue(i - lastIndex <= 1);
			}
			lastIndex = i;
			// one metre further along the road, across joints and the lap's end alike
			SimpleVector p = centre(d);
			assertEquals(1, p.distance(last), 0.01f);
			last = p;
		}
		assertEquals(2, laps);
		// the finish line and later laps look up distances past one lap
		float d = road.fullDistance + 9;
		assertEquals(road.getNearestIndex(9), road.getNearestIndex(d));
		assertEquals(9, road.getForward(d), 0.01f);
		assertEquals(road.wpCount - 1, road.getNearestIndex(-5));
		assertEquals(0, road.start.distance(centre(road.fullDistance)), 0.01f);
	}

	@Test
	public void posAsidePutsPointsBesideTheRoadAtTheOffset() {
		for (int i = 0; i < road.wpCount; i++) {
			WayPoint wp = road.get(i), next = road.get((i + 1) % road.wpCount);
			SimpleVector a = wp.posAside(0, 0);
			for (float aside : new float[] { -7, -2.5f, 4, 7 }) {
				float len = wp.getLengthByOffset(aside, road.roadHalfWidth);
				SimpleVector p = wp.posAside(len / 2, aside);
				// signed distance from the centreline, positive on the (sin h, 0, -cos h) side
				assertEquals(aside, (p.x - a.x) * (float) Math.sin(wp.angleH)
						- (p.z - a.z) * (float) Math.cos(wp.angleH), 0.01f);
				// the lane runs on into the next waypoint's lane at the same offset
				assertEquals(0, wp.posAside(len, aside).distance(next.posAside(0, aside)), 0.01f);
			}
		}
	}
}
