/*
 * Two host-side controls for an item: pause its playback, or dismiss it.
 */
package com.wy.sdk.model.item;

/**
 * An item whose playback the host can pause and which it can close.
 */
public interface AdItemController {

    void pause();

    void dismiss();
}
