/*
 * Runs the arcade-mode play screen on top of GameStage. It lays out a 640-wide play area in
 * bigGroup: a header, a score circle with three star markers, booster, shop and pause buttons, a
 * time bar with a clock, a chef sprite and a level label. It then answers the hooks the base class
 * calls as play goes on. resetGame copies the ice and cookie-star targets from levelInfo into
 * counters, clearDialogs re-reads booster and coin counts from prefs keys prefixed with the mode
 * number, and the collect hooks count targets down while flying pieces to the header. The level is
 * won when the cookie-star counter reaches zero; the landing of the last star stops the timer and
 * starts an auto-finish. Boosters are used by dragging: a capture listener on bigGroup picks a
 * button on touch down, moves its icon on drag and applies it to a board cell on touch up.
 */
package com.galravo.stages;

import com.galravo.actors.BoosterButton;
import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.ParticleEffectActor;
import com.galravo.actors.ProgressCircle;
import com.galravo.actors.RepeatHorizontalImage;
import com.galravo.actors.SimpleImage;
import com.galravo.actors.SquareUI;
import com.galravo.actors.TimeBarDecrease;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.dialog.ExtraMoveDlg;
import com.galravo.effects.ImageSprite;
import com.galravo.effects.XRaySprite;
import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.galravo.entity.IActivityRequestHandler.IConfirmExtraMoveHandler;
import com.galravo.entity.IActivityRequestHandler.IConfirmHandler;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.Square;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Arcade stage whose win rule is only the cookie-star target. The ice target, once met, just swaps
 * the header display to the star target.
 */
public class ArcadeGameStage extends GameStage {
    SimpleImage imgLevelBg;
    ExtLabel lblLevel;
    /**
     * Parent of nearly every play actor, and later of boardUI as well. Touch coordinates in the
     * capture listener are in this group's space, which is why board cells are converted by adding
     * boardUI's position.
     */
    Group bigGroup;
    private ProgressCircle progress;
    private ExtImage imgStar1, imgStar2, imgStar3;
    private ExtLabel lblScore;
    /**
     * Booster currently being dragged, or null when none. touchDragged reads it without a null
     * check, which works because the listener only claims a touch while this is set.
     */
    private BoosterButton btnBooster;
    BoosterButton btnHammer;
    private BoosterButton btnBoom;
    private BoosterButton btnThunder;
    private ExtButton btnShop;
    private SimpleImage imgTargetIce;
    private ExtLabel lblTargetIce;
    private SimpleImage imgTargetStar;
    private ExtLabel lblTargetStar;
    private ExtImage _imgFinish1;
    private TimeBarDecrease timebarActive;
    private Group gClock;
    private ExtImage imgSmallLine, imgLargeLine;
    private ImageSprite chefSprite;
    /**
     * Seconds taken off remainTime by each onTimeReset call during the auto-finish. It is set when
     * the last cookie star lands.
     */
    private double decreaseTimeValue;
    private ImageSprite happyChefSprite;
    /**
     * Batch created in initStage for the progress circle and released in dispose.
     */
    private PolygonSpriteBatch pbatch;
    /**
     * Number of score stars lit so far, from 0 to 3. addScore advances it by at most one per call,
     * and resetLevelState sets it back to 0.
     */
    private int nStarIndex;
    /**
     * Ice cells still to clear. It is decremented when a removal animation starts, not when it
     * ends, and the header swaps to the star target once a landing sees it at zero or below.
     */
    private int nTargetCellType;
    /**
     * Cookie stars still to collect. checkWin compares it with zero, and onCollectFall decrements
     * it when a star starts flying.
     */
    private int nTargetCookieStar;
    private ExtImage imgCoinBg;
    private ExtLabel lblCoin;
    /**
     * True while the help overlay from initHelpInstruction is shown. The next touch anywhere in
     * bigGroup fades the overlay out and clears this flag.
     */
    private boolean isDisplayHelp;
    private Group gInstruction;
    private SimpleImage imgBlur;

    public ArcadeGameStage() {
        // Reports the screen view to the game as soon as the stage is built, before initStage
        // runs.
        ScreenManager.getInstance().getGame().trackScreenView("Page_ArcadeStage");
    }

    private void activeClock() {
        // Clearing first stops repeated calls from stacking extra forever actions on the hands.
        deactiveClock();
        // The small hand turns once every 3 s and the large one once every 18 s. rotateTo(0) snaps
        // each hand back after a full turn, so the loop repeats without the rotation value
        // growing.
        imgSmallLine.addAction(forever(sequence(rotateTo(360, 3), rotateTo(0))));
        imgLargeLine.addAction(forever(sequence(rotateTo(360, 18), rotateTo(0))));
    }

    /**
     * Pops img in over hiddenObj. The image starts fully transparent at 8x scale, bounces down to
     * scale 1 in 0.5 s while fading in over 0.3 s, and only then hides hiddenObj, so the covered
     * actor stays visible until the image is in place.
     */
    private void animationFinishImage(final Actor img, final Actor hiddenObj) {
        final float scaleFactor = 1f;

        img.addAction(sequence(alpha(0),
                scaleTo(8f * scaleFactor, 8f * scaleFactor),
                parallel(scaleTo(scaleFactor, scaleFactor, 0.5f, Interpolation.bounceOut), alpha(1f, 0.3f)),
                run(new Runnable() {
                    @Override
                    public void run() {
                        hiddenObj.setVisible(false);
                    }
                })));
        img.setVisible(true);
    }

