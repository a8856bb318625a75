package ad.sdk.core;

/**
 * Assets of the ad's splash section.
 */
public class SplashConfig extends AdAssets {
}
