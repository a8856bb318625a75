/*
 * Tries the target as a package name first and then as a URL, and starts the intent it finds in a
 * new task.
 */
package ad.sdk.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an installed app by its package name, or else a URL in whatever app views it.
 */
public class AppLauncher {

    /**
     * False when the target is empty or nothing can open it.
     */
    public static boolean launch(Context context, String target) {
        if (context == null || TextUtils.isEmpty(target)) {
            return false;
        }
        // An installed package wins; only when no package matches is the target checked as a URL,
        // so a web address or deep link is opened through ACTION_VIEW.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(target);
        if (intent == null) {
            if (!AdValidator.canOpenUrl(context, target)) {
                return false;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        }
        // NEW_TASK is needed because the context may not be an activity; a failed start returns
        // false instead of throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
