/*
 * Loads a map scene into a jPCT World in one of three formats, chosen by LevelInfo.map_ver, and
 * keeps texture pairs so objects can be switched between blurred and normal textures. loadMap is
 * the entry point. It sets the ambient light, calls prepareTextures to register the map's textures
 * with the shared TextureManager, and only then loads the meshes, sets their texture keys and adds
 * them to the world. In formats 1 and 2, each textured scene object is recorded in blurObjs with a
 * blur key and a normal key, and setBlurEffect later swaps between the two. Lamp objects found in
 * format 2 are swung by updateAnimObjects, and clear removes the format 2 textures.
 */
package com.raldador.tar.components;

import android.util.Log;
import android.util.SparseArray;

import com.raldador.tar.data.ConfigUtils;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import speedbase.android.realbotou.com.D;
import speedbase.android.realbotou.com.F;
import speedbase.android.realbotou.com.MapComponent;
import speedbase.android.realbotou.com.MapConfigElements.MCTerrainObj;
import speedbase.android.realbotou.com.RoadItemFactory;
import speedbase.android.realbotou.com.Scene;
import speedbase.android.realbotou.com.SubTexList;

public class SceneA extends Scene {
	/**
	 * Texture keys for format 1 maps. Each normal key has a blur twin, and loadMap stores both per
	 * object so that setBlurEffect can swap one for the other.
	 */
	public static final String KTexAdvSkyboxKey = "SCENE_TEX_ADV_SKYBOX";
	public static final String KTexAdvSkyboxBlurKey = "SCENE_TEX_ADV_SKYBOX_BLUR";
	public static final String KTexAdvTerrainKey = "SCENE_TEX_ADV_TERRAIN";
	public static final String KTexAdvTerrainBlurKey = "SCENE_TEX_ADV_TERRAIN_BLUR";
	public static final String KTexAdvOpaqueKey = "SCENE_TEX_ADV_OPAQUE";
	public static final String KTexAdvOpaqueBlurKey = "SCENE_TEX_ADV_OPAQUE_BLUR";
	public static final String KTexAdvTransKey = "SCENE_TEX_ADV_TRANS";
	public static final String KTexAdvTransBlurKey = "SCENE_TEX_ADV_TRANS_BLUR";
	public static final String KTexAdvRoadKey = "SCENE_TEX";
	public static final String KTexAdvRoadBlurKey = "SCENE_TEX_BLUR";
	
	/**
	 * Objects whose texture setBlurEffect switches; rebuilt by each format 1 or 2 load. While it
	 * is null, setBlurEffect does nothing.
	 */
	private ArrayList<Object3D> blurObjs = null;
	/**
	 * Image file and texture key pairs for the current format 2 map, read from its JSON resource
	 * definition. loadMap matches object names against the keys, and clear removes those textures.
	 */
	private String[][] modelTexPairAdv2 = null;
	/**
	 * Fixed [image file, texture key] tables with the same shape as modelTexPairAdv2; a .png file
	 * marks a texture that has alpha.
	 */
	public static final String[][] KModelTexPairAdv2City = {
			{"scene_tex_city_skybox.jpg", "skybox"},
			{"scene_tex_city_road.jpg", "road"},
			{"scene_tex_city_luya.jpg", "luya"},
			{"scene_tex_city_terrain.jpg", "terrain"},
			{"scene_tex_city_trans.png", "obj_trans"},
			{"scene_tex_city_guanggaopai.jpg", "guanggaopai"},
			{"scene_tex_city_opaque.jpg", "obj_opaque"},
	};
	public static final String[][] KModelTexPairAdv2Beach = {
			{"scene_tex_beach_opaque.jpg", "obj_opaque"},
			{"scene_tex_beach_road.jpg", "road"},
			{"scene_tex_beach_skybox.jpg", "skybox"},
			{"scene_tex_beach_terrain1.jpg", "terrain1"},
			{"scene_tex_beach_terrain2.jpg", "terrain2"},
			{"scene_tex_beach_terrain3.jpg", "terrain3"},
			{"scene_tex_beach_trans1.png", "obj_trans1"},
			{"scene_tex_beach_trans2.png", "obj_trans2"},
			{"scene_tex_beach_trans1.png", "windmill"},
	};
	public Object3D skybox = null;
	/**
	 * Texture key of the unblurred sky: the fixed format 1 key, or in format 2 the last config key
	 * that contains skybox.
	 */
	public String skyboxOriginalTex = null;
	/**
	 * Swinging lamp objects from format 2 maps, created on the first light_ object found.
	 */
	private ArrayList<Light> lights =null;
	
