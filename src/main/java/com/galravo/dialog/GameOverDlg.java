/*
 * Shows the level-failed panel over a GameStage and offers a retry or a return to the main screen.
 * buildUi shows a native ad, stacks the header, middle and footer pieces into a panel, bumps a
 * per-level fail counter in preferences and wires the two buttons. Each button runs moveOut first
 * and acts from its completion callback. Retry resets the same stage and shows a banner ad, while
 * the home button and onDismiss switch to the main screen.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.LevelInfo;
import com.galravo.managers.ScreenManager;
import com.galravo.stages.GameStage;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GameOverDlg extends BaseDlg {
    private GameStage stage;

    public GameOverDlg(GameStage stage) {
        ScreenManager.getInstance().getGame().trackScreenView("Dialog_GameOverDlg");
        this.stage = stage;
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // view ad
        ScreenManager.getInstance().getGame().showNativeAd(1);

        // chef
        ExtImage chef;
        chef = new ExtImage(Assets.atChef.findRegion("chef_fail"));
        chef.setPosition(228, 700);
        content.addActor(chef);

        Actor top = new SimpleImage(Assets.atAll.findRegion("pause_header_bg"));
        top.setPosition(130, 632);
        content.addActor(top);

        // Seven 20-unit middle strips fill from y 612 down to 492, between the header at 632 and
        // the footer at 473.
        for(int k = 1; k <= 7; k++) {
            Actor middle = new SimpleImage(Assets.atAll.findRegion("pause_middle_bg"));
            middle.setPosition(130, 632 - k * 20);
            content.addActor(middle);
        }

        Actor bottom = new SimpleImage(Assets.atAll.findRegion("pause_footer_bg"));
        bottom.setPosition(130, 473);
        content.addActor(bottom);

        Actor title = new SimpleImage(Assets.atAll.findRegion("txt_you_fail"));
        title.setPosition(223, 646);
        content.addActor(title);

        // Retry.
        BitmapFont font = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
        // The scale is set on the font instance held by the asset manager, so it also applies to
        // other text drawn with that font afterwards.
        font.getData().setScale(0.8f);

        ExtLabel retryLabel = new ExtLabel("LET RETRY!", font, ExtLabel.LabelAlignment.Center);
        retryLabel.setPosition(320, 585);
        content.addActor(retryLabel);

        LevelInfo levelInfo = stage.getLevelInfo();
        // Fail count keyed by mode value and level, e.g. "2_Fail7", defaulting to 0; it rises by
        // one each time this panel is built, before either button is pressed.
        int nFail = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Fail" + levelInfo.level, 0);
        nFail = nFail + 1;
        GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Fail" + levelInfo.level, nFail);
        GalraVoGame.prefs.flush();

        // Yes.
        ExtButton btnRetry = new ExtButton(Assets.atAll.findRegion("btn_yes"));
        btnRetry.setPosition(186, 475);
        content.addActor(btnRetry);
        btnRetry.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the dialog, shows the smart wall for the mode and then resets
                        // the same stage in place rather than switching screens.
                        remove();
                        ScreenManager.getInstance().getGame().showSmartWall(LevelInfo.TargetMode.getValueInt(levelInfo.mode));

                        ScreenManager.getInstance().getGame().trackButtonClick("GameOverDlg", levelInfo.mode + "_Retry");
                        stage.resetGame();

                        ScreenManager.getInstance().getGame().showBannerAd();
                    }
                }));
            }
        }));

        // No.
        ExtButton btnHome = new ExtButton(Assets.atAll.findRegion("btn_no"));
        btnHome.setPosition(375, 475);
        content.addActor(btnHome);
        btnHome.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        // xu ly su kien o day.

                        ScreenManager.getInstance().getGame().trackButtonClick("GameOverDlg", levelInfo.mode + "_Home");
                        ScreenManager.getInstance().show(ScreenManager.Screens.MAIN);
                    }
                }));
            }
        }));

        float h = stage.getHeight();
        // Raises the panel by two thirds of the height above 960, e.g. a 1280-high stage gives
        // about 213.3.
        content.setPosition(0, (h - 960) * 2 / 3);
    }

    @Override
    protected void onDismiss() {
        // Goes to the main screen, as the home button does, whenever a stage was given.
        if(stage != null) {
            ScreenManager.getInstance().show(ScreenManager.Screens.MAIN);
        }
    }
}
