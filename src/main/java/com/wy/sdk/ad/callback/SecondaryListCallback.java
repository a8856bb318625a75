/*
 * Error-aware callback that receives the loaded ads as a list of AdShower models.
 */
package com.wy.sdk.ad.callback;

import com.wy.sdk.ad.model.AdShower;

import java.util.List;

public interface SecondaryListCallback extends ErrorCallback {


    /**
     * 广告加载成功
     *
     * @param ad 广告model
     */
    void onSecondaryLoad(List<AdShower> ad);
}
