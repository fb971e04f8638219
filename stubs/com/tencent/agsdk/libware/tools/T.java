// Stand-in for the Tencent AGSDK's small text helper (SDK class missing from the tree).
package com.tencent.agsdk.libware.tools;

public class T {

	public static boolean ckIsEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
