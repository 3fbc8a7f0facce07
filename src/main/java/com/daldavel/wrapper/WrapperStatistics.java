/*
 * Keeps one static context; each setContext call replaces it class-wide.
 */
package com.daldavel.wrapper;

import android.content.Context;

public class WrapperStatistics {
	private static Context context;

	public static void setContext(Context context) {
		WrapperStatistics.context = context;
	}
}
