/*
 * Runs the puzzle-mode game screen on top of GameStage: it builds the heads-up display, drives
 * drag-and-drop boosters and animates collected pieces toward their targets. initStage places
 * nearly every actor inside bigGroup and ends with resetGame. resetLevelState then takes the
 * targets from levelInfo, and clearDialogs redraws the labels, target icons, star markers and
 * booster counts from preferences. A capture listener on bigGroup handles the booster drag:
 * touchDown picks a button into btnBooster, touchDragged moves its icon, and touchUp applies it to
 * a board cell and saves the new count. Preference keys are the numeric target mode followed by a
 * suffix such as "_Hammer" or "_Coin".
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
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.dialog.ExtraMoveDlg;
import com.galravo.effects.ImageSprite;
import com.galravo.effects.XRaySprite;
import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.Square;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galravo.utils.Assets.atAll;
import static com.galravo.utils.Assets.atChef;
import static com.galravo.utils.Assets.atEffect;
import static com.galravo.utils.Assets.atIcon;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class PuzzleGameStage extends GameStage {

    /**
     * Shows remainMove. After extra time is bought on a timed level, it shows the whole seconds of
     * remainTime instead.
     */
    private ExtLabel lblMove;
    /**
     * Coin icon beside the shop button. Coins flying off the board use its bounds as their
     * destination.
     */
    private ExtImage imgCoinBg;
    /**
     * Coin count, always re-read from the "<mode>_Coin" preference rather than tracked here.
     */
    private ExtLabel lblCoin;

    /**
     * Rewritten every frame in act from displayedPoint.
     */
    private ExtLabel lblScore;
    /**
     * Parent of the header, buttons, targets and the board. Its x offset centres a 640-wide
     * layout, so all child positions are in that 640-wide space.
     */
    Group bigGroup;
    /**
     * Circular score bar. Its fill percent is displayedPoint * 100 / nStar3.
     */
    private ProgressCircle progress;

    /**
     * Markers placed on the progress arc at the star 1 and star 2 thresholds and at 100%. They
     * swap to the active region when reached.
     */
    private ExtImage imgStar1, imgStar2, imgStar3;
    /**
     * Number of stars lit so far, from 0 to 3. addScore requires the exact previous value, so
     * stars light one at a time and in order.
     */
    private int nStarIndex;

    /**
     * Level number drawn over imgLevelBg. Hidden from resetGame until closeMission.
     */
    ExtLabel lblLevel;

    /**
     * Besides being a booster, its position anchors the spider drop height and the help boxes.
     */
    BoosterButton btnHammer;
    private BoosterButton btnBoom;
    private BoosterButton btnThunder;
    /**
     * Booster held by the current drag, or null. Set in touchDown and cleared when the drag is
     * refused or ends.
     */
    private BoosterButton btnBooster;
    private ExtButton btnShop;

    /**
     * Pieces still needed per target slot, starting as three zeros. After resetLevelState it is
     * the same List object as levelInfo.lstCollectTarget, so the set calls in onCollectType change
     * that list too.
     */
    private List<Integer> nTarget;
    /**
     * Square type per target slot, index-aligned with nTarget. onCollectType maps a collected type
     * to its slot by indexOf.
     */
    private List<Square.Type> lstType;

    /**
     * Created in initStage for the progress circle and released in dispose.
     */
    private PolygonSpriteBatch pbatch;
    /**
     * The three display lists have one entry per slot, created in slot order by createOneTarget,
     * so index i matches nTarget and lstType.
     */
    private List<SimpleImage> lstIconTarget;
    private List<ExtLabel> lstLabelTarget;
    private List<ExtImage> lstFinishTarget;

    private ImageSprite chefSprite;
    /**
     * Non-null only while the happy animation plays. The completion handler sets it back to null.
     */
    private ImageSprite happyChefSprite;
    SimpleImage imgLevelBg;

    /**
     * Help overlay parts. While isDisplayHelp is true, the next touch anywhere on bigGroup fades
     * both out and removes them.
     */
    private SimpleImage imgBlur;
    private Group gInstruction;
    private boolean isDisplayHelp;

    /**
     * Reports the screen view through the game's tracking call when the stage is constructed.
     */
    public PuzzleGameStage() {
        ScreenManager.getInstance().getGame().trackScreenView("Page_PuzzleStage");
    }

    /**
     * Pops a target's finish mark in. It starts transparent at a scale equal to its own width and
     * height, then bounces to scale 1 over 0.5 s while fading in over 0.3 s, and finally hides the
     * count label beneath it. Visibility is set after the action is queued; the action runs from
     * the next act.
     */
    private void animationFinishImage(Actor img, final Actor label) {
        final float width = img.getWidth();
        final float height = img.getHeight();

        img.addAction(sequence(alpha(0), scaleTo(width, height),
                parallel(scaleTo(1, 1, 0.5f, Interpolation.bounceOut), alpha(1, 0.3f)),
                run(new Runnable() {
                    @Override
                    public void run() {
                        label.setVisible(false);
                    }
                })
        ));

        img.setVisible(true);
    }

    /**
     * Builds one target slot and appends its icon, label and finish mark to the three lists. The
     * icon is 52x52 at (startX, startY) with a placeholder region that clearDialogs replaces. The
     * label sits 7 px right of the icon and 12 px up. The finish mark shares the label position
     * and stays hidden.
     */
    private void createOneTarget(float startX, float startY) {
        //add target
        SimpleImage imgIcon = new SimpleImage(atIcon.findRegion("Type1"));
        imgIcon.setSize(52, 52);
        imgIcon.setPosition(startX, startY);
        bigGroup.addActor(imgIcon);
        lstIconTarget.add(imgIcon);

        BitmapFont fontScore = GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class);
        ExtLabel lblTarget = new ExtLabel("0", fontScore);
        lblTarget.setPosition(startX + imgIcon.getWidth() + 7, startY + 12);
        bigGroup.addActor(lblTarget);
        lstLabelTarget.add(lblTarget);

        ExtImage imgFinishObjective = new ExtImage(atAll.findRegion("finish"));
        imgFinishObjective.setPosition(lblTarget.getX(), lblTarget.getY());
        imgFinishObjective.setVisible(false);
        bigGroup.addActor(imgFinishObjective);
        lstFinishTarget.add(imgFinishObjective);
    }

    /**
     * Plays the hammer booster. A spider group falls from just above the stage top to 16 px below
     * the hammer row in 0.3 s and fires an x-ray sprite at the chosen cell. It pauses 0.2 s,
     * climbs back in 0.3 s and removes itself. The hammer is applied to the board only when the
     * x-ray finishes, not at drop time.
     */
    private void createSpiderAnim(final Coord coord) {
        final BoosterButton booster = btnBooster;
        float stageHeight = getHeight();

        final Group gSpider = new Group();
        final Actor imgSilk = new SimpleImage(atAll.findRegion("silk"));
        gSpider.addActor(imgSilk);

        Actor spiderSprite = new ImageSprite(atEffect.createSprites("spider"), 0.060000002f, 3);

        // Centres the spider on x = 239.5 inside the group. The silk is placed directly above it
        // at the same centre.
        spiderSprite.setPosition(239.5f - spiderSprite.getWidth() / 2, 0);

        imgSilk.setPosition(239.5f - imgSilk.getWidth() / 2, spiderSprite.getHeight());
        imgSilk.setHeight(stageHeight - btnHammer.getY() + bigGroup.getY() - spiderSprite.getHeight() + 16);

        gSpider.addActor(spiderSprite);

        // y = stageHeight starts the whole group just above the visible top edge.
        gSpider.setPosition(0, stageHeight);
        addActor(gSpider);

        // The spider drops in, fires the x-ray, waits 0.2 s, climbs back out and removes itself,
        // while booster keeps the button captured before btnBooster is cleared.
        gSpider.addAction(sequence(moveTo(0, btnHammer.getY() + bigGroup.getY() - 16, 0.3f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the cell centre to stage coordinates with 74-pixel cells. The row
                        // is flipped because coord.y counts from the top: with 9 rows, coord.y 0
                        // gives (9-1-0+0.5)*74 = 629 above the board origin.
                        float x = boardUI.getX() + (coord.x + 0.5f) * 74f;
                        // board.row must be the board's row count for the flip to land on the
                        // right cell.
                        float y = boardUI.getY() + (board.row - 1 - coord.y + 0.5f) * 74f;
                        // boardUI is a child of bigGroup (see resetGame), so x and y are in
                        // bigGroup coordinates, the same parent fx is added to.
                        final XRaySprite fx = new XRaySprite(atEffect.createSprites("xray"), 0.1f, x, y);
                        fx.setInitPosition(214.5f, btnHammer.getY() + 19);
                        bigGroup.addActor(fx);
                        fx.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                            @Override
                            public void onCompleted() {
                                // After the hit, the board goes back above the boosters, and the
                                // level banner and number go above the board, undoing the raise
                                // made when the drag began.
                                boardUI.applyBooster(coord, Square.Booster.Hammer);
                                boardUI.toFront();
                                imgLevelBg.toFront();
                                lblLevel.toFront();
                            }
                        });
                    }
                }),
                delay(0.2f),
                moveTo(0, stageHeight, 0.3f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        booster.animIcon();
                        gSpider.remove();
                    }
                })
        ));
    }

    /**
     * Shows a one-off hint. A 640x1150 blur is offset by minus bigGroup's position so it starts at
     * the stage origin, and the actors in lstRevealActor are raised above it. A 400x130 box then
     * goes at (x, y) in bigGroup space, using the instruction region cropped to 95 px high. lstDes
     * needs at least two entries, for the upper and lower lines.
     */
    private void initHelpInstruction(float x, float y, ArrayList<Actor> lstRevealActor, ArrayList<String> lstDes) {
        imgBlur = new SimpleImage(atAll.findRegion("blur"));
        imgBlur.setPosition(-bigGroup.getX(), -bigGroup.getY());
        imgBlur.setSize(640, 1150);
        imgBlur.addAction(sequence(alpha(0), alpha(1, 0.2f)));
        bigGroup.addActor(imgBlur);

        // Runs after the blur is added so toFront puts these actors above it. They must be
        // children of bigGroup for this to work.
        for (Actor img : lstRevealActor) {
            img.toFront();
        }

        gInstruction = new Group();
        gInstruction.setPosition(x, y);
        TextureRegion trInstruction = new TextureRegion(atAll.findRegion("instruction_box"));
        trInstruction.setRegionHeight(95);
        Actor imgInstruction = new SimpleImage(trInstruction);
        imgInstruction.setSize(400, 130);
        gInstruction.addActor(imgInstruction);

        BitmapFont fontHelp = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
        // The font comes from the asset manager and the scale is set on its shared data, so other
        // labels using this font also draw at 0.51 afterwards.
        fontHelp.getData().setScale(0.51f);

        Actor lblLine1 = new ExtLabel(lstDes.get(0), fontHelp);
        lblLine1.setPosition(18, 70);
        gInstruction.addActor(lblLine1);

        Actor lblLine2 = new ExtLabel(lstDes.get(1), fontHelp);
        lblLine2.setPosition(18, 35);
        gInstruction.addActor(lblLine2);

        gInstruction.addAction(sequence(alpha(0), alpha(1, 0.2f)));
        // Added last so the box draws above the blur and the revealed actors.
        bigGroup.addActor(gInstruction);

        isDisplayHelp = true;
    }

    /**
     * Swaps the idle chef for a one-shot happy animation with the same position and size, inserted
     * right after chefSprite in draw order. The null check stops overlapping multipliers from
     * creating a second copy. On completion the idle chef is reset and shown again, and the field
     * is cleared so a later multiplier can trigger it anew.
     */
    private void makeChefHappy() {
        if (happyChefSprite == null) {
            happyChefSprite = new ImageSprite(atChef.createSprites("chef_happy"), 0.12f, 2, true);
            happyChefSprite.setPosition(chefSprite.getX(), chefSprite.getY());
            happyChefSprite.setSize(chefSprite.getWidth(), chefSprite.getHeight());
            happyChefSprite.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                @Override
                public void onCompleted() {
                    chefSprite.reset();
                    chefSprite.setVisible(true);
                    happyChefSprite = null;
                }
            });

            bigGroup.addActorAfter(chefSprite, happyChefSprite);

            chefSprite.setVisible(false);
        }
    }

    /**
     * Pushes displayedPoint into the score label each frame, so the label follows GameStage's
     * count-up rather than the final score.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        lblScore.setText("" + displayedPoint);

    }

    /**
     * The chef and the level banner stay hidden from resetGame until the mission dialog closes.
     */
    @Override
    public void closeMission() {
        super.closeMission();

        chefSprite.setVisible(true);
        imgLevelBg.setVisible(true);
        lblLevel.setVisible(true);
    }

    /**
     * Reloads booster counts and the coin total from preferences, which the shop may have changed.
     * The first time any booster count is positive, it shows the drag hint over the three booster
     * buttons. The "HelpBooster" flag is written and flushed before the hint appears, so it shows
     * only once.
     */
    @Override
    public void closeShopDialog() {
        super.closeShopDialog();

        int targetMode = LevelInfo.TargetMode.getValueInt(levelInfo.mode);


        int nHammer = GalraVoGame.prefs.getInteger(targetMode + "_Hammer", 0);
        btnHammer.setNumber(nHammer);

        int nBoom = GalraVoGame.prefs.getInteger(targetMode + "_Boom", 0);
        btnBoom.setNumber(nBoom);

        int nThunder = GalraVoGame.prefs.getInteger(targetMode + "_Thunder", 0);
        btnThunder.setNumber(nThunder);

        int nCoin = GalraVoGame.prefs.getInteger(targetMode + "_Coin", 0);
        lblCoin.setText("" + nCoin);

        if ((nHammer > 0 || nBoom > 0 || nThunder > 0) && !GalraVoGame.prefs.getBoolean("HelpBooster")) {
            GalraVoGame.prefs.putBoolean("HelpBooster", true);
            GalraVoGame.prefs.flush();

            ArrayList<Actor> lstActor = new ArrayList<>();
            lstActor.add(btnHammer);
            lstActor.add(btnBoom);
            lstActor.add(btnThunder);

            ArrayList<String> lstDes = new ArrayList<>();
            lstDes.add("Drag and Drop the booster");
            lstDes.add("into the cell to excute it");

            initHelpInstruction(btnHammer.getX(), btnHammer.getY() + 90, lstActor, lstDes);
        }
    }

    /**
     * Releases the polygon batch that initStage created for the progress circle.
     */
    @Override
    public void dispose() {
        super.dispose();
        pbatch.dispose();
    }

    /**
     * Lays out the screen for a 640-wide design. dx centres it: a 720-wide stage gives dx = 40.
     * The 760-wide background sits at -(760 - w) / 2, so w = 640 puts it at -60. bigGroup's y is
     * (height - 960) * 2/3 + 87: a 960-high stage gives 87 and a 1110-high stage gives 100 + 87 =
     * 187.
     */
    @Override
    public void initStage() {
        super.initStage();

        ScreenManager.getInstance().getGame().showBannerAd();

        float w = getWidth();
        float dx = (getWidth() - 640) / 2;

        Actor imgBg = new SimpleImage(new TextureRegion(GalraVoGame.assets.get("backgrounds/home_bg.jpg", Texture.class)));
        imgBg.setPosition(-(760 - w) / 2, 0);
        addActor(imgBg);

        bigGroup = new Group();
        bigGroup.setPosition(dx, (getHeight() - 960) * 0.6666667f + 87);
        addActor(bigGroup);
        bigGroup.setTouchable(Touchable.enabled);

        // A capture listener sees touches before bigGroup's children do. Returning true from
        // touchDown makes it receive that pointer's drag and up events. Returning false lets the
        // touch reach the buttons instead.
        bigGroup.addCaptureListener(new InputListener() {
            // Any touch first dismisses an open help overlay, then decides whether a booster drag
            // starts.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isDisplayHelp) {
                    isDisplayHelp = false;
                    imgBlur.addAction(sequence(alpha(0, 0.2f), removeActor()));
                    gInstruction.addAction(sequence(alpha(0, 0.2f), removeActor()));
                }

                // Picks which booster the drag refers to. If none is hit, btnBooster keeps any
                // previous value; a touch that is let go clears it below.
                if (btnHammer.isClicked(x, y))
                    btnBooster = btnHammer;
                else if (btnBoom.isClicked(x, y))
                    btnBooster = btnBoom;
                else if (btnThunder.isClicked(x, y))
                    btnBooster = btnThunder;
                // A drag starts only when the chosen button still has uses and the board is ready.
                // If the board is busy, the pick is cancelled.
                if (btnBooster != null && btnBooster.getNumber() > 0) {
                    if (boardUI.isReady()) {
                        // bring the booster above the board so it can be dragged over it
                        btnBooster.toFront();
                        // The booster is raised above the board before returning so the dragged
                        // icon draws on top of the cells.
                        System.out.println("booster ready");
                        return true;
                    } else {
                        btnBooster.cancel();
                        btnBooster = null;
                    }
                }

                // A booster with none left is not kept picked for a later touch.
                btnBooster = null;
                // False passes the touch on to the children, such as the shop or pause button.
                return false;
            }

            // Keeps the booster icon centred under the finger. x and y are in bigGroup space while
            // the icon is positioned relative to its button. For example, with the button at (201,
            // 640), a 60x60 icon and a touch at (300, 500), the icon goes to (300 - 201 - 30, 500
            // - 640 - 30) = (69, -170).
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                System.out.println("move booster");

                btnBooster.getIcon().setPosition(x - btnBooster.getX() -
                        btnBooster.getIcon().getWidth() / 2, y - btnBooster.getY() -
                        btnBooster.getIcon().getHeight() / 2);
            }

            // Drops the dragged booster. A cell outside 0..col-1 or 0..row-1 cancels it and
            // restores the board, banner and level label z-order. A valid cell consumes it and
            // saves the button's new count under the mode's key before the effect runs.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("touch up booster");
                // The board expects positions local to itself, so bigGroup coordinates are shifted
                // by the board's offset.
                Coord coord = boardUI.getCoordFromPosition(x - boardUI.getX(), y - boardUI.getY());
                if (coord.x < 0 || coord.y < 0 || coord.x >= board.col || coord.y >= board.row) {
                    btnBooster.cancel();
                    btnBooster = null;
                    boardUI.toFront();

                    imgLevelBg.toFront();
                    lblLevel.toFront();

                    return;
                }

                // The hammer's board effect is delayed until the spider's x-ray finishes, so only
                // the count is saved here. createSpiderAnim keeps its own reference to the button
                // because btnBooster is cleared right after.
                if (btnBooster == btnHammer) {
                    btnBooster.applyBooster(false);
                    GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Hammer", btnBooster.getNumber());
                    GalraVoGame.prefs.flush();
                    createSpiderAnim(coord);
                    btnBooster = null;
                } else if (btnBooster == btnBoom) {
                    btnBooster.applyBooster(true);
                    GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Boom", btnBooster.getNumber());
                    GalraVoGame.prefs.flush();
                    btnBooster = null;
                    boardUI.toFront();
                    boardUI.applyBooster(coord, Square.Booster.Boom);

                    imgLevelBg.toFront();
                    lblLevel.toFront();
                } else if (btnBooster == btnThunder) {
                    btnBooster.applyBooster(true);
                    GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Thunder", btnBooster.getNumber());
                    GalraVoGame.prefs.flush();
                    btnBooster = null;
                    boardUI.toFront();
                    // The thunder button applies the horizontal thunder booster.
                    boardUI.applyBooster(coord, Square.Booster.ThunderH);

                    imgLevelBg.toFront();
                    lblLevel.toFront();
                }
            }
        });

        // The header and everything below use bigGroup's 640-wide coordinates.
        Actor imgHeaderBg = new RepeatHorizontalImage(atIcon.findRegion("play_header_left"), atIcon.findRegion("play_header_center"),
                atIcon.findRegion("play_header_right"), 561, 155);
        imgHeaderBg.setPosition(74, 715);
        bigGroup.addActor(imgHeaderBg);

        Actor imgCircle = new SimpleImage(atAll.findRegion("circle"));
        imgCircle.setPosition(1, 700);
        bigGroup.addActor(imgCircle);

        Actor imgProgressBg = new SimpleImage(atAll.findRegion("score_progress_bg"));
        imgProgressBg.setPosition(16, 712);
        bigGroup.addActor(imgProgressBg);

        pbatch = new PolygonSpriteBatch();
        // Star markers start grey here and are moved onto the arc in clearDialogs, once the
        // level's thresholds are known.
        progress = new ProgressCircle(atAll.findRegion("score_progress_active"), -111, 222, pbatch);
        progress.setPosition(16, 712);
        bigGroup.addActor(progress);

        imgStar1 = new ExtImage(atAll.findRegion("start1_grey"));
        imgStar1.setOrigin(imgStar1.getWidth() / 2, imgStar1.getHeight() / 2);
        bigGroup.addActor(imgStar1);

        imgStar2 = new ExtImage(atAll.findRegion("start1_grey"));
        imgStar2.setOrigin(imgStar2.getWidth() / 2, imgStar2.getHeight() / 2);
        bigGroup.addActor(imgStar2);

        imgStar3 = new ExtImage(atAll.findRegion("start1_grey"));
        imgStar3.setOrigin(imgStar3.getWidth() / 2, imgStar3.getHeight() / 2);
        bigGroup.addActor(imgStar3);

        // The three booster buttons sit in one row at y = 640, 118 px apart, with the shop button
        // after them.
        btnHammer = new BoosterButton(atAll.findRegion("booster_hammer"));
        btnHammer.setPosition(201, 640);
        bigGroup.addActor(btnHammer);

        btnBoom = new BoosterButton(atAll.findRegion("booster_boom"));
        btnBoom.setPosition(319, 640);
        bigGroup.addActor(btnBoom);

        btnThunder = new BoosterButton(atAll.findRegion("booster_thunder"));
        btnThunder.setPosition(437, 640);
        bigGroup.addActor(btnThunder);

        btnShop = new ExtButton(atAll.findRegion("btn_shop"));
        btnShop.setPosition(550, 640);
        // Tapping the shop opens the shop dialog. closeShopDialog later refreshes the counts.
        btnShop.addCaptureListener(run(new Runnable() {
            @Override
            public void run() {
                showShopDialog();
            }
        }));
        bigGroup.addActor(btnShop);

        Actor imgStepBg = new SimpleImage(atAll.findRegion("move_bg"));
        imgStepBg.setPosition(191, 733);
        bigGroup.addActor(imgStepBg);

        BitmapFont fontMove = GalraVoGame.assets.get("fonts/score_move.fnt", BitmapFont.class);
        lblMove = new ExtLabel("0", fontMove, ExtLabel.LabelAlignment.Center);
        lblMove.setPosition(imgStepBg.getX() + imgStepBg.getWidth() / 2, imgStepBg.getY() + 20);
        bigGroup.addActor(lblMove);

        Actor imgScoreBg = new SimpleImage(atAll.findRegion("score_arcade_bg"));
        imgScoreBg.setPosition(317, 798);
        bigGroup.addActor(imgScoreBg);

        BitmapFont fontScore = GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class);
        lblScore = new ExtLabel("0", fontScore);
        lblScore.setPosition(imgScoreBg.getX() + 117, imgScoreBg.getY() + 17);
        bigGroup.addActor(lblScore);

        Actor imgTargetBg = new SimpleImage(atAll.findRegion("target_puzzle_bg"));
        imgTargetBg.setPosition(317, 733);
        bigGroup.addActor(imgTargetBg);

        // Placeholders until resetLevelState loads the level's targets. With all zeros, checkWin
        // would report a win.
        nTarget = Arrays.asList(0, 0, 0);
        lstType = Arrays.asList(Square.Type.sqEmpty, Square.Type.sqEmpty, Square.Type.sqEmpty);

        //add collect items 1-3
        lstIconTarget = new ArrayList<SimpleImage>(3);
        lstLabelTarget = new ArrayList<ExtLabel>(3);
        lstFinishTarget = new ArrayList<ExtImage>(3);

        // Three slots 93 px apart, created in order so they become slots 0, 1 and 2.
        createOneTarget(imgTargetBg.getX() + 10, imgTargetBg.getY() + 3);
        createOneTarget(imgTargetBg.getX() + 10 + 93, imgTargetBg.getY() + 3);
        createOneTarget(imgTargetBg.getX() + 10 + 186, imgTargetBg.getY() + 3);

        //pause button
        ExtButton btnPause = new ExtButton(atAll.findRegion("btn_pause"));
        btnPause.setPosition(557, 794);
        bigGroup.addActor(btnPause);
        btnPause.addCaptureListener(run(new Runnable() {
            @Override
            public void run() {
                showPauseDialog();
            }
        }));

        // Idle chef on the left of the header. It is swapped temporarily for the happy sprite by
        // makeChefHappy.
        chefSprite = new ImageSprite(atChef.createSprites("chef"), 0.1f);
        chefSprite.setPosition(-27, 550);
        bigGroup.addActor(chefSprite);

        imgLevelBg = new SimpleImage(atAll.findRegion("level_bg"));
        imgLevelBg.setPosition((640 - imgLevelBg.getWidth()) / 2, -2);
        bigGroup.addActor(imgLevelBg);

        lblLevel = new ExtLabel("", GalraVoGame.assets.get("fonts/play_level.fnt", BitmapFont.class));
        lblLevel.setPosition(348, imgLevelBg.getY() + 13);
        bigGroup.addActor(lblLevel);

        // The coin icon's right edge is 14 px past the shop button's right edge, on the same row.
        imgCoinBg = new ExtImage(atAll.findRegion("coin"), 42, 43);
        imgCoinBg.setPosition(btnShop.getX() + btnShop.getWidth() - imgCoinBg.getWidth() + 14, btnShop.getY());
        bigGroup.addActor(imgCoinBg);

        lblCoin = new ExtLabel("0", GalraVoGame.assets.get("fonts/booster.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
        lblCoin.setPosition(imgCoinBg.getX() + imgCoinBg.getWidth() / 2, imgCoinBg.getY() + 15);
        bigGroup.addActor(lblCoin);

        //reset everything
        resetGame();
    }

    /**
     * Hides the chef and level banner until the mission closes. Adding boardUI to bigGroup moves
     * it to the end of the child list, so it draws above the header and buttons. The banner and
     * level number are then raised above the board.
     */
    @Override
    public void resetGame() {
        super.resetGame();

        chefSprite.setVisible(false);
        imgLevelBg.setVisible(false);
        lblLevel.setVisible(false);

        //for z-index of boardUI
        bigGroup.addActor(boardUI);
        imgLevelBg.toFront();
        lblLevel.toFront();
    }

    /**
     * A win ends in State.Finish. Otherwise, at least 12 coins offers extra moves directly. A
     * positive "video_reward_count" asks the game whether a rewarded video is available: yes
     * offers extra moves, no loses. In any remaining case the game is over.
     */
    @Override
    protected void onFinishState() {
        if (checkWin()) {
            showWinBanner();
            state = State.Finish;
        } else {
            int nCoin = GalraVoGame.prefs.getCoin(2);
            if (nCoin >= 12) { //gold
                showExtraMoveDialog();
            } else if (GalraVoGame.prefs.getInteger("video_reward_count") > 0) { //ads
                ScreenManager.getInstance().getGame().isHaveRewardedVideo(new IActivityRequestHandler.IConfirmHandler() {
                    @Override
                    public void yes() {
                        showExtraMoveDialog();
                    }

                    @Override
                    public void no() {
                        showLoseBanner();
                        state = State.GameOver;
                    }
                });
            } else {
                showLoseBanner();
                state = State.GameOver;
            }
        }
    }

    /**
     * A win means every remaining target count is 0 or less; an empty list also counts as a win.
     * The completion sound plays on every call that returns true, and both onCollectType and
     * onFinishState call this.
     */
    @Override
    protected boolean checkWin() {
        boolean won = true;
        for (Integer i : nTarget) {
            if (i > 0) {
                won = false;
                break;
            }
        }
        if (won) {
            SoundManager.getInstance().playEffect(SoundManager.SoundType.TargetCompleteBg);
        }

        return won;
    }

    /**
     * Loads the level saved under the puzzle mode's "_CurrentLevel" key, defaulting to level 1.
     */
    @Override
    protected void initLevelInfo() {
        int currentLevel = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(LevelInfo.TargetMode.Puzzle) + "_CurrentLevel", 1);
        levelInfo = new LevelInfo();
        levelInfo.load(currentLevel, LevelInfo.TargetMode.getValueInt(LevelInfo.TargetMode.Puzzle));
    }

    /**
     * Puzzle levels always count moves. Resetting nStarIndex lets the stars light again from the
     * first.
     */
    @Override
    protected void resetLevelState() {
        super.resetLevelState();

        moveLimited = true;

        nStarIndex = 0;

        //reset and init objective
        nTarget = levelInfo.lstCollectTarget;
        lstType = levelInfo.lstCollectType;
    }

    /**
     * Redraws every level-dependent part of the display. Labels and icons beyond the level's
     * target count are hidden, and all finish marks are cleared. Star markers are placed on the
     * arc at each threshold's share of nStar3. Booster and coin counts are reloaded from
     * preferences.
     */
    @Override
    protected void clearDialogs() {
        super.clearDialogs();

        lblLevel.setText("" + levelInfo.level);

        lblMove.setText("" + remainMove);

        for (int i = 0; i < lstLabelTarget.size(); i++) {
            ExtLabel label = lstLabelTarget.get(i);
            if (i < nTarget.size()) {
                label.setText(nTarget.get(i) + "");
                label.setColor(1, 1, 1, 1);
                label.setVisible(true);
            } else {
                label.setVisible(false);
            }
        }

        for (ExtImage finish : lstFinishTarget) {
            finish.setVisible(false);
        }

        for (int i = 0; i < lstIconTarget.size(); i++) {
            if (i < lstType.size()) {
                lstIconTarget.get(i).setImage(atIcon.findRegion(lstType.get(i).toString()));
                lstIconTarget.get(i).setVisible(true);
            } else {
                lstIconTarget.get(i).setVisible(false);
            }
        }

        // Two targets are spread wider, with icons at x = 361 and 491 and labels 5 px right.
        // Otherwise icons shrink to 46 px at x = 323, 418 and 513, with labels 1 px right.
        if (lstType.size() == 2) {
            for (int i = 0; i < lstType.size(); i++) {
                lstIconTarget.get(i).setX(361 + i * 130);
                lstLabelTarget.get(i).setX(lstIconTarget.get(i).getX() + lstIconTarget.get(i).getWidth() + 5);
                lstFinishTarget.get(i).setX(lstLabelTarget.get(i).getX());
            }
        } else {
            for (int i = 0; i < lstType.size(); i++) {
                lstIconTarget.get(i).setX(318 + i * 95 + 5);
                lstIconTarget.get(i).setSize(46, 46);
                lstLabelTarget.get(i).setX(lstIconTarget.get(i).getX() + lstIconTarget.get(i).getWidth() + 1);
                lstFinishTarget.get(i).setX(lstLabelTarget.get(i).getX());
            }
        }

        //set progress point
        float percent = levelInfo.nStar1 * 100f / levelInfo.nStar3;
        Vector2 v = progress.getPosition(percent);
        imgStar1.setImage(atAll.findRegion("start1_grey"));
        imgStar1.setRotation(progress.getDegree(percent));
        // Rotation follows the arc's angle at that point. The marker is centred horizontally on
        // the arc point and raised by two thirds of its height.
        imgStar1.setPosition(progress.getX() + v.x - imgStar1.getWidth() / 2, progress.getY() + v.y - imgStar1.getHeight() * 2 / 3);
        imgStar1.toFront();

        percent = levelInfo.nStar2 * 100f / levelInfo.nStar3;
        v = progress.getPosition(percent);
        imgStar2.setImage(atAll.findRegion("start1_grey"));
        imgStar2.setRotation(progress.getDegree(percent));
        imgStar2.setPosition(progress.getX() + v.x - imgStar2.getWidth() / 2, progress.getY() + v.y - imgStar2.getHeight() * 2 / 3);
        imgStar2.toFront();

        v = progress.getPosition(100);
        imgStar3.setImage(atAll.findRegion("start1_grey"));
        imgStar3.setRotation(progress.getDegree(100));
        // The last star uses a different anchor: two thirds of its width to the left and half its
        // height.
        imgStar3.setPosition(progress.getX() + v.x - imgStar3.getWidth() * 2 / 3, progress.getY() + v.y - imgStar3.getHeight() / 2);
        imgStar3.toFront();

        progress.setPercentage(0);

        int targetMode = LevelInfo.TargetMode.getValueInt(levelInfo.mode);

        int nHammer = GalraVoGame.prefs.getInteger(targetMode + "_Hammer", 0);
        btnHammer.setNumber(nHammer);

        int nBoom = GalraVoGame.prefs.getInteger(targetMode + "_Boom", 0);
        btnBoom.setNumber(nBoom);

        int nThunder = GalraVoGame.prefs.getInteger(targetMode + "_Thunder", 0);
        btnThunder.setNumber(nThunder);

        int nCoin = GalraVoGame.prefs.getInteger(targetMode + "_Coin", 0);
        lblCoin.setText("" + nCoin);
    }

    /**
     * Sets State.ShowExtraMove while the offer is open. Accepting returns to State.Wait, restores
     * normal draining and lets the board continue. A timed level gains 15 s and restarts the
     * timer, so 3.4 s left becomes 18.4 and shows as 18. A move level gains 5 moves. Declining
     * shows the loss banner.
     */
    protected void showExtraMoveDialog() {
        state = State.ShowExtraMove;
        addActor(new ExtraMoveDlg(levelInfo, new IActivityRequestHandler.IConfirmExtraMoveHandler() {
            @Override
            public void yes(int choice) {
                state = State.Wait;
                if (levelInfo.nTime > 0) {
                    remainTime += 15;
                    timerRunning = true;

                    lblMove.setText("" + (int) Math.floor(remainTime));
                } else {
                    remainMove += 5;
                    lblMove.setText("" + remainMove);
                }

                fastDrain = false;

                boardUI.allowContinueGame();

                // The coin label is re-read from preferences after the offer is accepted.
                int nCoin = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Coin", 0);
                lblCoin.setText("" + nCoin);
            }

            @Override
            public void no() {
                showLoseBanner();
                state = State.GameOver;
            }

        }));
    }

    /**
     * Refreshes the progress fill, then lights at most one star per call because of the else-if
     * chain. For example, one score that jumps past both nStar1 and nStar2 lights star 1 now and
     * star 2 on the next call. Each star gets a zoom, a sound and a particle burst that is removed
     * after 3 s.
     */
    @Override
    protected void addScore(float x, float y, int nScore) {
        super.addScore(x, y, nScore);

        progress.setPercentage(displayedPoint * 100f / levelInfo.nStar3);

        if (displayedPoint >= levelInfo.nStar1 && nStarIndex == 0) {
            nStarIndex++;

            imgStar1.setImage(atAll.findRegion("start1_active"));
            Utils.addActionZoomInOut(imgStar1, 0.2f,0.2f, 2);

            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);

            final ParticleEffectActor effect = new ParticleEffectActor("effects/staractive.p", atAll);
            effect.setPosition(imgStar1.getX() + imgStar1.getWidth() / 2, imgStar1.getY() + imgStar1.getHeight() / 2);
            // Inserted before the star in bigGroup so the burst draws behind it.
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

            imgStar2.setImage(atAll.findRegion("start1_active"));
            Utils.addActionZoomInOut(imgStar2, 0.2f,0.2f, 2);

            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);

            final ParticleEffectActor effect = new ParticleEffectActor("effects/staractive.p", atAll);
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

            imgStar3.setImage(atAll.findRegion("start1_active"));
            Utils.addActionZoomInOut(imgStar3, 0.2f,0.2f, 2);

            SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);

            final ParticleEffectActor effect = new ParticleEffectActor("effects/staractive.p", atAll);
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

    /**
     * sqType must be one of lstType: indexOf returns -1 otherwise, and the list lookup throws. A
     * double collect subtracts 2 and clamps at 0, so 1 left becomes 0. A count already at 0 is
     * left alone. The square then moves from the board into bigGroup and flies to the slot's icon.
     */
    @Override
    protected void onCollectType(final SquareUI square, Square.Type sqType, boolean x2) {
        final int index = lstType.indexOf(sqType);
        final SimpleImage img = lstIconTarget.get(index);
        if (nTarget.get(index) > 0) {
            if (x2)
                nTarget.set(index, nTarget.get(index) - 2);
            else nTarget.set(index, nTarget.get(index) - 1);

            if (nTarget.get(index) < 0)
                nTarget.set(index, 0);
        }

        square.toFront();

        if (x2) square.createX2Icon();

        square.setVisible(false);
        // Adds the board's offset so the square keeps its on-screen place after changing parent
        // from the board to bigGroup.
        square.setPosition(boardUI.getX() + square.getX(), boardUI.getY() + square.getY());
        bigGroup.addActor(square);
        square.setVisible(true);

        // Counts flights in progress. The callback below decrements it when the flight lands.
        pendingEffects++;

        Utils.addActionMoveToTarget(square, img.getX(), img.getY(), img.getWidth(), img.getHeight(), run(new Runnable() {
            @Override
            public void run() {
                square.removeWithEffect();
                SoundManager.getInstance().playEffect(SoundManager.SoundType.GetBackplane);

                // The visibility check shows each finish mark only once. When this collect
                // completes the last target, the board shows completion and auto-plays the
                // remaining moves.
                if (nTarget.get(index) == 0 && !lstFinishTarget.get(index).isVisible()) {
                    animationFinishImage(lstFinishTarget.get(index), lstLabelTarget.get(index));

                    if (checkWin()) {
                        boardUI.displayTargetComplete();
                        boardUI.finishAndAutoMove(remainMove);
                    }
                }

                // The label is updated on arrival, so the visible count drops when the piece lands
                // rather than when it is collected.
                lstLabelTarget.get(index).setText("" + nTarget.get(index));

                pendingEffects--;
            }
        }));
    }

    /**
     * Shows the move count GameStage leaves after its own update.
     */
    @Override
    protected void onDecreaseMove(boolean playerMove) {
        super.onDecreaseMove(playerMove);

        lblMove.setText("" + remainMove);
    }

    /**
     * Any multiplier of 1 or more triggers the happy chef.
     */
    @Override
    protected void achieveMultiplier(int mul) {
        if (mul >= 1) makeChefHappy();
    }

    /**
     * Shows the shop hint once, the first time the mode's coin total reaches 10. The "HelpShop"
     * flag is stored before display, and the box uses the booster hint's position.
     */
    @Override
    protected void onBoardInitFinish() {
        if (!GalraVoGame.prefs.getBoolean("HelpShop") &&
                GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Coin", 0) >= 10) {
            GalraVoGame.prefs.putBoolean("HelpShop", true);
            GalraVoGame.prefs.flush();

            ArrayList<Actor> lstActor = new ArrayList<>();
            lstActor.add(btnShop);

            ArrayList<String> lstDes = new ArrayList<>();
            lstDes.add("Now you can go to shop");
            lstDes.add("to buy boosters.");

            initHelpInstruction(btnHammer.getX(), btnHammer.getY() + 90, lstActor, lstDes);
        }
    }

    /**
     * Flies a 40x41 coin from its board-local point to the coin icon. On arrival it removes the
     * coin and shows whatever coin total preferences hold at that moment.
     */
    @Override
    protected void onCollectCoin(float x, float y) {
        final ExtImage img = new ExtImage(atAll.findRegion("coin"), 40, 41);
        img.setPosition(boardUI.getX() + x, boardUI.getY() + y);
        bigGroup.addActor(img);

        Utils.addActionMoveCoinToTarget(img, imgCoinBg.getX(), imgCoinBg.getY(), imgCoinBg.getWidth(), imgCoinBg.getHeight(), run(new Runnable() {
            @Override
            public void run() {
                img.remove();

                int targetMode = LevelInfo.TargetMode.getValueInt(levelInfo.mode);
                int nCoin = GalraVoGame.prefs.getInteger(targetMode + "_Coin", 0);
                lblCoin.setText("" + nCoin);
            }
        }));
    }
}
