/*
 * Shared constants and settings for the ad code: four type codes, three numeric codes, size
 * bounds, a 240 by 240 size, load modes and the names of three ad networks.
 */
package com.wy.sdk;

/**
 * 广告配置
 */
public class AdConfig {

    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";

    public static int FIRST_CODE = 1002;
    public static int SECOND_CODE = 1003;
    public static int THIRD_CODE = 1004;
    public static int MIN_SIZE = 40;        // 最小数量
    public static int MAX_SIZE = 50;        // 最大数量
    public static int WIDTH = 240;          // 宽度
    public static int HEIGHT = 240;         // 高度

    /**
     * Not final, unlike the type codes, so any code can reassign it; it starts at zero.
     */
    public static int PENDING_COUNT = 0;

    public static String PLATFORM_NAME = "wy";

    public static int LOAD_MODE_TWO = 2;
    public static int LOAD_MODE_ONE = 1;

    //广点通
    public static String SOURCE_GDT = "gdt";

    //穿山甲
    public static String SOURCE_CSJ = "csj";

    //sigmob
    public static String SOURCE_SIG = "sig";
}
