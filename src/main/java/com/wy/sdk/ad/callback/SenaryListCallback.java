/*
 * Error-aware callback that receives the loaded splash ads as a list of SplashAd models.
 */
package com.wy.sdk.ad.callback;

import com.wy.sdk.ad.model.SplashAd;

import java.util.List;

public interface SenaryListCallback extends ErrorCallback {


    /**
     * 多个广告加载成功
     *
     * @param ads 广告model
     */
    void onSenaryLoad(List<SplashAd> ads);
}
