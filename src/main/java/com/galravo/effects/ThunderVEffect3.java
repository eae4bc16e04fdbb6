/*
 * Draws a vertical lightning strike from one grid cell towards the top and bottom rows, and
 * reports each row it reaches through the effect callback. The constructor turns the cell into
 * screen space and builds an upward bolt, a downward bolt, or both, each with its own background
 * sprite. On every frame, act advances a timer that drives two row sweeps. Each newly reached row
 * is handed to the callback once. When every bolt that was created has left its parent, act fires
 * the completion callback and removes the group.
 */
package com.galravo.effects;

import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Match;
import com.galravo.entity.Square;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Animation;
import com.galravo.utils.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ThunderVEffect3 extends Group {
    private ImageSprite topBolt;
    private ImageSprite bottomBolt;
    private IActivityRequestHandler.ICompleted _callBackComplete;
    private IActivityRequestHandler.IEffect _callBack;
    /**
     * Seconds since construction, summed in act and used as the time input of both sweeps.
     */
    private double _time;
    private Coord _target;
    private Match mResult1;
    /**
     * Rows already handed to the callback, keyed as (target column, row). It is seeded with the
     * target, and at time zero both sweeps land on the target row, so that row is never processed.
     */
    private Match visited;
    private int _maxRow;

    public ThunderVEffect3(Coord coord, Square.Type squareType, int maxRow, IActivityRequestHandler.IEffect callBack, IActivityRequestHandler.ICompleted callBackComplete) {
        _maxRow = maxRow;
        // Grid cells are 74 px and the row axis is flipped: with maxRow 9, row 0 maps to y = 592
        // and row 8 to y = 0.
        float x = coord.x * 74f, y = (_maxRow - 1 - coord.y) * 74f;
        // A target in the top row gets no upward bolt and one in the bottom row gets no downward
        // bolt; with maxRow 1 neither is made, and act finishes on its first frame.
        if (coord.y != 0) {
            createTopEffect(x, y, squareType);
        }
        if (coord.y < _maxRow - 1) {
            createBottomEffect(x, y, squareType);
        }
        _callBack = callBack;
        _callBackComplete = callBackComplete;
        _time = 0;
        _target = coord;
        mResult1 = new Match();
        mResult1.add(coord);
        visited = new Match();
        visited.add(coord);
    }

    private void createBottomEffect(final float x, final float y, Square.Type type) {
        SoundManager.getInstance().playEffect(SoundManager.SoundType.Thunder);
        _time = 0;
        final ImageSprite bg = new ImageSprite(Assets.atEffect.createSprites("thunder_bg"), 0.06f);
        bg.setSize(bg.getWidth(), bg.getHeight() * 2);
        bg.setPosition(x - bg.getWidth() + 70, y - (bg.getHeight() - 74) / 2 + 15);
        bg.setRotation(90);
        bg.setOrigin(bg.getWidth(), bg.getHeight() / 2);
        bg.setWaitTime(0.2f);
        addActor(bg);
        bottomBolt = new ImageSprite(Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
        bottomBolt.setSize(bottomBolt.getWidth(), bottomBolt.getHeight() * 2);
        bottomBolt.setPosition(x - bottomBolt.getWidth() + 70, y - (bottomBolt.getHeight() - 74) / 2 + 35);
        bottomBolt.setRotation(90);
        bottomBolt.setOrigin(bottomBolt.getWidth(), bottomBolt.getHeight() / 2);
        bottomBolt.opacityWhenFinish(0.3f, 0.15f);
        // The background is removed when the bolt reports completion, so it stays on screen no
        // more than the bolt does.
        bottomBolt.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
            @Override
            public void onCompleted() {
                bg.remove();
            }
        });
        addActor(bottomBolt);
    }

    private void createTopEffect(final float x, final float y, Square.Type squareType) {
        SoundManager.getInstance().playEffect(SoundManager.SoundType.Thunder);
        _time = 0;
        final ImageSprite bg = new ImageSprite(Assets.atEffect.createSprites("thunder_bg"), 0.06f);
        bg.setSize(bg.getWidth(), bg.getHeight() * 2);
        bg.setWaitTime(0.2f);
        bg.setPosition(x - bg.getWidth() + 70, y - (bg.getHeight() - 74) / 2 - 74 + 45);
        bg.setRotation(-90);
        bg.setOrigin(bg.getWidth(), bg.getHeight() / 2);
        addActor(bg);
        topBolt = new ImageSprite(Assets.atEffect.createSprites("thunder_Type1"), 0.05f, 1);
        topBolt.setSize(topBolt.getWidth(), topBolt.getHeight() * 2);
        topBolt.setPosition(x - topBolt.getWidth() + 70, y - (topBolt.getHeight() - 74) / 2 - 74);
        topBolt.setRotation(-90);
        topBolt.setOrigin(topBolt.getWidth(), topBolt.getHeight() / 2);
        topBolt.opacityWhenFinish(0.3f, 0.15f);
        addActor(topBolt);
        topBolt.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
            @Override
            public void onCompleted() {
                bg.remove();
            }
        });
    }

    @Override
    public void act(float delta) {
        _time += delta;
        if (_callBack != null) {
            if (_target.y > 0) {
                // The upward sweep starts at the target row, changes by minus that row and runs
                // for 0.08 s per row; for target row 5 that is start 5, change -5 over 0.4 s,
                // ending at row 0.
                int y = Math.round(Animation.easeLinear(_time, _target.y, -_target.y, 0.08f * _target.y));
                // A row is processed only once because it is recorded in visited, which the
                // downward sweep also checks, so the two sweeps never repeat a row between them.
                if (!visited.isMatched(new Coord(_target.x, y))) {
                    visited.add(new Coord(_target.x, y));
                    _callBack.processSquare(_target.x, y);
                    // Each reached row is processed in the target column and the column to its
                    // right, so the strike covers a two-column strip.
                    _callBack.processSquare(_target.x + 1, y);
                }
            }
            if (_maxRow - 1 - _target.y > 0) {
                // The downward sweep uses the rows left below the target; with maxRow 9 and target
                // row 5 the change is 3 over 0.24 s, ending at row 8.
                int y = Math.round(Animation.easeLinear(_time, _target.y, (_maxRow - 1 - _target.y), 0.08f * (_maxRow - 1 - _target.y)));
                if (!visited.isMatched(new Coord(_target.x, y))) {
                    visited.add(new Coord(_target.x, y));
                    _callBack.processSquare(_target.x, y);
                    _callBack.processSquare(_target.x + 1, y);
                }
            }
        }
        // A bolt that was never created counts as finished, so completion waits only for the bolts
        // that exist.
        if ((topBolt == null || !topBolt.hasParent()) && (bottomBolt == null || !bottomBolt.hasParent())) {
            if (_callBackComplete != null) {
                _callBackComplete.onCompleted();
                // Cleared after firing so completion is reported at most once.
                _callBackComplete = null;
            }
            remove();
        }
        super.act(delta);
    }

}
