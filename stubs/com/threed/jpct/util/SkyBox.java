// Stands in for jPCT-AE's util.SkyBox (com.threed.jpct.util): nothing is drawn.
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public class SkyBox {

	public SkyBox(String left, String front, String right, String back, String up, String down, float size) {
	}

	public void render(World world, FrameBuffer fb) {
	}
}
