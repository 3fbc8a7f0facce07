package com.daldavel.ad.mopub;

import android.Manifest;

/**
 * Version and permissions that the MoPub module reports through Modulable.
 */
public interface Constants {
	String Version = "1.0";
	String[] PERMISSION = { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
}
