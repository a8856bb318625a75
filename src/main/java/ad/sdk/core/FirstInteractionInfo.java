package ad.sdk.core;

/**
 * One entry of the "interaction" section: what a click does (type 1 landing page, 2 app download,
 * 3 deep link) and its target value.
 */
public class FirstInteractionInfo extends JsonEntity {

  private String type = "type";
  private String value = "value";
  private String enabled = "enabled";
  private String flag = "flag";
  private String targetPackages = "target_packages";

  public String getValue() {
    return optString(value);
  }

  public boolean isEnabled() {
    return optBoolean(enabled);
  }

  public boolean isFlag() {
    return optBoolean(flag);
  }

  public boolean isDownload() {
    return 2 == optInt(type);
  }

  public boolean isDeepLink() {
    return 3 == optInt(type);
  }

  /**
   * Comma-separated packages, one of which must be installed for the ad to be shown.
   */
  public String getPackageNames() {
    return optString(targetPackages);
  }
}
