package ad.sdk.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A dialog drawn as a window overlay: the overlay container holds the content and hands every
 * key event to its dialog.
 */
public class OverlayDialog implements View.OnTouchListener
{
    protected Context context;
    protected View contentView;
    protected KeyOverlay overlay;
    protected boolean showing;

    public OverlayDialog(Context context)
    {
        this.context = context;
        this.overlay = new KeyOverlay(context);
    }

    protected FrameLayout.LayoutParams createLayoutParams()
    {
        return null;
    }

    protected void buildContent()
    {
    }

    /**
     * A back key release closes the dialog through onBackPressed.
     */
    public void onKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            onBackPressed();
        }
    }

    public void onBackPressed()
    {
        dismiss();
    }

    /**
     * Touches go on to the content.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    public void dismiss()
    {
        showing = false;
    }

    public boolean isShowing()
    {
        return showing;
    }

    public interface HomeKeyListener
    {
        void onDismissed();
    }

    public static class KeyOverlay extends FrameLayout
    {
        private OverlayDialog handler;

        public KeyOverlay(Context context)
        {
            super(context);
        }

        public void setKeyEventHandler(OverlayDialog handler)
        {
            this.handler = handler;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event)
        {
            if (handler == null)
            {
                return super.dispatchKeyEvent(event);
            }
            handler.onKeyEvent(event);
            return true;
        }
    }
}
