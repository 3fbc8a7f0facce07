/*
 * Manages MoPub banner ads in three sizes, a full-screen interstitial and local fallback images,
 * all attached to a host activity. The three-argument constructor loads the fallback images listed
 * in an asset properties file, and create() then builds, per size, a full-screen FrameLayout that
 * holds a DefaultAdView under a MoPubView. The setVisible* methods switch each size between
 * hidden, ad shown and fallback image shown, and pause() and resume() save and restore those
 * choices. MoPub callbacks and image clicks are turned into integer codes that mopubCallback sends
 * to native code or to a notifier. Most view work is posted to the UI thread through
 * runOnUiThread.
 */
package com.daldavel.ad.mopub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldavel.module.util.Logger;
import com.daldavel.module.view.SurfaceViewWrapper;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubInterstitial.MoPubInterstitialListener;
import com.mopub.mobileads.MoPubView.OnAdClickedListener;
import com.mopub.mobileads.MoPubView.OnAdClosedListener;
import com.mopub.mobileads.MoPubView.OnAdFailedListener;
import com.mopub.mobileads.MoPubView.OnAdLoadedListener;
import com.mopub.mobileads.MoPubView.OnAdWillLoadListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * @brief    Module Mopub
 * @details  A class that handles all of the Mopub activity. <br>
 *  - Mopub loading <br>
 *  - Default image loading <br>
 *  - Mopub state management <br>
 *  - Mopub callback <br>
 *  - Event handling <br>
 *  - Default image change <br>
 */

