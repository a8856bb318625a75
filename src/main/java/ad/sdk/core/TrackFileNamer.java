package ad.sdk.core;

import java.security.MessageDigest;

/**
 * Names a saved track file after its content, so the same track is saved once.
 */
public class TrackFileNamer {

    /**
     * Example: any content gives a 32-character lowercase hex name from its MD5 digest, so equal
     * content always maps to the same file.
     */
    public static String fileNameFor(String content) {
        try {
            // getBytes uses the platform default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes());
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the name is the decimal String.hashCode, which can be
            // negative.
            return String.valueOf(content.hashCode());
        }
    }
}
