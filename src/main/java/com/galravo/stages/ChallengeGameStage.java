/*
 * Runs the challenge play screen, where the tally is monsters killed as well as points. initStage
 * builds the same clock, time bar and chef panel as the timed screen, plus a score box, a
 * best-kill box and a current-kill counter with monster icons, then calls resetGame. The
 * overridden GameStage hooks drive the clock, time bar and chef. onKillMonster moves a killed
 * square off the board and flies it to the monster icon before counting the kill. resetLevelState
 * zeroes the count and loads the best. showWin stores the round's count before the base win
 * handling runs.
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

public class ChallengeGameStage extends GameStage {

    /**
     * Clock hands that rotate only between activeClock and the next deactiveClock.
     */
    private ExtImage imgSmallLine, imgLargeLine;
    private Group gClock;
    private TimeBarDecrease timebarActive;
    /**
     * Kill counter icon; killed squares fly to its position and size.
     */
    private ExtImage _imgMonster;
    private ExtLabel _lblScore;
    private ExtLabel _lblMax;
    private ExtLabel _lblMonster;

    /**
     * Best kill count read from preferences and shown in _lblMax.
     */
    private int _nMaxMonsterKill;
    /**
     * Kills this round; it is set to zero in resetLevelState and increased only when a killed
     * square reaches the icon.
     */
    private int _nMonsterKill;

    private ImageSprite chefSprite;
    /**
     * Non-null only while the happy animation plays, which blocks a second one from starting.
     */
    private ImageSprite happyChefSprite;

    private Group bigGroup;


    public ChallengeGameStage() {
        // analytics
        ScreenManager.getInstance().getGame().trackScreenView("Page_ChallengeGameStage");
    }

    /**
     * Clears the old actions first so repeated calls do not stack forever-actions. The small hand
     * turns once in 3 seconds and the large hand once in 18. The instant rotateTo(0) resets each
     * hand, so every cycle is a full turn.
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
     * Shows the happy chef over the hidden idle chef. When it finishes, the idle chef is reset and
     * shown again, and the field is cleared so a later multiplier can replay it.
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
   * Pushes the displayed points and the current kill count into their labels every frame.
   */
  @Override
  public void act(float delta) {
    super.act(delta);
    _lblScore.setText(String.format(displayedPoint + ""));
    _lblMonster.setText(String.format(_nMonsterKill + ""));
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
    levelInfo.load(0, 1);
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
    // Remaining time as a percentage of the total, e.g. 15 of 60 gives 25.
    timebarActive.setPercent((float) (displayTime * 100.0 / totalTime));
  }

  @Override
  public void initStage() {
    super.initStage();
    ScreenManager.getInstance().getGame().showBannerAd();
    float stageWidth = this.getWidth();
    // Centres the 640-wide design; on a 640-wide stage x is 0.
    float x = (this.getWidth() - 640) / 2;
    Actor bgWall = new SimpleImage(new TextureRegion(GalraVoGame.assets.get("backgrounds/home_bg.jpg", Texture.class)));
    bgWall.setPosition(-(760 - stageWidth) / 2, 0);
    this.addActor(bgWall);

    bigGroup = new Group();
    // Sets the panel's vertical position from the spare height: 960 gives 87, and 1200 gives 160 +
    // 87 = 247.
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

    // Score

    Actor scoreBG = new SimpleImage(Assets.atAll.findRegion("score_challenge_bg"));
    scoreBG.setPosition(190, 793);
    bigGroup.addActor(scoreBG);
    _lblScore = new ExtLabel("0", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
    _lblScore.setPosition(310, 811);
    bigGroup.addActor(_lblScore);


    // Best
    Actor maxBG = new SimpleImage(Assets.atAll.findRegion("max_challenge_bg"));
    maxBG.setPosition(190, 723);
    bigGroup.addActor(maxBG);

    // A static icon beside the best-kill value; the icon that receives killed squares is
    // _imgMonster.
    Actor monster = new SimpleImage(Assets.atIcon.findRegion("monster1"));
    monster.setSize(48, 48);
    monster.setPosition(197, 730);
    bigGroup.addActor(monster);
    _lblMax = new ExtLabel("0", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
    _lblMax.setPosition(343, 743);
    bigGroup.addActor(_lblMax);

    // Current
    Actor monster2BG = new SimpleImage(Assets.atAll.findRegion("target_bg"));
    monster2BG.setPosition(492, 723);
    bigGroup.addActor(monster2BG);
    _imgMonster = new ExtImage(Assets.atIcon.findRegion("monster1"));
    _imgMonster.setSize(48, 48);
    _imgMonster.setPosition(499, 730);
    bigGroup.addActor(_imgMonster);
    _lblMonster = new ExtLabel("0", GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class));
    _lblMonster.setPosition(559, 743);
    bigGroup.addActor(_lblMonster);



    Actor timeBarBG = new SimpleImage(Assets.atAll.findRegion("time_bar_bg"));
    int timeBarY = 651;
    timeBarBG.setPosition(198, timeBarY);

    bigGroup.addActor(timeBarBG);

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
    // The centred origin lets zoomClock scale the clock about its middle.
    gClock.setOrigin(Align.center);


    bigGroup.addActor(gClock);

    imgSmallLine = new ExtImage(Assets.atAll.findRegion("clock_small_line"));
    gClock.addActor(imgSmallLine);

    imgLargeLine = new ExtImage(Assets.atAll.findRegion("clock_big_line"));
    gClock.addActor(imgLargeLine);

    SimpleImage imgClockDot = new SimpleImage(Assets.atAll.findRegion("clock_point"));
    gClock.addActor(imgClockDot);

    ExtButton btnPause = new ExtButton(Assets.atAll.findRegion("btn_pause"));
    btnPause.setPosition(557, 789);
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

    // The actors created above must all exist before this runs, since resetGame uses chefSprite
    // and boardUI, and the reset may reach the labels and the time bar.
    this.resetGame();
  }

  @Override
  protected void resetLevelState() {
    super.resetLevelState();
    // The kill count restarts at zero each level, and the best is read from "BestKill" with 0 as
    // default.
    _nMonsterKill = 0;
    _nMaxMonsterKill = GalraVoGame.prefs.getInteger("BestKill", 0);
  }

  @Override
  protected void clearDialogs() {
    super.clearDialogs();
    // Shows the stored best and refills the time bar for the next round.
    _lblMax.setText(_nMaxMonsterKill + "");
    timebarActive.reset(100f);
  }

  @Override
  protected void showWin() {
    deactiveClock();
    // The round's kill count is stored and flushed before super.showWin runs, so it is already
    // saved when the win handling starts.
    GalraVoGame.prefs.putInteger("CurrentKill", _nMonsterKill);
    GalraVoGame.prefs.flush();

    super.showWin();
  }

  @Override
  public void resetGame() {
    super.resetGame();
    chefSprite.setVisible(false);
    // Re-adding boardUI moves it to the end of bigGroup, so the board draws above the panel.
    bigGroup.addActor(boardUI);
  }

  @Override
  public void showPauseDialog() {
    deactiveClock();
    super.showPauseDialog();
  }

  @Override
  protected void achieveMultiplier(int remainMultiplier) {
    if (remainMultiplier >= 1) {
      makeChefHappy();
    }
  }

  @Override
  protected void onKillMonster(final SquareUI ui) {
    // Raises the square within the board first, then lifts it into bigGroup. The square stays
    // hidden while it is re-parented, so it does not show for a frame at the wrong coordinates.
    ui.toFront();
    pendingEffects++;
    SoundManager.getInstance().playEffect(SoundManager.SoundType.MouseDie1);

    ui.setVisible(false);
    // Adds the board offset to convert the square's board-local position into bigGroup coordinates
    // before re-parenting.
    ui.setPosition(boardUI.getX() + ui.getX(), boardUI.getY() + ui.getY());
    bigGroup.addActor(ui);

    ui.setVisible(true);
    // The square flies to the monster icon's position and size. The kill counts, and the
    // pendingEffects count closes, only when it arrives.
    Utils.addActionMoveToTarget(ui, _imgMonster.getX(), _imgMonster.getY(), _imgMonster.getWidth(), _imgMonster.getHeight(),
          Actions.run(new Runnable() {
            @Override
            public void run() {
              pendingEffects--;
              _nMonsterKill++;
              ui.removeWithEffect();
            }
          })
    );
  }

  @Override
  protected void addTime(float x, float y, final float seconds) {
    // A negative value prints its own minus, so only gains need "+". The text uses the truncated
    // int, while remainTime gets the exact float.
    String sign = seconds < 0 ? "" : "+";
    BitmapFont font = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
    font.getData().setScale(1);
    final ExtLabel label = new ExtLabel(sign + (int) seconds + "s", font);
    label.setPosition(x, y);
    bigGroup.addActor(label);

    // Unlike the timed screen, the label lands on the clock's own position without the 15-unit
    // drop. The seconds are added to remainTime only when it arrives.
    Utils.addActionFloatingScore(label, gClock.getX(), gClock.getY(), Actions.run(new Runnable() {
      @Override
      public void run() {
        label.remove();
        SoundManager.getInstance().playEffect(SoundManager.SoundType.GetTime);
        remainTime += seconds;
        zoomClock();
        // The particle burst plays only for a gain and is inserted behind the clock so the clock
        // stays visible on top.
        if (seconds > 0) {
          ParticleEffectActor effect = new ParticleEffectActor("effects/clockbg.p", Assets.atAll);
          effect.setPosition(gClock.getX() + gClock.getWidth() / 2, gClock.getY() + gClock.getHeight() / 2);
          bigGroup.addActorBefore(gClock, effect);
          effect.start();
        }
      }
    }));
  }
}
