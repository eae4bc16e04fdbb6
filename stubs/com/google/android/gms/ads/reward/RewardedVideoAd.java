package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): the rewarded video,
 * had from MobileAds.getRewardedVideoAdInstance.
 */
public interface RewardedVideoAd {
	void setRewardedVideoAdListener(RewardedVideoAdListener listener);

	void loadAd(String adUnitId, AdRequest request);

	boolean isLoaded();

	void show();

	void pause(Context context);

	void resume(Context context);

	void destroy(Context context);
}
