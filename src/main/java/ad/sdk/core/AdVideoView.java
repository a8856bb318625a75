/*
 * Drives one ad unit's view. It inflates a layout into a RootView, hides its parts, then shows a
 * card (icon, title, text, action button) and either a preview image or a video player, chosen by
 * the assets a subclass returns from getAssets. Player callbacks from VideoPlayerListener update
 * the overlay (loading bar, mute icon, close text, play icon) and send load, play, mute, progress
 * and end events to AdController. Taps go through clickAd to AdController with a
 * DownloadProgressListener, and later download and install events switch the action button through
 * resumeDownloadButton and showOpenState. Expiry comes from the ad's creation time and its valid
 * time in seconds.
 */
package ad.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.feeds.view.InstallHelper;
import com.feeds.view.ThWebView;
import com.td.videoapplication.video.CVideoPlayer;
import com.td.videoapplication.video.VideoPlayerListener;
import com.wy.sdk.AdManager;
import com.wy.sdk.AdRequest;
import com.wy.sdk.R;
import com.wy.sdk.ad.BaseAdLoader;
import com.wy.sdk.ad.callback.ActionCallback;
import com.wy.sdk.ad.callback.FileCallback;
import com.wy.sdk.ad.callback.LoadCallback;
import com.wy.sdk.ad.callback.SimpleCallback;
import com.wy.widget.RootView;

import java.io.File;

