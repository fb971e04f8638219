package speedbase.android.realbotou.com;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;

/**
 * Lays the map's road items on the road as flat quads of their group's size and image.
 */
public class RoadItemFactory {
	private LevelData level;
	private ArrayList<Object3D> objs = new ArrayList<Object3D>();

	public RoadItemFactory(LevelData level) {
		this.level = level;
	}

	public void place(World world, Scene scene) {
		RoadInfo road = scene.roadInfo;
		for (RoadItemData item : level.items) {
			// Every item's gid needs a group line, or g is null here.
			RoadItemGroupData g = level.getGroup(item.gid);
			scene.addTexture(g.tex, g.tex, null);
			float hw = g.width / 2, hl = g.length / 2;
			// Centred on the origin: width along local x, length along local z.
			SimpleVector a = new SimpleVector(-hw, 0, -hl), b = new SimpleVector(hw, 0, -hl);
			SimpleVector c = new SimpleVector(hw, 0, hl), d = new SimpleVector(-hw, 0, hl);
			Object3D o = new Object3D(2);
			o.addTriangle(a, 0, 1, b, 1, 1, c, 1, 0);
			o.addTriangle(a, 0, 1, c, 1, 0, d, 0, 0);
			o.setTexture(g.tex);
			// Drawn from both sides.
			o.setCulling(false);
			o.build();
			// local z runs along the road and local x towards positive aside
			WayPoint wp = road.getLastWayPoint(item.distance);
			SimpleVector p = wp.posAside(road.getForward(item.distance), item.offset);
			// Order matters: the slope first, then the heading.
			o.rotateX(wp.angleV);
			o.rotateY(-wp.angleH + (float) Math.PI / 2);
			// y points down, so the minus lifts the quad 1 cm above the road surface.
			o.translate(p.x, p.y - 0.01f, p.z);
			world.addObject(o);
			// Kept so clean can remove them.
			objs.add(o);
		}
	}

	public void clean(World world) {
		for (Object3D o : objs) {
			world.removeObject(o);
		}
		// Cleared so a second clean does not remove them again.
		objs.clear();
	}
}
