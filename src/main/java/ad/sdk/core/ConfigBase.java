package ad.sdk.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Typed JSON array: parse builds one item per object of the array, and the items stay in the
 * array so its text is the list's JSON.
 */
public class ConfigBase<T> extends JSONArray {

    private final List<T> items = new ArrayList<>();

    public void parse(JSONArray array, Class<T> itemClass) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            try {
                T item = itemClass.getDeclaredConstructor().newInstance();
                if (item instanceof JsonEntity) {
                    ((JsonEntity) item).fromJson(json);
                } else {
                    ((JsonModel) item).parseJson(json);
                }
                items.add(item);
                put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getGroups() {
        return items;
    }
}
