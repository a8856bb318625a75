/*
 * Shows a full-screen overlay holding a feed view tied to one ad record, reporting the ad as shown
 * on its first load and as closed once dismissal completes. The constructor sets itself as its own
 * home-key listener, builds the feed view, then registers a receiver on the application context
 * for system-dialog-close broadcasts. A home-key or recent-apps reason in that broadcast dismisses
 * the overlay. Dismissal unregisters the receiver, and onDismissed destroys the feed view and
 * sends the close report.
 */
package ad.sdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.feeds.view.FeedView;

/**
 * Overlay view hosting a feed view; it is dismissed when the home or recent-apps key closes the system dialogs.
 */
public class HomeKeyView extends BaseOverlayView implements OverlayDialog.HomeKeyListener {
    
    private FeedView feedView = null;
    private BroadcastReceiver closeReceiver = null;
    private AdDownloadInfo adData;
    /**
     * Makes sure a show report goes out at most once per overlay, even if the feed signals loaded
     * several times.
     */
    private boolean reported = false;
    
    public HomeKeyView(Context ctx, Activity act, AdDownloadInfo ad) {
        super(ctx, act);
        adData = ad;
        
        setHomeKeyListener(this);
        setupFeedView();
        
        Context appCtx = context.getApplicationContext();
        // With no application context no receiver is registered and closeReceiver stays null, so
        // dismiss skips unregistering.
        if (appCtx != null) {
            closeReceiver = createCloseReceiver();
            appCtx.registerReceiver(closeReceiver, 
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
    
    private void setupFeedView() {
        feedView = new FeedView(context);
        setCancelOnBack(true);
        setContent(feedView.getView());
        
        feedView.setListener(new FeedView.FeedListener() {
            @Override
            public void onLoaded(String content) {
                if (!reported) {
                    AdController.getInstance(context).reportShow(adData);
                    reported = true;
                }
            }
            
            @Override
            public void onClose() {
                // Closing from inside the feed also finishes the hosting activity, unlike a
                // home-key dismissal.
                dismiss();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
    
    private BroadcastReceiver createCloseReceiver() {
        return new BroadcastReceiver() {
            String SYSTEM_REASON = "reason";
            String SYSTEM_HOME_KEY = "homekey";
            String SYSTEM_RECENT_APPS = "recentapps";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY) || 
                        TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                        dismiss();
                    }
                }
            }
        };
    }
    
    @Override
    public void onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // A back-key release goes to the feed view first, and the base overlay handles it only
            // if the feed does not consume it.
            if (feedView.handleKeyEvent(event.getKeyCode(), event)) {
                return;
            }
        }
        super.onKeyEvent(event);
    }
    
    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(getScreenWidth(), getScreenHeight());
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        
        // Clearing the field after the first unregister makes repeated dismiss calls skip it; a
        // failed unregister is ignored and still clears the field.
        if (closeReceiver != null) {
            if (context != null) {
                try {
                    context.getApplicationContext().unregisterReceiver(closeReceiver);
                } catch (Exception e) {
                }
                closeReceiver = null;
            }
        }
    }
    
    public FeedView getFeedView() {
        return feedView;
    }
    
    @Override
    public void onDismissed() {
        if (feedView != null) {
            feedView.destroy();
        }
        // The close report is sent whether or not a show report was ever sent.
        AdController.getInstance(context).reportClose(adData);
    }
}
