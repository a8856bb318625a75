/*
 * Builds the splash view from the image-and-video layout on the first getView and turns the
 * layout's close text into a skip button. Show, click, load, fail and skip are forwarded to the
 * SplashListener. Releasing the player is tied to the root view leaving the window, and onFinish
 * cancels and then closes. Subclasses supply the countdown and may override onCancel to stop it.
 */
package ad.sdk.core;

import android.view.View;
import android.widget.TextView;

import com.wy.sdk.R;
import com.wy.sdk.ad.model.SplashAd;

/**
 * Base of the splash view: the splash assets with a skip button, events to a SplashListener.
 */
public abstract class AdViewBase extends AdVideoView {
    protected TextView skipText;
    protected boolean detached;
    private SplashAd.SplashListener listener;

    public void setListener(SplashAd.SplashListener listener) {
        this.listener = listener;
    }

    public SplashAd.SplashListener getSkipListener() {
        return listener;
    }

    public abstract void setCountdown(int seconds);

    public abstract int getCountdown();

    /**
     * Called from the countdown thread, so only thread-safe view calls.
     */
    protected void updateView() {
        skipText.postInvalidate();
    }

    public void onCancel() {
    }

    protected void onRelease() {
        releasePlayer();
    }

    /**
     * The splash is placed by showIn; there is nothing to show on its own.
     */
    public void show() {
    }

    @Override
    protected AdAssets getAssets() {
        return adInfo == null ? null : adInfo.getSplash();
    }

    @Override
    public View getView() {
        // The view is built once; a failed build reports onFail and leaves rootView null, so the
        // next getView tries the build again.
        if (rootView == null) {
            if (!buildView(R.layout.wy_img_video_layout, false)) {
                if (listener != null) {
                    listener.onFail();
                }
                return null;
            }
            skipText = closeText;
            skipText.setVisibility(View.VISIBLE);
            skipText.setText("跳过");
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel runs before the skip is reported to the listener.
                    onCancel();
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            });
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detaching from the window, for whatever reason, releases the player through
                    // onRelease.
                    onRelease();
                }
            });
            // onLoad fires only after a successful build, once per built view.
            if (listener != null) {
                listener.onLoad();
            }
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

    @Override
    protected void onFinish() {
        // Cancel comes before closing, as it does on a skip.
        onCancel();
        closeView();
    }

    @Override
    protected void showVideo(String url, boolean hasMedia) {
    }
}
