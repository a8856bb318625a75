package ad.sdk.core;

/**
 * Describes how an image should be scaled to its view
 */
public enum ImageScaleType {
    /** Image won't be scaled */
    NONE,
    /** Image will be scaled with a "power of 2" scale factor */
    IN_SAMPLE_POWER_OF_2,
    /** Image will be scaled with an integer scale factor */
    IN_SAMPLE_INT,
    /** Image will be scaled into target size exactly */
    EXACTLY,
    /** Image will be stretched to fill target size exactly */
    EXACTLY_STRETCHED
}
