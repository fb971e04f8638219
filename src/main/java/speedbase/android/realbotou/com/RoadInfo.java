package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

import java.util.ArrayList;

/**
 * The road: a closed loop of waypoints with cumulative distances. Lap distance 0 is the first
 * joint; distances outside one lap wrap around the loop.
 */
public class RoadInfo {
	public float fullDistance;
	public int wpCount;
	public float roadWidth, roadHalfWidth, roadQuarterWidth;
	/** World position of lap distance 0 on the centreline. */
	public SimpleVector start;

	private WayPoint[] wps;

	/**
	 * joints are the centreline points in driving order; waypoint i runs from joint i to joint
	 * i+1, and the last one back to joint 0.
	 */
	RoadInfo(ArrayList<SimpleVector> joints, float roadWidth) {
		this.roadWidth = roadWidth;
		roadHalfWidth = roadWidth / 2;
		roadQuarterWidth = roadWidth / 4;
		wpCount = joints.size();
		wps = new WayPoint[wpCount];
		for (int i = 0; i < wpCount; i++) {
			// The modulo sends the last waypoint back to joint 0.
			wps[i] = new WayPoint(joints.get(i), joints.get((i + 1) % wpCount));
			fullDistance += wps[i].length;
			// distance holds the cumulative end of waypoint i: lengths 10, 20, 30 give 10, 30, 60,
			// and fullDistance 60.
			wps[i].distance = fullDistance;
		}
		for (int i = 0; i < wpCount; i++) {
			// Neighbours wrap too: waypoint 0 is joined to the last one.
			wps[i].join(wps[(i + wpCount - 1) % wpCount], wps[(i + 1) % wpCount]);
		}
		// At least one joint is needed; get(0) throws on an empty list.
		start = new SimpleVector(joints.get(0));
	}

	public WayPoint get(int i) {
		return wps[i];
	}

	private float wrap(float d) {
		// Exactly fullDistance is kept as it is.
		if (d < 0 || d > fullDistance) {
			// With fullDistance 60: -5 gives 55 and 130 gives 10.
			d %= fullDistance;
			if (d < 0) {
				d += fullDistance;
			}
		}
		return d;
	}

	/**
	 * Index of the waypoint that holds distance d (its start <= d).
	 */
	public int getNearestIndex(float d) {
		d = wrap(d);
		int lo = 0, hi = wpCount - 1;
		while (lo < hi) {
			int mid = (lo + hi) / 2;
			// Finds the first waypoint whose end is above d: with ends 10, 30, 60, d 30 gives
			// index 2, and d 60 stops at the last one.
			if (d < wps[mid].distance) {
				hi = mid;
			} else {
				lo = mid + 1;
			}
		}
		return lo;
	}

	public WayPoint getLastWayPoint(float d) {
		return wps[getNearestIndex(d)];
	}

	/**
	 * Distance d less the start of the waypoint that holds it.
	 */
	public float getForward(float d) {
		WayPoint wp = getLastWayPoint(d);
		// A waypoint starts at its end less its length: d 35 in the loop above gives 35 - 30 = 5.
		return wrap(d) - (wp.distance - wp.length);
	}
}
