/*
 * Single-method callback with no arguments, used to report a successful show.
 */
package com.wy.sdk.ad.callback;

/**
 * 展示成功回调
 */
public interface ShowCallback {

    void onShow();
}
