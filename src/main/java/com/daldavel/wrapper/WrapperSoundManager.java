package com.daldavel.wrapper;

import android.app.Activity;

/**
 * The game's sound is played by native code; this hands the app's requests on to it.
 */
public class WrapperSoundManager {
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void StopAll(boolean release) {
		nativeStopAll(release);
	}

	private static native void nativeStopAll(boolean release);
}
