/*
 * Draws an animated sprite together with trailing copies of itself. Each copy shows an earlier
 * frame, shifted by a fixed offset and faded. The looping form lives until something else removes
 * it; the repeat form runs once, calls a completion hook and removes itself. Size and rotation
 * changes are pushed to every frame sprite, while position is applied at draw time.
 */
package com.galravo.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class GhostSprite extends Actor {
    Sprite currentFrame;
    Animation animation;
    float stateTime = 0;
    Array<Sprite> frames;
    float frameDuration;
    private float _deltaX;
    private float _deltaY;
    private float _deltaAlpha = 0.4f;
    /**
     * Each ghost lags this many frame durations behind the one before it.
     */
    private int _deltaFrame = 2;
    /**
     * Count of trailing copies beyond the current frame, so three images are drawn in all.
     */
    private int _numberGhost = 2;

    /**
     * Loop mode never reports finished, so this form never calls fireCompleted or removes itself.
     */
    public GhostSprite(Array<Sprite> frameSet, float animationSpeed, float deltaX, float deltaY) {
        this.frames = frameSet;
        animation = new Animation(animationSpeed, frameSet, Animation.PlayMode.LOOP);
        frameDuration = animationSpeed;
        _deltaX = deltaX;
        _deltaY = deltaY;
        currentFrame = (Sprite) animation.getKeyFrame(0);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }

    /**
     * The field keeps the unique sprites while the local list repeats them, so the resize and
     * rotate loops touch each sprite once. A repeatCount of 1 or less plays a single pass.
     */
    public GhostSprite(Array<Sprite> frameSet, float animationSpeed, int repeatCount, float deltaX, float deltaY) {
        this.frames = frameSet;
        Array<Sprite> frames = new Array<Sprite>(frameSet);
        for (int i = 1; i < repeatCount; i++) {
            frames.addAll(frameSet);
        }
        animation = new Animation(animationSpeed, frames, Animation.PlayMode.NORMAL);
        _deltaX = deltaX;
        _deltaY = deltaY;
        frameDuration = animationSpeed;
        currentFrame = (Sprite) animation.getKeyFrame(0);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime = stateTime + delta;
        // Only a NORMAL-mode animation can finish, so only the repeat constructor ends here.
        if (animation.getPlayMode() == Animation.PlayMode.NORMAL && animation.isAnimationFinished(stateTime)) {
            fireCompleted();
            remove();
        }

    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        for (Sprite sprite : frames) {
            sprite.setSize(getWidth(), getHeight());
        }
    }

    /**
     * Empty hook run just before the actor removes itself.
     */
    protected void fireCompleted() {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws the trailing ghost copies first, each older one more transparent
        for (int i = _numberGhost; i >= 0; i--) {
            // Copy i shows the frame from frameDuration*2*i seconds earlier, e.g. 0.14 s back for
            // i=1 at 0.07 s per frame. Copies with a negative time are skipped, so the trail
            // builds up as play starts.
            float time = stateTime - frameDuration * i * _deltaFrame;
            if (time >= 0) {
                currentFrame = (Sprite) animation.getKeyFrame(time);

                // All copies draw through the same Sprite objects, so position and alpha are set
                // again right before each draw.
                currentFrame.setPosition(getX() + _deltaX * i, getY() + _deltaY * i);
                // With color alpha 1, the copies get 1, about 0.43 and about 0.19 for i = 0, 1 and
                // 2.
                float alpha = getColor().a / (float) Math.pow(2.3f, i);
                if (alpha < 0) alpha = 0;
                currentFrame.setAlpha(alpha);
                currentFrame.draw(batch);
            }
        }
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        // Centring the origin makes each frame turn about its middle, so size should be final
        // before rotating.
        for (Sprite sprite : frames) {
            sprite.setOriginCenter();
            sprite.setRotation(degrees);
        }
    }
}
