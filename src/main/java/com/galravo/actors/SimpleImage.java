/*
 * Draws one texture region with the actor's position, size, origin and rotation; the region may be
 * null, and then nothing is drawn.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 *
 * Simple image actor.
 */

public class SimpleImage extends Actor{

    protected TextureRegion image;

    public SimpleImage(TextureRegion region){
        this(region, region != null? region.getRegionWidth() : 0, region != null? region.getRegionHeight() : 0);
    }

    public SimpleImage(TextureRegion region, float width, float height) {
        setImage(region, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Alpha is the smaller of the actor's alpha and parentAlpha, not their product: 0.5 and
        // 0.8 give 0.5. The color is set even without an image.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a > parentAlpha ? parentAlpha : getColor().a);

        if(image != null){
            batch.draw(image, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1f, 1f, getRotation());
        }
    }

    public TextureRegion getImage() {
        return image;
    }

    public void setImage(TextureRegion image, float width, float height){
        this.image = image;
        super.setSize(width, height);
    }

    /**
     * Keeps the current size, unlike the three-argument form.
     */
    public void setImage(TextureRegion image){
        this.image = image;
    }
}
