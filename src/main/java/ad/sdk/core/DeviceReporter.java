package ad.sdk.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports the device once at start.
 */
public class DeviceReporter {

    public static void report(Context context) {
        JSONObject json = new JSONObject(new RequestDeviceInfo(context).toMap());
        try {
            json.put("event", "device");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        AdReporter.getInstance(context).report(json);
    }
}
