/*
 * Holds one element of an ad template parsed from JSON. fromJson copies eight fields from the JSON
 * object into the inherited store under the same keys. The predicates classify the element by its
 * index_value name, compared case-insensitively, or by its element_type. Missing JSON fields come
 * through as the org.json opt defaults (0 or an empty string), so every key is set after a parse.
 */
package ad.sdk.core;

import org.json.JSONObject;

public class AdTemplateElement extends JsonEntity {

  /**
   * Each field is the JSON key, used both to read the source object and to store the value.
   */
  private String tplId = "tpl_id";
  private String index = "index";
  private String indexValue = "index_value";//模板元素名，如：description、title、icon、image
  private String elementMime = "element_mime";
  private String elementType = "element_type";
  private String elementValue = "element_value";
  private String elementDuration = "element_duration";
  private String elementSize = "element_size";

  public void setTplId(long tplId) {
    setValue(this.tplId, tplId);
  }

  public void setIndex(long index) {
    setValue(this.index, index);
  }

  public void setIndexValue(String indexValue) {
    setValue(this.indexValue, indexValue);
  }

  public void setElementMime(String elementMime) {
    setValue(this.elementMime, elementMime);
  }

  public void setElementType(int elementType) {
    setValue(this.elementType, elementType);
  }

  public void setElementValue(String elementValue) {
    setValue(this.elementValue, elementValue);
  }

  public void setElementDuration(String elementDuration) {
    setValue(this.elementDuration, elementDuration);
  }

  public void setElementSize(String elementSize) {
    setValue(this.elementSize, elementSize);
  }

  public boolean isImage() {
    // With the literal first, a null index value yields false instead of throwing; "IMAGE" also
    // matches.
    return "image".equalsIgnoreCase(getIndexValue());
  }

  public boolean isTypeThree() {
    // Matches only when element_type is exactly 3.
    return 3 == getElementType();
  }

  public boolean isDescription() {
    return "description".equalsIgnoreCase(getIndexValue());
  }

  public boolean isTitle() {
    return "title".equalsIgnoreCase(getIndexValue());
  }

  public boolean isIcon() {
    return "icon".equalsIgnoreCase(getIndexValue());
  }

  public String getIndexValue() {
    return optString(indexValue);
  }

  public int getElementType() {
    return optInt(elementType);
  }

  public String getElementValue() {
    return optString(elementValue);
  }

  @Override
  public void fromJson(JSONObject jsonObject) {
    // A null object leaves the element unchanged rather than clearing it.
    if (null == jsonObject) {
      return;
    }

    // Each opt call returns 0 or an empty string for a missing or non-convertible key, so a
    // partial JSON object still sets every key.
    setTplId(jsonObject.optLong(tplId));
    setIndex(jsonObject.optLong(index));
    setIndexValue(jsonObject.optString(indexValue));
    setElementMime(jsonObject.optString(elementMime));
    setElementType(jsonObject.optInt(elementType));
    setElementValue(jsonObject.optString(elementValue));
    setElementDuration(jsonObject.optString(elementDuration));
    setElementSize(jsonObject.optString(elementSize));
  }
}
