// Stand-in for the Tencent AGSDK's config-value decrypter (SDK class missing from the tree): it decodes nothing, so an encrypted value reads as unset.
package com.tencent.agsdk.libware.encrypt;

import com.tencent.agsdk.libware.tools.Logger;

public class TEACoding {

	public static String decryptValue(String key, String cipherText) {
		Logger.w("encrypted config values are not read; give them in plain text with ENCRYPT=0");
		return "";
	}
}
