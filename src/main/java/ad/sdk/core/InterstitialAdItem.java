package ad.sdk.core;

import android.app.Activity;
import android.view.View;

import com.wy.sdk.R;
import com.wy.sdk.ad.callback.LoadCallback;
import com.wy.sdk.ad.model.AdPresenter;

/**
 * Interstitial image ad shown as a dialog over the activity.
 */
public class InterstitialAdItem extends AdVideoView implements AdPresenter {
    private Activity activity;
    private PresenterListener listener;
    private final int layoutId;
    private final boolean fitXy;

    public InterstitialAdItem() {
        this(R.layout.wy_inter_dialog, true);
    }

    protected InterstitialAdItem(int layoutId, boolean fitXy) {
        this.layoutId = layoutId;
        this.fitXy = fitXy;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(PresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public PresenterListener getListener() {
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
            if (!buildView(layoutId, fitXy)) {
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
