/*
 * Base for modal dialogs: a Group holding a full-size backdrop image and a content group moved in
 * and out through Utils helpers. Building waits for the first act() after the dialog gets a
 * parent, so subclass constructors store their fields before buildUi uses them, and getStage() is
 * available. The state goes from None to Init when built and from Init to Active when the entry
 * action runs; back presses are passed to nested dialogs before this one closes itself.
 */
package com.galravo.dialog;

import com.galravo.actors.SimpleImage;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class BaseDlg extends Group {
    enum State {
        None,
        Init,
        Active,
        IncreasePoint,
        Out
    }
    protected SimpleImage background;
    protected Group content;
    protected IActivityRequestHandler.ICompleted closeHandler = null;
    protected BaseDlg.State state = BaseDlg.State.None;

    protected void moveOut(RunnableAction action) {
        Utils.addDialogMoveToRightOut(content, action);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(this.state == BaseDlg.State.None && hasParent())
        {
            this.state = BaseDlg.State.Init;

            this.buildUi();
            this.animateIn();
        }
    }

    protected void activate() {
        this.state = BaseDlg.State.Active;
    }

    protected void animateIn() {
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                activate();
            }
        });
        Utils.addDialogMoveFromLeftIn(this.content, action);
    }

    protected void buildUi() {
        background = new SimpleImage(Assets.atAll.findRegion("blur"));
        background.setPosition(0, 0);
        background.setSize(760,1150);
        addActor(background);

        content = new Group();
        // Right-aligns the 640-wide content: a 640 stage gives x=0, a 720 stage gives x=80.
        content.setPosition(getStage().getWidth() - 640, 100);
        content.setVisible(false);
        addActor(content);
    }

    public void onBack() {
        boolean hasDialog = false;
        for(Actor a : this.getChildren()){
            // Each nested dialog gets the back press; this dialog only closes itself when it has
            // none.
            if (a instanceof BaseDlg) {
                ((BaseDlg) a).onBack();
                hasDialog = true;
            }
        }
        if(!hasDialog){
            moveOut(Actions.run(new Runnable() {
                @Override
                public void run() {
                    onDismiss();
                    removeDialog();
                }
            }));
        }
    }

    protected void onDismiss() {

    }
    public void removeDialog() {
        // The close handler fires before remove(), while the dialog is still attached.
        if(closeHandler!=null){
            closeHandler.onCompleted();
        }
        remove();
    }

    public void setCloseHandler(IActivityRequestHandler.ICompleted closeHandler) {
        this.closeHandler = closeHandler;
    }

    public BaseDlg() {

    }
}
