/*
 * Builds the on-screen piece for one board square as a 74 by 74 scene2d group, stacking child
 * actors for the icon, chain, ice, monster and booster art chosen from the Square's type, levels
 * and booster kind. The constructor calls the icon, chain and ice update methods and
 * createBooster, then fixes the size and a centered origin so scale and rotation actions pivot on
 * the middle. Later calls to the update and remove methods replace or drop single layers through
 * the held fields and list. The swap methods animate this group against another SquareUI using
 * scene2d actions.
 */
package com.galravo.actors;

import com.galravo.effects.ImageSprite;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Square;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;

///This class represents for a give square in the game must has.
///including icon, ice, chain
public class SquareUI extends Group {

    /**
     * Holds every actor createBooster adds so removeBooster can detach them together; it stays
     * null when the square has no booster, and again after removal.
     */
    private ArrayList<Actor> lstBooster;

    /**
     * Per-layer references that the update methods reuse; after the monster branch, _imgMonster
     * points at the monster figure, not at its spinning background.
     */
    private ExtImage _imgIcon, _imgChain, _imgIce, _imgMonster;

    public SquareUI(Square square) {
        super();

        //Create icon
        updateIconImage(square);
        //Create Chain
        if (square.nChainLevel > 0) updateChainImage(square);
        //Create Ice
        if (square.nIceLevel > 0) updateIceImage(square);


        // Booster art is added after the icon, chain and ice, and its z-index values then place it
        // among those layers.
        createBooster(square);
        // Size is set before the origin because Align.center is resolved against the current size:
        // 74 by 74 gives an origin of 37,37.
        super.setSize(74f, 74f);
        super.setOrigin(Align.center);
    }


