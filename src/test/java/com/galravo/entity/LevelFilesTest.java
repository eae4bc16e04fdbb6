package com.galravo.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.galravo.GdxTestSupport;
import com.galravo.entity.Square.Type;

/**
 * Every shipped level loads as its mode and number asks, meets what its stage needs and gives a
 * board; the tutorial levels hold the pieces their hints point at. A level whose board can never
 * be generated hangs Board.generate, so the timeout fails it.
 */
public class LevelFilesTest {
	@BeforeClass
	public static void startGdx() {
		GdxTestSupport.start();
	}

	@Test(timeout = 60000)
	public void everyLevelLoadsAndGivesAPlayableBoard() {
		// Modes 0 and 1 are read as level 0 only; mode 2 has 112 levels and mode 3 has 140.
		check(0, 0);
		check(1, 0);
		for (int n = 1; n <= 112; n++) {
			check(2, n);
		}
		for (int n = 1; n <= 140; n++) {
			check(3, n);
		}
	}

	private static void check(int mode, int n) {
		// Prefix of every failure message, e.g. "3_Level17".
		String at = mode + "_Level" + n;
		LevelInfo info = new LevelInfo();
		info.load(n, mode);
		assertEquals(at, LevelInfo.TargetMode.fromInteger(mode), info.mode);
		assertEquals(at, n, info.level);
		// Star thresholds must rise strictly.
		assertTrue(at, info.nType >= 3 && info.nType <= 6 && info.nStar1 < info.nStar2 && info.nStar2 < info.nStar3);
		if (mode == 2) {
			// Mode 2 counts moves, not time, with at most three collect goals, each within the
			// level's colours.
			assertTrue(at, info.nMove > 0 && info.nTime == 0 && info.lstCollectType.size() <= 3);
			assertEquals(at, info.lstCollectType.size(), info.lstCollectTarget.size());
			for (Type type : info.lstCollectType) {
				assertTrue(at, Square.typeToNumber(type) >= 1 && Square.typeToNumber(type) <= info.nType);
			}
		} else {
			assertTrue(at, info.nTime > 0 && info.nMove == 0);
		}
		Board board = new Board();
		board.generate(info);
		// Mode 3's targets are counted by generate, so they are checked after it.
		if (mode == 3) {
			assertTrue(at, info.nTargetCellType > 0 && info.nTargetStar >= 1);
		}
		// Levels 1 to 6: the first hint's first two coords are the swap, and each remaining coord
		// must lie in a line it makes.
		if (n >= 1 && n <= 6) {
			Match hint = info.lstHelp.get(0);
			MultipleMatch lines = board.trySwap(hint.get(0), hint.get(1));
			for (Coord cell : hint.subList(2, hint.size())) {
				boolean found = false;
				for (Match line : lines) {
					found |= line.isMatched(cell);
				}
				assertTrue(at + " hint " + cell, found);
			}
		}
		if (n == 8) {
			assertTrue(at, board.getSquare(2, 0).equals(Type.fall1) || board.getSquare(2, 0).equals(Type.fall2));
		}
		if (n == 9) {
			assertTrue(at, board.getSquare(3, 3).equals(Type.monster1));
		}
	}
}
