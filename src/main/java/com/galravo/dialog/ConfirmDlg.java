/*
 * Yes/No confirmation with a caller-supplied message and IConfirmHandler. Either button passes the
 * rest of its work to moveOut as a completion action, which removes the dialog and only then calls
 * yes or no, so the handler runs after the dialog has left the tree. A back press reaches
 * onDismiss through BaseDlg.onBack and counts as No.
 */
package com.galravo.dialog;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ConfirmDlg extends BaseDlg {
    private IActivityRequestHandler.IConfirmHandler _handler;
    private BitmapFont font;
    private String text;

    public ConfirmDlg(String text, IActivityRequestHandler.IConfirmHandler _handler) {
        super();
        this._handler = _handler;
        this.text = text;
    }
    @Override
    protected void buildUi() {
        super.buildUi();

        SimpleImage panel = new SimpleImage(Assets.atEffect.findRegion("confirm_bg"));
        panel.setPosition(0, 300);
        content.addActor(panel);

        //btnYes
        final ExtButton btnYes = new ExtButton(Assets.atAll.findRegion("btn_yes"));
        btnYes.setPosition(161, 287);
        content.addActor(btnYes);
        btnYes.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        _handler.yes();
                    }
                }));
            }
        }));

        //btnNo
        final ExtButton btnNo = new ExtButton(Assets.atAll.findRegion("btn_no"));
        btnNo.setPosition(379, 287);
        content.addActor(btnNo);
        btnNo.addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                moveOut(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        _handler.no();
                    }
                }));
            }
        }));

        font = GalraVoGame.assets.get("fonts/score3.fnt", BitmapFont.class);
        // Scale 0.8 applies to the same font AlertDlg sets to 0.85.
        font.getData().setScale(0.8f);
        ExtLabel textLbl = new ExtLabel(text, font);
        // Centered on the stage width, with the label's top edge at y=491 (800-309) inside
        // content.
        textLbl.setPosition((getStage().getWidth() - textLbl.getWidth()) / 2, (800-309) - textLbl.getHeight());
        content.addActor(textLbl);
    }

    @Override
    protected void onDismiss() {
        // On back, onBack calls this and then removeDialog, so no() runs first, then any close
        // handler, then remove().
        if(_handler!=null)
            _handler.no();
    }
}
