package ad.sdk.core;

/**
 * The ad's "track" section: one item per event code.
 */
public class TrackConfig extends ConfigBase<TrackItem> {
}
