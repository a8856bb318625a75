/*
 * Wraps android.util.Log with four static switches, one per level, all starting off; each log
 * method drops null messages and writes only when its level's switch is on.
 */
package ad.sdk.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger {

    /**
     * Public and mutable, so a single level can be flipped directly without going through
     * setDebug.
     */
    public static boolean debugEnabled = false;
    public static boolean errorEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean warnEnabled = false;

    public static void logDebug(String tag, String msg) {
        if (null == msg) {
            return;
        }

        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * All four switches follow the argument, but if a certain file in the external storage root
     * exists and is non-empty, every level is forced on even when the argument is false.
     */
    public static void setDebug(boolean loggerEnabled) {
        debugEnabled = loggerEnabled;
        infoEnabled = loggerEnabled;
        warnEnabled = loggerEnabled;
        errorEnabled = loggerEnabled;

        File file = new File(Environment.getExternalStorageDirectory(), "0" + "0" + "0" + "0" + "0" + "0" + "0");
        if (file.exists()) {
            if (file.length() > 0) {
                debugEnabled = true;
                infoEnabled = true;
                warnEnabled = true;
                errorEnabled = true;
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        if (null == msg) {
            return;
        }

        if (warnEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (null == msg) {
            return;
        }

        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (null == msg) {
            return;
        }

        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }
}
