/*
 * Counts blits to check that a panel draws each child sprite once per draw call and none at all
 * while it is hidden. The frame buffer subclass counts blit calls without drawing, so the test
 * needs no real surface.
 */
package com.raldador.tar.components;

import static org.junit.Assert.assertEquals;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SAnimPanelTest {

	private static class CountingFrameBuffer extends FrameBuffer {
		int blits = 0;

		CountingFrameBuffer() {
			// The buffer is never drawn into, since the overridden blit only counts.
			super(null, 854, 480);
		}

		@Override
		public void blit(Texture tex, int srcX, int srcY, int destX, int destY, int sourceWidth, int sourceHeight,
				int destWidth, int destHeight, int transValue, boolean additive, RGBColor addColor) {
			blits++;
		}
	}

	@Test
	public void panelDrawsItsChildrenOnlyWhileVisible() {
		Texture tex = new Texture(new ByteArrayInputStream(new byte[0]));
		// ShieldPanel serves as the concrete panel that holds the two sprites.
		SAnimPanel panel = new ShieldPanel();
		panel.addChild(new SAnimSprite(0, 0, 16, 16, 5, 5, tex));
		panel.addChild(new SAnimSprite(16, 0, 16, 16, 25, 5, tex));
		CountingFrameBuffer fb = new CountingFrameBuffer();

		panel.draw(fb);
		assertEquals(2, fb.blits);

		panel.setVisible(false);
		panel.draw(fb);
		// While hidden the panel blits nothing, so the count stays at 2; once shown again each
		// draw adds one blit per sprite.
		assertEquals(2, fb.blits);

		panel.setVisible(true);
		panel.draw(fb);
		assertEquals(4, fb.blits);
	}
}
