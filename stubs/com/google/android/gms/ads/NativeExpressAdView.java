package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): a native ad, shown
 * like the banner stand-in (loads at once, the word "Ad" on a solid colour), in its own colour.
 */
public class NativeExpressAdView extends AdView {

	public NativeExpressAdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(150, 70, 150));
	}
}
