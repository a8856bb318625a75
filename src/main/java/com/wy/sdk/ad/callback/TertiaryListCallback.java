/*
 * Error-aware callback that receives a list of AdController models after several ads load.
 */
package com.wy.sdk.ad.callback;

import com.wy.sdk.ad.model.AdController;

import java.util.List;

public interface TertiaryListCallback extends ErrorCallback {


    /**
     * 多个广告加载成功
     *
     * @param ad 广告model
     */
    void onTertiaryLoad(List<AdController> ad);
}
