/*
 * install opens the system installer on an APK through a FileProvider content URI with read access
 * granted. startInstall does not launch anything itself; it only tracks an install. It registers a
 * receiver for ACTION_PACKAGE_ADDED, marks the ad as installing in AdDownloadManager, and reports
 * download complete and install start. When the ad's package is added, the receiver clears the
 * flag and reports the install as finished.
 */
package com.feeds.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import ad.sdk.core.AdDownloadInfo;
import ad.sdk.core.AdDownloadManager;
import ad.sdk.core.DownloadStatusListener;

import java.io.File;

/**
 * Installs a downloaded app through the FileProvider that res/xml/wfile_paths declares, and tells
 * the listener when the install starts and when the app's package is added.
 */
public class InstallHelper {

    public static void install(Context context, AdDownloadInfo ad, String filePath) {
        // The authority is the app package plus ".wfileprovider". It must match the declared
        // provider, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".wfileprovider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void startInstall(final Context context, final AdDownloadInfo ad, String filePath,
                                    final DownloadStatusListener listener) {
        final String url = ad.getDownloadUrl();
        final String packageName = ad.getPackageName();
        // The receiver is tied to the application context, so it outlives the caller's activity.
        final Context appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The broadcast data is "package:<name>"; other packages are ignored, and the
                // receiver stays registered for the next one.
                if (intent.getData() == null || !intent.getData().getSchemeSpecificPart().equals(packageName)) {
                    return;
                }
                // Unregistering first means a later broadcast for the same package cannot report a
                // second finish.
                appContext.unregisterReceiver(this);
                AdDownloadManager.getInstance(appContext).setInstalling(ad, false);
                listener.onInstallFinish(url, packageName, null);
            }
        }, filter);
        // The receiver is registered before these calls, so a package added right away is still
        // caught.
        AdDownloadManager.getInstance(appContext).setInstalling(ad, true);
        listener.onDownloadComplete(url, packageName, 0, filePath, null);
        listener.onInstallStart(url, packageName, null);
    }
}
