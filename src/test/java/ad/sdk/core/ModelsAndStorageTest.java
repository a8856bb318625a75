/*
 * Checks the ad model, the validator, the filter and the on-device stores without clicks or views.
 * AD is one ad JSON with every section, parsed through ad(). Other tests build small JSON to reach
 * each validator rejection, install packages in the shadow package manager, fetch and save source
 * groups through CacheStore, and reload AppInfoStore under different api names. Tests that need
 * the network start their own AdServerStandIn and stop it when done.
 */
package ad.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wy.sdk.ad.CacheStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelsAndStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Values the assertions rely on: ad_type 2 with an image banner, a type 3 interaction with a
     * deep link and two target packages, and a code 37 track entry holding track_code 1 and
     * track_ids 25 and 50.
     */
    static final String AD = "{\"id\":7,\"ad_type\":2,\"valid_time\":60,"
            + "\"app\":{\"pkg_name\":\"com.example.app\",\"app_name\":\"App\",\"icon\":\"http://h/i.png\"},"
            + "\"banner\":{\"assets_type\":\"image\",\"assets_url\":\"http://h/b.png\",\"title\":\"T\",\"text\":\"X\"},"
            + "\"splash\":{\"assets_type\":\"video\",\"assets_url\":\"http://h/v.mp4\",\"preview\":\"http://h/p.png\"},"
            + "\"interstitial\":{\"assets_url\":\"http://h/i2.png\"},"
            + "\"banner_text\":{\"title\":\"BT\"},"
            + "\"native\":[{\"index_value\":\"title\",\"element_value\":\"NT\"}],"
            + "\"interaction\":[{\"type\":3,\"value\":\"wyapp://open\",\"enabled\":true,\"target_packages\":\"a.b, c.d\"}],"
            + "\"track\":[{\"code\":1,\"urls\":[\"http://h/t1\"]},{\"code\":37,\"track_code\":1,\"track_ids\":[25,50]}]}";

    static AdDownloadInfo ad(String json) throws Exception {
        return AdDownloadInfo.fromJson(new JSONObject(json));
    }

    @Test
    public void anAdParsesWithEverySection() throws Exception {
        AdDownloadInfo ad = ad(AD);
        assertTrue(ad.isBannerImage());
        assertEquals(60, ad.getValidTime());
        assertEquals("com.example.app", ad.getPackageName());
        assertEquals("App", ad.getAppName());
        assertEquals("http://h/b.png", ad.getBanner().getAssetsUrl());
        assertEquals("T", ad.getBanner().getTitle());
        assertTrue(ad.getSplash().isVideo());
        assertEquals("http://h/p.png", ad.getSplash().getPreview());
        assertEquals("http://h/i2.png", ad.getInterstitial().getAssetsUrl());
        assertEquals("BT", ad.getBannerText().getTitle());
        assertTrue(ad.getNative().getItems().get(0).isTitle());
        assertEquals("NT", ad.getNative().getItems().get(0).getElementValue());
        assertTrue(ad.isDeepLinkInteraction());
        assertFalse(ad.isAppInteraction());
        assertEquals("wyapp://open", ad.getDeepLink());
        assertTrue(ad.isFirstInteractionEnabled());
        assertEquals("a.b, c.d", ad.getFirstInteractionInfo().getPackageNames());
        assertEquals(Arrays.asList("http://h/t1"), ad.findTrackItem(1).getUrls());
        // Only the code 37 entry carries track_code and track_ids, so these values come from it.
        assertEquals(1, ad.getTrackCode());
        assertEquals(Arrays.asList(25, 50), ad.getTrackIds());
        assertTrue(ad.hasMedia());
        // AD has no template content, so this is null.
        assertNull(ad.getTemplateContent());
        // the parsed ad is saved as its JSON text and read back whole
        assertEquals("T", ad(ad.toString()).getBanner().getTitle());
    }

    @Test
    public void validatorRejectsByItsCodes() throws Exception {
        // The validator reports each rejection to the server with a reason code, so this test
        // needs a running server and an initialised SDK.
        standin.AdServerStandIn server = com.wy.sdk.SdkTestSupport.startServerAndSdk();
        assertFalse(AdValidator.isAdAssetsValid(app, ad("{\"id\":1,\"ad_type\":2}")));   // 4: no assets
        assertFalse(AdValidator.isAdAssetsValid(app, ad("{\"ad_type\":2,\"banner\":{\"assets_url\":\"u\"}}")));   // 2
        assertFalse(AdValidator.isAdAssetsValid(app,
                ad("{\"ad_type\":2,\"banner\":{\"assets_url\":\"u\"},\"interaction\":[{\"type\":1}]}")));   // 3
        assertFalse(AdValidator.isAdAssetsValid(app,
                ad("{\"ad_type\":2,\"banner\":{},\"interaction\":[{\"type\":1,\"value\":\"v\"}]}")));   // 1
        assertTrue(AdValidator.isAdAssetsValid(app,
                ad("{\"ad_type\":2,\"banner\":{\"assets_url\":\"u\"},\"interaction\":[{\"type\":1,\"value\":\"v\"}]}")));
        // An interstitial passes with only a preview, whereas the splash below with only a title
        // fails.
        assertTrue(AdValidator.isAdAssetsValid(app,
                ad("{\"ad_type\":3,\"interstitial\":{\"preview\":\"p\"},\"interaction\":[{\"type\":1,\"value\":\"v\"}]}")));
        // This rejection is the second reason=1 that the wait below counts.
        assertFalse(AdValidator.isAdAssetsValid(app,
                ad("{\"ad_type\":1,\"splash\":{\"title\":\"t\"},\"interaction\":[{\"type\":1,\"value\":\"v\"}]}")));
        com.wy.sdk.SdkTestSupport.waitFor(() -> server.count("reason=4") == 1 && server.count("reason=2") == 1
                && server.count("reason=3") == 1 && server.count("reason=1") == 2);
        com.wy.sdk.SdkTestSupport.stop(server);
    }

    @Test
    public void targetPackagesNeedOneInstalled() throws Exception {
        AdDownloadInfo ad = ad(AD);
        // target_packages is "a.b, c.d", and installing only c.d is enough, so one installed name
        // from the list suffices.
        assertFalse(AdValidator.isTargetPackageInstalled(app, ad));
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(packageInfo("c.d"));
        assertTrue(AdValidator.isTargetPackageInstalled(app, ad));
    }

    /**
     * Builds a PackageInfo with the name, version code 1 and an ApplicationInfo for the same
     * package, as passed to installPackage here and in ClickAndDownloadTest.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.versionCode = 1;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    @Test
    public void sourcesAreFetchedSavedEncodedAndLoadedBack() throws Exception {
        // Only the server starts here, not the SDK; the test drives CacheStore directly.
        standin.AdServerStandIn server = new standin.AdServerStandIn().start();
        try {
            ConfigManager.getInstance(app).setValue(ConfigKeys.SOURCES_KEY, server.url("/sources"));
            CacheStore store = new CacheStore(app);
            // Nothing has been saved before the first fetch, so loadSources returns null.
            assertNull(store.loadSources());
            List<CacheStore.SourceGroupList> fetched = new java.util.concurrent.CopyOnWriteArrayList<>();
            // The fetch answers through a callback, so its result is collected in a list that the
            // wait below polls.
            store.fetchSources(fetched::add);
            com.wy.sdk.SdkTestSupport.waitFor(() -> !fetched.isEmpty());

            String text = FileUtils.read(new java.io.File(app.getFilesDir(), ".sources.config"));
            // The saved file lacks the plain text "csj", yet the loaded groups include a csj
            // group, so what is written is encoded and load decodes it.
            assertFalse(text.contains("csj"));
            CacheStore.SourceGroupList loaded = new CacheStore(app).loadSources();
            assertEquals(fetched.get(0).toString(), loaded.toString());
            // Group index 1 is the csj group with weight 50; its second pose has id csj-video.
            CacheStore.SourceGroup csj = loaded.getGroups().get(1);
            assertTrue(csj.isCsj());
            assertEquals(50, csj.getWeighted());
            assertEquals("csj-video", csj.getPoses().getItems().get(1).getId());
            assertTrue(csj.getPoses().getItems().get(1).isOrientationOne());
        } finally {
            server.stop();
        }
    }

    @Test
    public void appInfoStoreKeepsIdAndKeyAcrossAReload() {
        ApiFileNames.setApiName(".api42");
        AppInfoStore.getInstance(app).setAppId("42");
        AppInfoStore.getInstance(app).setSdkKey("k42");
        AppInfoStore reloaded = AppInfoStore.getInstance(app);
        assertEquals("42", reloaded.getAppId());
        assertEquals("k42", reloaded.getSdkKey());
        // Values are kept per api name: after switching to .api43, the app id reads back empty.
        ApiFileNames.setApiName(".api43");
        assertEquals("", AppInfoStore.getInstance(app).getAppId());
    }

    @Test
    public void filterDropsRepeatedAndExpiredAds() throws Exception {
        // old is 120 s ago, so ad 2 (valid_time 60) is expired because 120 > 60, and ad 3 (600) is
        // kept because 120 < 600.
        long old = System.currentTimeMillis() - 120 * 1000;
        List<JSONObject> ads = new ArrayList<>();
        ads.add(new JSONObject("{\"id\":1}"));
        ads.add(new JSONObject("{\"id\":1}"));
        ads.add(new JSONObject("{\"id\":2,\"valid_time\":60,\"new_create_time\":" + old + "}"));
        ads.add(new JSONObject("{\"id\":3,\"valid_time\":600,\"new_create_time\":" + old + "}"));
        // The repeated id 1 is dropped, which leaves ids 1 and 3 in input order.
        List<JSONObject> kept = AdFilter.getInstance(app).filter(ads);
        assertEquals(2, kept.size());
        assertEquals(1, kept.get(0).optLong("id"));
        assertEquals(3, kept.get(1).optLong("id"));
        assertNotNull(AdDownloadInfo.fromJson(kept.get(1)));
    }
}
