/*
 * Paired start and finish hooks with no arguments that bracket one operation.
 */
package com.wy.sdk.ad.callback;

public interface SimpleCallback {

    void onStart();

    void onFinish();
}
