/*
 * Records one touch's down and up points and the view size, and fills the coordinate macros of
 * click track URLs from them.
 */
package ad.sdk.core;

/**
 * Position of one user touch on an ad view, and the view's size at that time.
 */
public class ActionCacheInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;

    /**
     * Replaces the click macros of a track URL with the recorded values. A null URL stays null.
     */
    public String apply(String url) {
        if (url == null) {
            return null;
        }
        // Width and height are not substituted; with downX 120, a URL holding x=__DOWN_X__ becomes
        // x=120.
        return url.replace("__DOWN_X__", String.valueOf(downX))
                .replace("__DOWN_Y__", String.valueOf(downY))
                .replace("__UP_X__", String.valueOf(upX))
                .replace("__UP_Y__", String.valueOf(upY));
    }

    @Override
    public String toString() {
        return "ActionCacheInfo{downX=" + downX + ", downY=" + downY + ", upX=" + upX + ", upY=" + upY
                + ", width=" + width + ", height=" + height + "}";
    }
}
