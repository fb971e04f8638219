/*
 * Exposes the SDK as static calls for the host game. Activity lifecycle events go to the
 * MSDKSystem singleton, URL opening goes to WebViewServer, and notice fetching and display go to
 * NoticeServer. onCreate has to run first, because it builds the components that the listener,
 * version and channel calls read. The onStop, onRestart and onNewIntent hooks do nothing.
 */
package com.tencent.agsdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.module.notice.NoticeInfo;
import com.tencent.agsdk.module.notice.NoticeServer;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;
import com.tencent.agsdk.module.webview.WebViewServer;

import java.util.Vector;

/**
 * Common API
 */
public final class AGSDKApi {

    /**
     * Activity.onCreate
     *
     * @param activity
     */
    public static void onCreate(Activity activity) {
        // Sets up the handler thread, the HTTP manager, the game config, the callback and the
        // notice and web view modules, then reports a start event.
        MSDKSystem.getInstance().onCreate(activity);
    }


    /**
     * Activity.onResume
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        // Resume and pause reach only the notice module.
        MSDKSystem.getInstance().onResume(activity);
    }


    /**
     * Activity.onPause
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        MSDKSystem.getInstance().onPause(activity);
    }

    /**
     * Activity.onStop
     *
     * @param activity
     */
    public static void onStop(Activity activity) {

    }

    /**
     * Activity.onDestroy
     *
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        // Destroy only reports an exit event; the components built in onCreate stay in place.
        MSDKSystem.getInstance().onDestroy(activity);
    }


    /**
     * Activity.onRestart
     *
     * @param activity
     */
    public static void onRestart(Activity activity) {

    }

    /**
     * Activity.onNewIntent
     *
     * @param intent
     */
    public static void onNewIntent(Intent intent) {

    }

    /**
     * 设置接口 自定义API监听
     *
     * @param listener
     */
    public static void setListener(AGSDKListener listener) {
        // The listener is stored on the callback object, which exists only after onCreate.
        MSDKSystem.getInstance().setListener(listener);
    }

    /**
     * 打开url
     *
     * @param url
     */
    @SuppressWarnings("static-access")
    public static void openURL(String url) {
        WebViewServer.openURL(url);
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public static String getVersion() {
        return MSDKSystem.getInstance().getVersion();
    }


    /**
     * 获取渠道号
     *
     * @return
     */
    @SuppressWarnings("static-access")
    public static String getChannelID() {
        // The channel comes from the APK file, then channel.ini, then a default, as resolved when
        // onCreate built the game config.
        return MSDKSystem.getInstance().getChannelId();
    }

    /**
     * 拉取公告信息
     *
     * @param noticeType
     * @return
     */
    public static Vector<NoticeInfo> getNoticeData(eMSG_NOTICETYPE noticeType, String paramStr) {
        return NoticeServer.getNoticeData(noticeType, paramStr);
    }

    /**
     * 弹出公告面板
     *
     * @param noticeType
     */
    public static void showNotice(eMSG_NOTICETYPE noticeType, String paramStr) {
        NoticeServer.showNotice(noticeType, paramStr);
    }

    /**
     * 隐藏滚动公告
     */
    public static void hideScrollNotice() {
        NoticeServer.hideScrollNotice();
    }

}
