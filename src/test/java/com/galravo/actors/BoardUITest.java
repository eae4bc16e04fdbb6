/*
 * Each test builds a Board from a LevelInfo with play, wraps it in a BoardUI on a Stage with
 * start, then drives it with touch events fired at the BoardUI and fixed 1/60 s act steps. Results
 * are read from the board's squares and from the log and score that Events fills as the board
 * reports to its stage. Between play and start a test may change the board or its level info,
 * since start builds the BoardUI from whatever the board holds then.
 */
package com.galravo.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.entity.Board;
import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler.IGameEvent;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.LevelInfo.TargetMode;
import com.galravo.entity.Match;
import com.galravo.entity.MultipleMatch;
import com.galravo.entity.Square;
import com.galravo.entity.Square.Booster;
import com.galravo.entity.Square.Type;
import com.galravo.stages.GamePlayTest;

/**
 * The board rules BoardUI runs, on fixed layouts: four colours in a pattern with no match, the
 * cells given as "x,y,code" on top. Refills only bring colours 1 to 4, so Type5 comes from the layout.
 */
public class BoardUITest {
	Board board;
	BoardUI ui;
	Stage stage;
	/**
	 * JUnit makes a new instance for each test, so the log and score start empty per test but
	 * build up across the several play and start calls inside one test.
	 */
	final List<String> log = new ArrayList<String>();
	int score;

	@Before
	public void startGame() {
		GamePlayTest.startGame();
	}

	/** Builds the board, plays its intro and waits until it takes a move. */
	void play(TargetMode mode, String... cells) {
		LevelInfo info = new LevelInfo();
		info.mode = mode;
		info.nType = 4;
		info.lstCollectType = new ArrayList<Type>();
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				info.matrix[y][x] = "0" + (1 + x % 2 + 2 * (y % 2)) + "00";
		for (String cell : cells) {
			String[] part = cell.split(",");
			// The matrix is indexed [row][column], so part[1] (y) comes first, while getSquares is
			// indexed [x][y].
			info.matrix[Integer.parseInt(part[1])][Integer.parseInt(part[0])] = part[2];
		}
		board = new Board();
		board.generate(info);
	}

	void start() {
		ui = new BoardUI(board);
		stage = new Stage();
		stage.addActor(ui);
		ui.initBoard();
		ui.registerGameEvent(new Events());
		ui.animationBoardInit();
		waitReady();
	}

	void act(float seconds) {
		// About fifteen frames for 0.25 s; the float sum may add one more.
		for (float t = 0; t < seconds; t += 1 / 60f)
			ui.act(1 / 60f);
	}

	void waitReady() {
		// At most 1800 frames, thirty simulated seconds, before the assertion fails.
		for (int i = 0; i < 60 * 30 && !ui.isReady(); i++)
			ui.act(1 / 60f);
		assertTrue("board settles", ui.isReady());
	}

	/** Drags the piece at (x1, y1) onto (x2, y2), then lets the swap play (0.2 s). */
	void swap(int x1, int y1, int x2, int y2) {
		touch(InputEvent.Type.touchDown, x1, y1);
		touch(InputEvent.Type.touchDragged, x2, y2);
		touch(InputEvent.Type.touchUp, x2, y2);
		act(0.25f);
	}

	void touch(InputEvent.Type type, int x, int y) {
		InputEvent event = new InputEvent();
		event.setType(type);
		// Cells are 74 pixels with the touch at the centre; y is flipped because row 0 is on top
		// and stage y grows upward. Cell (2, 1) becomes (185, 481).
		event.setStageX(x * 74 + 37);
		event.setStageY((7 - y) * 74 + 37);
		event.setTouchFocus(false);
		ui.fire(event);
	}

	Square at(int x, int y) {
		return board.getSquares()[x][y];
	}

