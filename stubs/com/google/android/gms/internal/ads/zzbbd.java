package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for a Google Mobile Ads SDK type that zzbm.java names (nothing in the project creates
 * or runs it): the SDK's log.
 */
public class zzbbd {
	public static void zzen(String message) {
		Log.i("Ads", message);
	}
}
