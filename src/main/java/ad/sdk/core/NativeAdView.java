package ad.sdk.core;

import android.text.TextUtils;
import android.view.View;

import com.wy.sdk.AdManager;
import com.wy.sdk.R;
import com.wy.sdk.ad.model.AdSource;

/**
 * Native ad built from the template elements of the ad's native section.
 */
public class NativeAdView extends AdVideoView implements AdSource {
    private SourceListener listener;

    public NativeAdView() {
    }

    @Override
    public void setListener(SourceListener listener) {
        this.listener = listener;
    }

    @Override
    public SourceListener getListener() {
        return listener;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            if (!buildView(R.layout.wy_native_layout, true)) {
                if (listener != null) {
                    listener.onFail();
                }
                return null;
            }
            String icon = null;
            String title = null;
            String desc = null;
            String image = null;
            AdStatus status = adInfo.getNative();
            if (status != null) {
                for (AdTemplateElement element : status.getItems()) {
                    if (element.isTitle()) {
                        title = element.getElementValue();
                    } else if (element.isDescription()) {
                        desc = element.getElementValue();
                    } else if (element.isIcon()) {
                        icon = element.getElementValue();
                    } else if (element.isImage()) {
                        image = element.getElementValue();
                    }
                }
            }
            showCard(icon, title, desc, false);
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.load(AdManager.getContext(), image, previewImage, false);
            }
            bindPreviewClick(false);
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
