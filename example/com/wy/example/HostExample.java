/*
 * Runs a host activity under Robolectric that points the SDK's ad and sources addresses at a local
 * server from AdServerStandIn, starts the SDK, and requests a splash ad and a two-ad banner at the
 * same time. Each callback, whether success or error, adds to answers. Successes hop to the UI
 * thread to attach the first ad's view and print its title. The test method drives the main looper
 * until both requests have answered and the server has counted two hits containing "code=1&", then
 * releases the SDK and stops the server.
 */
package com.wy.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.sdk.core.ConfigKeys;
import ad.sdk.core.ConfigManager;

import com.wy.sdk.AdManager;
import com.wy.sdk.AdRequest;
import com.wy.sdk.R;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.model.AdLoader;
import com.wy.sdk.ad.model.SplashAd;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServerStandIn;

/**
 * Example: a host app's part, run under Robolectric against the stand-in ad server. The activity
 * starts the SDK, loads a splash ad into its content view and a banner below it, and prints what
 * came back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Static because Robolectric creates the activity itself, so the test can pass the server base
     * only through a field set before buildActivity.
     */
    static String adServer;
    /**
     * Written by callback threads and read by the test's wait loop; volatile so the loop sees each
     * update.
     */
    static volatile int answers;

    public static class ExampleActivity extends Activity {
        private LinearLayout content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            setContentView(content);

            // Both addresses are set before AdManager.init so they are in place when the SDK
            // starts; with a base B they become B/ad and B/sources.
            ConfigManager.getInstance(this).setValue(ConfigKeys.AD_CONFIG_KEY, adServer + "/ad");
            ConfigManager.getInstance(this).setValue(ConfigKeys.SOURCES_KEY, adServer + "/sources");
            AdManager.init(getApplicationContext(), "1001", "example-key");

            AdRequest splash = new AdRequest().setPosId("201").setAdType(1).setCountdown(3);
            AdManager.getInstance().loadAd(this, splash, new SenaryListCallback() {
                @Override
                public void onSenaryLoad(List<SplashAd> ads) {
                    // Callbacks may arrive off the main thread, so view work is posted to it;
                    // under Robolectric the post runs only when the test idles the main looper.
                    runOnUiThread(() -> {
                        FrameLayout box = new FrameLayout(ExampleActivity.this);
                        content.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
                        // Only the first splash is shown; a successful load is taken to bring a
                        // non-empty list.
                        ads.get(0).showIn(box);
                        print("splash", ads.size(), box);
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    System.out.println("splash error " + errorCode + " " + errorMsg);
                    answers++;
                }
            });

            AdRequest banner = new AdRequest().setPosId("101").setAdType(2).setCount(2).setWidth(640).setHeight(100);
            AdManager.getInstance().loadAd(this, banner, new PrimaryListCallback() {
                @Override
                public void onPrimaryLoad(List<AdLoader> ads) {
                    runOnUiThread(() -> {
                        View view = ads.get(0).getView();
                        content.addView(view);
                        print("banner", ads.size(), view);
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    System.out.println("banner error " + errorCode + " " + errorMsg);
                    answers++;
                }
            });
        }

        /**
         * Expects the layout's title view inside the ad view, and counts as an answer just as the
         * error paths do.
         */
        private static void print(String what, int count, View view) {
            TextView title = view.findViewById(R.id.wy_title_tv);
            System.out.println(what + ": " + count + " ad(s), first titled \"" + title.getText() + "\"");
            answers++;
        }
    }

    @Test
    public void run() throws Exception {
        AdServerStandIn server = new AdServerStandIn().start();
        adServer = server.url("");
        Robolectric.buildActivity(ExampleActivity.class).setup();
        long end = System.currentTimeMillis() + 15000;
        // Loops until both requests have answered and two show hits reached the server, or 15
        // seconds pass; idle runs the posted UI tasks, and the sleep gives the SDK's background
        // threads time to work.
        while ((answers < 2 || server.count("code=1&") < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("show hits at the ad server: " + server.count("code=1&"));
        AdManager.getInstance().release();
        server.stop();
    }
}
