package speedbase.android.realbotou.com;

/**
 * A kind of road item: its road-space extent and the image it is drawn with. Group 1 is the
 * speed pad.
 */
public class RoadItemGroupData {
	public int gid;
	/**
	 * Extent in road space: length along the lane, width across it.
	 */
	public float length, width;
	String tex;

	RoadItemGroupData(int gid, float length, float width, String tex) {
		this.gid = gid;
		this.length = length;
		this.width = width;
		this.tex = tex;
	}
}
