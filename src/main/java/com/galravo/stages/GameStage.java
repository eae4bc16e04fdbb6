/*
 * Runs one level of play. resetGame builds a Board from a fresh LevelInfo and wraps it in a
 * BoardUI whose events are routed into the protected on... hooks. It then hides the board and
 * opens the mission dialog. The inherited state field gates the dialogs: mission, pause and shop
 * open only from Wait, and closeMission and continueGame return to Wait. On a timed level the
 * first score starts the countdown, and act eases the shown score and time toward their real
 * values. When the board finishes, onFinishState shows a banner, and act opens the win or
 * game-over dialog once every banner animation has ended.
 */
package com.galravo.stages;

import com.galravo.actors.BoardUI;
import com.galravo.actors.SquareUI;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.dialog.GameOverDlg;
import com.galravo.dialog.MissionDlg;
import com.galravo.dialog.PauseDlg;
import com.galravo.dialog.ShopDlg;
import com.galravo.dialog.WinDlg;
import com.galravo.entity.Board;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.Square;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Constants;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class GameStage extends AbstractStage {
    private MissionDlg _missionDlg;
    private PauseDlg _pauseDlg;

    // ========= core game state =========
    protected int point;
    /**
     * Score shown on screen; act counts it up toward point and never past it, and resetLevelState
     * sets it to 0.
     */
    protected int displayedPoint;

    /**
     * True only when the level's nTime is positive; timerRunning decides whether act counts down
     * on a given frame.
     */
    protected boolean timerEnabled;
    protected boolean timerRunning = false;

    protected double remainTime;
    protected double totalTime;
    /**
     * Time shown on screen. Each frame act moves it at most DELTA_TIME_STEP * delta toward
     * remainTime and snaps to it once within that step, so a bonus from addTime climbs into view
     * gradually.
     */
    protected double displayTime;
    protected int remainMove;
    protected boolean moveLimited;
    /**
     * When true, act leaves remainTime untouched and only drives displayTime down to it, seven
     * times faster than the normal easing.
     */
    protected boolean fastDrain;
    /**
     * Number of banner animations still running; act holds back the win and game-over dialogs
     * until it is zero.
     */
    protected int pendingEffects;

    protected LevelInfo levelInfo;
    protected Board board;

    protected BoardUI boardUI = null;

    private ShopDlg shopDlg;

    /**
     * Called when player gets score during gameplay
     * This is hooked from BoardUI through IGameEvent
     */
    protected void addScore(float x, float y, int score) {
        // The countdown starts on the first scoring event, not when the board appears. A paused
        // stage never starts it, and an Arcade level that is already won does not start it either.
        if (this.timerEnabled && !this.timerRunning) {
            // In Arcade mode the timer only starts if the level is not already won
            if (this.levelInfo.mode != LevelInfo.TargetMode.Arcade || !this.checkWin()) {
                if (state != State.Pause) {
                    this.timerRunning = true;
                    this.onTimerStart();
                }
            }
        }

        this.point += score;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // score count-up
        if (displayedPoint < point) {
            // The step is 5% of the gap, but never less than 5. With point 1000 and displayedPoint
            // 0 the step is 50. A gap of 40 gives 2, which is raised to 5. A gap of 3 would
            // overshoot, so the else branch snaps to point.
            int step = (int)(0.05 * (point - displayedPoint));
            if (step < 5) step = 5;
            if (displayedPoint + step <= point) displayedPoint += step;
            else displayedPoint = point;
        }

        // ===== normal countdown =====
        if (timerRunning && timerEnabled && !fastDrain) {
            remainTime -= delta;
            // At zero the timer stops and the warning sound is silenced. The onTimeUp hook runs
            // before the board is told to finish.
            if (remainTime <= 0) {
                timerRunning = false;
                displayTime = 0;

                SoundManager.getInstance().playLowerTimer(false);
                onTimeUp();
                boardUI.finishGame();  // kết thúc board
            } else {

                // The low-time warning plays only while 10 seconds or less remain.
                if (remainTime > 10)
                    SoundManager.getInstance().playLowerTimer(false);
                else
                    SoundManager.getInstance().playLowerTimer(true);

                // smooth UI display
                if (displayTime + Constants.DELTA_TIME_STEP * delta < remainTime)
                    displayTime += Constants.DELTA_TIME_STEP * delta;
                else if (displayTime - Constants.DELTA_TIME_STEP * delta > remainTime)
                    displayTime -= Constants.DELTA_TIME_STEP * delta;
                else
                    displayTime = remainTime;
            }

            // Runs on every counting frame, including the frame on which time ran out, so a
            // subclass display can show the final value.
            onTimerTick();
        }

        // ===== fast drain =====
        if (timerRunning && timerEnabled && fastDrain) {
            // Only the displayed value moves here, at seven times the normal rate, until it
            // reaches remainTime.
            float fastDelta = delta * 7.0f;
            if (displayTime - Constants.DELTA_TIME_STEP * fastDelta > remainTime)
                displayTime -= Constants.DELTA_TIME_STEP * fastDelta;
            else
                displayTime = remainTime;

            onTimerTick();
        }

        // State is set to None first, so each dialog opens only once even though act keeps
        // running.
        if (state == State.Finish && pendingEffects == 0) {
            state = State.None;
            showWin();
        }else if (state == State.GameOver && pendingEffects == 0){
            state = State.None;
            showGameOver();
        }
    }

    public void closeMission(){
        // Returning to Wait re-enables the pause, shop and back-key paths. The countdown is not
        // started here; it waits for the first score.
        state = State.Wait;
        boardUI.animationBoardInit();
        boardUI.setVisible(true);

        SoundManager.getInstance().playEffect(SoundManager.SoundType.LetGo2);
    }

    public void closeShopDialog(){
        continueGame();
    }

    public void continueGame(){
        // closeShopDialog also ends here, so leaving the shop resumes the board just as leaving
        // the pause dialog does.
        state = State.Wait;
        if (boardUI != null)
            boardUI.resumeGame();

        // Resuming restarts the countdown only for timed levels whose first score started it and
        // that have time left.
        if (timerEnabled && point > 0 && remainTime > 0)
            timerRunning = true;

        // Music is restarted because showPauseDialog stopped it.
        SoundManager.getInstance().playMusic(SoundManager.MusicType.Play, true);
    }

    //<editor-fold desc="Common">
    protected void onFinishState() {
        // checkWin returns true in this class, so without an override this always takes the win
        // path.
        if (checkWin()){
            showWinBanner();
            state = State.Finish;
        }else{
            showLoseBanner();
            state = State.GameOver;
        }
    }

    protected void initLevelInfo() {
        this.levelInfo = new LevelInfo();
    }

    public LevelInfo getLevelInfo() {
        return this.levelInfo;
    }

    public int getPoint() {
        return point;
    }

    @Override
    public void initStage() {
        clear();
    }

    protected void onRefreshFail() {
        // Finish is set without a banner, so act opens the win dialog on the next frame that has
        // no pending banners.
        state = State.Finish;
    }

    protected void resetLevelState() {
        this.fastDrain = false;
        this.timerEnabled = false;
        this.timerRunning = false;

        // All three time values start at nTime, and a level with nTime 0 leaves the timer
        // disabled.
        this.totalTime = this.remainTime = this.displayTime = levelInfo.nTime;
        if (levelInfo.nTime > 0) this.timerEnabled = true;

        this.moveLimited = false;
        // remainMove is copied even when moves are unlimited; onDecreaseMove only counts it down
        // when moveLimited is set.
        this.remainMove = levelInfo.nMove;
        if (levelInfo.nMove > 0) this.moveLimited = true;

        this.point = 0;
        this.displayedPoint = 0;

        // Counts left from a previous attempt would otherwise hold back the next win or game-over
        // dialog.
        this.pendingEffects = 0;

        // resetGame relies on this Wait state, because showMissionDialog does nothing from any
        // other state.
        state = State.Wait;
    }

    protected void clearDialogs() {
        if (_pauseDlg != null && _pauseDlg.hasParent())
            _pauseDlg.remove();
        if (boardUI != null) boardUI.remove();
        // The tick hook runs once with the reset time values so any timer display matches the new
        // level.
        onTimerTick();
    }

    //</editor-fold>

    //<editor-fold desc="Event From BoardUI & Dialogs">
    protected void showGameOver() {
        if (_pauseDlg != null && _pauseDlg.hasParent())
            _pauseDlg.remove();

        SoundManager.getInstance().playLowerTimer(false);

        // Stopping the timer keeps act from counting down, or calling onTimeUp, behind the dialog.
        timerRunning = false;
        addActor(new GameOverDlg(this));

        SoundManager.getInstance().playMusic(SoundManager.MusicType.Play, false);
    }

    protected void showWin() {
        if (_pauseDlg != null && _pauseDlg.hasParent())
            _pauseDlg.remove();

        SoundManager.getInstance().playLowerTimer(false);

        timerRunning = false;
        addActor(new WinDlg(this));

        SoundManager.getInstance().playMusic(SoundManager.MusicType.Play, false);
    }

    @Override
    public void onPause() {
        showPauseDialog();
    }

    @Override
    public void processOnStageBack() {
        if (state == State.Wait)
            showPauseDialog();
    }

    public void resetGame() {
        // Saves the reward count from getVideoRewardCount under its key and flushes it before the
        // level restarts.
        GalraVoGame.prefs.putInteger("video_reward_count",
                GalraVoGame.prefs.getVideoRewardCount() );
        GalraVoGame.prefs.flush();

        // The order matters. resetLevelState reads levelInfo.nTime and nMove, so levelInfo must
        // exist first, and clearDialogs removes the old boardUI before a new one replaces it.
        this.initLevelInfo();
        this.resetLevelState();
        this.clearDialogs();

        SoundManager.getInstance().playMusic(SoundManager.MusicType.Play, true, true);

        this.board = new Board();
        // The board contents come from the freshly created levelInfo.
        this.board.generate(this.levelInfo);

        boardUI = new BoardUI(board);
        boardUI.setPosition(24, 36);
        boardUI.initBoard();

        // Each board event is forwarded to a protected hook on this stage, so a subclass changes
        // reactions by overriding the hook, not this listener.
        boardUI.registerGameEvent(new IActivityRequestHandler.IGameEvent() {
            @Override
            public void boardInitFinish() { GameStage.this.onBoardInitFinish(); }

            @Override
            public void changeScore(float x, float y, int num) { GameStage.this.addScore(x, y, num); }

            @Override
            public void removeChain(SquareUI cell) { GameStage.this.onRemoveChain(cell); }

            @Override
            public void deleteCell(SquareUI cell, Square.Type type) { GameStage.this.onDeleteCell(cell, type); }

            @Override
            public void changeTime(float x, float y, float num) { GameStage.this.addTime(x, y, num); }

            @Override
            public void collectFall(SquareUI from, Square.Type type) { GameStage.this.onCollectFall(from, type); }

            @Override
            public void removeCellType(Actor cell) { GameStage.this.onRemoveCellType(cell); }

            @Override
            public void decreaseMove(boolean playerMove) { GameStage.this.onDecreaseMove(playerMove); }

            @Override
            public void collectType(SquareUI cell, Square.Type type, boolean x2) {
                GameStage.this.onCollectType(cell, type, x2);
            }

            @Override
            public void resetTimeToZero() { GameStage.this.onTimeReset(); }

            @Override
            public void finishState() { GameStage.this.onFinishState(); }

            @Override
            public void refreshFail() { GameStage.this.onRefreshFail(); }

            @Override
            public void killMonster(SquareUI from) { GameStage.this.onKillMonster(from); }

            @Override
            public void collectCoin(float x, float y) { GameStage.this.onCollectCoin(x, y); }

            @Override
            public void achieveMultiplier(int multiplier) { GameStage.this.achieveMultiplier(multiplier); }


        });

        // The board stays hidden until closeMission shows it and starts its entry animation.
        boardUI.setVisible(false);

        // This succeeds because resetLevelState just set Wait, and it moves the stage to Mission.
        showMissionDialog();
    }

    public void showMissionDialog() {
        if (state == State.Wait) {
            timerRunning = false;
            state = State.Mission;
            _missionDlg = new MissionDlg(this);
            addActor(_missionDlg);
        }
    }


    public void showPauseDialog() {
        // Opening only from Wait means a second pause request while a dialog is open does not
        // stack a second dialog.
        if (state == State.Wait) {
            timerRunning = false;

            SoundManager.getInstance().playLowerTimer(false);
            SoundManager.getInstance().playMusic(SoundManager.MusicType.Play, false);

            state = State.Pause;

            if (boardUI != null) {
                boardUI.pauseGame();
            }

            // The reference is kept so that clearDialogs, showWin and showGameOver can remove this
            // dialog if it is still attached.
            _pauseDlg = new PauseDlg(this);
            addActor(_pauseDlg);
        }
    }
    // Method to show shop dialog
    public void showShopDialog() {
        if (state == State.Wait) {
            // Unlike the pause path, this neither pauses the board nor stops the music; closing
            // goes through continueGame, which calls resumeGame.
            timerRunning = false;
            state = State.Shop;
            shopDlg = new ShopDlg(this);
            addActor(shopDlg);
        }
    }
    //</editor-fold>

    // <editor-fold desc="Event From BoardUI">
    protected void onBoardInitFinish() {}

    protected void onRemoveChain(SquareUI firstCellInChain) {
        firstCellInChain.removeChain();
    }

    protected void onDeleteCell(SquareUI cell, Square.Type type) {
    }

    protected void addTime(float x, float y, float num) {
        // Adds straight to the real time, with no upper bound here; displayTime catches up over
        // the following frames in act.
        remainTime += num;
    }

    protected void onCollectFall(SquareUI from, Square.Type type) {
        from.removeWithEffect();
    }

    protected void onCollectType(SquareUI from, Square.Type type, boolean x2) {
        from.removeWithEffect();
    }

    protected void onRemoveCellType(Actor cellActor) {
        cellActor.remove();
    }

    protected void onDecreaseMove(boolean playerMove) {
        if (moveLimited) {
            // Every decrement counts, including moves made by the board itself.
            --remainMove;
            // The game ends only when the move count reaches exactly zero on a player's move. A
            // move made by the board itself leaves the count at zero without finishing.
            if (remainMove == 0 && playerMove) {
                boardUI.finishGame();
            }
        }
    }

    protected void onKillMonster(SquareUI from) {
        from.removeWithEffect();
    }

    protected void onCollectCoin(float x, float y) {
    }

    protected void achieveMultiplier(int multiplier) {
    }

    /**
     * Used by addScore in Arcade mode and by onFinishState to choose between the win and lose
     * paths.
     */
    protected boolean checkWin() {
        return true;
    }
    protected void onTimeUp() {
    }

    public int getRealRemainMove() {
        return 0;
    }

    protected void onTimerStart() {
    }

    protected void onTimerTick() {
    }

    protected void onTimeReset() {
    }

    // <editor-fold desc="Show Banner UI">
    protected void showWinBanner() {
        SoundManager.getInstance().playEffect(SoundManager.SoundType.WinDancingBg);

        // The count rises before the animation starts and falls in its final step, about 1.55 s
        // later (0.2 + 1.2 + 0.15), which holds the win dialog back until then.
        pendingEffects++;

        final Label label = new Label("YOU WIN",
                new Label.LabelStyle(
                        GalraVoGame.assets.get("fonts/text.fnt", BitmapFont.class),
                        new Color(1, 1, 1, 1)));

        label.setWidth(540);
        label.setAlignment(Align.center);

        // (640 - 540) / 2 gives x = 50, which centres the 540-wide label in a 640-wide area.
        float x = (640 - label.getWidth()) / 2f;
        float y = 550;

        label.setPosition(x, y);

        // Starting fully transparent lets the first alpha action fade the label in.
        label.setColor(1,1,1,0);

        label.addAction(
                Actions.sequence(
                        Actions.alpha(1f, 0.2f),
                        Actions.delay(1.2f),
                        Actions.alpha(0f, 0.15f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                pendingEffects--;
                                label.remove();
                            }
                        })
                )
        );

        addActor(label);
    }

    protected void showLoseBanner() {
        SoundManager.getInstance().playEffect(SoundManager.SoundType.FailMission);
        SoundManager.getInstance().playEffect(SoundManager.SoundType.FailMission2);

        // Incremented like the win banner, so the game-over dialog waits until this label has
        // faded out and been removed.
        pendingEffects++;

        final Label label = new Label("YOU LOSE",
                new Label.LabelStyle(
                        GalraVoGame.assets.get("fonts/text.fnt", BitmapFont.class),
                        new Color(1, 1, 1, 1)));

        label.setWidth(540);
        label.setAlignment(Align.center);

        float x = (640 - label.getWidth()) / 2f;
        float y = 550;

        label.setPosition(x, y);
        label.setColor(1, 1, 1, 0);

        label.addAction(
                Actions.sequence(
                        Actions.alpha(1f, 0.2f),
                        Actions.delay(1.2f),
                        Actions.alpha(0f, 0.15f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                pendingEffects--;
                                label.remove();
                            }
                        })
                )
        );

        addActor(label);
    }

    // </editor-fold>
}
