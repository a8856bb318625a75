/*
 * Turns a POST payload into bytes. Raw data is used when set; otherwise the form map becomes UTF-8
 * url-encoded key=value pairs joined by '&'.
 */
package ad.sdk.core;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The body of a POST: raw bytes, or form fields sent url-encoded.
 */
public class RequestBody {

    private HashMap<String, String> form;
    private byte[] data;

    public RequestBody() {
    }

    public RequestBody(HashMap<String, String> form) {
        this.form = form;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() throws java.io.UnsupportedEncodingException {
        // Raw data wins over the form, and with neither set the result is an empty array rather
        // than null.
        if (data != null || form == null) {
            return data == null ? new byte[0] : data;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Example: {"a": "x y"} gives "a=x+y". A null value becomes the text "null" before
            // encoding, and pair order follows HashMap iteration, so it is unspecified.
            text.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return text.toString().getBytes("UTF-8");
    }
}
