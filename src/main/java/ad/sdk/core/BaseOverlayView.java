package ad.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

/**
 * A full-screen overlay that may close on back and tells its home-key listener when dismissed.
 */
public class BaseOverlayView extends AdPopupWindow
{
    private boolean cancelOnBack;
    private OverlayDialog.HomeKeyListener homeKeyListener;

    public BaseOverlayView(Context context, Activity activity)
    {
        super(context, activity);
    }

    /**
     * Read from context alone: AdPopupWindow's constructor asks for the layout before this
     * class's fields are set.
     */
    public int getScreenWidth()
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight()
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public void setCancelOnBack(boolean cancel)
    {
        cancelOnBack = cancel;
    }

    public void setHomeKeyListener(OverlayDialog.HomeKeyListener listener)
    {
        homeKeyListener = listener;
    }

    /**
     * A back release closes the overlay here when cancelOnBack is set, so subclasses that empty
     * onBackPressed still close on back; other keys go to the base handling.
     */
    @Override
    public void onKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (cancelOnBack)
            {
                dismiss();
            }
            return;
        }
        super.onKeyEvent(event);
    }

    @Override
    public void onBackPressed()
    {
        if (cancelOnBack)
        {
            dismiss();
        }
    }

    public void onDismissed()
    {
    }

    /**
     * onDismissed runs once per shown overlay, on this view and on its listener when that is
     * another object.
     */
    @Override
    public void dismiss()
    {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (!wasShowing)
        {
            return;
        }
        onDismissed();
        if (homeKeyListener != null && homeKeyListener != this)
        {
            homeKeyListener.onDismissed();
        }
    }
}
