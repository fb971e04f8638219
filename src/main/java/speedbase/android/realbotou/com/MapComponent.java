package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * One map, read from "<map_prefix>_scene.comp". The file is UTF-8 text, one entry a line,
 * values apart by blanks; '#' starts a comment. Distances are metres, positions jPCT world
 * coordinates (y points down).
 * <pre>
 * ambient R G B              ambient light, 0..255 each
 * road_width W               width of the road
 * wp X Y Z                   a road joint; the joints in driving order make a closed loop,
 *                            waypoint i runs from joint i to joint i+1 (the last back to the
 *                            first) and lap distance 0 is the first joint
 * group GID LENGTH WIDTH IMG a road item group: its extent along and across the road and the
 *                            image drawn on it (group 1 is the speed pad)
 * item GID DISTANCE OFFSET   a road item of group GID at a lap distance and lateral offset
 * scene_tex_info FILE        map_ver 0/1: the SubTexList file
 * scene_mesh NAME            map_ver 0/1: the map has scene meshes
 * road_mesh NAME             map_ver 0/1: the map has road meshes
 * sky_tex FILE               map_ver 0: sky image
 * farland_tex FILE           map_ver 0: horizon image
 * terrain MESH TEX TILE      map_ver 0: a terrain mesh, its SubTexList entry and tiling
 * terrain_down Y             map_ver 0: y shift of the terrain
 * </pre>
 */
public class MapComponent {
	public RoadInfo roadInfo;
	public LevelData level;
	public int ambientLightRed, ambientLightGreen, ambientLightBlue;
	public String sceneTexInfo;
	public String sceneMesh, sceneRoadMesh;
	public String skyTex, farlandTex;
	public ArrayList<MapConfigElements.MCTerrainObj> terrain = new ArrayList<MapConfigElements.MCTerrainObj>();
	public float terrainDown;

	public static MapComponent deserialize(InputStream in) {
		MapComponent mc = new MapComponent();
		mc.level = new LevelData();
		ArrayList<SimpleVector> joints = new ArrayList<SimpleVector>();
		// Stays 0 when the file has no road_width line.
		float roadWidth = 0;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				// A '#' anywhere cuts the rest of the line, so no value can hold one.
				int hash = line.indexOf('#');
				if (hash >= 0) {
					line = line.substring(0, hash);
				}
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				// After trim, splitting on whitespace runs gives no empty first token.
				String[] p = line.split("\\s+");
				String key = p[0];
				// Unknown keys are skipped; a key given twice keeps its last value, except wp,
				// group, item and terrain, which add up.
				if (key.equals("ambient")) {
					mc.ambientLightRed = Integer.parseInt(p[1]);
					mc.ambientLightGreen = Integer.parseInt(p[2]);
					mc.ambientLightBlue = Integer.parseInt(p[3]);
				} else if (key.equals("road_width")) {
					roadWidth = Float.parseFloat(p[1]);
				} else if (key.equals("wp")) {
					// The order of the wp lines is the driving order of the loop.
					joints.add(new SimpleVector(Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])));
				} else if (key.equals("group")) {
					mc.level.groups.add(new RoadItemGroupData(Integer.parseInt(p[1]), Float.parseFloat(p[2]),
							Float.parseFloat(p[3]), p[4]));
				} else if (key.equals("item")) {
					// The group is looked up only at placing time, so an item may come before its
					// group line.
					mc.level.items.add(new RoadItemData(Integer.parseInt(p[1]), Float.parseFloat(p[2]),
							Float.parseFloat(p[3])));
				} else if (key.equals("scene_tex_info")) {
					mc.sceneTexInfo = p[1];
				} else if (key.equals("scene_mesh")) {
					mc.sceneMesh = p[1];
				} else if (key.equals("road_mesh")) {
					mc.sceneRoadMesh = p[1];
				} else if (key.equals("sky_tex")) {
					mc.skyTex = p[1];
				} else if (key.equals("farland_tex")) {
					mc.farlandTex = p[1];
				} else if (key.equals("terrain")) {
					MapConfigElements.MCTerrainObj t = new MapConfigElements.MCTerrainObj();
					t.mesh = p[1];
					// An integer index into the SubTexList.
					t.tex = Integer.parseInt(p[2]);
					t.tileFactor = Float.parseFloat(p[3]);
					mc.terrain.add(t);
				} else if (key.equals("terrain_down")) {
					mc.terrainDown = Float.parseFloat(p[1]);
				}
			}
			r.close();
		} catch (Exception e) {
			// Missing fields and unparsable numbers both end up here as one RuntimeException.
			throw new RuntimeException("bad map file", e);
		}
		// Built after the whole file is read, so wp and road_width lines may come anywhere in it.
		mc.roadInfo = new RoadInfo(joints, roadWidth);
		return mc;
	}
}
