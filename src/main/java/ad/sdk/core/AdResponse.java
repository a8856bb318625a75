/*
 * Classifies the HTTP reply once, at construction. No body, a status other than 200, a nonzero
 * code or unparsable JSON each set message; otherwise the data array is kept.
 */
package ad.sdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.sdk.core.HttpEngine.HttpResponse;

/**
 * The ad server's answer: an error with its message, or the array of ads under "data".
 */
public class AdResponse {

    private String message;
    private JSONArray data;

    public AdResponse(HttpResponse response) {
        if (response == null || response.body == null) {
            message = "no response";
        } else if (response.statusCode != 200) {
            message = "http " + response.statusCode;
        } else {
            try {
                JSONObject json = new JSONObject(new String(response.body, "UTF-8"));
                // A missing code reads as 0 and counts as success; a nonzero code with no msg
                // gives an empty message, which is still an error because only null means none.
                if (json.optInt("code") != 0) {
                    message = json.optString("msg");
                } else {
                    // Data stays null when the key is absent, and parseResponse treats that like
                    // an error.
                    data = json.optJSONArray("data");
                }
            } catch (JSONException | java.io.UnsupportedEncodingException e) {
                message = "bad response: " + e.getMessage();
            }
        }
    }

    public boolean hasError() {
        return message != null;
    }

    public String getMessage() {
        return message;
    }

    public JSONArray getData() {
        return data;
    }
}
