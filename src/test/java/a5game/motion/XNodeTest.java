/*
 * Checks two parts of the node system: the order in which visit draws a parent and its z-ordered
 * children, and how a sequence of timed motions run through the shared motion manager reaches its
 * targets and notifies its delegates. Recorder nodes log their names when drawn, so the log gives
 * the draw order.
 */
package a5game.motion;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XNodeTest {

	/**
	 * Adds its name to the shared log on every draw, turning the order of draw calls into a list
	 * to compare.
	 */
	static class Recorder extends XNode {
		final String name;
		final List<String> log;

		Recorder(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			log.add(name);
		}
	}

	@Test
	public void childrenBelowZeroDrawBeforeParentOthersAfterByZ() {
		List<String> log = new ArrayList<String>();
		XNode parent = new Recorder("parent", log);
		parent.addChild(new Recorder("z2", log), 2);
		parent.addChild(new Recorder("z-1", log), -1);
		// Without a z the child gets 0, which draws after the parent.
		parent.addChild(new Recorder("z0", log));
		// Same z as an earlier child: it draws after that one, in order of adding.
		parent.addChild(new Recorder("z2 later", log), 2);
		XNode hidden = new Recorder("hidden", log);
		hidden.setVisible(false);
		// A hidden child is skipped, so it never shows in the log even though its z of 1 would put
		// it among the others.
		parent.addChild(hidden, 1);

		parent.visit(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), new Paint());

		assertEquals("[z-1, parent, z0, z2, z2 later]", log.toString());
	}

	@Test
	public void sequenceOfMoveThenFadeEndsAtTargetsAndTellsDelegatesOnce() {
		final List<String> told = new ArrayList<String>();
		final XNode node = new XNode();
		XMotionDelegate delegate = new XMotionDelegate() {
			public void onMotionFinish(XMotion motion, XMotionNode target) {
				// The label names which motion finished and marks any call made with a target
				// other than the node.
				told.add((motion instanceof XSequence ? "sequence" : "move") + (target == node ? "" : " wrong target"));
			}
		};
		XMoveTo move = new XMoveTo(0.5f, 100, 50);
		move.setDelegate(delegate);
		// The sequence runs its two half-second motions one after the other, so the fade only
		// begins once the move is over.
		XSequence sequence = new XSequence(move, new XFadeTo(0.5f, 0));
		sequence.setDelegate(delegate);
		node.runMotion(sequence);

		// Six steps of 0.1 s cover the move's 0.5 s, so at this point only the move's delegate has
		// been told and the alpha is unchanged.
		for (int i = 0; i < 6; i++) {
			XMotionManager.sharedActionManager().update(0.1f);
		}
		assertEquals(100, node.getPosX(), 0.001f);
		assertEquals(50, node.getPosY(), 0.001f);
		assertEquals(1, node.getAlpha(), 0.001f);
		assertEquals("[move]", told.toString());

		// Twenty more steps go well past the fade's end; each delegate is told once, the sequence
		// only after its last motion.
		for (int i = 0; i < 20; i++) {
			XMotionManager.sharedActionManager().update(0.1f);
		}
		assertEquals(0, node.getAlpha(), 0.001f);
		assertEquals("[move, sequence]", told.toString());
	}
}
