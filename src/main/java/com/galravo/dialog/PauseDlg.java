/*
 * Pause menu shown over a running game stage. buildUi draws a panel from a header, 17 repeated
 * middle strips and a footer, then adds Continue, Retry and Home buttons plus sound and music
 * toggles. Each of the three buttons first slides the panel out and does its work only in the
 * completion callback, after removing the dialog. For Arcade and Puzzle modes, Retry also counts
 * failed attempts per level in preferences. Dismissing the dialog resumes the game.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtButton;
import com.galravo.actors.MusicButton;
import com.galravo.actors.SoundButton;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.LevelInfo;
import com.galravo.managers.ScreenManager;
import com.galravo.stages.GameStage;
import com.galravo.utils.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Pause Dialog
 */
public class PauseDlg extends BaseDlg {

    private GameStage _gameStage;

    /**
     * Read from the stage in buildUi; the Retry callback uses it for the mode, the level and the
     * tracking label.
     */
    private LevelInfo lvInfo;

    public PauseDlg(GameStage stage) {
        _gameStage = stage;
        ScreenManager.getInstance().getGame().trackScreenView("Dialog_PauseDlg");
    }

    @Override
    protected void buildUi() {
        super.buildUi();

        GalraVoGame game = ScreenManager.getInstance().getGame();
        game.showNativeAd(1);
        lvInfo = _gameStage.getLevelInfo();

        Actor image = new Image(Assets.atAll.findRegion("pause_header_bg"));
        image.setPosition(130, 702);
        content.addActor(image);

        int i = 1;
        while (i <= 17) {
            image = new Image(Assets.atAll.findRegion("pause_middle_bg"));
            // Strips are stacked 20 units apart below the header: i = 1..17 gives y = 682 down to
            // 362, just above the footer at 343.
            image.setPosition(130, 702 - i * 20);
            content.addActor(image);
            i = i + 1;
        }

        image = new Image(Assets.atAll.findRegion("pause_footer_bg"));
        image.setPosition(130, 343);
        content.addActor(image);

        // Text
        image = new Image(Assets.atAll.findRegion("txt_pause"));
        // Centers a 124-wide title on x = 320, giving x = 258, with y = 716.
        image.setPosition(320 - 124 / 2f, 760 - 44f);
        content.addActor(image);
        // Continue Button
        ExtButton button = new ExtButton(
                Assets.atAll.findRegion("btn_continue"));
        button.setPosition(194f, 605f);
        content.addActor(button);

        button.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        _gameStage.continueGame();
                        ScreenManager.getInstance().getGame().showBannerAd();
                    }
                }));
            }
        }));


        // Retry Button
        final int modeValue = LevelInfo.TargetMode.getValueInt(lvInfo.mode);
        button = new ExtButton(Assets.atAll.findRegion("btn_retry2"));
        button.setPosition(194f, 509f);
        content.addActor(button);

        button.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Only Arcade and Puzzle levels record a failed attempt on retry.
                        if (lvInfo.mode == LevelInfo.TargetMode.Arcade || lvInfo.mode == LevelInfo.TargetMode.Puzzle) {
                            // The key is the mode value, then _Fail, then the level; for example,
                            // mode value 2 and level 5 give 2_Fail5. A missing key starts from 0.
                            int nFail = GalraVoGame.prefs.getInteger(
                                    modeValue + "_Fail" + lvInfo.level,
                                    0);
                            nFail += 1;

                            GalraVoGame.prefs.putInteger(modeValue + "_Fail" + lvInfo.level,
                                    nFail);
                            // flush() writes the new count to stored preferences right away.
                            GalraVoGame.prefs.flush();
                        }

                        remove();
                        // The stage is reset only after the dialog has left.
                        _gameStage.resetGame();
                        ScreenManager.getInstance().getGame().trackButtonClick("PauseDlg",
                                lvInfo.mode + "_Retry_" + lvInfo.level);
                        ScreenManager.getInstance().getGame().showBannerAd();
                    }
                }));
            }
        }));

        // Home Button
        button = new ExtButton(Assets.atAll.findRegion("pause_btn_home"));
        button.setPosition(194f, 413f);
        content.addActor(button);

        button.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        ScreenManager.getInstance().show(ScreenManager.Screens.MAIN);
                    }
                }));
            }
        }));

        // Sound
        Actor soundButton = new SoundButton(
                Assets.atAll.findRegion("pause_btn_sound"),
                Assets.atAll.findRegion("pause_btn_sound_off"));
        soundButton.setPosition(36, 340);
        content.addActor(soundButton);

        // Music
        Actor musicButton = new MusicButton(
                Assets.atAll.findRegion("pause_btn_music"),
                Assets.atAll.findRegion("pause_btn_music_off"));
        musicButton.setPosition(510, 340);
        content.addActor(musicButton);

        // Places the panel by stage height: a 960 stage gives y = 150, and a 1200 stage gives
        // (1200 - 960) * 2 / 3 + 150 = 310.
        content.setPosition(0, (_gameStage.getHeight() - 960) * 2 / 3f + 150);

    }

    @Override
    protected void onDismiss() {
        // With no stage set, dismissing does nothing.
        if (_gameStage != null) {
            _gameStage.continueGame();
            ScreenManager.getInstance().getGame().showBannerAd();
        }
    }
}
