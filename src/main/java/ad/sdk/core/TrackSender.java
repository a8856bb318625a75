/*
 * Delivers tracking requests on a background daemon thread, keeping unsent ones in an in-memory
 * list and, after a failure or while offline, as Base64 JSON files in an internal-storage
 * directory. addTrack queues an event; each pass of run sends the memory list first, then walks
 * the cached files, then sleeps 0.5 to 1 s. A send counts as done only on HTTP 200 or 206.
 * Successful or expired tracks have their files deleted, and failed ones are written to disk.
 * pendingTracks is a copy-on-write list because addTrack and the sender thread use it
 * concurrently.
 */
package ad.sdk.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * track发送线程
 */
public class TrackSender implements Runnable {

	private Thread senderThread = null;
	private volatile boolean running = false;
	private Context context = null;
	private List<TrackingEvent> pendingTracks = null;
	private Map<String, String> extraParams;

	// 发送track失败后的等待时长
	private int retryDelay = 0;

	// track 缓存目录名字
	public static String cacheDirName = "";

	public TrackSender(Context ctx) {
		context = ctx;
		pendingTracks = new CopyOnWriteArrayList<>();
	}

	/**
	 * 生成指定区间的随机数
	 */
	private int randomBetween(int min, int max) {
		Random r = new Random();
		int w = max - min + 1;
		// Width is zero only when max is min - 1; min is then returned so the modulo never divides
		// by zero.
		if (w == 0) {
			return min;
		}
		// For min 5000 and max 15000: w = 10001, nextInt(15001) gives 0..15000, % 10001 gives
		// 0..10000, and adding 5000 gives 5000..15000.
		int ret = r.nextInt(max + 1) % w + min;
		ret = Math.abs(ret);
		return ret;
	}

	/**
	 * 检查track返回结果
	 */
	private boolean checkResponse(String url, HttpEngine.HttpResponse response) {
		String msg = null;
		boolean ok = false;

		if (null == response) {
			msg = "track return null:" + url;
			ok = false;
		} else if (response.statusCode == HttpURLConnection.HTTP_PARTIAL || response.statusCode == HttpURLConnection.HTTP_OK) {
			msg = null;
			ok = true;
		} else {
			msg = "track return code:" + response.statusCode + "  " + url;
			ok = false;
		}

		if (null != msg) {
			Logger.logWarn("track-sender", msg);
		}

		return ok;
	}

	/**
	 * 发送HttpPost请求
	 */
	private boolean postTrack(String url, String content) {
		if (null == content) {
			content = "";
		}

		// A null body is sent as zero bytes; the string is encoded with the platform default
		// charset.
		HttpEngine.HttpResponse r = AdHttpClient.postBytes(context, url, content.getBytes());
		return checkResponse(url, r);
	}

	/**
	 * 给track url增加额外的参数
	 */
	private String appendParams(String url) {
		if (null != extraParams && extraParams.size() > 0) {
			// Each extra parameter is appended as a query parameter; if anything throws, the url
			// is returned without any of them.
			try {
				Uri uri = Uri.parse(url);
				Uri.Builder bd = uri.buildUpon();
				Set<String> keys = extraParams.keySet();
				if (null != keys) {
					for (String key : keys) {
						bd.appendQueryParameter(key, extraParams.get(key));
					}
				}
				url = bd.build().toString();
			} catch (Exception e) {

			}
		}

		return url;
	}

	/**
	 * 将内存列表 里面的track 存储到内置存储卡里
	 */
	private void flushPending() {
		if (null == pendingTracks || pendingTracks.isEmpty()) {
			return;
		}

		List<TrackingEvent> savedTracks = new ArrayList<>(pendingTracks);
		for (TrackingEvent ti : savedTracks) {
			saveTrack(ti, null);
		}

		// Only the snapshot is removed, so an event added while files were being written stays
		// queued.
		pendingTracks.removeAll(savedTracks);
	}

