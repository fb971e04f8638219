// Stand-in for the Tencent AGSDK's common helper (SDK class missing from the tree).
package com.tencent.agsdk.libware.tools;

public class CommonUtil {

	public static boolean ckIsEmpty(String s) {
		return T.ckIsEmpty(s);
	}
}
