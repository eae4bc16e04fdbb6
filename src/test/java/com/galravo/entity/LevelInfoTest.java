/*
 * Loads level 0 of mode 0 through Gdx files and checks its mode, time, colour count, bottom right
 * cell and help flag. It then checks that the generated board starts with no match and has at
 * least one move.
 */
package com.galravo.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.galravo.GdxTestSupport;

public class LevelInfoTest {
	@BeforeClass
	public static void startGdx() {
		GdxTestSupport.start();
	}

	@Test
	public void loadsABase64LevelAndItsBoardGenerates() {
		LevelInfo info = new LevelInfo();
		info.load(0, 0);
		assertEquals(LevelInfo.TargetMode.Action, info.mode);
		assertEquals(120, info.nTime);
		assertEquals(6, info.nType);
		assertEquals("0000", info.matrix[7][7]);
		assertFalse(info.bDisplayHelp);
		Board board = new Board();
		board.generate(info);
		assertTrue(board.check().isEmpty());
		assertFalse(board.solutions().isEmpty());
	}
}
