/*
 * Builds one ad request from the app id, SDK key, device and app info and the ad space, and posts
 * it as a JSON body. The HTTP reply is wrapped in an AdResponse. parseResponse then turns a
 * successful reply into the list of ad objects.
 */
package ad.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests ads from the ad server: the request describes the app, the device and the ad space.
 */
public class AdApiClient {

    private static final String VERSION = "2004011407";
    private static AdApiClient instance;
    private final Context context;

    private AdApiClient(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        instance = new AdApiClient(context);
    }

    /**
     * The context is used only when no instance exists yet; init always replaces the instance with
     * one bound to the context it is given.
     */
    public static synchronized AdApiClient getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Posts the request to overrideUrl when it is set, else to serverUrl, the ad server address.
     */
    public AdResponse requestAd(String serverUrl, String overrideUrl, String appId, int adId, String sdkKey,
                                int adType, int width, int height, int count) {
        // Timestamp and random number are taken anew for every request.
        AdRequestParams params = new AdRequestParams()
                .setAppId(appId)
                .setTimestamp(System.currentTimeMillis())
                .setRandNum(Math.random())
                .setVersion(VERSION)
                .setDevice(new RequestDeviceInfo(context))
                .setApp(new RequestAppInfo(context, sdkKey))
                .setAdSpace(new AdSpaceInfo(adId, adType, width, height, count));
        String url = TextUtils.isEmpty(overrideUrl) ? serverUrl : overrideUrl;
        byte[] body = new JSONObject(params.toMap()).toString().getBytes();
        // An AdResponse is built even when the post yields no response, so the caller always gets
        // an object and reads any failure from hasError.
        return new AdResponse(AdHttpClient.postBytes(context, url, body));
    }

    /**
     * The ads of a successful response, or null for none or an error.
     */
    public static List<JSONObject> parseResponse(AdResponse response) {
        if (response == null || response.hasError() || response.getData() == null) {
            return null;
        }
        JSONArray data = response.getData();
        List<JSONObject> ads = new ArrayList<>();
        // Null means failure, while a successful reply with an empty data array yields an empty
        // list. Entries that are not JSON objects are skipped, so [obj, 5, obj] gives two ads.
        for (int i = 0; i < data.length(); i++) {
            JSONObject ad = data.optJSONObject(i);
            if (ad != null) {
                ads.add(ad);
            }
        }
        return ads;
    }
}
