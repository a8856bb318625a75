/*
 * Ad handle that extends the shared item interfaces and stores an Activity, a ShowCallback and an
 * AdPresenter.PresenterListener, with getters for both callbacks.
 */
package com.wy.sdk.ad.model;

import android.app.Activity;

import com.wy.sdk.ad.callback.ShowCallback;
import com.wy.sdk.model.item.AdItemBinder;
import com.wy.sdk.model.item.AdItemController;
import com.wy.sdk.model.item.AdItemShowable;

public interface AdDelegate extends AdItemBinder, AdItemShowable,AdItemController{

    void setActivity(Activity activity);

    void setCallback(ShowCallback callback);

    void setListener(AdPresenter.PresenterListener listener);

    ShowCallback getCallback();

    AdPresenter.PresenterListener getListener();
}
