/*
 * Error-aware callback that receives a list of AdPresenter models once several ads have loaded.
 */
package com.wy.sdk.ad.callback;

import com.wy.sdk.ad.model.AdPresenter;

import java.util.List;

public interface QuaternaryListCallback extends ErrorCallback {

    /**
     * 多个广告加载成功
     *
     * @param ads 广告model
     */
    void onQuaternaryLoad(List<AdPresenter> ads);
}
