/*
 * Abstract base that each ad-network loader extends, with one loadAd per ad format told apart by
 * callback type, plus destroy and a platform name. Its weight for Weighted is the timeout set
 * through setTimeoutMillis. getAdInfo copies the platform name and that weight into an AdInfo,
 * which keeps them fixed even if the timeout changes later.
 */
package com.wy.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.wy.sdk.AdRequest;
import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;
import com.wy.sdk.ad.model.Weighted;

/**
 * 基础广告对象 提供基础方法与优先级
 */

public abstract class BaseAdLoader implements Weighted {

    protected Context context;
    /**
     * Stays 0 until setTimeoutMillis is called, so a new loader weighs 0.
     */
    private int timeoutMillis;

    /**
     * The extra arguments are accepted but not stored here.
     */
    public BaseAdLoader(Context context, String... args) {
        this.context = context;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public int getWeight() {
        // The weight is the timeout itself: after setTimeoutMillis(3000) this returns 3000.
        return timeoutMillis;
    }

    /**
     * 请求横幅广告【图片类型】
     */
    public abstract void loadAd(Activity activity, AdRequest request, PrimaryListCallback callback);

    /**
     * 请求横幅广告【图文类型】
     */
    public abstract void loadAd(Activity activity, AdRequest request, SecondaryListCallback callback);

    /**
     * 请求全屏视频广告
     */
    public abstract void loadAd(Activity activity, AdRequest request, TertiaryListCallback callback);

    /**
     * 请求插屏广告
     */
    public abstract void loadAd(Activity activity, AdRequest request, QuaternaryListCallback callback);

    /**
     * 请求插屏视频
     */
    public abstract void loadAd(Activity activity, AdRequest request, QuinaryListCallback callback);

    /**
     * 请求原生广告
     */
    public abstract void loadAd(Activity activity, AdRequest request, NativeAdCallback callback);

    /**
     * 请求开屏广告
     */
    public abstract void loadAd(Activity activity, AdRequest request, SenaryListCallback callback);

    /**
     * 销毁所有监听回调
     */
    public abstract void destroy();

    /**
     * 返回平台名称
     */
    public abstract String getPlatformName();

    /**
     * The name and current weight of this loader, stamped on each ad it produces.
     */
    public AdInfo getAdInfo() {
        return new AdInfo(getPlatformName(), getWeight());
    }

    /**
     * Both fields are final and set only in the constructor, so an AdInfo cannot change once made.
     */
    public static class AdInfo implements Weighted {
        private final String platformName;
        private final int weight;

        public AdInfo(String platformName, int weight) {
            this.platformName = platformName;
            this.weight = weight;
        }

        public String getPlatformName() {
            return platformName;
        }

        @Override
        public int getWeight() {
            return weight;
        }
    }
}
