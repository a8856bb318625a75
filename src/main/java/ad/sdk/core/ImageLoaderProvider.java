package ad.sdk.core;

import android.content.Context;

import java.io.File;

public class ImageLoaderProvider {

    /**
     * 获取 ImageLoader 实例，首次调用时进行初始化
     */
    public static ImageLoader getImageLoader(Context context) {
        // The shared loader is initialised only on first use; later calls return it as configured.
        if (!ImageLoader.getInstance().isInited()) {
            File cacheDir = CacheDirs.getDirectory(context, "uimage");

            // The memory cache is 4 * 1024 * 1024 = 4,194,304 bytes. LIFO order loads the most
            // recently requested images first.
            ImageConfig config = new ImageConfig.Builder(context)
                    .enableDefaults()
                    .memoryCache(new BitmapLruCache(4 * 1024 * 1024))
                    .memoryCacheSize(4 * 1024 * 1024)
                    .diskCache(new FileDiskCache(cacheDir))
                    .tasksProcessingOrder(QueueOrder.LIFO)
                    .defaultDisplayImageOptions(DisplayOptions.createDefault())
                    .downloader(new TimeoutDownloader(context, 50000, 30000))
                    .build();

            ImageLoader.getInstance().init(config);
        }

        return ImageLoader.getInstance();
    }
}
