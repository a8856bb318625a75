package ad.sdk.core;

import org.json.JSONObject;

/**
 * Model whose subclasses copy their own fields in parse.
 */
public class FieldJsonModel extends JsonModel {

	public void parse(JSONObject json) {
	}

	@Override
	public void parseJson(JSONObject json) {
		parse(json);
	}

	public void putValue(String key, Object value) {
		setValue(key, value);
	}
}
