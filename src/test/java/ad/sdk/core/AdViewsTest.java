/*
 * Robolectric tests that build each ad view type from an ad served by AdServerStandIn. They check
 * the shown texts and image, video behaviour, callbacks and tracking hits on the server. setUp
 * starts the server and SDK, opens an activity with an empty FrameLayout as content, and registers
 * the served video with ShadowMediaPlayer so that playback can run. Each test gets an ad through
 * item, attaches its view with place, and asserts on texts, visibility and server hit counts.
 * tearDown stops the server.
 */
package ad.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.td.videoapplication.video.CVideoPlayer;
import com.wy.sdk.AdRequest;
import com.wy.sdk.R;
import com.wy.sdk.SdkTestSupport;
import com.wy.sdk.ad.model.SplashAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    private AdServerStandIn server;
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
        // Duration 4000 ms with no preparation delay; ShadowMediaPlayer needs this info for the
        // data source before the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/video.mp4")),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop(server);
    }

    /**
     * An ad of the type from the stand-in, handed to the item as the loader does.
     */
    private <T extends AdVideoView> T item(T item, int posId, int adType, AdRequest request) throws Exception {
        // Asks /ad for one ad at 320 by 180 for the given position and type; get(0) throws if the
        // response holds no ad.
        JSONObject json = AdApiClient.parseResponse(AdApiClient.getInstance(activity)
                .requestAd(server.url("/ad"), "", "123", posId, "key", adType, 320, 180, 1)).get(0);
        item.setAdData(json);
        item.setAdConfig(request);
        return item;
    }

    private static AdRequest request() {
        return new AdRequest();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the image loader has put the stand-in's solid blue image into the view.
     */
    private static void assertShowsImage(View root) throws Exception {
        ImageView preview = root.findViewById(R.id.wy_preview_iv);
        SdkTestSupport.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        // Compares pixel (1,1) of the decoded bitmap with the served image's color, so a
        // placeholder drawable fails.
        assertEquals(0xFF3366CC, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));
    }

    private void assertShowsAd(View root, AdVideoView item) throws Exception {
        // Expected texts follow the pattern "Ad <id> title" and "Ad <id> text", built from the
        // ad's id.
        long id = item.getAdInfo().optLong("id");
        assertEquals("Ad " + id + " title", text(root, R.id.wy_title_tv));
        assertEquals("Ad " + id + " text", text(root, R.id.wy_desc_tv));
        assertShowsImage(root);
    }

    private View place(View view) {
        content.addView(view);
        // Idling the main looper runs the work the view queued while attaching, before any
        // assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void bannerItemsShowTheirAdAndReportTheShow() throws Exception {
        BannerAdItem banner = item(new BannerAdItem(), 101, 2, request());
        assertShowsAd(place(banner.getView()), banner);
        BannerTextAdItem bannerText = item(new BannerTextAdItem(), 108, 8, request());
        List<String> events = new ArrayList<>();
        bannerText.setShowListener(new com.wy.sdk.ad.model.AdShower.ShowListener() {
            @Override public void onShow() { events.add("show"); }
            @Override public void onClose() { events.add("close"); }
            @Override public void onClick() { events.add("click"); }
        });
        View view = place(bannerText.getView());
        assertShowsAd(view, bannerText);
        // Close must report show then close and detach the view from its parent.
        view.findViewById(R.id.wy_close_tv).performClick();
        assertEquals("[show, close]", events.toString());
        assertEquals(null, view.getParent());
        // waitFor polls because tracking is sent asynchronously. The trailing '&' stops code=1
        // from also matching code=12 or the like.
        SdkTestSupport.waitFor(() -> server.count("ad=" + bannerText.getAdInfo().optLong("id") + "&code=1&") == 1);
    }

    @Test
    public void nativeItemShowsItsElements() throws Exception {
        NativeAdView ad = item(new NativeAdView(), 106, 4, request());
        assertShowsAd(place(ad.getView()), ad);
    }

    @Test
    public void dialogItemsOpenOverTheActivity() throws Exception {
        InterstitialAdItem interstitial = item(new InterstitialAdItem(), 104, 3, request());
        // The activity must be set before show, because the item opens a dialog over it.
        interstitial.setActivity(activity);
        interstitial.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertShowsAd(interstitial.getView(), interstitial);

        InteractionAdItem interactionVideo = item(new InteractionAdItem(), 109, 9, request());
        interactionVideo.setActivity(activity);
        interactionVideo.show();
        assertShowsVideoDialog(interactionVideo);
        // The same position 109 and type 9 ad feeds the full-screen dialog; each show opens a new
        // dialog, so getLatestDialog sees the newest.
        FullScreenVideoDialog fullScreen = item(new FullScreenVideoDialog(), 109, 9, request());
        fullScreen.setActivity(activity);
        fullScreen.show();
        assertShowsVideoDialog(fullScreen);
    }

    private static void assertShowsVideoDialog(AdVideoView video) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(video.getView().findViewById(R.id.player));
        assertEquals("Ad " + video.getAdInfo().optLong("id") + " title", text(video.getView(), R.id.wy_title_tv));
    }

    @Test
    public void aVideoPlaysMutesPausesAndEndsOnThePreview() throws Exception {
        InteractionAdItem ad = item(new InteractionAdItem(), 109, 9, request().setCloseable(false));
        View root = place(ad.getView());
        CVideoPlayer player = root.findViewById(R.id.player);
        ImageView mute = root.findViewById(R.id.wy_mute_iv);
        // 100 ms lets the player prepare and start on the 4000 ms media registered in setUp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        assertFalse(ad.canClose());
        assertEquals(View.GONE, root.findViewById(R.id.wy_close_tv).getVisibility());

        // The mute icon's tag names its state: "unmute" at first, then "mute" after one click.
        assertEquals("unmute", mute.getTag());
        mute.performClick();
        assertEquals("mute", mute.getTag());
        // A tap on the player pauses it and shows the play icon, and a second tap resumes
        // playback.
        player.performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, root.findViewById(R.id.wy_video_play_iv).getVisibility());
        player.performClick();
        assertTrue(player.isPlaying());

        // 5000 ms runs past the 4000 ms video, so completion shows the preview and close label and
        // allows closing despite setCloseable(false).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, root.findViewById(R.id.wy_preview_iv).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.wy_close_tv).getVisibility());
        assertTrue(ad.canClose());
        long id = ad.getAdInfo().optLong("id");
        // Exactly one hit each is expected for code 9, code 5, and code 37 with p=75.
        SdkTestSupport.waitFor(() -> server.count("ad=" + id + "&code=9&") == 1
                && server.count("ad=" + id + "&code=5&") == 1 && server.count("ad=" + id + "&code=37&p=75") == 1);
    }

    @Test
    public void replayEnabledRoutesTheNextPlayToTheAction() throws Exception {
        InteractionAdItem ad = item(new InteractionAdItem(), 109, 9, request().setReplayEnabled(true));
        View root = place(ad.getView());
        // Playback is run to its end first, so the preview tap below happens after the video is
        // done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        ImageView preview = root.findViewById(R.id.wy_preview_iv);
        // With replayEnabled the tap goes to the ad action: the player stays stopped and exactly
        // one code=2 hit follows.
        preview.performClick();
        CVideoPlayer player = root.findViewById(R.id.player);
        assertFalse(player.isPlaying());
        long id = ad.getAdInfo().optLong("id");
        SdkTestSupport.waitFor(() -> server.count("ad=" + id + "&code=2&") == 1);
    }

    @Test
    public void rewardLineFollowsTheInteraction() throws Exception {
        // The same reward produces different lead texts for the landing ad (position 101) and the
        // download ad (position 102). The download ad also gets its own action label, and without
        // a reward the line is hidden.
        AdRequest reward = request().setRewardAmount(10).setRewardUnit("金币");
        View landing = place(item(new BannerAdItem(), 101, 2, reward).getView());
        assertEquals("查看详情领取10金币", text(landing, R.id.wy_reward_tv));
        View download = place(item(new BannerAdItem(), 102, 2, reward).getView());
        assertEquals("安装并打开领取10金币", text(download, R.id.wy_reward_tv));
        assertEquals("点击下载", text(download, R.id.wy_action_tv));
        View none = place(item(new BannerAdItem(), 101, 2, request()).getView());
        assertEquals(View.GONE, none.findViewById(R.id.wy_reward_tv).getVisibility());
    }

    @Test
    public void splashCountsDownToTheSkipCallback() throws Exception {
        // A countdown of 1 second keeps the wait for the skip short.
        SplashCountdownView splash = item(new SplashCountdownView(), 107, 1, request().setCountdown(1));
        // A thread-safe list, since waitFor reads it while callbacks may still be adding to it.
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        splash.setListener(new SplashAd.SplashListener() {
            @Override public void onLoad() { events.add("load"); }
            @Override public void onResult(String data, boolean loaded) { }
            @Override public void onFail() { events.add("fail"); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onAdSkip() { events.add("skip"); }
        });
        assertTrue(splash.showIn(content));
        // Waits until skip has fired and the close label has switched to its skip text.
        SdkTestSupport.waitFor(() -> events.contains("skip") && "跳过".equals(text(content, R.id.wy_close_tv)));
        // The exact sequence rules out any click or fail between show and skip.
        assertEquals("[load, show, skip]", events.toString());
        assertShowsImage(content);
    }
}
