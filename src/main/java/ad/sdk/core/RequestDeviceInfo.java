/*
 * Collects device fields for a request: system name and release, brand, model and screen size in
 * pixels, plus the DeviceInfo ids when reading them is allowed.
 */
package ad.sdk.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The requesting device: system, model, screen and, when the phone state may be read, its ids.
 */
public class RequestDeviceInfo extends BaseRequest {

    public RequestDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setValue("os", "android");
        setValue("os_version", Build.VERSION.RELEASE);
        setValue("brand", Build.BRAND);
        setValue("model", Build.MODEL);
        setValue("screen_width", dm.widthPixels);
        setValue("screen_height", dm.heightPixels);
        // The ids are read last, so a SecurityException drops only what is still unset. If it
        // comes from getSubscriberId, imei has already been stored and stays.
        try {
            DeviceInfo info = DeviceInfo.getInstance(context);
            info.refresh();
            setValue("imei", info.getDeviceId());
            setValue("imsi", info.getSubscriberId());
        } catch (SecurityException e) {
            // no phone-state permission: the ids stay out of the request
        }
    }
}
