package com.galravo.screens;

import com.galravo.stages.AbstractStage;
import com.galravo.stages.ActionStage;

/**
 * @class: ActionGameScreen.java
 * @description: Action mode screen
 */
public class ActionGameScreen extends AbstractScreen
{
	/**
	 * Action mode uses its own stage; everything else comes from AbstractScreen.
	 */
	@Override
	protected AbstractStage createStage()
	{
		return new ActionStage();
	}	
}
