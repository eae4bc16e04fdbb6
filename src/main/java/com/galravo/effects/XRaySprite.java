/*
 * Grows a frame-animated beam from a start point towards a target, then slides it the rest of the
 * way. setInitPosition places the actor, measures the distance to the target and rotates every
 * frame to point there. act plays frames until the next one would be longer than that distance or
 * the animation ends. It then queues a move over the remaining distance, followed by the
 * completion handler and removal. draw hangs the current frame from the actor's point.
 */
package com.galravo.effects;

import com.galravo.entity.IActivityRequestHandler;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class XRaySprite extends Actor {
    Animation animation;
    /**
     * Advances only while the beam is still growing, so the shown frame freezes once the beam
     * would reach the target.
     */
    float stateTime = 0;

    Sprite currentFrame;
    Array<Sprite> frames;

    /**
     * Set by setInitPosition, and act and draw divide by it, so that call must come before the
     * first frame and the target must differ from the start.
     */
    private float deltaDistance;
    private float _targetX;
    private float _targetY;
    private boolean isMove;
    private IActivityRequestHandler.ICompleted _handler;
    private float maxHeight;
    private boolean isDecreaseTime;

    public XRaySprite(Array<Sprite> spriteArray, float playTime, float targetX, float targetY) {
        this.frames = spriteArray;
        animation = new Animation(playTime, spriteArray, Animation.PlayMode.NORMAL);
        currentFrame = (Sprite) animation.getKeyFrame(0);
        _targetX = targetX;
        _targetY = targetY;
        isMove = false;
        isDecreaseTime = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        final Sprite curr = (Sprite) animation.getKeyFrame(stateTime);
        if (!isDecreaseTime) {
            // Growth stops when the next frame is taller than the distance or all frames have
            // played; isMove makes sure the finishing move is queued only once.
            if (curr.getHeight() > deltaDistance || animation.isAnimationFinished(stateTime)) {
                if (!isMove) {
                    isMove = true;
                    // move the remaining distance towards the target, then finish
                    float remaining = deltaDistance - currentFrame.getHeight();
                    // The move is proportional along the target direction and takes 0.1 s per 74
                    // px; for example remaining = 148 takes 0.2 s.
                    addAction(Actions.sequence(Actions.moveBy((_targetX - this.getX()) / deltaDistance * remaining, (_targetY - this.getY()) / deltaDistance * remaining, remaining / 74f * 0.1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            maxHeight = currentFrame.getHeight();
                            if (_handler != null) {
                                _handler.onCompleted();
                            }
                            remove();
                        }
                    })));
                }
            } else {
                currentFrame = curr;
                stateTime += delta;
            }
        } else {
            currentFrame = curr;
            stateTime -= delta;
            if (stateTime <= 0) {
                if (_handler != null) {
                    _handler.onCompleted();
                }
                remove();
            }
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The frame uses the smaller of the actor's own alpha and the alpha passed down from the
        // parent.
        currentFrame.setAlpha(getColor().a > alpha ? alpha : getColor().a);
        if (isDecreaseTime) {
            currentFrame.setPosition(this.getX() + (_targetX - this.getX()) / deltaDistance * (maxHeight - currentFrame.getHeight()), this.getY() - maxHeight);
        } else {
            // The frame's top edge sits on the actor's point. With the top-centre origin set in
            // setRotation, it pivots about that point towards the target.
            currentFrame.setPosition(this.getX(), this.getY() - currentFrame.getHeight());
        }
        currentFrame.draw(batch);
    }

    public void setCompletedHandler(IActivityRequestHandler.ICompleted completedHandler) {
        _handler = completedHandler;
    }

    public void setInitPosition(float x, float y) {
        super.setPosition(x, y);
        float dx = _targetX - this.getX(), dy = _targetY - this.getY();
        deltaDistance = (float) Math.sqrt((double) (dx * dx + dy * dy));
        // The angle comes from asin(dx / distance): a target 74 px right and 74 px below gives a
        // distance of about 104.7 and an angle of 45 degrees. Only the horizontal offset sets the
        // angle, so targets above and below with the same dx get the same rotation.
        setRotation((float) Math.toDegrees(Math.asin(dx / deltaDistance)));
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        // Every frame in the array gets the origin and rotation, because draw may show any of them
        // as the animation advances.
        for (Sprite sprite : frames) {
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight());
            sprite.setRotation(degrees);
        }
    }
}
