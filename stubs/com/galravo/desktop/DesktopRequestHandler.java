/*
 * Answers most requests only by writing one line under the "Platform" tag through Gdx.app.log, so
 * Gdx.app must be set before such a call. The Facebook login check gives false and readUpdateLevel
 * gives an empty string, and neither logs. Both rewarded-video calls call yes() on the caller's
 * thread before they return, with no wait, so a reward arrives within the same call that asks for
 * it.
 */
package com.galravo.desktop;

import com.badlogic.gdx.Gdx;
import com.galravo.entity.IActivityRequestHandler;

/**
 * Stand-in for the phone's services on the desktop (ads, Facebook, App42, Google Play Games,
 * store, analytics): not rebuilt. Each request is logged; it answers as a device where the player
 * is signed in to nothing, and a rewarded video is always there and, once shown, gives its reward.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {

	private static void log(String request) {
		Gdx.app.log("Platform", request);
	}

	@Override public void moreApp() { log("moreApp"); }
	@Override public void gotoApp() { log("gotoApp"); }
	@Override public void gotoApp(String app) { log("gotoApp " + app); }
	@Override public boolean isFacebookLogin() { return false; }
	@Override public void logoutFacebook() { log("logoutFacebook"); }
	@Override public boolean onFacebookLogin(App42SocialServiceListener listener) { log("onFacebookLogin: not signed in"); return false; }
	@Override public void synScoreServerToLocal(App42SocialServiceListener listener) { log("synScoreServerToLocal: not signed in"); }
	@Override public void linkUserFacebookAccount(App42SocialServiceListener listener) { log("linkUserFacebookAccount: not signed in"); }
	@Override public void getLastLevelOfFriends(App42StorageLevelServiceListener listener, int gameMode) { log("getLastLevelOfFriends: not signed in"); }
	@Override public void getFriendBestScore(int gameMode, int level, App42StorageServiceListener listener) { log("getFriendBestScore: not signed in"); }
	@Override public void submitFail(int gameMode, int level) { log("submitFail " + gameMode + " " + level); }
	@Override public void submitWin(int level, int gameMode, int score, int star) { log("submitWin " + level + " " + gameMode + " " + score + " " + star); }
	@Override public void submitWinLevel(int level, int moves, int score, int failures, int gameMode) { log("submitWinLevel " + level + " " + moves + " " + score + " " + failures + " " + gameMode); }
	@Override public void showLeaderboard(int gameMode) { log("showLeaderboard " + gameMode + ": not signed in"); }
	@Override public void showLeaderboard() { log("showLeaderboard: not signed in"); }
	@Override public void showAchievementBoard() { log("showAchievementBoard: not signed in"); }
	@Override public void unlockPlayerLevel(int level, int gameMode) { log("unlockPlayerLevel " + level + " " + gameMode); }
	@Override public void unlockActionAchieve(int score) { log("unlockActionAchieve " + score); }
	@Override public void submitScoreGamePlayServices(int score, int gameMode) { log("submitScoreGamePlayServices " + score + " " + gameMode); }
	@Override public void submitScoreFacebook(int score, int gameMode, App42ScoreServiceListener listener) { log("submitScoreFacebook: not signed in"); }
	@Override public void submitScoreFacebookLevel(int score, int level, boolean unlockedNext, int stars, int gameMode, App42ScoreServiceListener listener) { log("submitScoreFacebookLevel: not signed in"); }
	@Override public void shareScoreOnFacebook(int score, int gameMode, int stars, ICompleted listener) { log("shareScoreOnFacebook: not signed in"); }
	@Override public void shareHighScoreOnFacebook(int gameMode, int level, int maxScore, ICompleted listener) { log("shareHighScoreOnFacebook: not signed in"); }
	@Override public void shareScoreOnFacebookLevel(int score, int gameMode, int level, int stars, ICompleted listener) { log("shareScoreOnFacebookLevel: not signed in"); }
	@Override public void submitLastFacebookLevel(int level, int gameMode) { log("submitLastFacebookLevel: not signed in"); }
	@Override public void increaseKillRat() { log("increaseKillRat"); }
	@Override public void increasePerfectText() { log("increasePerfectText"); }
	@Override public void logInfo(String info) { log("logInfo " + info); }
	@Override public void showAds(boolean show) { log("showAds " + show); }
	@Override public void showBannerAd() { log("showBannerAd"); }
	@Override public void showSmartWall(int source) { log("showSmartWall " + source); }
	@Override public void showNativeAd(int adType) { log("showNativeAd " + adType); }
	@Override public void showSplashAd() { log("showSplashAd"); }
	@Override public void showOkDialog(IConfirmHandler listener, int message) { log("showOkDialog " + message); }
	@Override public void showRateDialog() { log("showRateDialog"); }

	@Override
	public void showRewardedVideo(IConfirmHandler confirmHandler) {
		log("showRewardedVideo: rewarded");
		confirmHandler.yes();
	}

	@Override
	public void isHaveRewardedVideo(IConfirmHandler listener) {
		listener.yes();
	}

	@Override public void shareGameOnFacebook(ICompleted completeListener) { log("shareGameOnFacebook: not signed in"); }
	@Override public void showToast(String toast) { log("toast: " + toast); }
	@Override public void trackButtonClick(String name, String id) { log("trackButtonClick " + name + " " + id); }
	@Override public void trackScreenView(String name) { log("trackScreenView " + name); }
	@Override public String readUpdateLevel(int gameMode) { return ""; }
}
