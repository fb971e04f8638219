package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

/**
 * One straight road segment, from the previous joint of the loop to the next. Lanes are
 * parallel to the centreline and meet the neighbouring segments at mitred joints, so a lane's
 * length grows linearly with its lateral position.
 */
public class WayPoint {
	/** Lap distance at the end of this segment, and the centreline length of the segment. */
	public float distance, length;
	/** Yaw (direction (cos, 0, sin) in world x/z) and pitch (positive goes down, y points down). */
	public float angleH, angleV;
	public float cosV, sinV;

	// start joint, unit direction, mitre vector of the start joint (horizontal)
	private float x, y, z;
	private float dx, dy, dz;
	private float mx, mz;
	// lane length change per unit of aside
	private float lenPerAside;

	WayPoint(SimpleVector from, SimpleVector to) {
		x = from.x;
		y = from.y;
		z = from.z;
		float ex = to.x - x, ey = to.y - y, ez = to.z - z;
		// Horizontal run; with the rise ey it gives the pitch.
		float h = (float) Math.sqrt(ex * ex + ez * ez);
		length = (float) Math.sqrt(ex * ex + ey * ey + ez * ez);
		angleH = (float) Math.atan2(ez, ex);
		angleV = (float) Math.atan2(ey, h);
		cosV = (float) Math.cos(angleV);
		sinV = (float) Math.sin(angleV);
		// A zero-length segment (from equal to to) divides 0 by 0 here and gives NaN directions.
		dx = ex / length;
		dy = ey / length;
		dz = ez / length;
	}

	/**
	 * Joins this segment to the previous one and to the next one: sets the mitre of the start
	 * joint and the lane length change.
	 */
	void join(WayPoint prev, WayPoint next) {
		mx = mitreX(prev.angleH, angleH);
		mz = mitreZ(prev.angleH, angleH);
		float cx = (float) Math.cos(angleH), sz = (float) Math.sin(angleH);
		// Projections of both mitres on the segment direction. On a straight joint the mitre is
		// (sin h, -cos h) and projects to 0, so the lane is as long as the centreline.
		float startAlong = mx * cx + mz * sz;
		float endAlong = mitreX(angleH, next.angleH) * cx + mitreZ(angleH, next.angleH) * sz;
		// The mitres are horizontal while length runs along the slope, hence the division by cosV.
		lenPerAside = (endAlong - startAlong) / cosV;
	}

	// The side normal of yaw h is (sin h, 0, -cos h); the mitre is the mean of both normals
	// stretched so that it reaches aside 1 from either segment.
	private static float mitreX(float h0, float h1) {
		// Example: a 90° turn (h0 0, h1 π/2) gives (1, -1), the corner at aside 1 from both edges.
		// A full reversal (h1 - h0 = π) divides by zero.
		return (float) ((Math.sin(h0) + Math.sin(h1)) / (1 + Math.cos(h1 - h0)));
	}

	private static float mitreZ(float h0, float h1) {
		return (float) (-(Math.cos(h0) + Math.cos(h1)) / (1 + Math.cos(h1 - h0)));
	}

	/**
	 * World position at forward (lane units) along the lane at aside from the centreline.
	 */
	public SimpleVector posAside(float forward, float aside) {
		// forward follows the sloped direction, so only it changes y; aside moves horizontally
		// along the mitre.
		return new SimpleVector(x + aside * mx + forward * dx, y + forward * dy,
				z + aside * mz + forward * dz);
	}

	/**
	 * Length of the lane at aside; halfWidth is the road's half width that aside stays within.
	 */
	public float getLengthByOffset(float aside, float halfWidth) {
		return length + aside * lenPerAside;
	}
}