	@Test
	public void fourInALineMakesAThunderAnLShapeABoomFiveInALineASuper() {
		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "3,0,0500", "2,1,0500");
		start();
		swap(2, 1, 2, 0);
		assertEquals(Type.Type5, at(2, 0).getType());
		// A four-in-a-line swap leaves nLevel 2 on the new piece; the L case below expects 3.
		assertEquals(2, at(2, 0).nLevel);
		assertTrue(at(0, 0).isEmpty() && at(1, 0).isEmpty() && at(3, 0).isEmpty());
		assertEquals(Collections.singletonList("move true"), moves());

		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500", "2,2,0500", "3,0,0500");
		start();
		// Moving the piece at (3, 0) to (2, 0) lines up (0,0), (1,0), (2,0) and (2,0), (2,1),
		// (2,2): an L of five.
		swap(3, 0, 2, 0);
		assertEquals(3, at(2, 0).nLevel);

		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "3,0,0500", "4,0,0500", "2,1,0500");
		start();
		swap(2, 1, 2, 0);
		assertEquals(Type.icon_special, at(2, 0).getType());
	}

	@Test
	public void aSwapWithoutMatchGoesBackAndCostsNoMove() {
		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500");
		start();
		Type left = at(4, 4).getType(), right = at(5, 4).getType();
		swap(4, 4, 5, 4);
		// Gives the swap-back time to play before the types are compared.
		act(0.3f);
		assertEquals(left, at(4, 4).getType());
		assertEquals(right, at(5, 4).getType());
		assertTrue(moves().isEmpty());
		assertTrue(ui.isReady());
	}

	@Test
	public void superWithAPieceClearsItsColourAndThunderWithBoomBlastsRowsAndColumns() {
		play(TargetMode.Puzzle, "0,0,1900");
		start();
		swap(0, 0, 1, 0);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				assertFalse(at(x, y).equals(Type.Type2) || at(x, y).equals(Type.icon_special));

		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500");
		// Setting nLevel before start turns the two neighbours into a thunder and a boom without
		// any match; swapping them sets both off.
		at(3, 3).nLevel = 2;
		at(4, 3).nLevel = 3;
		start();
		swap(3, 3, 4, 3);
		waitReady();
		// Two rows and two columns of 8 at 20 points each; the two pieces alone would give 40.
		assertTrue("score " + score, score >= 20 * 28);
	}

	@Test
	public void aMatchBreaksTheChainOnItAndTheIceLockerMouseNextToItAndTheBackplaneUnderIt() {
		play(TargetMode.Challenge, "0,0,0501", "1,0,0510", "2,1,0500", "3,0,1400", "0,1,0303", "1,1,1000");
		start();
		swap(2, 1, 2, 0);
		assertEquals(Type.Type5, at(0, 0).getType());
		assertEquals(0, at(0, 0).nChainLevel);
		assertTrue(at(1, 0).isEmpty() && at(2, 0).isEmpty());
		assertEquals(0, at(0, 1).nIceLevel);
		assertTrue(at(1, 1).isEmpty() && at(3, 0).isEmpty());
		assertEquals(0, board.nCellTypeInBoard);
		assertTrue(log.containsAll(java.util.Arrays.asList("chain", "plane", "mouse")));
		waitReady();
	}

	@Test
	public void starsAndGiftsAreCollectedAtTheBottomAndPuzzleTargetsWhenCleared() {
		play(TargetMode.Arcade, "0,7,0500", "1,7,0500", "2,6,0500");
		at(0, 6).setType(Type.CookieStar);
		start();
		swap(2, 6, 2, 7);
		waitReady();
		assertTrue(log.contains("fall CookieStar"));
		assertEquals(1, board._lvInfo.nCollectStar);

		play(TargetMode.Puzzle, "0,7,0500", "1,7,0500", "2,6,0500");
		board.lstCollectType.add(Type.Type5);
		start();
		swap(2, 6, 2, 7);
		waitReady();
		// Each of the three matched Type5 pieces is reported as collected.
		assertEquals(3, Collections.frequency(log, "collect Type5"));
	}

	@Test
	public void boostersInACellGiveTimeCoinsAndDoubleScore() {
		play(TargetMode.Arcade, "0,0,0500", "1,0,0500", "2,1,0500");
		at(0, 0).booster = Booster.Time;
		at(1, 0).booster = Booster.Coin;
		at(2, 1).booster = Booster.Power;
		start();
		int coins = GalraVoGame.prefs.getCoin(3);
		swap(2, 1, 2, 0);
		assertTrue(log.contains("time 5") && log.contains("coin"));
		assertEquals(coins + 1, GalraVoGame.prefs.getCoin(3));
		// Three pieces at 20 points, doubled by the Power booster in the swapped cell: 120.
		assertEquals(3 * 20 * 2, score);
	}

	@Test
	public void barBoostersHitTheCellThe3x3AndTheRow() {
		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500");
		start();
		ui.applyBooster(new Coord(3, 3), Booster.Hammer);
		act(0.05f);
		assertTrue(at(3, 3).isEmpty());
		waitReady();
		ui.applyBooster(new Coord(3, 3), Booster.Boom);
		act(0.4f);
		for (int x = 2; x <= 4; x++)
			for (int y = 2; y <= 4; y++)
				assertTrue(at(x, y).isEmpty());
		waitReady();
		ui.applyBooster(new Coord(3, 5), Booster.ThunderH);
		act(1.1f);
		for (int x = 0; x < 8; x++)
			assertTrue(at(x, 5).isEmpty());
		waitReady();
	}

	@Test(timeout = 60000)
	public void finishWaitsForTheBoardAndAutoMovesTurnPiecesIntoSpecialsThatGoOff() {
		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500");
		start();
		swap(2, 1, 2, 0);
		ui.finishGame();
		assertFalse(log.contains("finish"));
		act(5);
		// finishState is reported only once the board has settled, and just once.
		assertEquals(1, Collections.frequency(log, "finish"));
		assertFalse(ui.isReady());
		ui.allowContinueGame();
		waitReady();

		// More steps than pieces: randomToSpecialEffect would loop forever once none is left.
		log.clear();
		ui.finishAndAutoMove(70);
		for (int i = 0; i < 60 * 50 && !log.contains("finish"); i++)
			ui.act(1 / 60f);
		// Each auto move resets the time and spends one move with finish false.
		assertEquals(70, Collections.frequency(log, "reset"));
		assertEquals(70, Collections.frequency(log, "move false"));
		assertEquals(1, Collections.frequency(log, "finish"));
		assertFalse(board.isRemainEffect());
	}

	@Test
	public void aTutorialStepShowsItsCellsAndTakesOnlyItsSwap() {
		play(TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500", "5,7,0600", "6,7,0600", "7,6,0600");
		LevelInfo info = board._lvInfo;
		info.bDisplayHelp = true;
		info.lstHelp = new MultipleMatch();
		info.lstHelp.add(new Match());
		info.lstHelp.get(0).add(new Coord(2, 1));
		info.lstHelp.get(0).add(new Coord(2, 0));
		info.lstPos = new ArrayList<Coord>(Collections.singletonList(new Coord(100, 100)));
		info.lstInstruction = new ArrayList<ArrayList<String>>();
		info.lstInstruction.add(new ArrayList<String>(java.util.Arrays.asList("Swap the jewels", "to match them")));
		start();
		// The BoardUI plus the tutorial overlay; the overlay is removed once the shown swap is
		// made.
		assertEquals(2, stage.getActors().size);
		// This swap would match the three 0600 pieces but is outside the tutorial's cells, so it
		// is refused and costs no move.
		swap(7, 6, 7, 7);
		assertTrue(moves().isEmpty());
		swap(2, 1, 2, 0);
		assertEquals(1, moves().size());
		assertEquals(1, stage.getActors().size);
		assertEquals(1, info.nHelpIndex);
	}

	List<String> moves() {
		List<String> moves = new ArrayList<String>();
		for (String s : log)
			if (s.startsWith("move"))
				moves.add(s);
		return moves;
	}

	/** Records what the board tells its stage; takes the pieces a stage would take. */
	class Events implements IGameEvent {
		public void deleteCell(SquareUI square, Type type) {
		}

		public void collectCoin(float x, float y) {
			log.add("coin");
		}

		public void collectFall(SquareUI square, Type type) {
			log.add("fall " + type);
			// Removed here as a stage would, after taking the piece for its own collection
			// animation.
			square.remove();
		}

		public void removeCellType(Actor cell) {
			log.add("plane");
			cell.remove();
		}

		public void killMonster(SquareUI square) {
			log.add("mouse");
			square.remove();
		}

		public void removeChain(SquareUI square) {
			log.add("chain");
			square.removeChain();
		}

		public void finishState() {
			log.add("finish");
		}

		public void refreshFail() {
			log.add("refreshFail");
		}

		public void boardInitFinish() {
			log.add("init");
		}

		public void changeTime(float x, float y, float seconds) {
			log.add("time " + (int) seconds);
		}

		public void resetTimeToZero() {
			log.add("reset");
		}

		public void achieveMultiplier(int value) {
			log.add("combo");
		}

		public void changeScore(float x, float y, int points) {
			score += points;
		}

		public void decreaseMove(boolean finish) {
			log.add("move " + finish);
		}

		public void collectType(SquareUI square, Type type, boolean x2) {
			log.add("collect " + type);
			square.remove();
		}
	}
}
