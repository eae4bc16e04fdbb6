package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.zzwb;

/**
 * Stand-in for a Google Mobile Ads SDK type that zzbm.java names (nothing in the project creates
 * or runs either): an ad that can be refreshed, with its refresher.
 */
public abstract class zza {
	public zzbl zzblr;

	/** Whether the ad is visible, so a refresh may load now. */
	public abstract boolean zzc(zzwb request);

	/** Loads the ad again with the request. */
	public abstract boolean zzb(zzwb request);
}
