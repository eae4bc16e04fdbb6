/*
 * Scatters a set of shard images from one spot: each spins, flies up and out to alternating sides,
 * drops and fades, then detaches itself. The group removes itself once no shard is left.
 */
package com.galravo.effects;

import com.galravo.actors.ExtImage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class BreakerEffect extends Group {
    public BreakerEffect(Array<TextureAtlas.AtlasRegion> shards) {
        float dir = 1f;
        for (int i = 0; i < shards.size; i++) {
            Actor actor = new ExtImage(shards.get(i));
            actor.setOrigin(actor.getWidth() / 2f, actor.getHeight() / 2f);
            addActor(actor);
            // The sign flips before first use, so shards go left, right, left and so on. The first
            // two travel 1.3 times further.
            dir *= -1;
            float spread = 1;
            if (i < 2) spread = 1.3f;
            // After a 0.05 s delay the spin runs alongside a 0.9 s path: rise 88.8*spread, arc
            // out, fall 480 px in 0.5 s, fade in 0.1 s. Only then is the shard removed.
            actor.addAction(Actions.sequence(Actions.delay(0.05f), Actions.parallel(Actions.rotateBy(540, 0.6f), Actions.moveBy(74f * dir * spread, 0, 0.15f), Actions.sequence(Actions.moveBy(0, 88.8f * spread, 0.15f), Actions.moveBy(74f * 1.5f * dir * spread, 88.8f * spread, 0.15f), Actions.moveBy(74f * 3 * dir * spread, -480, 0.5f), Actions.alpha(0f, 0.1f))), Actions.removeActor()));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // An empty shard array leaves no children, so the group removes itself on its first act.
        if (!hasChildren()) remove();
    }
}
