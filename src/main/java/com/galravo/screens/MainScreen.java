/*
 * Main screen: the base lifecycle, with createStage supplying a MainStage for show to use.
 */
package com.galravo.screens;

import com.galravo.stages.AbstractStage;
import com.galravo.stages.MainStage;

/**
 * @class: MainScreen.java
 * @description: Main screen
 */
public class MainScreen extends AbstractScreen{

	@Override
	protected AbstractStage createStage() { return new MainStage(); }
}
