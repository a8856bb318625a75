package ad.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.wy.sdk.ad.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one app file over HttpURLConnection into a part file, renamed when complete. The
 * callbacks run on the main thread.
 */
public class DownloadThread extends Thread {

    private final AdDownloadInfo ad;
    private final String downloadUrl;
    private final File file;
    private final FileCallback callback;
    private final DownloadStatusListener status;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public DownloadThread(AdDownloadInfo ad, File file, FileCallback callback, DownloadStatusListener status) {
        this.ad = ad;
        this.downloadUrl = ad.getDownloadUrl();
        this.file = file;
        this.callback = callback;
        this.status = status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            DownloadPreparer.prepare();
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            long total = connection.getContentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long current = done;
                        handler.post(() -> {
                            callback.onFileProgress(downloadUrl, part, progress);
                            callback.onFileDetail(downloadUrl, part, current, total, progress, "");
                        });
                    }
                }
            }
            if (cancelled) {
                part.delete();
                return;
            }
            if (!part.renameTo(file)) {
                throw new IOException("rename failed: " + file);
            }
            // Marked finished on the main thread, in the step that starts the install, so a click in
            // between still finds the download running.
            handler.post(() -> {
                AdDownloadManager.getInstance(null).finished(ad, file);
                callback.onFileReady(downloadUrl, file);
                status.onDownloadComplete(downloadUrl, ad.getPackageName(), 0, file.getAbsolutePath(), null);
            });
        } catch (IOException e) {
            part.delete();
            AdDownloadManager.getInstance(null).failed(ad);
            if (!cancelled) {
                handler.post(() -> callback.onFileFail(downloadUrl));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
