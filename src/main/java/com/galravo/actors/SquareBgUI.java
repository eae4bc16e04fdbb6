/*
 * Holds one image kept at 74 by 74 pixels, onto which particle effect actors can be added.
 */
package com.galravo.actors;

import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Square background UI.
 */

public class SquareBgUI extends Group {
    private SimpleImage bg;

    public SquareBgUI(TextureRegion image) {
        bg = new SimpleImage(image);
        addActor(bg);
        // Set after construction because SimpleImage otherwise takes the region's own size.
        bg.setSize(74, 74);
    }

    /**
     * Creates particle x2
     */
    public void createParticleX2() {
        ParticleEffectActor effectActor = new ParticleEffectActor("effects/x2.p", Assets.atAll);
        effectActor.setPosition(0, -30);
        addActor(effectActor);
    }

    public void setImage(TextureRegion tr) {
        bg.setImage(tr);
        bg.setSize(74, 74);
    }
}