    /**
     * Plays the hammer booster on coord. A spider group drops from above the stage to just below
     * the booster row, then an x-ray sprite travels from near the hammer button to the cell and
     * applies Hammer when it completes. Meanwhile the spider waits 0.2 s, climbs back out of view,
     * animates the button icon and removes itself.
     */
    private void createSpiderAnim(final Coord coord) {
        // The caller sets btnBooster to null right after this method returns, so the button is
        // captured here for the final callback.
        final BoosterButton booster = btnBooster;
        final float sh = getHeight();
        Group gSpider = new Group();

        final Actor imgSilk = new SimpleImage(Assets.atAll.findRegion("silk"));
        gSpider.addActor(imgSilk);

        Actor imgSpider = new ExtImage(Assets.atEffect.findRegion("spider"));
        // Spider and silk are both centred on x 239.5 of the group, with the silk stacked on top
        // of the spider.
        imgSpider.setPosition(240f - 0.5f - imgSpider.getWidth() / 2, 0);
        imgSilk.setPosition(240f - 0.5f - imgSilk.getWidth() / 2, imgSpider.getHeight());
        // With the group at its lowest point (hammer y + bigGroup y - 16), the top of the silk
        // lands at sh + 2 × bigGroup y. For sh 960 and bigGroup y 87 that is 1134, past the top of
        // the stage, so no gap shows above the thread.
        imgSilk.setHeight(sh - btnHammer.getY() + bigGroup.getY() - imgSpider.getHeight() + 16);
        gSpider.addActor(imgSpider);

        final Group gActor = gSpider;
        // Starting at y = sh places the group just above the visible stage, so it drops in.
        gActor.setPosition(0, sh);
        addActor(gActor);
        gActor.addAction(sequence(moveTo(0, btnHammer.getY() + bigGroup.getY() - 16, 0.5f), run(new Runnable() {
            @Override
            public void run() {
                float tx = boardUI.getX() + (coord.x + 0.5f) * 74;
                // Board rows are flipped: row 0 is at the top, while y grows upward. Adding 0.5
                // to the column and row aims at the cell centre, and cells are 74 px square.
                float ty = boardUI.getY() + (board.row - 1 - coord.y + 0.5f) * 74;
                // For coord (2, 3) on a 9-row board, the x-ray aims at boardUI position plus (185,
                // 407). It starts from a fixed point beside the hammer button in bigGroup space.
                XRaySprite xray = new XRaySprite(Assets.atEffect.createSprites("xray"), 0.1f, tx, ty);
                xray.setInitPosition(214.5f, btnHammer.getY() + 19);
                bigGroup.addActor(xray);
                xray.setCompletedHandler(new ICompleted() {
                    @Override
                    public void onCompleted() {
                        // The board is hit only when the x-ray finishes, independent of the
                        // spider's timing. Raising boardUI and then the level background and label
                        // restores the stacking that the booster drag disturbed, as after every
                        // booster drop.
                        boardUI.applyBooster(coord, Square.Booster.Hammer);
                        boardUI.toFront();
                        imgLevelBg.toFront();
                        lblLevel.toFront();
                    }
                });
            }
        }), delay(0.2f), moveTo(0, sh, 0.4f), run(new Runnable() {
            @Override
            public void run() {
                booster.animIcon();
                gActor.remove();
            }
        })));
    }

    private void deactiveClock() {
        // Stops both hands wherever they are, without resetting their angles.
        imgSmallLine.clearActions();
        imgLargeLine.clearActions();
    }

    /**
     * Dims the whole screen and shows a two-line hint box at (x, y) in bigGroup space. The blur is
     * offset by bigGroup's position so it starts at the stage origin, and it is sized 760x1150.
     * The actors in hilites are raised above the blur so they stay bright. texts must hold at
     * least two entries, since indexes 0 and 1 are read.
     */
    private void initHelpInstruction(float x, float y, ArrayList<Actor> hilites, ArrayList<String> texts) {
        imgBlur = new SimpleImage(Assets.atAll.findRegion("blur"));
        imgBlur.setPosition(-bigGroup.getX(), -bigGroup.getY());
        imgBlur.setSize(760, 1150);
        imgBlur.addAction(sequence(alpha(0), alpha(1, 0.2f)));
        bigGroup.addActor(imgBlur);
        for (Actor hilite : hilites)
            hilite.toFront();

        gInstruction = new Group();
        gInstruction.setPosition(x, y);
        TextureRegion reg = new TextureRegion(Assets.atAll.findRegion("instruction_box"));
        // The box region is cut to 95 px high, then the image is stretched to 400x130.
        reg.setRegionHeight(95);
        Actor imgBox = new SimpleImage(reg);
        imgBox.setSize(400, 130);
        gInstruction.addActor(imgBox);
        BitmapFont fnt = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
        // The font comes from the asset manager, so this scale stays on it until addTime sets it
        // back to 1.
        fnt.getData().setScale(0.51f);
        Actor lblText1 = new ExtLabel(texts.get(0), fnt);
        lblText1.setPosition(18, 70);
        gInstruction.addActor(lblText1);
        Actor lblText2 = new ExtLabel(texts.get(1), fnt);
        lblText2.setPosition(18, 35);
        gInstruction.addActor(lblText2);
        gInstruction.addAction(sequence(alpha(0), alpha(1, 0.2f)));
        bigGroup.addActor(gInstruction);
        // Setting this flag makes the next touch on bigGroup dismiss the overlay.
        isDisplayHelp = true;
    }

    /**
     * Swaps the idle chef for a happy animation at the same position and size. While a happy
     * sprite exists, further calls do nothing. When it completes, the idle chef is reset and shown
     * again and the field is cleared, so the next multiplier can start another.
     */
    private void makeChefHappy() {
        if (happyChefSprite == null) {
            happyChefSprite = new ImageSprite(Assets.atChef.createSprites("chef_happy"), 0.12f, 2, true);
            happyChefSprite.setPosition(chefSprite.getX(), chefSprite.getY());
            happyChefSprite.setSize(chefSprite.getWidth(), chefSprite.getHeight());
            happyChefSprite.setCompletedHandler(new ICompleted() {
                @Override
                public void onCompleted() {
                    chefSprite.reset();
                    chefSprite.setVisible(true);
                    happyChefSprite = null;
                }
            });
            // Inserting right after chefSprite keeps the happy sprite at the chef's depth rather
            // than on top of everything.
            bigGroup.addActorAfter(chefSprite, happyChefSprite);
            chefSprite.setVisible(false);
        }
    }

