package com.galravo.screens;

import com.badlogic.gdx.Gdx;

/**
 * Shown last: ends the application.
 */
public class QuitScreen extends AbstractScreen {
	@Override
	public void show() {
		super.show();
		// exit only schedules the close, so show returns normally first.
		Gdx.app.exit();
	}
}
