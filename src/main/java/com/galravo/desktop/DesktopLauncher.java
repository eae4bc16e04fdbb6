package com.galravo.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galravo.cookiestarlite.GalraVoGame;

/**
 * Desktop start: the game in a 640x960 window, with a stand-in for the phone's services.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("GalraVo");
		// 640x960 is 2:3, a portrait phone's shape.
		config.setWindowedMode(640, 960);
		// DesktopRequestHandler answers the platform requests that PikachuActivity answers on
		// Android.
		new Lwjgl3Application(new GalraVoGame(new DesktopRequestHandler()), config);
	}
}
