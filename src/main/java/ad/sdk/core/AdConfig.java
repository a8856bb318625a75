/*
 * Holds one ad's configuration as keyed JSON values. parseJson copies the scalar fields through
 * the setters and builds a typed section object for each nested key it finds. The getters then
 * read those values back. The section getters cast what optJSONObject or optJSONArray returns to
 * the section type, so they rely on the value having been stored by the matching setter, as
 * parseJson does. The valid-time fields fall back to the static defaults when the input gives no
 * positive value.
 */
package ad.sdk.core;

import org.json.JSONObject;

public class AdConfig extends JsonModel
{
	/**
	 * Default for valid_time, used when the parsed value is zero, negative or missing: 60 * 60 *
	 * 24 = 86400. Both statics are public and mutable, so a change affects every later parseJson
	 * call in the process.
	 */
	public static int defaultValidTime = 60 * 60 * 24;
	public static int defaultTrackValidTime = 60 * 60 * 24;
	/**
	 * The key names are instance fields. A value round-trips only when parseJson, its setter and
	 * its getter all use the same field.
	 */
	private String idKey = "id";
	private String indexKey = "index";
	private String appKey = "app";
	private String splashKey = "splash";
	private String bannerKey = "banner";
	private String interstitialKey = "interstitial";
	
	private String statusBarKey = "status_bar";
	private String nativeKey = "native";
	private String bannerTextKey = "banner_text";
	
	private String interactionKey = "interaction";
	private String trackKey = "track";
	private String adSourceKey = "ad_source";
	private String adProcKey = "ad_proc";
	private String validTimeKey = "valid_time";
	private String trackValidTimeKey = "track_valid_time";
	private String showTimeKey = "show_time";
	private String ctlKey = "ctl";
	public void setId(long id) {
		setValue(idKey, id);
	}

	public void setBanner(AdAssets banner)
	{
		setValue(bannerKey, banner);
	}
	
	public void setStatusBar(AdController statusBar)
	{
		setValue(statusBarKey, statusBar);
	}
	
	public void setApp(AppInfo app)
	{
		setValue(appKey, app);
	}
	public void setSplash(SplashConfig splash)
	{
		setValue(splashKey, splash);
	}

	public void setInterstitial(InterstitialConfig i)
	{
		setValue(interstitialKey, i);
	}
	
	public void setInteraction(InteractionConfig interaction)
	{
		setValue(interactionKey, interaction);
	}
	public void setBannerText(BannerTextConfig text) {
		setValue(bannerTextKey, text);
	}
	public void setNative(AdStatus status)
	{
		setValue(nativeKey, status);
	}
	
