/*
 * Stores the ad-source configuration, a list of groups each holding its positions, as an encoded
 * JSON array in a hidden file under the app's files directory, and refreshes it from a configured
 * URL. fetchSources runs on its own thread. It first delivers any stored copy, then downloads,
 * parses the data array, overwrites the file and delivers the fresh list. A callback may therefore
 * fire twice, once, or not at all. SourceGroup and SourceItem are JSON-backed entities whose field
 * names live in per-instance key strings. Their predicates classify a group by name and a position
 * by type and orientation codes.
 */
package com.wy.sdk.ad;

import ad.sdk.core.AdHttpClient;
import ad.sdk.core.FileUtils;
import ad.sdk.core.ConfigBase;
import ad.sdk.core.ConfigKeys;
import ad.sdk.core.ConfigManager;
import ad.sdk.core.JsonEntity;
import ad.sdk.core.StringCodec;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存存储：持久化广告源配置信息
 */
public class CacheStore {
    /**
     * Used for the files directory and for the config and HTTP lookups.
     */
    private Context context;

    public CacheStore(Context ctx) {
        this.context = ctx;
    }

    /**
     * 将广告源数据编码后写入配置文件
     */
    private void saveSources(SourceGroupList sourceList) {
        // A null list or an empty string form writes nothing, so any earlier file stays in place.
        if (sourceList == null) {
            return;
        }
        String jsonText = sourceList.toString();
        if (TextUtils.isEmpty(jsonText)) {
            return;
        }
        // getBytes uses the platform default charset, the same one new String(decoded) uses in
        // loadSources, so the round trip needs the same default on both sides.
        String encoded = StringCodec.encode(jsonText.getBytes());
        FileUtils.write(new File(getSourcesPath()), encoded);
    }

    /**
     * 获取广告源配置文件路径
     */
    private String getSourcesPath() {
        // Fixed name in internal storage. saveSources and loadSources must agree on this path.
        return new File(context.getFilesDir(), ".sources.config").getAbsolutePath();
    }

