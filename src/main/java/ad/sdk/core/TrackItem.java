/*
 * Reads one track entry from its JSON: event code, track code, track ids and URLs. Each getter
 * falls back to a default when its key is absent.
 */
package ad.sdk.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One entry of the "track" section: the URLs to call when the event with this code happens.
 */
public class TrackItem extends JsonEntity {

  /**
   * These four fields hold JSON key names, not values; the getters pass them to the opt lookups of
   * JsonEntity.
   */
  private String code = "code";
  private String urls = "urls";
  private String trackCode = "track_code";
  private String trackIds = "track_ids";

  public int getCode() {
    return optInt(code);
  }

  public int getTrackCode() {
    return optInt(trackCode);
  }

  public List<Integer> getTrackIds() {
    List<Integer> ids = new ArrayList<>();
    JSONArray array = optJSONArray(trackIds);
    // When optJSONArray gives null the loop never runs and the list is empty. A non-numeric
    // element reads as 0.
    for (int i = 0; array != null && i < array.length(); i++) {
      ids.add(array.optInt(i));
    }
    return ids;
  }

  public List<String> getUrls() {
    List<String> list = new ArrayList<>();
    JSONArray array = optJSONArray(urls);
    for (int i = 0; array != null && i < array.length(); i++) {
      // Elements are kept in array order, and a non-string element is turned into its text.
      list.add(array.optString(i));
    }
    return list;
  }
}
