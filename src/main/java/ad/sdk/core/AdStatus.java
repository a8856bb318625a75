package ad.sdk.core;

/**
 * The ad's "native" section: its template elements.
 */
public class AdStatus extends ConfigBase<AdTemplateElement> {
}
