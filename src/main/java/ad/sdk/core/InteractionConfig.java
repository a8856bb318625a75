package ad.sdk.core;

/**
 * The ad's "interaction" section; the first item decides what a click does.
 */
public class InteractionConfig extends ConfigBase<FirstInteractionInfo> {
}
