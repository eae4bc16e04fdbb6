/*
 * Plays a looping blast animation at 0.1 s per frame. Halfway through its 0.6 s life it sends each
 * cell of the 3x3 block around the target coordinate to the effect handler, then removes itself
 * from the stage.
 */
package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.galravo.entity.IActivityRequestHandler.IEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

public class BoomEffect extends ImageSprite {
    private Coord _target;
    private IEffect _callBack;
    private static float animTime = 0.6f;
    private double _time;
    private ICompleted _callBackComplete;

    public BoomEffect(Array<Sprite> frameSet, Coord target, IEffect callBack, ICompleted callBackComplete) {
        super(frameSet, 0.1f);
        this._callBack = callBack;
        this._callBackComplete = callBackComplete;
        _time = 0;
        _target = target;
    }

    @Override
    public void act(float delta) {
        _time += delta;

        // Past 0.3 s the nine cells from (x-1,y-1) to (x+1,y+1) are handed on once, e.g. target
        // (0,5) gives x -1..1 and y 4..6, so cells off the grid edge reach processSquare
        // unchanged. Nulling the handler stops a second pass.
        if (_time > animTime / 2 && _callBack != null) {
            for (int i = _target.x - 1; i <= _target.x + 1; i++)
                for (int j = _target.y - 1; j <= _target.y + 1; j++) {
                    _callBack.processSquare(i, j);
                }
            _callBack = null;
        }
        if (_time > animTime) {
            remove();
        }

        super.act(delta);
    }

    /**
     * Routes completion to the constructor's callback in place of the base handler; the callback
     * is not cleared afterwards.
     */
    @Override
    protected void fireCompleted() {
        if (_callBackComplete != null)
            _callBackComplete.onCompleted();
    }

}
