/*
 * Error-aware callback that receives the loaded ads as a list of AdLoader models.
 */
package com.wy.sdk.ad.callback;

import com.wy.sdk.ad.model.AdLoader;

import java.util.List;

public interface PrimaryListCallback extends ErrorCallback {


    /**
     * 广告加载成功
     *
     * @param ad 广告model
     */
    void onPrimaryLoad(List<AdLoader> ad);
}
