package ad.sdk.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Request fields kept by name; toMap gives them as a map without the empty ones.
 */
public class BaseRequest {

    protected Map<String, Object> values = new HashMap<>();

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Map<String, Object> toMap() {
        return toMap(new HashMap<>(values));
    }

    public Map<String, Object> toMap(Map<String, Object> map) {
        Iterator<Object> it = map.values().iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                it.remove();
            }
        }
        return map;
    }
}
