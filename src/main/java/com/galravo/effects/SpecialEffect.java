/*
 * Plays a one-pass animation timed to last 0.8 s. At its midpoint it sends each cell of the 3x3
 * block around a target to the effect handler. When the animation ends, the base class runs the
 * completion callback and removes the actor.
 */
package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.galravo.entity.IActivityRequestHandler.IEffect;
import com.galravo.entity.Match;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

public class SpecialEffect extends ImageSprite {
    private Match _children;
    private IEffect _callBack;
    private static float animTime = 0.8f;
    private double _time;
    private ICompleted _callBackComplete;
    private Coord _target;

    public SpecialEffect(Array<Sprite> frameSet, Coord target, Match children, IEffect callBack, ICompleted callBackComplete) {
        // The frame duration spreads 0.8 s over the frame count, e.g. 8 frames give 0.1 s each. A
        // repeat count of 1 selects the single-run NORMAL mode.
        super(frameSet, animTime / frameSet.size, 1);
        this._callBack = callBack;
        this._callBackComplete = callBackComplete;
        _time = 0;
        _target = target;
        _children = children;
    }

    @Override
    public void act(float delta) {
        _time += delta;

        // Past 0.4 s the cells x-1..x+1 by y-1..y+1 are handed on once. Edge targets include
        // coordinates outside the grid, and nulling the handler stops a repeat.
        if (_time > animTime / 2 && _callBack != null) {

            for (int i = _target.x - 1; i <= _target.x + 1; i++)
                for (int j = _target.y - 1; j <= _target.y + 1; j++) {
                    _callBack.processSquare(i, j);
                }

            _callBack = null;
        }

        super.act(delta);
    }

    /**
     * Replaces the base handler with the constructor's callback. Unless an end fade has been set,
     * the base act calls this and then removes the sprite.
     */
    @Override
    protected void fireCompleted() {
        if (_callBackComplete != null)
            _callBackComplete.onCompleted();
    }

}
