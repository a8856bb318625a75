package ad.sdk.core;

import com.wy.sdk.ad.callback.FileCallback;

import java.io.File;

/**
 * Hands an ad's download progress to its view: on to the view's FileCallback and onto its action
 * button; a finished file goes to the view's install.
 */
public class DownloadProgressListener implements FileCallback, DownloadStatusListener {

    private final AdVideoView view;

    public DownloadProgressListener(AdVideoView view) {
        this.view = view;
    }

    private FileCallback target() {
        return view.getDownloadListener();
    }

    @Override
    public void onFileStart(String url) {
        if (target() != null) {
            target().onFileStart(url);
        }
        // while downloading, the button stops the download
        view.resumeDownloadButton();
    }

    @Override
    public void onFileProgress(String url, File file, int progress) {
        if (target() != null) {
            target().onFileProgress(url, file, progress);
        }
        if (view.getActionText() != null) {
            view.getActionText().setText("下载中 " + progress + "%");
        }
    }

    @Override
    public void onFileDetail(String url, File file, long currentSize, long totalSize, int progress, String speed) {
        if (target() != null) {
            target().onFileDetail(url, file, currentSize, totalSize, progress, speed);
        }
    }

    @Override
    public void onFileReady(String url, File file) {
        if (target() != null) {
            target().onFileReady(url, file);
        }
    }

    @Override
    public void onFileFail(String url) {
        if (target() != null) {
            target().onFileFail(url);
        }
        if (view.getActionText() != null) {
            view.getActionText().setText("继续下载");
            view.bindActionClick();
        }
    }

    @Override
    public void onFileDelete(String url, File file) {
        if (target() != null) {
            target().onFileDelete(url, file);
        }
    }

    @Override
    public void onFileCancel(String url) {
        if (target() != null) {
            target().onFileCancel(url);
        }
    }

    /**
     * The file is ready: a click on the button installs it, and the install starts now.
     */
    @Override
    public void onDownloadComplete(String url, String appName, int lpId, String token, Object handler) {
        view.bindClickAction(token);
        view.installFromFile(token);
    }

    @Override
    public void onInstallStart(String url, String appName, Object handler) {
    }

    @Override
    public void onInstallFinish(String url, String appName, Object handler) {
    }
}
