package com.daldavel.ad.mopub;

/**
 * Marks an ad module. Ad types are passed as numbers: 0 banner (320x50), 1 rect (300x250),
 * 2 pad (728x90) and 3 interstitial.
 */
public interface ADType {
}
