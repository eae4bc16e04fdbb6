package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): told when the
 * interstitial it listens to is closed.
 */
public class AdListener {
	public void onAdClosed() {
	}
}
