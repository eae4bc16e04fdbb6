/*
 * Shows a rate-the-game prompt with Yes and No buttons on BaseDlg's content group. buildUi lays
 * out a stacked background and four centered text lines. Each button plays moveOut first and does
 * its completion work only after that. Yes stores a do-not-show-again flag in prefs and then calls
 * gotoApp, while No stores the current time under date_firstlaunch. Both reset the shared font
 * scale and notify the optional handler.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.managers.ScreenManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RateDlg extends BaseDlg {

    /**
     * Optional callback. Both buttons skip it when it is null, so the dialog still closes and
     * saves its prefs without one.
     */
    private IActivityRequestHandler.ICompleted handler;

    /**
     * Held in a field so the close callbacks can reach the same font instance that buildUi scaled.
     */
    private BitmapFont font;

    public RateDlg(IActivityRequestHandler.ICompleted handler) {
        this.handler = handler;
        ScreenManager.getInstance().getGame().trackScreenView("Dialog_RateDlg");
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        Actor imgHeader = new SimpleImage(Assets.atAll.findRegion("pause_header_bg"));
        imgHeader.setPosition(130f, 532f);
        content.addActor(imgHeader);
        // Ten 20-unit strips fill the space under the header: i = 1 gives y 512 and i = 10 gives y
        // 332, just above the footer at 313.
        for (int i = 1; i <= 10; i++) {
            Actor imgMiddle = new SimpleImage(Assets.atAll.findRegion("pause_middle_bg"));
            imgMiddle.setPosition(130f, 532f - i * 20f);
            content.addActor(imgMiddle);
        }
        Actor imgFooter = new SimpleImage(Assets.atAll.findRegion("pause_footer_bg"));
        imgFooter.setPosition(130f, 313f);
        content.addActor(imgFooter);
        Actor lblRate = new SimpleImage(Assets.atAll.findRegion("txt_rate_game"));
        lblRate.setPosition(218f, 546f);
        content.addActor(lblRate);
        // The shared font is scaled down here and restored to 1 when the dialog closes
        font = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
        font.getData().setScale(0.54f);
        Actor lblTip1 = new ExtLabel("Like Cookie Star?", font);
        // x = (640 - width) / 2 centers each line on a 640-wide layout, so a 300-wide label lands
        // at 170. Subtracting the height puts the label's top edge at 525, and each following line
        // sits 40 units lower.
        lblTip1.setPosition((640f - lblTip1.getWidth()) / 2f, 525f - lblTip1.getHeight());
        content.addActor(lblTip1);
        Actor lblTip2 = new ExtLabel("Please rate us 5 star", font);
        lblTip2.setPosition((640f - lblTip2.getWidth()) / 2f, 485f - lblTip2.getHeight());
        content.addActor(lblTip2);
        Actor lblTip3 = new ExtLabel("and get Friendly Player", font);
        lblTip3.setPosition((640f - lblTip3.getWidth()) / 2f, 445f - lblTip3.getHeight());
        content.addActor(lblTip3);
        Actor lblTip4 = new ExtLabel("achievement.", font);
        lblTip4.setPosition((640f - lblTip4.getWidth()) / 2f, 405f - lblTip4.getHeight());
        content.addActor(lblTip4);
        ExtButton btnYes = new ExtButton(Assets.atAll.findRegion("btn_yes"));
        // Both buttons share y 271 (257 + 14); Yes sits at x 186 and No at x 375.
        btnYes.setPosition(186f, 257f + 14f);
        content.addActor(btnYes);
        btnYes.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Rate game
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        font.getData().setScale(1f);
                        // flush writes the flag to storage right away, before the handler runs and
                        // before gotoApp is called.
                        GalraVoGame.prefs.putBoolean("dontshowagain", true);
                        GalraVoGame.prefs.flush();
                        if (handler != null)
                            handler.onCompleted();

                        ScreenManager.getInstance().getGame().trackButtonClick("RateDlg", "RateGame");
                        ScreenManager.getInstance().getGame().gotoApp();
                    }
                }));
            }
        }));
        ExtButton btnNo = new ExtButton(Assets.atAll.findRegion("btn_no"));
        btnNo.setPosition(375f, 257f + 14f);
        content.addActor(btnNo);
        btnNo.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Not rate
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        font.getData().setScale(1f);
                        // No does not set the show-again flag. It stores the current time in
                        // milliseconds under date_firstlaunch, replacing any earlier value.
                        GalraVoGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
                        GalraVoGame.prefs.flush();
                        ScreenManager.getInstance().getGame().trackButtonClick("RateDlg", "NoteRate");
                        if (handler != null)
                            handler.onCompleted();
                    }
                }));
            }
        }));
    }

}
