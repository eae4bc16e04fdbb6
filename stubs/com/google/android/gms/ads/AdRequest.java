package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): an ad request,
 * made by its Builder. It asks for nothing in particular.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
