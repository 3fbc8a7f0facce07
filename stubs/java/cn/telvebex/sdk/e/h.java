// Stand-in for the telvebex game billing SDK (helpers, class h). This is not the real SDK.
package cn.telvebex.sdk.e;

import android.net.NetworkInfo;
import android.util.Log;

public class h {

	/**
	 * True only for a connected state; null gives false.
	 */
	public static boolean a(NetworkInfo.State state) {
		return state == NetworkInfo.State.CONNECTED;
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
