/*
 * A FrameLayout that watches each touch as it passes through and keeps the down and up positions
 * in an ActionCacheInfo. getActionCacheInfo adds the current size before returning that object.
 */
package com.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ad.sdk.core.ActionCacheInfo;

/**
 * Root of every ad layout. Records where the user last touched it, without consuming the touch.
 */
public class RootView extends FrameLayout {
    /**
     * Replaced on every ACTION_DOWN, so a caller that holds an older instance keeps that touch's
     * values. Coordinates are relative to this view and truncated to int.
     */
    private ActionCacheInfo actionCacheInfo = new ActionCacheInfo();

    public RootView(Context context) {
        super(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the children see the event, so a click handler reads the finished touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            actionCacheInfo = new ActionCacheInfo();
            actionCacheInfo.downX = (int) ev.getX();
            actionCacheInfo.downY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // MOVE and CANCEL events are not recorded, so after a cancelled gesture the up values
            // are whatever the new instance started with.
            actionCacheInfo.upX = (int) ev.getX();
            actionCacheInfo.upY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The last touch, or an empty one before any touch, with the view's current size.
     */
    public ActionCacheInfo getActionCacheInfo() {
        // Width and height are written at read time, so they reflect the layout at the query, not
        // at the touch.
        actionCacheInfo.width = getWidth();
        actionCacheInfo.height = getHeight();
        return actionCacheInfo;
    }
}