import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public abstract class AdVideoView implements VideoPlayerListener {
    protected AdDownloadInfo adInfo;
    protected ActionCallback videoListener;
    protected LoadCallback dismissListener;
    protected RootView rootView;
    protected ThWebView webView;
    protected ImageView muteIcon;
    protected TextView closeText;
    protected TextView titleText;
    protected TextView descText;
    protected TextView actionText;
    protected ImageView iconImage;
    protected View actionLayout;
    protected ImageView previewImage;
    protected TextView rewardText;
    protected AdRequest adConfig;
    protected LinearLayout videoLayout;
    protected ImageView playIcon;
    protected ProgressBar loadingBar;
    protected CVideoPlayer player;
    /**
     * Completed plays, raised in onVideoPlayEnd. Once it is at least 1 and replay is enabled,
     * canAutoPlay turns play taps into ad clicks.
     */
    private int playCount = 0;
    /**
     * Set by onAdDisplay so the layout-change listener in bindViews reports the display only once.
     */
    private boolean adDisplayed = false;
    private SimpleCallback actionListener;
    protected boolean downloadStarted = false;
    /**
     * Only the first playVideo call applies the configured mute state and reports it. Later plays
     * keep whatever state the mute icon holds.
     */
    private boolean firstStart = true;
    /**
     * Stamped through setAdInfo and read only by getWeight. It is separate from adInfo, which
     * holds the parsed ad data.
     */
    private BaseAdLoader.AdInfo loaderInfo;
    /**
     * Built by the first showDialog call and reused after that. closeView dismisses it but keeps
     * the reference.
     */
    private Dialog dialog;

    /**
     * Expired once no seconds remain. Because getRemainingTime stamps a missing creation time, the
     * first check on a fresh ad is never expired when the default valid time is positive.
     */
    public boolean isExpired() {
        return getRemainingTime() <= 0;
    }

    /**
     * The ad's own valid time, or AdConfig.defaultValidTime while no ad data has been set.
     */
    public long getValidTime() {
        if (adInfo != null) {
            return adInfo.getValidTime();
        }
        return AdConfig.defaultValidTime;
    }

    public void setAdConfig(AdRequest config) {
        this.adConfig = config;
    }

    /**
     * The asset section this item shows, null by default. The URL hooks below read it.
     */
    protected AdAssets getAssets() {
        return null;
    }

    /**
     * The image shown before or instead of the video: the preview, else the asset itself.
     */
    protected String getPreviewUrl() {
        AdAssets assets = getAssets();
        if (assets == null) {
            return null;
        }
        // Falls back to the asset URL when the preview is null or empty, so an image asset with no
        // preview shows the image itself.
        return TextUtils.isEmpty(assets.getPreview()) ? assets.getAssetsUrl() : assets.getPreview();
    }

    /**
     * The video to play, null for image assets.
     */
    protected String getVideoUrl() {
        // isVideoAssets has already checked that getAssets is non-null, so the dereference cannot
        // see null here.
        return isVideoAssets() ? getAssets().getAssetsUrl() : null;
    }

    protected String getHtml() {
        AdAssets assets = getAssets();
        return assets == null ? null : assets.getHtmlSnippet();
    }

    /**
     * Inflates with no parent, so the caller must attach the view. A null result makes buildView
     * return false.
     */
    protected View inflateView(int id) {
        if (AdManager.getContext() == null) {
            return null;
        }
        return LayoutInflater.from(AdManager.getContext()).inflate(id, null);
    }

    @Override
    public void onVideoPlayStart() {
        Logger.logInfo("Base", "onVideoPlayStart ");
        // When closing is not allowed, the close text stays hidden while the video plays.
        // onVideoPlayEnd shows it again.
        if (adConfig != null && !adConfig.isCloseable()) {
            closeText.setVisibility(GONE);
        }
        loadingBar.setVisibility(GONE);
        AdController.getInstance(AdManager.getContext()).reportPlayStart(adInfo, 1, player.getDuration());
    }

    protected boolean isVideoAssets() {
        AdAssets assets = getAssets();
        return assets != null && assets.isAnyVideo();
    }

    /**
     * Reads adConfig without a null check, so callers need setAdConfig to have run. True only
     * after at least one full play with replay enabled.
     */
    private boolean canAutoPlay() {
        return adConfig.isReplayEnabled() && playCount >= 1;
    }

    /**
     * Handles taps on the player surface. While playing, a tap pauses only if play control is
     * enabled; otherwise it is ignored. While stopped after a full play with replay enabled, the
     * tap becomes an action-layout click instead of a restart.
     */
    private void togglePlay() {
        if (player.isPlaying()) {
            if (!adConfig.isPlayEnabled()) {
                return;
            }
            playIcon.setVisibility(VISIBLE);
            player.pause();
            onVideoPaused();
        } else {
            if (canAutoPlay()) {
                actionLayout.performClick();
                return;
            }
            playIcon.setVisibility(GONE);
            player.start();
        }
    }

    /**
     * Flips between the two tags that playVideo sets. Any other tag, such as null before the first
     * play, leaves the sound and icon unchanged. "Unmuted" means 0.30 volume on both channels, not
     * full volume.
     */
    private void toggleMute() {
        String tag = (String) muteIcon.getTag();
        if ("mute".equalsIgnoreCase(tag)) {
            player.setVolume(0.30f, 0.30f);
            muteIcon.setTag("unmute");
            muteIcon.setImageResource(R.drawable.wy_ic_unmute);
            reportUnmute();
        } else if ("unmute".equalsIgnoreCase(tag)) {
            player.setVolume(0, 0);
            muteIcon.setTag("mute");
            muteIcon.setImageResource(R.drawable.wy_ic_mute);
            reportMute();
        }
    }

    /**
     * Notifies the download listener with the package name first. When a package name is present,
     * it launches the app by package and, failing that, by deep link. The open is reported even if
     * both launches fail.
     */
    private void openApp() {
        FileCallback listener = downloadListener;
        if (listener != null) {
            listener.onFileStart(adInfo.getPackageName());
        }
        if (!TextUtils.isEmpty(adInfo.getPackageName())) {
            // falls back to the second target when the first one can't be opened
            if (!AppLauncher.launch(AdManager.getContext(), adInfo.getPackageName())) {
                AppLauncher.launch(AdManager.getContext(), adInfo.getDeepLink());
            }
            AdController.getInstance(AdManager.getContext()).reportAppOpen(adInfo);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        Logger.logDebug("Base", "onVideoPlayEnd isRewardVideoAssets " + isRewardAd());
        // Reward ads send the show report here, at the end of the video, instead of in
        // onAdDisplay. The shared flag keeps it to one report across replays.
        if (isRewardAd() && !adInfo.isReportShowTrack()) {
            adInfo.setReportShowTrack(true);
            AdController.getInstance(AdManager.getContext()).reportReward(adInfo, rootView.getActionCacheInfo());
        }
        // Incremented before the canAutoPlay check below, so after the first end the play icon is
        // hidden when replay is enabled.
        playCount++;
        muteIcon.setVisibility(GONE);
        if (videoListener != null) {
            videoListener.onAction();
        }
        if (adConfig != null && !adConfig.isCloseable()) {
            closeText.setVisibility(VISIBLE);
        }
        // Ads that hide their action button during play (see bindActionClick) reveal it when the
        // video ends.
        if (shouldHideAction()) {
            actionLayout.setVisibility(VISIBLE);
        }
        showPreview();
        AdController.getInstance(AdManager.getContext()).reportPlayEnd(adInfo, 1, player.getDuration());
        if (canAutoPlay()) {
            playIcon.setVisibility(GONE);
        }
        // When the assets carry an HTML snippet, it is shown after the video, and a tap anywhere
        // on it counts as an action-layout click.
        if (webView != null) {
            String html = getHtml();
            if (!TextUtils.isEmpty(html)) {
                webView.setVisibility(VISIBLE);
                webView.loadData(html, "text/html", "utf-8");
                webView.setTouchClickListener(new ThWebView.TouchClickListener() {
                    @Override
                    public void onTouchClick(float downX, float downY, float upX, float upY) {
                        actionLayout.performClick();
                    }
                });
            }
        }
    }

    protected boolean shouldHideAction() {
        return false;
    }

    boolean isDownloadAd() {
        // Whether this is a download ad depends only on the first interaction.
        return adInfo.getFirstInteractionInfo().isDownload();
    }

    /**
     * onClickPrepare runs before the duplicate-download check, so the subclass hook fires even for
     * clicks that are then dropped.
     */
    protected void clickAd() {
        onClickPrepare();
        ActionCacheInfo actionCacheInfo = rootView.getActionCacheInfo();
        Logger.logDebug("Base", "clickAd actionCacheInfo " + actionCacheInfo);
        // While this ad is already downloading or installing, clicks are dropped so no second task
        // starts. The check runs only when the first interaction is enabled.
        if (adInfo.isFirstInteractionEnabled()) {
            if (AdDownloadManager.getInstance(AdManager.getContext()).isDownloading(adInfo) || AdDownloadManager.getInstance(AdManager.getContext()).isInstalling(adInfo)) {
                Logger.logDebug("Base", "clickAd 正在下载... ");
                return;
            }
        }
        // The one listener object fills both listener roles of handleClick. markClicked runs only
        // after the click has been handed off.
        DownloadProgressListener dListener = new DownloadProgressListener(this);
        AdController.getInstance(AdManager.getContext()).handleClick(adInfo, actionCacheInfo, dListener, dListener);
        adInfo.markClicked();
    }

    @Override
    public void onVideoLoadSuccess() {
        Logger.logInfo("Base", "onVideoLoadSuccess ");
        loadingBar.setVisibility(GONE);
        AdController.getInstance(AdManager.getContext()).reportLoadSuccess(adInfo, 1, player.getDuration());
    }

    /**
     * A null URL is ignored. Any other value needs adInfo to be set already.
     */
    public void setAdUrl(String adUrl) {
        if (adUrl == null) return;
        adInfo.setDownloadUrl(adUrl);
    }

    /**
     * Tells the video listener to dismiss first, then falls back to the preview and reports the
     * error with the player's duration.
     */
    @Override
    public void onVideoLoadError(int what, int extra) {
        if (videoListener != null) {
            videoListener.onDismiss();
        }
        Logger.logError("Base", "onVideoLoadError " + what + " " + extra);
        loadingBar.setVisibility(GONE);
        showPreview();
        AdController.getInstance(AdManager.getContext()).reportLoadError(adInfo, 1, player.getDuration());
    }

    /**
     * Unmuting is reported through reportStart, not through a separate unmute call.
     */
    public void reportUnmute() {
        AdController.getInstance(AdManager.getContext()).reportStart(adInfo, 1, player.getDuration());
    }

    /**
     * Empty hook that togglePlay calls right after pausing.
     */
    public void onVideoPaused() {
    }

    /**
     * Every part found is hidden except the preview image. The null checks let layouts leave parts
     * out. Returns at once when no root view has been inflated.
     */
    protected void bindViews() {
        if (rootView == null) {
            return;
        }
        webView = rootView.findViewById(R.id.wy_webview);
        muteIcon = rootView.findViewById(R.id.wy_mute_iv);
        closeText = rootView.findViewById(R.id.wy_close_tv);
        titleText = rootView.findViewById(R.id.wy_title_tv);
        descText = rootView.findViewById(R.id.wy_desc_tv);
        actionText = rootView.findViewById(R.id.wy_action_tv);
        iconImage = rootView.findViewById(R.id.wy_icon_iv);
        actionLayout = rootView.findViewById(R.id.wy_action_layout);
        previewImage = rootView.findViewById(R.id.wy_preview_iv);
        rewardText = rootView.findViewById(R.id.wy_reward_tv);
        videoLayout = rootView.findViewById(R.id.wy_video_layout);
        playIcon = rootView.findViewById(R.id.wy_video_play_iv);
        loadingBar = rootView.findViewById(R.id.wy_video_play_pb);
        if (webView != null) {
            webView.setVisibility(GONE);
        }
        if (muteIcon != null) {
            muteIcon.setVisibility(GONE);
        }
        if (closeText != null) {
            closeText.setVisibility(GONE);
        }
        if (titleText != null) {
            titleText.setVisibility(GONE);
        }
        if (descText != null) {
            descText.setVisibility(GONE);
        }
        if (actionText != null) {
            actionText.setVisibility(GONE);
        }
        if (iconImage != null) {
            iconImage.setVisibility(GONE);
        }
        if (actionLayout != null) {
            actionLayout.setVisibility(GONE);
        }
        if (playIcon != null) {
            playIcon.setVisibility(GONE);
        }
        if (rewardText != null) {
            rewardText.setVisibility(View.GONE);
        }
        if (videoLayout != null) {
            videoLayout.setVisibility(GONE);
        }
        if (previewImage != null) {
            previewImage.setVisibility(VISIBLE);
        }
        // The ad data is stored as the root view's tag so the layout listener can check its
        // show-report flag.
        rootView.setTag(adInfo);
        // The first layout change while the ad's show report is still unsent counts as the ad
        // being displayed. adDisplayed then stops further calls.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (adDisplayed) {
                    return;
                }
                AdDownloadInfo info = (AdDownloadInfo) rootView.getTag();
                if (info != null && !info.isReportShowTrack()) {
                    onAdDisplay();
                }
            }
        });
        if (muteIcon != null) {
            muteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMute();
                }
            });
        }
    }

    /**
     * Both the action layout and the action text go to clickAd, and both must exist in the layout.
     * resumeDownloadButton calls this to restore the normal click after a download is dropped.
     */
    public void bindActionClick() {
        actionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAd();
            }
        });
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAd();
            }
        });
        if (shouldHideAction()) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The play icon is always shown. The video surface is swapped for the preview image only when
     * a preview URL exists; otherwise the last video frame area stays visible.
     */
    protected void showPreview() {
        playIcon.setVisibility(VISIBLE);
        playIcon.setImageResource(R.drawable.wy_ic_play_video);
        if (!TextUtils.isEmpty(getPreviewUrl())) {
            videoLayout.setVisibility(View.GONE);
            previewImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Closing is blocked only while a video asset is actually playing and the config disallows
     * closing. Image ads and paused or ended videos can always close.
     */
    public boolean canClose() {
        if (isVideoAssets() && player.isPlaying()) {
            return adConfig.isCloseable();
        }
        return true;
    }

    /**
     * Rebinds both action views to openApp.
     */
    public void showOpenState() {
        actionText.setText("打开");
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp();
            }
        };
        actionLayout.setOnClickListener(listener);
        actionText.setOnClickListener(listener);
        // The "installed" tag marks that the cancel event was already sent. Repeat calls, from
        // both the install-finish and the download-finished paths, fire onFileCancel only once.
        if (downloadListener != null) {
            Object flag = actionText.getTag();
            if (flag == null || !"installed".equalsIgnoreCase(flag.toString())) {
                downloadListener.onFileCancel(adInfo.getPackageName());
            }
        }
        actionText.setTag("installed");
    }

    public SimpleCallback getActionListener() {
        return actionListener;
    }

    public FileCallback getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(FileCallback listener) {
        downloadListener = listener;
    }

    /**
     * Shows the button and arms it so that a tap drops the current download task. The task is read
     * before it is removed so its URL can go to onFileFail (null when there was no task). The
     * button text then changes, and the normal clickAd binding is restored.
     */
    public void resumeDownloadButton() {
        if (actionText == null) {
            return;
        }
        actionLayout.setVisibility(VISIBLE);
        actionText.setVisibility(VISIBLE);
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadThread task = AdDownloadManager.getInstance(AdManager.getContext()).getTask(adInfo);
                AdDownloadManager.getInstance(AdManager.getContext()).removeTask(adInfo);
                actionText.setText("继续下载");
                bindActionClick();
                if (getDownloadListener() != null) {
                    getDownloadListener().onFileFail(task == null ? null : task.getDownloadUrl());
                }
            }
        });
    }

    /**
     * Dismisses the ad through AdController at once, while onFinish waits for the main thread.
     */
    public void cancelDownload() {
        AdController.getInstance(AdManager.getContext()).dismissAd(adInfo);
        // The cache cleaner calls this from its own thread, so the view work goes to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    /**
     * Non-reward ads send their show report here, on display. Reward ads leave it for
     * onVideoPlayEnd, and the same flag keeps each to one report.
     */
    public void onAdDisplay() {
        adDisplayed = true;
        onAdDisplayed();
        ActionCacheInfo actionCacheInfo = rootView.getActionCacheInfo();
        Logger.logDebug("Base", "onAdDisplay actionCacheInfo " + actionCacheInfo);
        if (!adInfo.isReportShowTrack()) {
            Logger.logDebug("Base", "isRewardVideoAssets " + isRewardAd());
            if (!isRewardAd()) {
                adInfo.setReportShowTrack(true);
                AdController.getInstance(AdManager.getContext()).reportReward(adInfo, actionCacheInfo);
            }
        }
    }

    public void reportMute() {
        AdController.getInstance(AdManager.getContext()).reportMute(adInfo, 1, player.getDuration());
    }

    public void setDismissListener(LoadCallback listener) {
        dismissListener = listener;
    }

    public void setVideoListener(ActionCallback listener) {
        this.videoListener = listener;
    }

    protected void bindVideoContent(boolean fitXy, boolean center, boolean roundedCorners) {
        // The value from getPreviewUrl is only loaded as the preview image. Playback uses
        // getVideoUrl as its data source.
        String url = getPreviewUrl();
        Logger.logDebug("Base", "isVideoAssets " + isVideoAssets() + " auto play " + adConfig.isAutoPlay() + "  " + getVideoUrl());
        if (isVideoAssets()) {
            // The player is set up before any play attempt, because playVideo returns early while
            // player is null.
            initPlayer();
            if (!TextUtils.isEmpty(url)) {
                if (fitXy) {
                    ImageLoader.load(AdManager.getContext(), url, previewImage, roundedCorners);
                } else {
                    ImageLoader.loadWithMode(AdManager.getContext(), url, previewImage, 0, roundedCorners);
                }
            }
            // Groups as (auto play and video) or no preview. In this branch the first part is just
            // auto play, so a video without a preview always starts, since nothing else would be
            // shown.
            if (adConfig.isAutoPlay() && isVideoAssets() || TextUtils.isEmpty(url)) {
                playVideo(getVideoUrl());
            }
            // For videos, tapping the preview starts playback. For image ads, in the other branch,
            // it counts as an ad click.
            bindPreviewClick(true);
        } else {
            // The center flag matters only for image assets, where it clears the root background.
            if (rootView != null && center) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (!TextUtils.isEmpty(url)) {
                if (fitXy) {
                    ImageLoader.load(AdManager.getContext(), url, previewImage, roundedCorners);
                } else {
                    ImageLoader.loadWithMode(AdManager.getContext(), url, previewImage, 0, roundedCorners);
                }
            }
            bindPreviewClick(false);
        }
    }

    /**
     * Inflates the layout into rootView, binds its views, shows getAssets() when there are any and
     * binds the close button. False when the layout can't be inflated (no context).
     */
    protected boolean buildView(int layoutId, boolean fitXy) {
        View view = inflateView(layoutId);
        if (view == null) {
            return false;
        }
        // The layout's root must be a RootView; otherwise the cast throws ClassCastException.
        rootView = (RootView) view;
        bindViews();
        AdAssets assets = getAssets();
        if (assets != null) {
            showCard(assets.getIcon(), assets.getTitle(), assets.getText(), assets.isAnyVideo());
            bindVideoContent(fitXy, false, false);
        }
        if (closeText != null) {
            bindCloseButton();
        }
        return true;
    }

    /**
     * Shows the ad's view in a dialog of the given style over the activity, made on the first call.
     */
    protected void showDialog(Activity activity, int style) {
        View view = getView();
        if (view == null) {
            return;
        }
        // Created with the first call's activity and style. Later calls reuse that dialog even
        // with different arguments.
        if (dialog == null) {
            dialog = new Dialog(activity, style);
            dialog.setContentView(view);
        }
        dialog.show();
    }

    /**
     * Takes the ad off the screen: its dialog closes, its view leaves its parent, its video stops,
     * and its shared download listener, if still set, is dropped.
     */
    protected void closeView() {
        // Clears the global listener only if it is still this view's, so a listener set by another
        // view stays in place.
        if (AdDownloadManager.downloadListener == installListener) {
            AdDownloadManager.downloadListener = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        releasePlayer();
    }

    /**
     * Receives this ad's file events: start on open or download start, cancel on first switch to
     * the open state, fail when a download is dropped.
     */
    protected FileCallback downloadListener;
    /**
     * The listener this view last put into AdDownloadManager.downloadListener. It is kept so
     * closeView can tell whether the global slot still holds it.
     */
    private AdDownloadManager.AdDownloadListener installListener;

    protected abstract void onClickPrepare();

    /**
     * Marks the download as started and passes the URL to the subclass's showVideo. The start is
     * recorded with AdController only when the ad has no media.
     */
    public void startDownload(String url) {
        downloadStarted = true;
        showVideo(url, adInfo.hasMedia());
        if (!adInfo.hasMedia()) {
            AdController.getInstance(AdManager.getContext()).recordDownloadStart(adInfo, url);
        }
    }

    protected abstract void onAdDisplayed();

    /**
     * Installs directly from an existing local file. A missing or empty path falls back to a
     * normal clickAd.
     */
    public void installFromFile(String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            // Drives the action button through the install: it starts the install once the
            // download is complete, disables both click targets while installing, and posts
            // showOpenState when installing finishes. The post is skipped when AdManager has no
            // handler.
            DownloadStatusListener downloadStatusListener = new DownloadStatusListener() {

                @Override
                public void onDownloadComplete(String url, String appName, int lpId, String token, Object handler) {
                    InstallHelper.install(AdManager.getContext(), adInfo, filePath);
                }

                @Override
                public void onInstallStart(String url, String appName, Object handler) {
                    actionLayout.setOnClickListener(null);
                    actionText.setOnClickListener(null);
                    actionText.setText("安装中");
                }

                @Override
                public void onInstallFinish(String url, String appName, Object handler) {
                    if (AdManager.getHandler() != null) {
                        AdManager.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showOpenState();
                            }
                        });
                    }
                }
            };
            // shared listener: switches this view to the open state once its own download is done
            AdDownloadManager.downloadListener = installListener = new AdDownloadManager.AdDownloadListener() {
                @Override
                public void onDownloadFinished(AdDownloadInfo downloadInfo) {
                    // Finished downloads for other apps are ignored. Package names are compared
                    // case-insensitively.
                    if (downloadInfo == null || !downloadInfo.getPackageName().equalsIgnoreCase(adInfo.getPackageName())) {
                        return;
                    }
                    if (AdManager.getHandler() != null) {
                        AdManager.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showOpenState();
                            }
                        });
                    }
                }

                @Override
                public void onDownloadStart(String downloadUrl) {
                    // Reads the listener at event time, so a listener set after installFromFile
                    // still gets the start event.
                    FileCallback listener = AdVideoView.this.getDownloadListener();
                    if (listener != null) {
                        listener.onFileStart(downloadUrl);
                    }
                }
            };
            // The shared listener is registered before the install starts, so its callbacks can
            // reach this view.
            InstallHelper.startInstall(AdManager.getContext(), adInfo, filePath, downloadStatusListener);
            return;
        }
        clickAd();
    }

    /**
     * The player is looked up only when the layout has a video area. Without one, player stays
     * null and playVideo does nothing. The play icon is shown either way.
     */
    protected void initPlayer() {
        if (videoLayout != null) {
            player = rootView.findViewById(R.id.player);
            player.setMpVideoListener(this);
            player.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay();
                }
            });
        }
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Stops, pauses and releases the player but keeps the reference, so isPlayerPlaying and pause
     * still call into it later.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stopPlayback();
            player.pause();
            player.release();
        }
    }

    protected abstract void onFinish();

    protected void bindPreviewClick(final boolean play) {
        if (previewImage == null) {
            return;
        }
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (play) {
                    playVideo(getVideoUrl());
                } else {
                    clickAd();
                }
            }
        });
    }

    /**
     * Returns early for an empty URL or a missing player. After a full play with replay enabled,
     * the call becomes an action click instead of a replay.
     */
    protected void playVideo(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (player == null) {
            return;
        }
        if (canAutoPlay()) {
            actionLayout.performClick();
            return;
        }
        playIcon.setVisibility(GONE);
        videoLayout.setVisibility(VISIBLE);
        previewImage.setVisibility(GONE);
        muteIcon.setVisibility(VISIBLE);
        player.setDataSource(videoUrl, null);
        player.start();
        loadingBar.setVisibility(VISIBLE);
        // Example: with isMuted set, the first play tags the icon "mute", sets volume 0 and
        // reports mute. A later replay skips this block and keeps the current tag and volume.
        if (firstStart) {
            firstStart = false;
            if (adConfig.isMuted()) {
                muteIcon.setTag("mute");
                player.setVolume(0, 0);
                muteIcon.setImageResource(R.drawable.wy_ic_mute);
                reportMute();
            } else {
                muteIcon.setTag("unmute");
                player.setVolume(0.30f, 0.30f);
                muteIcon.setImageResource(R.drawable.wy_ic_unmute);
                reportUnmute();
            }
        }
    }

    /**
     * Same notification the close button sends, without the startDownload call.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onLoad();
        }
    }

    public abstract View getView();

    /**
     * Returns seconds left. A missing creation stamp is set to now, and the default valid time is
     * returned. Example: valid time 300, created 90,500 ms ago; elapsed becomes 90 after integer
     * division, so the result is 210. The result goes negative once the ad is past its valid time.
     */
    public long getRemainingTime() {
        if (adInfo == null) {
            return AdConfig.defaultValidTime;
        }
        long createTime = adInfo.getNewCreateTime();
        if (createTime <= 0) {
            adInfo.setNewCreateTime(System.currentTimeMillis());
            return AdConfig.defaultValidTime;
        }
        long elapsed = System.currentTimeMillis() - createTime;
        elapsed = elapsed / 1000;
        return getValidTime() - elapsed;
    }

    /**
     * After a full play with replay enabled, the play icon stays hidden because a tap would click
     * the ad rather than resume.
     */
    public void pause() {
        if (player != null) {
            player.pause();
            if (canAutoPlay()) {
                return;
            }
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A close tap first calls startDownload with the code "2", then notifies the dismiss listener.
     */
    protected void bindCloseButton() {
        closeText.setVisibility(View.VISIBLE);
        closeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload("2");
                if (dismissListener != null) {
                    dismissListener.onLoad();
                }
            }
        });
    }

    /**
     * Replaces the whole ad record, including the show-report and click state held on it.
     */
    public void setAdData(JSONObject data) {
        this.adInfo = AdDownloadInfo.fromJson(data);
    }

    /**
     * The action label and reward line depend on isDownloadAd. The reward line appears only when
     * the reward amount is above 0; for example, amount 10 and unit "coins" end the text with
     * "10coins". It finishes by binding both action views to clickAd.
     */
    protected void showCard(String iconUrl, String title, String desc, boolean hasMedia) {
        actionLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            iconImage.setVisibility(View.VISIBLE);
            ImageLoader.load(AdManager.getContext(), iconUrl, iconImage, false);
        }
        actionText.setVisibility(VISIBLE);
        if (isDownloadAd()) {
            actionText.setText("点击下载");
            if (adConfig.getRewardAmount() > 0) {
                rewardText.setVisibility(VISIBLE);
                rewardText.setText("安装并打开领取" + adConfig.getRewardAmount() + "" + adConfig.getRewardUnit());
            }
        } else {
            actionText.setText("查看详情");
            if (adConfig.getRewardAmount() > 0) {
                rewardText.setVisibility(VISIBLE);
                rewardText.setText("查看详情领取" + adConfig.getRewardAmount() + "" + adConfig.getRewardUnit());
            }
        }
        bindActionClick();
    }

    protected abstract void showVideo(String url, boolean hasMedia);

    /**
     * False when no player was set up, as with image ads.
     */
    public boolean isPlayerPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * False by default. Reward subclasses move the show report from display time to video end.
     */
    protected boolean isRewardAd() {
        return false;
    }

    public AdDownloadInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Stores only the loader's info for getWeight and does not touch adInfo.
     */
    public void setAdInfo(BaseAdLoader.AdInfo info) {
        loaderInfo = info;
    }

    /**
     * The weight of the loader that produced this ad, 0 before it is stamped.
     */
    public int getWeight() {
        return loaderInfo == null ? 0 : loaderInfo.getWeight();
    }

    public TextView getActionText() {
        return actionText;
    }

    /**
     * Both action views go to installFromFile with the same file name. Does nothing when the
     * layout has no action layout.
     */
    public void bindClickAction(final String fileName) {
        if (actionLayout == null) {
            return;
        }
        actionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                installFromFile(fileName);
            }
        });
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                installFromFile(fileName);
            }
        });
    }

    /**
     * Forwards each progress tick with the ad's track code and track ids.
     */
    @Override
    public void reportProgress(int progress, int duration) {
        AdController.getInstance(AdManager.getContext()).reportProgress(adInfo, progress, duration, 1, adInfo.getTrackCode(), adInfo.getTrackIds());
    }
}
