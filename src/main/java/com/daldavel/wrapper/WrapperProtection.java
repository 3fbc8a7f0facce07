/*
 * Holds the activity given at construction, fixed for the object's life.
 */
package com.daldavel.wrapper;

import android.app.Activity;

public class WrapperProtection {
	private final Activity activity;

	public WrapperProtection(Activity activity) {
		this.activity = activity;
	}
}
