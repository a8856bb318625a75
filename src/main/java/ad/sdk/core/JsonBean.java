/*
 * Wraps a JSONObject that subclasses fill through put and read through getInt and getLong. It is
 * persisted through AdFileStore under the name getFileName returns, and an empty name makes load
 * and save do nothing.
 */
package ad.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonBean implements Serializable
{
	protected JSONObject data = null;
	public JsonBean()
	{
		data = new JSONObject();
	}
	
	public void put(String key, Object value)
	{
		// data can be null after setJson(null), so it is recreated first. getInt and getLong do
		// the same and give 0 for missing keys.
		if (data == null)
		{
			data = new JSONObject();
		}
		try {
			data.putOpt(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setJson(JSONObject json)
	{
		this.data = json;
	}
	
	public abstract String getFileName();
	
	public String toJsonString()
	{
		JSONObject json = getJson();
		if (json != null)
		{
			return json.toString();
		}
		return null;
	}
	public JSONObject getJson()
	{
		return data;
	}
	
	public int getInt(String key)
	{
		if (data == null)
		{
			data = new JSONObject();
		}
		return data.optInt(key);
	}
	public long getLong(String key)
	{
		if (data == null)
		{
			data = new JSONObject();
		}
		return data.optLong(key);
	}
	
	public void load(Context context)
	{
		String name = getFileName();
		if (TextUtils.isEmpty(name))
		{
			return;
		}
		String json = AdFileStore.read(context, name);
		// Empty file content or malformed JSON leaves the current data unchanged.
		if (TextUtils.isEmpty(json))
		{
			return;
		}
		try {
			data = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void save(Context context)
	{
		String name = getFileName();
		if (TextUtils.isEmpty(name))
		{
			return;
		}
		AdFileStore.write(context, toJsonString(), name);
	}
}
