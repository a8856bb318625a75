package ad.sdk.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.LimitedMemoryCache;

public abstract class MemoryCache extends LimitedMemoryCache<String, Bitmap> {

    public MemoryCache(int sizeLimit) {
        super(sizeLimit);
    }

    public Object getObject(Object key) {
        return get((String) key);
    }

    public void removeObject(Object key) {
        remove((String) key);
    }
}
