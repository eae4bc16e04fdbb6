/*
 * Builds the main menu stage: a background, a chef image that slides in from the right, the title,
 * four mode buttons that slide in from alternating sides, and corner buttons for rating, sharing,
 * sound, music, achievements and leaderboard. Depending on the stored launch count and preference
 * flags, initStage may prepare a one-time help overlay (a blur image plus instruction boxes). The
 * overlay is added to the stage only when the arcade button's slide-in ends. The next touchDown
 * fades the overlay out and removes it. The two boolean flags carry this state between initStage,
 * the arcade callback and dismissHelp.
 */
package com.galravo.stages;

import com.galravo.actors.ExtButton;
import com.galravo.actors.ExtImage;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.MusicButton;
import com.galravo.actors.SimpleImage;
import com.galravo.actors.SoundButton;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.managers.ScreenManager;
import com.galravo.managers.SoundManager;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class MainStage extends AbstractStage {

	/**
	 * Instruction box next to the achievement button; the rate-help branch reuses it for the box
	 * beside the rate button. It is null unless a help branch ran.
	 */
	private Group gInstructionAchievement;
	private Group gInstructionLeaderboard;
	private ExtButton btnRate;
	private ExtButton btnAchieve;
	private ExtButton btnLeaderBoard;
	private SimpleImage imgBlur;

	/**
	 * Set by initStage when a help overlay was built. Read by the arcade slide-in callback to
	 * decide which overlay to add. Cleared by dismissHelp, so each overlay is dismissed at most
	 * once.
	 */
	private boolean isHelpLeaderBoard = false;
	private boolean isHelpRate = false;

	public MainStage() {
		ScreenManager.getInstance().getGame().trackScreenView("Page_MainStage");
	}

	private void translateScreenToWorldCoordinates(int x, int y) {
		// Unprojects screen pixels into stage world coordinates and stores the result in the
		// shared touchPoint vector, overwriting its previous value.
		this.getCamera().unproject(touchPoint.set(x, y, 0));
	}

	@Override
	public void initStage() {

		// Removes every actor first, so calling initStage again rebuilds the menu rather than
		// stacking a second copy on top of the first.
		this.clear();

		ScreenManager.getInstance().getGame().showBannerAd();

		SoundManager.getInstance().playMusic(SoundManager.MusicType.Menu, true);

		// time to appear effect
		float timeToMoveIn = 0.7f;

		// Background
		float bgWidth = 760;
		// Horizontal space beyond a 640-wide layout. For example, a stage 720 wide gives 80, so
		// the page group is shifted right by 40 to centre it.
		float bgMarginLeft = getWidth() - 640;
		Actor imgBg = new SimpleImage(new TextureRegion(
				GalraVoGame.assets
						.get("backgrounds/home_bg.jpg", Texture.class)));
		// Centres the 760-wide background horizontally. A 720-wide stage places it at x = -20,
		// cropping 20 pixels on each side.
		imgBg.setPosition(-(bgWidth - getWidth()) / 2, 0);
		this.addActor(imgBg);

		// =====================================================================
		// CHEF
		// =====================================================================
		Actor actorChef = new SimpleImage(Assets.atChef.findRegion("home_model"));
		// Scales the chef image to 75 percent, giving 435 by 564.
		actorChef.setSize((int) (580 * 0.75f),
				(int) (752 * 0.75f));
		this.addActor(actorChef);
		// Starts the chef fully off the right edge. After a 0.7 s delay it moves in over 0.7 s
		// until its right side meets the stage's right edge.
		actorChef.setPosition(actorChef.getWidth() + getWidth() + 1, 0);
		actorChef.addAction(Actions.sequence(Actions.delay(timeToMoveIn),
				Actions.moveTo(getWidth() - actorChef.getWidth(), 0,
						timeToMoveIn, Interpolation.bounceIn)));

		Group grPage = new Group();
		// Splits the extra height above 960 into thirds. For a 1080-high stage the page sits 40
		// up, and the title below sits at (120 * 2 / 3) + 600 = 680.
		grPage.setPosition(bgMarginLeft / 2,
				((getHeight() - 960) * 1 / 3) * 1f);
		this.addActor(grPage);

		ExtImage imgMainTitle = new ExtImage(
				Assets.atAll.findRegion("txt_title"));
		imgMainTitle.setPosition(bgMarginLeft / 2 + 39, (getHeight() - 960)
				* 2 / 3 + 600);
		this.addActor(imgMainTitle);
		Utils.addActionZoomInOut(imgMainTitle, 0.07f);

		SequenceAction clickAnimation = Actions.sequence(Actions.scaleBy(-0.25f,
				0.3f, 0.3f, Interpolation.bounceOut));

		final ExtButton btnArcadeMode = new ExtButton(
				Assets.atAll.findRegion("btn_arcade"));
		btnArcadeMode.setPosition(190, 500);
		// Snaps the button to x = -300, then slides it back to its layout position over 0.6 s. The
		// run step at the end starts the zoom effect and reveals any pending help overlay.
		btnArcadeMode.addAction(Actions.sequence(
				Actions.moveTo(-300, btnArcadeMode.getY()),
				Actions.moveTo(btnArcadeMode.getX(), btnArcadeMode.getY(),
						0.6f, Interpolation.sineOut),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						btnArcadeMode.autoZoom();
						// The flags are checked when the slide-in finishes, not when initStage
						// runs. A touch during the 0.6 s slide calls dismissHelp, which clears the
						// flag, so the overlay is then never added.
						if (isHelpLeaderBoard) {
							imgBlur.addAction(Actions.sequence(Actions.alpha(0),
									Actions.alpha(1, 0.2f)));
							// Adding imgBlur now puts it above every actor already on the stage.
							// The instruction groups are added after it so they draw over the
							// blur.
							addActor(imgBlur);

							gInstructionAchievement.addAction(Actions.sequence(
									Actions.alpha(0), Actions.alpha(1, 0.2f)));
							gInstructionLeaderboard.addAction(Actions.sequence(
									Actions.alpha(0), Actions.alpha(1, 0.2f)));

							addActor(gInstructionAchievement);
							addActor(gInstructionLeaderboard);
							// Raises these two buttons above the blur so they stay visible and
							// usable while the leaderboard help is shown.
							btnLeaderBoard.setZIndex(9999);
							btnAchieve.setZIndex(9999);
						} else if (isHelpRate) {
							imgBlur.addAction(Actions.sequence(Actions.alpha(0),
									Actions.alpha(1, 0.2f)));
							addActor(imgBlur);

							gInstructionAchievement.addAction(Actions.sequence(
									Actions.alpha(0), Actions.alpha(1, 0.2f)));
							addActor(gInstructionAchievement);

							// The rate help only lifts the rate button above the blur.
							btnRate.setZIndex(9999);
						}
					}
				})));
		grPage.addActor(btnArcadeMode);
		btnArcadeMode.setClickingAnimation(clickAnimation);
		btnArcadeMode.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {
				// Stores the chosen mode and flushes it before switching screens, so the LEVEL
				// screen can read it from preferences. Puzzle writes 2 in the same way.
				GalraVoGame.prefs.putInteger("CurrentMode", 3);
				GalraVoGame.prefs.flush();
				ScreenManager.getInstance().show(ScreenManager.Screens.LEVEL);
			}
		}));

		final ExtButton btnPuzzle = new ExtButton(
				Assets.atAll.findRegion("btn_puzzle"));
		btnPuzzle.setPosition(190, 400);
		// Puzzle and action slide in from x = 640 on the right, while arcade and challenge slide
		// in from the left. The extra delays (0.2, 0.4, 0.6 s) stagger when each button starts
		// zooming.
		btnPuzzle.addAction(Actions.sequence(
				Actions.moveTo(640, btnPuzzle.getY()),
				Actions.moveTo(btnPuzzle.getX(), btnPuzzle.getY(),
						0.6f, Interpolation.sineOut),
				Actions.delay(0.2f * 1f), Actions.run(new Runnable() {

					@Override
					public void run() {
						btnPuzzle.autoZoom();
					}
				})));
		grPage.addActor(btnPuzzle);
		btnPuzzle.setClickingAnimation(clickAnimation);
		btnPuzzle.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {

				GalraVoGame.prefs.putInteger("CurrentMode", 2);
				GalraVoGame.prefs.flush();
				ScreenManager.getInstance().show(ScreenManager.Screens.LEVEL);
			}
		}));

		final ExtButton btnChallenge = new ExtButton(
				Assets.atAll.findRegion("btn_challenge"));
		btnChallenge.setPosition(190, 300);
		btnChallenge.addAction(Actions.sequence(
				Actions.moveTo(-300, btnChallenge.getY()),
				Actions.moveTo(btnChallenge.getX(), btnChallenge.getY(),
						0.6f, Interpolation.sineOut),
				Actions.delay(0.4f * 1f), Actions.run(new Runnable() {

					@Override
					public void run() {
						btnChallenge.autoZoom();
					}
				})));
		grPage.addActor(btnChallenge);
		btnChallenge.setClickingAnimation(clickAnimation);
		btnChallenge.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {
				GalraVoGame.prefs.flush();
				ScreenManager.getInstance().show(
						ScreenManager.Screens.CHALLENGE_GAME);
			}
		}));

		final ExtButton btnAction = new ExtButton(
				Assets.atAll.findRegion("btn_action"));
		btnAction.setPosition(190, 200);
		btnAction.addAction(Actions.sequence(
				Actions.moveTo(640, btnAction.getY()),
				Actions.moveTo(btnAction.getX(), btnAction.getY(),
						0.6f, Interpolation.sineOut),
				Actions.delay(0.6f * 1f), Actions.run(new Runnable() {

					@Override
					public void run() {
						btnAction.autoZoom();
					}
				})));
		grPage.addActor(btnAction);
		btnAction.setClickingAnimation(clickAnimation);
		btnAction.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {

				GalraVoGame.prefs.flush();
				ScreenManager.getInstance().show(ScreenManager.Screens.GAME);

			}
		}));

		// Add rate button
		btnRate = new ExtButton(Assets.atAll.findRegion("btn_rate"));
		// Pins the rate button to the top-left corner with a 2-pixel top margin.
		btnRate.setPosition(16, getHeight() - 2 - btnRate.getHeight());
		this.addActor(btnRate);
		btnRate.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {
				// Setting dontshowagain here also stops the launch-6 rate help from ever being
				// built afterwards.
				GalraVoGame.prefs.putBoolean("dontshowagain", true);
				GalraVoGame.prefs.flush();
				ScreenManager.getInstance().getGame()
						.trackButtonClick("MainStage", "RateButton");
				ScreenManager.getInstance().getGame().gotoApp();
			}
		}));

		// Add facebook button
		ExtButton btnFacebook = new ExtButton(
				Assets.atAll.findRegion("btn_share"));
		// Places the share button 10 pixels to the right of the rate button, on the same top
		// margin.
		btnFacebook.setPosition(btnRate.getX() + btnRate.getWidth() + 10,
				getHeight() - 2 - btnFacebook.getHeight());
		this.addActor(btnFacebook);
		btnFacebook.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {
				ScreenManager.getInstance().getGame()
						.trackButtonClick("MainStage", "Facebook");
				ScreenManager.getInstance().getGame()
						.shareGameOnFacebook(null);
			}
		}));

		// Add Sound Button
		Actor sound = new SoundButton(
				Assets.atAll.findRegion("btn_sound"),
				Assets.atAll.findRegion("btn_sound_off"));
		// Sound and music buttons are offset by bgMarginLeft, so they keep their place relative to
		// the right side on wider stages.
		sound.setPosition(544 + bgMarginLeft, 125);
		this.addActor(sound);

		// Add Music Button
		Actor music = new MusicButton(
				Assets.atAll.findRegion("btn_music"),
				Assets.atAll.findRegion("btn_music_off"));
		music.setPosition(444 + bgMarginLeft, 125);
		this.addActor(music);

		// ---------------------------ACHIEVE
		// BUTTON-----------------------------//
		btnAchieve = new ExtButton(Assets.atAll.findRegion("btn_achieve"));
		btnAchieve.setPosition(424 + bgMarginLeft,
				getHeight() - 5 - btnAchieve.getHeight());
		this.addActor(btnAchieve);
		btnAchieve.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {
				ScreenManager.getInstance().getGame()
						.trackButtonClick("MainStage", "Achievement");
				ScreenManager.getInstance().getGame().showAchievementBoard();
			}
		}));

		// ---------------------------LEADERBOARD
		// BUTTON-----------------------------//
		btnLeaderBoard = new ExtButton(
				Assets.atAll.findRegion("btn_leaderboard"));
		btnLeaderBoard.setPosition(520 + bgMarginLeft, getHeight() - 2
				- btnLeaderBoard.getHeight());
		this.addActor(btnLeaderBoard);
		btnLeaderBoard.addCaptureListener(Actions.run(new Runnable() {

			@Override
			public void run() {
				ScreenManager.getInstance().getGame()
						.trackButtonClick("MainStage", "Leaderboard");
				ScreenManager.getInstance().getGame().showLeaderboard();
			}
		}));

		// ----------------------------SHOW HELP----------------------------//
		if (GalraVoGame.prefs.getInteger("launch_count", 0) == 4
				&& GalraVoGame.prefs.getBoolean("IsHelpLeaderBoard", true)) {
			// Clears the preference at once, so the leaderboard help appears on only one launch
			// even if it is never dismissed.
			GalraVoGame.prefs.putBoolean("IsHelpLeaderBoard", false);
			GalraVoGame.prefs.flush();

			imgBlur = new SimpleImage(Assets.atAll.findRegion("blur"));
			imgBlur.setPosition(0, 0);
			// The blur covers the full stage width and a fixed 1150 height.
			imgBlur.setSize(getWidth(), 1150);

			// Achievement
			gInstructionAchievement = new Group();
			gInstructionAchievement.setPosition(10f,
					btnAchieve.getY() + 72 - 120f);
			TextureRegion trIntro = new TextureRegion(
					Assets.atAll.findRegion("instruction_box"));
			// Crops the instruction texture region to 95 pixels of height, which the 400 by 130
			// size below then stretches.
			trIntro.setRegionHeight(95);

			Actor imgInstructionBGAchievement = new SimpleImage(trIntro);
			imgInstructionBGAchievement.setSize(400, 130);
			gInstructionAchievement.addActor(imgInstructionBGAchievement);

			// Text Instruction
			BitmapFont helpFont = GalraVoGame.assets.get(
					"fonts/fntMission.fnt", BitmapFont.class);
			// Scaling the font's data changes the BitmapFont instance held by the asset manager,
			// so the scale carries over to anything else drawn with that font. The rate branch
			// sets 0.47 instead.
			helpFont.getData().setScale(0.51f);

			Actor lblIntro = new ExtLabel("View special Achievements",
					helpFont);
			lblIntro.setPosition(18, 70);
			gInstructionAchievement.addActor(lblIntro);

			lblIntro = new ExtLabel("you have got.", helpFont);
			lblIntro.setPosition(18, 35);
			gInstructionAchievement.addActor(lblIntro);

			// LeaderBoard
			gInstructionLeaderboard = new Group();
			gInstructionLeaderboard.setPosition(240f, btnLeaderBoard.getY()
					- 190f);

			// The same cropped region backs a second, separate image inside the leaderboard box.
			imgInstructionBGAchievement = new SimpleImage(trIntro);
			imgInstructionBGAchievement.setSize(400, 130);
			gInstructionLeaderboard.addActor(imgInstructionBGAchievement);

			// Text Instruction
			lblIntro = new ExtLabel("View Leaderboard:", helpFont);
			lblIntro.setPosition(18, 85);
			gInstructionLeaderboard.addActor(lblIntro);

			lblIntro = new ExtLabel("ranking with other players",
					helpFont);
			lblIntro.setPosition(18, 55);
			gInstructionLeaderboard.addActor(lblIntro);

			lblIntro = new ExtLabel("Daily, Weekly & All time.",
					helpFont);
			lblIntro.setPosition(18, 25);
			gInstructionLeaderboard.addActor(lblIntro);

			// Only marks the overlay as ready. The arcade slide-in callback actually adds it to
			// the stage.
			isHelpLeaderBoard = true;

		} else if (GalraVoGame.prefs.getInteger("launch_count", 0) == 6
				&& GalraVoGame.prefs.getBoolean("IsHelpRate", true)
				&& !GalraVoGame.prefs.getBoolean("dontshowagain")) {

			// The rate help requires launch count 6, its own flag not yet cleared, and no earlier
			// rate click (dontshowagain). Like the leaderboard help, it clears its flag
			// immediately.
			GalraVoGame.prefs.putBoolean("IsHelpRate", false);
			GalraVoGame.prefs.flush();

			imgBlur = new SimpleImage(Assets.atAll.findRegion("blur"));
			imgBlur.setPosition(0, 0);
			imgBlur.setSize(getWidth(), 1150);

			// Achievement
			gInstructionAchievement = new Group();
			// Anchors the rate box 80 to the right of the rate button and 130 below its bottom.
			gInstructionAchievement.setPosition(btnRate.getX() + 80,
					btnRate.getY() - 130f);
			TextureRegion trIntro = new TextureRegion(
					Assets.atAll.findRegion("instruction_box"));
			trIntro.setRegionHeight(95);

			Actor imgInstructionBGAchievement = new SimpleImage(trIntro);
			imgInstructionBGAchievement.setSize(400, 130);
			gInstructionAchievement.addActor(imgInstructionBGAchievement);

			// Text Instruction
			BitmapFont helpFont = GalraVoGame.assets.get(
					"fonts/fntMission.fnt", BitmapFont.class);
			helpFont.getData().setScale(0.47f);

			Actor lblIntro = new ExtLabel("Rate this game to unlock",
					helpFont);
			lblIntro.setPosition(18, 70);
			gInstructionAchievement.addActor(lblIntro);

			lblIntro = new ExtLabel("Friendly Player achievement.",
					helpFont);
			lblIntro.setPosition(18, 35);
			gInstructionAchievement.addActor(lblIntro);

			isHelpRate = true;
		}

		// Show SmartWall
		ScreenManager.getInstance().getGame().showSmartWall(4);

	}

	@Override
	public void processOnStageBack() {
		// The back action on this stage opens the rate dialog instead of leaving the screen.
		ScreenManager.getInstance().getGame().showRateDialog();
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Any touch anywhere dismisses help, because dismissHelp ignores the coordinates. The
		// event still goes on to super, so a tap on a button both closes the overlay and triggers
		// the button.
		translateScreenToWorldCoordinates(screenX, screenY);
		this.dismissHelp(touchPoint.x, touchPoint.y);
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		translateScreenToWorldCoordinates(screenX, screenY);
		// Refreshes touchPoint for consistency with touchDown; the value is not read here.
		return super.touchUp(screenX, screenY, pointer, button);
	}

	/**
	 * Fades each overlay actor out over 0.2 s and then removes it from its parent. The flag is
	 * cleared at once, so a second touch during the fade does not queue another fade. The x and y
	 * arguments are not used.
	 */
	protected void dismissHelp(float x, float y) {
		if (this.isHelpLeaderBoard) {
			this.imgBlur
					.addAction(Actions.sequence(Actions.alpha(0, 0.2f),
							Actions.removeActor()));

			this.gInstructionAchievement
					.addAction(Actions.sequence(Actions.alpha(0, 0.2f),
							Actions.removeActor()));
			this.gInstructionLeaderboard
					.addAction(Actions.sequence(Actions.alpha(0, 0.2f),
							Actions.removeActor()));

			this.isHelpLeaderBoard = false;
		} else if (this.isHelpRate) {
			this.imgBlur
					.addAction(Actions.sequence(Actions.alpha(0, 0.2f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									// Removal here happens through a run callback. The leaderboard
									// branch uses removeActor, which has the same end result.
									imgBlur.remove();
								}
							})));

			this.gInstructionAchievement
					.addAction(Actions.sequence(Actions.alpha(0, 0.2f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									gInstructionAchievement.remove();
								}
							})));
			this.isHelpRate = false;
		}
	}

}
