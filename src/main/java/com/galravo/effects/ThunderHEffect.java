/*
 * Runs a horizontal sweep from a target cell to the last column. A ghost-trailed sprite slides
 * right across the row while act sends each newly reached column of that row to the effect
 * handler. Once the sliding sprite is gone and enough time has passed, the completion callback
 * fires once and the group removes itself. The count of live sprites and the set of visited cells
 * are shared between the constructor, the sprite's end action and act.
 */
package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.galravo.entity.IActivityRequestHandler.IEffect;
import com.galravo.entity.Match;
import com.galravo.utils.Animation;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class ThunderHEffect extends Group {
    private final float frameRate = 0.07f;
    private final float delayInitTime = 0.1f;
    /**
     * Seconds per column, used both for the sprite's slide and for the column timing in act.
     */
    private final float move_time = 0.14f;
    private Coord _target;
    private Match visited;
    private IEffect _callBack;
    private ICompleted _callBackComplete;
    /**
     * Live sliding sprites; completion waits until this drops to zero.
     */
    private int numberCookieMan = 0;
    private double _time;
    private int maxX = 0;
    private int _maxCol;

    public ThunderHEffect(Coord target, int maxCol, int maxRow, IEffect callBack, ICompleted callBackComplete) {
        this._maxCol = maxCol;
        // Columns right of the target, e.g. maxCol 8 and target.x 3 give 4. For a target in the
        // last column this is 0 and no sprite is made.
        int maxX = maxCol - 1 - target.x;
        if (maxX > 0) {
            // The last argument becomes the ghost offset, so trailing copies sit 30 px to the left
            // at each step.
            createCookieMan("cookieman", target.x * 74, (maxRow - 1 - target.y) * 74, maxX, -30);
        }
        this.maxX = Math.abs(maxX);
        this._callBack = callBack;
        this._callBackComplete = callBackComplete;
        _time = 0;
        _target = target;

        visited = new Match();
        // The target cell is recorded first, so it is not sent again by the sweep.
        visited.add(target);
    }

    private void createCookieMan(final String nameAtlas, final float x, final float y, final float maxX, final float scale) {
        numberCookieMan++;
        Array<Sprite> frames = Assets.atEffect.createSprites(nameAtlas);
        final GhostSprite img = new GhostSprite(frames, frameRate, scale, 0);
        img.setPosition(x, y);
        // Fades in over 0.1 s, then slides 74*maxX px in maxX*0.14 s, e.g. 296 px in 0.56 s for
        // maxX 4. It then removes itself and lowers the count.
        img.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.1f), Actions.moveBy(74 * maxX, 0, Math.abs(maxX) * move_time, Interpolation.linear), Actions.run(new Runnable() {
            @Override
            public void run() {
                img.remove();
                numberCookieMan--;
            }
        })));
        addActor(img);
    }

    @Override
    public void act(float delta) {
        _time += delta;

        if (_callBack != null && _time >= 0) {
            int maxX = _maxCol - 1 - _target.x;
            if (maxX > 0) {
                // Eases the column from target.x to the last column over maxX*0.14 seconds, the
                // moving sprite's pace; once time passes that, the column is clamped or repeats and
                // the isMatched check stops reprocessing.
                int col = (int) Animation.easeLinear(_time, _target.x, (float) maxX, maxX * move_time);
                if (!visited.isMatched(new Coord(col, _target.y))) {
                    visited.add(new Coord(col, _target.y));
                    _callBack.processSquare(col, _target.y);
                }
            }
        }
        // For maxX 4 the wait is 0.56+0.1 = 0.66 s, matching the sprite's fade-in plus slide. With
        // maxX 0 it ends after 0.1 s having processed nothing.
        if (numberCookieMan == 0 && _time > maxX * move_time + delayInitTime) {
            if (_callBackComplete != null) {
                _callBackComplete.onCompleted();
                // Nulled so a later act before removal takes hold cannot report completion twice.
                _callBackComplete = null;
            }
            remove();
        }
        super.act(delta);
    }
}
