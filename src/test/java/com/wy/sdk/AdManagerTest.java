/*
 * Loads ads through AdManager with each of its seven callback interfaces and checks three things:
 * the count and type of what comes back, the error code for an unknown position, and that the
 * weight from saved sources survives release and init. Answer implements all seven callbacks and
 * records either the list or the error code. load picks the loadAd overload by casting Answer to
 * the requested interface, then waits until Answer is done. setUp starts the server and the SDK
 * and builds the activity that every load receives.
 */
package com.wy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;
import com.wy.sdk.ad.model.AdController;
import com.wy.sdk.ad.model.AdDelegate;
import com.wy.sdk.ad.model.AdLoader;
import com.wy.sdk.ad.model.AdPresenter;
import com.wy.sdk.ad.model.AdShower;
import com.wy.sdk.ad.model.AdSource;
import com.wy.sdk.ad.model.SplashAd;
import com.wy.sdk.model.item.AdItemBinder;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private AdServerStandIn server;
    private Activity activity;

    /**
     * Takes the answer of any of the seven loads.
     */
    public static class Answer implements PrimaryListCallback, SecondaryListCallback, TertiaryListCallback,
            QuaternaryListCallback, QuinaryListCallback, NativeAdCallback, SenaryListCallback {
        /**
         * Volatile so a value set by a callback is seen by the test thread polling done().
         */
        public volatile List<?> items;
        public volatile Integer code;

        /**
         * Either outcome ends the wait: a list or an error code.
         */
        public boolean done() {
            return items != null || code != null;
        }

        @Override public void onPrimaryLoad(List<AdLoader> ads) { items = ads; }
        @Override public void onSecondaryLoad(List<AdShower> ads) { items = ads; }
        @Override public void onTertiaryLoad(List<AdController> ads) { items = ads; }
        @Override public void onQuaternaryLoad(List<AdPresenter> ads) { items = ads; }
        @Override public void onQuinaryLoad(List<AdDelegate> ads) { items = ads; }
        @Override public void onNativeAdLoad(List<AdSource> ads) { items = ads; }
        @Override public void onSenaryLoad(List<SplashAd> ads) { items = ads; }
        @Override public void onError(int errorCode, String errorMsg) { code = errorCode; }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop(server);
    }

    private static AdRequest request(String posId, int adType) {
        // A count of 2 asks for the two items that assertTwo expects.
        return new AdRequest().setPosId(posId).setAdType(adType).setCount(2);
    }

    private static Answer await(Answer answer) throws Exception {
        SdkTestSupport.waitFor(answer::done);
        return answer;
    }

    /**
     * callbackType is compared by identity, so exactly one branch runs. The cast selects the
     * overload, since Answer fits all seven loadAd parameter types.
     */
    private Answer load(AdRequest request, Class<?> callbackType) throws Exception {
        Answer a = new Answer();
        AdManager m = AdManager.getInstance();
        if (callbackType == PrimaryListCallback.class) m.loadAd(activity, request, (PrimaryListCallback) a);
        if (callbackType == SecondaryListCallback.class) m.loadAd(activity, request, (SecondaryListCallback) a);
        if (callbackType == TertiaryListCallback.class) m.loadAd(activity, request, (TertiaryListCallback) a);
        if (callbackType == QuaternaryListCallback.class) m.loadAd(activity, request, (QuaternaryListCallback) a);
        if (callbackType == QuinaryListCallback.class) m.loadAd(activity, request, (QuinaryListCallback) a);
        if (callbackType == NativeAdCallback.class) m.loadAd(activity, request, (NativeAdCallback) a);
        if (callbackType == SenaryListCallback.class) m.loadAd(activity, request, (SenaryListCallback) a);
        return await(a);
    }

    /**
     * Each load must return exactly two items, and every one must be an instance of the type its
     * callback promises.
     */
    private void assertTwo(Answer answer, Class<?> itemType) {
        assertEquals("error " + answer.code, 2, answer.items.size());
        for (Object item : answer.items) {
            assertTrue(item.getClass() + " is not " + itemType, itemType.isInstance(item));
        }
    }

    @Test
    public void eachOfTheSevenTypesLoadsTwoItemsOfItsInterface() throws Exception {
        // Each line pairs a position id and an ad type with one callback interface and its item
        // type.
        assertTwo(load(request("101", 2), PrimaryListCallback.class), AdLoader.class);
        assertTwo(load(request("108", 8), SecondaryListCallback.class), AdShower.class);
        assertTwo(load(request("109", 9), TertiaryListCallback.class), AdController.class);
        assertTwo(load(request("104", 3), QuaternaryListCallback.class), AdPresenter.class);
        assertTwo(load(request("105", 9), QuinaryListCallback.class), AdDelegate.class);
        assertTwo(load(request("106", 4), NativeAdCallback.class), AdSource.class);
        assertTwo(load(request("107", 1), SenaryListCallback.class), SplashAd.class);
    }

    @Test
    public void anUnknownPositionGivesNoAds() throws Exception {
        // Position 9000 is unknown, so the load ends in onError with AdConfig.FIRST_CODE.
        assertEquals(AdConfig.FIRST_CODE, (int) load(request("9000", 2), PrimaryListCallback.class).code);
    }

    @Test
    public void savedSourcesSetTheDefaultLoaderWeightAgainAfterReleaseAndInit() throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".sources.config");
        // Init saves the fetched sources to .sources.config; the test waits for the file, then
        // sleeps and drains the looper so work after the save can finish before loading.
        SdkTestSupport.waitFor(saved::exists);
        Thread.sleep(300);
        SdkTestSupport.waitFor(() -> true);
        assertEquals(70, ((AdItemBinder) load(request("101", 2), PrimaryListCallback.class).items.get(0)).getWeight());

        AdManager.getInstance().release();
        // With sources switched off on the server before the new init, the weight 70 seen
        // afterwards must come from the saved file.
        server.sourcesAvailable = false;
        AdManager.init(RuntimeEnvironment.getApplication(), "123", "key-123");
        SdkTestSupport.waitFor(() -> true);
        Answer again = load(request("101", 2), PrimaryListCallback.class);
        assertEquals(70, ((AdItemBinder) again.items.get(0)).getWeight());
    }
}