	/**
	 * Adds a texture under key, or replaces the existing one after unloading it from fb. New
	 * entries get 4bpp and compression; replacements are built without either. Any failure, such
	 * as a missing file, is only logged, and the caller carries on.
	 */
	private void addOrReplaceTexture(String key, String file, boolean hasAlpha, FrameBuffer fb) {
		try {
			TextureManager tm = TextureManager.getInstance();
			if (!tm.containsTexture(key)) {
				Texture tex = new Texture(raw(file), hasAlpha);
				tex.enable4bpp(true);
				tex.compress();
				tm.addTexture(key, tex);
			} else {
				Texture tex = tm.getTexture(key);
				tm.unloadTexture(fb, tex);
				tex = new Texture(raw(file), hasAlpha);
				tm.replaceTexture(key, tex);
			}
		} catch (Exception e) {
			Log.e("TAR_TEXTURE", "Missing texture: " + file);
		}
	}
	
	/**
	 * Inserts _blur before the last dot, so city_adv_trans.png becomes city_adv_trans_blur.png. A
	 * name with no dot makes substring(-1) throw.
	 */
	private String getBlurTextureName(String base) {
		int index = base.lastIndexOf('.');
		String ext = base.substring(index);
		String r = base.substring(0, index);
		return r + "_blur" + ext;
	}
	
