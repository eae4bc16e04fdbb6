/*
 * Screen that differs from the base only by creating a LevelStage.
 */
package com.galravo.screens;

import com.galravo.stages.AbstractStage;
import com.galravo.stages.LevelStage;

public class LevelScreen extends AbstractScreen {
	@Override
	protected AbstractStage createStage() { return new LevelStage(); }
}
