// Stand-in for the KuGou (Kuyou) sign-in platform's event listener (vendor jar, not served by any registry).
package com.kuyou.platform.ui.api;

import android.os.Bundle;

public interface OnPlatformEventListener {

	void onEventOccur(int event, Bundle args);
}
