/*
 * Loads ads for a numeric position id off the calling thread and delivers them as typed view
 * objects. Each public loadAds overload submits one task to the shared pool. The task calls
 * requestAds, which fills in the app id and sdk key, calls the API client, and wraps and filters
 * the items. checkResult then turns a missing, failed or empty result into an error callback.
 * Items that survive are wrapped in the view class chosen by the overload, checked by isAdValid,
 * recorded for cache cleanup and reporting, and passed to the callback as one list. The pool and
 * the track sender last until destroy.
 */
package com.wy.sdk.ad;

import ad.sdk.core.AdApiClient;
import ad.sdk.core.AdCacheCleaner;
import ad.sdk.core.AdController;
import ad.sdk.core.AdDownloadInfo;
import ad.sdk.core.AdFilter;
import ad.sdk.core.AdReporter;
import ad.sdk.core.AdResponse;
import ad.sdk.core.AdValidator;
import ad.sdk.core.AdVideoView;
import ad.sdk.core.BannerAdItem;
import ad.sdk.core.BannerTextAdItem;
import ad.sdk.core.ConfigKeys;
import ad.sdk.core.ConfigManager;
import ad.sdk.core.FullScreenVideoDialog;
import ad.sdk.core.InteractionAdItem;
import ad.sdk.core.InterstitialAdItem;
import ad.sdk.core.NativeAdView;
import ad.sdk.core.SplashCountdownView;
import ad.sdk.core.TrackSender;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.wy.sdk.AdConfig;
import com.wy.sdk.AdManager;
import com.wy.sdk.AdRequest;
import com.wy.sdk.ad.callback.ErrorCallback;
import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 广告加载器：负责请求、预处理和回调。
 */
public class AdLoader {
    /**
     * Cached pool: every load runs on a pool thread, so each callback method below is invoked off
     * the caller's thread. After destroy has called shutdownNow, execute throws
     * RejectedExecutionException, so loadAds must not be called again on this instance.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set once by initTrackSender in the constructor and stopped by destroy, so it is non-null for
     * the whole life of a constructed loader.
     */
    private TrackSender trackSender;

    /**
     * Each AdLoader builds and starts its own TrackSender and hands it to AdController, which
     * sends the track events through it. The null check in initTrackSender only prevents a
     * second start on this same instance.
     */
    public AdLoader() {
        initTrackSender();
    }

    /**
     * 请求广告并返回原始结果
     */
    private AdResult requestAds(AdRequest config) {
        // A null here becomes THIRD_CODE in checkResult, the same outcome as a request that got no
        // response.
        if (config == null) {
            return null;
        }
        Context context = AdManager.getContext();
        // The server address is looked up on every request rather than held in the loader.
        String serverUrl = ConfigManager.getInstance(context).getValue(ConfigKeys.AD_CONFIG_KEY);
        String overrideUrl = "";
        int adId = 0;
        try {
            // Parse failures are swallowed and leave adId at 0. For example, "abc" or a null id
            // gives 0 and "-3" gives -3, and the check below rejects both.
            adId = Integer.parseInt(config.getPosId());
        } catch (Exception ignored) {
        }
        if (adId <= 0) {
            Log.e("Loader", "请求的广告位ID不正确");
            return null;
        }
        // The caller's request object is changed in place. App id and sdk key always come from
        // AdManager's static fields, replacing any values the caller set, and are then read back
        // for the call.
        config.setAppId(AdManager.appId);
        config.setSdkKey(AdManager.sdkKey);
        AdResponse rawResponse = AdApiClient.getInstance(context).requestAd(
                serverUrl,
                overrideUrl,
                config.getAppId(),
                adId,
                config.getSdkKey(),
                config.getAdType(),
                config.getWidth(),
                config.getHeight(),
                config.getCount()
        );
        // Only a missing response returns null. A response that carries an error still becomes a
        // result, so checkResult can pass its message on.
        if (rawResponse == null) {
            Log.e("Loader", "请求广告失败，无任何返回");
            return null;
        }
        AdResult result = new AdResult();
        result.response = rawResponse;
        // A null parse result counts as no items rather than a failure.
        List<JSONObject> parsed = AdApiClient.parseResponse(rawResponse);
        List<JSONObject> adItems = new CopyOnWriteArrayList<JSONObject>();
        if (parsed != null) {
            for (JSONObject item : parsed) {
                adItems.add(AdDownloadInfo.fromJson(item));
            }
        }
        // Filtering runs on the converted AdDownloadInfo objects, after every raw item has been wrapped.
        result.items = AdFilter.getInstance(context).filter(adItems);
        return result;
    }

