package com.galravo.cookiestarlite;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Settings;
import com.galravo.util.AdsManager;
import com.galravo.util.GameHelper;
import com.galravo.util.Helper;
import com.galravo.util.InternalPrDialog;
import com.galravo.util.InterstitialInsideDialog;

/**
 * The Android start: hosts the game's view, lays the ads over it and answers the game's platform
 * requests with the helpers in com.galravo.util. Requests come on the GL thread; views, dialogs
 * and toasts are made on the UI thread and answers go back to the game on its own thread.
 * Facebook, App42, Google Play Games and analytics are not part of this build: it answers as a
 * device signed in to none of them and logs those requests.
 */
public class PikachuActivity extends AndroidApplication implements IActivityRequestHandler {
	private static final String TAG = "Platform";

	private GameHelper gameHelper;
	private InternalPrDialog prDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		// The game view is the layout's first child, so ad views added to the layout later lie
		// over it.
		layout.addView(initializeForView(new GalraVoGame(this), new AndroidApplicationConfiguration()));
		AdsManager.getInstance().init(this, layout, true);
		setContentView(layout);

		gameHelper = new GameHelper(this);
		prDialog = new InternalPrDialog(this);
		prDialog.initConfirmDialog();

		// The interstitial asked for when the loading screen leads to the main menu is skipped.
		Settings settings = new Settings();
		// This is set on every start, not only the first.
		settings.putBoolean("IsFromLoadingScreen", true);
		settings.flush();
	}

	@Override
	protected void onPause() {
		// Ads pause before the app does and resume after it. onDestroy likewise tears them down
		// before super.
		AdsManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdsManager.getInstance().onResume();
	}

	@Override
	protected void onDestroy() {
		AdsManager.getInstance().onDestroy();
		super.onDestroy();
	}

	/** Hands the answer back to the game on its GL thread. */
	private IConfirmHandler onGameThread(final IConfirmHandler handler) {
		// Each answer is posted, so it runs on a later GL frame rather than on the thread that
		// answered.
		return new IConfirmHandler() {
			@Override
			public void yes() {
				Gdx.app.postRunnable(() -> handler.yes());
			}

			@Override
			public void no() {
				Gdx.app.postRunnable(() -> handler.no());
			}
		};
	}

	@Override public void showBannerAd() { runOnUiThread(() -> AdsManager.getInstance().showBanner()); }

	/** adType picks one of AdsManager's native views: 0 and 1 medium, 2 big, 3 small. */
	@Override public void showNativeAd(int adType) { runOnUiThread(() -> AdsManager.getInstance().showNative(adType)); }

	/** source is the game mode (0-3), or 4 for the main menu and the level map. */
	@Override public void showSmartWall(int source) { runOnUiThread(() -> AdsManager.getInstance().showSmartWall(source)); }

	@Override
	public void showAds(boolean show) {
		runOnUiThread(() -> {
			if (show) {
				AdsManager.getInstance().showBanner();
			} else {
				AdsManager.getInstance().hideBanner();
				AdsManager.getInstance().hideNative();
			}
		});
	}

	@Override
	public void showRewardedVideo(IConfirmHandler confirmHandler) {
		// Wrapped so the reward answer reaches the game on its own thread.
		runOnUiThread(() -> AdsManager.getInstance().showRewardedVideo(onGameThread(confirmHandler)));
	}

	/** Answered at once: the game needs it before its next frame. */
	@Override public void isHaveRewardedVideo(IConfirmHandler listener) { AdsManager.getInstance().isHaveRewardedVideo(listener); }

	@Override public void gotoApp() { runOnUiThread(() -> Helper.gotoApp(this)); }

	/** app is a store query such as "id=com.example.game". */
	@Override public void gotoApp(String app) { runOnUiThread(() -> Helper.gotoApp(this, app)); }

	@Override public void moreApp() { runOnUiThread(() -> Helper.moreApp(this)); }

	/** The win dialog passes (level, mode, score, 0); the game tells no elapsed time. */
	@Override
	public void submitWin(int level, int gameMode, int score, int star) {
		// Runs on its own thread so the game's thread does not wait on the submit. star is not
		// passed on, and 0 goes in the slot submitWinLevel also fills with 0.
		new Thread(() -> gameHelper.submitWin(this, 0, score, gameMode, level)).start();
	}

	/** The win dialog passes (level, remaining moves, score, failures before this win, mode). */
	@Override
	public void submitWinLevel(int level, int moves, int score, int failures, int gameMode) {
		// moves is not passed on.
		new Thread(() -> gameHelper.submitWinLevel(this, 0, score, failures, gameMode, level)).start();
	}

	/** Back on the main menu: the exit dialog, with the promoted-game interstitial over it. */
	@Override
	public void showRateDialog() {
		runOnUiThread(() -> {
			prDialog.ShowDialogConfirmExit();
			new InterstitialInsideDialog(this).ShowDialogInterstitialExit();
		});
	}

	/**
	 * A toast must be made on the UI thread.
	 */
	@Override public void showToast(String toast) { runOnUiThread(() -> Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()); }

	/**
	 * From here on, each request only writes a log line; no listener given to these methods is
	 * ever called.
	 */
	@Override public void trackButtonClick(String name, String id) { log(TAG, "trackButtonClick " + name + " " + id); }
	@Override public void trackScreenView(String name) { log(TAG, "trackScreenView " + name); }
	@Override public void showSplashAd() { log(TAG, "showSplashAd"); }
	@Override public void showOkDialog(IConfirmHandler listener, int message) { log(TAG, "showOkDialog " + message); }
	@Override public void submitFail(int gameMode, int level) { log(TAG, "submitFail " + gameMode + " " + level); }
	@Override public void increaseKillRat() { log(TAG, "increaseKillRat"); }
	@Override public void increasePerfectText() { log(TAG, "increasePerfectText"); }
	@Override public void logInfo(String info) { log(TAG, "logInfo " + info); }
	@Override public String readUpdateLevel(int gameMode) { return ""; }

	/**
	 * Always false, so the game treats the device as signed out. onFacebookLogin answers false as
	 * well.
	 */
	@Override public boolean isFacebookLogin() { return false; }
	@Override public void logoutFacebook() { log(TAG, "logoutFacebook"); }
	@Override public boolean onFacebookLogin(App42SocialServiceListener listener) { log(TAG, "onFacebookLogin: not signed in"); return false; }
	@Override public void synScoreServerToLocal(App42SocialServiceListener listener) { log(TAG, "synScoreServerToLocal: not signed in"); }
	@Override public void linkUserFacebookAccount(App42SocialServiceListener listener) { log(TAG, "linkUserFacebookAccount: not signed in"); }
	@Override public void getLastLevelOfFriends(App42StorageLevelServiceListener listener, int gameMode) { log(TAG, "getLastLevelOfFriends: not signed in"); }
	@Override public void getFriendBestScore(int gameMode, int level, App42StorageServiceListener listener) { log(TAG, "getFriendBestScore: not signed in"); }
	@Override public void submitScoreFacebook(int score, int gameMode, App42ScoreServiceListener listener) { log(TAG, "submitScoreFacebook: not signed in"); }
	@Override public void submitScoreFacebookLevel(int score, int level, boolean unlockedNext, int stars, int gameMode, App42ScoreServiceListener listener) { log(TAG, "submitScoreFacebookLevel: not signed in"); }
	@Override public void shareScoreOnFacebook(int score, int gameMode, int stars, ICompleted listener) { log(TAG, "shareScoreOnFacebook: not signed in"); }
	@Override public void shareHighScoreOnFacebook(int gameMode, int level, int maxScore, ICompleted listener) { log(TAG, "shareHighScoreOnFacebook: not signed in"); }
	@Override public void shareScoreOnFacebookLevel(int score, int gameMode, int level, int stars, ICompleted listener) { log(TAG, "shareScoreOnFacebookLevel: not signed in"); }
	@Override public void submitLastFacebookLevel(int level, int gameMode) { log(TAG, "submitLastFacebookLevel: not signed in"); }
	@Override public void shareGameOnFacebook(ICompleted completeListener) { log(TAG, "shareGameOnFacebook: not signed in"); }

	@Override public void showLeaderboard(int gameMode) { log(TAG, "showLeaderboard " + gameMode + ": not signed in"); }
	@Override public void showLeaderboard() { log(TAG, "showLeaderboard: not signed in"); }
	@Override public void showAchievementBoard() { log(TAG, "showAchievementBoard: not signed in"); }
	@Override public void submitScoreGamePlayServices(int score, int gameMode) { log(TAG, "submitScoreGamePlayServices: not signed in"); }
	@Override public void unlockPlayerLevel(int level, int gameMode) { log(TAG, "unlockPlayerLevel: not signed in"); }
	@Override public void unlockActionAchieve(int score) { log(TAG, "unlockActionAchieve: not signed in"); }
}
