/*
 * Shows the end-of-level result panel over a GameStage. buildUi reads the stage's score and level
 * data, computes a one-to-three star rating, writes best scores, stars, coins, unlock flags and
 * fail counts to preferences, reports the result to the game's online services, and lays out the
 * labels and buttons. activate starts the particle effect and sets the state to IncreasePoint,
 * after which act counts the shown score up to the real one frame by frame. When the count ends,
 * act plays a one-time reveal: the high-score badge, an active star per earned star (with a flying
 * coin per star in game modes 2 and 3), and possibly the rate dialog. The button listeners leave
 * through moveOut to the main screen, a restart or the next level.
 */
package com.galravo.dialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.ParticleEffectActor;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.effects.ImageSprite;
import com.galravo.entity.IActivityRequestHandler.App42ScoreServiceListener;
import com.galravo.entity.IActivityRequestHandler.ICompleted;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.LevelInfo.TargetMode;
import com.galravo.entity.Settings;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.ScreenManager.Screens;
import com.galravo.managers.SoundManager;
import com.galravo.managers.SoundManager.SoundType;
import com.galravo.stages.GameStage;
import com.galravo.utils.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/**
 * Win dialog
 */
public class WinDlg extends BaseDlg implements App42ScoreServiceListener {

	/**
	 * Null until activate sets IncreasePoint, so act does no counting before then; act moves it to
	 * Active once the shown score reaches point.
	 */
	private State _state;

	private GameStage stage;

	/**
	 * drawPoint is the score currently shown and climbs toward point; nHighScore is the stored
	 * best read before this win is saved; numberStar is 1 to 3 as set in buildUi.
	 */
	private int drawPoint, point, nHighScore, numberStar;

	private ParticleEffectActor effectActor;

	/**
	 * lbScore is the counting label created by whichever init method runs; lblCoin exists only in
	 * game modes 2 and 3.
	 */
	private ExtLabel lbScore, lblCoin;

	/**
	 * Starts as the stored coin total for the mode and goes up by one each time a coin animation
	 * finishes, one per active star.
	 */
	private int nCoin;

	/**
	 * Target the flying coins move to; it is created under the same gameMode 2 or 3 test that
	 * guards the coin animation, so it is set whenever it is used.
	 */
	private SimpleImage imgCoin;

	/**
	 * bestKill keeps the stored best read before the new value is saved, which lets act still
	 * compare currentKill against the old record.
	 */
	private int bestKill, currentKill, gameMode;

	/**
	 * Constructor
	 *
	 * @param stage
	 */
	public WinDlg(GameStage stage) {
		// Supplies level data, the score, resetGame and the remaining-move count; onDismiss checks
		// it for null before showing the main screen.
		this.stage = stage;

		// The sound and screen tracking happen at construction, before buildUi lays anything out.
		SoundManager.getInstance().playEffect(SoundType.WinDialog);

		ScreenManager.getInstance().getGame().trackScreenView("Dialog_WinDlg");
	}

