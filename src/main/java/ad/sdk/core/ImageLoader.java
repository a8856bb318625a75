package ad.sdk.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView, boolean rounded) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderProvider.getImageLoader(context).displayImage(url, imageView, options(rounded).build());
    }

    public static void loadWithMode(Context context, String url, ImageView imageView, int mode, boolean rounded) {
        DisplayImageOptions options = options(rounded)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType
                        .valueOf(ImageScaleType.values()[mode].name()))
                .build();
        ImageLoaderProvider.getImageLoader(context).displayImage(url, imageView, options);
    }

    private static DisplayImageOptions.Builder options(boolean rounded) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true);
        if (rounded) {
            builder.displayer(new RoundedBitmapDisplayer(8));
        }
        return builder;
    }
}
