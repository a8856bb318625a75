/*
 * Builds the image-and-text banner on the first getView and passes show, click and close to its
 * ShowListener. Unlike the plain banner, a failed build returns null without telling the listener.
 */
package ad.sdk.core;

import android.view.View;

import com.wy.sdk.R;
import com.wy.sdk.ad.callback.LoadCallback;
import com.wy.sdk.ad.model.AdShower;

/**
 * Banner ad with image and text; its close button removes it from the parent.
 */
public class BannerTextAdItem extends AdVideoView implements AdShower {
    private ShowListener listener;

    public BannerTextAdItem() {
    }

    @Override
    public void setShowListener(ShowListener listener) {
        this.listener = listener;
    }

    @Override
    public ShowListener getShowListener() {
        return listener;
    }

    @Override
    protected AdAssets getAssets() {
        return adInfo == null ? null : adInfo.getBannerText();
    }

    @Override
    public View getView() {
        if (rootView == null) {
            if (!buildView(R.layout.wy_banner_text_layout, true)) {
                return null;
            }
            // The dismiss callback closes the view first and then reports onClose; it is attached
            // only when the build succeeds.
            setDismissListener(new LoadCallback() {
                @Override
                public void onLoad() {
                    onFinish();
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    protected void onAdDisplayed() {
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    protected void onClickPrepare() {
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Closes the view without reporting onClose, which is sent only on the dismiss path.
     */
    @Override
    protected void onFinish() {
        closeView();
    }

    @Override
    protected void showVideo(String url, boolean hasMedia) {
    }
}