public class MopubManager implements MoPubView.OnAdWillLoadListener, MoPubView.OnAdLoadedListener,
		MoPubView.OnAdFailedListener, MoPubView.OnAdClosedListener,
		MoPubView.OnAdClickedListener, MoPubInterstitial.MoPubInterstitialListener, MopubModuleActiveState, MopubManagerCallback, Constants
{
	// Module variable
	private Logger logger = null;

	/**
	 * Host activity for every view, asset and UI-thread post; only the three-argument constructor
	 * sets it, so create() and the other UI methods need that constructor first.
	 */
	private Activity						mainActivity;
	/**
	 * Static, so every instance shares one lifecycle state; pause(), resume(), the setVisible*
	 * methods and destroy() read and change it.
	 */
	private static MopubModuleActiveState.ModuleActiveState			eModuleActiveState				= MopubModuleActiveState.ModuleActiveState.INACTIVE;
	/**
	 * When set, native callbacks are queued onto this view's thread with queueEvent instead of
	 * running on the caller's thread.
	 */
	private SurfaceViewWrapper							glView;

	// Mopub variable
	private String							MoPub_ID_320x50					= null;
	private String							MoPub_ID_300x250				= null;
	private String							MoPub_ID_728x90					= null;
	private String							MoPub_ID_INTERSTITIAL			= null;
	/**
	 * Created in the three-argument constructor and used only by reportAppDownload().
	 */
	private MoPubConversionTracker			mopubTracker					= null;
	/**
	 * One MoPubView per size, created lazily by create() and released by destroy().
	 */
	private MoPubView						adBanner						= null;
	private MoPubView						adRect							= null;
	private MoPubView						adPad							= null;
	private MoPubInterstitial				interstitial					= null;

	// View variable
	private DefaultAdView					adDefaultBanner					= null;
	private DefaultAdView					adDefaultRect					= null;
	private DefaultAdView					adDefaultPad					= null;
	/**
	 * One shared timer that rotates the images of all three default views; it runs while at least
	 * one default image may be on screen.
	 */
	private DefaultAdChanger				defaultAdRefreshTimer 			= null;
	/**
	 * A pending show request: set when setVisibleAdFull() finds the interstitial not ready,
	 * consumed by OnInterstitialLoaded().
	 */
	private boolean							isFullShow						= false;
	/**
	 * Each layout fills the activity content; its padding, set by create() and
	 * setADViewPosition(), decides where its children sit.
	 */
	private FrameLayout						bannerLayout					= null;
	private FrameLayout						rectLayout						= null;
	private FrameLayout						padLayout						= null;

	// state & variable
	private boolean							log								= false;
	/**
	 * Result of the last connectivity check; OnAdClicked and OnViewClick set it before picking a
	 * callback code.
	 */
	private boolean 						isNetwork 						= false;
	/**
	 * Set when an ad or default image is clicked or the interstitial is shown; resume() clears it
	 * and reports the return once.
	 */
	private boolean 						isADClick 						= false;
	/**
	 * Kept so that setVisible*(1) can restore the chosen auto-refresh setting each time it shows a
	 * MoPubView.
	 */
	private boolean							isAutoRefreshState				= true;
	/**
	 * Last visibility code (0 hidden, 1 ad, 2 default image) asked for each size; static like the
	 * module state.
	 */
	private static int						smallADVisibleState 			= 0;
	private static int						mediumADVisibleState 			= 0;
	private static int						largeADVisibleState 			= 0;
	/**
	 * Copies taken by saveBannerVisibleState() that resume() uses to redo the visibility calls.
	 */
	private static int						lastSmallADVisibleState			= 0;
	private static int						lastMediumADVisibleState		= 0;
	private static int						lastLargeADVisibleState			= 0;

	// MopubManager initialize
	private OnAdWillLoadListener			onAdWillLoadListener			= null;
	/**
	 * All these point to this object after setListener(); create() hands them to every MoPubView
	 * it makes.
	 */
	private OnAdLoadedListener				onAdLoadedListener				= null;
	private OnAdFailedListener				onAdFailedListener				= null;
	private OnAdClosedListener				onAdClosedListener				= null;
	private OnAdClickedListener				onAdClickedListener				= null;
	private MoPubInterstitialListener		mopubInterstitialListener		= null;

	// Callback variable
	private ImageList 						imageListBanner 				= new ImageList();
	/**
	 * Filled by the constructor, one list per size; a DefaultAdView keeps a reference to its list
	 * and picks images from it.
	 */
	private ImageList 						imageListRect 					= new ImageList();
	private ImageList 						imageListPad 					= new ImageList();
	/**
	 * Receives callback codes instead of native code when set through setNotifier().
	 */
	private MopubManagerNotifier			mopubManagerNotifier 			= null;
	/**
	 * Chooses native delivery in mopubCallback; the constructor sets it and setNotifier()
	 * overrides it.
	 */
	private boolean							useNative 						= true;

	/**
	 * Constructor
	 */
	public MopubManager() {}
	
	/**
	 * Builds the views for one size on the UI thread; it runs once per size, because each case
	 * only builds when its layout (or the interstitial) is still null, so repeated calls do
	 * nothing until destroy() clears the field.
	 */
	public void create(final int ADSize, final int left, final int top,	final int right, final int bottom )
	{
		/**
		 * defaultAdRefreshTimer
		 */
		if(defaultAdRefreshTimer == null)
		{
			defaultAdRefreshTimer = new DefaultAdChanger();
		}
		
		// The pair makes sure the timer object exists while leaving isRunning false, so no
		// rotation runs until a setVisible* call starts it.
		defaultAdRefreshTimer.start();
		defaultAdRefreshTimer.stop();
		
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String name = "mraid";
        		Resources resources = mainActivity.getApplicationContext().getResources();
				try {
					int id = resources.getIdentifier(name, "raw", mainActivity.getApplicationContext().getPackageName());
					// The stream is opened and closed only to test that res/raw/mraid exists. An id
					// of 0 makes openRawResource throw. On a miss a dialog is shown, but creation
					// goes on.
					resources.openRawResource(id).close();
				} catch (Exception e) {
					Log.e("MopubModule", "ERROR! Resource(res/raw/mraid.js) not found!");
	        		e.printStackTrace();
	        		
	        		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
	        		builder.setTitle("Mopub resource error!");
	        		builder.setMessage("res/raw/" + name + ".js not found!");
	        		builder.setPositiveButton("OK", null);
	        		builder.create().show();
				}
				
				// ADSize 0, 1 and 2 build a banner size and 3 the interstitial; other values build
				// nothing.
				switch(ADSize)
				{
					case 0: // 320x50
					{
						if(bannerLayout == null)
						{
							/**
							 * default
							 */
							adDefaultBanner = new DefaultAdView(mainActivity, imageListBanner, 21);
							
							// Added to the activity content with fill-parent params, so
							// positioning is done only through the padding.
							bannerLayout = new FrameLayout(mainActivity);
							mainActivity.addContentView(bannerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
							bannerLayout.setPadding(left, top, right, bottom);
							// The default view is added before the MoPubView, so in the
							// FrameLayout the ad is drawn on top of the fallback image.
							bannerLayout.addView(adDefaultBanner);
							adDefaultBanner.setVisibility(View.GONE);
							
							if(adBanner == null)
							{
								/**
								 * Ad view small
								 */
								adBanner = new MoPubView(mainActivity);
								// The unit ID is read here, so setMopubID() must run before
								// create() for that size.
								adBanner.setAdUnitId(MoPub_ID_320x50);

								adBanner.setOnAdWillLoadListener(onAdWillLoadListener);
								adBanner.setOnAdLoadedListener(onAdLoadedListener);
								adBanner.setOnAdFailedListener(onAdFailedListener);
								adBanner.setOnAdClosedListener(onAdClosedListener);
								adBanner.setOnAdClickedListener(onAdClickedListener);

								// The ad starts loading while the view is GONE; OnAdLoaded then
								// turns auto-refresh off until the view is made visible.
								adBanner.loadAd();

								bannerLayout.addView(adBanner);
								adBanner.setVisibility(View.GONE);
							}
						}
						
						if(bannerLayout == null)
						{
							logger.e("MopubModule", "create bannerLayout == null");
						}
						
						break;
					}
					case 1: // 300x250
					{
						if(rectLayout == null)
						{
							/**
							 * default
							 */
							adDefaultRect = new DefaultAdView(mainActivity, imageListRect, 22);
							
							rectLayout = new FrameLayout(mainActivity);
							mainActivity.addContentView(rectLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
							rectLayout.setPadding(left, top, right, bottom);
							rectLayout.addView(adDefaultRect);
							adDefaultRect.setVisibility(View.GONE);

							if(adRect == null)
							{
								/**
								 * Ad view mid
								 */
								adRect = new MoPubView(mainActivity);
								adRect.setAdUnitId(MoPub_ID_300x250);

								adRect.setOnAdWillLoadListener(onAdWillLoadListener);
								adRect.setOnAdLoadedListener(onAdLoadedListener);
								adRect.setOnAdFailedListener(onAdFailedListener);
								adRect.setOnAdClosedListener(onAdClosedListener);
								adRect.setOnAdClickedListener(onAdClickedListener);

								adRect.loadAd();

								rectLayout.addView(adRect);
								adRect.setVisibility(View.GONE);
							}
							
							if(rectLayout == null)
							{
								logger.e("MopubModule", "create rectLayout == null");
							}
						}
						
						break;
					}
					case 2: // 728x90
					{
						if(padLayout == null)
						{
							/**
							 * default
							 */
							adDefaultPad = new DefaultAdView(mainActivity, imageListPad, 23);
							
							padLayout = new FrameLayout(mainActivity);
							mainActivity.addContentView(padLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
							padLayout.setPadding(left, top, right, bottom);
							padLayout.addView(adDefaultPad);
							adDefaultPad.setVisibility(View.GONE);
							
							if(adPad == null)
							{
								/**
								 * Ad view large
								 */
								adPad = new MoPubView(mainActivity);
								adPad.setAdUnitId(MoPub_ID_728x90);

								adPad.setOnAdWillLoadListener(onAdWillLoadListener);
								adPad.setOnAdLoadedListener(onAdLoadedListener);
								adPad.setOnAdFailedListener(onAdFailedListener);
								adPad.setOnAdClosedListener(onAdClosedListener);
								adPad.setOnAdClickedListener(onAdClickedListener);

								adPad.loadAd();

								padLayout.addView(adPad);
								adPad.setVisibility(View.GONE);
							}
							
							if(padLayout == null)
							{
								logger.e("MopubModule", "create padLayout == null");
							}
						}
						
						break;
					}
					case 3: // full screen
					{
						// The interstitial starts loading at once; setVisibleAdFull() shows it
						// later, or asks for a show when loading ends.
						if(interstitial == null)
						{
							// Full screen
							isFullShow = false;
							interstitial = new MoPubInterstitial(mainActivity, MoPub_ID_INTERSTITIAL);
							interstitial.load();
							interstitial.setListener(mopubInterstitialListener);
						}

						break;
					}
					default :
						break;
				}
			}
		});
	}

	/**
	 * Releases the views of one size on the UI thread; each case is null-guarded, so destroying a
	 * size twice only logs success again.
	 */
	public void destroy(final int ADSize)
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(ADSize)
				{
					case 0: // 320x50
					{
						if(adDefaultBanner != null)
						{
							adDefaultBanner.setVisibility(View.GONE);
							adDefaultBanner = null;
						}

						if(adBanner != null)
						{
							adBanner.setVisibility(View.GONE);
							// Listeners are cleared so the released view no longer reports events
							// to this manager.
							adBanner.setOnAdWillLoadListener(null);
							adBanner.setOnAdLoadedListener(null);
							adBanner.setOnAdFailedListener(null);
							adBanner.setOnAdClosedListener(null);
							adBanner.setOnAdClickedListener(null);

							adBanner.destroy();
							adBanner.removeAllViews();
							adBanner = null;
						}

						if(bannerLayout != null)
						{
							bannerLayout.setVisibility(View.GONE);
							// The layout is hidden, emptied and taken out of the activity content.
							// The next create() adds a new layout.
							bannerLayout.removeAllViews();
							((ViewGroup)bannerLayout.getParent()).removeView(bannerLayout);
							bannerLayout = null;
						}

						// Logged as a check that all three references of this size ended up null.
						if(adDefaultBanner == null && adBanner == null && bannerLayout == null)
						{
							logger.i("MopubModule", "Destroy(SIZE_320X50) success!");
						}
						else
						{
							logger.e("MopubModule", "Destroy(SIZE_320X50) error!");
						}
						
						break;
					}
					case 1: // 300x250
					{
						if(adDefaultRect != null)
						{
							adDefaultRect.setVisibility(View.GONE);
							adDefaultRect = null;
						}

						if(adRect != null)
						{
							adRect.setVisibility(View.GONE);
							adRect.setOnAdWillLoadListener(null);
							adRect.setOnAdLoadedListener(null);
							adRect.setOnAdFailedListener(null);
							adRect.setOnAdClosedListener(null);
							adRect.setOnAdClickedListener(null);

							adRect.destroy();
							adRect.removeAllViews();
							adRect = null;
						}

						if(rectLayout != null)
						{
							rectLayout.setVisibility(View.GONE);
							rectLayout.removeAllViews();
							((ViewGroup)rectLayout.getParent()).removeView(rectLayout);
							rectLayout = null;
						}

						if(adDefaultRect == null && adRect == null && rectLayout == null)
						{
							logger.i("MopubModule", "Destroy(SIZE_300X250) success!");
						}
						else
						{
							logger.e("MopubModule", "Destroy(SIZE_300X250) error!");
						}
						
						break;
					}
					case 2: // 728x90
					{
						if(adDefaultPad != null)
						{
							adDefaultPad.setVisibility(View.GONE);
							adDefaultPad = null;
						}

						if(adPad != null)
						{
							adPad.setVisibility(View.GONE);
							adPad.setOnAdWillLoadListener(null);
							adPad.setOnAdLoadedListener(null);
							adPad.setOnAdFailedListener(null);
							adPad.setOnAdClosedListener(null);
							adPad.setOnAdClickedListener(null);

							adPad.destroy();
							adPad.removeAllViews();
							adPad = null;
						}

						if(padLayout != null)
						{
							padLayout.setVisibility(View.GONE);
							padLayout.removeAllViews();
							((ViewGroup)padLayout.getParent()).removeView(padLayout);
							padLayout = null;
						}

						if(adDefaultPad == null && adPad == null && padLayout == null)
						{
							logger.i("MopubModule", "Destroy(SIZE_728X90) success!");
						}
						else
						{
							logger.e("MopubModule", "Destroy(SIZE_728X90) error!");
						}
						
						break;
					}
					case 3: // full screen
					{
						// Destroying the interstitial does not touch the default views, so it
						// never stops the timer on its own.
						if(interstitial != null)
						{
							interstitial.destroy();
							interstitial.setListener(null);
							interstitial = null;
						}

						if(interstitial == null)
						{
							logger.i("MopubModule", "Destroy(SIZE_FULL) success!");
						}
						else
						{
							logger.e("MopubModule", "Destroy(SIZE_FULL) error!");
						}
						
						break;
					}
					default :
						break;
				}
				
				// This runs after the switch on the UI thread, so from any calling thread the
				// check sees the nulls it set.
				if(adDefaultBanner == null && adDefaultRect == null && adDefaultPad == null) 
				{
					if(defaultAdRefreshTimer != null)
					{
						defaultAdRefreshTimer.stop();
					}
					
					eModuleActiveState = MopubModuleActiveState.ModuleActiveState.INACTIVE;
				}
			}
		});
	}
	
	/**
	 * @brief onAdLoaded( MoPubView view )
	 *  - Mopub noti <br>
	 * @param view 
	 */
	@Override
	public void OnAdLoaded(MoPubView view)
	{
		// Each branch compares the reporting view with the stored views, so callbacks from a view
		// that destroy() has released match no branch.
		if(view.equals(adBanner))
		{
			// A visible ad covers the fallback image, so the default view is hidden; a hidden ad
			// has auto-refresh turned off so it does not keep reloading unseen.
			if(adBanner.getVisibility() == View.VISIBLE)
			{
				adDefaultBanner.setVisibility(View.GONE);
			}
			else
			{
				adBanner.setAutorefreshEnabled(false);
			}
			logger.d("MopubModule", "MoPub, Banner Log : OnAdLoaded");
		}

		if(view.equals(adRect))
		{
			if(adRect.getVisibility() == View.VISIBLE)
			{
				adDefaultRect.setVisibility(View.GONE);
			}
			else
			{
				adRect.setAutorefreshEnabled(false);
			}

			logger.d("MopubModule", "MoPub, Rect Log : OnAdLoaded");
		}

		if(view.equals(adPad))
		{
			if(adPad.getVisibility() == View.VISIBLE)
			{
				adDefaultPad.setVisibility(View.GONE);
			}
			else
			{
				adPad.setAutorefreshEnabled(false);
			}

			logger.d("MopubModule", "MoPub, adPad Log : OnAdLoaded");
		}

		// Called after any load, so the timer stops once no default image stays visible.
		stopDefaultAdTimer();
	}
	
	/**
	 * @brief onAdFailed( MoPubView view )
	 *  - Callback 
	 * @param view 
	 */
	@Override
	public void OnAdFailed(MoPubView view)
	{
		// Failures are only logged; whatever default image is showing stays on screen.
		if(view.equals(adBanner))
		{
			logger.i("MopubModule", "MoPub, Banner Log : OnAdFailed");
		}

		if(view.equals(adRect))
		{
			logger.i("MopubModule", "MoPub, Rect Log : OnAdFailed");
		}

		if(view.equals(adPad))
		{
			logger.i("MopubModule", "MoPub, Pad Log : OnAdFailed");
		}
	}

	/**
	 * @brief OnAdClicked( MoPubView view )
	 *  - Callback 
	 * @param view 
	 */
	@Override
	public void OnAdClicked(MoPubView view)
	{
		// check network
		ConnectivityManager conMgr = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing active network is reported with a different code for each size, so the
		// receiver can tell a click that cannot open anything.
		isNetwork = conMgr.getActiveNetworkInfo() != null;

		if(view.equals(adBanner))
		{
			logger.d("MopubModule", "MoPub, Banner Log : OnAdClicked");

			// Marks the click so the next resume() reports the return from the ad.
			isADClick = true;
			if(isNetwork)
			{
				mopubCallback(0);
			}
			else
			{
				mopubCallback(26);
			}
		}

		if(view.equals(adRect))
		{
			logger.d("MopubModule", "MoPub, Rect Log : OnAdClicked");

			isADClick = true;
			if(isNetwork)
			{
				mopubCallback(1);
			}
			else
			{
				mopubCallback(27);
			}
		}

		if(view.equals(adPad))
		{
			logger.d("MopubModule", "MoPub, Pad Log : OnAdClicked");

			isADClick = true;
			if(isNetwork)
			{
				mopubCallback(2);
			}
			else
			{
				mopubCallback(29);
			}
		}
	}

	/**
	 * @brief OnAdClosed( MoPubView view )
	 *  - Callback 
	 * @param view 
	 */
	@Override
	public void OnAdClosed(MoPubView view)
	{
		if(view.equals(adBanner))
		{
			logger.d("MopubModule", "MoPub, Banner Log : OnAdClosed");
		}

		if(view.equals(adRect))
		{
			logger.d("MopubModule", "MoPub, Rect Log : OnAdClosed");
		}

		if(view.equals(adPad))
		{
			logger.d("MopubModule", "MoPub, Pad Log : OnAdClosed");
		}

		if(view.equals(interstitial))
		{
			logger.d("MopubModule", "MoPub, Interstitial Log : OnAdClosed");
		}
	}

	/**
	 * @brief OnAdWillLoad( MoPubView view, String url )
	 *  - Callback 
	 * @param view, url
	 */
	@Override
	public void OnAdWillLoad(MoPubView view, String url)
	{
		if(view.equals(adBanner))
		{
			logger.d("MopubModule", "MoPub, Banner Log : OnAdWillLoad");
		}

		if(view.equals(adRect))
		{
			logger.d("MopubModule", "MoPub, Rect Log : OnAdWillLoad");
		}

		if(view.equals(adPad))
		{
			logger.d("MopubModule", "MoPub, adPad Log : OnAdWillLoad");
		}
	}

	/**
	 * @brief OnInterstitialLoaded()
	 *  - Callback 
	 */
	@Override
	public void OnInterstitialLoaded()
	{
		// Code 4 is sent on every completed load, including the reload started below.
		mopubCallback(4);
		logger.d("MopubModule", "MoPub, Interstitial Loaded");

		if(isFullShow)
		{
			interstitial.show();

			isFullShow = false;

			// After a pending show, the next interstitial starts loading at once so a later
			// request may find it ready.
			interstitial.load();
		}
	}

	/**
	 * @brief OnInterstitialFailed()
	 *  - Callback 
	 */
	@Override
	public void OnInterstitialFailed()
	{
		// The pending flag isFullShow is left as it is, so a later successful load still shows the
		// ad.
		mopubCallback(30);
		logger.i("MopubModule", "MoPub, Interstitial Failed");
	}

	/**
	 * @brief setMopubID( String moPub_ID_320x50, String moPub_ID_300x250, String moPub_ID_728x90, String moPub_ID_INTERSTITIAL )
	 *  - Mopub ID set
	 * @param 4 mopub id
	 */
	public void setMopubID( String moPub_ID_320x50, String moPub_ID_300x250, String moPub_ID_728x90, String moPub_ID_INTERSTITIAL )
	{
		// Only stores the IDs; views that already exist keep the unit ID they were given in
		// create().
		MoPub_ID_320x50 = moPub_ID_320x50;
		MoPub_ID_300x250 = moPub_ID_300x250;
		MoPub_ID_728x90 = moPub_ID_728x90;
		MoPub_ID_INTERSTITIAL = moPub_ID_INTERSTITIAL;
	}

	/**
	 * @brief saveBannerVisibleState()
	 *  - temporarily save the value of visible state 
	 */
	private void saveBannerVisibleState()
	{
		// Copies all three sizes at once, so a save triggered by one size also records the current
		// choice for the others.
		lastSmallADVisibleState = smallADVisibleState;
		lastMediumADVisibleState = mediumADVisibleState;
		lastLargeADVisibleState = largeADVisibleState;
		logger.d("MopubModule", "Save banner state. small : " + smallADVisibleState + ", mid : " + mediumADVisibleState + ", large : " + largeADVisibleState);
	}

	/**
	 * @brief setADViewPosition( final int ADSize, final int left, final int top, final int right, final int bottom )
	 *  - API : Set ad position 
	 * @param ADSize id,left,top,right,bottom
	 */
	public void setADViewPosition(final int ADSize, final int left, final int top,	final int right, final int bottom )
	{
		// Only moves layouts that exist; sizes not yet created, and size 3, are skipped with a
		// log.
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(ADSize)
				{
					case 0: // 320x50
					{
						if(bannerLayout == null)
						{
							logger.e("MopubModule", "bannerLayout == null");
						}
						else
						{
							logger.d("MopubModule", "setADViewPosition SIZE_320X50");
							bannerLayout.setPadding(left, top, right, bottom);
						}
						
						break;
					}
					case 1: // 300x250
					{
						if(rectLayout == null)
						{
							logger.e("MopubModule", "rectLayout == null");
						}
						else
						{
							logger.d("MopubModule", "setADViewPosition SIZE_300X250");
							rectLayout.setPadding(left, top, right, bottom);
						}
						
						break;
					}
					case 2: // 728x90
					{
						if(padLayout == null)
						{
							logger.e("MopubModule", "padLayout == null");
						}
						else
						{
							logger.d("MopubModule", "SIZE_728X90");
							padLayout.setPadding(left, top, right, bottom);
						}
						
						break;
					}
					default :
						break;
				}
			}
		});
	}

	/**
	 * @brief setAutoRefreshState( boolean isState )
	 *  - set auto refresh state 
	 * @param isState
	 */
	public void setAutoRefreshState( boolean isState )
	{
		// Applied at once to every existing view, even hidden ones, and kept for later
		// setVisible*(1) calls.
		isAutoRefreshState = isState;

		if(adBanner != null)
		{
			adBanner.setAutorefreshEnabled(isAutoRefreshState);
			logger.i("MopubModule", "320x50 AutoRefreshState : " + isAutoRefreshState);
		}
		
		if(adRect != null)
		{
			adRect.setAutorefreshEnabled(isAutoRefreshState);
			logger.i("MopubModule", "300x250 AutoRefreshState : " + isAutoRefreshState);
		}
		
		if(adPad != null)
		{
			adPad.setAutorefreshEnabled(isAutoRefreshState);
			logger.i("MopubModule", "728x90 AutoRefreshState : " + isAutoRefreshState);
		}
	}

	/**
	 * @brief refreshAdBanner( int visibleSize )
	 *  - reloads the ad of the given size 
	 * @param visibleSize
	 */
	public void refreshAdBanner( int visibleSize )
	{
		// Runs on the calling thread and only reloads views that create() has made; the
		// interstitial is not reloaded here.
		logger.d("MopubModule", "refreshAdBanner(" + visibleSize + ")");

		switch(visibleSize)
		{
			case 0: // 320x50
			{
				if(adBanner != null)
				{
					adBanner.loadAd();
				}

				break;
			}
			case 1: // 300x250
			{
				if(adRect != null)
				{
					adRect.loadAd();
				}

				break;
			}
			case 2: // 728x90
			{
				if(adPad != null)
				{
					adPad.loadAd();
				}

				break;
			}
			case 3: // full screen
			{
				logger.i("MopubModule", "refreshAdBanner(SIZE_FULL) is not supported!");

				break;
			}
			default :
				break;
		}
	}
	
	// default Advertisement image
	public Drawable setUpDefaultAdImage(String name)
	{
		// Reads common/Advertisement/<name>.png from the assets and returns null if it cannot be
		// opened, which the constructor treats as no image for that size.
		Drawable drawable = null;
		InputStream is = null;

		try
		{
			is = mainActivity.getAssets().open("common/Advertisement/" + name + ".png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
			return drawable;
		}
		
		try
		{
			// The density-aware decode is tried first; the catch path decodes the same stream into
			// a bitmap marked low density.
			drawable = Drawable.createFromResourceStream(mainActivity.getResources(), new TypedValue(), is, null);
		}
		catch(Exception e)
		{			
			Bitmap bm = BitmapFactory.decodeStream(is);
			
			bm.setDensity(DisplayMetrics.DENSITY_LOW);

			drawable = new BitmapDrawable(bm);
		}

		try
		{
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return drawable;
	}

	/**
	 * pause Mopub
	 */
	public void pause()
	{
		// Prevents Timer when the activity paused.
		if(defaultAdRefreshTimer != null)
		{
			// Stopped first so no image rotation runs while the activity is paused.
			defaultAdRefreshTimer.stop();
		}
		
		logger.d("MopubModule", "Current state : " + eModuleActiveState);

		// A second pause() finds PAUSE already set and skips this, so the saved states are not
		// overwritten by the zeros left from the first pause.
		if(eModuleActiveState != MopubModuleActiveState.ModuleActiveState.PAUSE)
		{
			logger.d("MopubModule", "in pause");
			
			saveBannerVisibleState();
			setVisibleAdBanner(0);
			setVisibleAdRect(0);
			setVisibleAdPad(0);
		}

		eModuleActiveState = MopubModuleActiveState.ModuleActiveState.PAUSE;
		logger.d("MopubModule", "setState PAUSE!. state : " + eModuleActiveState);
	}

	/**
	 * resume Mopub
	 */
	public void resume()
	{
		// Setting RESUME lets the first setVisible* call below move the state to ACTIVE without
		// saving again.
		eModuleActiveState = MopubModuleActiveState.ModuleActiveState.RESUME;
		
		logger.d("MopubModule", "resume(). Restore banner state. small : " + lastSmallADVisibleState + ", mid : "
				+ lastMediumADVisibleState + ", large : " + lastLargeADVisibleState);

		// Only non-zero saved states are replayed; for example, saved banner 1, rect 2, pad 0
		// gives setVisibleAdBanner(1) and setVisibleAdRect(2), and the pad stays hidden.
		if( lastSmallADVisibleState != 0 )
		{
			setVisibleAdBanner( lastSmallADVisibleState );
		}
		
		if( lastMediumADVisibleState != 0 )
		{
			setVisibleAdRect( lastMediumADVisibleState );
		}
		
		if( lastLargeADVisibleState != 0 )
		{
			setVisibleAdPad( lastLargeADVisibleState );
		}
		
		// An ad was clicked before the pause: report the return.
		if(isADClick)
		{
			isADClick = false;

			mopubCallback(35);
		}
	}
	
	public void start()
	{
		
	}
	
	public void stop()
	{
		
	}
	
	/**
	 * setVisibleAdBanner( final int visibleSize )
	 *  - mopub show/hide
	 * @param visibleSize
	 */
	public void setVisibleAdBanner( final int visibleSize )
	{
		// The state field and the module state change on the calling thread, and the view changes
		// are posted to the UI thread.
		logger.d("MopubModule", "<Request Task> Banner visible(" + visibleSize + ")");

		// Recorded even while paused, so resume() can restore a choice made during the pause.
		smallADVisibleState = visibleSize;

		// While paused the request is only saved through saveBannerVisibleState(), but the views
		// below still change.
		if(eModuleActiveState == MopubModuleActiveState.ModuleActiveState.PAUSE)
		{
			saveBannerVisibleState();
		}
		else if(eModuleActiveState == MopubModuleActiveState.ModuleActiveState.RESUME)
		{
			eModuleActiveState = MopubModuleActiveState.ModuleActiveState.ACTIVE;
		}

		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Codes 0, 1 and 2 are handled; other values change only the stored state.
				switch(visibleSize)
				{
					case 0: // invisible
					{
						if(adBanner != null)
						{
							adBanner.setAutorefreshEnabled(false);
							adBanner.setVisibility(View.GONE);
						}

						if(adDefaultBanner != null)
						{
							adDefaultBanner.setVisibility(View.GONE);
						}

						// Hiding may leave no visible default image, and the timer is then stopped.
						stopDefaultAdTimer();

						break;
					}
					case 1: // mopub visible
					{
						// In case 1 both views are shown: the fallback image sits beneath the ad
						// until OnAdLoaded hides it.
						if(adDefaultBanner != null)
						{
							adDefaultBanner.setVisibility(View.VISIBLE);
							adDefaultBanner.change();
						}

						if(adBanner != null)
						{
							adBanner.setVisibility(View.VISIBLE);
							adBanner.setAutorefreshEnabled(isAutoRefreshState);

							if(!isAutoRefreshState)
							{
								logger.d("MopubModule", "Banner visible. Auto refresh state : false");
							}
						}

						// Started in both show cases; start() does nothing while the timer already
						// runs.
						if(defaultAdRefreshTimer != null)
						{
							defaultAdRefreshTimer.start();
						}

						break;
					}
					case 2: // default image visible
					{
						// The ad is hidden and stops refreshing, and only the fallback image
						// shows.
						if(adBanner != null)
						{
							adBanner.setAutorefreshEnabled(false);
							adBanner.setVisibility(View.GONE);
						}

						if(adDefaultBanner != null)
						{
							adDefaultBanner.setVisibility(View.VISIBLE);
						}

						if(defaultAdRefreshTimer != null)
						{
							defaultAdRefreshTimer.start();
						}

						break;
					}
					default :
						break;
				}
			}
		});
	}
	
	/**
	 * @brief setVisibleAdRect( final int visibleSize )
	 *  - mopub show/hide
	 * @param visibleSize
	 */
	public void setVisibleAdRect( final int visibleSize )
	{
		// Same flow as setVisibleAdBanner, applied to the 300x250 views and the medium state.
		logger.d("MopubModule", "<Request Task> Rect visible(" + visibleSize + ")");

		mediumADVisibleState = visibleSize;

		if(eModuleActiveState == MopubModuleActiveState.ModuleActiveState.PAUSE)
		{
			logger.d("MopubModule", "in setVisibleRect. PAUSE");
			
			saveBannerVisibleState();
		}
		else if(eModuleActiveState == MopubModuleActiveState.ModuleActiveState.RESUME)
		{
			logger.d("MopubModule", "in setVisibleRect. RESUME => ACTIVE");
			
			eModuleActiveState = MopubModuleActiveState.ModuleActiveState.ACTIVE;
		}

		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(visibleSize)
				{
					case 0: // invisible
					{
						if(adRect != null)
						{
							adRect.setAutorefreshEnabled(false);
							adRect.setVisibility(View.GONE);
						}

						if(adDefaultRect != null)
						{
							adDefaultRect.setVisibility(View.GONE);
						}

						stopDefaultAdTimer();

						break;
					}
					case 1: // mopub visible
					{
						if(adDefaultRect != null)
						{
							adDefaultRect.setVisibility(View.VISIBLE);
							adDefaultRect.change();
						}

						if(adRect != null)
						{
							adRect.setVisibility(View.VISIBLE);
							adRect.setAutorefreshEnabled(isAutoRefreshState);

							if(!isAutoRefreshState)
							{
								logger.d("MopubModule", "Rect visible. Auto refresh state : false");
							}
						}

						if(defaultAdRefreshTimer != null)
						{
							defaultAdRefreshTimer.start();
						}

						break;
					}
					case 2: // default image visible
					{
						if(adRect != null)
						{
							adRect.setAutorefreshEnabled(false);
							adRect.setVisibility(View.GONE);
						}

						if(adDefaultRect != null)
						{
							adDefaultRect.setVisibility(View.VISIBLE);
						}

						if(defaultAdRefreshTimer != null)
						{
							defaultAdRefreshTimer.start();
						}

						break;
					}
					default :
						break;
				}
			}
		});
	}

	/**
	 * setVisibleAdPad( final int visibleSize )
	 *  - mopub show/hide
	 * @param visibleSize
	 */
	public void setVisibleAdPad( final int visibleSize )
	{
		logger.d("MopubModule", "<Request Task> Pad visible(" + visibleSize + ")");

		// Same flow as setVisibleAdBanner, applied to the 728x90 views and the large state.
		largeADVisibleState = visibleSize;

		if(eModuleActiveState == MopubModuleActiveState.ModuleActiveState.PAUSE)
		{
			saveBannerVisibleState();
		}
		else if(eModuleActiveState == MopubModuleActiveState.ModuleActiveState.RESUME)
		{
			eModuleActiveState = MopubModuleActiveState.ModuleActiveState.ACTIVE;
		}

		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(visibleSize)
				{
					case 0: // invisible
					{
						if(adPad != null)
						{
							adPad.setAutorefreshEnabled(false);
							adPad.setVisibility(View.GONE);
						}

						if(adDefaultPad != null)
						{
							adDefaultPad.setVisibility(View.GONE);
						}

						stopDefaultAdTimer();

						break;
					}
					case 1: // mopub visible
					{
						if(adDefaultPad != null)
						{
							adDefaultPad.setVisibility(View.VISIBLE);
							adDefaultPad.change();
						}

						if(adPad != null)
						{
							adPad.setVisibility(View.VISIBLE);
							adPad.setAutorefreshEnabled(isAutoRefreshState);

							if(!isAutoRefreshState)
							{
								logger.d("MopubModule", "Pad visible. Auto refresh state : false");
							}
						}

						if(defaultAdRefreshTimer != null)
						{
							defaultAdRefreshTimer.start();
						}

						break;
					}
					case 2: // default image visible
					{
						if(adPad != null)
						{
							adPad.setAutorefreshEnabled(false);
							adPad.setVisibility(View.GONE);
						}

						if(adDefaultPad != null)
						{
							adDefaultPad.setVisibility(View.VISIBLE);
						}

						if(defaultAdRefreshTimer != null)
						{
							defaultAdRefreshTimer.start();
						}

						break;
					}
					default :
						break;
				}
			}
		});
	}

	/**
	 * @brief setVisibleAdFull( final int visibleSize )
	 *  - Full screen mopub show
	 * @param visibleSize
	 */
	public void setVisibleAdFull( final int visibleSize )
	{
		// Codes 1 and 2 both ask for the interstitial; 0 and other values do nothing, so it cannot
		// be hidden here. create(3) must have run first.
		logger.d("MopubModule", "setVisibleAdFull(" + visibleSize + ")");

		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(visibleSize)
				{
					case 1:
					case 2:
					{
						// A ready ad is shown at once and marks the click flag, so the next
						// resume() reports the return.
						if(interstitial.isReady())
						{
							mopubCallback(4);

							isADClick = true;

							interstitial.show();
						}
						else
						{
							// shown from OnInterstitialLoaded once loading completes
							isFullShow = true;
							interstitial.load();
						}

						break;
					}
					default :
						break;
				}
			}
		});
	}
	
	/**
	 * @brief clickAdWidget( int type )
	 *  - native interface. sends the callback message to the native side
	 * @param type
	 */
	public native void clickAdWidget(int type);

	/**
	 * mopubCallback( int type )
	 *  - sends the callback message to native code or to the notifier
	 * @param type
	 */
	public void mopubCallback(final int type)
	{
		// The route is chosen by useNative: native code gets the code on the GL thread if there is
		// a view, else on the caller's thread; otherwise the notifier gets it, and with no
		// notifier the code is only logged.
		logger.d("MopubModule", "Module Callback : " + type);

		if(useNative)
		{
			if(glView != null)
			{
				// Queued so the native method runs on the surface view's thread instead of the
				// thread that saw the event.
				glView.queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						clickAdWidget(type);
					}
				});
			}
			else
			{
				clickAdWidget(type);
			}
		}
		else if(mopubManagerNotifier != null)
		{
			mopubManagerNotifier.onMopubResultInUi(type);
		}
	}
	
	/**
	 * @brief reportAppDownload()
	 *  - reports the app open to MoPub conversion tracking.
	 */
	public void reportAppDownload()
	{
		// Needs the three-argument constructor, which creates the tracker.
		mopubTracker.reportAppOpen(mainActivity);
	}
	
	/**
	 * @brief stopDefaultAdTimer()
	 *  - stops the default image change timer when every default view is hidden
	 */
	private boolean stopDefaultAdTimer()
	{
		// Counts existing default views (visible) and how many of them are GONE (noVisible).
		int visible = 0;
		int noVisible = 0;
		
		// The timer is stopped only when every existing default view is GONE. For
		// example, banner GONE and rect VISIBLE gives visible 2 and noVisible 1, so the timer
		// keeps running. With no default views at all, 0 == 0, so it stops. It returns true only
		// when it stopped the timer.
		if(defaultAdRefreshTimer != null && defaultAdRefreshTimer.isRunning())
		{
			if(adDefaultBanner != null)
			{
				visible++;
				if(adDefaultBanner.getVisibility() == View.GONE)
				{
					noVisible++;
				}
			}
			
			if(adDefaultRect != null)
			{
				visible++;
				if(adDefaultRect.getVisibility() == View.GONE)
				{
					noVisible++;
				}
			}
			
			if(adDefaultPad != null)
			{
				visible++;
				if(adDefaultPad.getVisibility() == View.GONE)
				{
					noVisible++;
				}
			}
			
			if(visible == noVisible)
			{
				if(defaultAdRefreshTimer != null)
				{
					defaultAdRefreshTimer.stop();
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * @brief OnViewClick( int index )
	 *  - click event of a default image view <br>
	 */
	private void OnViewClick(int index)
	{
		// Called with the view id a DefaultAdView was built with: 21, 22 or 23.
		logger.d("MopubModule", "OnViewClick : " + index);
		
		// check network
		ConnectivityManager conMgr = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMgr.getActiveNetworkInfo() != null)
		{
			isNetwork = true;
		}
		else
		{
			isNetwork = false;
			
			// Without a network, each id is mapped to another code before sending: 21 to 26, 22 to
			// 27, 23 to 29 and 24 to 28. With a network the id is sent unchanged.
			if(index == 21)
			{
				index = 26;
			}
			else if(index == 22)
			{
				index = 27;
			}
			else if(index == 23)
			{
				index = 29;
			}
			else if(index == 24)
			{
				index = 28;
			}
		}

		mopubCallback(index);
	}

	/**
	 * @brief setLog(boolean showLog)
	 *  - log setting <br>
	 */
	public void setLog(boolean showLog)
	{
		this.log = showLog;
	}
	
	/**
	 * @brief setLogger( Logger logger )
	 *  - logger setting <br>
	 */
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	/**
	 * @brief MopubManager( Activity activity, SurfaceViewWrapper surfaceView, boolean useNative )
	 *  - Initialize <br>
	 */
	public MopubManager( Activity activity, SurfaceViewWrapper surfaceView, boolean useNative )
	{
		// The main initializer: it stores the activity and view, loads the fallback images, points
		// every listener at this object and sets the module state to ACTIVE.
		this.useNative = useNative;

		mainActivity = activity;
		glView = surfaceView;

		mopubTracker = new MoPubConversionTracker();
		
		Properties properties = loadProperties();
		// A missing key gives an empty string, so the loop below does not run and all image lists
		// stay empty.
		String adImages = properties.getProperty("ADIMAGE", "");
		
		// Advertisement resource loading
		final StringTokenizer tokenizer = new StringTokenizer(adImages, ",");
		// Tokens are read in pairs, name then URL, so ADIMAGE must hold an even number of
		// comma-separated items.
		for(int i=0; tokenizer.hasMoreElements(); i++)
		{
			final String imageName = tokenizer.nextToken();
			// The URL goes with every image of this name and is what a click on that image opens.
			final String imageURL  = tokenizer.nextToken();
			
			// A URL equal to this fixed string only triggers a long toast; the images are still
			// loaded.
			if(imageURL.equals("http://bridge.adhost.example/redirect/r.c2s?g=445"))
			{
				mainActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(mainActivity.getApplicationContext(), "info : Mopub. Default ad link url error! in resources/common/Advertisement/config.properties",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
			// Each name gives up to three assets, name_s, name_l and name_xl, for the small,
			// medium and large lists; a missing asset is skipped, so the lists can differ in
			// length.
			Drawable res = setUpDefaultAdImage(imageName+"_s");
			if(res != null)
			{
				imageListBanner.add(res, imageURL);
			}
			
			res = setUpDefaultAdImage(imageName+"_l");
			if(res != null)
			{
				imageListRect.add(res, imageURL);
			}
			
			res = setUpDefaultAdImage(imageName+"_xl");
			if(res != null)
			{
				imageListPad.add(res, imageURL);
			}
		}

		// Must run before create(), which passes these listener fields to the views.
		setListener();

		eModuleActiveState = MopubModuleActiveState.ModuleActiveState.ACTIVE;
	}

	/**
	 * @brief setListener()
	 *  - listener setting <br>
	 */
	private void setListener()
	{
		// Routes every MoPub callback to this object's On* methods.
		onAdWillLoadListener = this;
		onAdLoadedListener = this;
		onAdFailedListener = this;
		onAdClosedListener = this;
		onAdClickedListener = this;
		mopubInterstitialListener = this;
	}
	
	/**
	 * @brief setNotifier( MopubManagerNotifier notifier )
	 *  - with a notifier results go to it, without one to native code <br>
	 * @param notifier 
	 */
	public void setNotifier( MopubManagerNotifier notifier )
	{
		// A non-null notifier turns native delivery off and null turns it back on, overriding the
		// constructor's choice.
		if(notifier != null)
		{
			useNative = false;
		}
		else
		{
			useNative = true;
		}

		this.mopubManagerNotifier = notifier;
	}
	
	 /**
	  * @brief loadProperties()
	  *  - Property file loading <br>
	  */
	private Properties loadProperties()
	{
		// Reads common/Advertisement/config.properties from the assets; the finally block closes
		// the stream on both paths.
		Properties properties = new Properties();
		InputStream is = null;

		try
		{
			is = mainActivity.getAssets().open("common/Advertisement/config.properties");
			properties.load(is);
		}
		catch (IOException e)
		{
			Log.i("MopubModule", "Failed to open microlog property file");
			e.printStackTrace();
			
			// If the file cannot be opened, an empty Properties is returned, and the constructor
			// then loads no default images.
			return properties;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return properties;
	}
	
	/**
	 * @brief mopubRelease(DefaultAdView view, MoPubView mopubView, FrameLayout layout )
	 *  - be mopub release <br>
	 * @param view, mopubView, layout
	 */
	private boolean mopubRelease(DefaultAdView view, MoPubView mopubView, FrameLayout layout )
	{
		// Hides a size's views, detaches the listeners and destroys the MoPubView, but unlike
		// destroy() it leaves the layout in the activity.
		if(view != null)
		{
			view.setVisibility(View.GONE);
			view = null;
		}

		if(mopubView != null)
		{
			mopubView.setVisibility(View.GONE);

			mopubView.setOnAdWillLoadListener(null);
			mopubView.setOnAdLoadedListener(null);
			mopubView.setOnAdFailedListener(null);
			mopubView.setOnAdClosedListener(null);
			mopubView.setOnAdClickedListener(null);

			mopubView.destroy();
			mopubView.removeAllViews();
			mopubView = null;
		}

		if(layout != null)
		{
			layout.setVisibility(View.GONE);

			layout.removeAllViews();
			layout = null;
		}
		
		// Setting the parameters to null changes only these local copies, so the caller's fields
		// still hold the objects; every path leaves all three null, so this returns true.
		if( view == null && mopubView == null && layout == null )
			return true;
		else
			return false;
	}
	
	 /**
	  * @brief class ImageList
	  *  - Advertisement images inherit Vector <br>
	  */
	class ImageList extends Vector
	{
		/**
		 * One fallback entry: an image and the URL a click opens.
		 */
		private class Data
		{
			Drawable	imageRes;
			String		url;

			public Data( Drawable res, String u )
			{
				imageRes = res;
				url = u;
			}
		};

		/**
		 * Stores the pair as one element, so images and URLs share an index.
		 */
		public void add( Drawable res, String u )
		{
			add( new Data( res, u ) );
		}

		public Drawable getImage( int index )
		{
			// The element is cast back to Data; an index outside the list makes Vector throw.
			return ((Data)get(index)).imageRes;
		}

		public String getUrl( int index )
		{
			return ((Data)get(index)).url;
		}
	}

	 /**
	  * @brief class RandomInt
	  *  - Generate random numbers <br>
	  */
	private static class RandomInt
	{
		/**
		 * One generator shared by all default views.
		 */
		static final Random rand = new Random();

		public static int get( int param )
		{
			// Returns 0 to param - 1; param must be positive, which setRandom() ensures by
			// checking the list size.
			return rand.nextInt( param );
		}
	}	

	 /**
	  * @brief class DefaultAdView extends ImageView
	  *  - Advertising initializing class <br>
	  */
	class DefaultAdView extends ImageView implements View.OnClickListener
	{
		/**
		 * The list is shared with the manager's field, not copied.
		 */
		private ImageList	list					= null;
		private int			viewId					= 0;
		/**
		 * Index of the shown image; onClick opens the URL at this same index, so the link always
		 * matches the picture.
		 */
		private int			index					= 0;

		public DefaultAdView(Context context, ImageList imageList, int viewType)
		{
			super(context);

			list = imageList;
			viewId = viewType;
			
			this.setOnClickListener( this );

			// The first image is random instead of always entry 0.
			setRandom();

			// An empty list leaves the view with no image, and a click would then fail when it
			// reads the URL.
			if ( imageList != null && imageList.size() > 0 )
			{
				super.setImageDrawable( imageList.getImage(index) );
				super.setScaleType( ImageView.ScaleType.FIT_XY );
			}
			else
			{
				logger.i("MopubModule", "default image error( null )!" );
			}
		}
		
		private void setRandom()
		{
			if(list != null && list.size() > 0)
			{
				// Up to ten draws try to find an index that differs from the current one. After
				// ten equal draws it steps to the next index modulo the size. For example, with
				// size 3 the draws 0, 0, 2 give index 2. With size 1 the index is always 0. An
				// empty list keeps index 0 and shows no image.
				for(int count=0; count<10; count++)
				{
					int oldIndex = index;
					index = RandomInt.get(list.size());
					if ( oldIndex != index )
					{
						break;
					}
					else if ( count==9 )
					{
						index = (index + 1) % list.size();
					}
				}
			}
		}
		
		public void change()
		{
			// With a single image there is nothing to swap, so the view is left as it is.
			if(list != null && list.size() > 1)
			{
				setRandom();
				super.setImageDrawable( list.getImage(index)  );
				super.setScaleType( ImageView.ScaleType.FIT_XY );
			}
		}

		@Override
		 public void onClick(View v) 
		 {
			// If the sixth dot-separated part of the package name equals a fixed string, the click
			// is ignored; shorter names always go on.
			String packageName = mainActivity.getApplicationContext().getPackageName();
			String[] split = packageName.split("\\.");
			
			if (split.length > 5)
			{
				if (split[5] != null)
				{
					if (split[5].equals("tstore"))
					{
						return;
					}
				}
			}
			
			// The click is reported first, then flagged so the next resume() reports the return,
			// then the URL is opened.
			OnViewClick( viewId );
			isADClick = true;
			// Opens the URL with ACTION_VIEW, so whatever app handles that URL takes over from the
			// game.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( list.getUrl(index) ));
			mainActivity.startActivity(intent);
		}
	}

	 /**
	  * @brief class DefaultAdChanger implements Runnable
	  *  - Advertising timer initializing class <br>
	  */
	class DefaultAdChanger implements Runnable
	{
		/**
		 * The worker thread; start() replaces it only when there is none or it has ended.
		 */
		private Thread		thread			= null; 
		private boolean		isRunning		= false;
		/**
		 * Milliseconds between rotations: every 10000 ms all existing default views get a new
		 * random image.
		 */
		private int			sleepTime		= 10000;
		
		public boolean isRunning()
		{
			return isRunning;
		}
		
		@Override 
		public void run() 
		{ 
		  // isRunning is read once per cycle, so after stop() the loop ends when it next checks
		  // the flag.
		  while (isRunning) 
		  { 
			try
			{
				Thread.sleep(sleepTime);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}

			// The image change is posted to the UI thread because views may only be touched there.
			mainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(adDefaultBanner != null)
					{
						adDefaultBanner.change();
					}

					if(adDefaultRect != null)
					{
						adDefaultRect.change();
					}

					if(adDefaultPad != null)
					{
						adDefaultPad.change();
					}
				}
			});
		  } // end of loop 
		} 
		
		public void start()
		{
			// Repeated start() calls while running do nothing, so the many callers in the
			// visibility methods never make a second thread.
			if(isRunning == false)
			{
				isRunning = true;

				// a stopped thread has left its loop, so start a new one
				if(thread == null || !thread.isAlive())
				{
					thread = new Thread(this);
					thread.start();
				}
				
				logger.d("MopubModule", "DefaultAdChanger start!");
			}
		}
		
		public void stop()
		{
			// The interrupt wakes the sleeping thread so it can reach the loop check without
			// waiting out the full sleep.
			if(isRunning)
			{
				isRunning=false;
				thread.interrupt(); 
				logger.d("MopubModule", "DefaultAdChanger stop!");
			}
		}
	}
}
