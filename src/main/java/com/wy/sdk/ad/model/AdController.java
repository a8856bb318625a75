/*
 * Splash-style ad handle that extends the shared item interfaces and stores an Activity, a
 * ShowCallback and a SplashAd.SplashListener for skips, with getters for both callbacks.
 */
package com.wy.sdk.ad.model;

import android.app.Activity;

import com.wy.sdk.ad.callback.ShowCallback;
import com.wy.sdk.model.item.AdItemBinder;
import com.wy.sdk.model.item.AdItemController;
import com.wy.sdk.model.item.AdItemShowable;

public interface AdController extends AdItemBinder, AdItemShowable, AdItemController {

    void setActivity(Activity activity);

    void setCallback(ShowCallback callback);

    void setSkipListener(SplashAd.SplashListener mListener);

    ShowCallback getCallback();

    SplashAd.SplashListener getSkipListener();
}
