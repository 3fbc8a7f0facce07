// Stand-in for the MoPub ad SDK (conversion tracking). This is not the real SDK: nothing is sent
// anywhere, the report is only remembered on the device.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MoPubConversionTracker
{
	private static final String	TRACKED_KEY		= "mopubConversionTracked";

	public MoPubConversionTracker()
	{
	}

	/**
	 * Records once that the app open was reported; later calls do nothing.
	 */
	public void reportAppOpen(Activity activity)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		if(preferences.getBoolean(TRACKED_KEY, false))
		{
			return;
		}

		preferences.edit().putBoolean(TRACKED_KEY, true).commit();
	}
}
