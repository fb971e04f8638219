/*
 * Runs the AGSDK calls once on a Robolectric activity: onCreate, listener, notice, pause, resume
 * and destroy. It then checks the app ID and channel ID that the SDK read from its config.
 */
package com.tencent.agsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AGSDKApiTest {

	/** The SDK starts on a screen as pay/Tencent starts it, reading its config. */
	@Test
	public void startsOnAScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AGSDKApi.onCreate(activity);
		AGSDKApi.setListener(new AGSDKListener() {
			@Override
			public String OnCrashExtMessageNotify() {
				return "finished";
			}
		});
		AGSDKApi.showNotice(eMSG_NOTICETYPE.ALERT, "1");
		AGSDKApi.onPause(activity);
		AGSDKApi.onResume(activity);
		// Idling the main looper runs anything the calls above posted before the asserts read
		// state.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("YOUR_APP_ID", MSDKSystem.getInstance().getAppId());
		assertEquals("00000000", AGSDKApi.getChannelID());
		// Showing the ALERT notice for "1" is expected to leave no notice data for it.
		assertTrue(AGSDKApi.getNoticeData(eMSG_NOTICETYPE.ALERT, "1").isEmpty());
		// onDestroy closes the lifecycle that onCreate opened on this activity.
		AGSDKApi.onDestroy(activity);
	}
}
