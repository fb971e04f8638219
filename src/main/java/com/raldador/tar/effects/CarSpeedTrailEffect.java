/*
 * Builds a textured mesh of four trail strips behind a car and animates it by swapping textures.
 * The constructor places one flat strip and one upright strip on each side using the car's
 * offsets. It also sets additive blending, loads the frame textures into the shared TextureManager
 * once, and starts hidden. play shows the mesh on frame 0, update advances frames while active,
 * and stop hides it and rewinds the index.
 */
package com.raldador.tar.effects;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class CarSpeedTrailEffect extends Object3D {
	private static final long serialVersionUID = 1L;
	private static final float WIDTH = 2.0f;
	private static final float LENGTH = 3.0f;
	private boolean active;
	private static final String[] animatedTextures = new String[]{
		"effect_trail_speed_1","effect_trail_speed_2",
	};
	private final static float INTERVAL = 0.05f;
	private int textureIndex = 0;
	private float tick = 0f;
	
	public CarSpeedTrailEffect(CarInfo carInfo) {
		super(8);
		
		float offset_x = carInfo.offset_x;
		float offset_y = carInfo.offset_y;
		float offset_z = carInfo.offset_z;
		
		// Flat strip on the +offset_x side at height -offset_y, 2 units wide (offset_x±1), running
		// from -offset_z back LENGTH units; v is 0 at the near edge and 1 at the far edge.
		SimpleVector p1 = new SimpleVector( offset_x - 1.0f, -offset_y,-offset_z -LENGTH);
		SimpleVector p2 = new SimpleVector( offset_x - 1.0f, -offset_y,-offset_z);
		SimpleVector p3 = new SimpleVector(1f + offset_x, -offset_y,-offset_z);
		SimpleVector p4 = new SimpleVector(1f + offset_x, -offset_y,-offset_z -LENGTH);
		
		addTriangle(p3,1, 0, p2, 0, 0, p1, 0, 1);
		addTriangle(p3,1,0, p1, 0, 1, p4, 1,1);
        
		// The same flat strip mirrored to -offset_x.
		SimpleVector p5 = new SimpleVector( -offset_x - 1.0f,-offset_y, -offset_z -LENGTH);
		SimpleVector p6 = new SimpleVector(-offset_x -1.0f, -offset_y, -offset_z);
		SimpleVector p7 = new SimpleVector( -offset_x +1f, -offset_y, -offset_z);
		SimpleVector p8 = new SimpleVector(-offset_x + 1f,  -offset_y,-offset_z -LENGTH);
		addTriangle(p7, 1, 0, p6, 0, 0, p5, 0, 1);
		addTriangle(p7, 1, 0,  p5, 0, 1, p8, 1, 1);
        
        // Upright strip in the plane x=offset_x, 1.8 high (±0.9 around -offset_y) and 0.8*LENGTH =
        // 2.4 deep, so it ends short of the flat strip.
        SimpleVector p9 = new SimpleVector(offset_x, -offset_y -0.9f,(float) (-offset_z -LENGTH *0.8));
        SimpleVector p10 = new SimpleVector( offset_x, -offset_y +0.9f,(float) (-offset_z -LENGTH *0.8));
        SimpleVector p11 = new SimpleVector( offset_x, -offset_y -0.9f,-offset_z);
        SimpleVector p12 = new SimpleVector( offset_x, -offset_y +0.9f,-offset_z);
        
		addTriangle(p12,1, 0, p11, 0, 0, p9, 0, 1);
        addTriangle(p12,1, 0, p9, 0, 1, p10,1, 1);
        
        SimpleVector p13 = new SimpleVector( -offset_x, -offset_y -0.9f,(float) (-offset_z -LENGTH*0.8));
        SimpleVector p14 = new SimpleVector( -offset_x, -offset_y +0.9f,(float) (-offset_z -LENGTH *0.8));
        SimpleVector p15 = new SimpleVector( -offset_x, -offset_y -0.9f,-offset_z);
        SimpleVector p16 = new SimpleVector( -offset_x, -offset_y +0.9f,-offset_z);
        
		addTriangle(p16,1, 0, p15, 0, 0, p13, 0, 1);
        addTriangle(p16,1,0,  p13, 0, 1, p14,1, 1);
        
        
        
		// With culling off, the single-sided quads show from either side; additive mode brightens
		// what lies behind instead of covering it.
		setTransparency(255);
		setCulling(false);
		setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
		build();
		

		TextureManager tm = TextureManager.getInstance();
		for(String tex : animatedTextures){
			// Textures are keyed by name in the global manager, so later instances reuse the
			// frames already loaded.
			if (!tm.containsTexture(tex)) {
				Texture t = new Texture(Utils.rawIS(tex), true);
				t.enable4bpp(true);
				tm.addTexture(tex, t);
			}
		}
		
		setVisibility(false);
		active = false;
	}
	
	public void play() {
		setVisibility(true);
		active = true;
		tick = 0f;
		textureIndex = 0;
		setTexture(animatedTextures[textureIndex]);
	}
	
	public void stop() {
		active = false;
		textureIndex = 0;
		setVisibility(false);
	}
	
	public void update(float dt) {
		if (animatedTextures == null || animatedTextures.length == 0){
			return;
		}
		if (active) {
			tick += dt;
			// The frame at textureIndex is applied before the index advances, so the index names
			// the next frame to show. tick restarts at zero rather than keeping the remainder, so
			// one call advances at most one frame.
			if(tick >= INTERVAL) {
				tick = 0f;
				setTexture(animatedTextures[textureIndex]);
				textureIndex++;
				if (textureIndex >= animatedTextures.length) {
					textureIndex = 0;
				}
			}
		}
	}

}
