package ad.sdk.core;

/**
 * Names of the plain settings a host app sets through ConfigManager.
 */
public class ConfigKeys {

    // 广告请求地址
    public static String AD_CONFIG_KEY = "ad_server";
    // 广告源列表地址
    public static String SOURCES_KEY = "sources_url";
    // 统计上报地址
    public static String REPORT_KEY = "report_url";
    // 信息流页面地址
    public static String FEED_KEY = "feed_url";
}
