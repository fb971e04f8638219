/*
 * Sets up event reporting and crash capture through the UserAction and CrashReport libraries, then
 * sends named events with a snapshot of device and app details. One lazily created instance is
 * shared. init must run before reportEvent or getQIMEI, since only init creates the DeviceInfo
 * they read. App id and channel id are copied from MSDKSystem once at init and sent with each
 * event. Crash reports can carry an extra message from the MSDKSystem callback, cut to its last
 * 9216 bytes.
 */
package com.tencent.agsdk.framework.stat;

import android.app.Activity;
import android.content.Context;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.T;
import com.tencent.beacon.event.UserAction;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;

import java.util.HashMap;
import java.util.Map;

public class StatManager {
    /**
     * Added in front of each event name, so "Login" is sent as "MSDK_AGSDK_Login".
     */
    private final static String MSDK_EVENT_HEADER = "MSDK_AGSDK_";

    private volatile static StatManager instance;
    
    private String appid = "";
    private String channelId = "";

    /**
     * Epoch seconds of the last StartGame event; stays 0 until one is reported.
     */
    private long gameStartTime = 0;
    
    /**
     * Double-checked locking; instance is volatile, so a thread outside the lock never sees a
     * partly built object.
     */
    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * isDebug turns on library logging and is passed to native crash setup. The appid read here
     * serves as the app key for both UserAction and CrashReport.
     */
    public void init(final Activity context,final boolean isDebug){

        Logger.d("init");
        appid = MSDKSystem.getInstance().getAppId();
        channelId = MSDKSystem.getInstance().getChannelId();


        deviceinfo = new DeviceInfo(context);
        /*[ScopedTrace]初始化UserAction，注册设备信息*/
        UserAction.setLogAble(isDebug, false); // 可以看到debug的日志
        UserAction.initUserAction(context);
        // A failure to set the app key is logged and swallowed, so channel and crash setup still
        // run.
        try {
        UserAction.setAppKey(context, appid);  // 连接灯塔服务
        } catch (Exception e) {
            Logger.d("setAppKey", "setAppKey error");
            e.printStackTrace();
        }
        /*[EndScopedTrace]初始化UserAction，注册设备信息*/

        /*[ScopedTrace]设置渠道号*/
        UserAction.setChannelID(channelId);
        /*[EndScopedTrace]设置渠道号*/

        /*[ScopedTrace]灯塔崩溃捕获*/
        CrashReport.setLogAble(isDebug, false); /* 可以看到debug的日志*/
        // 设置灯塔APPKEY
        CrashReport.setDengta_AppKey(context, appid);
        //for 灯塔日志合并上报
        CrashStrategyBean strategy = new CrashStrategyBean();
        // Crash strategy: merged logs, at most 10 stored, upload limits of 1 on GPRS and 3 on
        // Wi-Fi, and at most 300 log rows.
        strategy.setMerged(true);
        strategy.setMaxStoredNum(10);

        strategy.setMaxUploadNum_GPRS(1);
        strategy.setMaxUploadNum_Wifi(3);

        strategy.setMaxLogRow(300);
        
        final CrashHandleListener crashHandlelistener = getCrashHandleListener();
        CrashReport.initCrashReport(context, crashHandlelistener, null, true, strategy);
        // 设置native crash的捕获目录 tombDirectoryPath

        String tombDirectoryPath = context.getDir("tomb", Context.MODE_PRIVATE).getAbsolutePath();
        // Native crash files go to the app-private "tomb" directory from getDir.
        CrashReport.initNativeCrashReport(context,tombDirectoryPath,isDebug);
        /*[EndScopedTrace]灯塔崩溃捕获*/
    }
    
