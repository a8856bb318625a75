/*
 * Makes a BaseAdLoader, built from a context and app ids, into a thin front over one shared loader
 * object. Each callback type has its own loadAd overload. The static type of the callback argument
 * decides which overload runs and which delegate loadAds call follows, and the adapter adds no
 * logic of its own. destroy is forwarded to the same object.
 */
package com.wy.sdk.ad.impl;

import android.app.Activity;
import android.content.Context;

import com.wy.sdk.AdRequest;
import com.wy.sdk.ad.AdLoader;
import com.wy.sdk.ad.BaseAdLoader;
import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;

/**
 * Every loadAd overload is handed to the same AdLoader.
 */
public class WyAdapter extends BaseAdLoader {
    /**
     * Created once per adapter and reused for every request and for destroy. This is the AdLoader
     * class from the com.wy.sdk.ad package, not the model interface with the same simple name.
     */
    AdLoader delegate = new AdLoader();

    public WyAdapter(Context context, String... appIds) {
        super(context, appIds);
    }

    @Override
    public void loadAd(Activity activity, AdRequest request, PrimaryListCallback callback) {
        delegate.loadAds(activity, request, callback);
    }

    @Override
    public void loadAd(Activity activity, AdRequest request, SecondaryListCallback callback) {
        delegate.loadAds(activity, request, callback);
    }

    @Override
    public void loadAd(Activity activity, AdRequest request, TertiaryListCallback callback) {
        delegate.loadAds(activity, request, callback);
    }

    @Override
    public void loadAd(Activity activity, AdRequest request, QuaternaryListCallback callback) {
        delegate.loadAds(activity, request, callback);
    }

    @Override
    public void loadAd(Activity activity, AdRequest request, NativeAdCallback callback) {
        delegate.loadAds(activity, request, callback);
    }

    @Override
    public void loadAd(Activity activity, AdRequest request, QuinaryListCallback callback) {
        delegate.loadAds(activity, request, callback);
    }

    @Override
    public void loadAd(Activity activity, AdRequest request, SenaryListCallback callback) {
        delegate.loadAds(activity, request, callback);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public String getPlatformName() {
        // Fixed identifier for this platform, independent of the app ids passed to the
        // constructor.
        return "wy";
    }
}
