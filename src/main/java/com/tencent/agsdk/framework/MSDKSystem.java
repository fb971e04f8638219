/*
 * Acts as the process-wide hub of the SDK: a lazily created singleton that onCreate fills with the
 * handler thread, the HTTP manager, the game config, the callback and the stat, web view, notice
 * and task modules. Other calls read those parts, so onCreate must run before getLooper for the
 * SDK thread, setListener, the app id, key and channel getters, and logConfigInfo. The lifecycle
 * methods forward pause and resume to the notice module and report start and exit events through
 * StatManager.
 */
package com.tencent.agsdk.framework;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.agsdk.api.AGSDKListener;
import com.tencent.agsdk.framework.config.ConfigManager;
import com.tencent.agsdk.framework.request.HttpRequestManager;
import com.tencent.agsdk.framework.stat.StatManager;
import com.tencent.agsdk.libware.task.TaskManager;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.T;
import com.tencent.agsdk.module.notice.NoticeManager;
import com.tencent.agsdk.module.webview.WebViewManager;

/**
 * MSDKSystem manages AG SDK
 * 
 */
public class MSDKSystem {
    public final static int LOOPER_TYPE_UI = 0; // UI线程
    public final static int LOOPER_TYPE_MSDK = 1; // MSDK线程

    /**
     * volatile lets the double-checked lock in getInstance see a fully built object from any
     * thread.
     */
    private static volatile MSDKSystem instance = null;
    private Activity mActivity = null;
    private MSDKGame mGame = null;
    private HttpRequestManager mHttpRequestManager = null;
    private MSDKCallback mCallback = null;
    private HandlerThread mHandlerThread = null;

    private static final String AGSDK_VERSION = "1.0.0"; //用在assets/agsdkinfo.ini中找不到VERSION时的兜底值

    private MSDKSystem() {

    }

    /**
     * 单例返回MSDKSystem实例对象
     *
     * @return MSDKSystem
     */
    public static MSDKSystem getInstance() {
        if (instance == null) {
            synchronized (MSDKSystem.class) {
                if (instance == null) {
                    instance = new MSDKSystem();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        Logger.d("onCreate start");
        // Logging is configured from the localLog value before the other components are built.
        String localLog = ConfigManager.readValueByKey(activity, "localLog");
        Logger.init(localLog);
        mActivity = activity;
        // handler线程
        mHandlerThread = new HandlerThread("MSDK");
        // The thread is started here so its Looper exists for getLooper(LOOPER_TYPE_MSDK);
        // HandlerThread.getLooper blocks until the thread has prepared one.
        mHandlerThread.start();
        // http 请求管理
        mHttpRequestManager = new HttpRequestManager(activity);
        mHttpRequestManager.init();

        mGame = new MSDKGame(activity);
        // 接口回调类
        mCallback = new MSDKCallback();
        mCallback.init();
        StatManager.getInstance().init(activity, true);

        WebViewManager.getInstance().init(activity);
        NoticeManager.getInstance().init(activity);

        // TaskManager
        TaskManager.getInstance().init();
        TaskManager.getInstance().startTimer();

        // 启动游戏
        StatManager.getInstance().reportEvent("StartGame");

        Logger.d("onCreate end");
    }

    public Looper getLooper(int loopType) {
        if (loopType == LOOPER_TYPE_UI) {
            return Looper.getMainLooper();
        } else if (loopType == LOOPER_TYPE_MSDK) {
            return mHandlerThread.getLooper();
        }

        // Any other type yields null, so callers must pass one of the two constants.
        return null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public MSDKGame getGame() {
        return mGame;
    }

    public HttpRequestManager getHttpRequestManager() {
        return mHttpRequestManager;
    }

    public void onPause(Activity activity) {
        NoticeManager.getInstance().onPause();
    }

    public void onResume(Activity activity) {
        NoticeManager.getInstance().onResume();
    }

    public MSDKCallback getCallback() {
        return mCallback;
    }

    public void setListener(AGSDKListener listener) {
        // The listener is held by the callback object, which onCreate creates, so this call must
        // follow onCreate.
        mCallback.setListener(listener);
    }

    /**
     * Returns AG SDK Version 如果assets/agsdkinfo.ini不存在VERSION字段，则返回AGSDK_VERSION
     */
    public String getVersion() {
        String VERSION_KEY = "VERSION";
        String VERSION_FILE = "agsdkinfo.ini";
        String msdkVersion = ConfigManager.readValueByKey(getActivity(), VERSION_FILE, VERSION_KEY);

        // Worked cases: an empty value gives 1.0.0; 1.2.0 is returned as is and logs the mismatch;
        // a value containing $ falls back to 1.0.0.
        if (T.ckIsEmpty(msdkVersion)) {
            Logger.d("MSDK_VERSION not fount in agsdkinfo.ini");
            msdkVersion = AGSDK_VERSION;
        }

        if (!AGSDK_VERSION.equals(msdkVersion)) {
            Logger.d("MSDK_VERSION in code is different from VERSION in assets/agsdkinfo.ini");
        }

        if (msdkVersion.contains("$")) {
            msdkVersion = AGSDK_VERSION;
        }

        return msdkVersion;
    }

    public String getAppId() {
        // Delegates to the game config built in onCreate; mGame is null before that.
        return mGame.getAppId();
    }

    public String getAppKey() {
        return mGame.getAppKey();
    }

    public String getChannelId() {
        return mGame.getChannelId();
    }

    public void onDestroy(Activity activity) {
        // Only an exit event is reported; the handler thread and the other components are left
        // running.
        StatManager.getInstance().reportEvent("ExitGame");
    }

    public void logConfigInfo() {
        Logger.d("************************************************");
        Logger.d("\t SDK Version:" + getVersion());
        Logger.d("\t APPID :" + getAppId());
        Logger.d("\t APPKey:" + getAppKey());
        Logger.d("\t Channel:" + getChannelId());
        Logger.d("************************************************");
    }

    public String getQIMEI() {
        return StatManager.getInstance().getQIMEI();
    }

}
