/*
 * Builds the banner view from the banner layout on the first getView and reports onLoad or onFail
 * to its LoadListener. On finish it closes the view and then tells the listener. Show and click
 * events are not forwarded.
 */
package ad.sdk.core;

import android.view.View;

import com.wy.sdk.R;
import com.wy.sdk.ad.model.AdLoader;

/**
 * Banner image ad.
 */
public class BannerAdItem extends AdVideoView implements AdLoader {
    private LoadListener listener;

    public BannerAdItem() {
    }

    @Override
    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public LoadListener getLoadListener() {
        return listener;
    }

    @Override
    protected AdAssets getAssets() {
        return adInfo == null ? null : adInfo.getBanner();
    }

    @Override
    public View getView() {
        // A failed build leaves rootView null, so each later getView tries the build again and can
        // report onFail again.
        if (rootView == null) {
            if (!buildView(R.layout.wy_banner_layout, true)) {
                if (listener != null) {
                    listener.onFail();
                }
                return null;
            }
            if (listener != null) {
                listener.onLoad();
            }
        }
        return rootView;
    }

    @Override
    protected void onAdDisplayed() {
    }

    @Override
    protected void onClickPrepare() {
    }

    @Override
    protected void onFinish() {
        closeView();
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void showVideo(String url, boolean hasMedia) {
    }
}
