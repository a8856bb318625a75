package ad.sdk.core;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public final class CacheDirs {

    private CacheDirs() {
    }

    public static File getDirectory(Context context, String name) {
        return StorageUtils.getOwnCacheDirectory(context, name);
    }
}
