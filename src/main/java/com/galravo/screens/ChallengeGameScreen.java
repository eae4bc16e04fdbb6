/*
 * Screen that differs from the base only in making createStage return a ChallengeGameStage for
 * show.
 */
package com.galravo.screens;

import com.galravo.stages.AbstractStage;
import com.galravo.stages.ChallengeGameStage;

/**
 * @class: ChallengeGameScreen.java
 * @description: Challenge mode screen
 */
public class ChallengeGameScreen extends AbstractScreen
{
	@Override
	protected AbstractStage createStage()
	{
		return new ChallengeGameStage();
	}
}