	/**
	 * Registers this level's textures before any object refers to them. Format 2 reads
	 * <prefix>_res_define.txt as a JSON array of {img, tex} objects and loads each image under its
	 * tex key. Format 1 derives ten keys from the sub-texture list file name. Format 0 loads
	 * nothing here.
	 */
	private void prepareTextures(LevelInfo li, MapComponent com, FrameBuffer fb) {
		// texture
		int mapVersion = li.map_ver;
		int level_id = li.level_id;
		
		if (2 == mapVersion) {
			TextureManager tm = TextureManager.getInstance();
			// Reset first, so that if the text is not a JSON array, this stays null and the load
			// loop below is skipped.
			modelTexPairAdv2 = null;
			String json = ConfigUtils.getString(raw(li.map_prefix+"_res_define.txt"));
			try {
				JSONArray array = new JSONArray(json);
				modelTexPairAdv2 = new String[array.length()][2];
				for (int i=0; i<array.length(); i++) {
					JSONObject ele = array.getJSONObject(i);
					modelTexPairAdv2[i][0] = ele.getString("img");
					modelTexPairAdv2[i][1] = ele.getString("tex");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Debug.loge("TAR_SCENEA", "王明填错配置文件了，json格式不对");
			}
			
			if(modelTexPairAdv2 !=null){
			for (int i=0; i<modelTexPairAdv2.length; i++) {
				String file = modelTexPairAdv2[i][0];
				String key = modelTexPairAdv2[i][1];
				// Alpha is inferred from the extension: a .png file loads with alpha, and any
				// other file loads without it.
				boolean hasAlpha = file.endsWith(".png");
				try {
					// An existing key is unloaded from fb and removed first, so reloading a map,
					// or loading one that shares keys, gets a fresh texture rather than the old
					// one.
					if (tm.containsTexture(key)) {
						Texture texture = tm.getTexture(key);
						tm.unloadTexture(fb, texture);
						tm.removeTexture(key);
					}
					Texture texture = new Texture(Utils.rawIS(file), hasAlpha);
					texture.enable4bpp(true);
					texture.compress();
					tm.addTexture(key, texture);
				} catch (Exception e) {
					Log.d("TAR_TEXTURE", "加载纹理" + file+"失败了");
				}
				
				// Any key containing skybox becomes the original sky key; if several do, the last
				// one in config order wins.
				if (key.indexOf("skybox") != -1){
					skyboxOriginalTex = key;
				}
			}}
		} else if (1 == mapVersion) {
			subTexList = new SubTexList(raw(com.sceneTexInfo));		
			
			addOrReplaceTexture(KTexAdvRoadKey, subTexList.texFilename, false, fb);
			// Base name without its extension: city.jpg gives city, from which the files
			// city_adv_terrain.jpg, city_adv_skybox.jpg, city_adv_trans.png and
			// city_adv_opaque.jpg are named.
			String texBase = subTexList.texFilename.substring(0, subTexList.texFilename.lastIndexOf('.'));
			addOrReplaceTexture(KTexAdvRoadBlurKey, getBlurTextureName(subTexList.texFilename), false, fb);
			String key = texBase + "_adv_terrain.jpg";
			String texFilenameBlur = getBlurTextureName(key);
			addOrReplaceTexture(KTexAdvTerrainKey, key, false, fb);
			addOrReplaceTexture(KTexAdvTerrainBlurKey, texFilenameBlur, false, fb);
			
			skyboxOriginalTex = KTexAdvSkyboxKey;
			key = texBase + "_adv_skybox.jpg";
			texFilenameBlur = getBlurTextureName(key);
			addOrReplaceTexture(KTexAdvSkyboxKey, key, false, fb);
			addOrReplaceTexture(KTexAdvSkyboxBlurKey, texFilenameBlur, false, fb);
			
			key = texBase + "_adv_trans.png";
			texFilenameBlur = getBlurTextureName(key);
			addOrReplaceTexture(KTexAdvTransKey, key, true, fb);
			addOrReplaceTexture(KTexAdvTransBlurKey, texFilenameBlur, true, fb);
			
			key = texBase + "_adv_opaque.jpg";
			texFilenameBlur = getBlurTextureName(key);
			addOrReplaceTexture(KTexAdvOpaqueKey, key, false, fb);
			addOrReplaceTexture(KTexAdvOpaqueBlurKey, texFilenameBlur, false, fb);
		}
	}
	
	/**
	 * After the base clear, removes every texture key listed for the last format 2 map while
	 * holding the TextureManager lock. Failures on single keys are ignored, so one missing key
	 * does not stop the rest. Format 1 keys are not removed here.
	 */
	@Override
	public void clear() {
		super.clear();
		TextureManager tm = TextureManager.getInstance();
		synchronized(TextureManager.getInstance()) {
			if (modelTexPairAdv2 != null) {
				for (String[] s : modelTexPairAdv2) {
					try {
						tm.removeTexture(s[1]);
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Builds the scene into m. The order matters: textures must be registered before objects call
	 * setTexture with their keys, and old road items are cleaned out of m before a new
	 * RoadItemFactory places the new ones.
	 */
	public void loadMap(LevelInfo li, MapComponent com, World m, FrameBuffer fb) throws Exception {
		m.setAmbientLight(com.ambientLightRed, com.ambientLightGreen, com.ambientLightBlue);
		prepareTextures(li, com, fb);
		
		level = com.level;
		roadInfo = com.roadInfo;
		if (level != null) {
			if (roadItemFactory != null) {
				roadItemFactory.clean(m);
			}
			
			roadItemFactory = new RoadItemFactory(level);
			roadItemFactory.place(m, this);
		}
		
		// Format 2: meshes come from <prefix>.obj, and each object's texture is chosen by the
		// prefix of its lower-cased name.
		if (2 == li.map_ver) {
			blurObjs = new ArrayList<Object3D>();
			texSceneBlurOn = new SparseArray<String>();
			texSceneBlurOff = new SparseArray<String>();
			
			// scene obj
			Object3D[] objs = Loader.loadOBJ(Utils.rawIS(li.map_prefix+".obj"), null, 1.0f);
			for (int i=0; i<objs.length; i++) {
				Object3D o = objs[i];
				String name = o.getName().toLowerCase(); 
				String texKey = null;
				boolean hasTransparency = false;
				String texBlur = null;
				// The first matching key in config order wins; an object named obj_trans1_a
				// matches obj_trans if that entry comes before obj_trans1. Objects that match no
				// key are neither textured nor added to the world.
				for (int j=0; j<modelTexPairAdv2.length; j++) {
					if (name.startsWith(modelTexPairAdv2[j][1])) {
						texKey = modelTexPairAdv2[j][1];
						hasTransparency = modelTexPairAdv2[j][0].endsWith(".png");
						// The blur key and the normal key are the same here, so setBlurEffect
						// leaves format 2 textures as they are.
						texBlur = texKey;
						break;
					}
				}
				
				if (null != texKey) {
					o.setTexture(texKey);
					if (hasTransparency) {
						// Enables transparency so that the png alpha takes effect.
						o.setTransparency(255);
					}
					o.compile();
					o.strip();
					o.build();
					// Objects whose name, in its original case, starts with low_ are kept out of
					// the world when Debug.LOW_DEVICES is set, but they are still tracked for blur
					// below.
					if (!o.getName().startsWith("low_") || !Debug.LOW_DEVICES) {
						m.addObject(o);
					}
					
					blurObjs.add(o);
					// Both maps are keyed by the object's hashCode, so two objects with the same
					// hash would share one entry.
					int hash = o.hashCode();
					texSceneBlurOn.put(hash, texBlur);
					texSceneBlurOff.put(hash, texKey);
					
					// Culling is turned off for weilan objects, so both sides of their faces are
					// drawn.
					if (name.startsWith("weilan")) {
						Debug.logd("TAR_SCENE", "找到一个围栏");
						o.setCulling(false);
					}
					
					//light
					if (name.startsWith("light_")){
						if (lights==null){
							lights = new ArrayList<Light>();
						}
						Light l;
						// A name starting with light_1 (which includes light_10 and above) gets
						// the first set and starts swinging toward rangeMin because its speed is
						// negative. Any other light_ name gets the second set and starts toward
						// rangeMax.
						if (name.startsWith("light_1")){
							l = new Light(o, -1.0471976f, -0.7853982f, 0.2617994f);
						}else {
							l = new Light(o, 1.0471976f, -0.2617994f, 0.7853982f);
						}
						lights.add(l);
					}
				}
			}
			//补充光圈设置
			if (lights!=null){
				// Each lamp's rotation pivot is raised after loading, so later swings turn about
				// the raised point.
				for (int i=0; i<lights.size(); i++){
					lights.get(i).prepare();
				}
			}
		} else if (1 == li.map_ver) {
			// Format 1: meshes come from <prefix>_adv_scene.obj, and fixed name prefixes pick the
			// texture pair: terrain, skybox, obj_trans (transparent) or obj_opaque. Any other
			// object is dropped.
			blurObjs = new ArrayList<Object3D>();
			texSceneBlurOn = new SparseArray<String>();
			texSceneBlurOff = new SparseArray<String>();
			
			// scene obj
			Object3D[] objs = Loader.loadOBJ(Utils.rawIS(li.map_prefix+"_adv_scene.obj"), null, 1.0f);
			for (int i=0; i<objs.length; i++) {
				Object3D o = objs[i];
				String texKey = null;
				String texBlur = null;
				String name = o.getName().toLowerCase(); 
				
				if (name.startsWith("terrain")) {
					texKey = KTexAdvTerrainKey;
					texBlur = KTexAdvTerrainBlurKey;
				} else if (name.startsWith("skybox")) {
					texKey = KTexAdvSkyboxKey;
					texBlur = KTexAdvSkyboxBlurKey;
				} else if (name.startsWith("obj_trans")) {
					texKey = KTexAdvTransKey;
					texBlur = KTexAdvTransBlurKey;
					o.setTransparency(255);
				} else if (name.startsWith("obj_opaque")) {
					texKey = KTexAdvOpaqueKey;
					texBlur = KTexAdvOpaqueBlurKey;
				}
				
				if (null != texKey) {
					o.setTexture(texKey);
					o.compile();
					o.strip();
					o.build();
					m.addObject(o);
					
					blurObjs.add(o);
					int hash = o.hashCode();
					texSceneBlurOn.put(hash, texBlur);
					texSceneBlurOff.put(hash, texKey);
				}
			}
			
			// road obj
			if (null != com.sceneRoadMesh && null != subTexList.texFilename) {
				roadObjs = Loader.loadSerializedObjectArray(raw(li.map_prefix+"_road_obj.ser"));
				for (Object3D o : roadObjs) {
					o.setTexture(KTexAdvRoadKey);
					o.setCulling(false);
					o.compile();
					o.strip();
					m.addObject(o);
					
					blurObjs.add(o);
					int hash = o.hashCode();
					texSceneBlurOn.put(hash, KTexAdvRoadBlurKey);
					texSceneBlurOff.put(hash, KTexAdvRoadKey);
				}
			}
		} else if (0 == li.map_ver) {
			int numTerrain = com.terrain.size();
			if (numTerrain > 0) {
				Object3D[] all = new Object3D[numTerrain];
				for (int i=0; i<numTerrain; i++) {
					MCTerrainObj tobj = com.terrain.get(i);
					all[i] = Loader.loadSerializedObject(raw(tobj.mesh));
					all[i].setTexture("SCENE_TEX_NAME");
					F.tileTexture(all[i], subTexList.get(tobj.tex), tobj.tileFactor);
				}
				
				terrainObj = Object3D.mergeAll(all);
				// The merged terrain is set to be checked by other objects' collisions and shifted
				// on y by com.terrainDown before it is compiled.
				terrainObj.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
				terrainObj.translate(0, com.terrainDown, 0);
				terrainObj.compile();
				terrainObj.strip();
				m.addObject(terrainObj);
			}
			
			// skybox
			if (null != com.skyTex) {
				addTexture(com.skyTex, com.skyTex, fb);
				addTexture(com.farlandTex, com.farlandTex, fb);
				// The far-land texture fills the first four faces and the sky texture fills the
				// last two, at size 1000.
				sky = new SkyBox(com.farlandTex, com.farlandTex, com.farlandTex, com.farlandTex, com.skyTex, com.skyTex, 1000f);
			}
			
			// scene obj
			if (null != com.sceneMesh && null != subTexList.texFilename) {
				InputStream in = raw(li.map_prefix+"_scene_obj.ser");
				// A missing stream is only logged, and loading continues with the null stream.
				if (in == null) {
					D.log("!!!!!!!!!!! null scene mesh");
				}
				sceneObjs = Loader.loadSerializedObjectArray(in);
				for (Object3D o : sceneObjs) {
					o.setTexture("SCENE_TEX_NAME");
					o.setCulling(false);
					o.setTransparency(255);
					o.compile();
					o.strip();
					m.addObject(o);
				}
			}
			
			// road obj
			if (null != com.sceneRoadMesh && null != subTexList.texFilename) {
				roadObjs = Loader.loadSerializedObjectArray(raw(li.map_prefix+"_road_obj.ser"));
				for (Object3D o : roadObjs) {
					o.setTexture("SCENE_TEX_NAME");
					o.setCulling(false);
					o.compile();
					o.strip();
					m.addObject(o);
				}
			}
		} 
	}

	@Override
	public InputStream raw(String key) {
		return Utils.rawIS(key);
	}
	/**
	 * Maps from object hashCode to the texture key for blur on and for blur off; rebuilt by each
	 * format 1 or 2 load.
	 */
	private SparseArray<String> texSceneBlurOn;
	private SparseArray<String> texSceneBlurOff;
	/**
	 * Switches every tracked object to its blur texture or its normal texture by looking up its
	 * hashCode. Does nothing before a format 1 or 2 load.
	 */
	public void setBlurEffect(boolean blur) {
		if (null != blurObjs) {
			for (int i=0; i<blurObjs.size(); i++) {
				Object3D o = blurObjs.get(i);
				int hash = o.hashCode();
				if (blur) {
					o.setTexture(texSceneBlurOn.get(hash));
				} else {
					o.setTexture(texSceneBlurOff.get(hash));
				}
			}
		}
	}
	
	/**
	 * A lamp object swung back and forth about the x axis. Each update moves angle by speed * dir
	 * * seconds, and dir flips once angle leaves [rangeMin, rangeMax].
	 */
	private class Light{
		private float speed;
		private float rangeMin;
		private float rangeMax;
		private float dir;
		private Object3D model;
		private float angle;
		
		private Light (Object3D model, float speed, float rangeMin, float rangeMax){
			this.model = model;
			this.speed = speed;
			this.rangeMin = rangeMin;
			this.rangeMax = rangeMax;
			dir = 1;
			angle = 0;
		}
		
		private void prepare(){
			SimpleVector pivot = model.getRotationPivot();
			// Raises the pivot by 20.5 on y from the point the loader gave it.
			pivot.add(new SimpleVector(0, 20.5f, 0));
			model.setRotationPivot(pivot);
		}
		
		private void update(float deltaSecond){
			angle += speed*dir*deltaSecond;
			// The rotation is cleared and rebuilt from the accumulated angle each time, rather
			// than adding small rotations on top of one another.
			model.clearRotation();
			model.rotateX(angle);
			// The flip is checked after the step, so angle can pass a bound by one step. With
			// speed 1.0471976, angle 0.70 and delta 0.1, angle becomes about 0.8047, which is
			// above 0.7853982; that pose is applied, and then dir becomes -1.
			if (angle<rangeMin || angle>rangeMax){
				dir*=-1;
			}
		}
		
	}
	
	/**
	 * Advances every lamp by the elapsed seconds; meant to be called each frame. Does nothing when
	 * the map had no light_ objects.
	 */
	public void updateAnimObjects(float deltaSecond){
		if (lights!=null){
			for (int i=0; i<lights.size(); i++){
				lights.get(i).update(deltaSecond);
			}
		}
	}
}