    /**
     * Runs its body at most once per instance. It builds the sender with AdManager's context,
     * starts it, and registers it with the AdController singleton.
     */
    private void initTrackSender() {
        if (trackSender == null) {
            trackSender = new TrackSender(AdManager.getContext());
            trackSender.start();
            AdController.getInstance(AdManager.getContext()).setTrackSender(trackSender);
        }
    }

    /**
     * 记录广告数据：缓存清理和统计上报
     */
    private void recordAd(AdVideoView adview, JSONObject json) {
        // Called only for items that passed isAdValid, after they are added to the result list. It
        // registers the view with the cache cleaner and reports the filtered JSON item.
        AdCacheCleaner.getInstance().addAd(adview);
        AdReporter.getInstance(AdManager.getContext()).report(json);
    }

    /**
     * 校验广告创意是否可展示
     */
    private boolean isAdValid(AdVideoView adview) {
        // Needs setAdData to have run first so that getAdInfo has data. It checks assets, then
        // interaction availability, then whether the target package is installed. An asset failure
        // returns false without a report. Only when the assets pass but either later check fails
        // is the item sent to reportInvalid.
        Context base = AdManager.getContext();
        AdDownloadInfo adData = adview.getAdInfo();
        if (!AdValidator.isAdAssetsValid(base, adData)) {
            return false;
        }

        if (AdValidator.isInteractionAvailable(base, adData)
                && AdValidator.isTargetPackageInstalled(base, adData)) {
            return true;
        }

        AdReporter.getInstance(base).reportInvalid(adData);
        return false;
    }

    /**
     * 错误处理：根据返回类型给出回调
     */
    private boolean checkResult(AdResult rawResult, AdRequest config, ErrorCallback callback) {
        // The order matters: null, then error, then empty, each with its own code. A response that
        // has an error and no items therefore reports SECOND_CODE with the server message. Returns
        // true only when at least one item exists. A null callback just skips notification.
        if (rawResult == null) {
            if (callback != null) {
                callback.onError(AdConfig.THIRD_CODE, "无数据返回");
            }
            return false;
        } else if (rawResult.isError()) {
            // The error text is logged only for debug requests but is always passed to the
            // callback. config is non-null here because every caller returns early on null.
            if (config.isDebug()) {
                Log.e("Loader", "请求有异常: " + rawResult.getErrorMessage());
            }
            if (callback != null) {
                callback.onError(AdConfig.SECOND_CODE, "异常信息:" + rawResult.getErrorMessage());
            }
            return false;
        } else if (rawResult.isEmpty()) {
            if (callback != null) {
                callback.onError(AdConfig.FIRST_CODE, "无广告");
            }
            return false;
        }
        return true;
    }

