// Stand-in for the MoPub ad SDK (class MoPub). This is not the real SDK; it only keeps what the app hands it.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPub
{
	private static Activity mainActivity = null;

	/**
	 * Keeps the activity the app runs in. Nothing else is done with it here.
	 */
	public static void setMainActivity(Activity activity)
	{
		mainActivity = activity;
	}
}
