/*
 * Holds one interstitial promotion: its image URL and its store link.
 */
package com.galravo.util;

public class InternalPrEntity {
	public String bitmapUrl;
	public String prLink;

	public InternalPrEntity() {

	}

	public InternalPrEntity(String bitmapUrl, String prLink) {
		super();
		this.bitmapUrl = bitmapUrl;
		this.prLink = prLink;
	}

}
