package speedbase.android.realbotou.com;

/**
 * One road item of the map: its group, lap distance and lateral offset (the aside of
 * WayPoint.posAside).
 */
public class RoadItemData {
	public int gid;
	public float distance, offset;

	/**
	 * Built from an item line in the order GID, DISTANCE, OFFSET.
	 */
	RoadItemData(int gid, float distance, float offset) {
		this.gid = gid;
		this.distance = distance;
		this.offset = offset;
	}
}