    /**
     * 拉取一级广告
     */
    public void loadAds(Activity activity, AdRequest config, final PrimaryListCallback callback) {
        // A null request returns at once without any callback, unlike every other failure, which
        // ends in onError.
        if (config == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult rawResult = requestAds(config);
                if (!checkResult(rawResult, config, callback)) {
                    return;
                }
                // Items that fail isAdValid are dropped silently. For example, 3 returned items
                // with 1 valid give a list of size 1, in server order.
                List dataList = new ArrayList<AdVideoView>();
                for (int idx = 0; idx < rawResult.items.size(); ++idx) {
                    JSONObject json = rawResult.items.get(idx);
                    // Only the view class and the success method differ between the overloads.
                    // Here each item becomes a BannerAdItem.
                    AdVideoView adview = new BannerAdItem();
                    adview.setAdData(json);
                    adview.setAdConfig(config);
                    if (!isAdValid(adview)) {
                        continue;
                    }
                    dataList.add(adview);
                    recordAd(adview, json);
                }
                // If every item was rejected, the caller gets the same FIRST_CODE "no ads" error
                // as for an empty response.
                if (dataList.isEmpty()) {
                    if (callback != null) {
                        callback.onError(AdConfig.FIRST_CODE, "无广告");
                    }
                    return;
                }
                if (callback != null) {
                    // Success is delivered only with a non-empty list, and on the pool thread.
                    callback.onPrimaryLoad(dataList);
                }
            }
        });
    }

    /**
     * 拉取第二类广告
     */
    public void loadAds(Activity activity, AdRequest config, final SecondaryListCallback callback) {
        // Same null rule as the first overload: no task and no callback.
        if (config == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult rawResult = requestAds(config);
                if (!checkResult(rawResult, config, callback)) {
                    return;
                }
                List dataList = new ArrayList<AdVideoView>();
                for (int idx = 0; idx < rawResult.items.size(); ++idx) {
                    JSONObject json = rawResult.items.get(idx);
                    // Each item becomes a BannerTextAdItem. The rest matches the first overload,
                    // ending in onSecondaryLoad.
                    AdVideoView adview = new BannerTextAdItem();
                    adview.setAdData(json);
                    adview.setAdConfig(config);
                    if (!isAdValid(adview)) {
                        continue;
                    }
                    dataList.add(adview);
                    recordAd(adview, json);
                }
                // All items rejected gives FIRST_CODE, as for an empty response.
                if (dataList.isEmpty()) {
                    if (callback != null) {
                        callback.onError(AdConfig.FIRST_CODE, "无广告");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSecondaryLoad(dataList);
                }
            }
        });
    }

    /**
     * 拉取第三类广告
     */
    public void loadAds(Activity activity, AdRequest config, final TertiaryListCallback callback) {
        if (config == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult rawResult = requestAds(config);
                if (!checkResult(rawResult, config, callback)) {
                    return;
                }
                List dataList = new ArrayList<AdVideoView>();
                for (int idx = 0; idx < rawResult.items.size(); ++idx) {
                    JSONObject json = rawResult.items.get(idx);
                    // Each item becomes a FullScreenVideoDialog, delivered through onTertiaryLoad.
                    AdVideoView adview = new FullScreenVideoDialog();
                    adview.setAdData(json);
                    adview.setAdConfig(config);
                    if (!isAdValid(adview)) {
                        continue;
                    }
                    dataList.add(adview);
                    recordAd(adview, json);
                }
                if (dataList.isEmpty()) {
                    if (callback != null) {
                        callback.onError(AdConfig.FIRST_CODE, "无广告");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onTertiaryLoad(dataList);
                }
            }
        });
    }

    /**
     * 拉取第四类广告
     */
    public void loadAds(Activity activity, AdRequest config, final QuaternaryListCallback callback) {
        if (config == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult rawResult = requestAds(config);
                if (!checkResult(rawResult, config, callback)) {
                    return;
                }
                List dataList = new ArrayList<AdVideoView>();
                for (int idx = 0; idx < rawResult.items.size(); ++idx) {
                    JSONObject json = rawResult.items.get(idx);
                    // Each item becomes an InterstitialAdItem, delivered through onQuaternaryLoad.
                    AdVideoView adview = new InterstitialAdItem();
                    adview.setAdData(json);
                    adview.setAdConfig(config);
                    if (!isAdValid(adview)) {
                        continue;
                    }
                    dataList.add(adview);
                    recordAd(adview, json);
                }
                if (dataList.isEmpty()) {
                    if (callback != null) {
                        callback.onError(AdConfig.FIRST_CODE, "无广告");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onQuaternaryLoad(dataList);
                }
            }
        });
    }

    /**
     * 拉取第五类广告
     */
    public void loadAds(Activity activity, AdRequest config, final QuinaryListCallback callback) {
        if (config == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult rawResult = requestAds(config);
                if (!checkResult(rawResult, config, callback)) {
                    return;
                }
                List dataList = new ArrayList<AdVideoView>();
                for (int idx = 0; idx < rawResult.items.size(); ++idx) {
                    JSONObject json = rawResult.items.get(idx);
                    // Each item becomes an InteractionAdItem, delivered through onQuinaryLoad.
                    AdVideoView adview = new InteractionAdItem();
                    adview.setAdData(json);
                    adview.setAdConfig(config);
                    if (!isAdValid(adview)) {
                        continue;
                    }
                    dataList.add(adview);
                    recordAd(adview, json);
                }
                if (dataList.isEmpty()) {
                    if (callback != null) {
                        callback.onError(AdConfig.FIRST_CODE, "无广告");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onQuinaryLoad(dataList);
                }
            }
        });
    }

    /**
     * 拉取原生栏广告
     */
    public void loadAds(Activity activity, AdRequest config, final NativeAdCallback callback) {
        if (config == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult rawResult = requestAds(config);
                if (!checkResult(rawResult, config, callback)) {
                    return;
                }
                List dataList = new ArrayList<AdVideoView>();
                for (int idx = 0; idx < rawResult.items.size(); ++idx) {
                    JSONObject json = rawResult.items.get(idx);
                    // Each item becomes a NativeAdView, delivered through onNativeAdLoad.
                    AdVideoView adview = new NativeAdView();
                    adview.setAdData(json);
                    adview.setAdConfig(config);
                    if (!isAdValid(adview)) {
                        continue;
                    }
                    dataList.add(adview);
                    recordAd(adview, json);
                }
                if (dataList.isEmpty()) {
                    if (callback != null) {
                        callback.onError(AdConfig.FIRST_CODE, "无广告");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onNativeAdLoad(dataList);
                }
            }
        });
    }

    /**
     * 拉取第六类广告
     */
    public void loadAds(Activity activity, AdRequest config, final SenaryListCallback callback) {
        if (config == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult rawResult = requestAds(config);
                if (!checkResult(rawResult, config, callback)) {
                    return;
                }
                List dataList = new ArrayList<AdVideoView>();
                for (int idx = 0; idx < rawResult.items.size(); ++idx) {
                    JSONObject json = rawResult.items.get(idx);
                    // Each item becomes a SplashCountdownView, delivered through onSenaryLoad.
                    AdVideoView adview = new SplashCountdownView();
                    adview.setAdData(json);
                    adview.setAdConfig(config);
                    if (!isAdValid(adview)) {
                        continue;
                    }
                    dataList.add(adview);
                    recordAd(adview, json);
                }
                if (dataList.isEmpty()) {
                    if (callback != null) {
                        callback.onError(AdConfig.FIRST_CODE, "无广告");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSenaryLoad(dataList);
                }
            }
        });
    }

    /**
     * Drops the queued loads, so their callbacks never run, and stops the track sender.
     */
    public void destroy() {
        // Tasks already running are interrupted but not forced to stop, so a load in progress can
        // still reach its callback.
        executor.shutdownNow();
        // Stops the sender that was registered with AdController. The loader cannot load again
        // after this.
        trackSender.stop();
    }

    /**
     * 请求响应封装
     */
    public static class AdResult {
        /**
         * items and response are package-visible and set only by requestAds. A null items list counts
         * as empty.
         */
        List<JSONObject> items;
        AdResponse response = null;

        public boolean isEmpty() {
            return items == null || items.isEmpty();
        }

        /**
         * Only a present response that reports hasError counts as an error. A result with no
         * response is not an error.
         */
        public boolean isError() {
            return response != null && response.hasError();
        }

        public String getErrorMessage() {
            // Returns the empty string when there is no response.
            return response != null ? response.getMessage() : "";
        }
    }
}
