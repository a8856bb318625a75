/*
 * Sends the SDK's HTTP requests. fetchAssets and resolveRedirect probe a URL with
 * HttpURLConnection without following redirects, while postBytes, postForm, postJson,
 * fetchResponse and fetchBody go through RequestSender and turn its HttpResponse into a body or
 * null. postJson flattens a JSONObject into a string map for postForm, and fetchBody builds on
 * fetchResponse. Failures caught here come back as null rather than as exceptions, and
 * isSuccessResponse interprets the returned text.
 */
package ad.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ad.sdk.core.HttpEngine.HttpResponse;

// http请求
public class AdHttpClient {

	private static final String logTag = "O000000o.O000000o.O000000o.O000000o.O00000oO";

	/**
	 * 检查资源地址，返回状态码及重定向地址
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @param urlString
	 *            资源地址
	 */
	public static DownloadResult fetchAssets(Context context, String urlString) {
		// A URL that cannot be parsed returns null before any connection is opened.
		URL url = null;
		try {
			url = new URL(urlString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection connection = null;
		try {
			DownloadPreparer.prepare();
			connection = (HttpURLConnection) url.openConnection();
			// Redirects are not followed, so a 301 or 302 status and its Location header can be
			// read here instead of being resolved by the connection.
			connection.setInstanceFollowRedirects(false);
			connection.addRequestProperty("User-Agent",
					WebSettings.getDefaultUserAgent(context));
			connection.connect();
			int statusCode = connection.getResponseCode();
			Logger.logWarn(
					logTag,
					new StringBuilder("DL url code:").append(statusCode)
							.append(" ").append(urlString).toString());
			// 200 and 206 count as reachable, and the result keeps the original URL. Any other
			// status apart from 301 and 302, for example 404, gives null.
			if (statusCode == 200 || statusCode == 206) {
				DownloadResult result = new DownloadResult();
				result.statusCode = statusCode;
				result.url = urlString;
				return result;
			}
			if (statusCode != 302 && statusCode != 301) {
				return null;
			}
			String location = connection.getHeaderField("Location");
			DownloadResult result = new DownloadResult();
			// 301 and 302 are both recorded as 302, so isRedirect is true for either. url holds
			// the Location header, which is null if the server sent none.
			result.statusCode = 302;
			result.url = location;
			Logger.logWarn(
					logTag,
					new StringBuilder("DL url code:").append(statusCode)
							.append(" locationUrl:").append(urlString)
							.toString());
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every exit from the try, including the early returns above.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 上传字节数据
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @param url
	 *            上传地址
	 * 
	 * @param data
	 *            字节数据
	 */
	public static HttpResponse postBytes(Context context, String url,
			byte[] data) {

		// Delegates with a 20-second timeout.
		return postBytesWithTimeout(context, url, data, 20 * 1000);

	}

	public static HttpResponse postBytesWithTimeout(Context context,
			String url, byte[] data, int timeout) {
		HttpResponse httpResponse = null;
		RequestSender connection = RequestSender
				.create(context);
		try {
			connection.setRequestType(3);
			// A timeout of zero or less falls back to 30000 ms; the 20000 from postBytes is used
			// unchanged.
			connection.setTimeout(timeout > 0 ? timeout : 30000);
			// 构建http请求体
			RequestBody requestBody = new RequestBody();

			// 添加Body数据
			requestBody.setData(data);

			connection.setBody(requestBody);

			connection.setUserAgent(WebSettings
					.getDefaultUserAgent(context));

			// 发送该http请求
			httpResponse = connection.execute(url);
		} catch (DownloadException e) {
			// Only error code 2 produces a response, with statusCode -1 and the exception message
			// as its body. Any other error code leaves the result null.
			int code = e.getErrorCode();
			if (code == 2) {
				httpResponse = new HttpResponse();
				httpResponse.statusCode = -1;
				httpResponse.body = e.getMessage().getBytes();
			}
		}
		return httpResponse;
	}

	/**
	 * 上传Map数据
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @param url
	 *            上传地址
	 * 
	 * @param map
	 *            Map数据
	 */
	public static String postForm(Context context, String url,
			HashMap<String, String> map) {
		String body = null;
		HttpResponse httpResponse = null;
		RequestSender connection = RequestSender
				.create(context);
		connection.setRequestType(1);
		// 构建http请求体
		RequestBody requestBody = new RequestBody(map);
		connection.setBody(requestBody);
		try {
			// 发送该http请求
			httpResponse = connection.execute(url);
		} catch (DownloadException e) {
			e.printStackTrace();
		}
		// Only bodies from 200 or 206 are returned; other statuses and send failures give null.
		// The bytes are decoded with the platform default charset.
		if (httpResponse != null) {
			int code = httpResponse.statusCode;
			if (code == 200 || code == 206) {
				body = new String(httpResponse.body);
			}
		}
		return body;
	}

	/**
	 * 上传Json数据
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            上传地址
	 * @param json
	 *            Json数据
	 */
	public static String postJson(Context context, String url, JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (json != null) {
			// Each non-null value is sent as its toString text, so {"a":1,"b":{"c":2}} becomes
			// a="1" and b="{\"c\":2}". A null json posts an empty map.
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object value = json.opt(key);
				if (value != null) {
					map.put(key, value.toString());
				}
			}
		}
		return postForm(context, url, map);
	}

	/**
	 * 判断响应是否成功
	 * 
	 * @param response
	 *            响应文本
	 */
	public static boolean isSuccessResponse(String response) {
		boolean success = false;
		// Null or empty text is a failure. Otherwise, after trimming, the literal SUCCESS or a
		// JSON object whose rc field equals "1" ignoring case counts as success; {"rc":1} passes
		// because optString renders 1 as "1". Text that is not JSON is logged and treated as
		// failure.
		if (!TextUtils.isEmpty(response)) {
			response = response.trim();
			if ("SUCCESS".equals(response)) {
				success = true;
			} else {
				try {
					JSONObject jObject = new JSONObject(response);
					String rc = jObject.optString("rc");
					if (rc != null && rc.equalsIgnoreCase("1")) {
						success = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * 获取重定向的path值
	 * 
	 * @param context
	 *            上下文
	 * @param urlString
	 *            url值
	 */
	public static String resolveRedirect(Context context, String urlString) {
		URL url = null;
		try {
			url = new URL(urlString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection connection = null;
		try {
			DownloadPreparer.prepare();
			connection = (HttpURLConnection) url.openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.addRequestProperty("User-Agent",
					WebSettings.getDefaultUserAgent(context));
			connection.connect();
			int statusCode = connection.getResponseCode();
			// Returns the Location header only for 301 or 302. Any other status, a bad URL or an
			// I/O error gives null.
			if (statusCode == 302 || statusCode == 301) {
				return connection.getHeaderField("Location");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * No request type or timeout is set, so RequestSender's defaults apply; a DownloadException
	 * yields null.
	 */
	public static HttpResponse fetchResponse(Context context, String url) {
		RequestSender connection = RequestSender
				.create(context);
		HttpResponse httpResponse = null;
		connection
				.setUserAgent(WebSettings.getDefaultUserAgent(context));
		try {
			httpResponse = connection.execute(url);
		} catch (DownloadException e) {
			e.printStackTrace();
			httpResponse = null;
		}
		return httpResponse;
	}

	/**
	 * 获取http响应文本数据
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            请求地址
	 */
	public static String fetchBody(Context context, String url) {
		HttpResponse httpResponse = fetchResponse(context, url);
		String code = "";
		String respBody = "";
		String resp[] = null;
		if (httpResponse == null) {
			resp = new String[] { "", "" };
		} else {
			// Concatenation turns statusCode 200 into "200". A null response leaves empty strings
			// that fail the check below, so the body is returned only for 200 or 206.
			code += httpResponse.statusCode;
			respBody = new String(httpResponse.body);
			resp = new String[] { code, respBody };
		}
		if (resp.length < 2
				|| !("200".equals(resp[0]) || "206".equals(resp[0]))) {
			return null;
		}
		return resp[1];
	}

	public static class DownloadResult {
		public int statusCode;
		public String url;

		public DownloadResult() {
		}

		/**
		 * True for 301 or 302; fetchAssets stores both as 302.
		 */
		public boolean isRedirect() {
			return statusCode == 302 || statusCode == 301;
		}
	}

}
