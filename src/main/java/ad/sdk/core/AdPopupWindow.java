/*
 * Shows the overlay as a window added directly to the WindowManager. The constructor stores the
 * window manager and host activity, then buildContent derives the window parameters. show attaches
 * the overlay with its touch and key handlers, and dismiss detaches it and finishes the host
 * activity.
 */
package ad.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AdPopupWindow extends OverlayDialog
{
    // Surface manager.
    public WindowManager windowManager;
    // Window layout parameters.
    public WindowManager.LayoutParams layoutParams;
    
    protected Activity activity;
    
    public AdPopupWindow(Context context, Activity activity)
    {
        super(context);
        // windowManager and activity are assigned before buildContent runs, because buildContent
        // reads activity to choose the window type.
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.activity = activity;
        buildContent();
    }
    
    public void setContent(View content)
    {
        contentView = content;
        this.overlay.addView(this.contentView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    }
    
    @Override
    protected FrameLayout.LayoutParams createLayoutParams()
    {
        return null;
    }
    
    @Override
    protected void buildContent()
    {
        // The window's width and height come from createLayoutParams, which subclasses can
        // override.
        FrameLayout.LayoutParams params = createLayoutParams();
        int desiredWidth = params.width;
        int desiredHeight = params.height;
        
        // Setup layout parameters.
        int type = 0;
        // With a host activity the window is an application window. Without one it uses TYPE_TOAST
        // from KitKat on and TYPE_PHONE on earlier releases.
        if (activity != null)
        {
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            else
            {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        // The flags are 0 and the pixel format is translucent, so the transparent overlay
        // background lets what lies beneath show through.
        this.layoutParams =
            new WindowManager.LayoutParams(desiredWidth, desiredHeight,
                type, 0, PixelFormat.TRANSLUCENT);
        // Layout could be aligned to left, top, right, bottom, center_horizontal, center_vertical, center.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Transparent container background.
        this.overlay.setBackgroundColor(Color.TRANSPARENT);
        
    }
    
    @Override
    public void dismiss()
    {
        if (this.windowManager != null && this.overlay != null)
        {
            try
            {
                // removeView throws when the overlay is not attached, for example when show never
                // ran. The exception is ignored so that dismissal still completes.
                this.windowManager.removeView(this.overlay);
            }
            catch (Exception ex)
            {
            }
        }
        super.dismiss();
        // The host activity is finished unless it is already finishing, so closing the popup also
        // closes it.
        if (this.activity != null && !this.activity.isFinishing())
        {
            this.activity.finish();
        }
    }
    
    public void show()
    {
        // A second show while the popup is showing returns early, so the overlay is never added
        // twice.
        if (this.isShowing())
        {
            return;
        }
        // Attach touch listener to container.
        super.overlay.setOnTouchListener(this);
        super.overlay.setKeyEventHandler(this);
        this.windowManager.addView(this.overlay, this.layoutParams);
        showing = true;
    }
}
