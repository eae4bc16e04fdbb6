/*
 * Plays Arcade level 1 by sending touch events to the stage's input, dragging the hammer from the
 * booster bar. Counts are checked on both the button and the stored preferences, since a hammer
 * that is spent is also saved. The shop test buys hammers with two taps and checks coins, stock
 * and the countdown timer.
 */
package com.galravo.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galravo.actors.BoosterButton;
import com.galravo.actors.ExtButton;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.dialog.ShopDlg;

/**
 * Arcade's booster bar, dragged by a finger: off the board the booster comes back, on the board
 * one is spent and saved, and one with none left lets the touch go; boosters bought in the shop.
 */
public class BoosterBarTest {

	/**
	 * Starts 30 units inside the button and drops at a point given in bigGroup's coordinates, with
	 * a drag then a release at the same spot.
	 */
	static void drag(ArcadeGameStage stage, BoosterButton button, Vector2 to) {
		Vector2 from = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(30, 30)));
		Vector2 end = stage.stageToScreenCoordinates(stage.bigGroup.localToStageCoordinates(to));
		stage.touchDown((int) from.x, (int) from.y, 0, 0);
		stage.touchDragged((int) end.x, (int) end.y, 0);
		stage.touchUp((int) end.x, (int) end.y, 0, 0);
	}

	/** Arcade level 1 with its hints off, ready for a move. */
	static ArcadeGameStage level1() {
		// The stage reads the current level from preferences, so it is written and flushed before
		// the stage is built.
		GalraVoGame.prefs.putInteger("3_CurrentLevel", 1);
		GalraVoGame.prefs.flush();
		ArcadeGameStage stage = new ArcadeGameStage();
		stage.initStage();
		stage.levelInfo.bDisplayHelp = false;
		// A 640x960 viewport fixes the mapping used when converting stage points to screen points.
		stage.getViewport().update(640, 960, true);
		GamePlayTest.waitReady(stage);
		return stage;
	}

	@Test
	public void boosterOffTheBoardComesBackOnTheBoardIsSpentAndSaved() {
		GamePlayTest.startGame();
		GalraVoGame.prefs.putInteger("3_Hammer", 1);
		GalraVoGame.prefs.flush();
		ArcadeGameStage stage = level1();
		Actor icon = stage.btnHammer.getIcon();
		float homeX = icon.getX(), homeY = icon.getY();

		// A drop at y 900 lies off the board: the icon returns home and nothing is spent.
		drag(stage, stage.btnHammer, new Vector2(320, 900));
		assertEquals(homeX, icon.getX(), 0.01f);
		assertEquals(homeY, icon.getY(), 0.01f);
		assertEquals(1, stage.btnHammer.getNumber());
		assertEquals(1, GalraVoGame.prefs.getInteger("3_Hammer", 0));

		// A drop at y 300 lies on the board: the stock drops to 0 at once, both on the button and
		// in preferences.
		drag(stage, stage.btnHammer, new Vector2(320, 300));
		assertEquals(0, stage.btnHammer.getNumber());
		assertEquals(0, GalraVoGame.prefs.getInteger("3_Hammer", 1));
		// Gives the hammer's effect time to play out before the board is ready again.
		GamePlayTest.act(stage, 3);
		GamePlayTest.waitReady(stage);
		assertTrue(icon.isVisible());
		assertEquals(homeX, icon.getX(), 0.01f);

		// With none left, the touch is let go: the icon stays home and the board stays ready.
		drag(stage, stage.btnHammer, new Vector2(320, 300));
		assertEquals(homeX, icon.getX(), 0.01f);
		assertTrue(icon.isVisible() && stage.boardUI.isReady());
		assertEquals(0, stage.btnHammer.getNumber());
	}

	@Test
	public void theShopSpendsTheCoinsAtTheTapAndABoosterPickedWithNoneLeftIsNotKept() {
		GamePlayTest.startGame();
		GalraVoGame.prefs.putInteger("3_Hammer", 0);
		GalraVoGame.prefs.putInteger("3_Coin", 10);
		GalraVoGame.prefs.putBoolean("HelpShop", true);
		GalraVoGame.prefs.putBoolean("HelpBooster", true);
		GalraVoGame.prefs.flush();
		ArcadeGameStage stage = level1();
		// The drag with no hammers leaves the stock at 0 before the shop opens.
		drag(stage, stage.btnHammer, new Vector2(320, 300));

		stage.showShopDialog();
		GamePlayTest.act(stage, 1.5f);
		// The second ExtButton inside ShopDlg, in drawing order, is taken as the hammer purchase.
		ExtButton buyHammer = GamePlayTest.all(GamePlayTest.all(stage.getRoot(), ShopDlg.class).get(0), ExtButton.class).get(1);
		GamePlayTest.tap(stage, buyHammer);
		GamePlayTest.act(stage, 0.3f);
		// The second tap comes 0.3 s after the first; coins go from 10 to 0 and the stock to 3, so
		// only one purchase is made.
		GamePlayTest.tap(stage, buyHammer);
		GamePlayTest.act(stage, 2);
		// The back key closes the shop.
		stage.keyDown(Input.Keys.BACK);
		GamePlayTest.act(stage, 2);
		assertEquals(0, GalraVoGame.prefs.getInteger("3_Coin", 0));
		assertEquals(3, GalraVoGame.prefs.getInteger("3_Hammer", 0));
		assertEquals(3, stage.btnHammer.getNumber());
		// No score yet: closing the shop does not start the countdown.
		assertFalse(stage.timerRunning);

		// The first move starts the timer without spending a hammer.
		GamePlayTest.playAMove(stage);
		assertEquals(3, stage.btnHammer.getNumber());
		assertTrue(stage.timerRunning);
	}
}
