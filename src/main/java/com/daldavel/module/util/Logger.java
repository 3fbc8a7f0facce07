package com.daldavel.module.util;

import android.util.Log;

/**
 * A module's log: d, i and e reach android.util.Log only while logging is on.
 */
public class Logger {
	private boolean logged = false;

	public void setLogged(boolean log) {
		logged = log;
	}

	public void d(String tag, String msg) {
		if (logged) {
			Log.d(tag, msg);
		}
	}

	public void i(String tag, String msg) {
		if (logged) {
			Log.i(tag, msg);
		}
	}

	public void e(String tag, String msg) {
		if (logged) {
			Log.e(tag, msg);
		}
	}
}
