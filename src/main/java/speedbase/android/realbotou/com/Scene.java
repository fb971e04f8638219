package speedbase.android.realbotou.com;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.SkyBox;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A loaded map: its road, road items and scene objects. Subclasses load the map and say where
 * its files come from.
 */
public abstract class Scene {
	protected SubTexList subTexList;
	protected LevelData level;
	protected RoadInfo roadInfo;
	protected RoadItemFactory roadItemFactory;
	protected Object3D[] roadObjs;
	protected Object3D[] sceneObjs;
	protected SkyBox sky;
	protected Object3D terrainObj;

	/**
	 * Only the keys this scene added, so clear() never removes a texture that was already
	 * registered under the same key.
	 */
	private ArrayList<String> texKeys = new ArrayList<String>();

	/**
	 * Opens a map file by key; addTexture reads image files through it.
	 */
	public abstract InputStream raw(String key);

	public SkyBox getSky() {
		return sky;
	}

	/**
	 * Loads image file under key unless the key is taken; clear() removes it again.
	 */
	protected void addTexture(String key, String file, FrameBuffer fb) {
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture(key)) {
			tm.addTexture(key, new Texture(raw(file)));
			texKeys.add(key);
		}
	}

	/**
	 * Removes the textures this scene added and lets go of its objects.
	 */
	public void clear() {
		TextureManager tm = TextureManager.getInstance();
		for (String key : texKeys) {
			if (tm.containsTexture(key)) {
				tm.removeTexture(key);
			}
		}
		// Emptied so a later clear() or reload starts from no keys.
		texKeys.clear();
		roadObjs = null;
		sceneObjs = null;
		terrainObj = null;
		sky = null;
	}
}
