package ad.sdk.core;

/**
 * This adds nothing of its own; all behaviour comes from ConfigBase bound to AdDownloadInfo.
 */
public class ConfigStore extends ConfigBase<AdDownloadInfo> {
}
