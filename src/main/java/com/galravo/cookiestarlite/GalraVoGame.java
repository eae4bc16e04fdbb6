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

/**
 * Root libGDX game: owns the shared asset manager and settings as statics and forwards every
 * platform request to the handler passed in at construction.
 */
public class GalraVoGame extends Game {
    public enum Platform {
        Desktop,
        Android,
        Web
    }

    /**
     * Static so screens and dialogs reach it without a game reference; it is only valid between
     * create() and dispose(), which sets it back to null.
     */
    public static AssetManager assets;
    /**
     * Set in create() and nulled in dispose(); reading it outside that span gives null.
     */
    public static Settings prefs;
    /**
     * Stays Desktop unless other code sets it before use; nothing in this class changes it.
     */
    public static Platform platform = Platform.Desktop;

    private OrthographicCamera camera;
    private IActivityRequestHandler myRequestHandler;

    /**
     * The handler is never null-checked, so every forwarding method below throws if it was
     * constructed with null.
     */
    public GalraVoGame(IActivityRequestHandler requestHandler) {
        myRequestHandler = requestHandler;
    }

    @Override
    public void create() {
        // Portrait 640x960 world; centring the position on half the viewport puts the origin at
        // the bottom-left corner.
        camera = new OrthographicCamera(640f, 960f);
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
        camera.update();

        // Assets and settings must exist before the screen manager starts, since the loading
        // screen shown next reads them.
        assets = new AssetManager();
        prefs = new Settings();
        // Each start counts one launch; the first also records its date (read by the main menu's
        // help overlays and the win dialog's rate prompt).
        prefs.putInteger("launch_count", prefs.getInteger("launch_count", 0) + 1);
        if (prefs.getLong("date_firstlaunch", 0) == 0) {
            prefs.putLong("date_firstlaunch", System.currentTimeMillis());
        }
        prefs.flush();

        ScreenManager.getInstance().initialize(this);
        ScreenManager.getInstance().show(ScreenManager.Screens.LOADING);
    }

    @Override
    public void dispose() {
        // Screens are disposed first while prefs and the asset manager are still reachable; the
        // asset manager is released last because other disposers may still touch loaded resources.
        super.dispose();
        prefs = null;
        ScreenManager.getInstance().dispose();
        SoundManager.getInstance().dispose();
        // Static helper assets are disposed before the manager itself, keeping the same order as
        // their creation.
        Assets.dispose();
        assets.dispose();
        assets = null;
    }

    public void getFriendBestScore(int score, int x, App42StorageServiceListener callback) {
        myRequestHandler.getFriendBestScore(score, x, callback);
    }

    public void gotoApp() {
        myRequestHandler.gotoApp();
    }

    public void gotoApp(String gameId) {
        myRequestHandler.gotoApp(gameId);
    }

    /**
     * Hiding and showing ads share one handler call, told apart only by the flag.
     */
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

    /**
     * Whatever boolean the handler returns is passed back unchanged.
     */
    public boolean onFacebookLogin(App42SocialServiceListener callback) {
        return myRequestHandler.onFacebookLogin(callback);
    }

    /**
     * The returned string comes straight from the handler and is not checked here.
     */
    public String readUpdateLevel(int currentLevel) {
        return myRequestHandler.readUpdateLevel(currentLevel);
    }

    public void shareGameOnFacebook(ICompleted onCompleted) {
        myRequestHandler.shareGameOnFacebook(onCompleted);
    }

    public void shareHighScoreOnFacebook(int currentLevel, int currentScore, int bestScore, ICompleted onCompleted) {
        myRequestHandler.shareHighScoreOnFacebook(currentLevel, currentScore, bestScore, onCompleted);
    }

    public void shareScoreOnFacebook(int score, int currentLevel, int bestScore, ICompleted onCompleted) {
        myRequestHandler.shareScoreOnFacebook(score, currentLevel, bestScore, onCompleted);
    }

    public void shareScoreOnFacebookLevel(int score, int currentLevel, int bestScore, int check, ICompleted onCompleted) {
        myRequestHandler.shareScoreOnFacebookLevel(score, currentLevel, bestScore, check, onCompleted);
    }

    public void showAchivementBoard() {
        myRequestHandler.showAchivementBoard();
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

    public void showLeaderboard(int score) {
        myRequestHandler.showLeaderboard(score);
    }

    public void showNativeAd(int score) {
        myRequestHandler.showNativeAd(score);
    }

    public void showOkDialog(IConfirmHandler confirm, int score) {
        myRequestHandler.showOkDialog(confirm, score);
    }

    public void showRateDialog() {
        myRequestHandler.showRateDialog();
    }

    public void showRewardedVideo(IConfirmHandler confirm) {
        myRequestHandler.showRewardedVideo(confirm);
    }

    public void showSmartWall(int score) {
        myRequestHandler.showSmartWall(score);
    }

    public void showSplashAd() {
        myRequestHandler.showSplashAd();
    }

    public void showToast(String message) {
        myRequestHandler.showToast(message);
    }

    public void submitFail(int score, int x) {
        myRequestHandler.submitFail(score, x);
    }

    public void submitLastFacebookLevel(int score, int x) {
        myRequestHandler.submitLastFacebookLevel(score, x);
    }

    public void submitScoreFacebook(int score, int x, App42ScoreServiceListener best) {
        myRequestHandler.submitScoreFacebook(score, x, best);
    }

    /**
     * Arguments are passed through in the same order; the mixed int and boolean meaning is defined
     * by the handler.
     */
    public void submitScoreFacebookLevel(int score, int x, boolean y, int z, int y1, App42ScoreServiceListener best) {
        myRequestHandler.submitScoreFacebookLevel(score, x, y, z, y1, best);
    }

    public void submitScoreGamePlayServices(int bestScore, int x) {
        myRequestHandler.submitScoreGamePlayServices(bestScore, x);
    }

    public void submitWin(int levelId, int score, int x, int y) {
        myRequestHandler.submitWin(levelId, score, x, y);
    }

    public void submitWinLevel(int levelId, int score, int x, int y, int z) {
        myRequestHandler.submitWinLevel(levelId, score, x, y, z);
    }

    public void synScoreServerToLocal(App42SocialServiceListener callback) {
        myRequestHandler.synScoreServerToLocal(callback);
    }

    public void trackButtonClick(String text1, String text2) {
        myRequestHandler.trackButtonClick(text1, text2);
    }

    public void trackScreenView(String text) {
        myRequestHandler.trackScreenView(text);
    }

    public void unlockActionAchieve(int achieve) {
        myRequestHandler.unlockActionAchieve(achieve);
    }

    public void unlockPlayerLevel(int level, int achieve) {
        myRequestHandler.unlockPlayerLevel(level, achieve);
    }
}