    /**
     * 读取并解码本地广告源数据
     */
    public SourceGroupList loadSources() {
        // Returns null when the file is absent or empty, when decoding fails, or when the text is
        // not a JSON array. Callers cannot tell these cases apart.
        String encoded = FileUtils.read(new File(getSourcesPath()));
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        byte[] decoded = StringCodec.decode(encoded);
        if (decoded == null) {
            return null;
        }
        String jsonText = new String(decoded);
        SourceGroupList result = new SourceGroupList();
        try {
            JSONArray jsonArr = new JSONArray(jsonText);
            result.parse(jsonArr, SourceGroup.class);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 异步获取广告源并完成回调
     */
    public void fetchSources(final LoadCallback callback) {
        // With a null callback nothing starts, so there is no download and no save either.
        if (callback == null) {
            return;
        }
        // Each call starts a separate thread, and the callback runs on that thread.
        new Thread() {
            @Override
            public void run() {
                // The stored copy is delivered first, so the caller has data before the network
                // replies. With a stored list and a good download, onSourcesLoaded fires twice:
                // stored, then fresh.
                SourceGroupList cached = loadSources();
                if (callback != null && cached != null) {
                    callback.onSourcesLoaded(cached);
                }
                String sourcesUrl = ConfigManager.getInstance(context).getValue(ConfigKeys.SOURCES_KEY);
                String body = AdHttpClient.fetchBody(context, sourcesUrl);
                try {
                    // An empty body ends the task after any stored delivery and leaves the file as
                    // it was. Malformed JSON ends the same way through the catch.
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    JSONArray jarray = json.optJSONArray("data");
                    SourceGroupList sourceList = new SourceGroupList();
                    sourceList.parse(jarray, SourceGroup.class);
                    // Written before the callback, so a later loadSources returns the list this
                    // callback receives.
                    saveSources(sourceList);
                    if (callback != null) {
                        callback.onSourcesLoaded(sourceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 广告源加载回调
     */
    public interface LoadCallback {
        void onSourcesLoaded(SourceGroupList sources);
    }

    /**
     * 分组信息结构
     */
    public static class SourceGroup extends JsonEntity {
        /**
         * Keys are instance fields that every getter and setter reads through. Changing one
         * renames that JSON field for this object only.
         */
        public String nameKey = "name";
        public String posesKey = "poses";
        public String appIdKey = "appid";
        public String weightedKey = "weighted";
        public String appSecretKey = "appsecret";
        public String appNameKey = "appname";

        /**
         * Stored as an Integer. getWeighted reads it back with optInt.
         */
        public void setWeighted(int w) {
            put(weightedKey, Integer.valueOf(w));
        }

        public void setPoses(SourceItemList poses) {
            put(posesKey, poses);
        }

        /**
         * org.json opt defaults apply: a missing string becomes an empty string and a missing
         * weight becomes 0. Poses are set only when the key exists, and the new list is attached
         * before it is parsed.
         */
        @Override
        public void fromJson(JSONObject json) {
            if (json == null) {
                return;
            }
            setName(json.optString(nameKey));
            setAppId(json.optString(appIdKey));
            setAppSecret(json.optString(appSecretKey));
            setWeighted(json.optInt(weightedKey));
            setAppName(json.optString(appNameKey));
            if (json.has(posesKey)) {
                SourceItemList list = new SourceItemList();
                setPoses(list);
                JSONArray arr = json.optJSONArray(posesKey);
                list.parse(arr, SourceItem.class);
            }
        }

        public String getAppId() { return optString(appIdKey); }

        public void setName(String v) { put(nameKey, v); }

        public String getAppSecret() { return optString(appSecretKey); }

        public void setAppSecret(String v) { put(appSecretKey, v); }

        public void setAppId(String v) { put(appIdKey, v); }

        public int getWeighted() { return optInt(weightedKey); }

        public void setAppName(String v) { put(appNameKey, v); }

        /**
         * The constant is compared first, so a missing name gives false instead of throwing. The
         * same holds for the next three checks.
         */
        public boolean isWy() { return "wy".equals(getName()); }

        public boolean isSig() { return "sig".equals(getName()); }

        public boolean isGdt() { return "gdt".equals(getName()); }

        public boolean isCsj() { return "csj".equals(getName()); }

        public String getAppName() { return optString(appNameKey); }

        /**
         * The cast expects the SourceItemList stored by setPoses or fromJson.
         */
        public SourceItemList getPoses() { return (SourceItemList) optJSONArray(posesKey); }

        public String getName() { return optString(nameKey); }
    }

    /**
     * 广告位结构
     */
    public static class SourceItem extends JsonEntity {
        public String idKey = "id";
        public String nameKey = "name";
        public String typeKey = "type";
        public String orientationKey = "orientation";

        public void setOrientation(int or) { put(orientationKey, Integer.valueOf(or)); }

        /**
         * A missing orientation is stored as 0, so such an item answers isOrientationZero as true.
         */
        @Override
        public void fromJson(JSONObject json) {
            if (json == null) {
                return;
            }
            setId(json.optString(idKey));
            setName(json.optString(nameKey));
            setType(json.optString(typeKey));
            setOrientation(json.optInt(orientationKey));
        }

        public boolean isOrientationTwo() {
            return 2 == getOrientation();
        }

        public void setId(String v) { put(idKey, v); }

        /**
         * Type is a string code compared with String.valueOf of a number: 1 splash, 2 banner
         * image, 3 interstitial, 4 native, 8 banner text and 9 video, as the predicates here map
         * them. A missing type matches none of them.
         */
        public boolean isBannerImage() { return String.valueOf(2).equals(getType()); }

        public void setType(String v) { put(typeKey, v); }

        public boolean isSplash() { return String.valueOf(1).equals(getType()); }

        public void setName(String v) { put(nameKey, v); }

        public boolean isNative() { return String.valueOf(4).equals(getType()); }

        public boolean isVideo() { return String.valueOf(9).equals(getType()); }

        public int getOrientation() { return optInt(orientationKey); }

        public String getId() { return optString(idKey); }

        public boolean isOrientationZero() {
            return getOrientation() == 0;
        }

        public String getType() { return optString(typeKey); }

        public boolean isBannerText() { return String.valueOf(8).equals(getType()); }

        public boolean isInterstitial() { return String.valueOf(3).equals(getType()); }

        public boolean isOrientationOne() {
            return 1 == getOrientation();
        }
    }

    /**
     * Filled through parse with SourceItem.class in SourceGroup.fromJson.
     */
    public static class SourceItemList extends ConfigBase<SourceItem> {
    }

    /**
     * Filled through parse with SourceGroup.class in both loadSources and fetchSources.
     */
    public static class SourceGroupList extends ConfigBase<SourceGroup> {
    }
}
