package com.wy.sdk.ad.callback;

/**
 * 错误回调
 */
public interface ErrorCallback {
    /**
     * 错误提示
     *
     * @param errorCode 错误代码
     * @param errorMsg  错误msg
     */
    void onError(int errorCode, String errorMsg);
}
