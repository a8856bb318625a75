/*
 * Makes one blocking HTTP call through HttpURLConnection and returns the status code and body
 * bytes. A caller sets type, timeout, body and user agent, then calls execute. Types 1 and 3 send
 * a POST with the body, and any other type value sends a plain GET. A malformed URL fails with
 * DownloadException code 1 and other I/O errors with code 2. The connection is disconnected in
 * every case.
 */
package ad.sdk.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import ad.sdk.core.HttpEngine.HttpResponse;

/**
 * One HTTP request over HttpURLConnection: GET, or POST of a form (type 1) or of bytes (type 3).
 */
public class RequestSender {

    /**
     * Starts at 0, which execute treats as a GET.
     */
    private int requestType;
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private int timeout = 30 * 1000;
    private RequestBody body;
    private String userAgent;

    /**
     * The context is not used here; every call returns a fresh sender with default settings.
     */
    public static RequestSender create(Context context) {
        return new RequestSender();
    }

    public void setRequestType(int type) {
        requestType = type;
    }

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public HttpResponse execute(String url) throws DownloadException {
        HttpURLConnection connection = null;
        try {
            DownloadPreparer.prepare();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (requestType == 1 || requestType == 3) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", requestType == 1
                        ? "application/x-www-form-urlencoded" : "application/octet-stream");
                // Closing the stream completes the upload before the response is read; with no
                // body set, an empty POST is sent.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body == null ? new byte[0] : body.getBytes());
                }
            }
            HttpResponse response = new HttpResponse();
            response.statusCode = connection.getResponseCode();
            // At status 400 and above the body is in the error stream, because getInputStream
            // would throw there. A null stream yields an empty body.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = in == null ? new byte[0] : FileUtils.readAll(in);
            return response;
        } catch (MalformedURLException e) {
            throw new DownloadException(1, String.valueOf(e.getMessage()));
        } catch (IOException e) {
            throw new DownloadException(2, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
