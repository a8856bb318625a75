package ad.sdk.core;

import java.io.IOException;

/**
 * Run before each connection: connections are not kept alive between requests.
 */
public class DownloadPreparer {

    public static void prepare() throws IOException {
        System.setProperty("http.keepAlive", "false");
    }
}
