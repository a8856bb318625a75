/*
 * Ad item that reports display, close and click events through a ShowListener, which is set and
 * read back through accessors.
 */
package com.wy.sdk.ad.model;

import com.wy.sdk.model.item.AdItemBinder;

public interface AdShower extends AdItemBinder {

    void setShowListener(ShowListener mListener);

    ShowListener getShowListener();

    interface ShowListener {

        /**
         * 广告展示回调
         */
        void onShow();

        /**
         * 广告关闭
         */
        void onClose();

        /**
         * 广告点击
         */
        void onClick();
    }
}
