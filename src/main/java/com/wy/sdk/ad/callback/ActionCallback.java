/*
 * Callback with two hooks: one for an action and one for dismissal.
 */
package com.wy.sdk.ad.callback;

/**
 * 回调
 */
public interface ActionCallback {

    void onAction();

    void onDismiss();
}
