// Stand-in for the Tencent AGSDK's notice kinds (SDK class missing from the tree): a pop-up or a scrolling line.
package com.tencent.agsdk.module.notice;

import com.tencent.agsdk.libware.tools.Logger;

public enum eMSG_NOTICETYPE {

	ALERT(0),
	SCROLL(1),
	;

	private eMSG_NOTICETYPE(int val) {
		value = val;
	}
	int value = 0;

	public int val() {
		return value;
	}

	public static eMSG_NOTICETYPE getEnum(int i) {
		for (eMSG_NOTICETYPE t : values()) {
			if (t.value == i) {
				return t;
			}
		}
		Logger.w("bad notice type :" + i);
		return ALERT;
	}
}
