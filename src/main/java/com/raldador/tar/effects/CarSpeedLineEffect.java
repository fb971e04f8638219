package com.raldador.tar.effects;

import com.raldador.tar.data.GameSettings;
import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

/**
 * Nitro speed lines: an open tube of four long planes around the car, whose texture is switched
 * every INTERVAL while playing. The tube hangs under a dummy container, which the car adds as a
 * child and which is moved to suit the camera's view mode.
 */
public class CarSpeedLineEffect {
	public static final String[] KTexSpeedLineName = new String[]{
		"effect_speed_line_1","effect_speed_line_2",
	};
	private static final float RADIUS = 3.0f;
	private static final float LENGTH = 12.0f;
	private final static float INTERVAL = 0.05f;

	private final Object3D container;
	private final Object3D lines;
	private boolean active = false;
	private int textureIndex = 0;
	private float tick = 0f;

	public CarSpeedLineEffect() {
		TextureManager tm = TextureManager.getInstance();
		for (String tex : KTexSpeedLineName) {
			if (!tm.containsTexture(tex)) {
				Texture t = new Texture(Utils.rawIS(tex), true);
				t.enable4bpp(true);
				tm.addTexture(tex, t);
			}
		}

		container = Object3D.createDummyObj();

		// Left, top, right and bottom sides of a square tube along z, from -LENGTH/2 to LENGTH/2.
		lines = new Object3D(8);
		float r = RADIUS, back = -0.5f * LENGTH, front = 0.5f * LENGTH;
		float[][] sides = {{-r, r, -r, -r}, {-r, -r, r, -r}, {r, -r, r, r}, {r, r, -r, r}};
		for (float[] s : sides) {
			SimpleVector p1 = new SimpleVector(s[0], s[1], back);
			SimpleVector p2 = new SimpleVector(s[0], s[1], front);
			SimpleVector p3 = new SimpleVector(s[2], s[3], front);
			SimpleVector p4 = new SimpleVector(s[2], s[3], back);
			lines.addTriangle(p3, 1, 0, p2, 0, 0, p1, 0, 1);
			lines.addTriangle(p3, 1, 0, p1, 0, 1, p4, 1, 1);
		}
		lines.setTransparency(255);
		lines.setCulling(false);
		lines.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
		lines.setTexture(KTexSpeedLineName[0]);
		lines.build();
		lines.setVisibility(false);
		container.addChild(lines);
	}

	public Object3D getContainer() {
		return container;
	}

	public void addToWorld(World world) {
		world.addObject(container);
		world.addObject(lines);
	}

	public void removeFromWorld(World world) {
		world.removeObject(container);
		world.removeObject(lines);
	}

	/**
	 * Centres the tube on the car for the chase camera, and further ahead, around the driver's
	 * eye, for the driver's view.
	 */
	public void onViewModeChanged(int mode) {
		container.clearTranslation();
		if (mode == GameSettings.VIEW_DRIVER) {
			container.translate(0, -1.0f, 0.5f * LENGTH);
		} else {
			container.translate(0, -1.0f, 0);
		}
	}

	public void setVisibility(boolean visible) {
		lines.setVisibility(visible);
	}

	public void play() {
		active = true;
		tick = 0f;
		textureIndex = 0;
		lines.setTexture(KTexSpeedLineName[textureIndex]);
		lines.setVisibility(true);
	}

	public void stop() {
		active = false;
		textureIndex = 0;
		lines.setVisibility(false);
	}

	public void update(float dt) {
		if (active) {
			tick += dt;
			if (tick >= INTERVAL) {
				tick = 0f;
				textureIndex = (textureIndex + 1) % KTexSpeedLineName.length;
				lines.setTexture(KTexSpeedLineName[textureIndex]);
			}
		}
	}
}
