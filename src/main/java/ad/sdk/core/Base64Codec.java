package ad.sdk.core;

/**
 * Base64 for text: decode gives the decoded text, or null for bad input.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return StringCodec.encode(data);
    }

    public static String decode(String text) {
        byte[] data = StringCodec.decode(text);
        return data == null ? null : new String(data);
    }
}
