/*
 * An actor that plays a Sprite-frame animation and keeps every frame sprite in step with its own
 * position, size, origin and rotation. The frame is chosen in act and drawn with the actor's tint
 * and scale. In looping mode it plays until removed from outside. In single-run mode it reports
 * completion once at the end. It then either stays on the last frame, removes itself at once, or
 * fades to a set alpha first. A negative stateTime acts as a start delay during which nothing is
 * drawn.
 */
package com.galravo.effects;

import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class ImageSprite extends Actor {
    Animation animation;
    float stateTime = 0;
    Array<Sprite> frames;
    Sprite currentFrame;
    /**
     * Float.MAX_VALUE means no end fade, since only values below 1 trigger one.
     */
    private float _opacity;
    private float _duration;
    private float imageX;
    private float imageY;
    private float imageWidth;
    private float imageHeight;
    private boolean isRemoveWhenFinish = true;
    /**
     * Guards the one-shot completion, and the fade start, against re-running on every later frame
     * after the end.
     */
    private boolean isAdded = false;
    private ICompleted _handler;
    private int align = Align.center;

    /**
     * Loop mode never finishes, so completion and self-removal never happen unless the play mode
     * is changed.
     */
    public ImageSprite(Array<Sprite> frameSet, float animationSpeed) {
        _opacity = Float.MAX_VALUE;
        this.frames = frameSet;
        animation = new Animation(animationSpeed, frameSet, Animation.PlayMode.LOOP);
        currentFrame = (Sprite) animation.getKeyFrame(0);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }

    /**
     * A repeatCount of 3 plays the frame list three times in a row; 1 or less plays it once.
     */
    public ImageSprite(Array<Sprite> frameSet, float animationSpeed, int repeatCount) {
        _opacity = Float.MAX_VALUE;
        this.frames = frameSet;
        Array<Sprite> frames = new Array<Sprite>(frameSet);
        for (int i = 1; i < repeatCount; i++) {
            frames.addAll(frameSet);
        }
        animation = new Animation(animationSpeed, frames, Animation.PlayMode.NORMAL);
        currentFrame = (Sprite) animation.getKeyFrame(0);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }

    public ImageSprite(ImageSprite img) {
        _opacity = Float.MAX_VALUE;
        // Each Sprite is copied, so the copy moves, sizes and turns apart from the original, and
        // the played sequence keeps its repeats and ping-pong order.
        this.frames = new Array<Sprite>();
        for (Sprite sprite : img.frames) {
            frames.add(new Sprite(sprite));
        }
        Array<Sprite> sequence = new Array<Sprite>();
        for (Object frame : img.animation.getKeyFrames()) {
            // Identity lookup maps each entry of the source sequence to the copy at the same
            // index, so repeated entries share one copied sprite as in the source.
            sequence.add(frames.get(img.frames.indexOf((Sprite) frame, true)));
        }
        this.animation = new Animation(img.animation.getFrameDuration(), sequence, img.animation.getPlayMode());
        currentFrame = (Sprite) animation.getKeyFrame(0);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }

    /**
     * Every other repeat runs backwards, e.g. frames A,B,C with repeatCount 3 give A B C C B A A B
     * C, with the end frame doubled at each turn.
     */
    public ImageSprite(Array<Sprite> frameSet, float animationSpeed, int repeatCount, boolean isPingpong) {
        _opacity = Float.MAX_VALUE;
        this.frames = frameSet;
        Array<Sprite> frames = new Array<Sprite>(frameSet);
        boolean reverseNext = true;
        for (int i = 1; i < repeatCount; i++) {
            if (reverseNext) {
                for (int j = frameSet.size - 1; j >= 0; j--) {
                    frames.add(frameSet.get(j));
                }
            } else {
                frames.addAll(frameSet);
            }
            reverseNext = !reverseNext;
        }
        animation = new Animation(animationSpeed, frames, Animation.PlayMode.NORMAL);
        currentFrame = (Sprite) animation.getKeyFrame(0);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        for (Sprite sprite : frames) {
            sprite.setPosition(getX(), getY());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime = stateTime + delta;
        // During a wait set by setWaitTime, actions still run through super.act, but no frame is
        // picked and no completion is checked.
        if (stateTime < 0) return;
        currentFrame = (Sprite) animation.getKeyFrame(stateTime);
        if (animation.getPlayMode() == Animation.PlayMode.NORMAL && animation.isAnimationFinished(stateTime)) {
            // When self-removal is off, completion fires once and the sprite rests on the last
            // frame, which NORMAL mode keeps returning.
            if (!isRemoveWhenFinish) {
                if (!isAdded) {
                    isAdded = true;
                    fireCompleted();
                }
            } else {
                if (_opacity < 1) {
                    if (!isAdded) {
                        isAdded = true;
                        // Fades to the chosen alpha over the chosen time, then completes and
                        // removes. The isAdded flag stops a new fade being queued on each frame
                        // while this one runs.
                        addAction(Actions.sequence(Actions.alpha(_opacity, _duration), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fireCompleted();
                                remove();
                            }
                        })));
                    }
                } else {
                    fireCompleted();
                    remove();
                }
            }
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        for (Sprite sprite : frames) {
            sprite.setSize(getWidth(), getHeight());
        }
    }

    protected void fireCompleted() {
        // Cleared after the call, so one registered handler runs at most once.
        if (_handler != null) _handler.onCompleted();
        _handler = null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (stateTime < 0) return;
        // Only the X scale is read, and it is applied to both axes. Position, size, origin and
        // rotation were already pushed to the sprites by the overrides.
        currentFrame.setScale(getScaleX());
        currentFrame.setColor(getColor());
        currentFrame.draw(batch);
    }

    /**
     * Takes effect only for a NORMAL-mode sprite that still removes itself at the end. An opacity
     * of 1 or more keeps the immediate removal.
     */
    public void opacityWhenFinish(float opacity, float duration) {
        _opacity = opacity;
        _duration = duration;
    }

    public void stopRemoveWhenFinish() {
        isRemoveWhenFinish = false;
    }

    public void reset() {
        // isAdded is left set, so a replay does not fire completion or queue the fade again.
        this.stateTime = 0;
    }

    public void setPlayMode(Animation.PlayMode playMode) {
        // Switching to NORMAL enables the end-of-run completion; switching to LOOP means the run
        // never ends.
        animation.setPlayMode(playMode);
    }

    public void setCompletedHandler(ICompleted handler) {
        _handler = handler;
    }

    public void setWaitTime(float waitTime) {
        // E.g. 0.5 keeps the sprite hidden for 0.5 s before frame 0 appears.
        this.stateTime = -waitTime;
    }

    @Override
    public void setOrigin(int anchor) {
        // The base class works out the origin from the alignment and the current size, so this
        // should follow any resize.
        super.setOrigin(anchor);
        for (Sprite sprite : frames) {
            sprite.setOrigin(getOriginX(), getOriginY());
        }
    }

    @Override
    public void setOrigin(float originX, float originY) {
        super.setOrigin(originX, originY);
        for (Sprite sprite : frames) {
            sprite.setOrigin(originX, originY);
        }
    }

    @Override
    public void rotateBy(float amountInDegrees) {
        // Copies the resulting absolute angle to the sprites, rather than adding the amount to
        // each one.
        super.rotateBy(amountInDegrees);
        for (Sprite sprite : frames) {
            sprite.setRotation(getRotation());
        }
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        for (Sprite sprite : frames) {
            sprite.setRotation(getRotation());
        }
    }
}
