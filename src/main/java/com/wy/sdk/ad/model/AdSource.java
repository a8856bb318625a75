/*
 * Ad item that reports load, failure and click through a SourceListener that can be set and read
 * back.
 */
package com.wy.sdk.ad.model;

import com.wy.sdk.model.item.AdItemBinder;

public interface AdSource extends AdItemBinder {
    void setListener(SourceListener callback);

    SourceListener getListener();

    interface SourceListener {

        void onLoad();

        void onFail();

        void onClick();
    }
}
