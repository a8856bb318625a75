package ad.sdk.core;

public class AdKey extends ImageSize {

    public AdKey(int width, int height) {
        super(width, height);
    }
}
