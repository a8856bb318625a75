/*
 * Puts the splash view into a container. When the ad is displayed, it starts a countdown thread
 * whose label updates are posted to AdManager's handler. onCancel stops the loop through the
 * detached flag, and onRelease interrupts it. Both of those stops leave run without calling the
 * skip listener.
 */
package ad.sdk.core;

import android.view.View;
import android.view.ViewGroup;

import com.wy.sdk.AdManager;
import com.wy.sdk.ad.model.SplashAd;

/**
 * Splash view that counts down on its own thread and calls the skip listener's onAdSkip when the
 * count reaches zero.
 */
public class SplashCountdownView extends AdViewBase implements SplashAd, Runnable
{
	private Thread countdownThread = null;
	private int totalSeconds = 0;
	private int remainingSeconds = 0;
	/**
	 * Stores only the value given to setCountdown and returned by getCountdown; the running
	 * countdown reads adConfig.getCountdown() instead.
	 */
	private int countdown;	
	private void resetSkipText()
	{
		AdManager.getHandler().post(new Runnable() {
			public void run() {
				skipText.setText("跳过");				
				updateView();
			}
		});
	}
	
	private void notifyAdClosed()
	{
		if (this.getSkipListener() != null)
		{
			getSkipListener().onAdSkip();
		}
	}
	
	private void startCountdown()
	{
		if (adConfig == null)
		{
			Logger.logError("splash", "没有设置开屏广告配置");
			return;
		}
		if (adConfig.getCountdown() <= 0)
		{
			if (adConfig.isDebug())
			{
				Logger.logError("splash", "没有设置开屏倒计时");
			}
			return;
		}
		
		totalSeconds = adConfig.getCountdown();
		remainingSeconds = totalSeconds;
		// The skip label's click listener is cleared, so the label cannot be clicked during the
		// countdown.
		skipText.setOnClickListener(null);
		countdownThread = new Thread(this);
		countdownThread.start();
	}
	
	@Override
	public void setCountdown(int seconds) {
		countdown = seconds;
	}

	@Override
	public boolean showIn(ViewGroup container) {
		if (container == null)
		{
			return false;
		}
		// The container is cleared before the view is checked, so a null view leaves it empty and
		// returns false.
		container.removeAllViews();
		View v = getView();
		if (v == null)
		{
			return false;
		}
		container.addView(v);
		return true;
	}

	@Override
	public void onCancel()
	{
		super.onCancel();
		detached = true;
	}

	@Override
	public int getCountdown()
	{
		return countdown;
	}

	@Override
	protected void onRelease()
	{
		super.onRelease();
		if (countdownThread != null)
		{
			try {
				countdownThread.interrupt();
			} catch (Exception e) {}
		}
		this.resetSkipText();
	}
	
	@Override
	public void onAdDisplay()
	{
		super.onAdDisplay();
		this.startCountdown();
	}

	@Override
	public void run() {
		updateView();
		// With a countdown of 3, the label is posted for 3, 2 and 1, each followed by a one-second
		// sleep. When the count reaches 0 the listener is called and the label is reset, so 0 is
		// never shown.
		while (remainingSeconds >= 0)
		{
			// detached is set by onCancel. The loop stops here without calling the skip listener.
			if (detached)
			{
				countdownThread = null;
				break;
			}
			AdManager.getHandler().post(new Runnable() {
				public void run() {
					skipText.setText(remainingSeconds + "s 跳过");
				}
			});
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
				// An interrupt from onRelease ends the loop here, also without calling the skip
				// listener.
				break;
			}
			remainingSeconds--;
			if (remainingSeconds <= 0)
			{
				countdownThread = null;
				notifyAdClosed();
				this.resetSkipText();
				break;
			}
		}
	}
}
