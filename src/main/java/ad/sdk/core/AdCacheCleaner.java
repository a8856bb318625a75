package ad.sdk.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that checks the registered ads every 3 seconds on a daemon thread and drops those
 * whose countdown is over.
 */
public class AdCacheCleaner
{
	private volatile boolean running = false;
	private static AdCacheCleaner instance;
	private volatile Thread thread = null;
	private List<AdVideoView> ads = null;

	public void stop()
	{
		running = false;
		thread = null;
	}

	private void removeExpired()
	{
		List<AdVideoView> list = getAds();
		if (list != null && !list.isEmpty())
		{
			// Expired ads are collected first and removed afterwards. The list is copy-on-write, so
			// an ad added from another thread meanwhile does not break the loop.
			List<AdVideoView> expired = new ArrayList<AdVideoView>();
			for (AdVideoView ad : list)
			{
				if (ad.isExpired())
				{
					expired.add(ad);
				}
			}
			if (expired.size() > 0) {
				Logger.logDebug("cache", "find " + expired.size() + " expire ads");
				for (AdVideoView ad : expired)
				{
					if (ad != null)
					{
						list.remove(ad);
						ad.cancelDownload();
					}
				}
			}
			expired.clear();
		}
	}

	public static AdCacheCleaner getInstance()
	{
		if (instance == null)
		{
			instance = new AdCacheCleaner();
		}
		return instance;
	}

	private List<AdVideoView> getAds()
	{
		if (ads == null)
		{
			ads = new CopyOnWriteArrayList<AdVideoView>();
		}
		return ads;
	}

	private Runnable createCleanupTask()
	{
		return new Runnable() {

			@Override
			public void run() {
				// A thread that stop() let go ends here, even when start() has run again meanwhile.
				while (running && thread == Thread.currentThread())
				{
					removeExpired();
					try {
						Thread.sleep(3000);
					} catch (Exception e) {}
				}
				
			}
		};
	}
	
	public void start()
	{
		// A second start() is ignored while a thread exists; stop() clears it so a later start()
		// spawns a new one.
		if (thread == null)
		{
			running = true;
			thread = new Thread(createCleanupTask());
			thread.setDaemon(true);
			thread.setName("ct-api-thread");
			thread.start();
		}
	}
	
	public void addAd(AdVideoView ad)
	{
		getAds().add(ad);
	}
	
	public void release()
	{
		// getInstance() must have been called first, since the instance field is used without a
		// null check.
		instance.stop();
		instance = null;
	}
}
