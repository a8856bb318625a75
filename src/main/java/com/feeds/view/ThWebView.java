/*
 * A WebView that records where each touch goes down and, on release, hands both points to the
 * TouchClickListener.
 */
package com.feeds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that reports each tap (down and up position) to a TouchClickListener.
 */
public class ThWebView extends WebView {
    private TouchClickListener touchClickListener;
    private float downX;
    private float downY;

    public ThWebView(Context context) {
        super(context);
    }

    public ThWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchClickListener(TouchClickListener listener) {
        touchClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any release counts, including the end of a scroll or drag, because no distance check is
        // made.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && touchClickListener != null) {
            touchClickListener.onTouchClick(downX, downY, event.getX(), event.getY());
        }
        // Every event still reaches WebView's own handling, so scrolling and links keep working
        // whatever the listener does.
        return super.onTouchEvent(event);
    }

    public interface TouchClickListener {
        void onTouchClick(float downX, float downY, float upX, float upY);
    }
}
