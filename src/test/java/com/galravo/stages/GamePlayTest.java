package com.galravo.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.galravo.GdxTestSupport;
import com.galravo.actors.SquareUI;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.desktop.DesktopRequestHandler;
import com.galravo.dialog.ExtraMoveDlg;
import com.galravo.dialog.GameOverDlg;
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
		// Assets loaded by an earlier test in the same run are reused, saving up to 30 seconds of
		// loading.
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
		// Fixed 1/30 s frames; e.g. 1.5 s is about 45 acts.
		for (float t = 0; t < seconds; t += 1 / 30f)
			stage.act(1 / 30f);
	}

	/** Waits for the board to take a move (first time: until the mission dialog closes itself). */
	static void waitReady(GameStage stage) {
		assertTrue("board ready", settle(stage));
	}

	/** Acts until the board takes a move, 30 seconds at most; a board that has ended never does. */
	static boolean settle(GameStage stage) {
		// 900 frames of 1/30 s are the 30 seconds.
		for (int i = 0; i < 30 * 30 && !stage.boardUI.isReady(); i++)
			stage.act(1 / 30f);
		return stage.boardUI.isReady();
	}

	/** Drags the first piece of the move Board.solutions finds onto the second. */
	static void playAMove(GameStage stage) {
		Match move = stage.board.solutions();
		drag(stage, move.get(0), move.get(1));
		waitReady(stage);
	}

	/** Through the stage's input, as a finger on the screen. */
	static void drag(GameStage stage, Coord from, Coord to) {
		// The viewport is set before mapping, so screen coordinates match the stage.
		stage.getViewport().update(640, 960, true);
		Vector2 a = screen(stage, from), b = screen(stage, to);
		stage.touchDown((int) a.x, (int) a.y, 0, 0);
		stage.touchDragged((int) b.x, (int) b.y, 0);
		stage.touchUp((int) b.x, (int) b.y, 0, 0);
	}

	/** A finger down and up on the middle of the actor. */
	static void tap(GameStage stage, Actor actor) {
		stage.getViewport().update(640, 960, true);
		Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage.touchDown((int) p.x, (int) p.y, 0, 0);
		stage.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** Every actor of the type inside the group, in drawing order. */
	static <T> List<T> all(Group group, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, so the order follows each group's children.
		for (Actor actor : group.getChildren())
			if (type.isInstance(actor))
				found.add(type.cast(actor));
			else if (actor instanceof Group)
				found.addAll(all((Group) actor, type));
		return found;
	}

	static Vector2 screen(GameStage stage, Coord c) {
		// Cells are 74 units, centred at +37; board y grows down, so rows are flipped: with 8
		// rows, (2,0) maps to (185, 555).
		Vector2 p = stage.boardUI.localToStageCoordinates(new Vector2(c.x * 74 + 37, (stage.board.row - 1 - c.y) * 74 + 37));
		return stage.stageToScreenCoordinates(p);
	}

	/** The booster bar's hammer, as the stage hands it on once paid. */
	static void hammer(GameStage stage, int x, int y) {
		// A short act starts the effect; settle then waits, and on a board that has ended it just
		// returns false.
		stage.boardUI.applyBooster(new Coord(x, y), Square.Booster.Hammer);
		act(stage, 0.1f);
		settle(stage);
	}

	static Coord find(GameStage stage, Square.Type type) {
		// Column by column, top first; null when no such piece is on the board.
		for (int x = 0; x < stage.board.col; x++)
			for (int y = 0; y < stage.board.row; y++)
				if (stage.board.getSquares()[x][y].equals(type))
					return new Coord(x, y);
		return null;
	}

	/** Hammers the bottom of the column of c (of column 3 while there is none): what is above falls one cell. */
	static void bringDown(GameStage stage, Coord c) {
		int x = c == null ? 3 : c.x, y = stage.board.row - 1;
		// Holes at the bottom are skipped, so the hammer lands on a cell above them.
		while (stage.board.getSquares()[x][y].equals(Square.Type.Hole))
			y--;
		hammer(stage, x, y);
	}

	/** Every piece of the Board has its SquareUI on its cell, and no other is left (a stage's leaving below). */
	static void assertBoardShown(GameStage stage) {
		int pieces = 0, shown = 0;
		// SquareUIs below y 0 are leaving and are not counted.
		for (Actor actor : stage.boardUI.getChildren())
			if (actor instanceof SquareUI && actor.getY() >= 0)
				shown++;
		for (int x = 0; x < stage.board.col; x++)
			for (int y = 0; y < stage.board.row; y++) {
				Square s = stage.board.getSquares()[x][y];
				// Empty cells and holes have no piece to show.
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

	/** Acts until an end dialog shows, 20 seconds at most: the board's own end moves come first. */
	static boolean ends(GameStage stage) {
		for (int i = 0; i < 20; i++) {
			act(stage, 1);
			if (shows(stage, WinDlg.class) || shows(stage, GameOverDlg.class) || shows(stage, ExtraMoveDlg.class))
				return true;
		}
		return false;
	}

	@Test
	public void actionCollectsAGiftAndEndsInItsWinDialog() {
		startGame();
		final List<Square.Type> fell = new ArrayList<Square.Type>();
		ActionStage stage = new ActionStage() {
			@Override
			protected void onCollectFall(SquareUI ui, Square.Type type) {
				fell.add(type);
				super.onCollectFall(ui, type);
			}
		};
		stage.initStage();
		waitReady(stage);
		playAMove(stage);
		// A scoring move starts the countdown.
		assertTrue(stage.point > 0 && stage.timerRunning);
		assertBoardShown(stage);
		// Ample time, so the clock cannot end the stage while the gift is brought down.
		stage.remainTime = 10000;
		// At most 600 hammers, each bringing the gift's column down one cell.
		for (int i = 0; i < 600 && !fell.contains(Square.Type.Gift); i++)
			bringDown(stage, find(stage, Square.Type.Gift));
		assertTrue(fell.contains(Square.Type.Gift));
		assertBoardShown(stage);
		// A hundredth of a second left: the next acts run the time out.
		stage.remainTime = 0.01;
		act(stage, 4);
		assertTrue(shows(stage, WinDlg.class));
	}

	@Test
	public void puzzleCountsMovesAndTargetsDownToItsEnd() {
		startGame();
		PuzzleGameStage stage = new PuzzleGameStage();
		stage.initStage();
		stage.levelInfo.bDisplayHelp = false;
		waitReady(stage);
		int moves = stage.remainMove;
		// A swap that makes no line is tried first; it must not spend a move.
		for (int x = 0; x < stage.board.col - 1; x++)
			if (stage.board.trySwap(new Coord(x, 0), new Coord(x + 1, 0)).isEmpty()) {
				drag(stage, new Coord(x, 0), new Coord(x + 1, 0));
				act(stage, 0.5f);
				break;
			}
		assertEquals(moves, stage.remainMove);
		playAMove(stage);
		assertEquals(moves - 1, stage.remainMove);
		List<Integer> targets = stage.levelInfo.lstCollectTarget;
		int left = 0;
		for (int n : targets)
			left += n;
		// Hammers the first collect type until any target goes down; while none is on the board,
		// the bottom of column 3.
		for (int i = 0; i < 100 && targets.stream().mapToInt(n -> n).sum() == left; i++) {
			Coord c = find(stage, stage.levelInfo.lstCollectType.get(0));
			hammer(stage, c == null ? 3 : c.x, c == null ? stage.board.row - 1 : c.y);
		}
		assertTrue(targets.stream().mapToInt(n -> n).sum() < left);
		// One move left, so the next move ends the level in one of the end dialogs.
		stage.remainMove = 1;
		Match move = stage.board.solutions();
		drag(stage, move.get(0), move.get(1));
		assertTrue(ends(stage));
	}

	@Test
	public void arcadeClearsItsBackplaneThenCollectsItsCookieStarsToTheWinDialog() {
		startGame();
		final List<Square.Type> fell = new ArrayList<Square.Type>();
		ArcadeGameStage stage = new ArcadeGameStage() {
			@Override
			protected void onCollectFall(SquareUI ui, Square.Type type) {
				fell.add(type);
				super.onCollectFall(ui, type);
			}
		};
		stage.initStage();
		stage.levelInfo.bDisplayHelp = false;
		waitReady(stage);
		playAMove(stage);
		stage.remainTime = 10000;
		assertTrue(stage.board.nCellTypeInBoard > 0);
		// Up to ten hammers per cell; the board's count of backplane cells must reach 0.
		for (int x = 0; x < stage.board.col; x++)
			for (int y = 0; y < stage.board.row; y++)
				for (int i = 0; i < 10 && stage.board.getSquares()[x][y].cellTypeLevel % 5 > 0; i++)
					hammer(stage, x, y);
		assertEquals(0, stage.board.nCellTypeInBoard);
		// Stars are brought down until as many as the level needs have fallen.
		for (int i = 0; i < 600 && fell.size() < stage.levelInfo.nTargetStar; i++)
			bringDown(stage, find(stage, Square.Type.CookieStar));
		assertEquals(stage.levelInfo.nTargetStar, fell.size());
		for (int i = 0; i < 90 && !shows(stage, WinDlg.class); i++)
			act(stage, 1);
		assertTrue(shows(stage, WinDlg.class));
	}

	@Test
	public void arcadeFinishesWhenMoreCookieStarsFlyThanItNeeds() {
		startGame();
		ArcadeGameStage stage = new ArcadeGameStage();
		stage.initStage();
		stage.levelInfo.bDisplayHelp = false;
		waitReady(stage);
		playAMove(stage);
		stage.remainTime = 10000;
		assertTrue(stage.timerRunning);
		// "<=" sends one star more than the level needs.
		for (int i = 0; i <= stage.levelInfo.nTargetStar; i++)
			stage.onCollectFall(new SquareUI(new Square(Square.Type.CookieStar)), Square.Type.CookieStar);
		// Lets the flying stars' effects finish, ten seconds at most.
		for (int i = 0; i < 300 && stage.pendingEffects > 0; i++)
			stage.act(1 / 30f);
		// The finish stops the countdown while the board moves by itself.
		assertFalse(stage.timerRunning);
	}

	@Test
	public void challengeKillsAMouseAndEndsWhenTimeIsUp() {
		startGame();
		final List<SquareUI> killed = new ArrayList<SquareUI>();
		ChallengeGameStage stage = new ChallengeGameStage() {
			@Override
			protected void onKillMonster(SquareUI ui) {
				killed.add(ui);
				super.onKillMonster(ui);
			}
		};
		stage.initStage();
		waitReady(stage);
		playAMove(stage);
		stage.remainTime = 10000;
		for (int i = 0; i < 300 && killed.isEmpty(); i++) {
			Coord mouse = find(stage, Square.Type.monster1);
			// While no mouse shows, the bottom of column 3 (row 7 of an 8-row board) is hammered.
			hammer(stage, mouse == null ? 3 : mouse.x, mouse == null ? 7 : mouse.y);
		}
		// Exactly one, as the loop stops at the first kill.
		assertEquals(1, killed.size());
		stage.remainTime = 0.01;
		assertTrue(ends(stage));
	}
}
