package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): an ad's size in dp,
 * FULL_WIDTH for the width of its parent.
 */
public class AdSize {
	public static final int FULL_WIDTH = -1;
	/**
	 * Fixed at 50 dp here; the SDK's smart banner takes its height from the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
