/*
 * Lazily created singleton that loads car models into a growing list and keeps a shared header
 * model plus load progress. Each preload call loads the meshes of one GameConfig car type,
 * textures and builds them, sorts the parts by name prefix into a CarModelResource with a
 * generated shadow quad, and appends it. getCarModels therefore indexes by the order of preload
 * calls. Progress is pushed to an optional listener.
 */
package com.raldador.tar.service;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameConfig;
import com.raldador.tools.Debug;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

public class SharedResources {

	/**
	 * Fields are filled only by preload; any part whose name prefix was not found stays null.
	 */
	public static class CarModelResource {

		private Object3D body;
		private Object3D fwheel_l;
		private Object3D fwheel_r;
		private Object3D fwheel;
		private Object3D rwheel;
		private Object3D shadow;

		public Object3D getBody() {
			return body;
		}

		// lazily groups both front wheels under one dummy object
		public Object3D getFWheel() {
			if (fwheel == null) {
				fwheel = Object3D.createDummyObj();
				fwheel.addChild(fwheel_l);
				fwheel.addChild(fwheel_r);
			}

			return fwheel;
		}

		public Object3D getFrontLeftWheel() {
			return fwheel_l;
		}

		public Object3D getFrontRightWheel() {
			return fwheel_r;
		}

		public Object3D getRWheel() {
			return rwheel;
		}

		public Object3D getShadow() {
			return shadow;
		}
	};

	public interface IProgressProtocal {
		public void notifyTaskProgress(int val);
	}

	private static SharedResources instance = null;

	public static SharedResources instance() {
		if (instance == null) {
			instance = new SharedResources();
		}
		return instance;
	}

	private IProgressProtocal protocol;

	private int progress = 0;

	// -[model]-----------------------------------------------------------------
	private Object3D game_header = null;
	private boolean is_load_finish = false;

	public ArrayList<CarModelResource> carModels = new ArrayList<CarModelResource>();

	private SharedResources() {
	}

	private void notifyProgress(int val) {
		if (protocol != null) {
			protocol.notifyTaskProgress(val);
		}
	}

	public CarModelResource getCarModels(int type) {
		CarModelResource car = null;
		// Returns null and logs when type is at or past the number of preloaded cars; for example,
		// type 2 with two cars loaded.
		if (carModels == null || type >= carModels.size()) {
			Debug.loge("TAR", "xd 车模型有问题了");
		} else {
			car = carModels.get(type);
		}
		return car;
	}

	public Object3D getHeaderModel() {
		// Needs a prior preload that found a header mesh; each caller gets its own clone.
		return game_header.cloneObject();
	}

	public boolean isLoadFinish() {
		return is_load_finish;
	}

	public void preload(TextureManager tm, int carType) {
		CarInfo car = GameConfig.instance().carTypes.get(carType);
		float scale = car.scale;

		Object3D[] arr;
		// Files ending in .ser go through the serialized loader; any other name is read as OBJ at
		// scale 1.
		if (car.object.endsWith(".ser")) {
			arr = Loader.loadSerializedObjectArray(Utils.rawIS(car.object));
		} else {
			arr = Loader.loadOBJ(Utils.rawIS(car.object), null, 1);
		}

		// Each texture is registered once under its file name and shared by every car that uses
		// it.
		if (!tm.containsTexture(car.texture)) {
			Texture tex = new Texture(Utils.rawIS(car.texture));
			tex.enable4bpp(true);
			tm.addTexture(car.texture, tex);
		}
		for (int i = 0; i < arr.length; i++) {
			arr[i].setTexture(car.texture);
			arr[i].strip();
			arr[i].build();
		}
		// Four corners of a 4.4 by 6.8 rectangle on the y=0 plane, centred on the origin, form the
		// shadow quad.
		SimpleVector sv0 = new SimpleVector(-2.2f, 0, 3.4f);
		SimpleVector sv1 = new SimpleVector(-2.2f, 0, -3.4f);
		SimpleVector sv2 = new SimpleVector(2.2f, 0, -3.4f);
		SimpleVector sv3 = new SimpleVector(2.2f, 0, 3.4f);

		Object3D shadow = new Object3D(2);
		// Two triangles split the quad along the sv3 to sv1 diagonal, with u and v running from 0
		// to 1 so the whole shadow texture is mapped.
		shadow.addTriangle(sv3, 1, 0, sv0, 0, 0, sv1, 0, 1);
		shadow.addTriangle(sv3, 1, 0, sv1, 0, 1, sv2, 1, 1);
		shadow.setTexture("CarViewShadow");
		shadow.setTransparency(255);
		shadow.build();

		CarModelResource cmr = new CarModelResource();
		// The side-specific front-wheel prefixes are tested before the plain car_wheel_front
		// prefix, so only a front wheel named with neither suffix lands in fwheel.
		for (int i = 0; i < arr.length; i++) {
			// Both the cat_body and car_body prefixes fill body, and both are scaled.
			if (arr[i].getName().toLowerCase().startsWith("cat_body")) {
				cmr.body = arr[i];
				cmr.body.setScale(scale);
			} else if (arr[i].getName().toLowerCase()
					.startsWith("car_wheel_front_r")) {
				cmr.fwheel_r = arr[i];
			} else if (arr[i].getName().toLowerCase()
					.startsWith("car_wheel_front_l")) {
				cmr.fwheel_l = arr[i];
			} else if (arr[i].getName().toLowerCase()
					.startsWith("car_wheel_rear")) {
				cmr.rwheel = arr[i];
			} else if (arr[i].getName().toLowerCase().startsWith("car_body")) {
				cmr.body = arr[i];
				cmr.body.setScale(scale);
			} else if (arr[i].getName().toLowerCase()
					.startsWith("car_wheel_front")) {
				cmr.fwheel = arr[i];
			}
		}
		cmr.shadow = shadow;
		carModels.add(cmr);

		// The header loads at 0.8 scale and replaces the previous one on every preload; an empty
		// array keeps the old one.
		arr = Loader.loadOBJ(Utils.rawIS("game_header"), null, 0.8f);
		if (arr.length != 0) {
			Object3D game_touxing = arr[0];
			if (game_touxing.getName().toLowerCase()
					.startsWith("game_touxiang")) {

			}
			game_header = game_touxing;
			game_header.compile();
			game_header.strip();
			game_header.build();
		}
	}

	public void setLoadFinish(boolean is_load_finish) {
		this.is_load_finish = is_load_finish;
	}

	public final static float CAR_SHADOW_OFFSET_RACE_Y = -0.01f;
	public final static float CAR_SHADOW_OFFSET_RACE_Z = -0.2f;
	public final static float CAR_SHADOW_OFFSET_SHOW_Y = -0.01f;

	public void setProgressProtocol(IProgressProtocal protocol) {
		this.protocol = protocol;
	}

	public void showProgressDone() {
		progress = 100;
		notifyProgress(progress);
		System.gc();
	}

}
