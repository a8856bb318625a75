package ad.sdk.core;

/**
 * Holds the HTTP response type shared by the request classes.
 */
public class HttpEngine {

    public static class HttpResponse {
        public int statusCode;
        public byte[] body;
    }
}
