/*
 * Stores its five values under the keys id, type, width, height and count; AdApiClient sets it as
 * the request's ad space.
 */
package ad.sdk.core;

/**
 * The requested ad space: position id, type, size and count.
 */
public class AdSpaceInfo extends BaseRequest {

    public AdSpaceInfo(int id, int type, int width, int height, int count) {
        setValue("id", id);
        setValue("type", type);
        setValue("width", width);
        setValue("height", height);
        setValue("count", count);
    }
}
