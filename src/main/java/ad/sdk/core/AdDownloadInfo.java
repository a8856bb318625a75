package ad.sdk.core;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the download and display state of one cached ad to its configuration: file path, download
 * URL and progress, creation and last-show times, click and report flags, and a raw template.
 * fromJson turns any JSONObject into this type, and parseJson layers these keys over AdConfig's
 * parsing. The other methods derive answers from the parsed sections. The ad_type number picks the
 * ad kind, the track list supplies PROGRESS track data, the first interaction entry decides click
 * behaviour, and the app section feeds the name and icon checks.
 */
public class AdDownloadInfo extends AdConfig
{
	private String downloadPathKey = "file_dl_path";
	private String newCreateTimeKey = "new_create_time";
	private String lastShowTimeKey = "last_show_time";
	private String reportShowTrackKey = "report_show_track";
	private String downloadUrlKey = "download_url";
	private String adSpaceIdKey = "ad_space_id";
	private String dmProgressKey = "dm_progress";
	private String dmStatusKey = "dm_status";
	private String adTypeKey = "ad_type";
	private String extraStringKey = "extra_string";
	
	/**
	 * ad_type codes tested here: 1 splash, 2 banner image, 3 interstitial, 4 native, 8 banner
	 * text. optInt gives 0 when the key is missing, so an unparsed record matches none of them.
	 */
	public boolean isInterstitial() {
		return 3 == getAdType();
	}

	private String cacheFileNameKey = "cache_file_name";
	private String templateKey = "template";
	
	
	public void setAdType(int type)
	{
		setValue(adTypeKey, type);
	}
	

	public static AdDownloadInfo fromJson(JSONObject info)
	{
		if (info == null)
		{
			return null;
		}
		// An object that is already this type is returned as is, not copied, so changes made
		// through the result affect the caller's object.
		if (info instanceof AdDownloadInfo)
		{
			return (AdDownloadInfo)info;
		}
		AdDownloadInfo res = new AdDownloadInfo();
		res.parseJson(info);
		return res;
	}
	
