/*
 * Reads the app section's package name, app name and icon through optString, using the key strings
 * held in its fields.
 */
package ad.sdk.core;

/**
 * The ad's "app" section: the advertised app's package, name and icon.
 */
public class AppInfo extends JsonModel
{
	private String pkgNameKey = "pkg_name";
	private String appNameKey = "app_name";
	private String iconKey = "icon";

	public String getPackageName()
	{
		return optString(pkgNameKey);
	}

	public String getAppName()
	{
		return optString(appNameKey);
	}

	public String getIcon()
	{
		return optString(iconKey);
	}
}
