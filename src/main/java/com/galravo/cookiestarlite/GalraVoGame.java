/*
 * Boots the libGDX game and bridges game code to the platform layer. create() sets up a 640x960
 * camera, publishes a shared AssetManager and Settings through static fields, updates launch
 * bookkeeping, then hands control to the ScreenManager singleton, starting on the loading screen.
 * Every other public method forwards one-to-one to the IActivityRequestHandler given at
 * construction, so the real work of each bridge call happens outside this class. dispose()
 * reverses create(), releasing managers and assets and clearing the statics.
 */
package com.galravo.cookiestarlite;

import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.IActivityRequestHandler.App42ScoreServiceListener;
import com.galravo.entity.IActivityRequestHandler.App42SocialServiceListener;
import com.galravo.entity.IActivityRequestHandler.App42StorageServiceListener;
import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.galravo.entity.IActivityRequestHandler.IConfirmHandler;
import com.galravo.entity.Settings;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class GalraVoGame extends Game {
    public enum Platform {
        Desktop,
        Android,
        Web
    }

    /**
     * Static so dialogs can read them as GalraVoGame.assets and GalraVoGame.prefs without a game
     * reference; both are null before create() and after dispose(), so code using them must run
     * between those two calls.
     */
    public static AssetManager assets;
    public static Settings prefs;
    public static Platform platform = Platform.Desktop;

    private OrthographicCamera camera;
    /**
     * Every bridge method below calls this without a null check, so the constructor must be given
     * a non-null handler.
     */
    private IActivityRequestHandler myRequestHandler;

    public GalraVoGame(IActivityRequestHandler requestHandler) {
        myRequestHandler = requestHandler;
    }

    @Override
    public void create() {
        camera = new OrthographicCamera(640f, 960f);
        // Centering the camera on half the viewport puts world (0,0) at the bottom-left corner, so
        // world coordinates run 0 to 640 across and 0 to 960 up.
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
        camera.update();

        assets = new AssetManager();
        prefs = new Settings();
        // Each start counts one launch; the first also records its date (read by the main menu's
        // help overlays and the win dialog's rate prompt).
        prefs.putInteger("launch_count", prefs.getInteger("launch_count", 0) + 1);
        // A stored value of 0, which is also the default passed here, marks the date as not yet
        // recorded.
        if (prefs.getLong("date_firstlaunch", 0) == 0) {
            prefs.putLong("date_firstlaunch", System.currentTimeMillis());
        }
        prefs.flush();

        // initialize must come before show so the manager holds this game; dialogs reach it again
        // through ScreenManager.getInstance().getGame() for their tracking calls.
        ScreenManager.getInstance().initialize(this);
        ScreenManager.getInstance().show(ScreenManager.Screens.LOADING);
    }

    @Override
    public void dispose() {
        // Game.dispose() hides the current screen first; the managers and the static Assets helper
        // are then released before the AssetManager itself.
        super.dispose();
        prefs = null;
        ScreenManager.getInstance().dispose();
        SoundManager.getInstance().dispose();
        Assets.dispose();
        assets.dispose();
        assets = null;
    }

    /**
     * The result arrives through the listener rather than a return value, as with the other
     * methods that take a listener or ICompleted.
     */
    public void getFriendBestScore(int gameMode, int level, App42StorageServiceListener callback) {
        myRequestHandler.getFriendBestScore(gameMode, level, callback);
    }

    public void gotoApp() {
        myRequestHandler.gotoApp();
    }

    public void gotoApp(String gameId) {
        myRequestHandler.gotoApp(gameId);
    }

    public void hideAdv() {
        myRequestHandler.showAds(false);
    }

    public void increaseKillRat() {
        myRequestHandler.increaseKillRat();
    }

    public void increasePerfectText() {
        myRequestHandler.increasePerfectText();
    }

    public boolean isFacebookLogin() {
        return myRequestHandler.isFacebookLogin();
    }

    /**
     * Takes an IConfirmHandler, the same yes/no callback type ConfirmDlg uses, instead of
     * returning a boolean.
     */
    public void isHaveRewardedVideo(IConfirmHandler confirm) {
        myRequestHandler.isHaveRewardedVideo(confirm);
    }

    public void linkUserFacebookAccount(App42SocialServiceListener callback) {
        myRequestHandler.linkUserFacebookAccount(callback);
    }

    public void logInfo(String log) {
        myRequestHandler.logInfo(log);
    }

    public void logoutFacebook() {
        myRequestHandler.logoutFacebook();
    }

    public void moreApp() {
        myRequestHandler.moreApp();
    }

    public boolean onFacebookLogin(App42SocialServiceListener callback) {
        return myRequestHandler.onFacebookLogin(callback);
    }

    public String readUpdateLevel(int gameMode) {
        return myRequestHandler.readUpdateLevel(gameMode);
    }

    public void shareGameOnFacebook(ICompleted onCompleted) {
        myRequestHandler.shareGameOnFacebook(onCompleted);
    }

    /**
     * Argument order differs across the share methods (mode first here, score first in the next
     * two), so check each signature when calling.
     */
    public void shareHighScoreOnFacebook(int gameMode, int level, int maxScore, ICompleted onCompleted) {
        myRequestHandler.shareHighScoreOnFacebook(gameMode, level, maxScore, onCompleted);
    }

    public void shareScoreOnFacebook(int score, int gameMode, int stars, ICompleted onCompleted) {
        myRequestHandler.shareScoreOnFacebook(score, gameMode, stars, onCompleted);
    }

    public void shareScoreOnFacebookLevel(int score, int gameMode, int level, int stars, ICompleted onCompleted) {
        myRequestHandler.shareScoreOnFacebookLevel(score, gameMode, level, stars, onCompleted);
    }

    public void showAchievementBoard() {
        myRequestHandler.showAchievementBoard();
    }

    public void showAdv() {
        myRequestHandler.showAds(true);
    }

    public void showBannerAd() {
        myRequestHandler.showBannerAd();
    }

    public void showLeaderboard() {
        myRequestHandler.showLeaderboard();
    }

    public void showLeaderboard(int gameMode) {
        myRequestHandler.showLeaderboard(gameMode);
    }

    public void showNativeAd(int adType) {
        myRequestHandler.showNativeAd(adType);
    }

    public void showOkDialog(IConfirmHandler confirm, int message) {
        myRequestHandler.showOkDialog(confirm, message);
    }

    public void showRateDialog() {
        myRequestHandler.showRateDialog();
    }

    public void showRewardedVideo(IConfirmHandler confirm) {
        myRequestHandler.showRewardedVideo(confirm);
    }

    public void showSmartWall(int source) {
        myRequestHandler.showSmartWall(source);
    }

    public void showSplashAd() {
        myRequestHandler.showSplashAd();
    }

    public void showToast(String message) {
        myRequestHandler.showToast(message);
    }

    /**
     * submitFail takes mode before level, while submitLastFacebookLevel, submitWin and
     * unlockPlayerLevel take level before mode; each forwards its arguments in the order received.
     */
    public void submitFail(int gameMode, int level) {
        myRequestHandler.submitFail(gameMode, level);
    }

    public void submitLastFacebookLevel(int level, int gameMode) {
        myRequestHandler.submitLastFacebookLevel(level, gameMode);
    }

    public void submitScoreFacebook(int score, int gameMode, App42ScoreServiceListener callback) {
        myRequestHandler.submitScoreFacebook(score, gameMode, callback);
    }

    /**
     * Six positional arguments are forwarded in the same order; mode comes last here but second in
     * submitScoreFacebook.
     */
    public void submitScoreFacebookLevel(int score, int level, boolean unlockedNext, int stars, int gameMode, App42ScoreServiceListener callback) {
        myRequestHandler.submitScoreFacebookLevel(score, level, unlockedNext, stars, gameMode, callback);
    }

    /**
     * Unlike the Facebook score submitters this takes no listener, so the caller gets no
     * completion signal from it.
     */
    public void submitScoreGamePlayServices(int score, int gameMode) {
        myRequestHandler.submitScoreGamePlayServices(score, gameMode);
    }

    public void submitWin(int level, int gameMode, int score, int star) {
        myRequestHandler.submitWin(level, gameMode, score, star);
    }

    public void submitWinLevel(int level, int moves, int score, int failures, int gameMode) {
        myRequestHandler.submitWinLevel(level, moves, score, failures, gameMode);
    }

    public void synScoreServerToLocal(App42SocialServiceListener callback) {
        myRequestHandler.synScoreServerToLocal(callback);
    }

    /**
     * Analytics hooks; the dialogs call these with names such as "Dialog_AlertDlg" and button ids
     * built from the target mode.
     */
    public void trackButtonClick(String name, String id) {
        myRequestHandler.trackButtonClick(name, id);
    }

    public void trackScreenView(String name) {
        myRequestHandler.trackScreenView(name);
    }

    public void unlockActionAchieve(int score) {
        myRequestHandler.unlockActionAchieve(score);
    }

    public void unlockPlayerLevel(int level, int gameMode) {
        myRequestHandler.unlockPlayerLevel(level, gameMode);
    }
}
