/*
 * Holds the app id and name and one app id per ad network as mutable static strings; the class is
 * abstract and has no members to use but these fields.
 */
package com.wy.sdk;

/**
 * ID配置类
 */
public abstract class AdIdConfig {

    public static String APP_ID = "YOUR_APP_ID";
    public static String APP_NAME = "示例应用";

    // 广点通
    public static String GDT_APP_ID = "YOUR_GDT_APP_ID";

    // 穿山甲
    public static String CSJ_APP_ID = "YOUR_CSJ_APP_ID";

    // sigmob
    public static String SIG_APP_ID = "YOUR_SIG_APP_ID";

}
