/*
 * Loads the shipped "track" map through SceneA into a World that records each object added, then
 * checks the named objects, the object count, the skybox texture name and that clear removes the
 * scene's textures. The map component is read from the raw resource named after the level's map
 * prefix.
 */
package com.raldador.tar.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import speedbase.android.realbotou.com.MapComponent;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SceneATest {

	@Test
	public void loadsTheShippedTrackWithItsNamedObjects() throws Exception {
		Utils.setAppContext(RuntimeEnvironment.getApplication());
		final ArrayList<Object3D> added = new ArrayList<Object3D>();
		// Every object passed to addObject is kept before it is handed on, so the test sees
		// exactly what the scene placed.
		World world = new World() {
			@Override
			public int addObject(Object3D o) {
				added.add(o);
				return super.addObject(o);
			}
		};
		LevelInfo li = new LevelInfo(LevelInfo.MAP_VERSION_ADV2, "", "", "track", "", 0, 0, 1, 0, 0, 1);
		MapComponent mc = MapComponent.deserialize(Utils.rawIS(li.map_prefix + "_scene.comp"));
		SceneA scene = new SceneA();
		scene.loadMap(li, mc, world, null);

		ArrayList<String> names = new ArrayList<String>();
		for (Object3D o : added) {
			// A trailing "_jPCT" plus digits is removed from each name so the base names can be
			// compared.
			names.add(o.getName().replaceAll("_jPCT\\d+$", ""));
		}
		for (String name : new String[] { "skybox", "terrain", "road", "weilan_l", "weilan_r" }) {
			assertTrue(name + " in " + names, names.contains(name));
		}
		// the map's two speed pads lie on the road as well
		assertEquals(5 + mc.level.items.size(), added.size());
		assertEquals("skybox", scene.skyboxOriginalTex);
		TextureManager tm = TextureManager.getInstance();
		assertTrue(tm.containsTexture("road") && tm.containsTexture("speed_pad.jpg"));

		// Scene.addTexture skips keys already registered, so clear must remove them or the next
		// map would keep using these images.
		scene.clear();
		assertTrue(!tm.containsTexture("road") && !tm.containsTexture("speed_pad.jpg"));
	}
}
