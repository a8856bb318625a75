package ad.sdk.core;

import android.app.Activity;
import android.view.View;

import com.wy.sdk.R;
import com.wy.sdk.ad.callback.LoadCallback;
import com.wy.sdk.ad.callback.ShowCallback;
import com.wy.sdk.ad.model.AdDelegate;
import com.wy.sdk.ad.model.AdPresenter;

/**
 * Interstitial video ad shown as a dialog over the activity.
 */
public class InteractionAdItem extends AdVideoView implements AdDelegate {
    private Activity activity;
    private ShowCallback callback;
    private AdPresenter.PresenterListener listener;

    public InteractionAdItem() {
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
    public void setListener(AdPresenter.PresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public AdPresenter.PresenterListener getListener() {
        return listener;
    }

    @Override
    protected AdAssets getAssets() {
        return adInfo == null ? null : adInfo.getInterstitial();
    }

    @Override
    public void show() {
        if (activity == null) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        showDialog(activity, R.style.WY_Dialog_Activity);
    }

    @Override
    public View getView() {
        if (rootView == null) {
            if (!buildView(R.layout.wy_img_video_layout, false)) {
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
                        listener.onResult(adInfo.toString(), true);
                    }
                }
            });
        }
        return rootView;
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
            listener.onLoad();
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
