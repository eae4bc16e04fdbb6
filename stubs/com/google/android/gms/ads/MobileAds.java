package com.google.android.gms.ads;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): the SDK's entry and
 * its one rewarded video. The video loads at once when asked. Shown, it is a plain dialog with the
 * word "Video" that plays at once to its end, so it reports as the real SDK does for a video
 * watched through: opened, started, completed and the reward; closed when the player closes the
 * dialog. It must then be loaded again.
 */
public class MobileAds {
	private static RewardedVideo rewardedVideo;

	public static void initialize(Context context, String applicationId) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideo == null || rewardedVideo.context != context) {
			rewardedVideo = new RewardedVideo(context);
		}
		return rewardedVideo;
	}

	private static class RewardedVideo implements RewardedVideoAd {
		private final Context context;
		private RewardedVideoAdListener listener;
		private boolean loaded;

		RewardedVideo(Context context) {
			this.context = context;
		}

		@Override
		public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
			this.listener = listener;
		}

		@Override
		public void loadAd(String adUnitId, AdRequest request) {
			// Reports loaded inside loadAd itself, where the SDK reports later; with no listener
			// set, this throws.
			loaded = true;
			listener.onRewardedVideoAdLoaded();
		}

		@Override
		public boolean isLoaded() {
			return loaded;
		}

		@Override
		public void show() {
			if (!loaded) {
				return;
			}
			loaded = false;
			InterstitialAd.showFullScreen(context, "Video", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					listener.onRewardedVideoAdClosed();
				}
			});
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewardedVideoCompleted();
			listener.onRewarded(new RewardItem() {
			});
		}

		@Override
		public void pause(Context context) {
		}

		@Override
		public void resume(Context context) {
		}

		@Override
		public void destroy(Context context) {
			loaded = false;
		}
	}
}
