/*
 * Load-only ad item with a LoadListener that can be set and read back. The listener reports
 * success, failure and a separate end-of-load signal.
 */
package com.wy.sdk.ad.model;

import com.wy.sdk.model.item.AdItemBinder;

/**
 * 只加载广告接口
 */
public interface AdLoader extends AdItemBinder {

    void setLoadListener(LoadListener mListener);

    LoadListener getLoadListener();

    /**
     * 广告请求回调
     */
    interface LoadListener {
        /**
         * 广告加载成功
         */
        void onLoad();

        /**
         * 广告加载失败
         */
        void onFail();

        /**
         * 加载结束
         */
        void onFinish();
    }
}
