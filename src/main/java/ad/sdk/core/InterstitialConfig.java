package ad.sdk.core;

/**
 * Assets of the ad's interstitial section.
 */
public class InterstitialConfig extends AdAssets {
}
