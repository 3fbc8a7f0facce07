// Stand-in for the sign-in hub SDK (HubConstant). This is not the real SDK: sign-in is not rebuilt,
// it only keeps the activity and the app id.
package com.daldavel.hub.activity;

import android.app.Activity;
import android.util.Log;

public class HubConstant {

	public static String APPID;

	private static Activity hubActivity = null;

	public static void HubInitializeJNI(Activity activity) {
		hubActivity = activity;
		Log.i("HubConstant", "Hub initialised");
	}
}
