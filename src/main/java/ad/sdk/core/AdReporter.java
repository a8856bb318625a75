/*
 * Merges each report event into a copy of the common params and posts the result as JSON to the
 * address stored under REPORT_KEY. Posts run on a single worker thread, so they go out in the
 * order reported. Sending needs both start, which creates the executor, and
 * setReportEnabled(true). The address is read at each report, so a config change applies from the
 * next event. event builds the small JSON that AdController and reportInvalid pass in.
 */
package ad.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts report events, with the common params, to the report address on its own thread.
 */
public class AdReporter {

    private static AdReporter instance;
    private final Context context;
    private ExecutorService executor;
    private boolean reportEnabled;
    private boolean logEnabled;
    private Map<String, String> commonParams = new ConcurrentHashMap<>();

    private AdReporter(Context context) {
        this.context = context;
    }

    public static synchronized AdReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AdReporter(context);
        }
        return instance;
    }

    /**
     * Creates the executor once; repeated calls keep it.
     */
    public void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public AdReporter setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
        return this;
    }

    public AdReporter setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    /**
     * The given map replaces the current one and is used for every later report.
     */
    public void setCommonParams(Map<String, String> params) {
        commonParams = params;
    }

    /**
     * Sends nothing until started and enabled, or when no report address is set.
     */
    public void report(JSONObject json) {
        final String url = ConfigManager.getInstance(context).getValue(ConfigKeys.REPORT_KEY);
        if (!reportEnabled || executor == null || json == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Event keys are put after the common params, so an event key with the same name overrides
        // the common value.
        final JSONObject body = new JSONObject(commonParams);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                body.put(key, json.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The URL and body are fixed on the caller's thread before this task runs.
                String result = AdHttpClient.postJson(context, url, body);
                if (logEnabled) {
                    Log.d("report", url + " -> " + result);
                }
            }
        });
    }

    public void reportInvalid(AdDownloadInfo ad) {
        report(event(ad, "invalid", null, null));
    }

    /**
     * A report event about one ad, with one detail when key and value are given.
     */
    static JSONObject event(AdDownloadInfo ad, String name, String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name);
            json.put("ad", ad == null ? 0 : ad.optLong("id"));
            // putOpt adds nothing when key or value is null, so reportInvalid's event carries only
            // event and ad; a null ad is reported as id 0.
            json.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
