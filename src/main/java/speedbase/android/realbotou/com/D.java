package speedbase.android.realbotou.com;

import android.util.Log;

/**
 * Debug log of the map layer.
 */
public class D {
	public static void log(String msg) {
		// Every message uses the tag SPEEDBASE.
		Log.d("SPEEDBASE", msg);
	}
}
