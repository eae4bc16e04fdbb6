/*
 * Builds a horizontal strip from a left cap, a tiled middle and a right cap; the middle is widened
 * by 2 and shifted left by 1 to overlap each cap by a pixel, so width 200 with 20-pixel caps gives
 * a 162-wide middle at x 19.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Repeat horizontal image actor.
 */

public class RepeatHorizontalImage extends Group {

    public RepeatHorizontalImage(TextureRegion left, TextureRegion middle, TextureRegion right, float width,
                                 float height){

        Actor middleImage = new RepeatImage(middle, width - left.getRegionWidth()
                - right.getRegionWidth() + 2, height);
        middleImage.setPosition(left.getRegionWidth() - 1, 0);
        // The middle goes in first so the caps draw over its overlap.
        addActor(middleImage);

        addActor(new SimpleImage(left));

        Actor rightImage = new SimpleImage(right);
        rightImage.setPosition(width - right.getRegionWidth(), 0);
        addActor(rightImage);
        setSize(width, height);
    }
}
