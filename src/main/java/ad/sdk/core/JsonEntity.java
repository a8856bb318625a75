package ad.sdk.core;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-backed entity: each value lives in the object itself, so it can be saved as its own text.
 */
public class JsonEntity extends JSONObject {

  public void setValue(String key, Object value) {
    put(key, value);
  }

  @Override
  public JSONObject put(String key, Object value) {
    try {
      return super.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return this;
  }

  /**
   * Copies every key of the given object. Subclasses that know their keys override it.
   */
  public void fromJson(JSONObject jsonObject) {
    copy(jsonObject, this);
  }

  static void copy(JSONObject from, JSONObject to) {
    if (null == from) {
      return;
    }
    Iterator<String> keys = from.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      try {
        to.put(key, from.opt(key));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
