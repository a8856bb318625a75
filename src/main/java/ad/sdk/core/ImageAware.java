package ad.sdk.core;

public interface ImageAware {
}