    private void createBooster(Square square) {
        if (square.booster == Square.Booster.None)
            return;

        // The list is created only for a real booster, which is why removeBooster checks it for
        // null.
        lstBooster = new ArrayList<Actor>();
        switch (square.booster) {

            case Power: {
                ExtImage img = new ExtImage(Assets.atAll.findRegion("booster_power_Type2" + square.getType().toString()), 74f, 74f);
                addActor(img);
                Utils.addBoosterActionZoomInOut(img);
                // setZIndex comes after addActor here because scene2d only reorders an actor that
                // already has a parent; the index sets its draw order among sibling children.
                img.setZIndex(4);
                lstBooster.add(img);
            }
            break;
            case Special: {
                Actor img = new SimpleImage(Assets.atAll.findRegion("booster_special_Type2"));
                img.setSize(74f, 74f);
                addActor(img);
                img.setZIndex(4);
                lstBooster.add(img);

                img = new ImageSprite(Assets.atEffect.createSprites("booster_special"), 0.6f);
                // A false user object marks a child that updateChildrenSize must leave at its own
                // size; the plain special image above keeps a null one and would be stretched to
                // the group.
                img.setUserObject(false);
                img.setSize(47.175f, 29.6f);
                img.setPosition(15f, 29f);
                addActor(img);
                img.setZIndex(5);
                lstBooster.add(img);
            }
            break;
            case Time: {
                Actor img = new SimpleImage(Assets.atAll.findRegion("booster_clock_point_Type2"));
                img.setPosition(12.209999f, 11.84f);
                img.setUserObject(false);
                addActor(img);
                img.setZIndex(3);
                // All four clock layers share one position and are shrunk to 74 percent of their
                // region size, so the pieces stay stacked on each other.
                img.setSize(img.getWidth() * 0.74f, img.getHeight() * 0.74f);
                lstBooster.add(img);

                img = new SimpleImage(Assets.atAll.findRegion("booster_clock_small"));
                img.setPosition(12.209999f, 11.84f);
                img.setUserObject(false);
                addActor(img);
                img.addAction(Utils.createForeverRotateAction(3));
                img.setZIndex(4);
                img.setSize(img.getWidth() * 0.74f, img.getHeight() * 0.74f);
                // The origin is set after resizing so it is the center of the shrunken hand, which
                // lets the endless rotation spin it in place rather than around its corner.
                img.setOrigin(img.getWidth()/2, img.getHeight()/2);
                lstBooster.add(img);

                img = new SimpleImage(Assets.atAll.findRegion("booster_clock_big"));
                img.setPosition(12.209999f, 11.84f);
                img.setUserObject(false);
                addActor(img);
                img.addAction(Utils.createForeverRotateAction(18));
                img.setZIndex(4);
                img.setSize(img.getWidth() * 0.74f, img.getHeight() * 0.74f);
                img.setOrigin(img.getWidth()/2, img.getHeight()/2);
                lstBooster.add(img);

                img = new SimpleImage(Assets.atAll.findRegion("booster_clock_bg_Type2"));
                img.setPosition(12.209999f, 11.84f);
                img.setUserObject(false);
                addActor(img);
                img.setZIndex(5);
                img.setSize(img.getWidth() * 0.74f, img.getHeight() * 0.74f);
                lstBooster.add(img);
            }
            break;
            case ThunderH: {
                ExtImage img = new ExtImage(Assets.atAll.findRegion("booster_thunderh_Type2"), 74f, 74f);
                addActor(img);
                img.setZIndex(4);
                Utils.addBoosterActionZoomInOut(img);
                lstBooster.add(img);
            }
            break;
            case ThunderV: {
                ExtImage img = new ExtImage(Assets.atAll.findRegion("booster_thunderv_Type2"), 74f, 74f);
                addActor(img);
                img.setZIndex(4);
                Utils.addBoosterActionZoomInOut(img);
                lstBooster.add(img);
            }
            break;
            case Boom: {
                ExtImage img = new ExtImage(Assets.atAll.findRegion("booster_boom_Type2"), 74f, 74f);
                addActor(img);
                img.setZIndex(2);
                Utils.addBoosterActionZoomInOut(img);
                lstBooster.add(img);
            }
            break;
            case Coin: {
                ExtImage img = new ExtImage(Assets.atAll.findRegion("coin"), 40, 41);
                // Pins the 40 by 41 coin to the bottom-right corner with a 3 unit margin: x = 74 -
                // 40 - 3 = 31, y = 3.
                img.setPosition(74f - img.getWidth() - 3, 3);
                img.setUserObject(false);
                addActor(img);
                img.setZIndex(2);
                Utils.addBoosterActionZoomInOut(img);
                lstBooster.add(img);
            }
            break;
            case None:
                break;
            default:
                break;
        }
    }

    /**
     * Stretches each child whose user object is null to the group's current size; children flagged
     * with false keep their own size and position.
     */
    private void updateChildrenSize() {
        SnapshotArray<Actor> lstChild = this.getChildren();
        for (Actor o : lstChild) {
            if (o.getUserObject() == null)
                o.setSize(getWidth(), getHeight());
        }
    }

    /**
     * Places a 50 by 35 image at x 24 so it reaches the right edge (24 + 50 = 74) along the
     * bottom; no field or list tracks it, so none of the remove methods here detaches it.
     */
    public void createX2Icon() {
        Actor img = new SimpleImage(Assets.atAll.findRegion("power2"));
        img.setSize(50, 35);
        img.setPosition(24, 0);
        addActor(img);
    }

    public Actor getChainActor() {
        return _imgChain;
    }

    public ExtImage getIconImage() {
        return _imgIcon;
    }

    /**
     * Moves the pivot to the bottom center, so later scale actions grow the square upward from its
     * base instead of from its middle.
     */
    public void preventUpdateYCenter() {
        super.setOrigin(Align.bottom);
    }

    public void removeBooster() {
        if (lstBooster != null) {
            for (Actor actor : lstBooster) {
                actor.remove();
            }
            // Nulling the list makes a second call do nothing.
            lstBooster = null;
        }
    }

    public void removeChain() {
        if (_imgChain != null) {
            _imgChain.remove();
            _imgChain = null;
        }
    }

    public void removeIce() {
        if (_imgIce != null) {
            _imgIce.remove();
            _imgIce = null;
        }
    }

