/*
 * Checks whether a downloaded ad can be shown or acted on, using the device's package manager.
 * isAdAssetsValid runs a fixed order of checks and reports each failure to AdController with a
 * reason code, then logs and returns false. isInteractionAvailable and isTargetPackageInstalled
 * decide from installed packages and resolvable URLs, and are built on isPackageInstalled and
 * canOpenUrl. All methods are static and keep no state.
 */
package ad.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class AdValidator {

    /**
     * A null ad returns false without any report. Otherwise the checks run in this order: at least
     * one creative object present (code "4"), then a first-interaction object (code "2") with a
     * non-empty value (code "3"). After that, only the branch for the ad's kind runs: banner text,
     * banner image, interstitial or splash, each failing with code "1".
     */
    public static boolean isAdAssetsValid(Context cx, AdDownloadInfo ad) {

        if (null == ad) {
            return false;
        }

        // Each failing branch sets this, and each passing branch returns early, so reaching the
        // log below always means a check failed.
        String reason;
        if (null == ad.getSplash() && null == ad.getBanner()
                && null == ad.getBannerText()
                && null == ad.getInterstitial()
                && null == ad.getNative()
                && null == ad.getTemplateContent()) {

            AdController.getInstance(cx).reportInvalidAd(ad, "4");

            reason = "isRightAssets NO ad object";

        } else {

            FirstInteractionInfo firstInteractionInfo = ad.getFirstInteractionInfo();

            if (null == firstInteractionInfo) {

                AdController.getInstance(cx).reportInvalidAd(ad, "2");

                reason = "isRightAssets NO FirstInteractionInfo object";

            } else if (TextUtils.isEmpty(firstInteractionInfo.getValue())) {

                AdController.getInstance(cx).reportInvalidAd(ad, "3");

                reason = "isRightAssets NO FirstInteractionInfo value";

            } else if (ad.isBannerText()) {

                // The kind flag and the matching object are checked separately, because an ad can
                // be flagged as banner text without carrying a text object.
                if (null != ad.getBannerText()) {
                    return true;
                }

                AdController.getInstance(cx).reportInvalidAd(ad, "1");

                reason = "isRightAssets NO banner text object ";

            } else if (ad.isBannerImage()) {

                AdAssets assets = ad.getBanner();

                if (null == assets) {

                    AdController.getInstance(cx).reportInvalidAd(ad, "1");

                    reason = "isRightAssets NO banner img object ";

                } else {

                    // A banner image needs its asset URL; a preview alone is not enough here,
                    // unlike interstitial and splash.
                    if (!TextUtils.isEmpty(assets.getAssetsUrl())) {
                        return true;
                    }

                    AdController.getInstance(cx).reportInvalidAd(ad, "1");

                    reason = "isRightAssets NO banner img value ";

                }

            } else if (ad.isInterstitial()) {

                AdAssets assets = ad.getInterstitial();

                if (null == assets) {

                    AdController.getInstance(cx).reportInvalidAd(ad, "1");

                    reason = "isRightAssets NO Interstitial object ";

                } else {

                    // Either a non-empty asset URL or a non-empty preview is enough.
                    if (!TextUtils.isEmpty(assets.getAssetsUrl()) || !TextUtils
                            .isEmpty(assets.getPreview())) {
                        return true;
                    }

                    AdController.getInstance(cx).reportInvalidAd(ad, "1");

                    reason = "isRightAssets NO Interstitial preview or assets ";
                }

            } else if (ad.isSplash()) {

                AdAssets assets = ad.getSplash();

                if (null == assets) {

                    AdController.getInstance(cx).reportInvalidAd(ad, "1");

                    reason = "isRightAssets NO Splash object";

                } else {

                    if (!TextUtils.isEmpty(assets.getAssetsUrl()) || !TextUtils
                            .isEmpty(assets.getPreview())) {
                        return true;
                    }

                    AdController.getInstance(cx).reportInvalidAd(ad, "1");

                    reason = "isRightAssets NO Splash preview or assets ";

                }

            } else {
                // Any other kind passes with no asset check once the interaction checks pass.
                return true;
            }
        }

        Logger.logError("ValidData", reason);
        return false;
    }

    /**
     * Asks the package manager whether any activity resolves a VIEW intent for the URL, and
     * returns true as soon as the first query finds at least one.
     */
    public static boolean canOpenUrl(Context context, String url) {

        List<ResolveInfo> infoList;

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));

        infoList = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (null != infoList && infoList.size() > 0) {
            return true;
        }

        //如果上面路径能求出来的话就不会执行下面代码.

        Intent intent1 = new Intent();
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setData(Uri.parse(url));

        infoList = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return !(null == infoList || infoList.size() < 1);

    }

    public static boolean isInteractionAvailable(Context cx, AdDownloadInfo ad) {

        // For app-interaction ads the result is true when the app is NOT available. For example, a
        // null app info, an empty package name or an unknown package each give true, while an
        // installed package gives false.
        if (ad.isAppInteraction()) {
            AppInfo appInfo = ad.getApp();

            boolean notInstalled = null == appInfo;

            if(!notInstalled){
                notInstalled = TextUtils.isEmpty(appInfo.getPackageName());
            }

            if (!notInstalled) {
                notInstalled = !AdValidator.isPackageInstalled(cx, appInfo.getPackageName());
            }

            return notInstalled;
        }

        // For deep-link ads, a missing interaction object passes and an empty value fails;
        // otherwise the result follows canOpenUrl. Any other interaction type returns true.
        if (ad.isDeepLinkInteraction()) {
            FirstInteractionInfo interactionInfo = ad.getFirstInteractionInfo();
            if(null == interactionInfo){
                return true;
            }else{
                String value = interactionInfo.getValue();
                if(TextUtils.isEmpty(value)){
                    return false;
                }else{
                    if(!AdValidator.canOpenUrl(cx, value)){
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A version code greater than 0 counts as installed.
        return PackageUtils.getVersionCode(context, packageName) > 0;
    }

    /**
     * Returns true when there is nothing to check: no ad, no interaction object or an empty
     * package list. Otherwise the comma-separated names are trimmed and checked in turn, stopping
     * at the first installed one. For example, "a, b" with only b installed returns true after two
     * lookups.
     */
    public static boolean isTargetPackageInstalled(Context context, AdDownloadInfo ad) {
        if(null == ad){
            return true;
        }else if(null == ad.getFirstInteractionInfo()){
            return true;
        }else if(TextUtils.isEmpty(ad.getFirstInteractionInfo().getPackageNames())){
            return true;
        }else{
            boolean oneInstalled = false;
            String[] packages = ad.getFirstInteractionInfo().getPackageNames().split(",");
            // split drops trailing empty strings, so a list made only of commas yields an empty
            // array and passes.
            if (null != packages && packages.length > 0) {
                for(String oneOfPackages:packages){
                    if(null != oneOfPackages && isPackageInstalled(context, oneOfPackages.trim())){
                        oneInstalled = true;
                        break;
                    }
                }
                return oneInstalled;
            }else{
                return true;
            }
        }
    }

}
