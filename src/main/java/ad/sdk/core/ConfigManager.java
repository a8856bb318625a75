package ad.sdk.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain settings set by the host app, such as the ad server address; a missing one reads as null.
 */
public class ConfigManager {

    private static ConfigManager instance;
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }
}
