/*
 * Adds two calls to the Weighted contract: one attaches the AdInfo of the producing loader, and
 * one hands the ad's view to the host.
 */
package com.wy.sdk.model.item;

import android.view.View;

import com.wy.sdk.ad.BaseAdLoader;
import com.wy.sdk.ad.model.Weighted;

/**
 * A loaded ad item. It carries the name and weight of the loader that produced it, and its weight
 * is that loader's, so mixed results sort by loader.
 */
public interface AdItemBinder extends Weighted {

    void setAdInfo(BaseAdLoader.AdInfo info);

    /**
     * The ad's view, for the host to place in its layout.
     */
    View getView();
}
