package ad.sdk.core;

/**
 * Assets of the ad's banner text section.
 */
public class BannerTextConfig extends AdAssets {
}
