/*
 * Exercises AdApiClient requests and the TrackSender paths against the local server. The cases are
 * a good fetch with its show track, three kinds of failed response, tracks kept on disk while
 * offline and sent once back online, and a stored track dropped once expired. setUp starts the
 * server and the SDK for each test, and setOnline sets or clears the active network on the shadow
 * ConnectivityManager.
 */
package ad.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.wy.sdk.SdkTestSupport;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndTrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServerAndSdk();
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop(server);
    }

    /**
     * Only the URL and the position id vary between tests; every other request argument is fixed.
     */
    private AdResponse request(String url, int posId) {
        return AdApiClient.getInstance(app).requestAd(url, "", "123", posId, "key", 2, 320, 50, 2);
    }

    @Test
    public void twoRequestedAdsComeBackAndTheirShowTrackReachesTheServer() throws Exception {
        List<JSONObject> ads = AdApiClient.parseResponse(request(server.url("/ad"), 101));
        assertEquals(2, ads.size());
        AdDownloadInfo ad = AdDownloadInfo.fromJson(ads.get(0));
        assertEquals(50, ad.getBanner().optInt("height"));

        // reportShow must produce exactly one GET /track request with code=1 for this ad.
        AdController.getInstance(app).reportShow(ad);
        SdkTestSupport.waitFor(() -> server.count("GET /track?ad=" + ad.optLong("id") + "&code=1&") == 1);
    }

    @Test
    public void failedRequestsAreErrorsWithNoAds() {
        // For position 500 the server answers HTTP 500, which surfaces as the message "http 500".
        AdResponse serverError = request(server.url("/ad"), 500);
        assertTrue(serverError.hasError());
        assertEquals("http 500", serverError.getMessage());
        // /feed does not return an ad response, so the message starts with "bad response".
        AdResponse badJson = request(server.url("/feed"), 101);
        assertTrue(badJson.getMessage().startsWith("bad response"));
        // Nothing listens on port 1 of localhost, so the request errors and parseResponse gives
        // null rather than a list.
        AdResponse unreachable = request("http://127.0.0.1:1/ad", 101);
        assertTrue(unreachable.hasError());
        assertNull(AdApiClient.parseResponse(unreachable));
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; online installs a connected Wi-Fi NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void offlineTracksAreKeptEncodedAndSentOnceOnline() throws Exception {
        AdDownloadInfo ad = AdDownloadInfo.fromJson(AdApiClient.parseResponse(request(server.url("/ad"), 101)).get(0));
        String show = "ad=" + ad.optLong("id") + "&code=1&";
        setOnline(false);
        AdController.getInstance(app).reportShow(ad);
        // Tracks that can't be sent are kept one per file in this directory under the app's files
        // dir.
        File dir = new File(app.getFilesDir(), TrackSender.cacheDirName);
        // Waits until the single file also has content, not only until it exists.
        SdkTestSupport.waitFor(() -> dir.list() != null && dir.list().length == 1
                && new File(dir, dir.list()[0]).length() > 0);
        String saved = FileUtils.read(new File(dir, dir.list()[0]));
        // The stored text is not raw JSON but Base64Codec-encoded; decoded, it holds the show URL,
        // and the server has received nothing yet.
        assertFalse(saved.startsWith("{"));
        assertTrue(Base64Codec.decode(saved).contains(show));
        assertEquals(0, server.count(show));

        setOnline(true);
        // Back online, the track must be sent exactly once and its file removed.
        SdkTestSupport.waitFor(() -> server.count(show) == 1 && dir.list().length == 0);
    }

    @Test
    public void anExpiredSavedTrackIsDroppedUnsent() throws Exception {
        TrackSender sender = new TrackSender(app);
        TrackingEvent old = new TrackingEvent();
        old.setTrackUrl(server.url("/track?ad=2&code=3"));
        old.setHttpMethod(1);
        // Created 3600 s ago against a valid time of 60, so the sender deletes the saved file
        // without sending it and the server count stays 0.
        old.setCreateTime(System.currentTimeMillis() - 3600 * 1000);
        old.setValidTime(60);
        sender.saveTrack(old, "old");
        File file = new File(new File(app.getFilesDir(), TrackSender.cacheDirName), "old");
        assertTrue(file.exists());
        SdkTestSupport.waitFor(() -> !file.exists());
        assertEquals(0, server.count("ad=2&code=3"));
    }
}
