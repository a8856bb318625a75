/*
 * Single-method callback with no arguments, used to signal a completed load.
 */
package com.wy.sdk.ad.callback;

/**
 * 加载成功回调
 */
public interface LoadCallback {

    void onLoad();
}
