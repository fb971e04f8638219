/*
 * Pools missiles that share one loaded model and one generated shadow quad. Five are created up
 * front. startMissile reuses the first inactive one and appends a new one only when all are busy,
 * and update advances the active ones. The CopyOnWriteArrayList lets update iterate while
 * startMissile appends.
 */
package com.raldador.tar.components;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynaObjManager {

	private static final String MISSILE_SER = "item_missile.ser";
	private static final String MISSILE_TEX = "item_missile_tex.jpg";

	public static final String MISSILE_ATTACK = "missile_attack";

	private CopyOnWriteArrayList<DynaObjMissile> missiles = null;

	private boolean mLock = false;

	private Object3D missileModel;
	private Object3D missileShadowModel;

	private GameView3D game;

	    public DynaObjManager(GameView3D gGame) {
			game = gGame;
	    	missiles = new CopyOnWriteArrayList<DynaObjMissile>();
	    	prepareModels();
	    }


		private DynaObjMissile createOrReuseMissile() {

			// Reuse follows list order. Nothing in this class removes a missile, so the pool only
			// grows.
			for (Iterator iterator = missiles.iterator(); iterator.hasNext();) {
				DynaObjMissile missile = (DynaObjMissile) iterator.next();
				if (!missile.isActive())
					return missile;
			}

			DynaObjMissile missile = new DynaObjMissile(missileModel,
					missileShadowModel, game);
			// While this flag is set, update skips the whole frame.
			mLock = true;
			missiles.add(missile);
			mLock = false;

			return missile;
		}

		private void prepareModels() {

			TextureManager texManager = TextureManager.getInstance();
			if (!texManager.containsTexture(MISSILE_TEX)) {
				Texture tex_mis = new Texture(Utils.rawIS(MISSILE_TEX));
				tex_mis.enable4bpp(true);
				texManager.addTexture(MISSILE_TEX, tex_mis);

			}

			missileModel = Loader.loadSerializedObject(Utils.rawIS(MISSILE_SER));
			missileModel.setTexture(MISSILE_TEX);
			missileModel.build();


			// A flat 2 × 6.2 quad at y = 0, with two triangles whose UVs map to the texture
			// corners. It needs "CarViewShadow" to be registered in TextureManager already.
			SimpleVector p0 = new SimpleVector(-1, 0, 3.1f);
			SimpleVector p1 = new SimpleVector(-1, 0, -3.1f);
			SimpleVector p2 = new SimpleVector(1, 0, -3.1f);
			SimpleVector p3 = new SimpleVector(1, 0, 3.1f);
			missileShadowModel = new Object3D(2);
			missileShadowModel.addTriangle(p3, 1, 0, p0, 0, 0, p1, 0, 1);
			missileShadowModel.addTriangle(p3, 1, 0, p1, 0, 1, p2, 1, 1);
			missileShadowModel.setTexture("CarViewShadow");
			missileShadowModel.setTransparency(255);
			missileShadowModel.build();


			int i = 0;
			while (i < 5) {
				DynaObjMissile missile = new DynaObjMissile(missileModel,
						missileShadowModel, game);
				missiles.add(missile);
				i++;
			}

		}

		public void startMissile(float x,float z, CarInGame attacker) {



			// The launch point is shifted 3 units in x before start.
			x = x + 3;

			DynaObjMissile missile = createOrReuseMissile();

			missile.start(x, z, attacker);

		}

		public void update(float deltaTime) {

			if (mLock) {

			} else {

				// The loop walks a snapshot, so a missile added during the loop is first updated
				// on the next frame.
				for (DynaObjMissile missile : missiles) {
					if (missile.isActive())
						missile.update(deltaTime);
				}
			}

		}

}
