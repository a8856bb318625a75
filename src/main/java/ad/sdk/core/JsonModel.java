package ad.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-backed model of an ad or one of its sections; parseJson copies a section's keys as they are.
 */
public class JsonModel extends JSONObject
{
	public void setValue(String key, Object value)
	{
		try {
			put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseJson(JSONObject json)
	{
		JsonEntity.copy(json, this);
	}

	public void parseJson(String json)
	{
		try {
			parseJson(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
