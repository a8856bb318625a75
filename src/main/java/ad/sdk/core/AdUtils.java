/*
 * Builds size-tagged cache keys and orders them by prefix.
 */
package ad.sdk.core;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Comparator;

public final class AdUtils
{
	public static String buildKey(String platform, ImageSize key)
	{
		StringBuilder builder = new StringBuilder(platform);
		// Platform "p" with size 320x480 gives "p_320x480".
		builder.append("_").append(key.getWidth()).append("x").append(key.getHeight());
		return builder.toString();
	}
	
	public static Comparator<String> getKeyComparator()
	{
		return new IKeyComparator();
	}
	// Compares keys by the part before the last "_".
	private static class IKeyComparator implements Comparator<String>
	{

		@Override
		public int compare(String o1, String o2)
		{
			return compareKeys(o1, o2);
		}

		private int compareKeys(String o1, String o2)
		{
			// A key without "_" gives -1, and substring throws. "p_320x480" and "p_100x100"
			// compare equal.
			int preLen = o1.lastIndexOf("_");
			int newLen = o2.lastIndexOf("_");
			String pre = o1.substring(0, preLen);
			String cur = o2.substring(0, newLen);
			return pre.compareTo(cur);
		}

	}
}