	public void setTrack(TrackConfig track) {
		setValue(trackKey, track);
	}
	public void setCtl(ControlConfig ctl)
	{
		setValue(ctlKey, ctl);
	}
	@Override
	public void parseJson(JSONObject json) {
		// A null input returns before anything is set, leaving earlier values in place.
		if (json == null)
		{
			return;
		}
		// optLong and optString give 0 and "" for missing keys, so absent scalars are stored as
		// those values rather than left unset.
		setId(json.optLong(idKey));
		setIndex(json.optLong(indexKey));
		setAdSource(json.optString(adSourceKey));
		setAdProc(json.optString(adProcKey));
		setShowTime(json.optLong(showTimeKey));
		// A missing or non-positive value takes the default. With valid_time absent, optLong gives
		// 0 and 86400 is stored; with valid_time 600, 600 is kept.
		setValidTime(json.optLong(validTimeKey) > 0 ? json.optLong(validTimeKey) : defaultValidTime);
		setTrackValidTime(json.optLong(trackValidTimeKey) > 0 ? json.optLong(trackValidTimeKey) : defaultTrackValidTime);
		// Each section is built only when its key is present. has() is also true when the value is
		// not an object, and then optJSONObject hands null to the section's parseJson.
		if (json.has(appKey))
		{
			AppInfo app = new AppInfo();
			app.parseJson(json.optJSONObject(appKey));
			setApp(app);
		}
		if (json.has(splashKey))
		{
			SplashConfig splash = new SplashConfig();
			splash.parseJson(json.optJSONObject(splashKey));
			setSplash(splash);
		}
		if (json.has(bannerKey))
		{
			AdAssets banner = new AdAssets();
			banner.parseJson(json.optJSONObject(bannerKey));
			setBanner(banner);
		}
		
		if (json.has(interstitialKey))
		{
			InterstitialConfig interstitial = new InterstitialConfig();
			interstitial.parseJson(json.optJSONObject(interstitialKey));
			setInterstitial(interstitial);
		}
		
		// The native, interaction and track sections are JSON arrays. They are parsed with
		// parse(array, itemClass), which names the element type, while the object sections use
		// parseJson.
		if (json.has(nativeKey))
		{
			AdStatus status = new AdStatus();
			setNative(status);
			status.parse(json.optJSONArray(nativeKey), AdTemplateElement.class);
		}
		
		if (json.has(statusBarKey))
		{
			AdController status = new AdController();
			status.parseJson(json.optJSONObject(statusBarKey));
			setStatusBar(status);
		}
		
		if (json.has(bannerTextKey))
		{
			BannerTextConfig banner = new BannerTextConfig();
			banner.parseJson(json.optJSONObject(bannerTextKey));
			setBannerText(banner);
		}
		
		if (json.has(interactionKey))
		{
			InteractionConfig interaction = new InteractionConfig();
			setInteraction(interaction);
			interaction.parse(json.optJSONArray(interactionKey), FirstInteractionInfo.class);
		}
		
		if (json.has(trackKey))
		{
			TrackConfig track = new TrackConfig();
			setTrack(track);
			track.parse(json.optJSONArray(trackKey), TrackItem.class);
		}
		if (json.has(ctlKey))
		{
			ControlConfig ctl = new ControlConfig();
			setCtl(ctl);
			ctl.parseJson(json.optJSONObject(ctlKey));
		}
		
	}
	
	/**
	 * The array-backed getters cast optJSONArray's result, so the value must have been stored
	 * through setNative, setTrack or setInteraction.
	 */
	public AdStatus getNative() {
		return (AdStatus) optJSONArray(nativeKey);
	}
	public void setIndex(long index) {
		setValue(indexKey, index);
	}
	public void setAdProc(String adProc) {
		setValue(adProcKey, adProc);
	}
	public TrackConfig getTrack() {
		return (TrackConfig) optJSONArray(trackKey);
	}
	public void setTrackValidTime(long trackValidTime) {
		setValue(trackValidTimeKey, trackValidTime);
	}
	public InteractionConfig getInteraction() {
		return (InteractionConfig) optJSONArray(interactionKey);
	}
	public void setAdSource(String adSource) {
		setValue(adSourceKey, adSource);
	}
	public void setShowTime(long showTime)
	{
		setValue(showTimeKey, showTime);
	}
	/**
	 * After parseJson this is positive as long as the static default is positive, because
	 * non-positive input was replaced.
	 */
	public long getTrackValidTime()
	{
		return optLong(trackValidTimeKey);
	}
	public void setValidTime(long validTime) {
		setValue(validTimeKey, validTime);
	}
	public ControlConfig getCtl()
	{
		return (ControlConfig)optJSONObject(ctlKey);
	}
	public AdController getStatusBar()
	{
		return (AdController)optJSONObject(statusBarKey);
	}
	public String getAdProc() {
		return optString(adProcKey);
	}
	public SplashConfig getSplash() {
		return (SplashConfig) optJSONObject(splashKey);
	}
	public AppInfo getApp() {
		return (AppInfo) optJSONObject(appKey);
	}
	public AdAssets getBanner()
	{
		return (AdAssets)optJSONObject(bannerKey);
	}
	public BannerTextConfig getBannerText()
	{
		return (BannerTextConfig)optJSONObject(bannerTextKey);
	}
	public InterstitialConfig getInterstitial() {
		return (InterstitialConfig) optJSONObject(interstitialKey);
	}
	public long getValidTime() {
		return optLong(validTimeKey);
	}
}
