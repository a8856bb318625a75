package com.wy.sdk.loader.sub;

import android.app.Activity;
import android.content.Context;

import com.wy.sdk.AdRequest;
import com.wy.sdk.ad.BaseAdLoader;
import com.wy.sdk.ad.callback.ErrorCallback;
import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;

/**
 * Test helper: a platform loader the sources list can name, recording what it was given.
 */
public class CsjLoader extends BaseAdLoader {

    /**
     * Volatile because the loader may be built on an SDK thread while the test thread polls it. It
     * holds only the most recently constructed instance.
     */
    public static volatile CsjLoader last;
    public final String[] args;

    public CsjLoader(Context context, String[] args) {
        super(context, args);
        this.args = args;
        last = this;
    }

    /**
     * Every callback type in the overloads below can be passed here as an ErrorCallback, so one
     * helper serves all seven. The error is reported synchronously, inside the loadAd call.
     */
    private void none(ErrorCallback callback) {
        callback.onError(1, "test loader has no ads");
    }

    @Override public void loadAd(Activity a, AdRequest r, PrimaryListCallback c) { none(c); }
    @Override public void loadAd(Activity a, AdRequest r, SecondaryListCallback c) { none(c); }
    @Override public void loadAd(Activity a, AdRequest r, TertiaryListCallback c) { none(c); }
    @Override public void loadAd(Activity a, AdRequest r, QuaternaryListCallback c) { none(c); }
    @Override public void loadAd(Activity a, AdRequest r, QuinaryListCallback c) { none(c); }
    @Override public void loadAd(Activity a, AdRequest r, NativeAdCallback c) { none(c); }
    @Override public void loadAd(Activity a, AdRequest r, SenaryListCallback c) { none(c); }
    @Override public void destroy() { }
    @Override public String getPlatformName() { return "csj"; }
}
