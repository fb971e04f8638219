package speedbase.android.realbotou.com;

import java.util.ArrayList;

/**
 * The road items of a map and their groups.
 */
public class LevelData {
	public ArrayList<RoadItemData> items = new ArrayList<RoadItemData>();
	/**
	 * Filled by MapComponent while reading group lines.
	 */
	ArrayList<RoadItemGroupData> groups = new ArrayList<RoadItemGroupData>();

	public RoadItemGroupData getGroup(int gid) {
		// Linear search: for a gid given twice the first group wins; null when there is none.
		for (RoadItemGroupData g : groups) {
			if (g.gid == gid) {
				return g;
			}
		}
		return null;
	}
}