	@Override
	public void parseJson(String json) {
		try {
			parseJson(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);
		// A stored positive creation time survives re-parsing, so a record reloaded from disk
		// keeps its age. Only a record with 0 or no value gets the current time in milliseconds.
		setNewCreateTime(json.optLong(newCreateTimeKey) > 0 ? json.optLong(newCreateTimeKey) : System.currentTimeMillis());
		setAdSpaceId(json.optLong(adSpaceIdKey));
		setAdType(json.optInt(adTypeKey));
		setDownloadUrl(json.optString(downloadUrlKey));
		setExtraString(json.optString(extraStringKey));
		setFilePath(json.optString(downloadPathKey));
		setLastShowTime(json.optLong(lastShowTimeKey));
		setReportShowTrack(json.optBoolean(reportShowTrackKey));
		setDmProgress(json.optInt(dmProgressKey));
		setCacheFileName(json.optString(cacheFileNameKey));
		// The template is copied as its raw value, of any JSON type, without being parsed into a
		// model.
		setValue(templateKey, json.opt(templateKey));
		
	}
	public void setReportShowTrack(boolean b) {
		setValue(reportShowTrackKey, b);
	}
	
	public void setDmProgress(int i) {
		setValue(dmProgressKey, i);
		
	}

	public void setDownloadUrl(String url) {
		setValue(downloadUrlKey, url);
	}
	/**
	 * Returns the first track item whose code equals id. Returns null when there is no track
	 * section, the list is empty or nothing matches.
	 */
	public TrackItem findTrackItem(int id)
	{
		if (getTrack() == null)
		{
			return null;
		}
		List<TrackItem> items = getTrack().getItems();
		if (items != null && items.size() > 0)
		{
			for (TrackItem item : items)
			{
				if (item.getCode() == id)
				{
					return item;
				}
			}
		}
		return null;
	}
	public void setExtraString(String str) {
		setValue(extraStringKey, str);
	}
	/**
	 * Uses putOpt directly, which ignores a null package and leaves any earlier value. parseJson
	 * does not copy this key.
	 */
	public void setResetApkPkg(String pkg) {
		try {
			putOpt("ResetDownloadedApkPkg", pkg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void setNewCreateTime(long time) {
		setValue(newCreateTimeKey, time);
	}
	public void setFilePath(String path) {
		setValue(downloadPathKey, path);
	}
	public void setLastShowTime(long time) {
		setValue(lastShowTimeKey, time);
	}
	public void setCacheFileName(String name) {
		setValue(cacheFileNameKey, name);
	}
	
	public void setAdSpaceId(long id)
	{
		setValue(adSpaceIdKey, id);
	}
	
	public boolean isNative() {
		return 4 == getAdType();
	}
	
	public int getTrackCode()
	{
		// -1 means the track section has no PROGRESS item, for example when the track list is
		// empty.
		TrackItem item = findTrackItem(AdController.PROGRESS);
		if (item == null)
		{
			return -1;
		}
		return item.getTrackCode();
	}
	
	public List<Integer> getTrackIds()
	{
		TrackItem item = findTrackItem(AdController.PROGRESS);
		if (item == null)
		{
			return null;
		}
		return item.getTrackIds();
	}
	
	public boolean isClicked()
	{
		// is_clicked is not among the keys parseJson copies, so a record that fromJson rebuilds
		// from a plain JSONObject starts out unclicked.
		return optBoolean("is_clicked");
	}
	
	public void markClicked()
	{
		setValue("is_clicked", true);
	}
	public String getFilePath() {
		return optString(downloadPathKey);
	}
	public long getNewCreateTime() {
		return optLong(newCreateTimeKey);
	}
	public String getDownloadUrl() {
		return optString(downloadUrlKey);
	}
	public boolean isReportShowTrack() {
		return optBoolean(reportShowTrackKey);
	}
	public boolean isBannerText() {
		return 8 == getAdType();
	}
	public boolean isGdtSource() {
		// True only when ad_proc equals "gdt" ignoring case. A missing ad_proc reads as "" and
		// gives false.
		return "gdt".equalsIgnoreCase(getAdProc());
	}
	public String getExtraString() {
		return optString(extraStringKey);
	}
	public boolean isSplash() {
		return 1 == getAdType();
	}
	/**
	 * Only the first interaction entry counts; every interaction check in this class goes through
	 * this method.
	 */
	public FirstInteractionInfo getFirstInteractionInfo() {
		if (getInteraction() == null)
		{
			return null;
		}
		List<FirstInteractionInfo> infos = getInteraction().getItems();
		if (infos != null && infos.size() > 0)
		{
			return infos.get(0);
		}
		return null;
	}
	public String getAppDisplayName()
	{
		// Returns the package name from the app section, not the app name.
		return getPackageName();
	}
	/**
	 * Needs the app section with non-empty getPackageName, getAppName and getIcon values.
	 */
	public boolean hasAppInfo()
	{
		return getApp() != null && !TextUtils.isEmpty(getApp().getPackageName()) && !TextUtils.isEmpty(getAppName()) && !TextUtils.isEmpty(getAppIcon()); 
	}
	public String getPackageName() {
		if (getApp() != null)
		{
			return getApp().getPackageName();
		}
		return null;
	}
	public boolean isBannerImage() {
		return 2 == getAdType();
	}
	public String getAppName() {
		if (getApp() != null)
		{
			return getApp().getAppName();
		}
		return null;
	}
	public String getResetApkPkg() {
		return optString("ResetDownloadedApkPkg");
	}
	public String getAppIcon() {
		if (getApp() != null)
		{
			return getApp().getIcon();
		}
		return null;
	}
	public boolean isFirstInteractionEnabled()
	{
		FirstInteractionInfo item = getFirstInteractionInfo();
		if (item != null)
		{
			return item.isEnabled();
		}
		return false;
	}
	
	public int getAdType() {
		return optInt(adTypeKey);
	}
	
	public boolean isFirstInteractionFlag()
	{
		FirstInteractionInfo item = getFirstInteractionInfo();
		if (item != null)
		{
			return item.isFlag();
		}
		return false;
	}

	/**
	 * The template the ad is drawn from, or null when it has none.
	 */
	public Object getTemplateContent()
	{
		return opt(templateKey);
	}

	/**
	 * True when the first interaction downloads an app.
	 */
	public boolean isAppInteraction()
	{
		FirstInteractionInfo item = getFirstInteractionInfo();
		return item != null && item.isDownload();
	}

	public boolean isDeepLinkInteraction()
	{
		FirstInteractionInfo item = getFirstInteractionInfo();
		return item != null && item.isDeepLink();
	}

	/**
	 * The first interaction's value when it is a deep link, else null.
	 */
	public String getDeepLink()
	{
		return isDeepLinkInteraction() ? getFirstInteractionInfo().getValue() : null;
	}

	/**
	 * True when the ad's splash, banner or interstitial assets are a video.
	 */
	public boolean hasMedia()
	{
		// SplashConfig and InterstitialConfig fit an AdAssets array, so the splash, banner and
		// interstitial sections are checked in that order. Missing sections are skipped, and the
		// first video found returns true.
		for (AdAssets assets : new AdAssets[] {getSplash(), getBanner(), getInterstitial()})
		{
			if (assets != null && assets.isAnyVideo())
			{
				return true;
			}
		}
		return false;
	}
}
