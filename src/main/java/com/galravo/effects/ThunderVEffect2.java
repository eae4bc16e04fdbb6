/*
 * Vertical counterpart of the horizontal thunder. Sprites point up and down from the target cell
 * while act reports each row of its column to a callback, sweeping toward the top and bottom edges
 * at 0.08 s per row. The top pair is built unless the target is on row 0, and the bottom pair
 * unless it is on the last row; each background is removed when its bolt completes. One visited
 * set, seeded with the target, limits each row to a single callback and keeps the target out of
 * it. After a fixed 0.8 s the listener fires once and the group removes itself.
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
 * Vertical thunder effect that clears the target's column upwards and downwards.
 */
public class ThunderVEffect2 extends Group {
    private double _time;
    private IActivityRequestHandler.IEffect _callBack;
    private IActivityRequestHandler.ICompleted _callBackComplete;
    private Coord _target;
    /**
     * Board height in rows; used both to flip rows into screen y and as the lower bound of the
     * downward sweep.
     */
    private int _maxRow;
    private Match mResult1, visited;
    private ImageSprite topBolt, bottomBolt;

    /**
     * @param coord    target coordinates
     * @param type     square type
     * @param maxRow   number of rows on the board
     * @param callback called for every square the thunder reaches
     * @param listener called once the effect is finished
     */
    public ThunderVEffect2(final Coord coord, Square.Type type, int maxRow,
                           IActivityRequestHandler.IEffect callback,
                           IActivityRequestHandler.ICompleted listener) {
        _maxRow = maxRow;
        float x = coord.x * 74f;
        // Row 0 is the top of the board, so screen y counts rows up from the bottom at 74 px each.
        float y = (_maxRow - 1 - coord.y) * 74f;
        if (coord.y != 0) {
            final ImageSprite topBg = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_bg"), 0.06f);
            topBg.setWaitTime(0.2f);
            topBg.setPosition(
                    x - topBg.getWidth() + 35,
                    y
                            - (topBg.getHeight() - 74f)
                            / 2 - 74f + 45);
            // Turned -90 degrees about its right-middle point, so the left-pointing sprite points
            // up the column.
            topBg.setRotation(-90);
            topBg.setOrigin(topBg.getWidth(), topBg.getHeight() / 2f);
            addActor(topBg);
            topBolt = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
            topBolt.setPosition(
                    x - topBolt.getWidth() + 35,
                    y
                            - (topBolt.getHeight() - 74f)
                            / 2 - 74f);
            topBolt.setRotation(-90);
            topBolt.setOrigin(topBolt.getWidth(), topBolt.getHeight() / 2f);
            topBolt.opacityWhenFinish(0.3f, 0.15f);
            topBolt.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                @Override
                public void onCompleted() {
                    topBg.remove();
                }
            });
            addActor(topBolt);
        }
        if (coord.y < _maxRow - 1) {
            final ImageSprite bottomBg = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_bg"), 0.06f);
            bottomBg.setPosition(
                    x - bottomBg.getWidth() + 45,
                    y - (bottomBg.getHeight() - 74f) / 2 + 15);
            // Turned +90 degrees about its right-middle point, so the sprite points down the
            // column.
            bottomBg.setRotation(90);
            bottomBg.setOrigin(bottomBg.getWidth(), bottomBg.getHeight() / 2f);
            bottomBg.setWaitTime(0.2f);
            addActor(bottomBg);
            bottomBolt = new ImageSprite(
                    Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
            bottomBolt.setPosition(
                    x - bottomBolt.getWidth() + 45,
                    y - (bottomBolt.getHeight() - 74f) / 2 + 35);
            bottomBolt.setRotation(90);
            bottomBolt.setOrigin(bottomBolt.getWidth(), bottomBolt.getHeight() / 2f);
            bottomBolt.opacityWhenFinish(0.3f, 0.15f);
            bottomBolt.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                @Override
                public void onCompleted() {
                    bottomBg.remove();
                }
            });
            addActor(bottomBolt);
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
            if (_target.y > 0) {
                // Target row 5 sweeps up over 0.4 s (5 × 0.08), and rounding is filtered by the
                // visited check below.
                final int row1 = Math.round(Animation.easeLinear(_time,
                        _target.y, -_target.y, _target.y * 0.08f));
                // Both directions share visited, which is enough because their ranges meet only
                // at the target, and the target is already marked.
                if (!visited.isMatched(new Coord(_target.x, row1))) {
                    visited.add(new Coord(_target.x, row1));
                    _callBack.processSquare(_target.x, row1);
                }
            }
            // Counts the rows below the target; it is zero on the last row, which skips the
            // downward sweep.
            final int distance = _maxRow - 1 - _target.y;
            if (distance > 0) {
                final int row2 = Math.round(Animation.easeLinear(_time,
                        _target.y, distance, distance * 0.08f));
                if (!visited.isMatched(new Coord(_target.x, row2))) {
                    visited.add(new Coord(_target.x, row2));
                    _callBack.processSquare(_target.x, row2);
                }
            }
        }
        // The lifetime is fixed regardless of board height; nulling the listener limits it to one
        // call.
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
