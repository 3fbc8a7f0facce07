/*
 * Interface with a single method that takes one int code, mopubCallback.
 */
package com.daldavel.ad.mopub;

public interface MopubManagerCallback {
	void mopubCallback(int type);
}
