package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): what a rewarded
 * video reports while it loads, plays and closes.
 */
public interface RewardedVideoAdListener {
	void onRewarded(RewardItem item);

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoCompleted();

	void onRewardedVideoStarted();
}
