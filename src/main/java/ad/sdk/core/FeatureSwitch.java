package ad.sdk.core;

import android.content.Context;

/**
 * Starts the process-wide pieces that only need a context, before anything else in init.
 */
public class FeatureSwitch {

    public static void init(Context context) {
        ResourceResolver.getInstance(context);
    }
}
