package ad.sdk.core;

import android.graphics.Bitmap;

/**
 * Provides correction of {@link Bitmap bitmaps}.
 */
public interface BitmapProcessor {

    /**
     * Callers should use the returned bitmap rather than the one passed in.
     */
    Bitmap process(Bitmap bitmap);

}
