/*
 * Builds an AdDownloadInfo for each JSON ad and returns those objects, keeping the first ad of any
 * repeated id and only the ads still within their valid time.
 */
package ad.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Drops the ads that must not be shown: a second ad with an id already in the list, and an ad
 * whose valid time is over.
 */
public class AdFilter {

    private static AdFilter instance;

    public static synchronized AdFilter getInstance(Context context) {
        if (instance == null) {
            instance = new AdFilter();
        }
        return instance;
    }

    public List<JSONObject> filter(List<JSONObject> ads) {
        List<JSONObject> kept = new ArrayList<>();
        Set<Long> ids = new HashSet<>();
        long now = System.currentTimeMillis();
        for (JSONObject json : ads) {
            AdDownloadInfo ad = AdDownloadInfo.fromJson(json);
            // An ad that does not parse is dropped; ids.add returns false for a repeated id, so
            // the first ad with that id wins.
            if (ad == null || !ids.add(ad.optLong("id"))) {
                continue;
            }
            // Age is counted in whole seconds: an ad created 91,000 ms ago with valid time 90
            // gives 91 > 90 and is dropped, while at 90,500 ms it gives 90 and is kept.
            if ((now - ad.getNewCreateTime()) / 1000 > ad.getValidTime()) {
                continue;
            }
            kept.add(ad);
        }
        return kept;
    }
}
