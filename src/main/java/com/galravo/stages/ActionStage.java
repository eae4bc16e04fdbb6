/*
 * Builds and runs a timed play screen on top of GameStage. initStage lays out a 640-wide panel
 * inside bigGroup: header, best and current score, a time bar, an animated clock, a pause button
 * and the chef sprite. It ends by calling resetGame. The overridden hooks react to the game's
 * state: timer hooks start and stop the clock hands and shrink the bar, and the multiplier hook
 * plays a happy chef animation. addTime and onCollectFall fly a label to the clock or the score
 * and credit the time or points only when the label arrives.
 */
package com.galravo.stages;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.ParticleEffectActor;
import com.galravo.actors.RepeatHorizontalImage;
import com.galravo.actors.SimpleImage;
import com.galravo.actors.SquareUI;
import com.galravo.actors.TimeBarDecrease;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.effects.ImageSprite;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.Square;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class ActionStage extends GameStage {

    /**
     * Clock hands; they only rotate between activeClock and the next deactiveClock.
     */
    private ExtImage imgSmallLine, imgLargeLine;
    private Group gClock;
    private TimeBarDecrease timebarActive;

    /**
     * Best score for the current mode, loaded in resetLevelState and shown by clearDialogs.
     */
    private int _maxScore;

    private ExtLabel maxLabel;
    ExtLabel scoreLabel;

    /**
     * Idle chef animation; it is hidden while happyChefSprite plays in its place.
     */
    private ImageSprite chefSprite;
    /**
     * Non-null only while a happy animation is playing, which stops a second one from starting.
     */
    private ImageSprite happyChefSprite;

    /**
     * Holds the whole play panel, laid out in 640x960 design units, so one offset positions
     * everything.
     */
    Group bigGroup;



    public ActionStage() {
        // analytics
        ScreenManager.getInstance().getGame().trackScreenView("Page_ActionStage");

    }

    /**
     * Clears any running hand actions first, so calling this twice does not stack two
     * forever-actions on the same hand. Each cycle turns the small hand once in 3 seconds and the
     * large hand once in 18 seconds. The instant rotateTo(0) snaps the hand back, so the next
     * rotateTo(360) makes a full turn again instead of staying at 360.
     */
    private void activeClock() {
        deactiveClock();
        imgSmallLine.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(360, 3), Actions.rotateTo(0))));
        imgLargeLine.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(360, 18), Actions.rotateTo(0))));
    }

    private void deactiveClock() {
        imgSmallLine.clearActions();
        imgLargeLine.clearActions();
    }

    /**
     * Swaps the idle chef for a happy animation at the same position and size. The completion
     * handler restores the idle chef and clears the field, so the next multiplier can trigger it
     * again. addActorAfter draws the happy sprite just above the chef.
     */
    private void makeChefHappy() {
        if (happyChefSprite == null) {
            happyChefSprite = new ImageSprite(Assets.atChef.createSprites("chef_happy"), 0.12f, 2, true);
            happyChefSprite.setPosition(chefSprite.getX(), chefSprite.getY());
            happyChefSprite.setSize(chefSprite.getWidth(), chefSprite.getHeight());
            happyChefSprite.setCompletedHandler(new IActivityRequestHandler.ICompleted() {
                @Override
                public void onCompleted() {
                    chefSprite.reset();
                    chefSprite.setVisible(true);
                    happyChefSprite = null;
                }
            });
            bigGroup.addActorAfter(chefSprite, happyChefSprite);
            chefSprite.setVisible(false);
        }
    }

    private void zoomClock() {
        Utils.addActionZoomInOut(gClock, 0.1f, 0.1f, 2);
    }


    /**
     * Refreshes the score text every frame from displayedPoint, so the label follows the displayed
     * value rather than the raw score.
     */
    @Override
  public void act(float delta) {
    super.act(delta);
    scoreLabel.setText(String.format(displayedPoint + ""));
  }

  @Override
  public void closeMission() {
    super.closeMission();
    chefSprite.setVisible(true);
  }

  @Override
  public void continueGame() {
    super.continueGame();
    activeClock();
  }

  @Override
  protected void initLevelInfo() {
    levelInfo = new LevelInfo();
    levelInfo.load(0, 0);
  }

  @Override
  protected void onTimeUp() {
    timebarActive.reset(0f);
    deactiveClock();
  }

  @Override
  protected void onTimerStart() {
    activeClock();
  }

  @Override
  protected void onTimerTick() {
    // Fill is remaining time as a percentage of the total, e.g. displayTime 30 of totalTime 60
    // gives 50.
    timebarActive.setPercent((float) (displayTime * 100.0 / totalTime));
  }

  @Override
  public void initStage() {
    super.initStage();
    ScreenManager.getInstance().getGame().showBannerAd();
    float stageWidth = this.getWidth();
    // Centres the 640-wide panel; a 720-wide stage gives x = 40.
    float x = (this.getWidth() - 640) / 2;
    Actor bgWall = new SimpleImage(new TextureRegion(GalraVoGame.assets.get("backgrounds/home_bg.jpg", Texture.class)));
    // The background is treated as 760 wide and centred, e.g. stage width 720 places it at -20.
    bgWall.setPosition(-(760 - stageWidth) / 2, 0);
    this.addActor(bgWall);

    bigGroup = new Group();
    // Places the 960-high panel two thirds of the spare height up, plus 87. A height of 960 gives
    // y = 87, and 1080 gives 80 + 87 = 167.
    bigGroup.setPosition(x, (getHeight() - 960) * (2.0f/3.0f) + 87);
    this.addActor(bigGroup);

    Actor header = new RepeatHorizontalImage(Assets.atIcon.findRegion("play_header_left"),
          Assets.atIcon.findRegion("play_header_center"), Assets.atIcon.findRegion("play_header_right"),
          561, 155);
    header.setPosition(74, 710);
    bigGroup.addActor(header);

    Actor btnCircle = new SimpleImage(Assets.atAll.findRegion("circle"));
    btnCircle.setPosition(1, 695);
    bigGroup.addActor(btnCircle);

    Actor btnCircle2 = new SimpleImage(Assets.atAll.findRegion("circle2"));
    btnCircle2.setPosition(1, 695);
    bigGroup.addActor(btnCircle2);

    Actor maxBG = new SimpleImage(Assets.atAll.findRegion("max_bg"));
    maxBG.setPosition(191, 778);
    bigGroup.addActor(maxBG);

    maxLabel = new ExtLabel("0", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
    maxLabel.setPosition(368, 803);
    bigGroup.addActor(maxLabel);

    Actor scoreBG = new SimpleImage(Assets.atAll.findRegion("score_bg_action"));
    scoreBG.setPosition(190, 723);
    bigGroup.addActor(scoreBG);
    scoreLabel = new ExtLabel("0", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
    scoreLabel.setPosition(310, 740);
    bigGroup.addActor(scoreLabel);

    Actor timeBarBG = new SimpleImage(Assets.atAll.findRegion("time_bar_bg"));
    int timeBarY = 651;
    timeBarBG.setPosition(198, timeBarY);

    bigGroup.addActor(timeBarBG);

    // Starts full at 100 percent; onTimerTick lowers it and onTimeUp and clearDialogs reset it.
    timebarActive = new TimeBarDecrease(new TextureRegion(Assets.atAll.findRegion("time_active")));
    timebarActive.setPosition(240, timeBarY + 5.5f);
        timebarActive.setSize(386, 38);
    timebarActive.setPercent(100);
    bigGroup.addActor(timebarActive);

    gClock = new Group();
    gClock.setPosition(190, 642);
    Actor imgClock = new ExtImage(Assets.atAll.findRegion("clock_bg"));
    gClock.addActor(imgClock);
    gClock.setSize(imgClock.getWidth(), imgClock.getHeight());
    // Centres the origin so the zoom from zoomClock scales the clock about its middle.
    gClock.setOrigin(Align.center);


    bigGroup.addActor(gClock);

    imgSmallLine = new ExtImage(Assets.atAll.findRegion("clock_small_line"));
    gClock.addActor(imgSmallLine);

    imgLargeLine = new ExtImage(Assets.atAll.findRegion("clock_big_line"));
    gClock.addActor(imgLargeLine);

    SimpleImage imgClockDot = new SimpleImage(Assets.atAll.findRegion("clock_point"));
    gClock.addActor(imgClockDot);

    ExtButton btnPause = new ExtButton(Assets.atAll.findRegion("btn_pause"));
    btnPause.setPosition(557, 784);
    bigGroup.addActor(btnPause);
    btnPause.addCaptureListener(Actions.run(new Runnable() {
      @Override
      public void run() {
        showPauseDialog();
      }
    }));


    // Chef

    chefSprite = new ImageSprite(Assets.atChef.createSprites("chef"), 0.1f);
    chefSprite.setPosition(-27, 550);
    bigGroup.addActor(chefSprite);

    // Must run after every actor above exists, since resetGame and the methods it triggers use
    // chefSprite, the labels and the time bar.
    this.resetGame();
  }

  @Override
  protected void resetLevelState() {
    super.resetLevelState();
    // The key is the mode's integer value followed by "_Score", and it falls back to 0 when
    // nothing is stored.
    _maxScore = GalraVoGame.prefs.getInteger(LevelInfo.TargetMode.getValueInt(levelInfo.mode) + "_Score", 0);
  }

  @Override
  protected void clearDialogs() {
    super.clearDialogs();
    deactiveClock();
    // Shows the best score loaded in resetLevelState and refills the time bar for a new round.
    maxLabel.setText(_maxScore + "");
    timebarActive.reset(100f);
  }

  @Override
  protected void showWin() {
    deactiveClock();
    super.showWin();
  }

  @Override
  public void resetGame() {
    super.resetGame();
    chefSprite.setVisible(false);
    // boardUI is inherited. addActor places it last in bigGroup, so the board is drawn above the
    // panel pieces.
    bigGroup.addActor(boardUI);
  }

  @Override
  public void showPauseDialog() {
    deactiveClock();
    super.showPauseDialog();
  }

  @Override
  protected void achieveMultiplier(int remainMultiplier) {
    // Only a remaining multiplier of at least 1 shows the chef animation; makeChefHappy ignores
    // calls while one is already playing.
    if (remainMultiplier >= 1) {
      makeChefHappy();
    }
  }

  @Override
  protected void addTime(float x, float y, final float seconds) {
    // Negative values need no sign because the int already prints its minus; zero shows "+0s". The
    // text truncates, so 2.7 seconds reads "+2s" while remainTime still gains 2.7.
    String sign = seconds < 0 ? "" : "+";
    BitmapFont font = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
    font.getData().setScale(1);
    final ExtLabel label = new ExtLabel(sign + (int) seconds + "s", font);
    label.setPosition(x, y);
    bigGroup.addActor(label);

    // The label floats to 15 units below the clock. Time is credited only in this callback, after
    // the flight ends.
    Utils.addActionFloatingScore(label, gClock.getX(), gClock.getY() - 15, Actions.run(new Runnable() {
      @Override
      public void run() {
        label.remove();
        SoundManager.getInstance().playEffect(SoundManager.SoundType.GetTime);
        remainTime += seconds;
        zoomClock();
        // The particle burst plays only for a gain. addActorBefore draws it behind the clock.
        if (seconds > 0) {
          ParticleEffectActor effect = new ParticleEffectActor("effects/clockbg.p", Assets.atAll);
          effect.setPosition(gClock.getX() + gClock.getWidth() / 2, gClock.getY() + gClock.getHeight() / 2);
          bigGroup.addActorBefore(gClock, effect);
          effect.start();
        }
      }
    }));
  }

  @Override
  protected void onCollectFall(final SquareUI ui, Square.Type type) {
    // Only Gift squares are handled here; other collected types get no effect.
    if (type == Square.Type.Gift) {
      // Counts this animation as in flight until its points are credited in the inner callback.
      pendingEffects++;
      ui.addAction(Actions.sequence(
              Actions.moveBy(0, -74, 0.1f),
              Actions.run(new Runnable() {
                @Override
                public void run() {
                  SoundManager.getInstance().playEffect(SoundManager.SoundType.GetTime);

                  BitmapFont font = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
                  font.getData().setScale(1);
                  final ExtLabel label = new ExtLabel("+2000", font);
                  // Converts the square's board-local position into bigGroup space by adding the
                  // board's offset.
                  label.setPosition(ui.getX() + boardUI.getX(), ui.getY() + boardUI.getY());

                  // The label flies to just below the score label, and the 2000 points are added
                  // only when it arrives, which also closes the pendingEffects count.
                  Utils.addActionFloatingScore(label, scoreLabel.getX(), scoreLabel.getY() - 48, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                      label.remove();
                      addScore(ui.getX(), ui.getY(), 2000);
                      pendingEffects--;
                    }
                  }));
                  bigGroup.addActor(label);
                  ui.removeWithEffect();
                }
              })
      ));
    }
  }
}
