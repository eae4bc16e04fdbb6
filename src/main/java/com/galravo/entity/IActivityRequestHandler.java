/*
 * Declares the contract through which the game core reaches platform-side services: social login
 * and score sync, leaderboards and achievements, ads and rewarded video, dialogs, sharing,
 * analytics, and reading level update data. Most methods return nothing, and their later results
 * come back through the nested listener interfaces passed in as arguments, such as a confirm
 * handler's yes or no or a completion callback. IGameEvent is a separate channel that board logic
 * uses to report gameplay events such as cells removed, score and time changes and moves used.
 * IEffect applies an effect to one board cell given by its coordinates.
 */
package com.galravo.entity;

import com.galravo.actors.SquareUI;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public interface IActivityRequestHandler {
	public interface IFBLoginCompleted{
		void onSynScoreCompleted();
		void onLinkAccountComplete();
	}

	public interface App42ScoreServiceListener {
		public void onSaveUserScoreSuccess();
	}

	public interface App42StorageLevelServiceListener {
		public void onGetLastLevelOfFriendsSuccess(List<String> lstName, List<Integer> lstLevel);
	}

	public interface App42StorageServiceListener {
		public void onGetTopNRankersFromFacebookSuccess(List<String> lstName, List<Integer> lstScore, List<String> lstFacebookId);
	}

	public interface App42SocialServiceListener {
		public void onLinkUserFacebookAccountSuccess();
		public void onSynScoreServerToLocalSuccess(int score, ArrayList<Integer> lstStars);
	}

	public interface IConfirmHandler {
		void yes();
		void no();
	}

	/**
	 * Like IConfirmHandler, except that the confirming side passes a move count back with its yes.
	 */
	public interface IConfirmExtraMoveHandler {
		void yes(int moves);
		void no();
	}

	public interface ICompleted {
		void onCompleted();
	}

	public interface IGameEvent {
		void deleteCell(SquareUI square, Square.Type type);
		void collectCoin(float x, float y);
		void collectFall(SquareUI square, Square.Type type);
		void removeCellType(Actor cell);
		void killMonster(SquareUI square);
		void removeChain(SquareUI square);
		void finishState();
		void refreshFail();
		void boardInitFinish();
		/**
		 * x and y are where the change shows on the stage; seconds are added to the time left.
		 */
		void changeTime(float x, float y, float seconds);
		void resetTimeToZero();
		void achieveMultiplier(int value);

		/**
		 * x and y are where the change shows on the stage; points are added to the score.
		 */
		void changeScore(float x, float y, int points);
		void decreaseMove(boolean playerMove);

		void collectType(SquareUI square, Square.Type type, boolean x2);
	}

	public interface IEffect {
		void processSquare(int x, int y);
	}
	
	public void moreApp();
	public void gotoApp();
	public void gotoApp(String app);
	public boolean isFacebookLogin();
	public void logoutFacebook();
	/**
	 * Takes a listener and also returns a boolean, so an implementation can report a result right
	 * away and report later success through the listener.
	 */
	public boolean onFacebookLogin(App42SocialServiceListener listener);
	public void synScoreServerToLocal(App42SocialServiceListener listener);
	public void linkUserFacebookAccount(App42SocialServiceListener listener);
	/**
	 * Argument order is not the same across these methods: gameMode comes first in
	 * getLastLevelOfFriends, getFriendBestScore and submitFail, but level comes first in
	 * submitWin, submitWinLevel, unlockPlayerLevel and submitLastFacebookLevel.
	 */
	public void getLastLevelOfFriends(App42StorageLevelServiceListener listener, int gameMode);
	public void getFriendBestScore(int gameMode, int level, App42StorageServiceListener listener);
	public void submitFail(int gameMode, int level);
	/**
	 * The score and star values are passed as separate ints, while submitWinLevel also takes moves
	 * and failures; callers must match each signature's order exactly, because all of these
	 * parameters are ints and the compiler cannot catch a swap.
	 */
	public void submitWin(int level, int gameMode, int score, int star);
	public void submitWinLevel(int level, int moves, int score, int failures, int gameMode);
	
	public void showLeaderboard(int gameMode);
	public void showLeaderboard();
	public void showAchievementBoard();
	public void unlockPlayerLevel(int level, int gameMode);
	public void unlockActionAchieve(int score);
	public void submitScoreGamePlayServices(int score, int gameMode);
	public void submitScoreFacebook(int score, int gameMode, App42ScoreServiceListener listener);
	public void submitScoreFacebookLevel(int score, int level, boolean unlockedNext, int stars, int gameMode, App42ScoreServiceListener listener);
	public void shareScoreOnFacebook(int score, int gameMode, int stars, ICompleted listener);
	public void shareHighScoreOnFacebook(int gameMode, int level, int maxScore, ICompleted listener);
	public void shareScoreOnFacebookLevel(int score, int gameMode, int level, int stars, ICompleted listener);
	public void submitLastFacebookLevel(int level, int gameMode);
	public void increaseKillRat();
	public void increasePerfectText();
	public void logInfo(String info);
	public void showAds(boolean show);
	public void showBannerAd();
	public void showSmartWall(int source);
	public void showNativeAd(int adType);
	public void showSplashAd();
	public void showOkDialog(IConfirmHandler listener, int message);
	public void showRateDialog();
	public void showRewardedVideo(IConfirmHandler confirmHandler);
	/**
	 * The answer to whether a rewarded video is available comes through the handler's yes or no
	 * rather than a return value, so it can arrive after this call returns.
	 */
	public void isHaveRewardedVideo(IConfirmHandler listener);
	public void shareGameOnFacebook(ICompleted completeListener);
	public void showToast(String toast);
	public void trackButtonClick(String name, String id);
	public void trackScreenView(String name);
	/**
	 * Returns level update data as text for the given mode; what the text holds is decided by the
	 * implementation.
	 */
	public String readUpdateLevel(int gameMode);
}
