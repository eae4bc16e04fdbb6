/*
 * Plays a horizontal lightning effect at one board cell and reports each cell of that cell's row
 * to a callback while it runs, sweeping outward to the left and right edges. The constructor
 * builds a background sprite and a bolt sprite for each side that has columns beyond the target.
 * act then advances one clock that drives both the sweep and the end of the effect. A visited set,
 * seeded with the target, limits each column to one processSquare call and keeps the target itself
 * out of the callback. After 0.8 s the completion listener fires once and the group removes itself
 * from its parent.
 */
package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Match;
import com.galravo.entity.Square;
import com.galravo.utils.Animation;
import com.galravo.utils.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Horizontal thunder effect that clears the target's row to the left and right.
 */
public class ThunderHEffect2 extends Group {
    /**
     * Seconds since construction, advanced by act; both sweep positions and the 0.8 s cutoff are
     * read from it.
     */
    private double _time;
    private IActivityRequestHandler.IEffect _callBack;
    private IActivityRequestHandler.ICompleted _callBackComplete;
    private Coord _target;
    /**
     * Board width in columns; the right sweep runs from the target to column _maxCol - 1.
     */
    private int _maxCol;
    /**
     * visited holds columns already reported on the target's row; it is seeded with the target, so
     * the target is never passed to the callback.
     */
    private Match mResult1, visited;
    private ImageSprite leftBolt, rightBolt;

    /**
     * @param coord
     *            target coordinates
     * @param type
     *            square type
     * @param maxCol
     *            number of columns on the board
     * @param maxRow
     *            number of rows on the board
     * @param callback
     *            called for every square the thunder reaches
     * @param listener
     *            called once the effect is finished
     */
    public ThunderHEffect2(final Coord coord, final Square.Type type, int maxCol,
                           int maxRow, IActivityRequestHandler.IEffect callback,
                           IActivityRequestHandler.ICompleted listener) {
        _maxCol = maxCol;
        // Cells are 74 px square. The row is flipped because row 0 is the top of the board while
        // scene2d y grows upward; with 9 rows, row 0 sits at y = 592.
        final float x = coord.x * 74f;
        final float y = (maxRow - 1 - coord.y) * 74f;
        // A target in column 0 gets no left side, and leftBolt stays null.
        if (coord.x != 0) {
            final ImageSprite leftBg = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_bg"), 0.06f);
            // Aligns the background's right edge with the target cell's right edge so it stretches
            // leftward, and centres it vertically on the cell's row.
            leftBg.setPosition(
                    x - leftBg.getWidth() + 74f,
                    y
                            - (leftBg.getHeight() - 74f)
                            / 2);
            leftBg.setWaitTime(0.2f);
            addActor(leftBg);
            leftBolt = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
            // Shifted 20 px right of its background, so the bolt reaches further into the target
            // cell.
            leftBolt.setPosition(
                    x - leftBolt.getWidth() + 74f + 20,
                    y - (leftBolt.getHeight() - 74f) / 2);
            leftBolt.opacityWhenFinish(0.3f, 0.15f);
            // The background is tied to its bolt and is taken down when the bolt reports
            // completion.
            leftBolt.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                @Override
                public void onCompleted() {
                    leftBg.remove();
                }
            });
            addActor(leftBolt);
        }

        // A target in the last column gets no right side.
        if (coord.x < maxCol - 1) {
            final ImageSprite rightBg = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_bg"), 0.06f);
            // Placed one sprite width right of the target, then turned 180 degrees about its
            // left-middle point. The mirrored sprite therefore covers x to x + width, starting at
            // the target cell's left edge.
            rightBg.setPosition(
                    x + rightBg.getWidth(),
                    y
                            - (rightBg.getHeight() - 74f)
                            / 2);
            rightBg.setRotation(-180);
            rightBg.setOrigin(0, rightBg.getHeight() / 2f);
            rightBg.setWaitTime(0.2f);
            addActor(rightBg);

            rightBolt = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
            // Like the left bolt, offset 20 px toward the target relative to its background.
            rightBolt.setPosition(
                    x + rightBolt.getWidth()
                            - 20, y
                            - (rightBolt.getHeight() - 74f) / 2);
            rightBolt.setRotation(-180);
            rightBolt.setOrigin(0, rightBolt.getHeight() / 2f);
            rightBolt.opacityWhenFinish(0.3f, 0.15f);
            rightBolt.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                @Override
                public void onCompleted() {
                    rightBg.remove();
                }
            });
            addActor(rightBolt);
        }
        _callBack = callback;
        _callBackComplete = listener;
        _time = 0;
        _target = coord;
        mResult1 = new Match();
        mResult1.add(coord);
        visited = new Match();
        visited.add(coord);
    }

    @Override
    public void act(float delta) {
        _time += delta;
        if (_callBack != null) {
            // easeLinear receives elapsed time, the start column, the change to column 0 and a
            // duration of 0.1 s per column; target column 4 sweeps left over 0.4 s. Rounding can
            // land several frames on the same column, and the visited check drops the repeats.
            if (_target.x > 0) {
                final int leftCol = Math.round(Animation.easeLinear(_time,
                        _target.x, -_target.x, _target.x * 0.1f));
                if (!visited.isMatched(new Coord(leftCol, _target.y))) {
                    visited.add(new Coord(leftCol, _target.y));
                    _callBack.processSquare(leftCol, _target.y);
                }
            }
            // Counts the columns right of the target; it is zero in the last column, which skips
            // the right sweep.
            final int distance = _maxCol - 1 - _target.x;
            if (distance > 0) {
                final int rightCol = Math.round(Animation.easeLinear(_time,
                        _target.x, distance, distance * 0.1f));
                if (!visited.isMatched(new Coord(rightCol, _target.y))) {
                    visited.add(new Coord(rightCol, _target.y));
                    _callBack.processSquare(rightCol, _target.y);
                }
            }
        }
        // The lifetime is fixed and does not depend on board width or bolt animation. The listener
        // is nulled so it fires only once, even if act runs again before removal takes effect.
        if (_time > 0.8f) {
            if (_callBackComplete != null) {
                _callBackComplete.onCompleted();
                _callBackComplete = null;
            }
            remove();
        }
        super.act(delta);
    }

}
