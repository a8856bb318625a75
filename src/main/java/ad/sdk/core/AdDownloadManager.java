/*
 * Keeps one DownloadThread per download URL in a concurrent map, so a URL that is already
 * downloading is not started again, plus a set of URLs whose apps are installing. Finished files
 * are recorded as URL-to-path entries in a JsonBean that is loaded at construction and saved after
 * each finish. A later start for the same URL therefore hands the saved file straight to the
 * status listener. The package-private finished and failed both drop the URL from the map, and
 * removeTask drops and cancels a task from outside.
 */
package ad.sdk.core;

import android.content.Context;

import com.wy.sdk.ad.callback.FileCallback;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the app downloads, one task per download URL, and tracks installs. The files already
 * downloaded are saved under the dm_api file name, so they are not downloaded twice.
 */
public class AdDownloadManager {

    public interface AdDownloadListener {
        void onDownloadFinished(AdDownloadInfo downloadInfo);

        void onDownloadStart(String downloadUrl);
    }

    // 全局下载监听
    public static AdDownloadListener downloadListener;

    private static AdDownloadManager instance;
    private final Context context;
    /**
     * Keyed by download URL; an entry lives from start until finished, failed or removeTask.
     */
    private final Map<String, DownloadThread> tasks = new ConcurrentHashMap<>();
    private final Set<String> installing = ConcurrentHashMap.newKeySet();
    /**
     * Maps download URL to the absolute path of its finished file; the file name comes from
     * ApiFileNames.getDmApiName.
     */
    private final JsonBean downloaded = new JsonBean() {
        @Override
        public String getFileName() {
            return ApiFileNames.getDmApiName();
        }
    };

    private AdDownloadManager(Context context) {
        this.context = context;
        // Loaded once here, so init, which builds a new instance, reads the saved map again.
        downloaded.load(context);
    }

    public static synchronized void init(Context context) {
        instance = new AdDownloadManager(context);
    }

    public static synchronized AdDownloadManager getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public boolean isDownloading(AdDownloadInfo ad) {
        return tasks.containsKey(ad.getDownloadUrl());
    }

    public boolean isInstalling(AdDownloadInfo ad) {
        return installing.contains(ad.getDownloadUrl());
    }

    public DownloadThread getTask(AdDownloadInfo ad) {
        return tasks.get(ad.getDownloadUrl());
    }

    /**
     * Stops the ad's download, if any; its part file is dropped.
     */
    public void removeTask(AdDownloadInfo ad) {
        DownloadThread task = tasks.remove(ad.getDownloadUrl());
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Downloads the ad's file, unless it is downloading or already downloaded: then the file goes
     * straight to the status listener.
     */
    public void start(AdDownloadInfo ad, FileCallback callback, DownloadStatusListener status) {
        String url = ad.getDownloadUrl();
        if (isDownloading(ad)) {
            return;
        }
        String saved = downloaded.getJson().optString(url);
        // A recorded path counts only while its file still exists; if the file has been deleted,
        // the URL is downloaded afresh.
        if (!saved.isEmpty() && new File(saved).exists()) {
            ad.setFilePath(saved);
            status.onDownloadComplete(url, ad.getPackageName(), 0, saved, null);
            return;
        }
        // One file per URL hash under files/wdownload; a hash of -12345 gives app12345.apk.
        File file = new File(new File(context.getFilesDir(), "wdownload"), "app" + Math.abs(url.hashCode()) + ".apk");
        DownloadThread task = new DownloadThread(ad, file, callback, status);
        // Registered before the callbacks and the thread start, so a second start for the same URL
        // in the meantime returns early.
        tasks.put(url, task);
        callback.onFileStart(url);
        if (downloadListener != null) {
            downloadListener.onDownloadStart(url);
        }
        task.start();
    }

    /**
     * The path is recorded on the ad and in the saved map before the global listener is told, so
     * the listener and later starts both see the file.
     */
    void finished(AdDownloadInfo ad, File file) {
        tasks.remove(ad.getDownloadUrl());
        ad.setFilePath(file.getAbsolutePath());
        downloaded.put(ad.getDownloadUrl(), file.getAbsolutePath());
        downloaded.save(context);
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(ad);
        }
    }

    void failed(AdDownloadInfo ad) {
        tasks.remove(ad.getDownloadUrl());
    }

    /**
     * Marks the ad's app as installing, from the install start until its package is added.
     */
    public void setInstalling(AdDownloadInfo ad, boolean on) {
        if (on) {
            installing.add(ad.getDownloadUrl());
        } else {
            installing.remove(ad.getDownloadUrl());
        }
    }
}
