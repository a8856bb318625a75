/*
 * Maps ad events to track codes and, for each event, queues the ad's matching track URLs through
 * the TrackSender given to setTrackSender, after filling in click coordinates or the progress
 * point. It also sends report events through AdReporter. On a click it runs the ad's first
 * interaction: a download through AdDownloadManager, or a launch through AppLauncher. The shared
 * instance holds the latest non-null context passed to getInstance, and it hands that context to
 * the reporter, the downloader and the launcher.
 */
package ad.sdk.core;

import android.content.Context;

import com.wy.sdk.ad.callback.FileCallback;

import java.util.List;

/**
 * The ad's "status_bar" section, and, through getInstance, the service that turns an ad's events
 * into calls of its track URLs (sent by the TrackSender handed to it) and acts on its clicks.
 */
public class AdController extends JsonModel
{
	// track codes of the ad's "track" section
	public static final int SHOW = 1;
	public static final int CLICK = 2;
	public static final int CLOSE = 3;
	public static final int PLAY_START = 4;
	public static final int PLAY_END = 5;
	public static final int LOAD_SUCCESS = 6;
	public static final int LOAD_ERROR = 7;
	public static final int START = 8;
	public static final int MUTE = 9;
	public static final int APP_OPEN = 10;
	public static final int PROGRESS = 37;

	private static AdController instance;
	private Context context;
	private TrackSender trackSender;

	/**
	 * Created without a context; each later non-null context replaces the stored one, while a null
	 * argument keeps the previous one.
	 */
	public static synchronized AdController getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AdController();
		}
		if (context != null)
		{
			instance.context = context;
		}
		return instance;
	}

	public void setTrackSender(TrackSender sender)
	{
		trackSender = sender;
	}

	/**
	 * Queues each URL of the ad's track item with this code, its macros filled from the action
	 * when there is one.
	 */
	private void sendTrack(AdDownloadInfo ad, int code, ActionCacheInfo action, String progress)
	{
		TrackItem item = ad == null ? null : ad.findTrackItem(code);
		// Without a sender every track is dropped silently, so setTrackSender must be called
		// before events are sent.
		if (item == null || trackSender == null)
		{
			return;
		}
		for (String url : item.getUrls())
		{
			// Click coordinates are filled first, then the progress point, each only when given.
			url = action == null ? url : action.apply(url);
			url = progress == null ? url : url.replace("__PROGRESS__", progress);
			trackSender.addTrack(url, "", 1, ad.getTrackValidTime(), System.currentTimeMillis());
		}
	}

	public void reportInvalidAd(AdDownloadInfo ad, String reason)
	{
		AdReporter.getInstance(context).report(AdReporter.event(ad, "invalid", "reason", reason));
	}

	public void reportShow(AdDownloadInfo ad)
	{
		sendTrack(ad, SHOW, null, null);
	}

	public void reportClose(AdDownloadInfo ad)
	{
		sendTrack(ad, CLOSE, null, null);
	}

	public void reportPlayStart(AdDownloadInfo ad, int playIndex, int duration)
	{
		sendTrack(ad, PLAY_START, null, null);
	}

	public void reportPlayEnd(AdDownloadInfo ad, int playIndex, int duration)
	{
		sendTrack(ad, PLAY_END, null, null);
	}

	public void reportLoadSuccess(AdDownloadInfo ad, int playIndex, int duration)
	{
		sendTrack(ad, LOAD_SUCCESS, null, null);
	}

	public void reportLoadError(AdDownloadInfo ad, int playIndex, int duration)
	{
		sendTrack(ad, LOAD_ERROR, null, null);
	}

	public void reportStart(AdDownloadInfo ad, int playIndex, int duration)
	{
		sendTrack(ad, START, null, null);
	}

	public void reportMute(AdDownloadInfo ad, int playIndex, int duration)
	{
		sendTrack(ad, MUTE, null, null);
	}

	public void reportAppOpen(AdDownloadInfo ad)
	{
		sendTrack(ad, APP_OPEN, null, null);
	}

	/**
	 * The show track of a displayed ad (of a reward ad once fully played), with the touch that
	 * went with it.
	 */
	public void reportReward(AdDownloadInfo ad, ActionCacheInfo action)
	{
		sendTrack(ad, SHOW, action, null);
	}

	/**
	 * Sends the progress track once for each point in trackIds that playback has reached: percent
	 * of the duration when trackCode is 1, else seconds.
	 */
	public void reportProgress(AdDownloadInfo ad, int progress, int duration, int playIndex, int trackCode,
			List<Integer> trackIds)
	{
		if (ad == null || trackIds == null || duration <= 0)
		{
			return;
		}
		// Percent example: progress 7500 over duration 30000 gives 7500*100/30000 = 25, and the
		// long multiply keeps progress*100 from overflowing int. In seconds mode the same 7500
		// gives 7. The duration check above keeps this division away from zero.
		int reached = trackCode == 1 ? (int) (progress * 100L / duration) : progress / 1000;
		for (Integer point : trackIds)
		{
			// The sent flag is stored on the ad itself, so each point fires at most once per ad
			// object even though progress arrives many times; with points [25, 50] and reached 60,
			// both are sent in one call.
			String sentKey = "progress_sent_" + point;
			if (reached >= point && !ad.optBoolean(sentKey))
			{
				ad.setValue(sentKey, true);
				sendTrack(ad, PROGRESS, null, String.valueOf(point));
			}
		}
	}

	/**
	 * Sends the click track, then acts on the first interaction: an app download starts, a deep
	 * link opens when some app can open it, a landing page opens in the browser.
	 */
	public void handleClick(AdDownloadInfo ad, ActionCacheInfo action, FileCallback progress,
			DownloadStatusListener status)
	{
		sendTrack(ad, CLICK, action, null);
		FirstInteractionInfo interaction = ad.getFirstInteractionInfo();
		if (interaction == null)
		{
			return;
		}
		// The interaction value becomes the ad's download URL before start, because the download
		// manager keys its tasks and saved files by that URL.
		if (interaction.isDownload())
		{
			ad.setDownloadUrl(interaction.getValue());
			AdDownloadManager.getInstance(context).start(ad, progress, status);
		}
		else if (!interaction.isDeepLink() || AdValidator.canOpenUrl(context, interaction.getValue()))
		{
			AppLauncher.launch(context, interaction.getValue());
		}
	}

	/**
	 * Stops the ad's download, if it has one running.
	 */
	public void dismissAd(AdDownloadInfo ad)
	{
		AdDownloadManager.getInstance(context).removeTask(ad);
	}

	public void recordDownloadStart(AdDownloadInfo ad, String value)
	{
		AdReporter.getInstance(context).report(AdReporter.event(ad, "download", "value", value));
	}
}
