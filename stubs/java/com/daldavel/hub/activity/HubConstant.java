// Stand-in for the sign-in hub SDK (HubConstant). This is not the real SDK: sign-in is not rebuilt,
// it only keeps the app id.
package com.daldavel.hub.activity;

import android.app.Activity;

public class HubConstant {

	public static String APPID;

	public static void HubInitializeJNI(Activity activity) {
	}
}
