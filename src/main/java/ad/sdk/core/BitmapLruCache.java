/*
 * In-memory bitmap cache keyed by string that, when over its size limit, evicts the bitmap read
 * the fewest times rather than the least recent. put starts a bitmap's count at zero, get raises
 * it, removeNext picks the smallest count from useCounts, and remove drops the count before the
 * base removal. Sizes are row bytes times height, and createReference wraps values in weak
 * references.
 */
package ad.sdk.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.LimitedMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BitmapLruCache extends LimitedMemoryCache<String, Bitmap> {

	/**
	 * Keyed by the Bitmap itself, so two keys holding the same bitmap share one count. The map is
	 * synchronized, and removeNext locks it explicitly while iterating.
	 */
	private final Map<Bitmap, Integer> useCounts;

	public BitmapLruCache(int sizeLimit) {
		super(sizeLimit);
		useCounts = Collections
				.synchronizedMap(new HashMap<Bitmap, Integer>());
	}

	@Override
	public Bitmap get(String key) {
		Bitmap value = super.get(key);
		if (value != null) {
			// 记录使用次数
			Integer usageCount = useCounts.get(value);
			// Only bitmaps that still have a recorded count are incremented.
			if (usageCount != null) {
				useCounts.put(value, Integer.valueOf(usageCount.intValue() + 1));
			}
		}
		return value;
	}

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}

	public Object getObject(Object key) {
		return get((String) key);
	}

	@Override
	public boolean put(String key, Bitmap value) {
		boolean putSuccessfully = super.put(key, value);
		if (putSuccessfully) {
			useCounts.put(value, Integer.valueOf(0));
		}
		return putSuccessfully;
	}

	@Override
	protected int getSize(Bitmap value) {
		// For example, 100 rows of 400 bytes count as 40000.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	protected Bitmap removeNext() {
		Bitmap leastUsedValue = null;
		// Ties keep the first entry met in HashMap order; an empty map returns null.
		int leastUsageCount = Integer.MAX_VALUE;
		Set<Entry<Bitmap, Integer>> entries = useCounts.entrySet();
		synchronized (useCounts) {
			Iterator<Entry<Bitmap, Integer>> it = entries.iterator();
			while (it.hasNext()) {
				Entry<Bitmap, Integer> entry = it.next();
				if (leastUsedValue == null) {
					leastUsedValue = entry.getKey();
					leastUsageCount = entry.getValue();
				} else {
					Integer lastValueUsage = entry.getValue();
					if (lastValueUsage < leastUsageCount) {
						leastUsageCount = lastValueUsage;
						leastUsedValue = entry.getKey();
					}
				}
			}
		}
		useCounts.remove(leastUsedValue);
		return leastUsedValue;
	}

	public void removeObject(Object key) {
		remove((String) key);
	}

	@Override
	public void remove(String key) {
		// The bitmap is looked up before super.remove so its count can be dropped. super.get is
		// used so this lookup does not raise the count.
		Bitmap value = super.get(key);
		if (value != null) {
			useCounts.remove(value);
		}
		super.remove(key);
	}

}