	/**
	 * 处理一个track url
	 */
	private boolean processTrack(TrackingEvent info, String fileName) {
		// 无效的track
		if (null == info)
			return false;
		// A missing or non-http url returns true, so callers treat it as handled and never retry
		// it; its file, if any, is removed.
		if (TextUtils.isEmpty(info.getTrackUrl()) || !info.getTrackUrl().trim().startsWith("http")) {
			deleteTrackFile(fileName);
			return true;
		}

		// 没有创建时间的track以当前时间作为创建时间，过期的track删除掉
		long createTime = info.getCreateTime() / 1000;
		if (createTime <= 0) {
			info.setCreateTimeNow();
		} else {
			long age = System.currentTimeMillis() / 1000 - createTime;
			long validTime = info.getValidTime();
			if (validTime <= 0) {
				validTime = AdConfig.defaultTrackValidTime;
			}

			if (age > validTime) {
				Logger.logWarn("track-sender", "track is expire for :" + info.getTrackUrl());
				deleteTrackFile(fileName);
				return true;
			}
		}

		boolean ok = false;
		if (info.isHttpGet()) {
			ok = getTrack(info.getTrackUrl());
		} else {
			ok = postTrack(info.getTrackUrl(), info.getContent());
		}

		if (ok) {
			deleteTrackFile(fileName);
		} else {
			// Passing the same fileName overwrites a cached track in place; an in-memory track
			// with a null name gets a new content-derived file.
			saveTrack(info, fileName);
		}

		return ok;
	}

