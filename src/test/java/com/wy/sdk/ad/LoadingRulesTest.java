package com.wy.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.wy.sdk.AdConfig;
import com.wy.sdk.AdManager;
import com.wy.sdk.AdManagerTest;
import com.wy.sdk.AdRequest;
import com.wy.sdk.SdkTestSupport;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;
import com.wy.sdk.ad.model.Weighted;
import com.wy.sdk.ad.model.WeightedPicker;
import com.wy.sdk.loader.sub.CsjLoader;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoadingRulesTest {

    private AdServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Cleared before startServerAndSdk because the CsjLoader constructor sets last on every
        // creation. Without this, a loader left over from an earlier test could satisfy the wait
        // in the sources test before this run builds its own.
        CsjLoader.last = null;
        server = SdkTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop(server);
    }

    /**
     * Sends a type 2 request for posId through a new AdLoader and blocks until the answer is done.
     * The cast to PrimaryListCallback selects that loadAds overload. Callers read code from the
     * returned answer.
     */
    private AdManagerTest.Answer loadAds(String posId) throws Exception {
        AdManagerTest.Answer answer = new AdManagerTest.Answer();
        new AdLoader().loadAds(activity, new AdRequest().setPosId(posId).setAdType(2), (PrimaryListCallback) answer);
        SdkTestSupport.waitFor(answer::done);
        return answer;
    }

    @Test
    public void theWyLoaderGivesEachErrorItsCode() throws Exception {
        assertEquals(AdConfig.THIRD_CODE, (int) loadAds("abc").code);
        assertEquals(AdConfig.SECOND_CODE, (int) loadAds("500").code);
        assertEquals(AdConfig.FIRST_CODE, (int) loadAds("9000").code);
        // deep links that nothing can open: every ad is invalid and reported
        assertEquals(AdConfig.FIRST_CODE, (int) loadAds("103").code);
        // count scans every recorded track and report hit for the fragment. The wait ends only
        // once exactly one hit contains event=invalid.
        SdkTestSupport.waitFor(() -> server.count("event=invalid") == 1);
    }

    @Test
    public void sourcesCreatePlatformLoadersAndWriteTheirIdsIntoRequests() throws Exception {
        SdkTestSupport.waitFor(() -> CsjLoader.last != null);
        assertEquals(50, CsjLoader.last.getWeight());
        assertEquals(Arrays.asList("csj-app", "CSJ App", "false"), Arrays.asList(CsjLoader.last.args));

        AdRequest banner = new AdRequest().setPosId("101").setAdType(2);
        AdManagerTest.Answer answer = new AdManagerTest.Answer();
        AdManager.getInstance().loadAd(activity, banner, (PrimaryListCallback) answer);
        SdkTestSupport.waitFor(answer::done);
        assertEquals("csj-banner", banner.getCsjId());

        // Both requests use type 9, which matches the csj-video pose, and differ only in load
        // mode. The assertions below require the csj id to be filled in for LOAD_MODE_ONE and left
        // null for LOAD_MODE_TWO.
        AdRequest videoOne = new AdRequest().setPosId("109").setAdType(9).setLoadMode(AdConfig.LOAD_MODE_ONE);
        AdRequest videoTwo = new AdRequest().setPosId("109").setAdType(9).setLoadMode(AdConfig.LOAD_MODE_TWO);
        for (AdRequest video : Arrays.asList(videoOne, videoTwo)) {
            AdManagerTest.Answer a = new AdManagerTest.Answer();
            // Casting to TertiaryListCallback selects the loadAd overload for this callback type.
            AdManager.getInstance().loadAd(activity, video, (TertiaryListCallback) a);
            SdkTestSupport.waitFor(a::done);
        }
        assertEquals("csj-video", videoOne.getCsjId());
        assertNull(videoTwo.getCsjId());
    }

    @Test
    public void aWeightlessItemIsSortedLastAndNeverPicked() {
        // Lambdas work here because each Weighted is built from a single method returning its
        // weight. A weight of 0 and Integer.MAX_VALUE are the two extremes.
        Weighted none = () -> 0;
        Weighted heavy = () -> Integer.MAX_VALUE;
        List<Weighted> sorted = WeightedPicker.sortByWeight(Arrays.asList(none, heavy));
        assertSame(heavy, sorted.get(0));
        // When a weightless item stands alone, pickWeighted still returns it rather than null.
        assertSame(none, WeightedPicker.pickWeighted(Arrays.asList(none)));
        // a weightless item after a weighted one is never picked
        assertSame(heavy, WeightedPicker.pickWeighted(Arrays.asList(heavy, none)));
    }
}
