/*
 * Runs the AdMob ads of one activity through a shared singleton: a smart banner, four native
 * express views of different heights, an interstitial and a rewarded video. init must run first,
 * because it stores the activity, creates every view, adds the banner and native views to the
 * given RelativeLayout and starts their loads. showBanner and showNative then swap which single
 * view is visible, pausing those they hide. showSmartWall decides with counters kept in Settings
 * whether to show the interstitial. showRewardedVideo stores a confirm handler that the rewarded
 * listener answers later.
 */
package com.galravo.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Settings;
import com.badlogic.gdx.math.MathUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

public class AdsManager {

	private static final String APP_ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";

	/**
	 * Created by the first getInstance call and returned to every later caller, so all screens
	 * drive the same views.
	 */
	private static AdsManager instance;

	/**
	 * Set by init and used for display metrics, toasts and the rewarded video lifecycle calls.
	 */
	private Activity _activity;
	protected AdView smartBannerAdView;
	private InterstitialAd interstitial;
	/**
	 * The list index is the adType accepted by showNative, in the order init adds the views.
	 */
	private ArrayList<NativeExpressAdView> lstNativeAdView;

	private InterstitialAd triggerAds;

	/**
	 * Both parameter objects are shared by every view init adds, and changeBannerPosition switches
	 * the banner between them.
	 */
	private RelativeLayout.LayoutParams adParamsBottom;

	private RelativeLayout.LayoutParams adParamsTop;

	private final String ADV_KEY = "ca-app-pub-0000000000000000/0000000001";

	private final String SMART_WALL_KEY = "ca-app-pub-0000000000000000/0000000002";

	private final String REWARDED_VIDEO_KEY = "ca-app-pub-0000000000000000/0000000003";

	private RewardedVideoAd rewardedVideoAd;

	private final boolean isTest=false;
	/**
	 * Scales how often the interstitial is chosen: from the loading screen about 1 in 3*testRate
	 * calls, from elsewhere every (2*testRate+1)th call.
	 */
	private long testRate = 1;
	private boolean isDisplayInterstitialAdv = true;
	/**
	 * init sets this from the same argument as the interstitial flag, so banner and native views
	 * follow that setting.
	 */
	private boolean isDisplayBannerAdv = true;
	/**
	 * Held from showRewardedVideo until the listener answers it once with yes or no and clears it.
	 */
	IActivityRequestHandler.IConfirmHandler rewardedHandler;

	/**
	 * Sizes a native view in a 640x960 design space scaled to the real screen, starts its load and
	 * returns it hidden and paused.
	 */
	private NativeExpressAdView createNativeAdExpress(float designAdHeight, String adId, int type) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		float fScreenRatio = screenWidth * 1.0f / screenHeight;
		float screenDesignHeight = 960.0f;
		float screenDesignWidth = 0;
		// Screens narrower than 2:3 keep a design width of 640 and grow taller; wider ones keep a
		// design height of 960. For 1080x1440 the ratio is 0.75, giving a design size of 720x960.
		if (fScreenRatio < 2.0f / 3) {
			screenDesignWidth = 640.0f;// design width will be 640 dpi
			screenDesignHeight = screenDesignWidth / fScreenRatio;
		} else {
			screenDesignWidth = 960.0f * fScreenRatio;
			screenDesignHeight = 960.0f;
		}

		System.out.println("Screen Design Width x Height 0:" + screenDesignWidth + "," + screenDesignHeight);
		NativeExpressAdView result = new NativeExpressAdView(_activity);
		// Two thirds of the extra design height beyond 960 is added to designAdHeight before scaling to
		// pixels. For 720x1280 and designAdHeight 180: (180 + 177.8*2/3) * 1280 / 1137.8 ≈ 336 px. On
		// wide screens the extra term is 0.
		float actualAdHeight = (designAdHeight + (screenDesignHeight - 960) * 2.0f / 3) * screenHeight
				/ screenDesignHeight;
		int minAdHeightDP = (int) Helper.convertPixelsToDp(actualAdHeight, _activity.getApplicationContext());
		System.out.println("Min DP:" + minAdHeightDP);
		// Each type has a minimum height in dp: 250 for type 0, 132 for type 1 and 80 for any
		// other value, so a computed height of 60 dp for type 2 becomes 80.
		if (type == 0) {// Big group native
			if (minAdHeightDP < 250) {
				minAdHeightDP = 250;
			}
			result.setAdSize(new AdSize(AdSize.FULL_WIDTH, minAdHeightDP));
		} else if (type == 1) {// Medium
			if (minAdHeightDP < 132) {
				minAdHeightDP = 132;
			}
			result.setAdSize(new AdSize(AdSize.FULL_WIDTH, minAdHeightDP));
		} else {// Small
			if (minAdHeightDP < 80) {
				minAdHeightDP = 80;
			}
			result.setAdSize(new AdSize(AdSize.FULL_WIDTH, minAdHeightDP));
		}

