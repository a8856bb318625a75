/*
 * Wraps one ad creative's JSON fields in a FieldJsonModel, storing each value through putValue
 * under fixed key names and reading strings back through optString. parse copies every known key
 * from the incoming object into the model, so the getters then reflect the parsed ad, and the
 * video checks classify the creative by its assets_type text.
 */
package ad.sdk.core;

import org.json.JSONObject;

public class AdAssets extends FieldJsonModel {

	/**
	 * Key names shared by parse and the accessors; changing one changes both the JSON field that
	 * is read and the field that is stored.
	 */
	private String widthKey = "width";
	private String heightKey = "height";
	private String assetsTypeKey = "assets_type";
	private String assetsUrlKey = "assets_url";
	private String htmlSnippetKey = "html_snippet";
	private String assetsDurationKey = "assets_duration";
	private String previewKey = "preview";
	private String assetsSizeKey = "assets_size";
	private String iconKey = "icon";
	private String titleKey = "title";
	private String textKey = "text";
	private String buttonTextKey = "button_text";

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		// super.parse runs first even for null input; this guard only skips the field copies.
		// Missing keys are stored as "" for strings and 0 for width and height, because optString
		// and optInt supply those defaults.
		if (json == null) {
			return;
		}
		setAssetsType(json.optString(assetsTypeKey));
		setAssetsUrl(json.optString(assetsUrlKey));
		setHeight(json.optInt(heightKey));
		setHtmlSnippet(json.optString(htmlSnippetKey));
		setWidth(json.optInt(widthKey));
		setAssetsDuration(json.optString(assetsDurationKey));
		setPreview(json.optString(previewKey));
		setAssetsSize(json.optString(assetsSizeKey));

		setTitle(json.optString(titleKey));
		setButtonText(json.optString(buttonTextKey));
		setIcon(json.optString(iconKey));
		setText(json.optString(textKey));
	}

	public void setAssetsType(String assetsType) {
		putValue(assetsTypeKey, assetsType);
	}

	public String getAssetsType() {
		return optString(assetsTypeKey);
	}

	public void setHeight(int height) {
		putValue(heightKey, height);
	}

	public void setHtmlSnippet(String htmlSnippet) {
		putValue(htmlSnippetKey, htmlSnippet);
	}

	public void setWidth(int width) {
		putValue(widthKey, width);
	}

	public void setAssetsUrl(String assetsUrl) {
		putValue(assetsUrlKey, assetsUrl);
	}

	public String getAssetsUrl() {
		return optString(assetsUrlKey);
	}

	public void setAssetsSize(String assetsSize) {
		putValue(assetsSizeKey, assetsSize);
	}

	public String getHtmlSnippet() {
		return optString(htmlSnippetKey);
	}

	public void setIcon(String icon) {
		putValue(iconKey, icon);
	}

	public void setTitle(String title) {
		putValue(titleKey, title);
	}

	/**
	 * True for either "video" or "n_video", compared ignoring case, so "VIDEO" also counts; an
	 * empty or absent type gives false.
	 */
	public boolean isAnyVideo() {
		return isNVideo() || isVideo();
	}

	public void setText(String text) {
		putValue(textKey, text);
	}

	public boolean isVideo() {
		return "video".equalsIgnoreCase(getAssetsType());
	}

	public String getTitle() {
		return optString(titleKey);
	}

	public void setPreview(String preview) {
		putValue(previewKey, preview);
	}

	public String getIcon() {
		return optString(iconKey);
	}

	public void setAssetsDuration(String assetsDuration) {
		putValue(assetsDurationKey, assetsDuration);
	}

	public String getPreview() {
		return optString(previewKey);
	}

	public void setButtonText(String buttonText) {
		putValue(buttonTextKey, buttonText);
	}

	public boolean isNVideo() {
		return "n_video".equalsIgnoreCase(getAssetsType());
	}

	public String getText() {
		return optString(textKey);
	}
}
