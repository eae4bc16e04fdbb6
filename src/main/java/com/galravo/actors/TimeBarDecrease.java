/*
 * Shows a timer bar whose right end moves left as time runs out, while the texture keeps its
 * right-hand slice visible, and pulses the whole group vertically. The constructor records the
 * texture region's original width and x offset. setPercent, also reached through reset, computes
 * each crop from those saved values rather than from the previous crop.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

public class TimeBarDecrease extends Group {
    private ExtImage timeBar; // images thanh thoi gian
    private float _percent = 100; // % thanh thoi gian
    /**
     * These are the region bounds at construction; setPercent needs them because it overwrites the
     * live region's width and x.
     */
    private float originalRegionWidth, originalRegionX; // set up width thanh thoi gian

    public TimeBarDecrease(TextureRegion textureRegion) {
        timeBar = new ExtImage(textureRegion);
        this.addActor(timeBar);
        setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());

        originalRegionWidth = textureRegion.getRegionWidth();
        originalRegionX = textureRegion.getRegionX();

        setOrigin(Align.center); // set toa do ve tam
    }

    /**
     * Clearing actions and restoring scale 1 first keeps an interrupted pulse from leaving the bar
     * stretched. Each endless cycle raises scaleY by 0.2 over 1.2 seconds, pauses 0.05, then
     * lowers it again.
     */
    public void autoZoomInOut() {
        clearActions();
        setScale(1);
        addAction(Actions.forever(Actions.sequence(
                Actions.scaleBy(0, 0.2f, 1.2f, Interpolation.sine),
                Actions.delay(0.05f),
                Actions.scaleBy(0, -0.2f, 1.2f, Interpolation.sine)
        )));
    }

    public void reset(float percent) {
        clearActions();
        setPercent(percent);
    }

    /**
     * Values outside 0 to 100 are clamped, so 120 shows the full bar and -5 an empty one.
     */
    public void setPercent(float percent) {
        if (percent > 100) {
            percent = 100;
        }
        else if (percent < 0) {
            percent = 0;
        }
        _percent = percent;

        // Example: a 200 wide bar at region x 10 set to 25 percent gets width 50, region width 50
        // and region x 10 + 200 - 50 = 160, which is the right quarter of the texture.
        float widthTmp = _percent / 100 * getWidth();
        timeBar.getBackground().setRegionWidth(MathUtils.round(widthTmp));
        timeBar.getBackground().setRegionX(Math.round(originalRegionX + originalRegionWidth - widthTmp));
        timeBar.setWidth(widthTmp);
    }

    /**
     * Runs number quicker pulses of 0.4 scaleY, about 0.45 seconds each, then the given action; a
     * number of 0 runs the action right away.
     */
    public void autoZoomInOut(final int number, RunnableAction action) {
        clearActions();
        setScale(1);
        addAction(Actions.sequence(
                Actions.repeat(number, Actions.sequence(
                        Actions.scaleBy(0, 0.4f, 0.2f, Interpolation.sine),
                        Actions.delay(0.05f),
                        Actions.scaleBy(0, -0.4f, 0.2f, Interpolation.sine)
                )),
                action
        ));
    }
}
