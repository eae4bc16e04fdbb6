/*
 * Screen that differs from the base only in making createStage return an ArcadeGameStage.
 */
package com.galravo.screens;

import com.galravo.stages.AbstractStage;
import com.galravo.stages.ArcadeGameStage;

/**
 * @class: ArcadeGameScreen.java
 * @description: Arcade mode screen
 */
public class ArcadeGameScreen extends AbstractScreen
{
	@Override
	protected AbstractStage createStage()
	{
		return new ArcadeGameStage();
	}
}
