/*
 * Toggles background music from a button: each constructor picks its starting texture from the
 * current music state in SoundManager and stores an on and an off region, then hands one run
 * action to addCaptureListener. That action flips the music state, swaps the background to match,
 * and calls playMusic with the Play type when the button's stage is a GameStage, or the Menu type
 * otherwise, passing the new state.
 */
package com.galravo.actors;

import com.galravo.managers.SoundManager;
import com.galravo.stages.GameStage;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MusicButton extends ExtButton {

    private TextureRegion _bgOn;
    private TextureRegion _bgOff;

    public MusicButton() {
        // The texture choice is inlined here because the fields cannot be assigned before the
        // super call, so the regions are looked up twice.
        super(SoundManager.getInstance().getMusicState() ? Assets.atAll.findRegion("btn_music") : Assets.atAll.findRegion("btn_music_off"));
        _bgOn = Assets.atAll.findRegion("btn_music");
        _bgOff = Assets.atAll.findRegion("btn_music_off");
        addClickListener();
    }

    public MusicButton(float x, float y) {
        super(SoundManager.getInstance().getMusicState() ? Assets.atAll.findRegion("btn_music") : Assets.atAll.findRegion("btn_music_off"), x, y);
        _bgOn = Assets.atAll.findRegion("btn_music");
        _bgOff = Assets.atAll.findRegion("btn_music_off");
        addClickListener();
    }

    public MusicButton(TextureRegion textureOn, TextureRegion textureOff) {
        super(SoundManager.getInstance().getMusicState()? textureOn: textureOff);
        _bgOn = textureOn;
        _bgOff = textureOff;
        addClickListener();
    }

    private void addClickListener() {
        addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {

                SoundManager.getInstance().changeMusicState();
                setBackground(SoundManager.getInstance().getMusicState() ? _bgOn : _bgOff);

                // A button that is on no stage has a null stage, which fails instanceof and takes
                // the Menu branch.
                if (getStage() instanceof GameStage) {
                    SoundManager.getInstance().playMusic(SoundManager.MusicType.Play, SoundManager.getInstance().getMusicState());
                } else {
                    SoundManager.getInstance().playMusic(SoundManager.MusicType.Menu, SoundManager.getInstance().getMusicState());
                }
            }
        }));
    }
}
