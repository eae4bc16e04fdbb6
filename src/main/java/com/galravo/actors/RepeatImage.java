/*
 * Fills a width by height area with copies of one region in a grid from the bottom-left, then
 * clips drawing to its bounds so the overhanging last row and column are cut off.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Repeats image to fit bound.
 */

public class RepeatImage extends Group {

    public RepeatImage(TextureRegion image, float width, float height){
        float texWidth = image.getRegionWidth();
        float texHeight = image.getRegionHeight();

        int xRepeat = (int) (width/texWidth);
        // Rounds the count up: width 100 with 30-pixel tiles gives 3, and 90 < 100 makes it 4.
        if(xRepeat * texWidth < width) xRepeat++;

        int yRepeat = (int) (height/texHeight);
        if(yRepeat * texHeight < height) yRepeat++;

        for(int i = 0; i < yRepeat; i++){
            for(int j = 0; j < xRepeat; j++){
                Actor a = new SimpleImage(image);
                a.setPosition(j * texWidth, i * texHeight);
                addActor(a);
            }
        }
        setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushing first keeps sprites already queued from being cut by the clip.
        batch.flush();
        clipBegin(getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
        clipEnd();
    }
}
