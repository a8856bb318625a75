/*
 * Drives banner ads fetched from the local AdServerStandIn through clicks in a Robolectric
 * activity, then checks what each click starts and what it reports. setUp starts the server and
 * the SDK and attaches an empty FrameLayout. Each test fetches an ad for one position id with
 * adJson and places it with placed so its view is attached. It then clicks the action view and
 * inspects started intents, the Files callback log and the tracks the server counted. resolve
 * registers package-manager matches so intents find a target, and tearDown releases the SDK and
 * stops the server.
 */
package ad.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wy.sdk.AdRequest;
import com.wy.sdk.R;
import com.wy.sdk.SdkTestSupport;
import com.wy.sdk.ad.callback.FileCallback;
import com.wy.sdk.ad.model.AdLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ClickAndDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStandIn server;
    private FrameLayout content;

    @Before
    public void setUp() throws Exception {
        // Every test fetches its ads from this server, so it starts first; startServerAndSdk also
        // points the SDK settings at it and initialises the SDK.
        server = SdkTestSupport.startServerAndSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Placed ads are added to this container so their views sit in a live activity window
        // before they are clicked.
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop(server);
    }

    /**
     * Requests ads for one position id and returns the first parsed JSON object; on a failed
     * request parseResponse returns null (see NetworkAndTrackingTest), so this call throws instead
     * of returning.
     */
    private JSONObject adJson(int posId) throws Exception {
        return AdApiClient.parseResponse(AdApiClient.getInstance(app)
                .requestAd(server.url("/ad"), "", "123", posId, "key", 2, 320, 180, 1)).get(0);
    }

    /**
     * Binds the JSON to a BannerAdItem with a default AdRequest, attaches its view and drains the
     * main looper, so work posted during binding has run before a test clicks.
     */
    private BannerAdItem placed(JSONObject json) {
        BannerAdItem item = new BannerAdItem();
        item.setAdData(json);
        item.setAdConfig(new AdRequest());
        content.addView(item.getView());
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    /**
     * Makes the shadow package manager match this exact intent to an activity named packageName +
     * ".Main", so the code under test finds a handler for it.
     */
    private static void resolve(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static View action(BannerAdItem item) {
        return item.getView().findViewById(R.id.wy_action_layout);
    }

    @Test
    public void aLandingPageClickOpensThePageAndSendsTheClickTrack() throws Exception {
        BannerAdItem item = placed(adJson(101));
        // The landing page URL comes from the ad's first interaction, and the ACTION_VIEW intent
        // for it is made resolvable before the click.
        String page = item.getAdInfo().getFirstInteractionInfo().getValue();
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), "com.example.browser");
        action(item).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(page, started.getDataString());
        long id = item.getAdInfo().optLong("id");
        // The code=2 track must reach the server exactly once with a dx parameter, and none may
        // carry the literal __DOWN_X__ value.
        SdkTestSupport.waitFor(() -> server.count("ad=" + id + "&code=2&dx=") == 1);
        assertEquals(0, server.count("code=2&dx=__DOWN_X__"));
    }

    @Test
    public void aDeepLinkThatNothingOpensStartsNothing() throws Exception {
        // No resolve info is registered for position 103's ad, so the click must start no activity
        // at all.
        BannerAdItem item = placed(adJson(103));
        action(item).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Logs download callbacks in arrival order as short strings; the list and the volatile field
     * keep values written by a callback thread visible to the test thread polling them.
     */
    static class Files implements FileCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile File ready;

        @Override public void onFileStart(String url) { events.add("start"); }
        @Override public void onFileReady(String url, File file) { ready = file; events.add("ready"); }
        /**
         * Progress is logged as "p" plus the percent, so a finished download adds "p100".
         */
        @Override public void onFileProgress(String url, File file, int progress) { events.add("p" + progress); }
        @Override public void onFileDetail(String url, File f, long c, long t, int p, String s) { }
        @Override public void onFileFail(String url) { events.add("fail"); }
        @Override public void onFileDelete(String url, File file) { }
        @Override public void onFileCancel(String url) { events.add("cancel"); }
    }

    @Test
    public void aDownloadAdDownloadsInstallsAndThenOpensTheApp() throws Exception {
        BannerAdItem item = placed(adJson(102));
        Files files = new Files();
        item.setDownloadListener(files);
        action(item).performClick();
        // The second click lands while the download runs; exactly one "start" event is asserted
        // below, so it must not begin a second download.
        action(item).performClick();
        SdkTestSupport.waitFor(() -> files.ready != null);
        // The finished file must hold all 65536 bytes.
        assertEquals(65536, files.ready.length());
        assertEquals("start", files.events.get(0));
        assertTrue(files.events.contains("p100"));
        assertEquals(1, files.events.stream().filter("start"::equals).count());

        // Once the download finishes, an install intent with the APK MIME type and a content URI
        // is started, and the action button shows the installing text.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        TextView button = item.getView().findViewById(R.id.wy_action_tv);
        assertEquals("安装中", button.getText().toString());

        String pkg = item.getAdInfo().getPackageName();
        // Sends the system package-added broadcast for the ad's package. The button must then
        // switch to its open text, and once a launcher intent for that package resolves, a click
        // starts it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        SdkTestSupport.waitFor(() -> "打开".contentEquals(button.getText()));
        resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), pkg);
        button.performClick();
        assertEquals(pkg, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        long id = item.getAdInfo().optLong("id");
        // Both the code=2 and the code=10 track for this ad must arrive exactly once.
        SdkTestSupport.waitFor(() -> server.count("ad=" + id + "&code=2&") == 1 && server.count("ad=" + id + "&code=10&") == 1);
    }

    @Test
    public void aFailedDownloadOffersToContinue() throws Exception {
        JSONObject json = adJson(102);
        // Pointing the first interaction at /missing.apk makes the download fail. The button must
        // then offer to continue, and the manager must no longer list the ad as downloading.
        json.getJSONArray("interaction").getJSONObject(0).put("value", server.url("/missing.apk"));
        BannerAdItem item = placed(json);
        Files files = new Files();
        item.setDownloadListener(files);
        action(item).performClick();
        SdkTestSupport.waitFor(() -> files.events.contains("fail"));
        assertEquals("继续下载", ((TextView) item.getView().findViewById(R.id.wy_action_tv)).getText().toString());
        assertFalse(AdDownloadManager.getInstance(app).isDownloading(item.getAdInfo()));
    }

    @Test
    public void anInstalledAppsDownloadAdIsNotShown() throws Exception {
        AdDownloadInfo ad = AdDownloadInfo.fromJson(adJson(102));
        assertTrue(AdValidator.isInteractionAvailable(app, ad));
        // Installing a package with the ad's package name turns isInteractionAvailable from true
        // to false.
        shadowOf(app.getPackageManager()).installPackage(ModelsAndStorageTest.packageInfo(ad.getPackageName()));
        assertFalse(AdValidator.isInteractionAvailable(app, ad));
    }

    @Test
    public void theCleanerDropsOnlyExpiredAds() throws Exception {
        // a restart within the cleaner's 3 s pause leaves one cleaner, so no ad is dropped twice
        AdCacheCleaner.getInstance().stop();
        AdCacheCleaner.getInstance().start();
        List<String> finished = new CopyOnWriteArrayList<>();
        // Example: valid_time 60 with a creation time 120 s ago makes this ad expired, because 120
        // s elapsed is more than 60 s; the second ad is left as the server sent it.
        JSONObject expired = adJson(101).put("valid_time", 60)
                .put("new_create_time", System.currentTimeMillis() - 120 * 1000);
        for (JSONObject json : new JSONObject[] {expired, adJson(101)}) {
            BannerAdItem item = placed(json);
            long id = item.getAdInfo().optLong("id");
            item.setLoadListener(new AdLoader.LoadListener() {
                @Override public void onLoad() { }
                @Override public void onFail() { }
                // onFinish is what the test counts as a drop; each listener records its own ad id.
                @Override public void onFinish() { finished.add("ad" + id); }
            });
            AdCacheCleaner.getInstance().addAd(item);
        }
        long expiredId = expired.optLong("id");
        SdkTestSupport.waitFor(() -> !finished.isEmpty());
        // The 3.5 s wait covers another cleaner pass, so a drop of the live ad or a second drop of
        // the expired one would add an entry.
        Thread.sleep(3500);
        assertEquals("[ad" + expiredId + "]", finished.toString());
        // Exactly one thread named ct-api-thread may exist after the stop and start above.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("ct-api-thread")).count());
    }
}
