/*
 * Showable ad item bound to an Activity that reports through PresenterListener: load, failure,
 * click, and a result carrying a JSON string and a flag.
 */
package com.wy.sdk.ad.model;

import android.app.Activity;

import com.wy.sdk.model.item.AdItemBinder;
import com.wy.sdk.model.item.AdItemShowable;

public interface AdPresenter extends AdItemBinder, AdItemShowable {

    void setActivity(Activity activity);

    void setListener(PresenterListener callback);

    PresenterListener getListener();

    interface PresenterListener {

        void onLoad();

        void onResult(String json, boolean b);

        void onFail();

        void onClick();
    }


}
