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
	@Override public void submitWin(int gameMode, int level, int score, int star) { log("submitWin " + gameMode + " " + level + " " + score + " " + star); }
	@Override public void submitWinLevel(int gameMode, int level, int moves, int time, int score) { log("submitWinLevel " + gameMode + " " + level + " " + moves + " " + time + " " + score); }
	@Override public void showLeaderboard(int gameMode) { log("showLeaderboard " + gameMode + ": not signed in"); }
	@Override public void showLeaderboard() { log("showLeaderboard: not signed in"); }
	@Override public void showAchivementBoard() { log("showAchivementBoard: not signed in"); }
	@Override public void unlockPlayerLevel(int gameMode, int level) { log("unlockPlayerLevel " + gameMode + " " + level); }
	@Override public void unlockActionAchieve(int achieveId) { log("unlockActionAchieve " + achieveId); }
	@Override public void submitScoreGamePlayServices(int gameMode, int score) { log("submitScoreGamePlayServices " + gameMode + " " + score); }
	@Override public void submitScoreFacebook(int gameMode, int score, App42ScoreServiceListener listener) { log("submitScoreFacebook: not signed in"); }
	@Override public void submitScoreFacebookLevel(int gameMode, int level, boolean isPass, int score, int moves, App42ScoreServiceListener listener) { log("submitScoreFacebookLevel: not signed in"); }
	@Override public void shareScoreOnFacebook(int gameMode, int level, int score, ICompleted listener) { log("shareScoreOnFacebook: not signed in"); }
	@Override public void shareHighScoreOnFacebook(int gameMode, int level, int maxScore, ICompleted listener) { log("shareHighScoreOnFacebook: not signed in"); }
	@Override public void shareScoreOnFacebookLevel(int gameMode, int level, int maxScore, int star, ICompleted listener) { log("shareScoreOnFacebookLevel: not signed in"); }
	@Override public void submitLastFacebookLevel(int gameMode, int level) { log("submitLastFacebookLevel: not signed in"); }
	@Override public void increaseKillRat() { log("increaseKillRat"); }
	@Override public void increasePerfectText() { log("increasePerfectText"); }
	@Override public void logInfo(String info) { log("logInfo " + info); }
	@Override public void showAds(boolean show) { log("showAds " + show); }
	@Override public void showBannerAd() { log("showBannerAd"); }
	@Override public void showSmartWall(int timeDelay) { log("showSmartWall " + timeDelay); }
	@Override public void showNativeAd(int timeDelay) { log("showNativeAd " + timeDelay); }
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
