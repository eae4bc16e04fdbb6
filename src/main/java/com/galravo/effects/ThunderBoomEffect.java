/*
 * Chains a thunder strike at one grid cell. An icon appears, grows and vanishes with a sound, then
 * a horizontal sweep starts. When that sweep reports completion, a second icon grows and vanishes
 * with a sound, and a vertical sweep starts. When the vertical sweep completes, the group removes
 * itself and calls the completion callback. Both sweeps receive the same effect handler, and the
 * vertical one does not start before the horizontal one has finished.
 */
package com.galravo.effects;

import com.galravo.actors.ExtImage;
import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.galravo.entity.IActivityRequestHandler.IEffect;
import com.galravo.entity.Square.Type;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ThunderBoomEffect extends Group {
    public ThunderBoomEffect(final Coord coord, final Type type, final int maxCol, final int maxRow, final IEffect callBack, final ICompleted completed) {
        // Grid cells are 74 px, e.g. coord.x 2 gives x 185.
        final float x = (coord.x + 0.5f) * 74;
        // Rows are flipped so row 0 sits at the top, e.g. maxRow 9 and coord.y 3 give
        // (9-1-3-0.5)*74 = 333.
        final float y = (maxRow - 1 - coord.y - 0.5f) * 74;
        final ExtImage image = new ExtImage(Assets.atIcon.findRegion(type + "2"), 74, 74);
        image.setPosition(x, y);
        image.setColor(1, 1, 1, 0);
        // Hidden for 0.1 s, then fully shown at once, then scaled up by 1.2 over 0.2 s before the
        // horizontal sweep starts.
        image.addAction(Actions.sequence(Actions.delay(0.1f), Actions.alpha(1), Actions.scaleBy(1.2f, 1.2f, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                image.remove();
                SoundManager.getInstance().playEffect(SoundManager.SoundType.Thunder);
                ThunderHEffect3 sweepH = new ThunderHEffect3(coord, type, maxCol, maxRow, callBack, new ICompleted() {
                    @Override
                    public void onCompleted() {
                        // A new local icon at the same spot; the first one was already removed.
                        final ExtImage image = new ExtImage(Assets.atIcon.findRegion(type + "3"), 74, 74);
                        image.setPosition(x, y);
                        image.addAction(Actions.sequence(Actions.scaleBy(1.2f, 1.2f, 0.2f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                image.remove();
                                SoundManager.getInstance().playEffect(SoundManager.SoundType.Thunder);
                                ThunderVEffect3 sweepV = new ThunderVEffect3(coord, type, maxRow, callBack, new ICompleted() {
                                    @Override
                                    public void onCompleted() {
                                        // Removing the group also removes the sweep and icons
                                        // still attached to it.
                                        ThunderBoomEffect.this.remove();
                                        if (completed != null) completed.onCompleted();
                                    }
                                });
                                ThunderBoomEffect.this.addActor(sweepV);
                            }
                        })));
                        ThunderBoomEffect.this.addActor(image);
                    }
                });
                ThunderBoomEffect.this.addActor(sweepH);
            }
        })));
        addActor(image);
    }
}
