/*
 * Toggles sound effects from a button: each constructor picks its starting texture from the
 * current sound state in SoundManager and stores an on and an off region, then hands one run
 * action to addCaptureListener that flips the sound state and swaps the background to match.
 * Unlike MusicButton, it calls no playMusic afterwards.
 */
package com.galravo.actors;

import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SoundButton extends ExtButton {

    private TextureRegion _bgOn;
    private TextureRegion _bgOff;

    public SoundButton() {
        super(SoundManager.getInstance().getSoundState() ? Assets.atAll.findRegion("btn_sound") : Assets.atAll.findRegion("btn_sound_off"));
        _bgOn = Assets.atAll.findRegion("btn_sound");
        _bgOff = Assets.atAll.findRegion("btn_sound_off");
        addClickListener();
    }

    public SoundButton(float x, float y) {
        super(SoundManager.getInstance().getSoundState() ? Assets.atAll.findRegion("btn_sound") : Assets.atAll.findRegion("btn_sound_off"), x, y);
        _bgOn = Assets.atAll.findRegion("btn_sound");
        _bgOff = Assets.atAll.findRegion("btn_sound_off");
        addClickListener();
    }

    public SoundButton(TextureRegion textureOn, TextureRegion textureOff) {
        super(SoundManager.getInstance().getSoundState()? textureOn: textureOff);
        _bgOn = textureOn;
        _bgOff = textureOff;
        addClickListener();
    }

    private void addClickListener() {
        addCaptureListener(Actions.run(new Runnable() {
            @Override
            public void run() {

                // The state is flipped before it is read, so the background shows the new state.
                SoundManager.getInstance().changeSoundState();
                setBackground(SoundManager.getInstance().getSoundState() ? _bgOn : _bgOff);

            }
        }));
    }
}
