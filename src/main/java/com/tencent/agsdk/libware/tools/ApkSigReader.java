/*
 * Builds a lowercase hex MD5 fingerprint of this app's first signing certificate, in two ways.
 * getSign scans every installed package for the app's own name and hashes the signature's
 * character form. getSignaturesFromApk looks up the app's own package directly and hashes the
 * certificate bytes after a round trip through a String. Both methods hex-encode the digest with
 * HexUtil.
 */
package com.tencent.agsdk.libware.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ApkSigReader {

	static public String getSign(Context context)
	{
		List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES); //获取所有已安装应用程序的信息（含签名）
		Iterator<PackageInfo> iter = apps.iterator();
		// If no installed package matches, this stays empty and the digest is computed over zero
		// bytes.
		String sigOrigin = "";
		while (iter.hasNext()) //循环一次就是一个apk包
		{
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if( packageName.equals(context.getPackageName()) )
			{
				// Only the first signature is used, even when a package lists several.
				sigOrigin = packageinfo.signatures[0].toCharsString();
				break;
			}
		}

		String sigRst = "";
		try {
			MessageDigest messageDigest =  MessageDigest.getInstance("MD5");
			messageDigest.update(sigOrigin.getBytes());
			byte[] b = messageDigest.digest();
			// A fixed locale keeps the lowercasing the same on every device language.
			sigRst =  HexUtil.bytes2HexStr(b).toLowerCase(Locale.CHINA);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return sigRst;
	}

	public static String getSignaturesFromApk(Context ctx) throws IOException
	{
		String rst = null;
        PackageManager pkgMgr = ctx.getPackageManager();
        PackageInfo info;
        try
        {
        	info = pkgMgr.getPackageInfo(ctx.getPackageName(),PackageManager.GET_SIGNATURES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
                // Returns null when the package manager cannot find the app's own package.
                return null;
        }
        if (info == null)
        {
                return null;
        }
        Signature[] sigs = info.signatures;
        // The bytes pass through the default charset into a String and back at the update call, so
        // the hashed input can differ from the raw certificate and from getSign's input.
        String sigOrigin = new String(sigs[0].toByteArray());

        try {
			MessageDigest messageDigest =  MessageDigest.getInstance("MD5");
			messageDigest.update(sigOrigin.getBytes());
			byte[] b = messageDigest.digest();
			rst =  HexUtil.bytes2HexStr(b).toLowerCase(Locale.CHINA);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Here a missing MD5 algorithm yields an empty string rather than null.
			rst = "";
		}

       return rst;
    }
}
