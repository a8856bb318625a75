/*
 * Fills the request with the host app's package name, label, SDK key and version name, all read
 * from the given Context.
 */
package ad.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The requesting app: package, name, version and SDK key.
 */
public class RequestAppInfo extends BaseRequest {

    public RequestAppInfo(Context context, String sdkKey) {
        setValue("package", context.getPackageName());
        setValue("app_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        setValue("sdk_key", sdkKey);
        // If the package lookup fails, setValue is never called for "version", and the keys set
        // above stay in place.
        try {
            setValue("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
