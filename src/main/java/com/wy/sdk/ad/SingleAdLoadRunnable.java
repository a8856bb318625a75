/*
 * Loads ads of one kind from one ad platform, waits a bounded time for the platform's answer, then
 * signals a caller-supplied completion latch. The caller configures the instance through chained
 * setters and then calls run. run picks a load method by adType, and that method hands
 * adLoader.loadAd a typed callback. On success the callback stamps each ad with the loader's info
 * and appends it to resultList; on success or error it releases a private one-shot latch that run
 * blocks on for up to timeoutMillis. After that wait, run counts down completionLatch so a
 * coordinator waiting on several loads can continue.
 */
package com.wy.sdk.ad;

import android.app.Activity;
import android.util.Log;

import com.wy.sdk.AdRequest;
import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;
import com.wy.sdk.ad.model.AdController;
import com.wy.sdk.ad.model.AdDelegate;
import com.wy.sdk.ad.model.AdLoader;
import com.wy.sdk.ad.model.AdPresenter;
import com.wy.sdk.ad.model.AdShower;
import com.wy.sdk.ad.model.AdSource;
import com.wy.sdk.ad.model.SplashAd;
import com.wy.sdk.model.item.AdItemBinder;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SingleAdLoadRunnable implements Runnable{
    /**
     * Values 1 to 7 each select a load method in run; any other value starts no load, so run
     * blocks for the full timeout before signaling.
     */
    private int adType; //广告类型
    /**
     * Upper bound on run's wait; a callback arriving after it still appends to resultList, even
     * after completionLatch was counted down.
     */
    private long timeoutMillis = 3*1000L;     //超时时间，单位毫秒，默认3秒
    /**
     * Must be set before run, which reads isDebug before anything else.
     */
    private AdRequest adConfig;
    private Activity activity;
    /**
     * Must be set before run: run, bindAds and every error log call into it.
     */
    private BaseAdLoader adLoader;
    /**
     * Ads are appended here without any locking of their own; when null, loaded ads are dropped
     * but the wait is still released.
     */
    private List<AdItemBinder> resultList;
    /**
     * Optional; when set, it is counted down exactly once per run, whether the wait ended by
     * callback, timeout or interrupt.
     */
    private CountDownLatch completionLatch;
    /**
     * All references start null, so adConfig and adLoader must be supplied through the setters;
     * activity is passed on to loadAd unchecked.
     */
    public SingleAdLoadRunnable(){

    }

    public SingleAdLoadRunnable setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public SingleAdLoadRunnable setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public SingleAdLoadRunnable setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SingleAdLoadRunnable setAdConfig(AdRequest adConfig) {
        this.adConfig = adConfig;
        return this;
    }

    public SingleAdLoadRunnable setAdLoader(BaseAdLoader adLoader) {
        this.adLoader = adLoader;
        return this;
    }

    public SingleAdLoadRunnable setResultList(List<AdItemBinder> list) {
        this.resultList = list;
        return this;
    }

    public SingleAdLoadRunnable setCompletionLatch(CountDownLatch latch) {
        this.completionLatch = latch;
        return this;
    }

    @Override
    public void run() {
        if (adConfig.isDebug()){
            Log.d("SingleAdLoadRunnable","当前线程总个数加载-> "+adLoader.getPlatformName());
        }
        // A fresh latch per run, with a count of 1 because every callback path counts down once,
        // on success or on error.
        CountDownLatch latch = new CountDownLatch(1);
        // Mapping: 1 banner image, 2 banner text, 3 splash, 4 interstitial, 5 native, 6
        // interstitial video, 7 full-screen video.
        if (1 == adType) {
            loadBannerImage(latch);
        }else if(2 == adType){
            loadBannerText(latch);
        }else if(3 == adType){
            loadSplash(latch);
        }else if(4 == adType){
            loadInterstitial(latch);
        }else if(5 == adType){
            loadNative(latch);
        }else if(6 == adType){
            loadInterstitialVideo(latch);
        }else if(7 == adType){
            loadFullScreenVideo(latch);
        }

        try {
            // The boolean result is ignored, so a timeout is handled the same as a finished load.
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // After an interrupt, execution still falls through to signal completionLatch, so the
            // coordinator is not left waiting.
            e.printStackTrace();
        }
        if (completionLatch!=null){
            completionLatch.countDown();
        }
    }

    //把加载器的信息设置到每个广告上
    private void bindAds(List<? extends AdItemBinder> list) {
        // Calls getAdInfo once per ad, giving every ad in the batch the loader's info; a null or
        // empty list is a no-op.
        if (list!=null&&!list.isEmpty()){
            for (AdItemBinder ad : list) {
                ad.setAdInfo(adLoader.getAdInfo());
            }
        }
    }

    //开屏广告
    private void loadSplash(CountDownLatch latch){
        // adType 3: the platform reports SplashAd items through onSenaryLoad.
        adLoader.loadAd(activity, adConfig, new SenaryListCallback() {
            @Override
            public void onSenaryLoad(List<SplashAd> list) {
                // A null list from the platform skips the append, but the countdown below still
                // runs, so run does not wait out the timeout.
                if (resultList!=null&&list!=null){
                    bindAds(list);
                    resultList.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                if (adConfig.isDebug()){
                    Log.e("SingleAdLoadRunnable",adLoader.getPlatformName()+" 开屏广告,onError code "+code+" msg:"+msg);
                }
                // Releasing on error means a failing platform costs only as long as it takes to
                // report, not the whole timeout.
                latch.countDown();
            }
        });
    }

    //横幅图片广告
    private void loadBannerImage(CountDownLatch latch){
        // adType 1: results arrive as AdLoader items through onPrimaryLoad.
        adLoader.loadAd(activity, adConfig, new PrimaryListCallback() {
            @Override
            public void onPrimaryLoad(List<AdLoader> list) {
                if (resultList!=null&&list!=null){
                    bindAds(list);
                    resultList.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                if (adConfig.isDebug()){
                    Log.e("SingleAdLoadRunnable",adLoader.getPlatformName()+" 横幅图片广告,onError code "+code+" msg:"+msg);
                }
                latch.countDown();
            }
        });
    }

    //横幅图文广告
    private void loadBannerText(CountDownLatch latch){
        // adType 2: results arrive as AdShower items through onSecondaryLoad.
        adLoader.loadAd(activity, adConfig, new SecondaryListCallback() {
            @Override
            public void onSecondaryLoad(List<AdShower> list) {
                if (resultList!=null&&list!=null){
                    bindAds(list);
                    resultList.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                if (adConfig.isDebug()){
                    Log.e("SingleAdLoadRunnable",adLoader.getPlatformName()+" 横幅图文广告,onError code "+code+" msg:"+msg);
                }
                latch.countDown();
            }
        });
    }

    //全屏视频广告
    private void loadFullScreenVideo(CountDownLatch latch){
        // adType 7: results arrive as AdController items through onTertiaryLoad.
        adLoader.loadAd(activity, adConfig, new TertiaryListCallback() {
            @Override
            public void onTertiaryLoad(List<AdController> list) {
                if (resultList!=null&&list!=null){
                    bindAds(list);
                    resultList.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                if (adConfig.isDebug()){
                    Log.e("SingleAdLoadRunnable",adLoader.getPlatformName()+" 全屏视频广告,onError code "+code+" msg:"+msg);
                }
                latch.countDown();
            }
        });
    }

    //插屏视频广告
    private void loadInterstitialVideo(CountDownLatch latch){
        // adType 6: results arrive as AdDelegate items through onQuinaryLoad.
        adLoader.loadAd(activity, adConfig, new QuinaryListCallback() {
            @Override
            public void onQuinaryLoad(List<AdDelegate> list) {
                if (resultList!=null&&list!=null){
                    bindAds(list);
                    resultList.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                if (adConfig.isDebug()){
                    Log.e("SingleAdLoadRunnable",adLoader.getPlatformName()+" 插屏视频广告,onError code "+code+" msg:"+msg);
                }
                latch.countDown();
            }
        });
    }

    //原生广告
    private void loadNative(CountDownLatch latch){
        // adType 5: results arrive as AdSource items through onNativeAdLoad; the overrides are in
        // a different order, but their behavior matches the other loaders.
        adLoader.loadAd(activity, adConfig, new NativeAdCallback() {
            @Override
            public void onError(int code, String msg) {
                if (adConfig.isDebug()){
                    Log.e("SingleAdLoadRunnable",adLoader.getPlatformName()+" 原生广告,onError code "+code+" msg:"+msg);
                }
                latch.countDown();
            }

            @Override
            public void onNativeAdLoad(List<AdSource> list) {
                if (resultList!=null&&list!=null){
                    bindAds(list);
                    resultList.addAll(list);
                }
                latch.countDown();
            }
        });
    }

    //插屏广告
    private void loadInterstitial(CountDownLatch latch){
        // adType 4: results arrive as AdPresenter items through onQuaternaryLoad.
        adLoader.loadAd(activity, adConfig, new QuaternaryListCallback() {
            @Override
            public void onQuaternaryLoad(List<AdPresenter> list) {
                if (resultList!=null&&list!=null){
                    bindAds(list);
                    resultList.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                if (adConfig.isDebug()){
                    Log.e("SingleAdLoadRunnable",adLoader.getPlatformName()+" 插屏广告,onError code "+code+" msg:"+msg);
                }
                // As in every loader, the error path releases the wait the same way success does.
                latch.countDown();
            }
        });
    }

}
