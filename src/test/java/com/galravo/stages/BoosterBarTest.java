package com.galravo.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galravo.actors.BoosterButton;
import com.galravo.cookiestarlite.GalraVoGame;

/**
 * Arcade's booster bar, dragged by a finger: off the board the booster comes back, on the board
 * one is spent and saved, and one with none left lets the touch go.
 */
public class BoosterBarTest {

	static void drag(ArcadeGameStage stage, BoosterButton button, Vector2 to) {
		Vector2 from = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(30, 30)));
		Vector2 end = stage.stageToScreenCoordinates(stage.bigGroup.localToStageCoordinates(to));
		stage.touchDown((int) from.x, (int) from.y, 0, 0);
		stage.touchDragged((int) end.x, (int) end.y, 0);
		stage.touchUp((int) end.x, (int) end.y, 0, 0);
	}

	@Test
	public void boosterOffTheBoardComesBackOnTheBoardIsSpentAndSaved() {
		GamePlayTest.startGame();
		GalraVoGame.prefs.putInteger("3_CurrentLevel", 1);
		GalraVoGame.prefs.putInteger("3_Hammer", 1);
		GalraVoGame.prefs.flush();
		ArcadeGameStage stage = new ArcadeGameStage();
		stage.initStage();
		stage.levelInfo.bDisplayHelp = false;
		stage.getViewport().update(640, 960, true);
		GamePlayTest.waitReady(stage);
		Actor icon = stage.btnHammer.getIcon();
		float homeX = icon.getX(), homeY = icon.getY();

		drag(stage, stage.btnHammer, new Vector2(320, 900));
		assertEquals(homeX, icon.getX(), 0.01f);
		assertEquals(homeY, icon.getY(), 0.01f);
		assertEquals(1, stage.btnHammer.getNumber());
		assertEquals(1, GalraVoGame.prefs.getInteger("3_Hammer", 0));

		drag(stage, stage.btnHammer, new Vector2(320, 300));
		assertEquals(0, stage.btnHammer.getNumber());
		assertEquals(0, GalraVoGame.prefs.getInteger("3_Hammer", 1));
		GamePlayTest.act(stage, 3);
		GamePlayTest.waitReady(stage);
		assertTrue(icon.isVisible());
		assertEquals(homeX, icon.getX(), 0.01f);

		drag(stage, stage.btnHammer, new Vector2(320, 300));
		assertEquals(homeX, icon.getX(), 0.01f);
		assertTrue(icon.isVisible() && stage.boardUI.isReady());
		assertEquals(0, stage.btnHammer.getNumber());
	}
}
