package ad.sdk.core;

/**
 * Hears an app download end and its install start and finish.
 */
public interface DownloadStatusListener {

    /**
     * token is the downloaded file's path.
     */
    void onDownloadComplete(String url, String appName, int lpId, String token, Object handler);

    void onInstallStart(String url, String appName, Object handler);

    void onInstallFinish(String url, String appName, Object handler);
}
