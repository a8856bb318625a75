/*
 * Error-aware callback that receives the loaded ads as a list of AdDelegate models.
 */
package com.wy.sdk.ad.callback;

import com.wy.sdk.ad.model.AdDelegate;

import java.util.List;

public interface QuinaryListCallback extends ErrorCallback {


    /**
     * 多个广告加载成功
     *
     * @param ad 广告model
     */
    void onQuinaryLoad(List<AdDelegate> ad);
}
