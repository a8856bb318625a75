package ad.sdk.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageConfig {

    final ImageLoaderConfiguration configuration;

    private ImageConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {

        private final ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public Builder enableDefaults() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder memoryCache(MemoryCache memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        public Builder memoryCacheSize(int size) {
            builder.memoryCacheSize(size);
            return this;
        }

        public Builder diskCache(FileDiskCache diskCache) {
            builder.discCache(diskCache);
            return this;
        }

        public Builder tasksProcessingOrder(QueueOrder order) {
            builder.tasksProcessingOrder(order.type);
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayOptions options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        public Builder downloader(TimeoutDownloader downloader) {
            builder.imageDownloader(downloader);
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(builder.build());
        }
    }
}
