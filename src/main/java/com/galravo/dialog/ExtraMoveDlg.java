/*
 * Shows the out-of-moves offer. The constructor reads the current mode from Settings, builds the
 * remaining-target text and asks the game whether a rewarded video is available. buildUi then
 * updates per-level counters in Settings, lays out the panel and wires three exits. Closing or
 * dismissing reports handle.no(), buying with coins reports handle.yes(5), and watching a video
 * reports handle.yes with a computed count. The coin, close and video exits run moveOut before
 * calling the handler, and isDisplayMovie, set in the constructor's callback, decides in buildUi
 * whether the video button appears.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.Settings;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ExtraMoveDlg extends BaseDlg{
    /**
     * Coin price of one purchase; the balance check, the charge and the floating "-12 Coins" text
     * all read it, so changing it keeps them in step.
     */
    public static final int EXTRA_MOVE_COIN = 12;
    private LevelInfo lvInfo;
    /**
     * Format string with one %s for remainCount; it stays empty when the mode is neither 2 nor 3,
     * and then remainCount stays 0, so buildUi shows the fallback text instead.
     */
    private String remainFormat = "";
    private int remainCount = 0;
    private IActivityRequestHandler.IConfirmExtraMoveHandler handle;
    Settings settings;
    private int mode;
    private boolean isHaveRewardVideo;
    /**
     * Set only in the rewarded-video callback, when a video is available and the stored
     * video_reward_count is above zero; buildUi reads it to choose the one-button or two-button
     * layout.
     */
    private boolean isDisplayMovie;

    public ExtraMoveDlg(LevelInfo level, IActivityRequestHandler.IConfirmExtraMoveHandler handle) {
        super();
        this.lvInfo = level;
        this.handle = handle;
        settings = new Settings();

        mode = settings.getCurrentMode();

        // Mode 3 counts backplanes when the level has a target cell type, and otherwise counts the
        // stars still missing, e.g. nTargetStar 3 and nCollectStar 1 give "Only 2 Cookie Star
        // remain".
        if(mode == 3) {
            if(lvInfo.nTargetCellType > 0) {
                remainFormat = "Only %s backplane remain";
                remainCount = lvInfo.nTargetCellType;
            } else {
                remainFormat = "Only %s Cookie Star remain";
                remainCount = lvInfo.nTargetStar - lvInfo.nCollectStar;
            }
        } else if(mode == 2){
            remainFormat = "Only %s Cookies remain";
            // Sums every collect target, so targets of [3, 2] give 5 and the text "Only 5 Cookies
            // remain".
            for(int k = 0; k < lvInfo.lstCollectTarget.size(); k ++) {
                remainCount += lvInfo.lstCollectTarget.get(k);
            }
        }
        // The no() branch leaves both flags false, which keeps buildUi on the coins-only layout.
        ScreenManager.getInstance().getGame().isHaveRewardedVideo(new IActivityRequestHandler.IConfirmHandler() {
            @Override
            public void yes() {
                isHaveRewardVideo = true;
                int movieCount = settings.getInteger("video_reward_count");
                isDisplayMovie = (movieCount > 0);
            }

            @Override
            public void no() {

            }
        });
    }

    @Override
    protected void buildUi() {
        super.buildUi();

        // Per-level showing counter keyed by mode value and level, e.g. "extra_move_2_7"; it is
        // read before the increment, so the first showing reads 0 and stores 1.
        int nExtraMove = settings.getInteger("extra_move_" + LevelInfo.TargetMode.getValueInt(lvInfo.mode) + "_" + lvInfo.level);
        settings.putInteger("extra_move_" + LevelInfo.TargetMode.getValueInt(lvInfo.mode) + "_" + lvInfo.level, nExtraMove + 1);
        settings.flush();
        // True from the fifth showing on (read value 4); the next level in the same mode is then
        // unlocked, again on each later showing.
        if(nExtraMove >= 4) { // mo khoa level
            settings.activeLevel(LevelInfo.TargetMode.getValueInt(lvInfo.mode), lvInfo.level + 1);
            settings.flush();
        }

        // chef.
        ExtImage chef;
        chef = new ExtImage(Assets.atChef.findRegion("chef_fail"));
        chef.setPosition(238, 562);
        content.addActor(chef);

        // title bg.
        Group grBg = new Group();
        grBg.setPosition(49, 162);
        content.addActor(grBg);

        TextureAtlas.AtlasRegion regionBg = Assets.atIcon.findRegion("dialog_bg1");

        // One corner region is drawn four times: unflipped at top-left, flipped vertically below
        // it, flipped horizontally to its right and flipped both ways at bottom-right, forming a
        // symmetric panel twice the region's size each way.
        Image top= new Image(regionBg);
        top.setPosition(0, top.getHeight());
        grBg.addActor(top);

        TextureRegion tr = new TextureRegion(Assets.atIcon.findRegion("dialog_bg1"));
        tr.flip(false, true);
        Image bottom = new Image(tr);
        bottom.setPosition(0, 0);
        grBg.addActor(bottom);

        tr = new TextureRegion(Assets.atIcon.findRegion("dialog_bg1"));
        tr.flip(true, false);
        Image topRight = new Image(tr);
        topRight.setPosition(topRight.getWidth(), topRight.getHeight());
        grBg.addActor(topRight);

        tr = new TextureRegion(Assets.atIcon.findRegion("dialog_bg1"));
        tr.flip(true, true);
        Image bottomRight = new Image(tr);
        bottomRight.setPosition(bottomRight.getWidth(), 0);
        grBg.addActor(bottomRight);

        // The group is sized by hand because a Group does not size itself from its children, and
        // later layout centers and offsets against grBg's width.
        grBg.setSize(tr.getRegionWidth() * 2, tr.getRegionHeight() * 2);
        grBg.setOrigin(Align.center);

        // star bg.
        ExtImage bg = new ExtImage(Assets.atAll.findRegion("dialog_star_bg"), 415.65002f, 86.700005f);
        // Centers the star strip on the panel: x is the panel x plus half the width left over.
        bg.setPosition(grBg.getX() + (grBg.getWidth() - bg.getWidth()) / 2, 532);
        content.addActor(bg);

        // out of move
        Image title = new Image(Assets.atAll.findRegion("out_of_moves"));
        title.setPosition(220, 571);
        content.addActor(title);

        // Close button.
        ExtButton btnClose = new ExtButton(Assets.atAll.findRegion("btn_close"));
        btnClose.setPosition(grBg.getX() + grBg.getWidth() - 74, 517);
        // Closing counts as declining: the handler hears no() only after the move-out animation
        // ends, and then the dialog removes itself.
        btnClose.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        handle.no();
                        removeDialog();
                    }
                }));
            }
        }));
        content.addActor(btnClose);

        Label remainLabel;
        // A remainCount of 0, which also covers modes other than 2 and 3, falls back to the fixed
        // mission text.
        if(remainCount > 0) {
            remainLabel = new Label(String.format(remainFormat, remainCount),
                    new Label.LabelStyle(GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class), new Color(1, 1, 1, 1)));
        } else {
            remainLabel = new Label("You need to complete mission 2 to win",
                    new Label.LabelStyle(GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class), new Color(1, 1, 1, 1)));
        }
        remainLabel.setWidth(grBg.getWidth() - 60);
        remainLabel.setAlignment(Align.left);
        remainLabel.setWrap(true);
        remainLabel.setFontScale(0.55f);
        remainLabel.setPosition(grBg.getX() + 30, 462);
        content.addActor(remainLabel);
        // The offer label is placed 100 units below the remain label's y.
        float y = remainLabel.getY();

        Label offerLabel;
        // Timed levels (nTime above 0) offer seconds and other levels offer moves; the coin button
        // passes 5 to the handler in both cases.
        if(lvInfo.nTime > 0) {
            offerLabel = new Label("Want to get more 15 seconds?",
                    new Label.LabelStyle(GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class), new Color(1, 1, 1, 1)));
        } else {
            offerLabel = new Label("Want to get more 5 moves?",
                    new Label.LabelStyle(GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class), new Color(1, 1, 1, 1)));
        }
        offerLabel.setWidth(grBg.getWidth() - 60);
        offerLabel.setWrap(true);
        offerLabel.setAlignment(Align.left);
        offerLabel.setFontScale(0.55f);
        offerLabel.setPosition(grBg.getX() + 30, y - 100);
        content.addActor(offerLabel);

        int modeValue = LevelInfo.TargetMode.getValueInt(lvInfo.mode);

        // buy extra moves.
        final ExtButton btnBuyMove = new ExtButton(Assets.atAll.findRegion("btn_buy_move"));
        content.addActor(btnBuyMove);

        btnBuyMove.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // xu ly su kien o day.
                int coins = settings.getCoin(modeValue);
                // The balance is read per mode value, so coins held in one mode don't pay in
                // another.
                if(coins >= EXTRA_MOVE_COIN) {
                    // One purchase per dialog: a second tap during the animation buys nothing.
                    btnBuyMove.setTouchable(Touchable.disabled);
                    SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);

                    settings.increaseCoin(modeValue, -EXTRA_MOVE_COIN);
                    settings.flush();

                    // play effect hide coin.
                    Label label = new Label("-" + EXTRA_MOVE_COIN + " Coins",
                            new Label.LabelStyle(GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class), new Color(1, 1, 1, 1)));
                    label.setFontScale(0.9f);
                    label.setPosition(btnBuyMove.getX(), btnBuyMove.getY());
                    content.addActor(label);

                    label.setColor(1, 1, 1, 0);
                    // The label starts transparent, fades in over 0.1 s while rising 100 units
                    // over 0.4 s, then fades out over 0.1 s; only after that does the dialog move
                    // out and report yes(5).
                    label.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1, 0.1f), Actions.moveBy(0, 100, 0.4f)), Actions.alpha(0, 0.1f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    label.remove();
                                    moveOut(Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            handle.yes(5);
                                            removeDialog();
                                        }
                                    }));
                                }
                            })));
                } else {
                    // The dialog stays open when coins are short, so the player can still close it
                    // or watch a video.
                    ScreenManager.getInstance().getGame().showToast("Sorry! You do not have enough coins.");
                }
            }
        }));

        // Without a video the buy button sits alone, centered on the panel 75 units above its
        // bottom.
        if(!isDisplayMovie) {
            btnBuyMove.setPosition(grBg.getX() + (grBg.getWidth() - btnBuyMove.getWidth()) / 2, grBg.getY() + 75);
        } else {
            // Moves granted by the video: 5 minus the gap between getVideoRewardCount() and the
            // stored count, e.g. 5 and 3 give 5 - 2 = 3; it is computed once here and stays fixed
            // while the dialog is open.
            final int value = 5 - (settings.getVideoRewardCount() - settings.getInteger("video_reward_count"));
            btnBuyMove.setPosition(grBg.getX() + 260, grBg.getY() + 75);

            final ExtButton btnVideo = new ExtButton(Assets.atAll.findRegion("btnVideo"));
            btnVideo.setPosition(grBg.getX() + 90, btnBuyMove.getY());
            // When coins are short the buy button is hidden and the video button moves to the
            // center, leaving one usable action.
            if(settings.getCoin(modeValue) < EXTRA_MOVE_COIN) {
                btnBuyMove.setVisible(false);
                btnVideo.setX(grBg.getX() + (grBg.getWidth() - btnVideo.getWidth()) / 2);
            }
            btnVideo.addCaptureListener(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.getInstance().getGame().showRewardedVideo(new IActivityRequestHandler.IConfirmHandler() {
                        @Override
                        public void yes() {
                            // reward.
                            btnVideo.setVisible(false);
                            // The video button is hidden first so it can't be tapped again while
                            // the dialog moves out.
                            moveOut(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // The stored count drops by one only after the animation and
                                    // just before the handler gets the computed value; once it
                                    // reaches 0, later dialogs leave isDisplayMovie false and
                                    // offer no video.
                                    int c = settings.getInteger("video_reward_count");
                                    c -= 1;
                                    settings.putInteger("video_reward_count", c);
                                    settings.flush();

                                    handle.yes(value);
                                    removeDialog();
                                }
                            }));
                        }

                        @Override
                        public void no() {

                        }
                    });
                }
            }));
            content.addActor(btnVideo);
        }

        float h = getStage().getHeight();
        // Raises the panel on stages taller than 960, e.g. a 1280-high stage gives (1280 - 960) *
        // 3 / 4 + 100 = 340.
        content.setPosition(0, (h - 960) * 3 / 4 + 100);
    }

    @Override
    protected void onDismiss() {
        // Any other dismissal is reported to the handler as a refusal, the same as the close
        // button.
        handle.no();
    }
}
