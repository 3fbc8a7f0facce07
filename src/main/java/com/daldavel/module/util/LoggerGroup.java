/*
 * Returns a new Logger on each call, with logging off.
 */
package com.daldavel.module.util;

import android.app.Activity;

public class LoggerGroup {
	public static Logger createLogger(String name, Activity activity) {
		return new Logger();
	}
}
