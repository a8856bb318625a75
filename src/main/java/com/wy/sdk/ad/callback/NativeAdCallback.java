package com.wy.sdk.ad.callback;

import com.wy.sdk.ad.model.AdSource;

import java.util.List;

/**
 * 原生广告回调
 */
public interface NativeAdCallback extends ErrorCallback {
    /**
     * 多个广告加载成功
     *
     * @param ads 广告model
     */
    void onNativeAdLoad(List<AdSource> ads);
}
