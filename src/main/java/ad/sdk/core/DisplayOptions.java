package ad.sdk.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class DisplayOptions {

    final DisplayImageOptions options;

    private DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static DisplayOptions createDefault() {
        return new DisplayOptions(new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build());
    }
}