    private void zoomClock() {
        // The scale is reset to 1 first, so a pulse that starts while another is running begins
        // from normal size.
        gClock.setScale(1);
        Utils.addActionZoomInOut(gClock, 0.1f, 0.1f, 2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The score label is rewritten from displayedPoint every frame, after the base act has
        // run.
        lblScore.setText("" + displayedPoint);
    }

    @Override
    public void closeMission() {
        // Shows the chef, level background and level label that resetGame hid.
        super.closeMission();
        chefSprite.setVisible(true);
        imgLevelBg.setVisible(true);
        lblLevel.setVisible(true);
    }

    @Override
    public void closeShopDialog() {
        super.closeShopDialog();
        // Booster and coin counts live in prefs under keys made from the mode number, for example
        // mode m gives "m_Hammer" and "m_Coin". They are re-read here because the shop may have
        // changed them.
        int pref = LevelInfo.TargetMode.getValueInt(levelInfo.mode);
        int hammer = GalraVoGame.prefs.getInteger(pref + "_Hammer", 0);
        btnHammer.setNumber(hammer);
        int boom = GalraVoGame.prefs.getInteger(pref + "_Boom", 0);
        btnBoom.setNumber(boom);
        int thunder = GalraVoGame.prefs.getInteger(pref + "_Thunder", 0);
        btnThunder.setNumber(thunder);
        int currentGold = GalraVoGame.prefs.getInteger(pref + "_Coin", 0);
        lblCoin.setText("" + currentGold);
        //Help player:
        if ((hammer > 0 || boom > 0 || thunder > 0) && !GalraVoGame.prefs.getBoolean("HelpBooster")) {
            GalraVoGame.prefs.putBoolean("HelpBooster", true);
            GalraVoGame.prefs.flush();
            ArrayList<Actor> hilites = new ArrayList<Actor>();
            hilites.add(btnHammer);
            hilites.add(btnBoom);
            hilites.add(btnThunder);
            ArrayList<String> texts = new ArrayList<String>();
            texts.add("Drag and Drop the booster");
            texts.add("into the cell to excute it");
            initHelpInstruction(btnHammer.getX(), btnHammer.getY() + 90, hilites, texts);
        }
    }

    @Override
    public void continueGame() {
        super.continueGame();
        // Restarts the clock hands. If the cookie-star target is already met, for example when
        // play resumes after the last star has landed, the timer is kept stopped.
        activeClock();
        if (checkWin())
            timerRunning = false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // pbatch was created by this stage in initStage, so this stage disposes it after the base
        // cleanup.
        pbatch.dispose();
    }

    /**
     * Builds the whole play layout and ends with resetGame, which needs these actors to exist. x
     * centres a 640-wide area. y is 87 on a 960-high stage and moves up by two thirds of any extra
     * height: on a 1200-high stage it is 87 + 160 = 247.
     */
    @Override
    public void initStage() {
        super.initStage();
        ScreenManager.getInstance().getGame().showBannerAd();

        float sw = getWidth();
        float x = (getWidth() - 640) / 2;
        float y = 87 + (getHeight() - 960) * (2f / 3);

        Actor imgBg = new SimpleImage(new TextureRegion(GalraVoGame.assets.get("backgrounds/home_bg.jpg", Texture.class)));
        // The 760-wide background is centred horizontally on the stage.
        imgBg.setPosition(-(760 - sw) / 2, 0);
        addActor(imgBg);

        bigGroup = new Group();
        bigGroup.setPosition(x, y);
        addActor(bigGroup);

        bigGroup.setTouchable(Touchable.enabled);
        // A capture listener sees touches before bigGroup's children do. In scene2d, returning
        // true from touchDown is what makes this listener receive touchDragged and touchUp for
        // that touch.
        bigGroup.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Dismissing the overlay does not consume the touch, so the same touch can still
                // pick a booster below.
                if (isDisplayHelp) {
                    isDisplayHelp = false;
                    imgBlur.addAction(sequence(alpha(0, 0.2f), removeActor()));
                    gInstruction.addAction(sequence(alpha(0, 0.2f), removeActor()));
                    imgCoinBg.toFront();
                }
                //Check if user picked a booster and the board is ready for it
                if (btnHammer.isClicked(x, y)) {
                    btnBooster = btnHammer;
                } else if (btnBoom.isClicked(x, y)) {
                    btnBooster = btnBoom;
                } else if (btnThunder.isClicked(x, y)) {
                    btnBooster = btnThunder;
                }

                // A booster is taken only if it has a positive count and the board is ready. When
                // the board is busy the pick is cancelled. Raising the button lets its dragged
                // icon draw above other actors.
                if (btnBooster != null && btnBooster.getNumber() > 0) {
                    if (boardUI.isReady()) {
                        btnBooster.toFront();
                        return true;
                    } else {
                        btnBooster.cancel();
                        btnBooster = null;
                    }
                }

                // A booster with none left is not kept picked for a later touch.
                btnBooster = null;
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The icon is positioned relative to its button, so the button position is
                // subtracted, and half the icon size is subtracted to centre it under the finger.
                // With the finger at (300, 500), the button at (201, 640) and a 60x60 icon, the
                // icon goes to (69, -170).
                btnBooster.getIcon().setPosition(x - btnBooster.getX() - btnBooster.getIcon().getWidth() / 2, y - btnBooster.getY() - btnBooster.getIcon().getHeight() / 2);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A drop counts only when the board cell under the finger is inside the col by row
                // grid; any other drop cancels the booster. In each branch the button's number
                // after applyBooster is written back to prefs under the mode key and flushed.
                boolean usable = false;
                Coord coord = boardUI.getCoordFromPosition(x - boardUI.getX(), y - boardUI.getY());
                if (coord.x >= 0 && coord.y >= 0 && coord.x < board.col && coord.y < board.row)
                    usable = true;

                if (btnBooster == btnHammer) {
                    if (usable) {
                        // The hammer's board effect is delayed until the spider animation's x-ray
                        // lands, so z-order is restored in createSpiderAnim rather than here.
                        btnBooster.applyBooster(false);
                        GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Hammer", btnBooster.getNumber());
                        GalraVoGame.prefs.flush();
                        createSpiderAnim(coord);
                        btnBooster = null;
                    } else {
                        btnBooster.cancel();
                        btnBooster = null;
                        boardUI.toFront();
                        imgLevelBg.toFront();
                        lblLevel.toFront();
                    }
                } else if (btnBooster == btnBoom) {
                    if (usable) {
                        btnBooster.applyBooster(true);
                        GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Boom", btnBooster.getNumber());
                        GalraVoGame.prefs.flush();
                        btnBooster = null;
                        boardUI.toFront();
                        // Boom and thunder hit the board at once. Thunder is applied as ThunderH.
                        boardUI.applyBooster(coord, Square.Booster.Boom);
                        imgLevelBg.toFront();
                        lblLevel.toFront();
                    } else {
                        btnBooster.cancel();
                        btnBooster = null;
                        boardUI.toFront();
                        imgLevelBg.toFront();
                        lblLevel.toFront();
                    }
                } else if (btnBooster == btnThunder) {
                    if (usable) {
                        btnBooster.applyBooster(true);
                        GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Thunder", btnBooster.getNumber());
                        GalraVoGame.prefs.flush();
                        btnBooster = null;
                        boardUI.toFront();
                        boardUI.applyBooster(coord, Square.Booster.ThunderH);
                        imgLevelBg.toFront();
                        lblLevel.toFront();
                    } else {
                        btnBooster.cancel();
                        btnBooster = null;
                        boardUI.toFront();
                        imgLevelBg.toFront();
                        lblLevel.toFront();
                    }
                }
            }
        });
        // All positions from here on are in bigGroup's 640-wide design space.
        Actor imgHeaderBg = new RepeatHorizontalImage(Assets.atIcon.findRegion("play_header_left"), Assets.atIcon.findRegion("play_header_center"), Assets.atIcon.findRegion("play_header_right"), 561, 155);
        imgHeaderBg.setPosition(74, 715);
        bigGroup.addActor(imgHeaderBg);

        Actor imgCircle = new SimpleImage(Assets.atAll.findRegion("circle"));
        imgCircle.setPosition(1, 700);
        bigGroup.addActor(imgCircle);

        Actor imgScoreProgressBg = new SimpleImage(Assets.atAll.findRegion("score_progress_bg"));
        imgScoreProgressBg.setPosition(16, 712);
        bigGroup.addActor(imgScoreProgressBg);

        pbatch = new PolygonSpriteBatch();
        // The progress circle draws with the stage-owned pbatch and sits on top of its background
        // at the same spot.
        progress = new ProgressCircle(Assets.atAll.findRegion("score_progress_active"), -111, 222, pbatch);
        progress.setPosition(16, 712);
        bigGroup.addActor(progress);

        // Each star is centred on its origin so the rotation set in clearDialogs turns it about
        // its middle. Placement along the circle is also done in clearDialogs.
        imgStar1 = new ExtImage(Assets.atAll.findRegion("start1_grey"));
        imgStar1.setOrigin(imgStar1.getWidth() / 2, imgStar1.getHeight() / 2);
        bigGroup.addActor(imgStar1);

        imgStar2 = new ExtImage(Assets.atAll.findRegion("start1_grey"));
        imgStar2.setOrigin(imgStar2.getWidth() / 2, imgStar2.getHeight() / 2);
        bigGroup.addActor(imgStar2);

        imgStar3 = new ExtImage(Assets.atAll.findRegion("start1_grey"));
        imgStar3.setOrigin(imgStar3.getWidth() / 2, imgStar3.getHeight() / 2);
        bigGroup.addActor(imgStar3);

        btnHammer = new BoosterButton(Assets.atAll.findRegion("booster_hammer"));
        btnHammer.setPosition(201, 640);
        bigGroup.addActor(btnHammer);
        btnBoom = new BoosterButton(Assets.atAll.findRegion("booster_boom"));
        btnBoom.setPosition(319, 640);
        bigGroup.addActor(btnBoom);
        btnThunder = new BoosterButton(Assets.atAll.findRegion("booster_thunder"));
        btnThunder.setPosition(437, 640);
        bigGroup.addActor(btnThunder);

        //Shop button
        btnShop = new ExtButton(Assets.atAll.findRegion("btn_shop"));
        btnShop.setPosition(550, 640);
        // Opening the shop goes through this stage's showShopDialog, which stops the clock first.
        btnShop.addCaptureListener(Actions.run(new java.lang.Runnable() {
            @Override
            public void run() {
                showShopDialog();
            }
        }));
        bigGroup.addActor(btnShop);

        Actor imgScoreBg = new SimpleImage(Assets.atAll.findRegion("score_arcade_bg"));
        imgScoreBg.setPosition(190, 796);
        bigGroup.addActor(imgScoreBg);

        lblScore = new ExtLabel("0", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
        lblScore.setPosition(310, imgScoreBg.getY() + 17);
        bigGroup.addActor(lblScore);

        Actor imgTargetBg = new SimpleImage(Assets.atAll.findRegion("target_bg"));
        imgTargetBg.setPosition(431, 792);
        bigGroup.addActor(imgTargetBg);

        imgTargetIce = new SimpleImage(Assets.atIcon.findRegion("icon_ice1"));
        imgTargetIce.setSize(42, 42);
        imgTargetIce.setPosition(imgTargetBg.getX() + 13, imgTargetBg.getY() + 10);
        bigGroup.addActor(imgTargetIce);

        // The initial text is replaced in resetGame with the level's target count.
        lblTargetIce = new ExtLabel("120", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
        lblTargetIce.setPosition(497, imgTargetBg.getY() + 19);
        bigGroup.addActor(lblTargetIce);

        // The star target shares the ice target's spot and stays hidden until the ice count
        // reaches zero.
        imgTargetStar = new SimpleImage(Assets.atIcon.findRegion("CookieStar"));
        imgTargetStar.setSize(42, 42);
        imgTargetStar.setPosition(imgTargetBg.getX() + 13, imgTargetBg.getY() + 10);
        imgTargetStar.setVisible(false);
        bigGroup.addActor(imgTargetStar);

        lblTargetStar = new ExtLabel("120", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
        lblTargetStar.setPosition(497, imgTargetBg.getY() + 19);
        lblTargetStar.setVisible(false);
        bigGroup.addActor(lblTargetStar);

        // Laid over the star label; animationFinishImage shows it and hides that label when the
        // star target completes.
        _imgFinish1 = new ExtImage(Assets.atAll.findRegion("finish"));
        _imgFinish1.setPosition(lblTargetStar.getX(), lblTargetStar.getY() - 3);
        _imgFinish1.setVisible(false);
        bigGroup.addActor(_imgFinish1);

        TextureRegion treg = new TextureRegion(Assets.atAll.findRegion("time_bar_bg"));
        // Keeps only the rightmost 372 px of the region. A 400-wide region at x 10 becomes x 38,
        // width 372.
        treg.setRegionX(treg.getRegionX() + treg.getRegionWidth() - 372);
        treg.setRegionWidth(372);
        Actor imgTimeBarBg = new SimpleImage(treg);
        imgTimeBarBg.setPosition(243, 735);
        bigGroup.addActor(imgTimeBarBg);
        timebarActive = new TimeBarDecrease(new TextureRegion(Assets.atAll.findRegion("time_active")));
        timebarActive.setPosition(243, 740.5f);
        timebarActive.setSize(367, 38);
        // The bar starts full. onTimerTick lowers it and onTimeUp empties it.
        timebarActive.setPercent(100);
        bigGroup.addActor(timebarActive);
        gClock = new Group();
        gClock.setPosition(190, 727);
        Actor imgClockBg = new ExtImage(Assets.atAll.findRegion("clock_bg"));
        gClock.addActor(imgClockBg);
        gClock.setSize(imgClockBg.getWidth(), imgClockBg.getHeight());
        // The group takes clock_bg's size and centres its origin, so zoomClock scales the clock
        // around its middle.
        gClock.setOrigin(Align.center);
        bigGroup.addActor(gClock);
        imgSmallLine = new ExtImage(Assets.atAll.findRegion("clock_small_line"));
        gClock.addActor(imgSmallLine);
        imgLargeLine = new ExtImage(Assets.atAll.findRegion("clock_big_line"));
        gClock.addActor(imgLargeLine);
        Actor imgClockCenter = new SimpleImage(Assets.atAll.findRegion("clock_point"));
        gClock.addActor(imgClockCenter);

        ExtButton btnPause = new ExtButton(Assets.atAll.findRegion("btn_pause"));
        btnPause.setPosition(557, 792);
        bigGroup.addActor(btnPause);
        btnPause.addCaptureListener(Actions.run(new java.lang.Runnable() {
            @Override
            public void run() {
                showPauseDialog();
            }
        }));

        chefSprite = new ImageSprite(Assets.atChef.createSprites("chef"), 0.1f);
        chefSprite.setPosition(-27, 550);
        bigGroup.addActor(chefSprite);

        imgLevelBg = new SimpleImage(Assets.atAll.findRegion("level_bg"));
        imgLevelBg.setPosition((640 - imgLevelBg.getWidth()) / 2, -2);
        bigGroup.addActor(imgLevelBg);

        lblLevel = new ExtLabel("", GalraVoGame.assets.get("fonts/play_level.fnt", BitmapFont.class));
        lblLevel.setPosition(348, imgLevelBg.getY() + 13);
        bigGroup.addActor(lblLevel);

        imgCoinBg = new ExtImage(Assets.atAll.findRegion("coin"), 42, 43);
        // The coin icon is right-aligned to the shop button and extends 14 px past its right edge.
        // The coin label is centred on it.
        imgCoinBg.setPosition(btnShop.getX() + btnShop.getWidth() - imgCoinBg.getWidth() + 14, btnShop.getY());
        bigGroup.addActor(imgCoinBg);
        lblCoin = new ExtLabel("0", GalraVoGame.assets.get("fonts/booster.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
        lblCoin.setPosition(imgCoinBg.getX() + imgCoinBg.getWidth() / 2, imgCoinBg.getY() + 15);
        bigGroup.addActor(lblCoin);

        // Applies the first level's state now that every actor exists.
        resetGame();
    }

    @Override
    public void resetGame() {
        super.resetGame();

        // Hides the chef and level display; closeMission shows them again.
        chefSprite.setVisible(false);
        imgLevelBg.setVisible(false);
        lblLevel.setVisible(false);
        // Adding boardUI to bigGroup makes board-local positions convertible by adding boardUI's
        // position. The level background and label are then raised above the board.
        bigGroup.addActor(boardUI);
        imgLevelBg.toFront();
        lblLevel.toFront();

        // Working counters are copied from levelInfo; the collect hooks decrement them, while
        // levelInfo keeps the originals.
        nTargetCellType = levelInfo.nTargetCellType;
        nTargetCookieStar = levelInfo.nTargetStar;
        lblTargetIce.setText("" + nTargetCellType);
        lblTargetStar.setText("" + nTargetCookieStar);
    }

    @Override
    public void showPauseDialog() {
        // The clock is stopped before any pause dialog opens.
        deactiveClock();
        super.showPauseDialog();
    }

    @Override
    public void showShopDialog() {
        // Same for the shop; closeShopDialog does not restart the hands itself.
        deactiveClock();
        super.showShopDialog();
    }

    @Override
    protected void onFinishState() {
        if (checkWin()) {
            showWinBanner();
            state = State.Finish;
        } else if (GalraVoGame.prefs.getCoin(3) >= 12) {
            showExtraMoveDialog();
        } else if (GalraVoGame.prefs.getInteger("video_reward_count") > 0) {
            ScreenManager.getInstance().getGame().isHaveRewardedVideo(new IConfirmHandler() {
                @Override
                public void no() {
                    showLoseBanner();
                    state = State.GameOver;
                }

                @Override
                public void yes() {
                    showExtraMoveDialog();
                }
            });
        } else {
            showLoseBanner();
            state = State.GameOver;
        }
    }

    @Override
    protected boolean checkWin() {
        return nTargetCookieStar == 0;
    }

    @Override
    protected void initLevelInfo() {
        // The current arcade level comes from prefs, keyed by the Arcade mode number, and defaults
        // to 1.
        int level = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(LevelInfo.TargetMode.Arcade) + "_CurrentLevel", 1);
        levelInfo = new LevelInfo();
        levelInfo.load(level, 3);
    }

    @Override
    protected void onTimeUp() {
        // Empties the bar and freezes the clock hands when time runs out.
        timebarActive.reset(0);
        deactiveClock();
    }

    @Override
    protected void onTimerStart() {
        activeClock();
    }

    @Override
    protected void onTimerTick() {
        // The bar shows displayed time as a share of total time: 45 of 60 seconds gives 75
        // percent.
        timebarActive.setPercent((float) (displayTime * 100 / totalTime));
    }

    @Override
    protected void resetLevelState() {
        super.resetLevelState();

        // Lets all three score stars light again in the new level.
        nStarIndex = 0;
    }

    @Override
    protected void onTimeReset() {
        // Each call takes one share, decreaseTimeValue, off the remaining time with fast draining
        // on, and pulses the clock. Since that share is remainTime divided by the auto-finish swap
        // count, that many calls use up the time left.
        timerRunning = true;
        fastDrain = true;
        remainTime -= decreaseTimeValue;
        zoomClock();
    }

    @Override
    protected void clearDialogs() {
        super.clearDialogs();
        deactiveClock();
        timebarActive.reset(100);
        lblLevel.setText("" + levelInfo.level);
        lblTargetIce.setColor(1, 1, 1, 1);
        lblTargetIce.setVisible(true);
        imgTargetIce.setColor(1, 1, 1, 1);
        imgTargetIce.setVisible(true);
        lblTargetStar.setVisible(false);
        imgTargetStar.setVisible(false);
        _imgFinish1.setVisible(false);
        //Draw star progress on progress circle
        float percent = levelInfo.nStar1 * 100f / levelInfo.nStar3;
        Vector2 star1 = progress.getPosition(percent);
        imgStar1.setImage(Assets.atAll.findRegion("start1_grey"));
        imgStar1.setRotation(progress.getDegree(percent));
        imgStar1.setPosition(progress.getX() + star1.x - imgStar1.getWidth() / 2, progress.getY() + star1.y - imgStar1.getHeight() * 2 / 3);
        imgStar1.toFront();

        percent = levelInfo.nStar2 * 100f / levelInfo.nStar3;
        Vector2 star2 = progress.getPosition(percent);
        imgStar2.setImage(Assets.atAll.findRegion("start1_grey"));
        imgStar2.setRotation(progress.getDegree(percent));
        imgStar2.setPosition(progress.getX() + star2.x - imgStar2.getWidth() / 2, progress.getY() + star2.y - imgStar2.getHeight() * 2 / 3);
        imgStar2.toFront();

        percent = 100;
        Vector2 star3 = progress.getPosition(percent);
        imgStar3.setImage(Assets.atAll.findRegion("start1_grey"));
        imgStar3.setRotation(progress.getDegree(percent));
        imgStar3.setPosition(progress.getX() + star3.x - imgStar3.getWidth() * 2 / 3, progress.getY() + star3.y - imgStar3.getHeight() / 2);
        imgStar3.toFront();
        //Set value of booster
        int pref = LevelInfo.TargetMode.getValueInt(levelInfo.mode);
        int booster = GalraVoGame.prefs.getInteger(pref + "_Hammer", 0);
        btnHammer.setNumber(booster);
        booster = GalraVoGame.prefs.getInteger(pref + "_Boom", 0);
        btnBoom.setNumber(booster);
        booster = GalraVoGame.prefs.getInteger(pref + "_Thunder", 0);
        btnThunder.setNumber(booster);
        int currentGold = GalraVoGame.prefs.getInteger(pref + "_Coin", 0);
        lblCoin.setText("" + currentGold);
    }

    @Override
    protected void showGameOver() {
        // Stops the clock hands before the base class shows the game-over screen.
        deactiveClock();
        super.showGameOver();
    }

    @Override
    protected void showWin() {
        // Likewise before the win screen.
        deactiveClock();
        super.showWin();
    }

    /**
     * Marks the state as ShowExtraMove and opens the extra-move dialog. On no, the game is lost.
     * On yes, play continues with 15 seconds at normal drain, and the coin label is refreshed from
     * getCoin(3).
     */
    protected void showExtraMoveDialog() {
        state = State.ShowExtraMove;
        addActor(new ExtraMoveDlg(levelInfo, new IConfirmExtraMoveHandler() {
            @Override
            public void no() {
                showLoseBanner();
                state = State.GameOver;
            }

            @Override
            public void yes(int paidCoin) {
                //Continue game
                state = State.Wait;
                remainTime = 15;
                displayTime = 15;
                timerRunning = true;
                fastDrain = false;
                // Lets the board accept moves again after the timer has been restarted.
                boardUI.allowContinueGame();

                int currentGold = GalraVoGame.prefs.getCoin(3);
                lblCoin.setText("" + currentGold);
            }
        }));
    }

    //region collector
    @Override
    protected void addScore(float x, float y, int score) {
        // The progress circle shows the displayed score as a share of the three-star score. The
        // else-if chain with nStarIndex lights at most one star per call, in order. A jump past
        // both nStar1 and nStar2 lights star 1 now and star 2 on the next call that still
        // qualifies.
        super.addScore(x, y, score);

        progress.setPercentage(displayedPoint * 100f / levelInfo.nStar3);
        if (displayedPoint >= levelInfo.nStar1 && nStarIndex == 0) {
            nStarIndex++;
            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);
            imgStar1.setImage(Assets.atAll.findRegion("start1_active"));
            Utils.addActionZoomInOut(imgStar1, 0.2f, 0.2f, 2);
            final ParticleEffectActor effect = new ParticleEffectActor("effects/staractive.p", Assets.atAll);
            effect.setPosition(imgStar1.getX() + imgStar1.getWidth() / 2, imgStar1.getY() + imgStar1.getHeight() / 2);
            // The sparkle is placed behind the star at its centre and removes itself after 3 s.
            bigGroup.addActorBefore(imgStar1, effect);
            effect.start();
            effect.addAction(sequence(delay(3), run(new Runnable() {
                @Override
                public void run() {
                    effect.remove();
                }
            })));
        } else if (displayedPoint >= levelInfo.nStar2 && nStarIndex == 1) {
            nStarIndex++;
            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);
            imgStar2.setImage(Assets.atAll.findRegion("start1_active"));
            Utils.addActionZoomInOut(imgStar2, 0.2f, 0.2f, 2);
            final ParticleEffectActor effect = new ParticleEffectActor("effects/staractive.p", Assets.atAll);
            effect.setPosition(imgStar2.getX() + imgStar2.getWidth() / 2, imgStar2.getY() + imgStar2.getHeight() / 2);
            bigGroup.addActorBefore(imgStar2, effect);
            effect.start();
            effect.addAction(sequence(delay(3), run(new Runnable() {
                @Override
                public void run() {
                    effect.remove();
                }
            })));
        } else if (displayedPoint >= levelInfo.nStar3 && nStarIndex == 2) {
            nStarIndex++;
            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);
            imgStar3.setImage(Assets.atAll.findRegion("start1_active"));
            Utils.addActionZoomInOut(imgStar3, 0.2f, 0.2f, 2);
            final ParticleEffectActor effect = new ParticleEffectActor("effects/staractive.p", Assets.atAll);
            effect.setPosition(imgStar3.getX() + imgStar3.getWidth() / 2, imgStar3.getY() + imgStar3.getHeight() / 2);
            bigGroup.addActorBefore(imgStar3, effect);
            effect.start();
            effect.addAction(sequence(delay(3), run(new Runnable() {
                @Override
                public void run() {
                    effect.remove();
                }
            })));
        }
    }

    @Override
    protected void addTime(float x, float y, float sec) {
        // The label shows whole seconds with an explicit sign. 2.7 shows "+2s", and -3 shows "-3s"
        // because the minus comes from the number itself.
        String prefix = sec < 0 ? "" : "+";
        BitmapFont fnt = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
        // Resets the shared font's scale, which initHelpInstruction may have left at 0.51.
        fnt.getData().setScale(1);
        final ExtLabel lbl = new ExtLabel(prefix + (int) sec + "s", fnt);
        lbl.setPosition(x, y);
        bigGroup.addActor(lbl);
        // The time is credited only when the label reaches the clock, and the full sec is added,
        // not the truncated value shown. The clock pulses in both cases, but the glow effect plays
        // only for a gain.
        Utils.addActionFloatingScore(lbl, gClock.getX(), gClock.getY(), run(new Runnable() {
            @Override
            public void run() {
                lbl.remove();
                SoundManager.getInstance().playEffect(SoundManager.SoundType.GetTime);
                remainTime += sec;

                zoomClock();

                if (sec > 0) {
                    final ParticleEffectActor effect = new ParticleEffectActor("effects/clockbg.p", Assets.atAll);
                    effect.setPosition(gClock.getX() + gClock.getWidth() / 2, gClock.getY() + gClock.getHeight() / 2);
                    bigGroup.addActorBefore(gClock, effect);
                    effect.start();
                }
            }
        }));
    }

    @Override
    protected void onRemoveCellType(Actor cellActor) {
        // A copy of the ice icon, sized like the removed cell, flies from the board to the ice
        // target. pendingEffects stays raised until it lands.
        final ExtImage imgCell = new ExtImage(Assets.atIcon.findRegion("icon_ice1"), cellActor.getWidth(), cellActor.getHeight());
        imgCell.setPosition(boardUI.getX() + cellActor.getX(), boardUI.getY() + cellActor.getY());
        bigGroup.addActor(imgCell);
        pendingEffects++;
        // The count drops at launch, so the label set on landing shows the latest count, which may
        // be lower than when this piece left.
        nTargetCellType--;
        Utils.addActionMoveCellTypeToTarget(imgCell, imgTargetIce.getX(), imgTargetIce.getY(), imgTargetIce.getWidth(), imgTargetIce.getHeight(), run(new Runnable() {
            @Override
            public void run() {
                imgCell.remove();
                SoundManager.getInstance().playEffect(SoundManager.SoundType.GetBackplane);
                lblTargetIce.setText("" + nTargetCellType);

                // Once the count is zero or below on landing, the ice target fades out over 0.2 s
                // and the star target fades in at the same spot.
                if (nTargetCellType <= 0) {
                    //If achieved target cell type, show Star icon
                    lblTargetIce.addAction(sequence(alpha(0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            lblTargetIce.setVisible(false);
                        }
                    })));
                    imgTargetIce.addAction(sequence(alpha(0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            imgTargetIce.setVisible(false);
                        }
                    })));
                    lblTargetStar.setColor(1, 1, 1, 0);
                    lblTargetStar.setVisible(true);
                    lblTargetStar.addAction(alpha(1, 0.2f));
                    imgTargetStar.setColor(1, 1, 1, 0);
                    imgTargetStar.setVisible(true);
                    imgTargetStar.addAction(alpha(1, 0.2f));
                }


                pendingEffects--;
            }
        }));
    }

    @Override
    protected void onCollectFall(final SquareUI cell, Square.Type type) {
        // Only cookie stars are intercepted here; every other type goes to the base class.
        if (type == Square.Type.CookieStar) {
            pendingEffects++;
            // The target is decremented as soon as the star starts flying, before the animation
            // ends. checkWin can therefore report a win while the star is still in flight, and
            // pendingEffects stays raised until it lands. Each star keeps the count it left.
            final int nStarLeft = --nTargetCookieStar;

            cell.setVisible(false);
            // The cell is moved from boardUI into bigGroup, so its position is converted by adding
            // boardUI's offset.
            cell.setPosition(boardUI.getX() + cell.getX(), boardUI.getY() + cell.getY());
            bigGroup.addActor(cell);
            cell.setVisible(true);
            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetBackplane);

            cell.toFront();
            // The cell drops one cell height (74 px), grows by 0.5 scale, then flies to the star
            // target.
            cell.addAction(sequence(moveBy(0, -74), scaleBy(0.5f, 0.5f), run(new Runnable() {
                @Override
                public void run() {
                    cell.toFront();
                    Utils.addActionMoveToTarget(cell, imgTargetStar.getX(), imgTargetStar.getY(), imgTargetStar.getWidth(), imgTargetStar.getHeight(), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);
                            cell.removeWithEffect();
                            // The label shows the counter at landing, which other stars still in
                            // flight may already have lowered.
                            lblTargetStar.setText("" + nTargetCookieStar);

                            // Checked inside the landing callback. Only the star that brought the
                            // count to exactly zero starts the finish sequence, so it runs once.
                            if (nStarLeft == 0) {
                                //Target star completed
                                SoundManager.getInstance().playEffect(SoundManager.SoundType.TargetCompleteBg);
                                animationFinishImage(_imgFinish1, lblTargetStar);
                                boardUI.displayTargetComplete();

                                //Auto finish
                                int autoFinishSwap = 7;
                                // Spreads the remaining time over up to 7 auto-finish swaps. The
                                // divisor is 20 - level × 15/80: at level 16 it is 17, so 51 s
                                // left gives 3 swaps of 17 s each, and 100 s gives round(5.88) =
                                // 6. With less than half a divisor left, the estimate rounds to 0
                                // and the whole remainTime becomes one share.
                                int estimatedSwaps = (int) Math.round(remainTime / (20 - (levelInfo.level * 15f / 80f)));
                                autoFinishSwap = estimatedSwaps <= 7 ? estimatedSwaps : 7;
                                if (autoFinishSwap > 0)
                                    decreaseTimeValue = remainTime / autoFinishSwap;
                                else
                                    decreaseTimeValue = remainTime;
                                // The timer and clock stop before the board starts its automatic
                                // moves.
                                timerRunning = false;
                                deactiveClock();
                                boardUI.finishAndAutoMove(autoFinishSwap);
                            }

                            pendingEffects--;
                        }
                    }));
                }
            })));
        } else {
            super.onCollectFall(cell, type);
        }
    }

    @Override
    protected void achieveMultiplier(int count) {
        // Any multiplier count of 1 or more makes the chef happy.
        if (count >= 1)
            makeChefHappy();
    }

    //endregion

    @Override
    protected void onBoardInitFinish() {
        //Intruction for buying booster
        if (!GalraVoGame.prefs.getBoolean("HelpShop") && GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Coin", 0) >= 10) {
            // The shop hint shows once, the first time the board finishes setting up with at least
            // 10 coins for this mode. The flag is saved before the overlay is built.
            GalraVoGame.prefs.putBoolean("HelpShop", true);
            GalraVoGame.prefs.flush();
            ArrayList<Actor> hilites = new ArrayList<Actor>();
            hilites.add(btnShop);
            ArrayList<String> texts = new ArrayList<String>();
            texts.add("Now you can go to shop");
            texts.add("to buy boosters.");
            initHelpInstruction(btnHammer.getX(), btnHammer.getY() + 90, hilites, texts);
        }
    }

    @Override
    protected void onCollectCoin(float x, float y) {
        // A coin icon flies from the board position to the coin counter. On landing, the label is
        // reloaded from prefs; this method does not change the stored count itself.
        final ExtImage imgCoin = new ExtImage(Assets.atAll.findRegion("coin"), 40, 41);
        imgCoin.setPosition(boardUI.getX() + x, boardUI.getY() + y);
        bigGroup.addActor(imgCoin);
        Utils.addActionMoveCoinToTarget(imgCoin, imgCoinBg.getX(), imgCoinBg.getY(), imgCoinBg.getWidth(), imgCoinBg.getHeight(), run(new Runnable() {
            @Override
            public void run() {
                imgCoin.remove();
                int pref = LevelInfo.TargetMode.getValueInt(levelInfo.mode);
                int currentGold = GalraVoGame.prefs.getInteger(pref + "_Coin", 0);
                lblCoin.setText("" + currentGold);
            }
        }));
    }
}
