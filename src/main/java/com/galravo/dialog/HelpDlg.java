/*
 * Builds a two-page help screen over a full background. The rules text goes into the inherited
 * content group, and the booster descriptions go into a separate boostersPage group that is not
 * attached at first. A capture listener on the whole dialog does the paging: the first touch
 * slides content out and slides boostersPage in from the left, and the next touch slides
 * boostersPage out to the right and removes the dialog. Every label uses one font whose scale is
 * lowered here and set back to 1 only on that final close.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.effects.ImageSprite;
import com.galravo.managers.ScreenManager;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Help dialog with two pages: a rules page in content, then a boosters page in boostersPage. Each tap
 * on the dialog advances one page, and the second tap closes the dialog.
 */
public class HelpDlg  extends BaseDlg {
    /**
     * Font for every label on both pages; its scale is changed in the constructor and restored
     * when the dialog closes, so the same instance must be kept.
     */
    private BitmapFont font;

    /**
     * Second page; whether it has a parent is the only page state, and the touch listener reads it
     * to choose between showing this page and closing.
     */
    private Group boostersPage;

    public HelpDlg() {
        ScreenManager.getInstance().getGame().trackScreenView("Dialog_HelpDlg");
        // Dialog width, used to center the titles and the background horizontally.
        float w = getWidth();

        Actor menuBG = new SimpleImage(
                new TextureRegion(GalraVoGame.assets.get("backgrounds/home_bg.jpg",
                        Texture.class)));
        // Moves the background left by half of what 760 exceeds the dialog width; with w = 640 the
        // x is -(760 - 640) / 2 = -60.
        menuBG.setPosition(-(760f - w) / 2f, 0f);
        addActor(menuBG);

        // Runs the base UI setup before the rules labels, which are all added to content.
        buildUi();
        // The asset manager hands back a loaded font shared with other screens, so scaling it to
        // 0.65 affects every user of that font until the close callback below resets it.
        font = GalraVoGame.assets.get("fonts/score3.fnt", BitmapFont.class);
        font.getData().setScale(0.65f);
        Actor label = new ExtLabel("HOW TO PLAY", font);
        // Centers the title horizontally and puts its top edge at y = 760.
        label.setPosition((w - label.getWidth()) / 2f, 760 - label.getHeight());
        content.addActor(label);

        label = new ExtLabel("HOW TO PLAY", font);
        label.setPosition((w - label.getWidth()) / 2f, 760 - label.getHeight());
        content.addActor(label);

        label = new ExtLabel("Tap on 3 or more connected identical", font);
        // Rule lines come in pairs 40 units apart (705 and 665), with 70 units between pairs (665
        // to 595, and so on down to 225); subtracting the label height makes each number the
        // label's top edge.
        label.setPosition(30, 705 - label.getHeight());
        content.addActor(label);
        label = new ExtLabel("Cookie to remove them", font);
        label.setPosition(30, 665 - label.getHeight());
        content.addActor(label);

        label = new ExtLabel("* Action mode: maximize your points", font);
        label.setPosition(30, 595 - label.getHeight());
        content.addActor(label);
        label = new ExtLabel("in 120-second", font);
        label.setPosition(30, 555 - label.getHeight());
        content.addActor(label);

        label = new ExtLabel("* Puzzle mode: collect specific cookies", font);
        label.setPosition(30, 485 - label.getHeight());
        content.addActor(label);
        label = new ExtLabel("to pass level", font);
        label.setPosition(30, 445 - label.getHeight());
        content.addActor(label);

        label = new ExtLabel("* Arcade mode: clear all backplane then", font);
        label.setPosition(30, 375 - label.getHeight());
        content.addActor(label);
        label = new ExtLabel("move Cookie Star to bottom to pass level", font);
        label.setPosition(30, 335 - label.getHeight());
        content.addActor(label);

        label = new ExtLabel("* Endless mode: try to get target score", font);
        label.setPosition(30, 265 - label.getHeight());
        content.addActor(label);
        label = new ExtLabel("& pass many challenging levels", font);
        label.setPosition(30, 225 - label.getHeight());
        content.addActor(label);

        boostersPage = new Group();
        // Lifts the whole booster page by 100 units, so every y inside it ends up 100 higher on
        // screen.
        boostersPage.setPosition(0, 100);
        label = new ExtLabel("BOOSTERS", font);
        label.setPosition((w - label.getWidth()) / 2f, 780 - label.getHeight());
        boostersPage.addActor(label);

        Actor boosterImg = new ExtImage(Assets.atAll.findRegion(
                "booster_boom_Type2"), 130, 130);
        boosterImg.setPosition(40, 740 - boosterImg.getHeight());
        // Booster icons get the shared zoom in/out effect; the special booster further down does
        // not.
        Utils.addBoosterActionZoomInOut(boosterImg);
        boostersPage.addActor(boosterImg);
        label = new ExtLabel("Boom", font);
        label.setPosition(150, 705 - label.getHeight());
        boostersPage.addActor(label);

        boosterImg = new ExtImage(
                Assets.atAll.findRegion("booster_thunderh_Type2"), 130, 130);
        boosterImg.setPosition(20, 655 - boosterImg.getHeight());
        Utils.addBoosterActionZoomInOut(boosterImg);
        boostersPage.addActor(boosterImg);
        label = new ExtLabel("Thunder Horizontal", font);
        label.setPosition(150, 625 - label.getHeight());
        boostersPage.addActor(label);

        boosterImg = new ExtImage(
                Assets.atAll.findRegion("booster_thunderv_Type2"), 130, 130);
        boosterImg.setPosition(20, 550 - boosterImg.getHeight());
        Utils.addBoosterActionZoomInOut(boosterImg);
        boostersPage.addActor(boosterImg);
        // the clock parts are placed relative to the vertical thunder image
        Actor thunderVImg = boosterImg;
        label = new ExtLabel("Thunder Vertical", font);
        label.setPosition(150, 520 - label.getHeight());
        boostersPage.addActor(label);

        boosterImg = new SimpleImage(
                Assets.atAll.findRegion("booster_clock_small"));
        boosterImg.setPosition(40, 490 - thunderVImg.getHeight());
        boosterImg.setSize(80, 80);
        // Origin at the center of the 80x80 image, so the hand rotates about the clock's middle.
        boosterImg.setOrigin(40, 40);
        boosterImg.addAction(Utils.createForeverRotateAction(18));
        boostersPage.addActor(boosterImg);

        boosterImg = new SimpleImage(
                Assets.atAll.findRegion("booster_clock_big"));
        boosterImg.setPosition(40, 490 - thunderVImg.getHeight());
        boosterImg.setSize(80, 80);
        boosterImg.setOrigin(40, 40);
        // The big hand gets a different rotation argument from the small hand's 18, so the two
        // hands move independently.
        boosterImg.addAction(Utils.createForeverRotateAction(3));
        boostersPage.addActor(boosterImg);

        boosterImg = new SimpleImage(
                Assets.atAll.findRegion("booster_clock_bg_Type2"));
        // Same spot and size as both hands; added last, it is drawn on top of them.
        boosterImg.setPosition(40, 490 - thunderVImg.getHeight());
        boosterImg.setSize(80, 80);
        boostersPage.addActor(boosterImg);

        label = new ExtLabel("Add more 5 seconds", font);
        label.setPosition(150, 425 - label.getHeight());
        boostersPage.addActor(label);

        boosterImg = new ExtImage(Assets.atAll.findRegion(
                "booster_special_Type2"), 130, 130);
        boosterImg.setPosition(20, 340 - boosterImg.getHeight());
        boostersPage.addActor(boosterImg);
        // Kept so the effect sprite can be placed from the special booster's height.
        Actor specialImg = boosterImg;
        boosterImg = new ImageSprite(Assets.atEffect.createSprites(
                "booster_special"), 0.4f);
        // Scales the effect sprite to 13/15 of its own size.
        boosterImg.setSize(boosterImg.getWidth() * (13f / 15),
                boosterImg.getHeight() * (13f / 15));
        // The y follows the booster's height: with a height of 130 it is 338 - 130 + 60.666668 =
        // 268.666668. The sprite is added after the image, so it draws over it.
        boosterImg.setPosition(55.533333f, 338 - specialImg.getHeight()
                + 60.666668f);
        boostersPage.addActor(boosterImg);
        label = new ExtLabel("Blast all Cookie", font);
        label.setPosition(150, 325 - label.getHeight());
        boostersPage.addActor(label);
        label = new ExtLabel("have same color", font);
        label.setPosition(150, 295 - label.getHeight());
        boostersPage.addActor(label);

        boosterImg = new ExtImage(Assets.atAll.findRegion(
                "booster_power_Type3"), 130, 130);
        boosterImg.setPosition(20, 235 - boosterImg.getHeight());
        Utils.addBoosterActionZoomInOut(boosterImg);
        boostersPage.addActor(boosterImg);

        label = new ExtLabel("Double score", font);
        label.setPosition(150, 230 - label.getHeight());
        boostersPage.addActor(label);
        label = new ExtLabel("you get in 8 seconds", font);
        label.setPosition(150, 200 - label.getHeight());
        boostersPage.addActor(label);

        setTouchable(Touchable.enabled);
        // Capture listener on the dialog itself, so a touch anywhere on it reaches this handler in
        // the capture phase, before child actors see it.
        this.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {

                // No parent means the rules page is still showing, so this is the first touch.
                if (!boostersPage.hasParent()) {
                    moveOut(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // content is removed only after its move-out finishes, so the outgoing
                            // slide stays visible.
                            content.remove();
                        }
                    }));
                    Utils.addDialogMoveFromLeftIn(boostersPage, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }));
                    // The move-in action is attached first, and the page starts acting once it is
                    // added here. From then on hasParent() is true, so the next touch takes the
                    // close branch.
                    addActor(boostersPage);
                } else {
                    Utils.addDialogMoveToRightOut(boostersPage,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the slide-out finishes: the dialog leaves its
                                    // parent and the font goes back to scale 1, undoing the 0.65
                                    // set in the constructor.
                                    remove();
                                    font.getData().setScale(1f);
                                }
                            }));

                }
                // Returning true marks the touch-down as handled.
                return true;
            }

        });

    }
}
