package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Match;
import com.galravo.entity.Square;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Animation;
import com.galravo.utils.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Double-height horizontal thunder that clears the target's row and the row below it (y + 1) on
 * both sides.
 */
public class ThunderHEffect3 extends Group {
    private double _time;
    private IActivityRequestHandler.IEffect _callBack;
    private IActivityRequestHandler.ICompleted _callBackComplete;
    private Coord _target;
    private int _maxCol;
    private Match mResult1, mResult2;
    private ImageSprite isLeft, isRight;

    public ThunderHEffect3(final Coord coord, final Square.Type type, int maxCol,
                           int maxRow, IActivityRequestHandler.IEffect callback,
                           IActivityRequestHandler.ICompleted listener) {
        _maxCol = maxCol;
        final float x = coord.x * 74f;
        final float y = (maxRow - 1 - coord.y) * 74f;
        // Column 0 gets no left effect, and the last column gets no right effect.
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
        mResult2 = new Match();
        mResult2.add(coord);
    }

    private void createLeftEffect(float x, float y, Square.Type type) {
        SoundManager.getInstance().playEffect(SoundManager.SoundType.Thunder);
        // Resets the clock so that the sweep timing starts when the visuals are created.
        _time = 0;
        final ImageSprite leftBg = new ImageSprite(
                Assets.atEffect.createSprites("thunder_bg"), 0.06f);
        // The sprites are stretched to twice their height so that they cover two rows; the extra
        // -40 recentres them on both rows.
        leftBg.setSize(leftBg.getWidth(), leftBg.getHeight() * 2f);
        leftBg.setPosition(
                x - leftBg.getWidth() + 74f,
                y
                        - (leftBg.getHeight() - 74f)
                        / 2 - 40);
        leftBg.setWaitTime(0.2f);
        addActor(leftBg);
        isLeft = new ImageSprite(
                Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
        isLeft.setSize(isLeft.getWidth(), isLeft.getHeight() * 2f);
        isLeft.setPosition(
                x - isLeft.getWidth() + 74f + 20,
                y - (isLeft.getHeight() - 74f) / 2 - 40);
        isLeft.opacityWhenFinish(0.3f, 0.15f);
        isLeft.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
            @Override
            public void onCompleted() {
                leftBg.remove();
            }
        });
        addActor(isLeft);
    }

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

        isRight = new ImageSprite(
                Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
        isRight.setSize(isRight.getWidth(), isRight.getHeight() * 2f);
        isRight.setPosition(
                x + isRight.getWidth() - 20, y - (isRight.getHeight() - 74f)
                        / 2 - 40);
        isRight.setRotation(-180);
        isRight.setOrigin(0, isRight.getHeight() / 2f);
        isRight.opacityWhenFinish(0.3f, 0.15f);
        isRight.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
            @Override
            public void onCompleted() {
                rightBg.remove();
            }
        });
        addActor(isRight);
    }

    @Override
    public void act(float delta) {
        _time += delta;
        if (_callBack != null) {
            if (_target.x > 0) {
                final int row1 = Math.round(Animation.easeLinear(_time,
                        _target.x, -_target.x, _target.x * 0.1f));
                if (!mResult2.isMatched(new Coord(row1, _target.y))) {
                    mResult2.add(new Coord(row1, _target.y));
                    _callBack.proccessSquare(row1, _target.y);
                    // y + 1 is passed without a bounds check, so the callback has to accept a row
                    // past the board's last row.
                    _callBack.proccessSquare(row1, _target.y + 1);
                }
            }
            // Columns to the right of the target; zero when it is in the last column.
            final int distance = _maxCol - 1 - _target.x;
            if (distance > 0) {
                final int row2 = Math.round(Animation.easeLinear(_time,
                        _target.x, distance, distance * 0.1f));
                if (!mResult2.isMatched(new Coord(row2, _target.y))) {
                    mResult2.add(new Coord(row2, _target.y));
                    _callBack.proccessSquare(row2, _target.y);
                    _callBack.proccessSquare(row2, _target.y + 1);
                }
            }
        }
        // Completion waits until every bolt that was created has removed itself from the group,
        // rather than using a fixed time; a null bolt counts as already done.
        if ((isLeft == null || !isLeft.hasParent())
                && (isRight == null || !isRight.hasParent())) {
            if (_callBackComplete != null) {
                _callBackComplete.onCompleted();
                // Clearing the listener ensures completion fires only once.
                _callBackComplete = null;
            }
            remove();
        }
        super.act(delta);
    }
}
