/*
 * Collects the fields of one notice request when it is constructed: the app id and QIMEI from
 * MSDKSystem, the OS release and model from Build, the screen size, last fetch time and notice
 * settings from NoticeManager, and the network type from APNUtil. NoticeRequest.getBody later
 * copies every field into the JSON body, so the values are fixed at construction time.
 */
package com.tencent.agsdk.module.notice.request;

import android.os.Build;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.APNUtil;
import com.tencent.agsdk.module.notice.NoticeManager;

public class NoticeParams 
{

    // MSDK版本
    public String mMsdkVersion = "";
    // message协议版本号
    public String mProtocolVer = "";
    // ios设备号
    public String mIosDeviceToken = "";
    // 上次拉取公告的时间
    public String mLastTime = "";
    // 公告版本号
    public int mNoticeVersion = 0;
    // 屏幕方向
    public int mScreenDir = 0;
    // 屏幕dpi
    public int mScreenDpi = 0;
    
    public String mAppId = "";
    public String mMatid = "";
    public String mOpenId = "";
    public int mOs = 1;
    public String mOsVersion = "";
    public String mTradeMark = "";
    public String mResolution = "";
    // 网络类型
    public String mApn = "";

    /**
     * Order matters here: mAppId and mOpenId are set before the last-fetch-time lookup that uses
     * them, and mOpenId is empty, so that lookup uses an empty open id; mMsdkVersion is not set
     * here and stays empty unless a caller assigns it.
     */
    public NoticeParams()
    {
        mAppId = MSDKSystem.getInstance().getAppId();
        mMatid = MSDKSystem.getInstance().getQIMEI();
        mOpenId = "";
        mOs = 1;
        
        mOsVersion = Build.VERSION.RELEASE;
        mTradeMark = Build.MODEL;
        // Width and height are joined with '*', e.g. 1080 and 1920 give "1080*1920".
        mResolution = NoticeManager.getInstance().getWidth() + "*" + NoticeManager.getInstance().getHeight();
        
        byte apnType = APNUtil.getApnType(MSDKSystem.getInstance().getActivity());
        // The APN byte is sent as its decimal text, e.g. 3 becomes "3".
        mApn = Byte.toString(apnType);
        
        mProtocolVer = "1.1";
        mLastTime = NoticeManager.getInstance().getLastGetNoticeTime(mAppId, mOpenId);
        mNoticeVersion = NoticeManager.sNoticeVersion;
        mScreenDir = NoticeManager.sScreenDir.val();
        mScreenDpi = NoticeManager.sScreenDpi;
    }
}
