/*
 * Sets up the ad layer once and routes ad requests to the loader manager. init stores the
 * application context, a main-thread handler and the id and key in static fields, derives cache
 * and API file names from the id, and configures the app store, reporter and download manager. It
 * then sends a device report, starts the cache cleaner and has the loader manager reload its
 * sources before asking for a new one. The singleton's loadAd overloads each check the request and
 * pass it on, so init must come before them. release stops the loader manager and the cache
 * cleaner.
 */
package com.wy.sdk;

import ad.sdk.core.AdApiClient;
import ad.sdk.core.AdCacheCleaner;
import ad.sdk.core.AdDownloadManager;
import ad.sdk.core.AdReporter;
import ad.sdk.core.ApiFileNames;
import ad.sdk.core.AppInfoStore;
import ad.sdk.core.DeviceReporter;
import ad.sdk.core.FeatureSwitch;
import ad.sdk.core.Logger;
import ad.sdk.core.TrackSender;

import com.wy.sdk.ad.AdLoaderManager;
import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告单例管理器
 */

public class AdManager {

    /**
     * Tag for the error logs written when a request is null.
     */
    public static final String TAG = "AdManager";

    private static Context appContext;
    private static AdManager instance;
    /**
     * Posts work to the main thread; null until init runs.
     */
    private static Handler mainHandler;

    private static AdCacheCleaner cacheCleaner;
    private static AdLoaderManager loaderManager;

    public static String sdkKey;
    public static String appId;

    private AdManager() {
    }

    /**
     * 初始化
     */
    public static void init(Context context, String id, String key) {

        // Debug logging is switched off on each init.
        Logger.setDebug(false);

        // The application context is kept, here and in the singletons below, so an Activity
        // passed in is not held after it is destroyed. getContext returns null before init and
        // after release.
        context = context.getApplicationContext();
        appContext = context;

        FeatureSwitch.init(context);

        mainHandler = new Handler(Looper.getMainLooper());

        sdkKey = key;
        appId = id;

        // The id keeps the track cache apart per app: id "123" gives the directory name "tk123".
        TrackSender.cacheDirName = "tk" + id;

        // Same suffixing for the API file names: id "123" gives ".api123" and ".dm_api123".
        ApiFileNames.setApiName(".api" + id);
        ApiFileNames.setDmApiName(".dm_api" + id);

        AppInfoStore.getInstance(context).setAppId(id);
        AppInfoStore.getInstance(context).setSdkKey(key);

        AdApiClient.init(context);
        AdReporter.getInstance(context).start();
        // setReportEnabled returns the reporter, so the log setting chains onto it.
        AdReporter.getInstance(context).setReportEnabled(true).setLogEnabled(false);

        // A ConcurrentHashMap rejects null keys and values, so only non-null common parameters can
        // go in.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("psdk_ver", "2004011407");
        params.put("prdcode", "5");
        AdReporter.getInstance(context).setCommonParams(params);

        AdDownloadManager.init(context);
        DeviceReporter.report(context);

        // 启动缓存
        cacheCleaner = AdCacheCleaner.getInstance();
        cacheCleaner.start();

        // 初始化广告联盟
        loaderManager = AdLoaderManager.getInstance();
        // Sources are reloaded before a new one is requested, so the request follows the reload.
        loaderManager.reloadSources();
        loaderManager.requestNewSource();
    }

    /**
     * Synchronized so that two threads calling at once for the first time still get one instance.
     * It does not depend on init having run.
     */
    public synchronized static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Only the context and instance are cleared. loaderManager, cacheCleaner, sdkKey and appId
        // stay set.
        appContext = null;
        // After this, getInstance creates a fresh instance, while the static state set by init
        // stays in place.
        instance = null;
        if (loaderManager != null) {
            loaderManager.release();
        }
        if (cacheCleaner != null) {
            cacheCleaner.stop();
        }
    }

    /**
     * 请求横幅图片广告
     */
    public void loadAd(Activity activity, AdRequest request, PrimaryListCallback callback) {
        // A null request is only logged and the callback is never invoked. loaderManager is
        // assigned only in init, so init must run before any loadAd.
        if (request == null) {
            Log.e(TAG, "请初始化横幅图片广告位信息");
            return;
        }
        // Java picks the overload from the callback's static type, so a PrimaryListCallback
        // reaches this method; passing a bare null callback will not compile, since it matches all
        // seven overloads.
        loaderManager.loadAd(activity, request, callback);
    }

    /**
     * 请求横幅图文广告
     */
    public void loadAd(Activity activity, AdRequest request, SecondaryListCallback callback) {
        if (request == null) {
            Log.e(TAG, "请初始化横幅图文广告位信息");
            return;
        }
        loaderManager.loadAd(activity, request, callback);
    }

    /**
     * 请求全屏视频广告
     */
    public void loadAd(Activity activity, AdRequest request, TertiaryListCallback callback) {
        if (request == null) {
            Log.e(TAG, "请初始化全屏视频广告位信息");
            return;
        }
        loaderManager.loadAd(activity, request, callback);
    }

    /**
     * 请求插屏广告
     */
    public void loadAd(Activity activity, AdRequest request, QuaternaryListCallback callback) {
        if (request == null) {
            Log.e(TAG, "请初始化插屏广告位信息");
            return;
        }
        loaderManager.loadAd(activity, request, callback);
    }

    /**
     * 请求插屏视频广告
     */
    public void loadAd(Activity activity, AdRequest request, QuinaryListCallback callback) {
        if (request == null) {
            Log.e(TAG, "请初始化插屏视频广告位信息");
            return;
        }
        loaderManager.loadAd(activity, request, callback);
    }

    /**
     * 请求原生广告
     */
    public void loadAd(Activity activity, AdRequest request, NativeAdCallback callback) {
        if (request == null) {
            Log.e(TAG, "请初始化原生广告位信息");
            return;
        }
        loaderManager.loadAd(activity, request, callback);
    }

    /**
     * 开屏广告
     */
    public void loadAd(Activity activity, AdRequest request, SenaryListCallback callback) {
        if (request == null) {
            Log.e(TAG, "请初始化开屏广告位信息");
            return;
        }
        loaderManager.loadAd(activity, request, callback);
    }
}
