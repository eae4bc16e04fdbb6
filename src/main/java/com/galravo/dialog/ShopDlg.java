/*
 * Runs an in-game shop where coins buy boosters for the current level mode, at 10 coins per
 * purchase. buildUi loads the coin count and three booster counts from prefs, using keys prefixed
 * by the mode's int value, then lays out the counters and three buy rows. Each buy tap goes
 * through buyBooster, which changes the in-memory counts at once and animates a price label and a
 * booster icon before refreshing the labels. The counts stay in fields until onDismiss, reached
 * from the back button after moveOut, writes them back under the same keys and asks the stage to
 * close the shop.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.LevelInfo;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.stages.GameStage;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ShopDlg extends BaseDlg {

    /**
     * Supplies the level mode used as the pref key prefix and receives closeShopDialog on dismiss.
     * onDismiss saves nothing when it is null.
     */
    private GameStage stage;

    /**
     * Coin counter label. buyBooster also uses its position as the target for the flying price
     * label.
     */
    private ExtLabel lblCoin;
    private ExtLabel lblHammer, lblBoom, lblThunder;

    /**
     * Header row icons. Each one gives the landing spot and target size of the flying copy in
     * buyBooster.
     */
    private SimpleImage imgHammerBooster1, imgBoomBooster1, imgThunderBooster1;
    /**
     * Panel row icons. The flying copy starts from one of these, taking its region, size and
     * position.
     */
    private SimpleImage imgHammerBooster2, imgBoomBooster2, imgThunderBooster2;

    private ExtButton btnHammer, btnBoom, btnThunder;

    /**
     * Working copies loaded in buildUi and saved in onDismiss. Between those two points, only
     * buyBooster changes them, lowering nCoin and raising one booster count.
     */
    private int nCoin, nHammer, nBoom, nThunder;

    /**
     * Coin cost of one purchase, used both for the tap guards and for the text of the price label.
     */
    private final int PRICE = 10;

    public ShopDlg(GameStage stage) {
        this.stage = stage;
        ScreenManager.getInstance().getGame().trackScreenView("Dialog_ShopDlg");
    }

    /**
     * Only ever disables. Once coins drop below PRICE, all three buy buttons stop taking touches,
     * and none are re-enabled because nCoin never rises while the dialog is open. With nCoin at
     * 15, one purchase leaves 5 and locks the buttons.
     */
    private void checkEnabledBoosterButton(ExtButton btnHammer, ExtButton btnBoom, ExtButton btnThunder) {
        if (nCoin < PRICE) {
            btnHammer.setTouchable(Touchable.disabled);
            btnBoom.setTouchable(Touchable.disabled);
            btnThunder.setTouchable(Touchable.disabled);
        }
    }

    // boosterType: 0 = hammer, 1 = boom, 2 = thunder
    private void buyBooster(float x, float y, final int boosterType) {
        // Coins are spent at the tap, so a quick second tap sees the lower count and the buttons
        // lock once fewer than 10 coins remain; the "-10" label then flies toward the coin
        // counter, which shows the new count when it arrives.
        nCoin -= PRICE;
        checkEnabledBoosterButton(btnHammer, btnBoom, btnThunder);
        final ExtLabel lblPrice = new ExtLabel("-" + PRICE, GalraVoGame.assets.get("fonts/fntCongra.fnt", BitmapFont.class));
        // The price label starts 15 units right of and 5 units above the tapped button's corner,
        // and aims 10 units left of and 40 units below the coin label.
        lblPrice.setPosition(x + 15f, y + 5f);
        Utils.addActionFloatingScore(lblPrice, lblCoin.getX() - 10f, lblCoin.getY() - 40f, Actions.run(new Runnable() {
            @Override
            public void run() {
                lblPrice.remove();
                lblCoin.setText(nCoin + "");
            }
        }));
        content.addActor(lblPrice);
        // boosterType must be 0, 1 or 2; any other value leaves panelIcon null and the next line
        // throws.
        SimpleImage headerIcon = null, panelIcon = null;
        // A hammer purchase adds 3 boosters, while boom and thunder add 1 each, all for the same
        // PRICE.
        if (boosterType == 0) {
            headerIcon = imgHammerBooster1;
            panelIcon = imgHammerBooster2;
            nHammer += 3;
        } else if (boosterType == 1) {
            headerIcon = imgBoomBooster1;
            panelIcon = imgBoomBooster2;
            nBoom += 1;
        } else if (boosterType == 2) {
            headerIcon = imgThunderBooster1;
            panelIcon = imgThunderBooster2;
            nThunder += 1;
        }
        // The flying icon is a new ExtImage built from the panel icon's image and size, so the
        // panel icon itself stays in place.
        final ExtImage image = new ExtImage(panelIcon.getImage(), panelIcon.getWidth(), panelIcon.getHeight());
        image.setPosition(panelIcon.getX(), panelIcon.getY());
        // Starts fully transparent, so the 0.1 s fade-in runs alongside the start of the flight.
        image.setColor(1f, 1f, 1f, 0f);
        final SimpleImage targetIcon = headerIcon;
        // The fade-in runs in parallel with a sequence that moves and scales for 0.4 s, fades out
        // for 0.1 s and then runs the cleanup, so the label updates about 0.5 s after the tap.
        // Scale is target size over image size: a 100-wide copy flying to a 50-wide header icon
        // scales to 0.5.
        image.addAction(Actions.parallel(
                Actions.alpha(1f, 0.1f),
                Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(targetIcon.getX(), targetIcon.getY(), 0.4f),
                                Actions.scaleTo(targetIcon.getWidth() / image.getWidth(), targetIcon.getHeight() / image.getHeight(), 0.4f)
                        ),
                        Actions.alpha(0f, 0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Removing the finished copy keeps repeated purchases from leaving
                                // spent images in content.
                                image.remove();
                                // Counts rose at the tap, with the coins, so closing mid-animation
                                // saves both; the label shows the new count when the icon lands.
                                if (boosterType == 0) {
                                    lblHammer.setText(nHammer + "");
                                } else if (boosterType == 1) {
                                    lblBoom.setText(nBoom + "");
                                } else if (boosterType == 2) {
                                    lblThunder.setText(nThunder + "");
                                }
                            }
                        })
                )
        ));
        content.addActor(image);
        // The sound plays at the tap, not when the icon lands.
        SoundManager.getInstance().playEffect(SoundManager.SoundType.GetCoin);
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        ScreenManager.getInstance().getGame().showNativeAd(3);
        LevelInfo info = stage.getLevelInfo();
        // Each key is the mode's int value plus a suffix, so a mode value of 2 reads 2_Coin. A
        // missing key gives 0. onDismiss writes back to these same four keys.
        nCoin = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Coin", 0);
        nHammer = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Hammer", 0);
        nBoom = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Boom", 0);
        nThunder = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Thunder", 0);
        Actor imgHeader = new SimpleImage(Assets.atAll.findRegion("pause_header_bg"));
        imgHeader.setPosition(130f, 773f);
        content.addActor(imgHeader);
        // 29 strips of 20 units run from y 753 (i = 1) down to y 193 (i = 29), just above the
        // footer at 174.
        for (int i = 1; i <= 29; i++) {
            Actor imgMiddle = new SimpleImage(Assets.atAll.findRegion("pause_middle_bg"));
            imgMiddle.setPosition(130f, 773f - i * 20f);
            content.addActor(imgMiddle);
        }
        Actor imgFooter = new SimpleImage(Assets.atAll.findRegion("pause_footer_bg"));
        imgFooter.setPosition(130f, 174f);
        content.addActor(imgFooter);
        ExtButton btnBack = new ExtButton(Assets.atAll.findRegion("btn_back_shop"));
        btnBack.setPosition(520f, 763f);
        content.addActor(btnBack);
        btnBack.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // onDismiss runs after the exit animation and removal, and it is where the
                // purchases get saved.
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        onDismiss();
                    }
                }));
            }
        }));
        Actor lblShop = new SimpleImage(Assets.atAll.findRegion("txt_shop"));
        lblShop.setPosition((640f - lblShop.getWidth()) / 2f, 787f);
        content.addActor(lblShop);
        Actor imgCoinBg = new SimpleImage(Assets.atAll.findRegion("coin_bg"));
        imgCoinBg.setPosition(258f, 685f);
        content.addActor(imgCoinBg);
        Actor imgCoin = new SimpleImage(Assets.atAll.findRegion("coin"));
        imgCoin.setPosition(208f, 667f);
        content.addActor(imgCoin);
        BitmapFont font = GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class);
        // Starts with the loaded count as a string. buyBooster replaces the text when the price
        // label arrives.
        lblCoin = new ExtLabel(nCoin + "", font);
        lblCoin.setPosition(310f, 701f);
        content.addActor(lblCoin);
        Actor imgBoosterBg1 = new SimpleImage(Assets.atAll.findRegion("btn_booster"));
        imgBoosterBg1.setPosition(170f, 555f);
        content.addActor(imgBoosterBg1);
        imgHammerBooster1 = new SimpleImage(Assets.atAll.findRegion("booster_hammer"));
        // Centers each header icon in a 77-wide booster background, so an icon 57 wide gets x 170
        // + 10 = 180.
        imgHammerBooster1.setPosition(170f + (77f - imgHammerBooster1.getWidth()) / 2f, 555f);
        content.addActor(imgHammerBooster1);
        Actor imgIcon1 = new SimpleImage(Assets.atAll.findRegion("icon_booster"));
        imgIcon1.setPosition(230f, 555f);
        content.addActor(imgIcon1);
        BitmapFont boosterFont = GalraVoGame.assets.get("fonts/booster.fnt", BitmapFont.class);
        lblHammer = new ExtLabel(nHammer + "", boosterFont, ExtLabel.LabelAlignment.Center);
        // Each count label sits 19 units right of and 13 units above its badge icon.
        lblHammer.setPosition(imgIcon1.getX() + 19f, imgIcon1.getY() + 13f);
        content.addActor(lblHammer);
        Actor imgBoosterBg2 = new SimpleImage(Assets.atAll.findRegion("btn_booster"));
        imgBoosterBg2.setPosition(280f, 555f);
        content.addActor(imgBoosterBg2);
        imgBoomBooster1 = new SimpleImage(Assets.atAll.findRegion("booster_boom"));
        imgBoomBooster1.setPosition(280f + (77f - imgBoomBooster1.getWidth()) / 2f, 555f);
        content.addActor(imgBoomBooster1);
        Actor imgIcon2 = new SimpleImage(Assets.atAll.findRegion("icon_booster"));
        imgIcon2.setPosition(340f, 555f);
        content.addActor(imgIcon2);
        lblBoom = new ExtLabel(nBoom + "", boosterFont, ExtLabel.LabelAlignment.Center);
        lblBoom.setPosition(imgIcon2.getX() + 19f, imgIcon2.getY() + 13f);
        content.addActor(lblBoom);
        Actor imgBoosterBg3 = new SimpleImage(Assets.atAll.findRegion("btn_booster"));
        imgBoosterBg3.setPosition(390f, 555f);
        content.addActor(imgBoosterBg3);
        imgThunderBooster1 = new SimpleImage(Assets.atAll.findRegion("booster_thunder"));
        imgThunderBooster1.setPosition(390f + (77f - imgThunderBooster1.getWidth()) / 2f, 555f);
        content.addActor(imgThunderBooster1);
        Actor imgIcon3 = new SimpleImage(Assets.atAll.findRegion("icon_booster"));
        imgIcon3.setPosition(450f, 555f);
        content.addActor(imgIcon3);
        lblThunder = new ExtLabel(nThunder + "", boosterFont, ExtLabel.LabelAlignment.Center);
        lblThunder.setPosition(imgIcon3.getX() + 19f, imgIcon3.getY() + 13f);
        content.addActor(lblThunder);
        Actor imgShopLine = new SimpleImage(Assets.atAll.findRegion("shop_line"));
        imgShopLine.setPosition(150f, 505f);
        content.addActor(imgShopLine);
        // booster 1
        Actor imgPanelBg1 = new SimpleImage(Assets.atAll.findRegion("shop_booster_bg"));
        imgPanelBg1.setPosition(144f, 419f);
        content.addActor(imgPanelBg1);
        Actor imgPanel1 = new SimpleImage(Assets.atAll.findRegion("shop_panel_bg"));
        imgPanel1.setPosition(156f, 424f);
        content.addActor(imgPanel1);
        imgHammerBooster2 = new SimpleImage(Assets.atAll.findRegion("booster_hammer"));
        // Panel icons get fixed sizes and x = 156 - (width - 64) / 2, which centers them on a
        // 64-wide slot starting at x 156. The 100-wide hammer lands at 138 and the 47-wide boom at
        // 164.5.
        imgHammerBooster2.setSize(100f, 61f);
        imgHammerBooster2.setPosition(156f - (imgHammerBooster2.getWidth() - 64f) / 2f, 431f);
        content.addActor(imgHammerBooster2);
        Actor lblPanel1 = new SimpleImage(Assets.atAll.findRegion("txt_shop_spider"));
        lblPanel1.setPosition(224f, 434f);
        content.addActor(lblPanel1);
        btnHammer = new ExtButton(Assets.atAll.findRegion("btn_buy"));
        btnHammer.setPosition(379f, 438f);
        content.addActor(btnHammer);
        btnHammer.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The guard repeats the coin check at tap time, so a purchase from here never
                // takes nCoin below zero.
                if (nCoin >= PRICE) {
                    buyBooster(btnHammer.getX(), btnHammer.getY(), 0);
                }
            }
        }));
        // booster 2
        Actor imgPanelBg2 = new SimpleImage(Assets.atAll.findRegion("shop_booster_bg"));
        imgPanelBg2.setPosition(144f, 329f);
        content.addActor(imgPanelBg2);
        Actor imgPanel2 = new SimpleImage(Assets.atAll.findRegion("shop_panel_bg"));
        imgPanel2.setPosition(156f, 334f);
        content.addActor(imgPanel2);
        imgBoomBooster2 = new SimpleImage(Assets.atAll.findRegion("booster_boom"));
        imgBoomBooster2.setSize(47f, 61f);
        imgBoomBooster2.setPosition(156f - (imgBoomBooster2.getWidth() - 64f) / 2f, 341f);
        content.addActor(imgBoomBooster2);
        Actor lblPanel2 = new SimpleImage(Assets.atAll.findRegion("txt_shop_popcorn"));
        lblPanel2.setPosition(224f, 344f);
        content.addActor(lblPanel2);
        btnBoom = new ExtButton(Assets.atAll.findRegion("btn_buy"));
        btnBoom.setPosition(379f, 348f);
        content.addActor(btnBoom);
        btnBoom.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (nCoin >= PRICE) {
                    buyBooster(btnBoom.getX(), btnBoom.getY(), 1);
                }
            }
        }));
        // booster 3
        Actor imgPanelBg3 = new SimpleImage(Assets.atAll.findRegion("shop_booster_bg"));
        imgPanelBg3.setPosition(144f, 239f);
        content.addActor(imgPanelBg3);
        Actor imgPanel3 = new SimpleImage(Assets.atAll.findRegion("shop_panel_bg"));
        imgPanel3.setPosition(156f, 244f);
        content.addActor(imgPanel3);
        imgThunderBooster2 = new SimpleImage(Assets.atAll.findRegion("booster_thunder"));
        imgThunderBooster2.setSize(44f, 61f);
        imgThunderBooster2.setPosition(156f - (imgThunderBooster2.getWidth() - 64f) / 2f, 251f);
        content.addActor(imgThunderBooster2);
        Actor lblPanel3 = new SimpleImage(Assets.atAll.findRegion("txt_shop_cookie"));
        lblPanel3.setPosition(224f, 254f);
        content.addActor(lblPanel3);
        btnThunder = new ExtButton(Assets.atAll.findRegion("btn_buy"));
        btnThunder.setPosition(379f, 258f);
        content.addActor(btnThunder);
        btnThunder.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (nCoin >= PRICE) {
                    buyBooster(btnThunder.getX(), btnThunder.getY(), 2);
                }
            }
        }));
        // Runs once, after all three buttons exist, and locks them up front when the saved balance
        // is already under PRICE.
        checkEnabledBoosterButton(btnHammer, btnBoom, btnThunder);

        // Receives the same mode int that prefixes the pref keys.
        ScreenManager.getInstance().getGame().showSmartWall(LevelInfo.TargetMode.getValueInt(info.mode));
    }

    @Override
    protected void onDismiss() {
        if (stage != null) {
            LevelInfo info = stage.getLevelInfo();
            // Writes the working counts back under the keys buildUi read, and flushes them before
            // the stage closes the shop.
            GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Coin", nCoin);
            GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Hammer", nHammer);
            GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Boom", nBoom);
            GalraVoGame.prefs.putInteger(LevelInfo.TargetMode.getValueInt(info.mode) + "_Thunder", nThunder);
            GalraVoGame.prefs.flush();
            stage.closeShopDialog();

            // Runs after the save and close, and is skipped along with them when stage is null.
            ScreenManager.getInstance().getGame().showBannerAd();
        }
    }

}
