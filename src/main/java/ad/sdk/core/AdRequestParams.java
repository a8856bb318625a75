/*
 * Builds the parameter set for an ad request. Each setter stores its value under a fixed wire key
 * through the inherited setValue and returns this, so calls can be chained in any order. The ad
 * space, app and device parts are kept as typed objects until toMap. toMap copies the stored
 * values, swaps each present nested object for its own map, and passes the result to the inherited
 * toMap(Map).
 */
package ad.sdk.core;

import java.util.HashMap;
import java.util.Map;

public class AdRequestParams extends BaseRequest {

    /**
     * Each field holds a wire key, not a value; the value is stored under this key, so changing
     * the string changes the request format.
     */
    private String appId = "appid";
    private String timestamp = "timestamp";
    private String randNum = "randnum";
    private String version = "version";
    private String extendData = "extend_data";
    private String extraData = "extra_data";
    private String device = "device";
    private String app = "app";
    private String adSpace = "adspace";

    public AdRequestParams setAppId(String appId) {
        setValue(this.appId, appId);
        return this;
    }

    public AdRequestParams setTimestamp(Long timestamp) {
        setValue(this.timestamp, timestamp);
        return this;
    }

    public AdRequestParams setDevice(RequestDeviceInfo device) {
        setValue(this.device, device);
        return this;
    }

    public AdRequestParams setApp(RequestAppInfo app) {
        setValue(this.app, app);
        return this;
    }

    public AdRequestParams setVersion(String version) {
        setValue(this.version, version);
        return this;
    }

    public AdRequestParams setExtendData(String extendData) {
        setValue(this.extendData, extendData);
        return this;
    }

    public AdRequestParams setExtraData(String extraData) {
        setValue(this.extraData, extraData);
        return this;
    }

    /**
     * Stored as a double, unlike the timestamp, which is passed as a Long.
     */
    public AdRequestParams setRandNum(double randNum) {
        setValue(this.randNum, randNum);
        return this;
    }

    public AdRequestParams setAdSpace(AdSpaceInfo adSpace) {
        setValue(this.adSpace, adSpace);
        return this;
    }

    public AdSpaceInfo getAdSpace() {
        return (AdSpaceInfo) getValue(adSpace);
    }

    public RequestDeviceInfo getDevice() {
        return (RequestDeviceInfo) getValue(device);
    }

    public RequestAppInfo getApp() {
        return (RequestAppInfo) getValue(app);
    }

    @Override
    public Map<String, Object> toMap() {

        // nested objects are replaced by their own maps
        Map<String, Object> map = new HashMap<>(values);

        // A part that was never set is not replaced. The getters cast, so a value of another type
        // under these keys would throw ClassCastException here.
        if (getAdSpace() != null) {
            map.put(adSpace, getAdSpace().toMap());
        }
        if (getApp() != null) {
            map.put(app, getApp().toMap());

        }
        if (getDevice() != null) {
            map.put(device, getDevice().toMap());
        }

        // Hands the prepared map to the inherited overload for the final conversion.
        return toMap(map);
    }

}
