/*
 * Sizes, places and forwards MoPub ads for a game, delegating all ad work to one MopubManager
 * built in the constructor. Lifecycle, visibility, ID, refresh and destroy calls go straight
 * through to it. adCreate must run before getAdSize or setAdProperty: only adCreate reads the
 * display density, and setBannerSize fixes the pixel sizes of the banner, rect and pad slots just
 * once. Screen size is cached from the GL view when one is given, otherwise from the default
 * display. setAdProperty scales a point from game coordinates to pixels, shifts it by an alignment
 * code and passes left, top, right and bottom margins to MopubManager.setADViewPosition.
 */
package com.daldavel.ad.mopub;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.view.SurfaceViewWrapper;
import com.mopub.mobileads.MoPub;

public class ADManager extends AppStateAdapter implements Modulable,
		Constants, ADType {
	public final int AD_MOPUB = 0;
	// 모팝광고 아이디
	private String MoPub_ID_320x50 = null;
	private String MoPub_ID_300x250 = null;
	private String MoPub_ID_728x90 = null;
	private String MoPub_ID_INTERSTITIAL = null;

	private Activity activity = null;

	/**
	 * Pixels per density-independent unit, read in adCreate; it stays 0 until then.
	 */
	private float densityLCD;
	/**
	 * Static, so the metrics and the display below are shared by every ADManager instance.
	 */
	static DisplayMetrics outDisplayMetrics;
	/**
	 * Latched after the first setBannerSize call, so the slot sizes are never recomputed even if
	 * the density changes.
	 */
	private boolean isSetDisplay = false;
	/*
	 * Screen
	 */
	protected int usingGameDisplayHeight = 0;
	/**
	 * Game coordinate space used for scaling; setGameResolution replaces the 320x480 default.
	 */
	private int GAME_ORIGINAL_WIDTH = 320;
	private int GAME_ORIGINAL_HEIGHT = 480;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int adBannerHeight = 0;
	private int adBannerWidth = 0;
	private int adRectHeight = 0;
	private int adRectWidth = 0;
	private int adPadHeight = 0;
	private int adPadWidth = 0;
	private SurfaceViewWrapper glView;
	
	private MopubManager adMopub;
	// Log
	private final Logger logger;
	private boolean log = false;
	
	static Display display;

	private boolean useNative = false;
	
	/**
	 * This constructor skips the native mopubInitialize call and gives MopubManager no view, in
	 * non-native mode.
	 */
	public ADManager(Activity activity) {
		useNative = false;
		this.activity = activity;
		this.glView = null;
		MoPub.setMainActivity(this.activity);
		adMopub = new MopubManager(this.activity, null, useNative);
		// Log
		logger = LoggerGroup.createLogger("MopubModule", activity);
		adMopub.setLogger(logger);
	}

	public ADManager(Activity activity, SurfaceViewWrapper glView) {
		this.activity = activity;
		this.glView = glView;
		useNative = true;
		mopubInitialize();
		
		// Mopub
		MoPub.setMainActivity(this.activity);
		adMopub = new MopubManager(this.activity, this.glView, true);
		// Log
		logger = LoggerGroup.createLogger("MopubModule", activity);
		adMopub.setLogger(logger);
	}
	
	public ADManager(Activity activity, SurfaceViewWrapper glView, boolean useNative) {
		this.useNative = useNative;
		this.activity = activity;
		this.glView = glView;
		
		// The native initializer runs only in native mode, and before MopubManager is created.
		if(this.useNative)
			mopubInitialize();
		// Mopub
		MoPub.setMainActivity(this.activity);
		adMopub = new MopubManager(this.activity, this.glView, this.useNative);
		// Log
		logger = LoggerGroup.createLogger("MopubModule", activity);
		adMopub.setLogger(logger);
	}

	/**
	 * Returns how far the screen height differs from usingGameDisplayHeight; for example, a 1280
	 * screen with a 1232 game display gives 48, which setAdProperty subtracts from the bottom
	 * margin.
	 */
	private int computeTabletSoftMenuHeight() {
		int tabletSoftMenuHeight = 0;

		if (usingGameDisplayHeight == 0) {
			logger.d("MopubModule",
					"Pass computeTabletSoftMenuHeight()");
		} else {
			tabletSoftMenuHeight = screenHeight - usingGameDisplayHeight;
			if (tabletSoftMenuHeight != 0) {
				tabletSoftMenuHeight = Math.abs(tabletSoftMenuHeight);
				logger.d("MopubModule",
						"usingGameDisplayHeight : " + usingGameDisplayHeight);
				logger.d("MopubModule",
						"Device : Probably... tablet. tabletSoftMenuHeight : "
								+ tabletSoftMenuHeight);
			} else {
				logger.d(
						"MopubModule",
						"Device : Probably... phone. so tabletSoftMenuHeight : "
								+ tabletSoftMenuHeight);
			}
		}

		return tabletSoftMenuHeight;
	}
	
	/**
	 * Scales the standard dp slot sizes by density, truncating. At density 1.5 the banner is
	 * 480x75, the rect 450x375 and the pad 1092x135.
	 */
	private void setBannerSize() {
		if(!isSetDisplay) {
			adBannerWidth = (int) (320 * densityLCD);
			adBannerHeight = (int) (50 * densityLCD);
			adRectWidth = (int) (300 * densityLCD);
			adRectHeight = (int) (250 * densityLCD);
			adPadWidth = (int) (728 * densityLCD);
			adPadHeight = (int) (90 * densityLCD);
			Log.v("Sample", "densityLCD : "+densityLCD);
			isSetDisplay = true;
		}
	}
	
	private void setDisplaySize(){
		// Both dimensions must be nonzero before the cache is kept. A view that is not laid out
		// yet reports 0, so later calls try again.
		if (screenWidth == 0 || screenHeight == 0) {
			if(glView != null){
				screenWidth = glView.getView().getWidth();
				screenHeight = glView.getView().getHeight();
			}else{
				display = activity.getWindowManager().getDefaultDisplay();
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}
		}
	}
	
	////////////////////////////////////////// Mopub Manager///////////////////////////////////////////////////////////////////
	/**
	 * API reserved
	 **/
	public void setLog(boolean log) {
		setLogged(log);
	}

	/**
	 * @category Set Logged
	 */
	@Override
	public void setLogged(boolean log) {
		logger.setLogged(log);
	}

	/**
	 * @category set visibility of each ad type. The first argument is reserved.
	 */
	public void setVisibleAdBanner(int reserved, int show) {
		logger.d("MopubModule", "setVisibleAdBanner()");
		adMopub.setVisibleAdBanner(show);
	}

	public void setVisibleAdRect(int reserved, int show) {
		logger.d("MopubModule", "setVisibleAdRect()");
		adMopub.setVisibleAdRect(show);
	}

	public void setVisibleAdPad(int reserved, int show) {
		logger.d("MopubModule", "setVisibleAdPad()");
		adMopub.setVisibleAdPad(show);
	}

	public void setVisibleAdFull(int reserved, int show) {
		logger.d("MopubModule", "setVisibleAdFull()");
		adMopub.setVisibleAdFull(show);
	}

	/* AD size */
	public int getScreenSize(int widthHeightflag) {
		// A flag of 0 selects the width and any other value the height; the cache is filled on
		// first use.
		if (screenWidth == 0 || screenHeight == 0) {
			setDisplaySize();
		}
		return (widthHeightflag == 0) ? screenWidth : screenHeight;
	}

	public void setGameResolution(int gameWidth, int gameHeight) {
		logger.d("MopubModule",
				"GameResolution : " + gameWidth + ", " + gameHeight);
		GAME_ORIGINAL_WIDTH = gameWidth;
		GAME_ORIGINAL_HEIGHT = gameHeight;
	}

	public int getWidthAsGameResolution(int widthValue) {
		// Converts pixels to game units with rounding; screenWidth must already be known. With a
		// game width of 320 and a screen width of 720, a value of 480 gives 213.33 + 0.5, which
		// truncates to 213.
		return (int) (0.5f + (float) (GAME_ORIGINAL_WIDTH * widthValue) / screenWidth);
	}

	public int getHeightAsGameResolution(int heightValue) {
		return (int) (0.5f + (float) (GAME_ORIGINAL_HEIGHT * heightValue) / screenHeight);
	}

	public int getSizeAsGameResolution(int widthHeightflag, int size) {
		return widthHeightflag == 0 ? getWidthAsGameResolution(size) : getHeightAsGameResolution(size);
	}

	/**
	 * Type 0 is the banner, 1 the rect and 2 the pad; other types give 0. gameResolution 0
	 * converts the size to game units, 1 keeps pixels and any other value returns -1. At density 2
	 * the banner width is 640 px, which a 1280 screen and a 320 game width turn into 160.
	 */
	public int getAdSize(int type, int gameResolution, int widthHeightFlag) {
		int size = 0;
		
		setDisplaySize();
		setBannerSize();
		
		int standardHeight = 0;
		int standardWidth = 0;
		if (type == 0) {
			standardWidth = adBannerWidth;
			standardHeight = adBannerHeight;
		} else if (type == 1) {
			standardWidth = adRectWidth;
			standardHeight = adRectHeight;
		} else if (type == 2) {
			standardWidth = adPadWidth;
			standardHeight = adPadHeight;
		} 
		size = (widthHeightFlag == 0) ? standardWidth : standardHeight ;
		if (gameResolution == 0) {
			size = getSizeAsGameResolution(widthHeightFlag, size);
		} else if(gameResolution == 1){
			// DO NOTHING
		} else {
			// Wrong flag !!
			size = -1;
		}
		
		return size;
	}

	/**
	 * @category destroy.
	 */
	@Override
	public void destroy() {
	}

	/**
	 * Types 0 to 3 are forwarded as is; any other value does nothing.
	 */
	public void destroy(int type) {
		switch (type) {
		case 0:
			adMopub.destroy(0);
			break;
		case 1:
			adMopub.destroy(1);
			break;
		case 2:
			adMopub.destroy(2);
			break;
		case 3:
			adMopub.destroy(3);
			break;
		default:
			break;
		}
	}

	/**
	 * @category set MopubID of each ad type
	 */
	public void setMopubID(String id_320x50, String id_300x250,
			String id_728x90, String id_interstitial) {
		logger.d("MopubModule", "setMopubID");
		MoPub_ID_320x50 = id_320x50;
		MoPub_ID_300x250 = id_300x250;
		MoPub_ID_728x90 = id_728x90;
		MoPub_ID_INTERSTITIAL = id_interstitial;
		adMopub.setMopubID(id_320x50, id_300x250, id_728x90, id_interstitial);
	}
	
	/**
	 * Only one slot changes, but all four IDs are sent again, so the other slots keep their
	 * earlier values, or null if never set. An unknown type re-sends the IDs unchanged.
	 */
	public void setMopubID(int type, String id) {
		switch(type) {
		case 0:
			MoPub_ID_320x50 = id;
			break;
		case 1:
			MoPub_ID_300x250 = id;
			break;
		case 2:
			MoPub_ID_728x90 = id;
			break;
		case 3:
			MoPub_ID_INTERSTITIAL = id;
			break;
		}
		adMopub.setMopubID(MoPub_ID_320x50, MoPub_ID_300x250, MoPub_ID_728x90, MoPub_ID_INTERSTITIAL);
	}

	public void setAutoRefreshState(boolean state) {
		adMopub.setAutoRefreshState(state);
	}
	
	/**
	 * @category pause,resume,start,and stop you have to call while on same
	 *           method.
	 */
	public void pause() {
		logger.i("MopubModule", "pause()");
		adMopub.pause();
	}

	public void resume() {
		logger.i("MopubModule", "resume()");
		adMopub.resume();
	}

	public void start() {
		logger.i("MopubModule", "start");
		adMopub.start();
	}

	public void stop() {
		logger.i("MopubModule", "stop()");
		adMopub.stop();
	}
	
	/////////////////////////////////////////////////// Mopub End ////////////////////////////////////////////////////////////////
	
	public void adCreate(int alwaysZero, int type) {
		logger.d("MopubModule", "Create AD size : "+type);
		
		// The density is read on every call, but setBannerSize uses it only on the first call.
		outDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outDisplayMetrics);
		densityLCD = outDisplayMetrics.density;
		
		setDisplaySize();
		setBannerSize();
		switch (type) {
		case 0:
			// Only types 0 to 3 create an ad, with zero placement values; setAdProperty supplies
			// the real position afterwards.
			adMopub.create(0, 0,0,0,0);
			break;
		case 1:
			adMopub.create(1, 0,0,0,0);
			break;
		case 2:
			adMopub.create(2, 0,0,0,0);
			break;
		case 3:
			adMopub.create(3, 0,0,0,0);
			break;
		}
	}
	
	public void setAdProperty(int cpID, int type, int screenType, int x,
			int y, int align, int visibility) {
		// For example, with a 320x480 game, a 720x1280 screen, density 2, a banner and align 7,
		// the point (160,480) scales to (360,1280). Centering gives x 40, and bottom alignment
		// gives y 1180. The right margin is then 40 and the bottom margin is 0 minus the soft-menu
		// height.
		int adXpos = x;
		int adYpos = y;
		int adWidth = 0;
		int adHeight = 0;
		int adRight = 0;
		int adBottom = 0;

		// Any other screenType takes x and y as pixel positions.
		if (screenType == 0/* this refers to game rect */) {
			logger.d("MopubModule", "setAdProperty() - SCREEN_GAME - original width : "
					+ GAME_ORIGINAL_WIDTH + ", original height : "
					+ GAME_ORIGINAL_HEIGHT);
			adXpos = (int) ((float) (screenWidth * adXpos)
					/ GAME_ORIGINAL_WIDTH + 0.5f);
			adYpos = (int) ((float) (screenHeight * adYpos)
					/ GAME_ORIGINAL_HEIGHT + 0.5f);
		}

		switch (type) {
		case 0:
			adWidth = adBannerWidth;
			adHeight = adBannerHeight;
			break;
		case 1:
			adWidth = adRectWidth;
			adHeight = adRectHeight;
			break;
		case 2:
			adWidth = adPadWidth;
			adHeight = adPadHeight;
			break;
		case 3:
			// Type 3, the slot given the interstitial ID, covers the whole cached screen.
			adWidth = screenWidth;
			adHeight = screenHeight;
			break;
		}

		// horizontal alignment: center (1, 4, 7) or right (2, 5, 8)
		switch (align) {
		// The codes form a 3x3 grid, with the column given by code % 3 and the row by code / 3;
		// code 0 and values outside 0 to 8 leave the point as the top-left corner. adWidth / 2 is
		// integer division, done before the float rounding.
		case 1:
		case 4:
		case 7:
			adXpos = (int) ((float) adXpos - adWidth / 2 + 0.5f);
			break;
		case 2:
		case 5:
		case 8:
			adXpos -= adWidth;
			break;
		}

		// vertical alignment: center (3, 4, 5) or bottom (6, 7, 8)
		switch (align) {
		case 3:
		case 4:
		case 5:
			adYpos = (int) ((float) adYpos - adHeight / 2 + 0.5f);
			break;
		case 6:
		case 7:
		case 8:
			adYpos -= adHeight;
			break;
		}

		// The margins are measured from the right and bottom screen edges and go negative when the
		// ad extends past them.
		adRight = screenWidth - (adXpos + adWidth);
		adBottom = (screenHeight - (adYpos + adHeight)) - computeTabletSoftMenuHeight();
		
		adMopub.setADViewPosition(type, adXpos, adYpos, adRight, adBottom);
	}
    
    public void reportAppDownload() {
    	if(adMopub != null) {
			adMopub.reportAppDownload();
        }
    }
    public native void mopubInitialize();
    
    /**
     * keepScroll is passed through unchanged.
     */
    public void refreshAdBanner(int keepScroll) {
		adMopub.refreshAdBanner(keepScroll);
	}
	
    public void setNotifier(MopubManagerNotifier notifier) {
        if(adMopub != null) {
			adMopub.setNotifier(notifier);
        } else {
        	logger.d("MopubModule", "Failed setNotifier! adCreate() is null");
        }
    }
    
	@Override
	public String getName() {
		return "MopubModule";
	}

	@Override
	public String getVersion() {
		// Version and PERMISSION are inherited constants, not declared in this class.
		return Version;
	}

	@Override
	public String[] getPermission() {
		
		return PERMISSION;
	}

	/**
	 * Empty; the app ID is ignored.
	 */
	@Override
	public void setAppIdForIdentity(String appId) {
	
	}

    @Override
    public void onCletPaused() {
      // The AppStateAdapter callbacks map onto pause and resume, which forward to MopubManager.
      pause();       
    }

    @Override
    public void onCletResumed() {
        resume();     
    }

}
