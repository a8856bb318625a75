/*
 * Splash ad item that showIn places into a container view, returning a boolean. Its SplashListener
 * covers load, a data-and-flag result, failure, show, click and skip, and is read back through
 * getSkipListener.
 */
package com.wy.sdk.ad.model;

import android.view.ViewGroup;

import com.wy.sdk.model.item.AdItemBinder;
import com.wy.sdk.model.item.AdItemController;
import com.wy.sdk.model.item.AdItemShowable;

public interface SplashAd extends AdItemBinder, AdItemShowable, AdItemController {

    void setListener(SplashListener callback);

    boolean showIn(ViewGroup container);

    SplashAd.SplashListener getSkipListener();

    interface SplashListener {

        void onLoad();

        void onResult(String data, boolean loaded);

        void onFail();

        void onShow();

        void onClick();

        void onAdSkip();
    }
}
