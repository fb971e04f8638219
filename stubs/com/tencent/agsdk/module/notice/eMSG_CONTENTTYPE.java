// Stand-in for the Tencent AGSDK's notice content kinds (SDK class missing from the tree): text, a picture or a web page.
package com.tencent.agsdk.module.notice;

import com.tencent.agsdk.libware.tools.Logger;

public enum eMSG_CONTENTTYPE {

	TEXT(0),
	IMAGE(1),
	WEB(2),
	;

	private eMSG_CONTENTTYPE(int val) {
		value = val;
	}
	int value = 0;

	public int val() {
		return value;
	}

	public static eMSG_CONTENTTYPE getEnum(int i) {
		for (eMSG_CONTENTTYPE t : values()) {
			if (t.value == i) {
				return t;
			}
		}
		Logger.w("bad notice content type :" + i);
		return TEXT;
	}
}
