package ad.sdk.core;

/**
 * A failed HTTP request: code 1 for a bad address, 2 for a connection or transfer failure.
 */
public class DownloadException extends Exception {

    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
