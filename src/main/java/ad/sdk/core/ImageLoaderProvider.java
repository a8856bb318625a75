/*
 * Gives callers the process-wide Universal Image Loader singleton, configuring it on first use
 * with a bounded memory cache and an unbounded disk cache.
 */
package ad.sdk.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderProvider {

    /**
     * 获取 ImageLoader 实例，首次调用时进行初始化
     */
    public static ImageLoader getImageLoader(Context context) {
        // Configuration happens only while the singleton is not yet initialised; later calls
        // return it unchanged and ignore the context passed in.
        if (!ImageLoader.getInstance().isInited()) {
            File cacheDir = StorageUtils.getOwnCacheDirectory(context, "uimage");

            // Memory cache is capped at 4 * 1024 * 1024 = 4,194,304 bytes with one size per image;
            // LIFO runs the newest request first; downloads use 50000 ms connect and 30000 ms read
            // timeouts.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new BitmapLruCache(4 * 1024 * 1024))
                    .memoryCacheSize(4 * 1024 * 1024)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 50000, 30000))
                    .build();

            ImageLoader.getInstance().init(config);
        }

        return ImageLoader.getInstance();
    }
}
