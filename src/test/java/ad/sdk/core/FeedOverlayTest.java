/*
 * Shows a HomeKeyView overlay for one fetched ad over a Robolectric activity and checks three ways
 * to close it: the "homekey" reason of ACTION_CLOSE_SYSTEM_DIALOGS, the back key and the feed's
 * close control. setUp starts the server and the SDK, fetches the ad and shows the view. overlays
 * counts the windows the shadow window manager holds, and the server's track counts confirm what
 * the overlay reported.
 */
package ad.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wy.sdk.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedOverlayTest {

    private AdServerStandIn server;
    private Activity activity;
    private HomeKeyView view;
    /**
     * Tracks are matched on the server by this ad id.
     */
    private long adId;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDownloadInfo ad = AdDownloadInfo.fromJson(AdApiClient.parseResponse(AdApiClient.getInstance(activity)
                .requestAd(server.url("/ad"), "", "123", 101, "key", 2, 320, 180, 1)).get(0));
        adId = ad.optLong("id");
        view = new HomeKeyView(activity, activity, ad);
        view.show();
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop(server);
    }

    private int overlays() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    /**
     * The reason extra decides the outcome: "homekey" closes the overlay, while another reason
     * leaves it shown.
     */
    private void closeSystemDialogs(String reason) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    @Test
    public void theFeedLoadsReportsOneShowAndTheHomeKeyClosesIt() throws Exception {
        // Counted while shown, so closing must remove exactly one window.
        int shown = overlays();
        assertTrue(view.isShowing());
        SdkTestSupport.waitFor(() -> server.count("ad=" + adId + "&code=1&") == 1);

        closeSystemDialogs("homekey");
        SdkTestSupport.waitFor(() -> !view.isShowing());
        assertEquals(shown - 1, overlays());
        assertTrue(activity.isFinishing());
        SdkTestSupport.waitFor(() -> server.count("ad=" + adId + "&code=3&") == 1);
        // The code=1 track still counts once after closing, so closing sends no second one.
        assertEquals(1, server.count("ad=" + adId + "&code=1&"));
    }

    @Test
    public void anotherReasonLeavesItShownAndTheBackKeyClosesIt() throws Exception {
        closeSystemDialogs("assist");
        // The always-true condition only drains the main looper once, so the broadcast is
        // delivered before the check.
        SdkTestSupport.waitFor(() -> true);
        assertTrue(view.isShowing());
        view.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(view.isShowing());
    }

    @Test
    public void theFeedsCloseControlClosesItAndTheActivity() {
        ((ViewGroup) view.getFeedView().getView()).getChildAt(1).performClick();
        assertFalse(view.isShowing());
        assertTrue(activity.isFinishing());
    }
}
