package ad.sdk.core;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;

import java.io.File;

public class FileDiskCache extends UnlimitedDiscCache {

    public FileDiskCache(File cacheDir) {
        super(cacheDir);
    }
}
