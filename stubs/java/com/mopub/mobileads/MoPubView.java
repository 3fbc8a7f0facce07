// Stand-in for the MoPub ad SDK (banner view). This is not the real SDK: there is no ad network,
// a "loaded" ad is only a solid coloured placeholder.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout
{
	public interface OnAdWillLoadListener
	{
		void OnAdWillLoad(MoPubView view, String url);
	}

	public interface OnAdLoadedListener
	{
		void OnAdLoaded(MoPubView view);
	}

	public interface OnAdFailedListener
	{
		void OnAdFailed(MoPubView view);
	}

	public interface OnAdClosedListener
	{
		void OnAdClosed(MoPubView view);
	}

	public interface OnAdClickedListener
	{
		void OnAdClicked(MoPubView view);
	}

	private static final int		PLACEHOLDER_COLOR		= 0xFF2E7D32;

	private final Handler			mainHandler				= new Handler(Looper.getMainLooper());
	private String					adUnitId				= null;
	private boolean					autorefreshEnabled		= true;
	private boolean					destroyed				= false;

	private OnAdWillLoadListener	onAdWillLoadListener	= null;
	private OnAdLoadedListener		onAdLoadedListener		= null;
	private OnAdFailedListener		onAdFailedListener		= null;
	private OnAdClosedListener		onAdClosedListener		= null;
	private OnAdClickedListener		onAdClickedListener		= null;

	public MoPubView(Context context)
	{
		super(context);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnAdClickedListener listener = onAdClickedListener;
				if(!destroyed && listener != null)
				{
					listener.OnAdClicked(MoPubView.this);
				}
			}
		});
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener)
	{
		onAdWillLoadListener = listener;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener)
	{
		onAdLoadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener)
	{
		onAdFailedListener = listener;
	}

	public void setOnAdClosedListener(OnAdClosedListener listener)
	{
		onAdClosedListener = listener;
	}

	public void setOnAdClickedListener(OnAdClickedListener listener)
	{
		onAdClickedListener = listener;
	}

	/**
	 * Answers later on the main thread, never inside this call: first OnAdWillLoad, then
	 * OnAdLoaded when an ad unit id is set or OnAdFailed when none is. Listeners are read when
	 * the answer is delivered.
	 */
	public void loadAd()
	{
		if(destroyed)
		{
			return;
		}

		final String unitId = adUnitId;
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(destroyed)
				{
					return;
				}

				OnAdWillLoadListener willLoadListener = onAdWillLoadListener;
				if(willLoadListener != null)
				{
					willLoadListener.OnAdWillLoad(MoPubView.this, "stub://mopub/ad?id=" + unitId);
				}

				if(unitId != null && unitId.length() > 0)
				{
					setBackgroundColor(PLACEHOLDER_COLOR);
					OnAdLoadedListener loadedListener = onAdLoadedListener;
					if(loadedListener != null)
					{
						loadedListener.OnAdLoaded(MoPubView.this);
					}
				}
				else
				{
					OnAdFailedListener failedListener = onAdFailedListener;
					if(failedListener != null)
					{
						failedListener.OnAdFailed(MoPubView.this);
					}
				}
			}
		});
	}

	public void setAutorefreshEnabled(boolean enabled)
	{
		autorefreshEnabled = enabled;
	}

	public boolean isAutorefreshEnabled()
	{
		return autorefreshEnabled;
	}

	/**
	 * Drops any answer still pending; the view reports nothing afterwards.
	 */
	public void destroy()
	{
		destroyed = true;
		mainHandler.removeCallbacksAndMessages(null);
	}
}