    /**
     * Fades to alpha 0 over 0.15 seconds, then detaches this group from its parent within the same
     * action sequence.
     */
    public void removeWithEffect() {
        addAction(Actions.sequence(
                Actions.alpha(0f, 0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })
        ));
    }

    /**
     * Animates a refused swap: both squares travel to each other's spot in 0.2 seconds and back in
     * another 0.2, with opposite scale pulses of 0.4. scaleBy is relative, so each pulse pair
     * returns to the starting scale, for example 1 to 1.4 and back to 1. The caller's run action
     * is appended only to this square's sequence, after the return trip.
     */
    public void swapFailEffect(final SquareUI sui, RunnableAction run) {
        final float x1 = getX();
        final float y1 = getY();
        final float x2 = sui.getX();
        final float y2 = sui.getY();
        final int zThis = getZIndex();
        final int zThat = sui.getZIndex();
        // Raising to 999 draws this square above its siblings on the outward leg; the saved
        // z-index values restore the draw order later.
        setZIndex(999);
        addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)),
                                Actions.moveTo(x2, y2, 0.2f)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                setZIndex(zThis);
                            }
                        }),
                        Actions.parallel(
                                Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)),
                                Actions.moveTo(x1, y1, 0.2f)
                        ),
                        run
                )
        );

        sui.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)),
                                Actions.moveTo(x1, y1, 0.2f)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The other square is raised at its midpoint, as it travels
                                // back to its own spot.
                                sui.setZIndex(999);
                            }
                        }),
                        Actions.parallel(
                                Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)),
                                Actions.moveTo(x2, y2, 0.2f)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                sui.setZIndex(zThat);
                                sui.setPosition(x2, y2);
                                // Snapping both groups to their saved coordinates at the very end
                                // ensures each finishes exactly where it started.
                                setPosition(x1, y1);
                            }
                        }))
        );
    }

    /**
     * Exchanges the two squares' positions in 0.2 seconds with opposite scale pulses; this square
     * is brought to the front and left there, and run fires only after this square's own move.
     */
    public void swapPosition(SquareUI sui, RunnableAction run) {
        float x1 = this.getX();
        float y1 = this.getY();
        float x2 = sui.getX();
        float y2 = sui.getY();
        int zThis = this.getZIndex();
        toFront();
        addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)),
                                Actions.moveTo(x2, y2, 0.2f)
                        ),
                run
                )
        );

        sui.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)),
                                Actions.moveTo(x1, y1, 0.2f)
                        )
                )
        );
    }

    public void updateChainImage(Square square) {
        // Finds the art by level name, for example nChainLevel 2 gives region chain2.
        TextureAtlas.AtlasRegion region = Assets.atIcon.findRegion("chain" + square.nChainLevel);
        if (region != null) {
            // An existing chain image is retextured in place, so repeated calls never stack a
            // second chain child.
            if (_imgChain != null) {
                _imgChain.setImage(region);
                _imgChain.setSize(74f, 74f);
            }
            else {
                _imgChain = new ExtImage(region);
                _imgChain.setSize(74f, 74f);
                _imgChain.setZIndex(2);
                addActor(_imgChain);
            }
        }
        else {
            // When the atlas has no region of that name, the chain layer is dropped.
            removeChain();
        }
    }

    public void updateIceImage(Square square) {
        // Follows updateChainImage with regions named ice plus nIceLevel and z-index 3, one above
        // the chain's 2.
        TextureAtlas.AtlasRegion region = Assets.atIcon.findRegion("ice" + square.nIceLevel);
        if (region != null) {
            if (_imgIce != null) {
                _imgIce.setImage(region);
                _imgIce.setSize(74f, 74f);
            }
            else {
                _imgIce = new ExtImage(region);
                _imgIce.setSize(74f, 74f);
                _imgIce.setZIndex(3);
                addActor(_imgIce);
            }
        }
        else {
            removeIce();
        }
    }

    public void updateIconImage(final Square square) {
        // A square matching icon_special gets a rotating background centered by half the size
        // difference, for example a 100 wide region lands at x = (74 - 100) / 2 = -13.
        if (square.equals(Square.Type.icon_special)) {
            ExtImage imgSpecialBg = new ExtImage(Assets.atEffect.findRegion("booster_power"));
            imgSpecialBg.addAction(Utils.createForeverRotateAction(1));
            imgSpecialBg.setPosition((74f - imgSpecialBg.getWidth()) / 2, (74f - imgSpecialBg.getHeight()) / 2);
            imgSpecialBg.setUserObject(false);
            addActor(imgSpecialBg);
            imgSpecialBg.setZIndex(0);
        }
        // Both the background and the figure are added and _imgMonster is reassigned, so only the
        // figure stays reachable; this branch never sets _imgIcon, so on a new SquareUI
        // getIconImage returns null.
        if (square.equals(Square.Type.monster1))//baddie
        {
            // them o
            _imgMonster = new ExtImage(Assets.atEffect.findRegion("mousebg")); // monster bg
            _imgMonster.setPosition((74f - _imgMonster.getWidth()) / 2, (74f - _imgMonster.getHeight()) / 2);
            _imgMonster.setUserObject(false);
            // Each loop snaps the background to scale 0.1, then over 0.6 seconds grows it back to
            // 1 while turning it one full turn.
            _imgMonster.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.parallel(Actions.scaleTo(1f, 1f, 0.6f),
                    Actions.rotateBy(360, 0.6f)))));
            addActor(_imgMonster);
            _imgMonster = new ExtImage(Assets.atIcon.findRegion("monster1")); // monster
            _imgMonster.setSize(74f, 74f);
            addActor(_imgMonster);
            // The figure rocks 5 degrees one way and back again every 0.8 seconds.
            _imgMonster.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(5, 0.4f), Actions.rotateBy(-5, 0.4f))));
        }
        else {
            // Reuses the icon image when one exists, so a type change only swaps the region named
            // by getStringType.
            if (_imgIcon != null) {
                _imgIcon.setImage(Assets.atIcon.findRegion(square.getStringType()));
                _imgIcon.setSize(74f, 74f);
            }
            else {
                _imgIcon = new ExtImage(Assets.atIcon.findRegion(square.getStringType()));
                if (square.equals(Square.Type.CookieStar)) {
                    // set am thanh
                    SoundManager.getInstance().playEffect(SoundManager.SoundType.CookieStarAppear);
                    // CookieStar starts hidden; the sprite animation plays first, and its
                    // completion handler fades the icon in over 0.2 seconds and starts the
                    // particle effect.
                    _imgIcon.setColor(1, 1, 1, 0);// set alpha thanh cookie start = 0 -> full cookie star
                    ParticleEffectActor particleEffectActor = new ParticleEffectActor("effects/starCookieMan.p", Assets.atAll);
                    particleEffectActor.setPosition(37, 37); // set vi tri hieu ung la tam cookie star
                    addActor(particleEffectActor);
                    particleEffectActor.setZIndex(0);
                    ImageSprite imageSprite = new ImageSprite(Assets.atEffect.createSprites("special"), 0.03f, 1);
                    imageSprite.setPosition((74f - imageSprite.getWidth()) / 2, (74f - imageSprite.getHeight
                            ()) / 2);
                    imageSprite.setUserObject(false);
                    addActor(imageSprite);
                    imageSprite.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                        @Override
                        public void onCompleted() {
                            _imgIcon.addAction(Actions.sequence(Actions.alpha(1, 0.2f)));
                            particleEffectActor.start();
                        }
                    });
                    // Index 1 keeps the sprite above the particle actor at 0, while the icon added
                    // afterwards is drawn over both.
                    imageSprite.setZIndex(1);
                }
                _imgIcon.setSize(74f, 74f);
                addActor(_imgIcon);
            }
            // Higher-level or special squares get a background particle effect that starts at
            // once; this check runs on every call, so each call adds another such actor.
            if (square.nLevel > 1 || square.equals(Square.Type.icon_special)) {
                ParticleEffectActor particleEffectActor = new ParticleEffectActor("effects/special_bg.p", Assets.atAll);
                addActor(particleEffectActor);
                particleEffectActor.start();
            }
        }
    }
}
