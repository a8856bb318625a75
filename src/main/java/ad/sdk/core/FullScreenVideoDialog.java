package ad.sdk.core;

import android.app.Activity;
import android.view.View;

import com.wy.sdk.R;
import com.wy.sdk.ad.callback.LoadCallback;
import com.wy.sdk.ad.callback.ShowCallback;
import com.wy.sdk.ad.model.SplashAd;

/**
 * Full-screen video ad shown as a dialog; a reward ad when the request carries a reward amount.
 */
public class FullScreenVideoDialog extends AdVideoView implements com.wy.sdk.ad.model.AdController {
    private Activity activity;
    private ShowCallback callback;
    private SplashAd.SplashListener listener;

    public FullScreenVideoDialog() {
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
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
    public void setSkipListener(SplashAd.SplashListener listener) {
        this.listener = listener;
    }

    @Override
    public SplashAd.SplashListener getSkipListener() {
        return listener;
    }

    @Override
    protected AdAssets getAssets() {
        return adInfo == null ? null : adInfo.getInterstitial();
    }

    @Override
    protected boolean isRewardAd() {
        return adConfig != null && adConfig.getRewardAmount() > 0;
    }

    @Override
    public void show() {
        if (activity == null) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        showDialog(activity, R.style.FullScreenTheme1);
    }

    @Override
    public View getView() {
        if (rootView == null) {
            if (!buildView(R.layout.wy_full_screen_video_dialog, false)) {
                if (listener != null) {
                    listener.onFail();
                }
                return null;
            }
            setDismissListener(new LoadCallback() {
                @Override
                public void onLoad() {
                    onFinish();
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onVideoPlayEnd() {
        super.onVideoPlayEnd();
        if (listener != null) {
            listener.onResult(adInfo.toString(), true);
        }
    }

    @Override
    public void onVideoLoadError(int what, int extra) {
        super.onVideoLoadError(what, extra);
        if (listener != null) {
            listener.onFail();
        }
    }

    @Override
    protected void onAdDisplayed() {
        if (callback != null) {
            callback.onShow();
        }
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

    @Override
    protected void onFinish() {
        closeView();
    }

    @Override
    protected void showVideo(String url, boolean hasMedia) {
    }
}
