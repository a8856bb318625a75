/*
 * Base64 helpers: encode writes one unbroken line (NO_WRAP), and decode reads with DEFAULT flags,
 * so line breaks in the input are tolerated.
 */
package ad.sdk.core;

import android.util.Base64;

/**
 * Base64, the format of the saved sources and track files; decode gives null for bad input.
 */
public class StringCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
