package ad.sdk.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class TimeoutDownloader extends BaseImageDownloader {

    public TimeoutDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
