/*
 * Reads and writes text files by name through FileUtils, with every name taken relative to the
 * app's getFilesDir directory.
 */
package ad.sdk.core;

import android.content.Context;

import java.io.File;

/**
 * Named text files in the app's private files directory.
 */
public class AdFileStore {

    public static String read(Context context, String name) {
        return FileUtils.read(new File(context.getFilesDir(), name));
    }

    public static void write(Context context, String content, String name) {
        FileUtils.write(new File(context.getFilesDir(), name), content);
    }
}
