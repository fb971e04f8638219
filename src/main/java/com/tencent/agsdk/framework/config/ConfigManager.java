/*
 * Reads settings from a properties file bundled in the app's assets, and gets the app's display
 * label from the package manager. Each lookup reopens and reparses the file, so nothing is cached
 * between calls. A value whose key contains "_KEY" is decrypted with TEACoding using SECRETKEY
 * when the file's ENCRYPT property is "1" or absent. Failures return an empty string rather than
 * an exception.
 */
package com.tencent.agsdk.framework.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.agsdk.libware.encrypt.TEACoding;
import com.tencent.agsdk.libware.tools.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigManager {

	public final static String AGSDK_URL = "AGSDK_URL";
    public static final String KEY_APPID = "APP_ID";
    public static final String KEY_APPKEY = "APP_KEY";
    /**
     * Same property name as AGSDK_URL, so both constants read the same entry.
     */
    public static final String KEY_COSDK_URL = "AGSDK_URL";
    public static final String KEY_ENCRYPT = "ENCRYPT";
    public static final String KEY_CHANNEL_ID = "CHANNEL";
    
    public static final String NEED_PUSH = "PUSH";
    public static final String NEED_LOCAL_LOG = "localLog";

    // key used to decrypt "_KEY" values in the config file
    public static final String SECRETKEY =      "YOUR_SECRET_KEY_";
	
	/**
	 * Asset read by the two-argument lookup; the three-argument form can read any other asset in
	 * the same format.
	 */
	private static String CONFIG_FILENAME = "agsdkconf.ini";

	public static String readValueByKey(Context ctx, String key) {
		return readValueByKey(ctx, CONFIG_FILENAME, key);
	}

	public static String readValueByKey(Context ctx, String fineName, String key) {
		String value = "";
		String encrypt = "1";
        try {
            InputStream infile = ctx.getResources().getAssets().open(fineName);
            Properties p = new Properties();
            p.load(infile);
            
            value = p.getProperty(key, "");
            
            if(value==null || (value!=null && value.length()==0)){
                Logger.d("no key: " + key);
                return "";
            }
            
            // "1".endsWith(encrypt) with a non-empty encrypt holds only for exactly "1". Example:
            // APP_KEY with ENCRYPT=1, or with no ENCRYPT line, is decrypted; APP_ID, or any key
            // under ENCRYPT=0, comes back trimmed as stored.
            encrypt = p.getProperty(KEY_ENCRYPT, "1");
            if ( encrypt!=null && encrypt.length()!=0 && "1".endsWith(encrypt) &&
            	key.contains("_KEY")) {
            	value = TEACoding.decryptValue(SECRETKEY, value.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();

            Logger.w("Please check your COSDKconfig.properties file under /assets/");
            return "";
        }
        return value.trim();
    }

	public static String getAppName(Context mActivity){

        // 由包名获取程序名字
        PackageManager packageManager = null;
        String applicationLabel = "";
        try {
            // 获取包管理器
            packageManager = mActivity.getPackageManager();
            // 程序信息
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            applicationLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationLabel;

    }
}
