/*
 * Screen that differs from the base only in making createStage return a PuzzleGameStage.
 */
package com.galravo.screens;

import com.galravo.stages.AbstractStage;
import com.galravo.stages.PuzzleGameStage;

/**
 * @class: PuzzleGameScreen.java
 * @description: Puzzle mode screen
 */
public class PuzzleGameScreen extends AbstractScreen
{
	@Override
	protected AbstractStage createStage()
	{
		return new PuzzleGameStage();
	}
}
