/*
 * Drives a no-image button through the shared touch pipeline and checks that a press and release
 * inside its bounds reports its command to the listener, while a release outside reports nothing.
 * Each simulated touch is queued at screen coordinates, processed into the last event, handed to
 * the button, cleared, and followed by one button cycle.
 */
package a5game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XButtonTest {
	private final List<XActionEvent> events = new ArrayList<XActionEvent>();
	private XButton button;

	@Before
	public void setUp() {
		// A release plays the click sound, as after the cover screen has loaded the sounds.
		Utils.setAppContext(RuntimeEnvironment.getApplication());
		SoundManager.instance().init(RuntimeEnvironment.getApplication());
		// The screen is twice the design size, so touches arrive at twice the design coordinates.
		Common.viewScaleX = 2;
		Common.viewScaleY = 2;
		// With the view scale of 2, the design area from 100 to 150 on each axis is hit by screen
		// coordinates from 200 to 300.
		button = XButton.createNoImgButton(100, 100, 50, 50);
		button.setCommand(42);
		button.setActionListener(new XActionListener() {
			public void actionPerformed(XActionEvent event) {
				events.add(event);
			}
		});
	}

	/**
	 * The last event is cleared once the button has seen it, so each call hands over only the
	 * event it queued; the cycle after handleEvent lets the button act on that touch in the same
	 * step.
	 */
	private void touch(int action, float screenX, float screenY) {
		Common.addMotionEvent(MotionEvent.obtain(0, 0, action, screenX, screenY, 0), System.currentTimeMillis());
		Common.processTouchEvent();
		button.handleEvent(Common.getLastEvent());
		Common.clearLastEvent();
		button.cycle();
	}

	@Test
	public void pressAndReleaseInsideReportsTheCommand() {
		touch(MotionEvent.ACTION_DOWN, 250, 250);
		// Screen (260,260) is design (130,130), still inside the button, so the release counts as
		// a click.
		touch(MotionEvent.ACTION_UP, 260, 260);

		assertEquals(1, events.size());
		assertSame(button, events.get(0).getSource());
		assertEquals(42, events.get(0).getId());
	}

	@Test
	public void releaseOutsideReportsNothing() {
		touch(MotionEvent.ACTION_DOWN, 250, 250);
		// Screen (250,150) is design (125,75), outside the span of 100 to 150 in y, so the press
		// never completes.
		touch(MotionEvent.ACTION_UP, 250, 150);

		assertEquals(0, events.size());
	}
}
