package com.galravo.stages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.galravo.actors.LevelButton;
import com.galravo.cookiestarlite.GalraVoGame;

/**
 * The Arcade level map, tapped by a finger: a level opens on every tap, and not when the finger
 * leaves it before it lets go.
 */
public class LevelMapTest {

	/** Down on the button's middle, up dy higher. */
	static void press(LevelStage stage, LevelButton button, float dy) {
		// Touches are given in screen pixels, so the button-local point goes through the stage to
		// the screen; libGDX screen y grows downward.
		Vector2 down = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(63, 80)));
		Vector2 up = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(63, 80 + dy)));
		stage.touchDown((int) down.x, (int) down.y, 0, 0);
		// Sent before touchUp so the stage sees the finger move to the release point; with dy 0 it
		// drags in place.
		stage.touchDragged((int) up.x, (int) up.y, 0);
		stage.touchUp((int) up.x, (int) up.y, 0, 0);
		// Thirty frames of 1/30 s give the stage one second of actions after the release, before
		// the prefs are read.
		for (int i = 0; i < 30; i++)
			stage.act(1 / 30f);
	}

	@Test
	public void aLevelOpensOnEveryTapAndNotWhenTheFingerLeavesIt() {
		GamePlayTest.startGame();
		GalraVoGame.prefs.putInteger("CurrentMode", 3);
		LevelStage stage = new LevelStage();
		stage.initStage();
		// Without a screen size the viewport cannot map stage points to screen pixels, so press()
		// would miss the buttons.
		stage.getViewport().update(640, 960, true);
		// The title bounces in over the map first; a frame lays the pages out side by side.
		for (int i = 0; i < 60; i++)
			stage.act(1 / 30f);
		stage.draw();
		// The second LevelButton in tree order is taken as level 2.
		LevelButton level2 = GamePlayTest.all(stage.getRoot(), LevelButton.class).get(1);

		GalraVoGame.prefs.putInteger("3_CurrentLevel", 1);
		// Released 200 stage units above the press, off the button, so the level must stay 1.
		press(stage, level2, 200);
		assertEquals(1, GalraVoGame.prefs.getInteger("3_CurrentLevel", 1));
		for (int tap = 0; tap < 2; tap++) {
			// Reset before each tap, so a 2 can only come from this tap.
			GalraVoGame.prefs.putInteger("3_CurrentLevel", 1);
			press(stage, level2, 0);
			assertEquals(2, GalraVoGame.prefs.getInteger("3_CurrentLevel", 1));
		}
		// GalraVoGame.prefs is static, so later tests would otherwise start from level 2.
		GalraVoGame.prefs.putInteger("3_CurrentLevel", 1);
	}
}
