package ad.sdk.core;

/**
 * The ad's "ctl" section, kept as it came.
 */
public class ControlConfig extends JsonModel {
}
