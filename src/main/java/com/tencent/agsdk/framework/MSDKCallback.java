package com.tencent.agsdk.framework;

import com.tencent.agsdk.api.AGSDKListener;
import com.tencent.agsdk.libware.tools.Logger;

public class MSDKCallback {

	private AGSDKListener mListener = null;
	
	public void init() {
	}
	
	/**
	 * 设置自定义调用接口
	 * @param listener
	 */
	public void setListener(AGSDKListener listener) {
		mListener = listener;
	}
	
	// Returns the listener's extra crash message, or an empty string when no listener is set
    public String OnCrashExtMessageNotify(int limitNu,String typeNames) {
        Logger.d("OnCrashExtMessageNotify"); 
        String ret="";
        if (mListener == null) {
        	Logger.d("OnCrashExtMessageNotify to cpp");
        	ret = "";
            Logger.d("OnCrashExtMessageNotify to cpp, value:" + ret);               
        }else{
        	Logger.d("OnCrashExtMessageNotify to java");
            ret = mListener.OnCrashExtMessageNotify();
        }
        return ret;
    }				
	
}
