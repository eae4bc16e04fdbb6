/*
 * Offers continue, new game and cancel for one target mode, with that mode's saved level printed
 * on top. The level lives in prefs under "CurrentLevel" plus the mode's integer value; it is read
 * when the UI is built and reset to 1 when a new game is confirmed. A nested ConfirmDlg is added
 * as a child, so BaseDlg.onBack forwards back presses to it.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.LevelInfo;
import com.galravo.managers.ScreenManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class AlertDlg extends BaseDlg {
    private BitmapFont font;
    private LevelInfo.TargetMode mode;

    public AlertDlg(LevelInfo.TargetMode mode) {
        super();
        this.mode = mode;

        // Tracking happens at construction, so a dialog that is created but never added is still
        // counted as viewed.
        ScreenManager.getInstance().getGame().trackScreenView("Dialog_AlertDlg");
    }

    @Override
    protected void buildUi() {
        super.buildUi();

        SimpleImage panel = new SimpleImage(Assets.atEffect.findRegion("dialog_bg_alert"));
        panel.setPosition(0, 72);
        content.addActor(panel);

        final ExtButton btnContinue = new ExtButton(Assets.atAll.findRegion("btn_continue"));
        btnContinue.setPosition(191, 281 + 69);
        content.addActor(btnContinue);
        btnContinue.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Removed at once, without moveOut, before the game is entered.
                remove();
                gotoGame(mode);
                ScreenManager.getInstance().getGame().trackButtonClick("AlertDlg",mode+"_Continue");
            }
        }));

        final ExtButton btnNewGame = new ExtButton(Assets.atAll.findRegion("btn_newgame"));
        btnNewGame.setPosition(191, 150 + 71);
        content.addActor(btnNewGame);

        btnNewGame.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                int level = GalraVoGame.prefs.getInteger("CurrentLevel"+ LevelInfo.TargetMode.getValueInt(mode));
                // At level 1 there is nothing to reset, so the button does nothing; with
                // CurrentLevel at 5, for example, the player is asked first and Yes sets it back
                // to 1.
                if (level>1) {
                    ConfirmDlg dlg = new ConfirmDlg("Are you sure?", new IActivityRequestHandler.IConfirmHandler() {
                        @Override
                        public void yes() {
                            GalraVoGame.prefs.putInteger("CurrentLevel"+LevelInfo.TargetMode.getValueInt(mode),1);
                            GalraVoGame.prefs.flush();
                            gotoGame(mode);
                            ScreenManager.getInstance().getGame().trackButtonClick("AlertDlg",mode+"_NewGame");
                        }

                        @Override
                        public void no() {

                        }
                    });
                    // Added to this dialog rather than to the stage, so BaseDlg.onBack, which
                    // forwards to child dialogs, sends a back press to the confirmation first.
                    addActor(dlg);
                }
            }
        }));

        final ExtButton btnClose = new ExtButton(Assets.atAll.findRegion("btn_cancel"));
        btnClose.setPosition(191, 19 + 71);
        content.addActor(btnClose);
        btnClose.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Plain remove() skips removeDialog, so a closeHandler set on this dialog
                        // is not called on Cancel.
                        remove();
                    }
                }));
            }
        }));

        font = GalraVoGame.assets.get("fonts/score3.fnt", BitmapFont.class);
        // setScale changes the font held by the shared AssetManager; ConfirmDlg sets it to 0.8
        // when built, so whichever dialog was built last decides the scale for every user of that
        // font.
        font.getData().setScale(0.85f);
        int level = GalraVoGame.prefs.getInteger("CurrentLevel"+ LevelInfo.TargetMode.getValueInt(mode));
        ExtLabel levelLbl = new ExtLabel("LEVEL " + level, font);
        // Centered on the stage width, with the label's top edge at y=536 inside the content
        // group.
        levelLbl.setPosition((getStage().getWidth() - levelLbl.getWidth()) / 2, 536 - levelLbl.getHeight());
        content.addActor(levelLbl);
    }

    private void gotoGame(LevelInfo.TargetMode mode) {
    }
}
