package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

/**
 * The player's shield: a quad facing the camera around the car. Its visibility is the shield's
 * active state. When the shield absorbs a hit, a copy of it bursts outwards and fades.
 */
public class Shield3D extends Object3D {
	private static final long serialVersionUID = 1L;
	private static final String TEX = "effect_shield.png";
	private static final float SIZE = 6.0f;
	private static final float CENTER_Y = -1.0f;

	private final PlaneAnimEffect burst;

	public Shield3D() {
		super(2);

		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture(TEX)) {
			Texture t = new Texture(Utils.rawIS(TEX), true);
			t.enable4bpp(true);
			tm.addTexture(TEX, t);
		}

		float h = 0.5f * SIZE;
		SimpleVector p1 = new SimpleVector(-h, CENTER_Y + h, 0);
		SimpleVector p2 = new SimpleVector(-h, CENTER_Y - h, 0);
		SimpleVector p3 = new SimpleVector(h, CENTER_Y - h, 0);
		SimpleVector p4 = new SimpleVector(h, CENTER_Y + h, 0);
		addTriangle(p3, 1, 0, p2, 0, 0, p1, 0, 1);
		addTriangle(p3, 1, 0, p1, 0, 1, p4, 1, 1);

		setBillboarding(true);
		setTransparency(255);
		setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
		setCulling(false);
		setTexture(TEX);
		build();
		// Off until the shield is picked up.
		setVisibility(false);

		burst = new PlaneAnimEffect(SIZE, SIZE, 0, CENTER_Y, 0);
		burst.setSingleTexture(TEX);
		burst.setBillboarding(true);
		burst.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
		addChild(burst);
	}

	/** Adds the shield and its burst. */
	public void addToWorld(World world) {
		world.addObject(this);
		world.addObject(burst);
	}

	/** Removes the shield and its burst. */
	public void removeFromWorld(World world) {
		world.removeObject(this);
		world.removeObject(burst);
	}

	/** Bursts to 1.8 times the size in 0.4 s, then hides; the shield itself is left as it is. */
	public void playHideAnim() {
		burst.startScaleAnimation(1f, 1.8f, 0.4f, 1, 512);
	}

	public void update(float dt) {
		burst.update(dt);
	}
}
