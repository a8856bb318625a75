/*
 * Bundles everything one load-and-display image task needs: source URI, memory-cache key, target,
 * sizes, display options, listener and a lock. The fields are package-private finals, set once in
 * the constructor.
 */
package ad.sdk.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Information for load'n'display image task
 */
final class ImageLoadingInfo {

    final String uri;
    final String memoryCacheKey;
    final ImageAware imageAware;
    final ImageSize imageSize;
    final DisplayImageOptions displayOptions;
    /**
     * Typed as an ImageSize; it receives the constructor's second ImageSize argument.
     */
    final ImageSize downloader;
    final ImageLoadingListener listener;
    /**
     * Taken from the caller's load-from-URI lock, so tasks given the same lock object share it.
     */
    final ReentrantLock lock;

    public ImageLoadingInfo(String uri, ImageSize imageSize, ImageSize downloader,
                            String memoryCacheKey,
                            DisplayImageOptions displayOptions,
                            ImageLoadingListener listener, ImageAware imageAware,
                            ReentrantLock loadFromUriLock) {
        this.memoryCacheKey = memoryCacheKey;
        this.imageSize = imageSize;
        this.downloader = downloader;
        this.displayOptions = displayOptions;
        this.listener = listener;
        this.imageAware = imageAware;
        this.lock = loadFromUriLock;
        this.uri = uri;
    }
}
