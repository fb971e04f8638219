package speedbase.android.realbotou.com;

/**
 * Elements of a map file.
 */
public class MapConfigElements {
	/**
	 * A terrain piece (map_ver 0): its mesh file, the SubTexList entry it is tiled with and how
	 * often.
	 */
	public static class MCTerrainObj {
		public String mesh;
		/**
		 * Read as an integer from the terrain line.
		 */
		public int tex;
		public float tileFactor;
	}
}
