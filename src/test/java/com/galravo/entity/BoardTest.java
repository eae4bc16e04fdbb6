/*
 * Checks Board's matching, move search, generation and falling on 8x8 layouts built by level().
 * Tests generate a Board from a LevelInfo, call check, solutions, trySwap, swap, del and
 * calcFallMovements, then inspect the types, flags and paths of squares.
 */
package com.galravo.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.galravo.entity.Square.Type;

/**
 * The board rules every mode rests on, on fixed layouts.
 */
public class BoardTest {

	/** A layout of four colours with no match and no move; cells given as "x,y,code" replace it. */
	static LevelInfo level(LevelInfo.TargetMode mode, String... cells) {
		LevelInfo info = new LevelInfo();
		info.mode = mode;
		info.nType = 4;
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				// Codes 1 to 4 come from the parities of x and y: (0,0) gives 1, (1,0) gives 2,
				// (0,1) gives 3 and (1,1) gives 4, so a code repeats only every second cell along
				// a row or column.
				info.matrix[y][x] = "0" + (1 + x % 2 + 2 * (y % 2)) + "00";
			}
		}
		for (String cell : cells) {
			String[] part = cell.split(",");
			// Parts are x, y and code, but the matrix is indexed [y][x].
			info.matrix[Integer.parseInt(part[1])][Integer.parseInt(part[0])] = part[2];
		}
		info.lstCollectType = new java.util.ArrayList<Square.Type>();
		return info;
	}

	/** The only move: (2,1) up to (2,0) lines up three Type5 in row 0. */
	static Board boardWithOneMove() {
		Board board = new Board();
		// Cells (0,0) and (1,0) plus (2,1) share code 0500; moving (2,1) up to (2,0) makes three
		// in row 0.
		board.generate(level(LevelInfo.TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500"));
		return board;
	}

	@Test
	public void solutionsFindTheOnlySwapAndItsLine() {
		Board board = boardWithOneMove();
		assertTrue(board.check().isEmpty());
		Match move = board.solutions();
		// The first two entries are the swapped pair, in no fixed order, so they are compared as
		// sets.
		assertEquals(new HashSet<>(Arrays.asList(new Coord(2, 1), new Coord(2, 0))), new HashSet<>(move.subList(0, 2)));
		assertTrue(move.isMatched(new Coord(0, 0)) && move.isMatched(new Coord(1, 0)));
		assertTrue(board.trySwap(new Coord(2, 0), new Coord(3, 0)).isEmpty());
	}

	@Test
	public void checkFindsALineAfterASwapAndTellsLShapes() {
		Board board = boardWithOneMove();
		board.swap(2, 0, 2, 1);
		MultipleMatch line = board.check();
		assertEquals(1, line.size());
		assertEquals(3, line.get(0).size());
		assertTrue(line.get(0).isLine());

		Board lShape = new Board();
		// The swap puts a 0500 piece at (2,0), completing row 0 from x 0 to 2 and column 2 from y
		// 0 to 2.
		lShape.generate(level(LevelInfo.TargetMode.Puzzle, "0,0,0500", "1,0,0500", "3,0,0500", "2,1,0500", "2,2,0500"));
		lShape.swap(2, 0, 3, 0);
		MultipleMatch corner = lShape.check();
		assertFalse(corner.isEmpty());
		boolean anyCorner = false;
		for (Match m : corner) {
			anyCorner |= !m.isLine();
		}
		assertTrue(anyCorner);
	}

	@Test
	public void generateLeavesNoMatchAndAMoveWithRandomCells() {
		LevelInfo info = level(LevelInfo.TargetMode.Arcade);
		info.nType = 5;
		for (int x = 0; x < 8; x++) {
			info.matrix[3][x] = "0010";
			info.matrix[5][x] = "0000";
		}
		Board board = new Board();
		board.generate(info);
		assertTrue(board.check().isEmpty());
		assertFalse(board.solutions().isEmpty());
		// Row 3's eight 0010 cells are counted both as the level's target and as the board's
		// count.
		assertEquals(8, info.nTargetCellType);
		assertEquals(8, board.nCellTypeInBoard);
	}

	@Test
	public void deletedCellsAreFilledByFallingPiecesAndRefillsFromAbove() {
		Board board = boardWithOneMove();
		Type above = board.getSquare(0, 6).getType();
		// Deleting the bottom cell of column 0 makes the piece at (0,6) fall one cell, and the top
		// cell is refilled from y -1.
		board.del(0, 7);
		board.calcFallMovements();
		Square landed = board.getSquare(0, 7);
		assertEquals(above, landed.getType());
		assertTrue(landed.mustFall);
		assertEquals(Arrays.asList(new Coord(0, 6), new Coord(0, 7)), landed.mPath);
		Square refill = board.getSquare(0, 0);
		assertTrue(refill.isFill);
		assertEquals(new Coord(0, -1), refill.mPath.get(0));
		for (int y = 0; y < 8; y++) {
			assertFalse(board.getSquare(0, y).equals(Type.sqEmpty));
		}
	}

	@Test
	public void piecesFallPastHolesAndStopAtBlockedCells() {
		Board board = new Board();
		board.generate(level(LevelInfo.TargetMode.Puzzle, "0,0,0500", "1,0,0500", "2,1,0500", "3,6,1300", "4,3,0201"));
		Type overHole = board.getSquare(3, 5).getType();
		// Per the check on (3,6), the piece from (3,5) passes the hole, and its path holds only
		// its start and end.
		board.del(3, 7);
		board.calcFallMovements();
		assertEquals(overHole, board.getSquare(3, 7).getType());
		assertEquals(Arrays.asList(new Coord(3, 5), new Coord(3, 7)), board.getSquare(3, 7).mPath);
		assertTrue(board.getSquare(3, 6).equals(Type.Hole));

		Type chained = board.getSquare(4, 3).getType();
		board.endAnimation();
		board.del(4, 4);
		board.calcFallMovements();
		// The piece at (4,3) stays where it is, yet (4,4) is still filled after the deletion.
		assertEquals(chained, board.getSquare(4, 3).getType());
		assertFalse(board.getSquare(4, 4).equals(Type.sqEmpty));
	}
}
