package com.daldavel.ad.mopub;

/**
 * Receives the MoPub module's result codes when they do not go to native code.
 */
public interface MopubManagerNotifier {
	void onMopubResultInUi(int type);
}
