/*
 * Bridges Java and the native game in both directions. Instance methods queue native calls onto
 * the GL thread through the view's queueEvent. Static getters answer native code's questions about
 * wifi and screen size through the activity that initialize stores. initialize must run first;
 * until then view and activity are null and any method here throws NullPointerException.
 */
package com.daldavel.wrapper;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.view.Display;

/**
 * The Java side of the game's native code: calls to native code go on the GL thread, and the
 * static members are read by native code.
 */
public class WrapperJinterface {
	public static String userInputString = "";
	public static String userInputStringOrigin = "";
	public static boolean IsShowInputControls = false;

	/**
	 * Static so the static getters can reach it; each initialize call replaces it for every
	 * instance.
	 */
	private static WrapperActivity activity;
	private GLSurfaceView view;

	public void initialize(WrapperActivity activity, GLSurfaceView view, WrapperDirtyRenderer renderer) {
		WrapperJinterface.activity = activity;
		this.view = view;
		// From here on, touches on the GL view go to the activity's event handler.
		view.setOnTouchListener(activity.wrapperEventHandler);
	}

	public void callNativeUserInput(final int callback, final int index, final int event) {
		view.queueEvent(new Runnable() {
			public void run() {
				nativeUserInput(callback, index, event);
			}
		});
	}

	public void callNativeDefaultUserInput() {
		// Read now on the calling thread, so a later change to userInputString does not change
		// what the queued call sends.
		final String input = userInputString;
		view.queueEvent(new Runnable() {
			public void run() {
				nativeDefaultUserInput(input);
			}
		});
	}

	public void callNativeDownloadProcess() {
		view.queueEvent(new Runnable() {
			public void run() {
				nativeDownloadProcess();
			}
		});
	}

	public void callNativeForceStopDownload() {
		view.queueEvent(new Runnable() {
			public void run() {
				nativeForceStopDownload();
			}
		});
	}

	public static int GetActiveWifi() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns 1 only when wifi info exists and is connected; missing wifi info gives 0.
		return (wifi != null && wifi.isConnected()) ? 1 : 0;
	}

	public static int GetRealScreenWidth() {
		return realSize().x;
	}

	public static int GetRealScreenHeight() {
		return realSize().y;
	}

	public static int GetScreenWidth() {
		return size().x;
	}

	public static int GetScreenHeight() {
		return size().y;
	}

	/**
	 * getRealSize spans the whole display, while getSize gives only the app's area, so a real
	 * 800x1280 can be 720x1200 usable.
	 */
	private static Point realSize() {
		Point p = new Point();
		display().getRealSize(p);
		return p;
	}

	private static Point size() {
		Point p = new Point();
		display().getSize(p);
		return p;
	}

	private static Display display() {
		return activity.getWindowManager().getDefaultDisplay();
	}

	private static native void nativeUserInput(int callback, int index, int event);

	private static native void nativeDefaultUserInput(String input);

	private static native void nativeDownloadProcess();

	private static native void nativeForceStopDownload();
}
