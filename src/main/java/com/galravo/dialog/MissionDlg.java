/*
 * Shows the current level's goal just before play; the text and icons depend on the level's target
 * mode and the numbers in its LevelInfo. The panel slides in from the top, and activate() is
 * called when that slide finishes. act() then counts time while the state is Active. When the
 * mode's display time is reached, the panel slides out to the bottom, the dialog is removed, the
 * font scale is restored and closeMission is called on the game stage. Dismissing the dialog does
 * the same font reset and closeMission steps.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtLabel;
import com.galravo.actors.RepeatImage;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.LevelInfo;
import com.galravo.managers.ScreenManager;
import com.galravo.stages.GameStage;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

/**
 * Mission Dialog Show before game play. Different form of mission depend on mode of level
 */
public class MissionDlg extends BaseDlg {
    private GameStage gameStage;
    private BitmapFont font;
    /**
     * animTime adds up frame deltas while Active; animTotalTime is how long the mission stays up,
     * 1.6 seconds unless buildUi picks a value for the mode.
     */
    private float animTime = 0f, animTotalTime = 1.6f;

    public MissionDlg(GameStage stage) {
        this.gameStage = stage;
    }

    @Override
    protected void buildUi() {
        super.buildUi();

        GalraVoGame game = ScreenManager.getInstance().getGame();
        game.showNativeAd(1);
        //background
        Actor bg = new RepeatImage(Assets.atIcon.findRegion("mission_bg2"),
                760, 232);
        bg.setPosition(0, 494);
        content.addActor(bg);

        LevelInfo lvInfo = gameStage.getLevelInfo();
        // Used for the level title and for the puzzle target counts.
        BitmapFont fontMissionLevel = GalraVoGame.assets.get("fonts/fntCongra.fnt", BitmapFont.class);
        fontMissionLevel.getData().setScale(.95f);
        LevelInfo.TargetMode currentMode = lvInfo.mode;
        if (currentMode == LevelInfo.TargetMode.Arcade || currentMode == LevelInfo.TargetMode.Puzzle) {
            // background
            Actor levelBg = new SimpleImage(Assets.atAll.findRegion("mission_level_bg"));
            // Centers the level badge in a 640-wide area; for example, a 300-wide region gives x =
            // (640 - 300) / 2 = 170.
            levelBg.setPosition((640 - levelBg.getWidth()) / 2f, 681);
            content.addActor(levelBg);

            // Number Level Label
            Actor levelNumLabel = new ExtLabel("Level "
                    + lvInfo.level, fontMissionLevel, ExtLabel.LabelAlignment.Center);
            levelNumLabel.setPosition(levelBg.getX() + 126, levelBg.getY() + 25);
            content.addActor(levelNumLabel);
        }
        // This font is restored to scale 1 when the dialog leaves, either in onDismiss or after
        // the timed move-out, because the asset is shared.
        font = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
        font.getData().setScale(.73f);

        // Each mode sets its own display time, and some also rescale the font before building
        // their labels; a mode not matched here keeps 1.6 seconds.
        if (currentMode == LevelInfo.TargetMode.Action) {
            animTotalTime = 2.3f;
            // message
            Actor missionLabel = new ExtLabel("Try your best",
                    font, ExtLabel.LabelAlignment.Center);
            // Center-aligned labels share x = 316 and step down 55 units per line.
            missionLabel.setPosition(316, 654);
            content.addActor(missionLabel);
            missionLabel = new ExtLabel("to get maximum points",
                    font, ExtLabel.LabelAlignment.Center);
            missionLabel.setPosition(316, 599);
            content.addActor(missionLabel);
            missionLabel = new ExtLabel("in " + lvInfo.nTime
                    + " seconds", font, ExtLabel.LabelAlignment.Center);
            missionLabel.setPosition(316, 544);
            content.addActor(missionLabel);
        } else if (currentMode == LevelInfo.TargetMode.Challenge) {
            animTotalTime = 2.5f;
            font.getData().setScale(.7f);
            // message
            Actor missionLabel = new ExtLabel("Try your best to catch",
                    font, ExtLabel.LabelAlignment.Center);
            missionLabel.setPosition(316, 654);
            content.addActor(missionLabel);
            missionLabel = new ExtLabel("maximum Spy Mice",
                    font, ExtLabel.LabelAlignment.Center);
            missionLabel.setPosition(316, 599);
            content.addActor(missionLabel);
            missionLabel = new ExtLabel("in " + lvInfo.nTime + " seconds",
                    font, ExtLabel.LabelAlignment.Center);
            missionLabel.setPosition(316, 544);
            content.addActor(missionLabel);
        } else if (currentMode == LevelInfo.TargetMode.Arcade) {
            animTotalTime = 2.8f;
            font.getData().setScale(.85f);
            // message
            Actor missionLabel = new ExtLabel("Clear "
                    + lvInfo.nTargetCellType, font);
            missionLabel.setPosition(150, 640);
            content.addActor(missionLabel);
            Actor missionImg = new SimpleImage(
                    Assets.atIcon.findRegion("icon_ice1"));
            missionImg.setSize(44, 44);
            // The ice icon follows the label's right end with a 15-unit gap and sits 6 units lower
            // to line up with the text.
            missionImg.setPosition(missionLabel.getX() + missionLabel.getWidth() + 15, missionLabel.getY() - 6);
            content.addActor(missionImg);
            missionLabel = new ExtLabel("Get "
                    + lvInfo.nTargetStar, font);
            missionLabel.setPosition(150, 582);
            content.addActor(missionLabel);
            missionImg = new SimpleImage(
                    Assets.atIcon.findRegion("CookieStar"));
            missionImg.setSize(50, 50);
            missionImg.setPosition(missionLabel.getX() + missionLabel.getWidth() + 10, missionLabel.getY() - 8);
            content.addActor(missionImg);
            missionLabel = new ExtLabel("in " + lvInfo.nTime
                    + " seconds", font);
            missionLabel.setPosition(150, 530);
            content.addActor(missionLabel);

        } else if (currentMode == LevelInfo.TargetMode.Puzzle) {
            animTotalTime = 2.8f;
            font.getData().setScale(.75f);
            // message
            Actor missionLabel = new ExtLabel("Get specific cookies",
                    font);
            missionLabel.setPosition(120, 640);
            content.addActor(missionLabel);

            float firstIconX = 125;
            float iconStepX = 135;

            // Two targets get a wider start and step so the pair stays near the middle: two
            // targets sit at x = 190 and 340, while three use 125, 260 and 395.
            if (lvInfo.lstCollectType.size() == 2) {
                firstIconX = 190;
                iconStepX = 150;
            }

            for (int i = 0; i < lvInfo.lstCollectType.size(); i++) {
                Actor missionImg = new SimpleImage(
                        Assets.atIcon.findRegion(lvInfo.lstCollectType.get(i)
                                .toString()));
                missionImg.setSize(52, 52);
                missionImg.setPosition(i * iconStepX + firstIconX, 575);
                content.addActor(missionImg);

                missionLabel = new ExtLabel(""
                        + lvInfo.lstCollectTarget.get(i), fontMissionLevel);
                missionLabel.setPosition(missionImg.getX()
                        + missionImg.getWidth(), missionImg.getY() + 10);
                content.addActor(missionLabel);

            }
            missionLabel = new ExtLabel("You have "
                    + lvInfo.nMove + " moves.", font);
            missionLabel.setPosition(150, 530);
            content.addActor(missionLabel);
        }


        // Moves the whole panel 100 units up; the slide-in and slide-out act on content from this
        // base.
        content.setPosition(0, 100);
    }

    @Override
    protected void onDismiss() {
        font.getData().setScale(1f);
        // Same cleanup as the timed close in act().
        gameStage.closeMission();
    }

    @Override
    protected void animateIn() {
        Utils.addDialogMoveFromTopToCenterIn(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                // The dialog is activated only once the slide-in finishes.
                activate();
            }
        }));
    }

    @Override
    protected void moveOut(RunnableAction completed) {
        Utils.addDialogMoveToBottomOut(content, completed);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Time counts only in frames where the state is Active.
        if (state == State.Active) {
            animTime += delta;
            if (animTime >= animTotalTime) {
                // Switching to Out before starting the move-out keeps this branch from running
                // again next frame, so the slide-out is queued once. In Action mode, for example,
                // it starts on the first frame where the total reaches 2.3 seconds.
                state = State.Out;
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();

                        // Runs after the slide-out completes: restores the font, hands control
                        // back to the stage, then shows the banner ad.
                        font.getData().setScale(1f);
                        gameStage.closeMission();
                        ScreenManager.getInstance().getGame().showBannerAd();
                    }
                }));
            }
        }
    }

}
