/*
 * Builds a full-size ThWebView with a close label over it and fetches the feed page on a
 * background thread. The constructor reads the address from ConfigManager and starts load. load
 * fetches the body off the main thread, then posts to the main looper to fill the web view and
 * call onLoaded. The close label and the back key go through the listener and the page history.
 * destroy flags the view so that a late fetch result is dropped, then detaches and destroys the
 * web view.
 */
package com.feeds.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.sdk.core.AdHttpClient;
import ad.sdk.core.ConfigKeys;
import ad.sdk.core.ConfigManager;

/**
 * The feed page, fetched from the address in the FEED_KEY setting and shown in a web view with a
 * close control.
 */
public class FeedView {

    /**
     * Both callbacks run on the main thread, and onLoaded receives the raw page text.
     */
    public interface FeedListener {
        void onLoaded(String content);

        void onClose();
    }

    private final FrameLayout layout;
    private final ThWebView webView;
    private FeedListener listener;
    /**
     * Read inside the runnable posted after the fetch; once it is true, a finished fetch changes
     * nothing.
     */
    private volatile boolean destroyed;

    public FeedView(Context context) {
        layout = new FrameLayout(context);
        webView = new ThWebView(context);
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the web view so that it draws on top, anchored at the top right.
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x80000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, and the layout is never removed here in
                // either case.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // Loading starts in the constructor, but a listener set right afterwards still gets
        // onLoaded, because it is read only when the result is posted.
        load(context, ConfigManager.getInstance(context).getValue(ConfigKeys.FEED_KEY));
    }

    private void load(final Context context, final String url) {
        // A null or empty address leaves the page blank, and onLoaded never fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final String content = AdHttpClient.fetchBody(context, url);
                // WebView may only be touched on the main thread, hence the post from the worker
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch (null) is dropped without any callback.
                        if (content == null || destroyed) {
                            return;
                        }
                        // Using the feed address as base URL lets relative links and resources in
                        // the content resolve against it.
                        webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
                        if (listener != null) {
                            listener.onLoaded(content);
                        }
                    }
                });
            }
        }.start();
    }

    public View getView() {
        return layout;
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    /**
     * The back key goes back in the page's history while it has one.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        destroyed = true;
        layout.removeView(webView);
        webView.destroy();
    }
}
