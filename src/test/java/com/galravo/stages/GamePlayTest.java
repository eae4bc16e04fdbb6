package com.galravo.stages;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.galravo.GdxTestSupport;
import com.galravo.actors.SquareUI;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.desktop.DesktopRequestHandler;
import com.galravo.dialog.WinDlg;
import com.galravo.entity.Coord;
import com.galravo.entity.Match;
import com.galravo.entity.Square;
import com.galravo.managers.ScreenManager;
import com.galravo.screens.MainScreen;
import com.galravo.utils.Assets;

/**
 * Each mode's stage as the game builds it, played by touch on its board.
 */
public class GamePlayTest {

	/** The desktop start, once: loading until the main menu. */
	public static void startGame() {
		if (Assets.atIcon != null && GalraVoGame.assets != null)
			return;
		GdxTestSupport.start();
		GalraVoGame game = new GalraVoGame(new DesktopRequestHandler());
		game.create();
		long end = System.currentTimeMillis() + 30000;
		while (!(game.getScreen() instanceof MainScreen) && System.currentTimeMillis() < end)
			game.render();
		// A later start in the same run gets a loading screen of its own.
		ScreenManager.getInstance().dispose(ScreenManager.Screens.LOADING);
	}

	static void act(GameStage stage, float seconds) {
		for (float t = 0; t < seconds; t += 1 / 30f)
			stage.act(1 / 30f);
	}

	/** Waits for the board to take a move (first time: until the mission dialog closes itself). */
	static void waitReady(GameStage stage) {
		for (int i = 0; i < 30 * 30 && !stage.boardUI.isReady(); i++)
			stage.act(1 / 30f);
		assertTrue("board ready", stage.boardUI.isReady());
	}

	/** Drags the first piece of the move Board.solutions finds onto the second. */
	static void playAMove(GameStage stage) {
		Match move = stage.board.solutions();
		drag(stage, move.get(0), move.get(1));
		waitReady(stage);
	}

	static void drag(GameStage stage, Coord from, Coord to) {
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchDragged }) {
			Coord c = type == InputEvent.Type.touchDown ? from : to;
			Vector2 p = stage.boardUI.localToStageCoordinates(new Vector2(c.x * 74 + 37, (stage.board.row - 1 - c.y) * 74 + 37));
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(stage);
			event.setStageX(p.x);
			event.setStageY(p.y);
			event.setTouchFocus(false);
			stage.boardUI.fire(event);
		}
	}

	/** Every piece of the Board has its SquareUI on its cell, and no other is left. */
	static void assertBoardShown(GameStage stage) {
		int pieces = 0, shown = 0;
		for (Actor actor : stage.boardUI.getChildren())
			if (actor instanceof SquareUI)
				shown++;
		for (int x = 0; x < stage.board.col; x++)
			for (int y = 0; y < stage.board.row; y++) {
				Square s = stage.board.getSquares()[x][y];
				if (s.isEmpty() || s.equals(Square.Type.Hole))
					continue;
				pieces++;
				boolean found = false;
				for (Actor actor : stage.boardUI.getChildren())
					found |= actor instanceof SquareUI && actor.getX() == x * 74 && actor.getY() == (stage.board.row - 1 - y) * 74;
				assertTrue("piece at " + x + "," + y, found);
			}
		assertTrue(shown + " shown for " + pieces, shown == pieces);
	}

	static boolean shows(GameStage stage, Class<?> dialog) {
		for (Actor actor : stage.getActors())
			if (dialog.isInstance(actor))
				return true;
		return false;
	}

	@Test
	public void actionIsPlayedFromTheFirstSwapToTheWinDialog() {
		startGame();
		ActionStage stage = new ActionStage();
		stage.initStage();
		waitReady(stage);
		playAMove(stage);
		assertTrue(stage.point > 0 && stage.timerRunning);
		assertBoardShown(stage);
		stage.remainTime = 0.01;
		act(stage, 3);
		assertTrue(shows(stage, WinDlg.class));
	}
}
