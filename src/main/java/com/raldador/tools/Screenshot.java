/*
 * Writes the bitmap to path as a JPEG at quality 90 and returns compress's result, or false if
 * anything throws. The stream is closed either way.
 */
package com.raldador.tools;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * Saves a bitmap as a JPEG file.
 */
public class Screenshot {

	public static boolean saveToFile(Bitmap bmp, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
