/*
 * Saves the app id and SDK key in a JsonBean under the api file name, and each setter writes the
 * whole store at once.
 */
package ad.sdk.core;

import android.content.Context;

/**
 * The host app's id and key, saved under the api file name. Each getInstance reads the saved
 * file, so values set through one instance are seen by the next.
 */
public class AppInfoStore extends JsonBean
{
	/**
	 * transient keeps the context out of Java serialization of the bean.
	 */
	private transient Context context;

	private AppInfoStore(Context context)
	{
		this.context = context;
		load(context);
	}

	/**
	 * Returns a new instance on every call, loaded from the file, so instances share nothing but
	 * that file.
	 */
	public static AppInfoStore getInstance(Context context)
	{
		return new AppInfoStore(context);
	}

	@Override
	public String getFileName()
	{
		return ApiFileNames.getApiName();
	}

	public void setAppId(String id)
	{
		put("app_id", id);
		save(context);
	}

	public void setSdkKey(String key)
	{
		put("sdk_key", key);
		save(context);
	}

	public String getAppId()
	{
		return getJson().optString("app_id");
	}

	public String getSdkKey()
	{
		return getJson().optString("sdk_key");
	}
}
