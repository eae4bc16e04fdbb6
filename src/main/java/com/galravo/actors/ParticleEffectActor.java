/*
 * Wraps a libGDX ParticleEffect as a scene2d actor: act advances the effect and detaches the actor
 * from its parent once the effect reports completion, and draw renders it with the stage batch.
 */
package com.galravo.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 *
 * Particle effect actor.
 */

public class ParticleEffectActor extends Actor {

    ParticleEffect effect;

    public ParticleEffectActor(String effectName, TextureAtlas atlas){
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(effectName), atlas);
    }

    public ParticleEffectActor(ParticleEffect effect){
        this.effect = new ParticleEffect(effect);
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);

        if(effect.isComplete()){
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    public ParticleEffect getEffect(){
        return effect;
    }

    /**
     * Moves only the effect, not the actor, so getX and getY keep their old values and the
     * effect's coordinates are what count.
     */
    @Override
    public void setPosition(float x, float y) {
        effect.setPosition(x, y);
    }

    public void start() {
        effect.start();
    }
}
