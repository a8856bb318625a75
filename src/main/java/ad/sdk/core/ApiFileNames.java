/*
 * Holds two file names in static fields, each null until set: the one AppInfoStore saves under,
 * and the one used for AdDownloadManager's record of finished downloads.
 */
package ad.sdk.core;

/**
 * Per-app file names: the app info store's and the download manager's saved state.
 */
public class ApiFileNames {

    private static String apiName;
    private static String dmApiName;

    public static void setApiName(String name) {
        apiName = name;
    }

    public static String getApiName() {
        return apiName;
    }

    public static void setDmApiName(String name) {
        dmApiName = name;
    }

    public static String getDmApiName() {
        return dmApiName;
    }
}
