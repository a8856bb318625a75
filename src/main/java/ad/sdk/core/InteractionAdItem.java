package ad.sdk.core;

import com.wy.sdk.R;
import com.wy.sdk.ad.callback.ShowCallback;
import com.wy.sdk.ad.model.AdDelegate;

/**
 * Interstitial video ad shown as a dialog over the activity; it also tells its ShowCallback when
 * it is shown.
 */
public class InteractionAdItem extends InterstitialAdItem implements AdDelegate {
    private ShowCallback callback;

    public InteractionAdItem() {
        super(R.layout.wy_img_video_layout, false);
    }

    @Override
    public void setCallback(ShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public ShowCallback getCallback() {
        return callback;
    }

    @Override
    protected void onAdDisplayed() {
        if (callback != null) {
            callback.onShow();
        }
        super.onAdDisplayed();
    }
}
