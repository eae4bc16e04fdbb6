package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.zzwb;

/**
 * Stand-in for a Google Mobile Ads SDK type that zzbm.java names (nothing in the project creates
 * or runs either): the ad refresher, holding the request to repeat and whether a refresh is
 * scheduled.
 */
public class zzbl {
	public zzwb zzbqo;
	private boolean scheduled;

	static boolean access$500(zzbl refresher, boolean scheduled) {
		return refresher.scheduled = scheduled;
	}

	/** Keeps the request for a later refresh. */
	public void zzg(zzwb request) {
		zzbqo = request;
	}
}
