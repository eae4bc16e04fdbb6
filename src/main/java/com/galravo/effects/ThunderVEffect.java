/*
 * Runs a vertical effect on the target's column: one animated sprite moves down to the bottom row
 * and another moves up to the top row, while act reports each row they pass to a callback. Each
 * sprite fades in for 0.1 s, slides 74 px per row at 0.1 s per row, then removes itself and lowers
 * a live-sprite counter. Reporting starts after the same 0.1 s delay and keeps a separate visited
 * set, seeded with the target, for each direction. The effect ends once no sprite remains and
 * enough time has passed for the longer direction, and it fires the listener once.
 */
package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Match;
import com.galravo.utils.Animation;
import com.galravo.utils.Assets;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Vertical thunder effect: cookie men run up and down the target's column.
 */
public class ThunderVEffect extends Group {
    private final float frameRate = 0.05f;
    private final float delayInitTime = 0.1f;
    /**
     * Counts sprites still animating; it goes up in createCookieMan and down in each sprite's
     * final action.
     */
    private int numberCookieMan = 0;
    /**
     * Rows covered by the longer of the two directions; it sets the minimum lifetime checked in
     * act.
     */
    private int maxY = 0;
    private double _time;
    private IActivityRequestHandler.IEffect _callBack;
    private IActivityRequestHandler.ICompleted _callBackComplete;
    private Coord _target;
    private int _maxRow;
    private Match visitedBelow, visitedAbove;

    /**
     * @param coord    target coordinates
     * @param maxCol   number of columns on the board
     * @param maxRow   number of rows on the board
     * @param callback called for every square the thunder reaches
     * @param listener called once the effect is finished
     */
    public ThunderVEffect(final Coord coord, int maxCol, final int maxRow,
                          IActivityRequestHandler.IEffect callback,
                          IActivityRequestHandler.ICompleted listener) {
        _maxRow = maxRow;
        _target = coord;
        // Equals zero or a negative number: minus the count of rows below the target, so a
        // negative value moves the cookie downward by 74 per row.
        int offsetBelow = -(_maxRow - 1) + _target.y;
        if (offsetBelow < 0) {
            createCookieMan("cookieman2", _target.x * 74f - 30, (_maxRow - 1 - _target.y) * 74f - 50, offsetBelow, 20);
        }
        // With 9 rows and target row 2, offsetBelow is -6 and offsetAbove is 2, so maxY ends as 6.
        maxY = Math.abs(offsetBelow);

        int offsetAbove = _target.y;
        if (offsetAbove > 0) {
            createCookieMan("cookieman", _target.x * 74f - 25, (_maxRow - 1 - _target.y) * 74f - 30, offsetAbove, -20);
        }
        if (Math.abs(offsetAbove) > maxY) {
            maxY = Math.abs(offsetAbove);
        }
        _callBack = callback;
        _callBackComplete = listener;
        _time = 0;
        visitedBelow = new Match();
        visitedBelow.add(coord);
        visitedAbove = new Match();
        visitedAbove.add(coord);
    }

    /**
     * offset is a signed row count, negative for downward movement.
     */
    private void createCookieMan(String spriteName, float x, float y, float offset, float offsetX) {
        numberCookieMan++;
        final GhostSprite cookie = new GhostSprite(
                Assets.atEffect.createSprites(spriteName),
                frameRate, 0f, offsetX);
        cookie.setPosition(x, y);
        cookie.setRotation(90);
        // Fades in over 0.1 s, then moves offset rows at 0.1 s per row; an offset of -6 moves -444
        // px over 0.6 s before removal.
        cookie.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.alpha(1, 0.1f),
                Actions.moveBy(0, 74f * offset, Math.abs(offset) * 0.1f, Interpolation.linear),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Removal and the decrement happen in the same step, so numberCookieMan
                        // matches the sprites still attached.
                        cookie.remove();
                        numberCookieMan--;
                    }
                })));
        addActor(cookie);
    }

    @Override
    public void act(float delta) {
        _time += delta;
        if (_callBack != null) {
            // Waits for delayInitTime, which equals the 0.1 s fade-in.
            if (_time - delayInitTime >= 0) {
                int distance = _maxRow - 1 - _target.y;
                if (distance > 0) {
                    // The int cast truncates to a whole row. The same row can recur over several
                    // frames, and visitedBelow drops the repeats.
                    int row = (int) Animation.easeLinear(_time - delayInitTime,
                            _target.y, distance, distance * 0.1f);
                    if (!visitedBelow.isMatched(new Coord(_target.x, row))) {
                        visitedBelow.add(new Coord(_target.x, row));
                        _callBack.processSquare(_target.x, row);
                    }
                }

                // Negative count of rows above the target; it is zero on the top row, which skips
                // the upward sweep.
                distance = -_target.y;
                if (distance < 0) {
                    int row = (int) Animation.easeLinear(_time - delayInitTime,
                            _target.y, distance, Math.abs(distance) * 0.1f);
                    if (!visitedAbove.isMatched(new Coord(_target.x, row))) {
                        visitedAbove.add(new Coord(_target.x, row));
                        _callBack.processSquare(_target.x, row);
                    }
                }
            }
        }
        // With the example above, the effect ends no earlier than 0.7 s and only after both
        // sprites are gone.
        if (numberCookieMan == 0 && _time > maxY * 0.1f + delayInitTime) {
            if (_callBackComplete != null) {
                _callBackComplete.onCompleted();
                _callBackComplete = null;
            }
            remove();
        }
        super.act(delta);
    }
}
