/*
 * Starts the optional SDKs once, when the process starts. Each start is wrapped in try/catch, so a
 * missing class or a failed start is logged, or for the native library ignored, instead of
 * stopping the app. The combat SDK's id, key and secret come from string resources looked up by
 * name at run time, and the final call always runs after the guarded ones.
 */
package com.raldador.tar.app;

import android.app.Application;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.duoku.starcraft.DKZBSPlatform;
import com.duoku.starcraft.callback.DKZBSSettings;
import com.raldador.tar.pay.KuGouApplication;
import com.raldador.tools.Debug;
import com.unicom.dcLoader.Utils;

public class TarApplication extends Application {
	
	/**
	 * Resolves a string resource by name; getIdentifier returns 0 for an unknown name, and then an
	 * empty string is returned instead of an exception.
	 */
	private String getString(String name){
		int sdk = getApplicationContext().getResources().getIdentifier(
				name, "string",
				getApplicationContext().getPackageName());
		if (sdk <= 0){
			return "";
		}else{
			return getApplicationContext().getString(sdk);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try{
			// Loading the class first turns a missing SDK into a caught exception before any of
			// its methods are called.
			Class.forName("com.baidu.frontia.FrontiaApplication");
			FrontiaApplication
					.initFrontiaApplication(getApplicationContext());
		}catch(Throwable e){
			Debug.loge("TAR_INIT", "百度SDK初始化失败，可能没有");
		}
		try {
			Class.forName("com.duoku.starcraft.callback.DKZBSSettings");
			String combat_appid = getString("baidu_combat_appid");
			String combat_key = getString("baidu_combat_key");
			String combat_secret = getString("baidu_combat_secret");
			DKZBSSettings settings = new DKZBSSettings(combat_appid,combat_key,combat_secret,0);
	        DKZBSPlatform.getInstance().initSDK(getApplicationContext(), settings);
		} catch (Throwable e) {
			Debug.loge("TAR_INIT", "百度争霸赛SDK未找到");
		}
		
		// A failure to load the native library is ignored, so the app starts without it.
		try {
			System.loadLibrary("megjb");
		} catch (Throwable e) {}
		
		try {
			Class.forName("com.unicom.dcLoader.Utils");
			// Class.forName throws ClassNotFoundException, which is an Exception, so this catch
			// logs a missing SDK. The payment result listener is left empty.
			Utils.getInstances().initSDK(this,
					new Utils.UnipayPayResultListener() {
						@Override
						public void PayResult(String paycode, int flag,
								int fee, String msg) {
						}
					});
		} catch (Exception e) {
			Log.e("A5Lib", "not found com.unicom.dcLoader.Utils ");
		}
		KuGouApplication.onCreate(this);
	}
	
	

}