		// The load starts at once while the view stays hidden and paused, so showNative can reveal
		// an ad that has already had time to load.
		result.setAdUnitId(adId);
		result.loadAd(new AdRequest.Builder().build());
		result.setVisibility(View.GONE);
		result.pause();

		return result;
	}

	public static AdsManager getInstance() {
		if (instance == null) {
			instance = new AdsManager();
		}
		return instance;
	}

	/**
	 * Returns without loading once interstitials are switched off, which also ends the reload
	 * chain started by onAdClosed.
	 */
	private void loadInterstitialAd() {
		if (!isDisplayInterstitialAdv || interstitial == null) {
			return;
		}
		interstitial.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Needs init to have created rewardedVideoAd; it runs again after every close so a new video
	 * is ready.
	 */
	private void loadRewardedVideoAd() {

		rewardedVideoAd.loadAd(REWARDED_VIDEO_KEY, new AdRequest.Builder().build());

	}

	/**
	 * Does nothing until init has created the banner; the equals check skips setting parameters
	 * the banner already uses.
	 */
	public void changeBannerPosition(boolean isBottom) {
		if (!isDisplayBannerAdv) {
			return;
		}

		if (smartBannerAdView != null) {
			if (isBottom) {
				if (!smartBannerAdView.getLayoutParams().equals(adParamsBottom))
					smartBannerAdView.setLayoutParams(adParamsBottom);
			} else {
				if (!smartBannerAdView.getLayoutParams().equals(adParamsTop))
					smartBannerAdView.setLayoutParams(adParamsTop);
			}
		}
	}

	/**
	 * Pausing the hidden banner stops it refreshing while it cannot be seen.
	 */
	public void hideBanner() {
		if (smartBannerAdView != null) {
			smartBannerAdView.setVisibility(View.GONE);
			smartBannerAdView.pause();
		}
	}

	public void hideNative() {
		if (lstNativeAdView != null) {
			for (int i = 0; i < lstNativeAdView.size(); i++) {
				NativeExpressAdView adNative = lstNativeAdView.get(i);
				if (adNative.getVisibility() == View.VISIBLE) {
					adNative.setVisibility(View.GONE);
					adNative.pause();
				}
			}
		}
	}

	/**
	 * Builds every ad and starts its first load; later show, load and lifecycle calls depend on
	 * the objects made here.
	 */
	public void init(final Activity activity, RelativeLayout contentLayout, boolean isDisplayInterstitialAdv) {
		_activity = activity;
        setDisplayInterstitialAdv(isDisplayInterstitialAdv);
        // One argument drives both flags, so passing false leaves out the banner, the native views
        // and the interstitial together.
        this.isDisplayBannerAdv = isDisplayInterstitialAdv;
		MobileAds.initialize(_activity, APP_ADMOB_ID);

		if (isDisplayBannerAdv) {
			// Create Smart Banner View
			smartBannerAdView = new AdView(activity);

			smartBannerAdView.setAdSize(AdSize.SMART_BANNER);
			smartBannerAdView.setAdUnitId(ADV_KEY);

			smartBannerAdView.loadAd(new AdRequest.Builder().build());

			// Put this banner into bottom of screen
			adParamsBottom = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			adParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);

			adParamsTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			adParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adParamsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);

			// Just add Smart Banner into Layout
			contentLayout.addView(smartBannerAdView, adParamsBottom);

			// The add order sets the showNative indexes: 0 is medium at 180, 1 medium at 270, 2
			// big at 400 and 3 small at 100.
			lstNativeAdView = new ArrayList<NativeExpressAdView>(1);
			NativeExpressAdView nativeExpressAd1 = createNativeAdExpress(180, "ca-app-pub-0000000000000000/0000000004",
					1);
			contentLayout.addView(nativeExpressAd1, adParamsBottom);
			lstNativeAdView.add(nativeExpressAd1);

			NativeExpressAdView nativeExpressAd2 = createNativeAdExpress(270, "ca-app-pub-0000000000000000/0000000005",
					1);
			contentLayout.addView(nativeExpressAd2, adParamsBottom);
			lstNativeAdView.add(nativeExpressAd2);

			NativeExpressAdView nativeExpressAd3 = createNativeAdExpress(400, "ca-app-pub-0000000000000000/0000000006",
					0);
			contentLayout.addView(nativeExpressAd3, adParamsBottom);
			lstNativeAdView.add(nativeExpressAd3);

			NativeExpressAdView nativeExpressAd4 = createNativeAdExpress(100, "ca-app-pub-0000000000000000/0000000007",
					2);
			contentLayout.addView(nativeExpressAd4, adParamsBottom);
			lstNativeAdView.add(nativeExpressAd4);
		}
		if (isDisplayInterstitialAdv) {
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(SMART_WALL_KEY);

			// Reloading on close keeps an interstitial ready for the next showSmartWall.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					loadInterstitialAd();
				}
			});

			loadInterstitialAd();
		}

		// The rewarded video is created whatever the flag says, so methods that use it need init
		// but not ads switched on.
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);
		loadRewardedVideoAd();
	}

	/**
	 * Answers right away through the handler; a null handler gets nothing.
	 */
	public void isHaveRewardedVideo(IActivityRequestHandler.IConfirmHandler completed) {
		if (completed == null) {
			return;
		}
		if (rewardedVideoAd.isLoaded()) {
			completed.yes();
		} else {
			completed.no();
		}
	}

	/**
	 * Calls back only when an interstitial is ready; otherwise the caller hears nothing.
	 */
	public void isHaveSmartWall(IActivityRequestHandler.ICompleted completed) {
		if (interstitial != null && interstitial.isLoaded() && completed != null) {
			completed.onCompleted();
		}
	}

	public void onDestroy() {
		if (smartBannerAdView != null) {
			smartBannerAdView.destroy();
		}
		if (lstNativeAdView != null) {
			for (int i = 0; i < lstNativeAdView.size(); i++) {
				lstNativeAdView.get(i).destroy();
			}
		}
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy(_activity);
		}
	}

	public void onPause() {
		if (smartBannerAdView != null) {
			smartBannerAdView.pause();
		}
		rewardedVideoAd.pause(_activity);
	}

	/**
	 * The interstitial load is retried here because loadInterstitialAd checks the flag itself.
	 */
	public void onResume() {
		if (smartBannerAdView != null && isDisplayBannerAdv) {
			smartBannerAdView.resume();
		}
		if (interstitial != null && !interstitial.isLoaded()) {
			loadInterstitialAd();
		}
		rewardedVideoAd.resume(_activity);
	}

	public void setDisplayInterstitialAdv(boolean isDisplayInterstitialAdv) {
		this.isDisplayInterstitialAdv = isDisplayInterstitialAdv;
	}

	public void setTestRate(long rate) {
		this.testRate = rate;
	}

	/**
	 * Hides every native view as well, so the banner is the only visible ad.
	 */
	public void showBanner() {
		if (!isDisplayBannerAdv) {
			return;
		}

		if (smartBannerAdView != null) {
			if (smartBannerAdView.getVisibility() != View.VISIBLE) {
				smartBannerAdView.setVisibility(View.VISIBLE);
				smartBannerAdView.resume();
			}
		}

		hideNative();
	}

	/**
	 * Hides the banner, then makes only the view at index adType visible; a value outside 0 to 3
	 * leaves every native view and the banner hidden.
	 */
	public void showNative(int adType) {
		if (!isDisplayBannerAdv) {
			return;
		}
		hideBanner();
		if (lstNativeAdView != null) {
			for (int i = 0; i < lstNativeAdView.size(); i++) {
				NativeExpressAdView adNative = lstNativeAdView.get(i);
				if (i == adType) {
					if (adNative.getVisibility() == View.GONE) {
						adNative.setVisibility(View.VISIBLE);
						adNative.resume();
					}

				} else {
					if (adNative.getVisibility() == View.VISIBLE) {
						adNative.setVisibility(View.GONE);
						adNative.pause();
					}

				}
			}
		}
	}

	/**
	 * The handler is stored before show so the listener can answer it; with no loaded video the
	 * player gets a toast and an immediate no, but only when init has set the activity.
	 */
	public void showRewardedVideo(IActivityRequestHandler.IConfirmHandler completed) {
		this.rewardedHandler = completed;
		if (rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.show();
		} else {
			if (_activity != null) {
				Toast.makeText(_activity, "Sorry for this convenience: Video ads is not loaded!",
						Toast.LENGTH_LONG).show();
				completed.no();
			}
		}
	}

	/**
	 * source 4 is answered by a single skip flag or a random draw; any other source counts calls
	 * in PlayAdvCount and shows on the call after 2*testRate misses.
	 */
	public void showSmartWall(int source) {

		if (!isDisplayInterstitialAdv) {
			return;
		}

		boolean isActive = false;
		Settings settings = new Settings();
		// source 4 is the loading screen
		if (source == 4) {
			if (settings.getBoolean("IsFromLoadingScreen", false)) {
				isActive = false;
				settings.putBoolean("IsFromLoadingScreen", false);
				settings.flush();

			} else{
				// MathUtils.random includes both bounds, so with testRate 1 the draw is 1, 2 or 3
				// and shows one time in three.
				long r = MathUtils.random(1L, testRate * 3L);
				if (r == 1L) {
					isActive = true;
				}
			}
		}
		else{
			int playCount = settings.getInteger("PlayAdvCount", 0);
			if (playCount >= testRate*2) {
				isActive = true;
				settings.putInteger("PlayAdvCount", 0);
				settings.flush();
			} else {
				isActive = false;
				settings.putInteger("PlayAdvCount", playCount + 1);
				settings.flush();
			}
			
		}

		// When the turn is chosen but no ad is loaded, a load starts and this turn shows nothing;
		// exceptions from showing are swallowed.
		if (isActive) {
			if (interstitial != null) {
				try {
					if (interstitial.isLoaded()) {
						interstitial.show();
					} else {
						loadInterstitialAd();
					}
				} catch (final Exception e) {
				}
			}
		}
	}

	/**
	 * Clearing both flags makes later show and load calls return early; the rewarded video is not
	 * affected.
	 */
	public void turnOffAllAdv() {
		isDisplayInterstitialAdv = false;
		isDisplayBannerAdv = false;
		hideBanner();
		hideNative();

	}

	public void isHaveTriggerAds(IActivityRequestHandler.ICompleted completed) {
	}

	private void loadTriggerAds() {
	}

	/**
	 * onRewarded answers yes and clears the handler, so the following close finds null and does
	 * not also answer no; closing without a reward answers no with a toast.
	 */
	RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {

		@Override
		public void onRewarded(RewardItem item) {
			if (rewardedHandler != null) {
				rewardedHandler.yes();
				rewardedHandler = null;
			}

		}

		@Override
		public void onRewardedVideoAdClosed() {
			if (rewardedHandler != null) {
				rewardedHandler.no();
				rewardedHandler = null;
				if (_activity != null) {
					Toast.makeText(_activity, "It is a pity, you close video ads!",
							Toast.LENGTH_LONG).show();
				}
			}

			loadRewardedVideoAd();
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {

		}

		@Override
		public void onRewardedVideoAdLeftApplication() {

		}

		@Override
		public void onRewardedVideoAdLoaded() {

		}

		@Override
		public void onRewardedVideoAdOpened() {

		}

		@Override
		public void onRewardedVideoCompleted() {

		}

		@Override
		public void onRewardedVideoStarted() {

		}
	};

	public void showTriggerAds() {
	}
}
