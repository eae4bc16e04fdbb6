/*
 * Sweeps a row outward like the other horizontal thunder, but two rows tall. Each cell reached is
 * reported for the target's row and for the row below it, and the sprites are doubled in height
 * and lowered to match. The constructor builds the left and right halves through two helpers, and
 * each plays a thunder sound, so a target away from both edges plays it twice. act advances both
 * sweeps from one clock and a visited set keyed on the target row. The effect has no fixed
 * lifetime: it ends once each bolt that was built has no parent, then fires the listener once and
 * removes itself.
 */
package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Match;
import com.galravo.entity.Square;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Animation;
import com.galravo.utils.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ThunderHEffect3 extends Group {
    private double _time;
    private IActivityRequestHandler.IEffect _callBack;
    private IActivityRequestHandler.ICompleted _callBackComplete;
    private Coord _target;
    private int _maxCol;
    /**
     * visited is keyed by the target row only; the row below is reported alongside it and needs no
     * entry of its own.
     */
    private Match mResult1, visited;
    private ImageSprite leftBolt, rightBolt;

    public ThunderHEffect3(final Coord coord, final Square.Type type, int maxCol,
                           int maxRow, IActivityRequestHandler.IEffect callback,
                           IActivityRequestHandler.ICompleted listener) {
        _maxCol = maxCol;
        final float x = coord.x * 74f;
        final float y = (maxRow - 1 - coord.y) * 74f;
        // A target in column 0 has no left half and keeps leftBolt null, which the end check in
        // act counts as finished.
        if (coord.x != 0) {
            createLeftEffect(x, y, type);
        }

        if (coord.x < maxCol - 1) {
            createRightEffect(x, y, type);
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

    /**
     * Builds the left background and bolt and plays the thunder sound; the background is removed
     * when its bolt completes.
     */
    private void createLeftEffect(float x, float y, Square.Type type) {
        SoundManager.getInstance().playEffect(SoundManager.SoundType.Thunder);
        _time = 0;
        final ImageSprite leftBg = new ImageSprite(
                Assets.atEffect.createSprites("thunder_bg"), 0.06f);
        // Doubles the height and moves the sprite 40 px down so it spans the target row and the
        // one beneath, matching the two processSquare calls in act.
        leftBg.setSize(leftBg.getWidth(), leftBg.getHeight() * 2f);
        leftBg.setPosition(
                x - leftBg.getWidth() + 74f,
                y
                        - (leftBg.getHeight() - 74f)
                        / 2 - 40);
        leftBg.setWaitTime(0.2f);
        addActor(leftBg);
        leftBolt = new ImageSprite(
                Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
        leftBolt.setSize(leftBolt.getWidth(), leftBolt.getHeight() * 2f);
        leftBolt.setPosition(
                x - leftBolt.getWidth() + 74f + 20,
                y - (leftBolt.getHeight() - 74f) / 2 - 40);
        leftBolt.opacityWhenFinish(0.3f, 0.15f);
        leftBolt.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
            @Override
            public void onCompleted() {
                leftBg.remove();
            }
        });
        addActor(leftBolt);
    }

    /**
     * Mirrors createLeftEffect: both sprites are turned 180 degrees about their left-middle point
     * so they extend rightward from the target cell.
     */
    private void createRightEffect(float x, float y, Square.Type type) {
        SoundManager.getInstance().playEffect(SoundManager.SoundType.Thunder);
        _time = 0;
        final ImageSprite rightBg = new ImageSprite(
                Assets.atEffect.createSprites("thunder_bg"), 0.06f);
        rightBg.setSize(rightBg.getWidth(), rightBg.getHeight() * 2f);
        rightBg.setPosition(
                x + rightBg.getWidth(),
                y
                        - (rightBg.getHeight() - 74f)
                        / 2 - 40);
        rightBg.setRotation(-180);
        rightBg.setOrigin(0, rightBg.getHeight() / 2f);
        rightBg.setWaitTime(0.2f);
        addActor(rightBg);

        rightBolt = new ImageSprite(
                Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
        rightBolt.setSize(rightBolt.getWidth(), rightBolt.getHeight() * 2f);
        rightBolt.setPosition(
                x + rightBolt.getWidth() - 20, y - (rightBolt.getHeight() - 74f)
                        / 2 - 40);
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

    @Override
    public void act(float delta) {
        _time += delta;
        if (_callBack != null) {
            if (_target.x > 0) {
                // With target column 3 the left sweep lasts 0.3 s; the visited check filters
                // frames that round to an already reported column.
                final int leftCol = Math.round(Animation.easeLinear(_time,
                        _target.x, -_target.x, _target.x * 0.1f));
                if (!visited.isMatched(new Coord(leftCol, _target.y))) {
                    visited.add(new Coord(leftCol, _target.y));
                    _callBack.processSquare(leftCol, _target.y);
                    // Reports the row beneath with the same column, so the two-row bolt reaches
                    // both rows.
                    _callBack.processSquare(leftCol, _target.y + 1);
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
                    _callBack.processSquare(rightCol, _target.y + 1);
                }
            }
        }
        // Ending depends on bolt state rather than elapsed time. A side that was never built
        // counts as done, so on a one-column board the effect finishes on its first act.
        if ((leftBolt == null || !leftBolt.hasParent())
                && (rightBolt == null || !rightBolt.hasParent())) {
            if (_callBackComplete != null) {
                _callBackComplete.onCompleted();
                _callBackComplete = null;
            }
            remove();
        }
        super.act(delta);
    }
}
