package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK type that zzbm.java names (nothing in the project creates
 * or runs it): an ad request.
 */
public class zzwb {
}
