/*
 * Describes one tracking request as a JSON-backed entity: target URL, HTTP method, body content,
 * type, creation time and validity time, each stored under its JSON key. fromJson fills these
 * fields from a JSON object, and setCreateTimeNow stamps the current time.
 */
package ad.sdk.core;

import org.json.JSONObject;

public class TrackingEvent extends JsonEntity {

  private String createTime = "create_time";
  private String type = "type";
  private String trackUrl = "track_url";
  private String httpMethod = "http_method";
  private String content = "content";
  private String failNumber = "fail_number";
  private String validTime = "valid_time";

  public void setType(int type) {
    setValue(this.type, type);
  }

  public void setTrackUrl(String trackUrl) {
    setValue(this.trackUrl, trackUrl);
  }

  public void setHttpMethod(int httpMethod) {
    setValue(this.httpMethod, httpMethod);
  }

  public void setContent(String content) {
    setValue(this.content, content);
  }

  public void setValidTime(long validTime) {
    setValue(this.validTime, validTime);
  }

  public void setCreateTime(long createTime) {
    setValue(this.createTime, createTime);
  }

  /**
   * Uses wall-clock milliseconds since the epoch, so the value shifts if the device clock is
   * changed.
   */
  public void setCreateTimeNow() {
    setCreateTime(System.currentTimeMillis());
  }

  public String getContent() {
    return optString(content);
  }

  public long getCreateTime() {
    return optLong(createTime);
  }

  public long getValidTime() {
    return optLong(validTime);
  }

  public String getTrackUrl() {
    return optString(trackUrl);
  }

  public boolean isHttpGet() {
    // Method code 1 means GET; any other value, including the default 0 when unset, is treated as
    // not GET.
    return 1 == getHttpMethod();
  }

  public int getHttpMethod() {
    return optInt(httpMethod, 0);
  }


  @Override
  public void fromJson(JSONObject jsonObject) {
    if (null == jsonObject) {
      return;
    }

    // Missing JSON keys become 0 or an empty string, so a parsed event without create_time gets 0
    // rather than the current time.
    setType(jsonObject.optInt(type));
    setContent(jsonObject.optString(content));
    setHttpMethod(jsonObject.optInt(httpMethod));
    setTrackUrl(jsonObject.optString(trackUrl));
    setCreateTime(jsonObject.optLong(createTime));
    setValidTime(jsonObject.optLong(validTime));
  }
}
