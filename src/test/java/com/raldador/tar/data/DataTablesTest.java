/*
 * Reads the shipped data tables through their config singletons and readers and checks counts and
 * sample records, then walks every table entry to confirm that each file it names is shipped. The
 * setup builds a real activity so XTool and Utils have a context for opening assets and raw
 * resources.
 */
package com.raldador.tar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import a5game.common.XTool;

import com.raldador.tar.service.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataTablesTest {

	@Before
	public void setUp() {
		// The readers below open their files through this activity's context.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XTool.init(a, null);
		Utils.setAppContext(a.getApplicationContext());
	}

	@Test
	public void shippedTablesLoadThroughTheirReaders() {
		GameConfig gc = GameConfig.instance();
		assertEquals(5, gc.maps.size());
		assertEquals(5, gc.vsmaps.size());
		// Index 1 of the map list is the gold race entry, on the "track" map with map version 2.
		LevelInfo gold = gc.maps.get(1);
		assertEquals(LevelInfo.RACE_MODE_GOLD, gold.level_type);
		assertEquals("track", gold.map_prefix);
		assertEquals(2, gold.map_ver);
		assertEquals(9, gc.carTypes.size());
		CarInfo car = gc.carTypes.get(6);
		assertEquals(6, car.id);
		// The expected value is 200/3600 plus 30/3600, which is 230/3600, about 0.06389.
		assertEquals(200f / 3600f + 30f / 3600f, car.maxSpeed, 1e-6f);
		assertEquals(5, gc.getCarMaxLevel(6));
		assertEquals(23, gc.carTypes.get(8).level);

		RoleConfig rc = RoleConfig.instance();
		assertEquals(17, rc.getCount());
		assertEquals("people_4.png", rc.getRolePic(4));
		// Role 4 at level 2 has its first skill at 0.06, and level 4 has no attribute row, so
		// getRoleAttr returns null for it.
		assertEquals(0.06f, rc.getRoleAttr(4, 2).getAttrib(rc.roleInfos.get(4).skill1_id), 1e-6f);
		assertNull(rc.getRoleAttr(4, 4));

		assertEquals(10, AchiConfig.instance().getCount());
		assertEquals(10, AchiConfig.instance().getTypeCount());
		assertEquals(30, NameConfig.instance().nameInfos.size());
		assertEquals(8, IndianaConfig.instance().indianaInfo.size());

		// Story files are named by id; StoryData reads one record from the reader, here the first
		// record of story 42.
		XDReader story = XDReader.create("data/story42_data.xd");
		StoryData line = new StoryData(story);
		assertEquals(42, line.storyID);
		assertTrue(line.content.length() > 0);
	}

	/** Every file a table names is shipped, so no reader meets a missing name. */
	@Test
	public void everyFileTheTablesNameIsShipped() throws Exception {
		for (LevelInfo l : GameConfig.instance().maps) {
			assertNotNull(Utils.rawIS(l.map_prefix + "_scene.comp"));
			// Opening and closing each asset fails the test if the file is absent, whether through
			// an exception or a null stream.
			Utils.assetIS("UI/" + l.bgName).close();
			Utils.assetIS("UI/loading_" + l.map_id + ".png").close();
			if (l.level_type == 1 || l.level_type == 2) {
				// The table's file name is the assertion message, so a failure names the missing
				// file.
				assertNotNull(l.stage_info, XDReader.create("data/" + l.stage_info));
				assertNotNull(l.item_info, XDReader.create("data/" + l.item_info));
			}
		}
		for (CarInfo c : GameConfig.instance().carTypes) {
			// A zero id is taken as a missing raw resource.
			assertTrue(c.object, Utils.rawID(c.object) != 0);
			assertTrue(c.texture, Utils.rawID(c.texture) != 0);
			Utils.assetIS("UI/" + c.carName).close();
			Utils.assetIS("UI/" + c.car_pic_index).close();
		}
		for (RoleInfo r : RoleConfig.instance().roleInfos) {
			assertTrue(r.bigHeadPic, Utils.rawID(r.bigHeadPic) != 0);
			Utils.assetIS("UI/" + r.mainPic).close();
			Utils.assetIS("UI/" + r.namePic).close();
			Utils.assetIS("UI/" + r.smallHeadPic).close();
		}
		// Each record of each listed story must name a role inside the role table.
		for (int id : new int[] { 0, 42, 43, 44, 55, 59, 60, 63, 65, 66, 69 }) {
			XDReader story = XDReader.create("data/story" + id + "_data.xd");
			// Each StoryData construction reads the next record, so the loop goes through the
			// whole file.
			for (int i = 0; i < story.getRecordCount(); i++) {
				assertTrue(new StoryData(story).roleID < RoleConfig.instance().getCount());
			}
		}
	}
}
