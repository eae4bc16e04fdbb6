/*
 * A level selection tile that shows a locked icon, or an unlocked icon with the level number and
 * three stars. Tapping it plays a sound, runs a grow-and-fade animation and then runs the caller's
 * runnable. The click is added through a capture listener that counts only a release inside the
 * tile on an event that nothing has stopped. The tile's size comes from the 127 by 160 icon, and
 * its origin is the centre, so the animation grows from the middle.
 */
package com.galravo.actors;

import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LevelButton extends Group
{

  private SoundManager.SoundType _soundType = SoundManager.SoundType.Select;
  
  public LevelButton(int level, int star, boolean unlocked)
  {
	  Actor actor;
    if (unlocked == false)
    {
      // Locked tiles ignore touches and show no number or stars.
      setTouchable(Touchable.disabled);
      actor = new ExtImage(Assets.atAll.findRegion("icon_level_inactive"), 127, 160);
      addActor(actor);
    }
    else
    {
      setTouchable(Touchable.enabled);
      actor = new ExtImage(Assets.atAll.findRegion("icon_level_active"), 127, 160);
      actor.setPosition(0, 0);
      addActor(actor);

      Label.LabelStyle lblStyle = new Label.LabelStyle(GalraVoGame.assets.get("fonts/fntLevelIcon.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
      Label lblLevel = new Label(level + "", lblStyle);
      lblLevel.setAlignment(Align.center);
      lblLevel.setOrigin(Align.center);
      // Centres the number horizontally, 49 above the bottom.
      lblLevel.setPosition((actor.getWidth() - lblLevel.getWidth()) / 2, 49);
      addActor(lblLevel);

      ExtImage starImage;
      // The left star needs 2 stars, the middle one 1, and the right one 3; earned stars are
      // larger and shifted so they stay centred on the same spot.
      if (star >= 2)
      {
        starImage = new ExtImage(Assets.atAll.findRegion("level_star_active"), 30, 30);
        starImage.setPosition(19, 10);
      }
      else
      {
        starImage = new ExtImage(Assets.atAll.findRegion("level_star_inactive"), 24, 24);
        starImage.setPosition(21, 13);
      }
      starImage.setRotation(25);
      addActor(starImage);

      if (star >= 1)
      {
        starImage = new ExtImage(Assets.atAll.findRegion("level_star_active"));
        starImage.setPosition(42, 5);
      }
      else
      {
        starImage = new ExtImage(Assets.atAll.findRegion("level_star_inactive"));
        starImage.setPosition(45, 8);
      }
      addActor(starImage);

      if (star >= 3)
      {
        starImage = new ExtImage(Assets.atAll.findRegion("level_star_active"), 29, 29);
        starImage.setPosition(81, 10);
      }
      else
      {
        starImage = new ExtImage(Assets.atAll.findRegion("level_star_inactive"), 24, 24);
        starImage.setPosition(83, 13);
      }
      starImage.setRotation(-25);
      addActor(starImage);
    }

    setSize(actor.getWidth(),actor.getHeight());
    setOrigin(Align.center);

  }
  
  private void clicking(final Runnable runnable)
  {
    SoundManager.getInstance().playEffect(_soundType);
    // Clearing first restarts the animation on a repeated tap instead of stacking a second one.
    this.clearActions();
    // scaleBy adds 7, so a tile at scale 1 grows to 8 while fading to 0.2 alpha over 0.4 s, and
    // the runnable runs only after both finish.
    this.addAction(Actions.sequence(Actions.parallel(Actions.scaleBy(7, 7, 0.4f), Actions.alpha(0.2f, 0.4f)), Actions.run(runnable)));
  }

  /**
   * The given action is pooled and cleared once it has run, so its runnable is kept for every
   * tap.
   */
  public void addCaptureListener(final RunnableAction action)
  {
      final Runnable runnable = action.getRunnable();
      this.addCaptureListener(new InputListener()
      {

          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
          {
              // Claiming the touch-down is what makes this listener receive the touchUp.
              return true;
          }

          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button)
          {
              // A stopped event, such as a scroll pane ending a drag, or a release outside the
              // button does not count as a click.
              if (event.isStopped() == false && hit(x, y, true) != null)
              {
                  clicking(runnable);
              }
          }
      });
  }
  
  public void setSoundType(SoundManager.SoundType type)
  {
    _soundType = type;
  }
  
}