    /**
     * Only getCrashExtraMessage does work: the native and Java crash hooks are empty, and
     * onCrashFinished always returns true. Protected so a subclass can supply its own listener.
     */
    protected CrashHandleListener getCrashHandleListener() {
        return new CrashHandleListener() {

            @Override
            public void onNativeCrash(int signo, int code, String fault) {
            }

            @Override
            public void onCrashHappen(Thread t, Throwable e) {
            }

            @Override
            public boolean onCrashFinished(Thread t, Throwable e) {
                return true;
            }

            @Override
            public String getCrashExtraMessage() {
                /**
                 * 崩溃上报时附带的额外信息
                 */
                String extMsg = MSDKSystem.getInstance().getCallback().OnCrashExtMessageNotify(0,
                        "upload extra crash message");
                Logger.d("getCrashExtraMessage, extMsg:" + extMsg);
                // A null message is passed through, so nothing extra is added to the report.
                if (null == extMsg) {
                    return null;
                }

                // Length is counted in default-charset bytes, not chars. Example: a 10000-byte
                // message gives start 784 and keeps bytes 784 to 9999, the last 9216.
                final byte[] b = extMsg.getBytes();
                final long len = b.length;
                if (len > MAX_SAVE_BUSINESS_LOG_LEN) {
                    /**
                     * 只保留最后 MAX_SAVE_BUSINESS_LOG_LEN 字节
                     */
                    final long start = len - MAX_SAVE_BUSINESS_LOG_LEN;
                    extMsg = new String(b, (int) start, (int) MAX_SAVE_BUSINESS_LOG_LEN);
                }
                return extMsg;
            }

            @Override
            public byte[] getCrashExtraData() {
                return null;
            }
        };
    }

    /**
     * Builds a map of device and app fields, logs it, and sends it to UserAction under the
     * prefixed name; the upload result is only logged.
     */
    public void reportEvent(String event) {
        if(T.ckIsEmpty(event)){
            return;
        }
        //1.log time
        long currentTime = System.currentTimeMillis()/1000;
        // Times are whole seconds. StartGame resets the start time before playtime is computed, so
        // StartGame itself reports playtime 0.
        if ("StartGame".equals(event)){
            gameStartTime = currentTime;
        }
        event = MSDK_EVENT_HEADER + event;
        //2.report
        Map<String, String> map = new HashMap<String, String>();
        String mid = deviceinfo.getMid();
        String QIMEI = getQIMEI();
        String os = deviceinfo.getOs();
        String appVersionCode =  deviceinfo.getAPPVersion() + deviceinfo.getVersionCode();
        String sdkVersion = MSDKSystem.getInstance().getVersion();
        String currenttime = currentTime+"";
        // Example: StartGame at 1000 and a later event at 1600 give playtime "600"; before any
        // StartGame, playtime equals the current epoch seconds.
        String playtime = (currentTime-gameStartTime)+"";
        String phonebadge = deviceinfo.getBrand();
        String phoneversion = deviceinfo.getModel();
        String phoneos = deviceinfo.getSystemVersion();
        String imei = deviceinfo.getImei();
        String Rom = deviceinfo.getROMInfo();
        String Ram = deviceinfo.getRAMInfo();
        String CPU = deviceinfo.getCpuInfo();
        String network = deviceinfo.getApn();
        map.put("appid", appid);
        map.put("mid", mid);
        map.put("QIMEI", QIMEI);
        map.put("channelid", channelId);
        map.put("os", os);
        map.put("appVersionCode", appVersionCode);
        map.put("sdkVersion", sdkVersion);
        map.put("currenttime", currenttime);
        map.put("playtime", playtime);
        map.put("phonebadge", phonebadge);
        map.put("phoneversion", phoneversion);
        map.put("phoneos", phoneos);
        map.put("imei", imei);
        map.put("Rom", Rom);
        map.put("Ram", Ram);
        map.put("CPU", CPU);
        map.put("network", network);

        Logger.d("Report:","event:"+event
                +"appid:"+appid
                +";mid:"+mid
                +";QIMEI:"+QIMEI
                +";channelid:"+channelId
                +";os:"+ os
                +";appVersionCode:"+appVersionCode
                +";sdkVersion:"+sdkVersion
                +";currenttime:"+currenttime
                +"playtime" + playtime
                +";phonebadge:"+phonebadge
                +";phoneversion:"+phoneversion
                +";phoneos:"+phoneos
                +";imei:"+imei
                +";Rom:"+Rom
                +";Ram:"+Ram
                +";CPU:"+CPU
                +";network:"+network);

        boolean result = UserAction.onUserAction(event, true, -1, -1, map, true);

        Logger.d("Upload result:", result+"");
    }

    public String getQIMEI(){
        return deviceinfo.getQImei();
    }

    private DeviceInfo deviceinfo;     //设备信息
    /**
     * 9 * 1024 = 9216 bytes; longer extra crash messages keep only their tail.
     */
    private final static long MAX_SAVE_BUSINESS_LOG_LEN = (long) (9 * 1024);    //最大记录长度
}
