// Stand-in for the Tencent AGSDK's APK comment reader (SDK class missing from the tree): the channel id is the APK's zip comment.
package com.tencent.agsdk.libware.tools;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ApkExternalInfoTool {

	/** Returns the zip comment of the apk, trimmed, or null when the file or its comment is absent. */
	public static String readChannelId(File apk) throws IOException {
		if (apk == null || !apk.isFile()) {
			return null;
		}
		ZipFile zip = new ZipFile(apk);
		try {
			String comment = zip.getComment();
			return comment == null ? null : comment.trim();
		} finally {
			zip.close();
		}
	}
}
