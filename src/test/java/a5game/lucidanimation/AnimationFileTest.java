/*
 * Writes a small animation file by hand, loads it at scale 2, and checks what an element draws and
 * how it moves through its frames. The data holds two animations, the first with one frame and the
 * second with two; each frame has its time, two flags, four floats and one clip with image index,
 * rectangle and offsets. The drawing checks read pixels of a 4x2 image whose left half is red and
 * right half blue.
 */
package a5game.lucidanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationFileTest {

	/**
	 * Writes the fields in the order the loader reads them back: frame time, the vX flag, a second
	 * flag left false, vX and three zero floats, the clip count of 1, then the clip.
	 */
	private static void frame(DataOutputStream out, int frameTime, boolean modifyVX, float vX, int clipX, float offX,
			float offY) throws IOException {
		out.writeInt(frameTime);
		out.writeBoolean(modifyVX);
		out.writeBoolean(false);
		out.writeFloat(vX);
		out.writeFloat(0);
		out.writeFloat(0);
		out.writeFloat(0);
		out.writeInt(1);
		out.writeInt(0); // image index
		out.writeInt(clipX);
		out.writeInt(0);
		// Each clip is 2x2 pixels taken from (clipX, 0), so clipX 0 takes the red half and clipX 2
		// the blue half.
		out.writeInt(2);
		out.writeInt(2);
		out.writeFloat(offX);
		out.writeFloat(offY);
	}

	@Test
	public void amFileReadsBackIntoTheFramesTheElementPlays() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Two animations follow; the first holds a single frame.
		out.writeInt(2);
		out.writeInt(1);
		frame(out, 1, false, 0, 0, 0, 0);
		// The second animation, the one started below, holds two frames.
		out.writeInt(2);
		frame(out, 2, false, 0, 0, 1, 1); // red half, 1,1 right and down of the draw point
		frame(out, 3, true, 4, 2, -2, 0); // blue half, 2 left of it; sets vX
		AnimationFile file = new AnimationFile(2f);
		file.load(new ByteArrayInputStream(bytes.toByteArray()));

		Bitmap image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 4; x++) {
			image.setPixel(x, 0, x < 2 ? Color.RED : Color.BLUE);
			image.setPixel(x, 1, x < 2 ? Color.RED : Color.BLUE);
		}
		AnimationElement element = new AnimationElement(file, new Bitmap[] { image });
		element.startAnimation(1, false);

		Bitmap screen = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		// Drawn at (4,4), the red clip covers pixels 6 to 9 on each axis, so (7,7) is red and
		// (1,5) is still empty.
		element.draw(new Canvas(screen), 4, 4);
		// scale 2: offset (2,2), size 4x4
		assertEquals(Color.RED, screen.getPixel(7, 7));
		assertEquals(0, screen.getPixel(1, 5));

		for (int i = 0; i < 3; i++) {
			// The second frame has its vX flag set, so reaching it sets curVX to that frame's vX
			// of 4.
			element.innercycle();
		}
		assertEquals(1, element.curAnimationFrameIndex);
		assertEquals(4, element.curVX, 0);
		// Clearing the screen makes the next checks see only the second frame's drawing.
		screen.eraseColor(0);
		element.draw(new Canvas(screen), 4, 4);
		// The blue clip's offset (-2,0) scaled by 2 from the draw point (4,4) puts it at x 0 to 3
		// and y 4 to 7, so (1,5) is blue and (7,7) is empty.
		assertEquals(Color.BLUE, screen.getPixel(1, 5));
		assertEquals(0, screen.getPixel(7, 7));

		// Neither looping nor told: past the end it keeps showing the last frame.
		AnimationFrame last = element.curAnimationFrame;
		for (int i = 0; i < 4; i++) {
			element.innercycle();
		}
		assertSame(last, element.curAnimationFrame);
	}
}