	/**
	 * Create active star
	 *
	 * @param x
	 * @param y
	 * @param delay
	 * @param rotate
	 */
	private void createActiveStar(final float x, final float y, float delay, float rotate) {
		// Create a background
		Actor star = new ExtImage(Assets.atAll.findRegion("win_star_active_bg"));
		// The burst behind each star has no delay, so with three stars all three bursts start
		// together while the stars themselves follow 0.6 s apart.
		star.rotateBy(rotate);
		star.setPosition(x - 32, y - 5.5f);
		star.setScale(0);
		content.addActor(star);

		// Pops in with a bounce while wobbling, shakes a few more times for a net turn of 50
		// degrees to the left of its start, then fades to 0.3 alpha and removes itself.
		star.addAction(sequence(
			parallel(
				scaleTo(1, 1, 0.2f, Interpolation.bounceOut),
				sequence(
					Actions.rotateBy(-30, 0.1f),
					Actions.rotateBy(30, 0.1f)
				)
			),
			Actions.rotateBy(-20, 0.05f),
			Actions.rotateBy(40, 0.1f),
			Actions.rotateBy(-40, 0.1f),
			Actions.rotateBy(20, 0.05f),
			Actions.rotateBy(-50, 0.15f),
			alpha(0.3f, 0.1f),
			Actions.removeActor()
		));

		// Create active star
		star = new ExtImage(Assets.atAll.findRegion("win_star_active"));
		star.rotateBy(rotate);
		star.setPosition(x, y);
		star.setScale(0);
		content.addActor(star);

		// After its delay the star bounces in and shakes with no net rotation, then scales so its
		// drawn size becomes 98 by 99 units whatever the region's size; the run step then plays
		// the impact sound and spawns the coin.
		star.addAction(sequence(
			delay(delay),
			scaleTo(1, 1, 0.2f, Interpolation.bounceOut),
			Actions.rotateBy(-30, 0.05f),
			Actions.rotateBy(60, 0.1f),
			Actions.rotateBy(-60, 0.1f),
			Actions.rotateBy(30, 0.05f),
			scaleTo(98f / star.getWidth(), 99f / star.getHeight(), 0.1f, Interpolation.bounceIn),
			run(new Runnable() {
				@Override
				public void run() {
					// Play effect star collided
					SoundManager.getInstance().playEffect(SoundType.GetBackplane);

					// Add coin
					if (gameMode == 2 || gameMode == 3) {
						// Starts transparent 20 units up and right of the star, fades in, flies to
						// imgCoin in 0.5 s and fades out; the last step removes it and bumps the
						// counter, so the label rises by one as each coin lands.
						final Actor coin = new SimpleImage(Assets.atAll.findRegion("coin"));
						coin.setPosition(x + 20, y + 20);
						coin.setColor(1, 1, 1, 0);
						content.addActor(coin);

						// Action add coin
						coin.addAction(sequence(
							alpha(1, 0.1f),
							moveTo(imgCoin.getX(), imgCoin.getY(), 0.5f),
							alpha(0, 0.1f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									coin.remove();
									// Play effect sound when get a coin
									SoundManager.getInstance().playEffect(SoundType.GetCoin);

									nCoin++;
									lblCoin.setText("" + nCoin);
								}
							})
						));
					}
				}
			})
		));
	}

	/**
	 * Create inactive star
	 *
	 * @param x
	 * @param y
	 * @param rotate
	 */
	private void createInActiveStar(float x, float y, float rotate) {
		// Grey placeholders are added at the end of buildUi; active stars are added later from
		// act, so they draw above these.
		Actor star = new ExtImage(Assets.atAll.findRegion("win_star_grey"));
		star.rotateBy(rotate);
		star.setPosition(x, y);
		content.addActor(star);
	}

	/**
	 * Initialize for action mode
	 */
	private void initForActionMode() {
		// Add label best scores title
		BitmapFont fontMission = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
		// Used for every mode except Challenge: the stored best score, as it was before this run
		// was saved, sits above a current score label that starts at "0".
		LabelStyle lblStyleDefault = new LabelStyle(fontMission, new Color(1, 1, 1, 1));
		Label lblBestScores = new Label("Best Scores:", lblStyleDefault);
		lblBestScores.setPosition(174, 451);
		lblBestScores.setFontScale(0.9f);
		content.addActor(lblBestScores);

		Actor lblScore = new ExtLabel("" + nHighScore, GalraVoGame.assets.get("fonts/win_score.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
		lblScore.setPosition(320, 412);
		content.addActor(lblScore);

		// Add label current scores title
		Label lblCurrentScores = new Label("Current Scores:", lblStyleDefault);
		lblCurrentScores.setPosition(136, 352);
		lblCurrentScores.setFontScale(0.9f);
		content.addActor(lblCurrentScores);

		// Kept in lbScore because act rewrites its text every frame while counting.
		lbScore = new ExtLabel("0", GalraVoGame.assets.get("fonts/win_score.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
		lbScore.setPosition(320, 312);
		content.addActor(lbScore);
	}

	/**
	 * Initialize for challenge mode
	 */
	private void initForChallengeMode() {
		// Label style
		BitmapFont fontMission = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
		// Challenge layout: the current score on top, then this run's catch count beside the best
		// catch read before it was updated.
		LabelStyle lblStyleDefault = new LabelStyle(fontMission, new Color(1, 1, 1, 1));

		// Add label current scores
		Label lblCurrentScores = new Label("Current Scores:", lblStyleDefault);
		lblCurrentScores.setPosition(136, 451);
		lblCurrentScores.setFontScale(0.8f);
		content.addActor(lblCurrentScores);

		lbScore = new ExtLabel("0", GalraVoGame.assets.get("fonts/win_score.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
		lbScore.setPosition(320, 412);
		content.addActor(lbScore);

		// Add label current catch
		Label lblCatch = new Label("Catch:", lblStyleDefault);
		lblCatch.setPosition(111, 352);
		lblCatch.setFontScale(0.8f);
		content.addActor(lblCatch);

		Actor lblCurrentCatch = new ExtLabel("" + currentKill, GalraVoGame.assets.get("fonts/win_score.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
		lblCurrentCatch.setPosition(188, 312);
		content.addActor(lblCurrentCatch);

		// Add label best catch
		Label lblBestCatch = new Label("Best Catch:", lblStyleDefault);
		lblBestCatch.setPosition(291, 352);
		lblBestCatch.setFontScale(0.8f);
		content.addActor(lblBestCatch);

		// Shows the old best from before this run, even when currentKill has just beaten it.
		Actor lblBestCatchCount = new ExtLabel("" + bestKill, GalraVoGame.assets.get("fonts/win_score.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
		lblBestCatchCount.setPosition(425, 312);
		content.addActor(lblBestCatchCount);
	}

	/**
	 * The callback is empty; the rate dialog is added as a child of this dialog.
	 */
	private void showRateDialog() {
		// Add rate dialog
		RateDlg dlg = new RateDlg(new ICompleted() {
			@Override
			public void onCompleted() {

			}
		});
		addActor(dlg);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (_state == State.IncreasePoint) {
			// The step is a tenth of the remaining gap but at least 5, so the count slows near the
			// end: counting from 0 to 1000 the steps are 100, 90, 81, and once the gap is under 50
			// each step is 5. The final step snaps to point instead of overshooting, so 998 toward
			// 1000 ends at 1000, and a point already at or below drawPoint finishes on the first
			// frame.
			int pointIncreasePerFrame = (int) ((point - drawPoint) * 0.1);
			if (pointIncreasePerFrame < 5) {
				pointIncreasePerFrame = 5;
			}
			if (drawPoint + pointIncreasePerFrame < point) {
				drawPoint += pointIncreasePerFrame;
			} else {
				// Update score points
				drawPoint = point;

				// Leaving IncreasePoint here makes everything below run once. The high-score test
				// uses nHighScore and bestKill as read before buildUi saved the new values, so it
				// still sees a beaten record; mode 1 compares catches, other modes compare points.
				// The rate dialog appears when "dontshowagain" is false and at least a day has
				// passed since "date_firstlaunch", whose default of 0 makes the check pass when it
				// was never stored.
				_state = State.Active;
				// High score
				if (gameMode == 1 && currentKill > bestKill || gameMode != 1 && point > nHighScore) {
					// Label high score
					Actor highScoreBadge = new SimpleImage(Assets.atAll.findRegion("new_high_score"));
					// Starts off to the upper left and spins five full turns over 2 s while
					// reaching its spot in 0.6 s; the sound plays at the start because run is one
					// of the parallel actions.
					highScoreBadge.setPosition(-128, 1150);
					highScoreBadge.setOrigin(highScoreBadge.getWidth() / 2, highScoreBadge.getHeight() / 2);
					content.addActor(highScoreBadge);

					highScoreBadge.addAction(
						parallel(
							Actions.rotateBy(-360 * 5, 2, Interpolation.circleOut),
							moveTo(505, 510, 0.6f, Interpolation.sineOut),
							// Call sound
							run(new Runnable() {
								@Override
								public void run() {
									SoundManager.getInstance().playEffect(SoundType.ColorPop);
								}
							})
						)
					);
				}

				// Create 3 stars
				if (numberStar >= 1) {
					// Active star
					createActiveStar(139, 484, 0, 20);
				}
				// Each further star starts 0.6 s later, and the star count also sets how many
				// coins fly.
				if (numberStar >= 2) {
					// Active star
					createActiveStar(246.5f, 499.5f, 0.6f, 0);
				}
				if (numberStar >= 3) {
					// Active star
					createActiveStar(350.5f, 482, 1.2f, -20);
				}

				// Show rate dialog one day after the first launch
				if (!GalraVoGame.prefs.getBoolean("dontshowagain")
					&& (System.currentTimeMillis() >= (GalraVoGame.prefs.getLong("date_firstlaunch", 0) + 86400000L))) {
					// Show rate dialog
					showRateDialog();
				}
			}
			// Update score
			lbScore.setText("" + drawPoint);
		}
	}

	@Override
	protected void onDismiss() {
		if (stage != null) {
			ScreenManager.getInstance().show(Screens.MAIN);
		}
	}

	@Override
	protected void activate() {
		// effectActor is created in buildUi, so activate depends on buildUi having run first.
		effectActor.start();
		_state = State.IncreasePoint;
	}

	@Override
	protected void buildUi() {
		super.buildUi();

		// Level info
		final LevelInfo levelInfo = stage.getLevelInfo();

		// Get game mode
		gameMode = TargetMode.getValueInt(levelInfo.mode);

		// Play effect win_star
		effectActor = new ParticleEffectActor("effects/win_star.p", Assets.atAll);
		effectActor.setPosition(320, 620);
		content.addActor(effectActor);

		if (gameMode == 2 || gameMode == 3) {
			// Add coin
			float yPos = stage.getHeight() - 120;
			// Shifts left by half of the stage width beyond 640 so the coin panel sits near the
			// screen's left edge; a width of 800 gives 5 - 80 = -75. It reads getStage(), so the
			// dialog must already be on a stage here.
			float xPos = 5 - (getStage().getWidth() - 640) / 2;
			nCoin = GalraVoGame.prefs.getInteger(gameMode + "_Coin", 0);
			final Actor imgCoinBG = new SimpleImage(Assets.atAll.findRegion("coin_bg"));
			imgCoinBG.setPosition(10 + xPos, (yPos - 60));
			content.addActor(imgCoinBG);

			imgCoin = new SimpleImage(Assets.atAll.findRegion("coin"));
			imgCoin.setPosition(0 + xPos, yPos - 74);
			content.addActor(imgCoin);

			// Create coin label score
			BitmapFont fontScore = GalraVoGame.assets.get("fonts/play_score.fnt", BitmapFont.class);
			lblCoin = new ExtLabel(nCoin + "", fontScore);
			lblCoin.setPosition(90 + xPos, yPos - 44);
			content.addActor(lblCoin);
		}

		// Add chef animation
		ImageSprite chefAnim = new ImageSprite(Assets.atChef.createSprites("chef_happy"), 0.12f);
		// The chef sprite plays forward and back in a loop at 0.12 s per frame.
		chefAnim.setSize(264, 371);
		chefAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		chefAnim.setPosition(166, 497);

		content.addActor(chefAnim);

		// Dialog content
		Group dlgContent = new Group();
		dlgContent.setPosition(49, 162);
		content.addActor(dlgContent);

		// Draw background dialog
		TextureAtlas.AtlasRegion tex = Assets.atIcon.findRegion("dialog_bg1");

		// Add image background type top - left
		Actor img = new Image(tex);
		// One quarter texture mirrored four ways builds a symmetric panel: unflipped at the top
		// left, flipped vertically at the bottom left, flipped horizontally at the top right and
		// both at the bottom right, each offset by the region's width and height.
		img.setPosition(0, img.getHeight());
		dlgContent.addActor(img);

		// Add image background type bottom - left
		TextureRegion reg = new TextureRegion(Assets.atIcon.findRegion("dialog_bg1"));
		reg.flip(false, true);
		img = new Image(reg);
		img.setPosition(0, 0);
		dlgContent.addActor(img);

		// Add image background type top - right
		reg = new TextureRegion(Assets.atIcon.findRegion("dialog_bg1"));
		reg.flip(true, false);
		img = new Image(reg);
		img.setPosition(img.getWidth(), img.getHeight());
		dlgContent.addActor(img);

		// Add image background type bottom - right
		reg = new TextureRegion(Assets.atIcon.findRegion("dialog_bg1"));
		reg.flip(true, true);
		img = new Image(reg);
		img.setPosition(img.getWidth(), 0);
		dlgContent.addActor(img);
		// The whole four-piece panel is scaled by 1.067 around the group's origin.
		dlgContent.setScale(1.067f);

		// Add star background
		img = new SimpleImage(Assets.atAll.findRegion("dialog_star_bg"));
		img.setPosition(75, 489);
		content.addActor(img);

		// Get high score
		nHighScore = 0;

		// Points
		point = stage.getPoint();

		// High score
		if (levelInfo.mode == TargetMode.Action || levelInfo.mode == TargetMode.Challenge) {
			// Get high score for action mode
			nHighScore = GalraVoGame.prefs.getInteger(gameMode + "_Score", 0);
		} else {
			// Get high score for another mode
			nHighScore = GalraVoGame.prefs.getInteger(gameMode + "_Score" + levelInfo.level, 0);
		}

		// Save score
		if (point > nHighScore) {
			// Action and Challenge keep one best per mode under gameMode + "_Score"; other modes
			// keep one per level, so mode 2 level 7 uses "2_Score7". The save and flush happen
			// only when point beats the stored value.
			if (levelInfo.mode == TargetMode.Action || levelInfo.mode == TargetMode.Challenge) {
				GalraVoGame.prefs.putInteger(gameMode + "_Score", point);
			} else {
				GalraVoGame.prefs.putInteger(gameMode + "_Score" + levelInfo.level, point);
			}

			// Flush preferences
			GalraVoGame.prefs.flush();
		}

		// Non-Challenge modes rate by points and Challenge by catches, both against nStar3 and
		// then nStar2; anything below nStar2 still gets one star. For example, nStar2 500, nStar3
		// 900 and point 700 give 2.
		if (levelInfo.mode != TargetMode.Challenge) {
			// Star
			if (point >= levelInfo.nStar3) {
				numberStar = 3;
			} else if (point >= levelInfo.nStar2) {
				numberStar = 2;
			} else {
				numberStar = 1;
			}
		} else {
			// Get best kill
			bestKill = GalraVoGame.prefs.getInteger("BestKill", 0);

			// Get current kill
			currentKill = GalraVoGame.prefs.getInteger("CurrentKill", 0);

			// Only a new record overwrites "BestKill", while the bestKill field keeps the old
			// value for display and for the high-score check.
			if (currentKill > bestKill) {
				GalraVoGame.prefs.putInteger("BestKill", currentKill);

				// Flush preferences
				GalraVoGame.prefs.flush();
			}

			// Star
			if (currentKill >= levelInfo.nStar3) {
				numberStar = 3;
			} else if (currentKill >= levelInfo.nStar2) {
				numberStar = 2;
			} else {
				numberStar = 1;
			}
		}

		// Save star
		if (levelInfo.mode == TargetMode.Action || levelInfo.mode == TargetMode.Challenge) {
			// For action mode
			if (GalraVoGame.prefs.getInteger(gameMode + "_Star") < numberStar) {
				// The stored star count is only raised, never lowered by a weaker run.
				GalraVoGame.prefs.putInteger(gameMode + "_Star", numberStar);
			}

			// Submit win
			ScreenManager.getInstance().getGame().submitWin(levelInfo.level, gameMode, point, 0);

			// Publish your score to Facebook
			ScreenManager.getInstance().getGame().submitScoreFacebook(point, gameMode, this);

			// Play games services
			ScreenManager.getInstance().getGame().submitScoreGamePlayServices(point, gameMode);

			// Action win
			if (levelInfo.mode == TargetMode.Action) {
				// The achievement unlock is driven by points and applies to Action only, not
				// Challenge.
				ScreenManager.getInstance().getGame().unlockActionAchieve(point);
			}
		} else {
			// For another mode
			GalraVoGame.prefs.putInteger(gameMode + "_Coin", nCoin + numberStar);

			// Get fail numbers
			int nFail = GalraVoGame.prefs.getInteger(gameMode + "_Fail" + levelInfo.level, 0);

			// clear fail number
			GalraVoGame.prefs.putInteger(gameMode + "_Fail" + levelInfo.level, 0);

			// Submit win level
			ScreenManager.getInstance().getGame().submitWinLevel(levelInfo.level, stage.getRealRemainMove(), point, nFail, gameMode);

			// Activate next level
			boolean unlockedNext = false;
			// Earlier in this branch the saved coin total became the loaded count plus one per
			// star, and the level's fail count was read, reset to 0 and sent with the win. The
			// next level's flag is written only when it is not already set, so unlockedNext is
			// true only on the first win of this level.
			if (!GalraVoGame.prefs.getBoolean(gameMode + "_Active" + (levelInfo.level + 1))) {
				GalraVoGame.prefs.putBoolean(gameMode + "_Active" + (levelInfo.level + 1), true);
				unlockedNext = true;
			}

			// Save star data
			if (GalraVoGame.prefs.getInteger(gameMode + "_Star" + levelInfo.level) < numberStar) {
				// Per-level stars also only ever rise.
				GalraVoGame.prefs.putInteger(gameMode + "_Star" + levelInfo.level, numberStar);
			}

			// Publish your score to Facebook
			if (ScreenManager.getInstance().getGame().isFacebookLogin()) {
				// Level scores go to Facebook only when logged in, while the Action/Challenge
				// branch submits without that check.
				ScreenManager.getInstance().getGame().submitScoreFacebookLevel(point, levelInfo.level, unlockedNext, numberStar, gameMode, this);
			}

			// Unlock player level
			ScreenManager.getInstance().getGame().unlockPlayerLevel(levelInfo.level, gameMode);
		}

		// Flush preferences
		GalraVoGame.prefs.flush();

		if (levelInfo.mode != TargetMode.Challenge) {
			// Same split as the star rating: only Challenge gets the catch layout.
			initForActionMode();
		} else {
			initForChallengeMode();
		}

		// Add button home
		ExtButton btn = new ExtButton(Assets.atAll.findRegion("btn_home"));
		btn.setPosition(97, 207);
		content.addActor(btn);
		// Add action to button listener
		btn.addCaptureListener(run(new Runnable() {
			@Override
			public void run() {
				// The work runs as the action handed to moveOut: the dialog removes itself, logs
				// the click, then shows the main screen.
				moveOut(Actions.run(new Runnable() {
					@Override
					public void run() {
						// Remove actor
						WinDlg.this.remove();

						// Track button back listener
						ScreenManager.getInstance().getGame().trackButtonClick("WinDlg", "" + levelInfo.mode + "_Home");

						// Back to main screen
						ScreenManager.getInstance().show(Screens.MAIN);
					}
				}));
			}
		}));

		// Add button retry
		btn = new ExtButton(Assets.atAll.findRegion("btn_retry"));
		btn.setPosition(220, 207);
		content.addActor(btn);
		// Add listener to button
		btn.addCaptureListener(run(new Runnable() {
			@Override
			public void run() {
				// Retry reuses the same GameStage: resetGame restarts it, then the smart wall for
				// the mode is shown.
				moveOut(Actions.run(new Runnable() {
					@Override
					public void run() {
						// Remove dialog
						WinDlg.this.remove();

						// Track button retry listener
						ScreenManager.getInstance().getGame().trackButtonClick("WinDlg", "" + levelInfo.mode + "_Retry");

						// Reset game
						stage.resetGame();

						// Show smart wall
						ScreenManager.getInstance().getGame().showSmartWall(TargetMode.getValueInt(levelInfo.mode));
					}
				}));
			}
		}));

		// Action share scores on Facebook
		ExtButton btnFacebook = new ExtButton(Assets.atAll.findRegion("btn_facebook"));
		btnFacebook.setPosition(344, 204);
		content.addActor(btnFacebook);
		// Add listener to button share scores on Facebook
		btnFacebook.addCaptureListener(run(new Runnable() {
			@Override
			public void run() {
				// Level modes share with the current level read from prefs rather than
				// levelInfo.level; both completion callbacks are empty.
				if (Settings.isLevelMode(gameMode)) {
					// Share score on Facebook
					ScreenManager.getInstance().getGame().shareScoreOnFacebookLevel(point, gameMode, GalraVoGame.prefs.getCurrentLevel(gameMode), numberStar, new ICompleted() {
						@Override
						public void onCompleted() {
						}
					});
				} else {
					// Share score on Facebook
					ScreenManager.getInstance().getGame().shareScoreOnFacebook(point, gameMode, numberStar, new ICompleted() {
						@Override
						public void onCompleted() {
						}
					});
				}

				// Track event button click on Facebook
				ScreenManager.getInstance().getGame().trackButtonClick("WinDlg", levelInfo.mode + "_SharedFB");
			}
		}));

		// Game modes 2 and 3 get a next button at the share button's old spot, and the share
		// button moves right to 464; other modes get a leaderboard button instead. The next button
		// is left out once the level reaches 140 in mode 3 or 112 in mode 2.
		if (gameMode == 2 || gameMode == 3) {
			// Add next level button unless this is the last level
			if ((gameMode == 3 && levelInfo.level < 140)
				|| (gameMode == 2 && levelInfo.level < 112)) {
				// Add button play next level
				btn = new ExtButton(Assets.atAll.findRegion("btn_next"));
				btn.setPosition(344, 207);
				content.addActor(btn);
				// Add listener to button
				btn.addCaptureListener(run(new Runnable() {
					@Override
					public void run() {
						moveOut(Actions.run(new Runnable() {
							// The next level is written as current and flushed before resetGame,
							// so the reset sees level + 1 if it reads that key.
							@Override
							public void run() {
								// Remove dialog
								WinDlg.this.remove();

								// Update current level
								GalraVoGame.prefs.putInteger(TargetMode.getValueInt(levelInfo.mode) + "_CurrentLevel", levelInfo.level + 1);

								// Flush preferences
								GalraVoGame.prefs.flush();

								// Reset game
								stage.resetGame();

								// Track button next level listener
								ScreenManager.getInstance().getGame().trackButtonClick("WinDlg", "" + levelInfo.mode + "_NextLevel");

								// Show smart wall
								ScreenManager.getInstance().getGame().showSmartWall(TargetMode.getValueInt(levelInfo.mode));
							}
						}));
					}
				}));
			}

			// Move share button to the right
			btnFacebook.setPosition(464, 204);
		} else {
			// Show leader board
			btn = new ExtButton(Assets.atAll.findRegion("btn_leaderboard"));
			btn.setPosition(444, 203);
			content.addActor(btn);
			// Add listener to leaderboard button
			btn.addCaptureListener(run(new Runnable() {
				// The leaderboard is picked by gameMode; opening it does not close the dialog.
				@Override
				public void run() {
					// Track button leaderboard event
					ScreenManager.getInstance().getGame().trackButtonClick("WinDlg", "" + levelInfo.mode + "_Leaderboard");

					// Show leaderboard
					ScreenManager.getInstance().getGame().showLeaderboard(gameMode);
				}
			}));
		}

		// Create inactive stars
		createInActiveStar(161.5f, 509.5f, 20);
		createInActiveStar(268, 526, 0);
		createInActiveStar(374, 509.5f, -20);
	}

	/**
	 * This dialog is the listener passed to both Facebook score submissions; the success callback
	 * does nothing.
	 */
	@Override
	public void onSaveUserScoreSuccess() {

	}
}