	/**
	 * 发送缓存的track
	 */
	private void sendCachedTracks() {
		File cacheDirFile = getCacheDir();
		if (!cacheDirFile.exists()) {
			return;
		}

		String[] fileList = cacheDirFile.list();
		if (null == fileList || fileList.length <= 0) {
			return;
		}

		for (String fileName : fileList) {
			TrackingEvent info = loadTrack(fileName);

			// 无效的track
			if (null == info) {
				deleteTrackFile(fileName);
				continue;
			}

			// 如果处理本track失败，则随机等待一段时间再处理下一个
			if (!processTrack(info, fileName)) {
				// 发现实时的track，则优先处理
				if (null != pendingTracks && pendingTracks.size() > 0) {
					// Leaving the file walk lets run send the fresh memory tracks on its next
					// pass.
					Logger.logWarn("track-sender", "memory has data,break");
					break;
				}

				// With no memory tracks waiting, the next file waits 5 to 15 s after a failure,
				// while successes move on at once.
				retryDelay = randomBetween(5 * 1000, 15 * 1000);

				try {
					Thread.sleep(retryDelay);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * 删除一个内置存储卡里的一个track文件
	 */
	private void deleteTrackFile(String fileName) {
		// Memory tracks pass a null name, so deletion does nothing for them.
		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		File trackFile = getCacheFile(fileName);
		if (trackFile.exists()) {
			try {
				trackFile.delete();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 发送内存里面的track
	 */
	private void sendPending() {
		if (null == pendingTracks || pendingTracks.isEmpty()) {
			return;
		}

		// The copied tracks leave the list before sending, so failed tracks go to files rather than
		// back into memory. A track added meanwhile stays for the next pass.
		List<TrackingEvent> sendTracks = new ArrayList<>();
		for (TrackingEvent info : pendingTracks) {
			sendTracks.add(info);
		}

		pendingTracks.removeAll(sendTracks);

		for (int i = 0; i < sendTracks.size(); i++) {
			TrackingEvent info = sendTracks.get(i);
			// The result is ignored here, so each track is tried once per pass whatever happened
			// to earlier ones.
			processTrack(info, null);
		}

		sendTracks.clear();
	}

	/**
	 * 执行HttpGet请求
	 */
	private boolean getTrack(String url) {
		HttpEngine.HttpResponse r = AdHttpClient.fetchResponse(context, url);

		return checkResponse(url, r);
	}

	/**
	 * 获取track存储目录
	 */
	private File getCacheDir() {
		// An empty directory name falls back to a default; the directory sits under the app's
		// internal files dir and is created on demand.
		if (TextUtils.isEmpty(cacheDirName)) {
			cacheDirName = "tkchdir";
		}

		File f = new File(context.getFilesDir(), cacheDirName);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

	/**
	 * 获取track文件
	 */
	private File getCacheFile(String fileName) {
		File dir = getCacheDir();

		return new File(dir, fileName);
	}

	/**
	 * 读取track文件
	 */
	public TrackingEvent loadTrack(String fileName) {
		File file = getCacheFile(fileName);
		String content = FileUtils.read(file);
		if (null == content) {
			return null;
		}

		// saveTrack always writes Base64, but plain JSON starting with "{" is also accepted as is.
		if (!content.startsWith("{")) {
			content = Base64Codec.decode(content);
		}

		if (null == content) {
			return null;
		}

		TrackingEvent info = new TrackingEvent();
		try {
			JSONObject json = new JSONObject(content);
			info.fromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();

			// Unparseable JSON removes the file so it is not retried on later passes.
			try {
				file.delete();
			} catch (Exception e1) {
			}

			return null;
		}

		return info;
	}

	/**
	 * 启动track发送线程
	 */
	public void start() {
		// senderThread is never cleared, so only the first call starts a thread; later calls
		// return even after stop.
		if (null != senderThread) {
			return;
		}

		senderThread = new Thread(this);
		senderThread.setName("track-sender");
		// As a daemon, the thread does not keep the JVM alive on its own.
		senderThread.setDaemon(true);
		senderThread.start();
	}

	/**
	 * Ends the sender thread after its current pass; tracks not yet sent stay in memory.
	 */
	public void stop() {
		running = false;
	}

	/**
	 * 将track数据存储到track文件中
	 */
	public void saveTrack(TrackingEvent info, String fileName) {
		if (null == info) {
			return;
		}

		String content = info.toString();
		String encoded = Base64Codec.encode(content.getBytes());

		// Without a name, the file name is derived from the event text via TrackFileNamer.
		if (TextUtils.isEmpty(fileName)) {
			fileName = TrackFileNamer.fileNameFor(content);
		}
		FileUtils.write(getCacheFile(fileName), encoded);
	}

	/**
	 * 实时添加track
	 */
	public void addTrack(String url, String content, int method, long expire, long createTime) {
		TrackingEvent info = new TrackingEvent();
		// Extra parameters are added before the emptiness check; an empty url is only logged and
		// nothing is queued.
		url = appendParams(url);
		String msg = null;
		if (TextUtils.isEmpty(url)) {
			msg = "track url is null return";
		} else {
			info.setTrackUrl(url);
			info.setContent(content);
			info.setHttpMethod(method);

			// Validity under 60 s is replaced by the default: expire 30 becomes
			// AdConfig.defaultTrackValidTime.
			if (expire < 60) {
				expire = AdConfig.defaultTrackValidTime;
			}

			// createTime is expected in milliseconds; zero or negative is stamped with the current
			// time on first processing.
			info.setCreateTime(createTime);
			info.setValidTime(expire);

			pendingTracks.add(info);

			msg = "track url expire time is:" + expire + " s";
		}

		Logger.logWarn("track-sender", msg);
	}

	/**
	 * 设置额外的参数给track
	 */
	public void setExtraParams(Map<String, String> params) {
		extraParams = params;
	}

	@Override
	public void run() {
		running = true;
		// running is read once per pass, so stop takes effect only after the current sends and
		// sleep finish.
		while (running) {
			// While offline, memory tracks move to files and the loop polls once per second.
			if (!NetworkUtils.isConnected(context)) {
				flushPending();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				continue;
			}

			// 先处理实时track数据
			sendPending();

			// 处理内置存储
			sendCachedTracks();

			// 休眠0.5 s 至 1 s
			try {
				Thread.sleep(randomBetween(500, 1000));
			} catch (InterruptedException e) {
			}
		}
	}

}
