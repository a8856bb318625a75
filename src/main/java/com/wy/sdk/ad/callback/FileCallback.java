package com.wy.sdk.ad.callback;

import java.io.File;

/**
 * file callback
 */
public interface FileCallback {

    /**
     * 任务开始
     */
    void onFileStart(String url);

    /**
     * 任务结束
     */
    void onFileReady(String url, File file);

    /**
     * 任务进度
     */
    void onFileProgress(String url, File file, int progress);

    /**
     * 任务进度详细信息
     */
    void onFileDetail(String url, File file, long currentSize, long totalSize, int progress, String speed);

    /**
     * 任务失败
     */
    void onFileFail(String url);

    /**
     * 任务删除
     */
    void onFileDelete(String url, File file);

    /**
     * 任务取消
     */
    void onFileCancel(String url);
}
