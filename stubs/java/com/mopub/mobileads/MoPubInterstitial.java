// Stand-in for the MoPub ad SDK (full-screen interstitial). This is not the real SDK: there is no
// ad network and show() displays nothing.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial
{
	public interface MoPubInterstitialListener
	{
		void OnInterstitialLoaded();
		void OnInterstitialFailed();
	}

	private final Handler				mainHandler		= new Handler(Looper.getMainLooper());
	private final Activity				activity;
	private final String				adUnitId;
	private MoPubInterstitialListener	listener		= null;
	private boolean						ready			= false;
	private boolean						destroyed		= false;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	/**
	 * Answers later on the main thread, never inside this call, so a listener set right after
	 * load() still hears the answer.
	 */
	public void load()
	{
		if(destroyed)
		{
			return;
		}

		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(destroyed)
				{
					return;
				}

				MoPubInterstitialListener current = listener;
				if(adUnitId != null && adUnitId.length() > 0)
				{
					ready = true;
					if(current != null)
					{
						current.OnInterstitialLoaded();
					}
				}
				else
				{
					ready = false;
					if(current != null)
					{
						current.OnInterstitialFailed();
					}
				}
			}
		});
	}

	public boolean isReady()
	{
		return ready && !destroyed;
	}

	/**
	 * Uses up a ready ad. Nothing is put on screen.
	 */
	public void show()
	{
		if(!isReady())
		{
			return;
		}

		ready = false;
	}

	public void destroy()
	{
		destroyed = true;
		ready = false;
		mainHandler.removeCallbacksAndMessages(null);
	}

	public void setListener(MoPubInterstitialListener listener)
	{
		this.listener = listener;
	}
}
