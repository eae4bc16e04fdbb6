package com.galravo.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.galravo.cookiestarlite.GalraVoGame;

/**
 * The game's atlases, taken from the asset manager once the loading screen has loaded them.
 */
public class Assets {
	public static TextureAtlas atAll, atIcon, atEffect, atChef;

	public static void load() {
		// get throws for a file that is not loaded yet, so call this only once the loading screen
		// has finished.
		atIcon = GalraVoGame.assets.get("icon.pak", TextureAtlas.class);
		atAll = GalraVoGame.assets.get("all.pak", TextureAtlas.class);
		atEffect = GalraVoGame.assets.get("sprite.pak", TextureAtlas.class);
		atChef = GalraVoGame.assets.get("people.pak", TextureAtlas.class);
	}

	/** The asset manager owns the atlases; only the references are dropped. */
	public static void dispose() {
		// Any use after this and before the next load meets null.
		atAll = atIcon = atEffect = atChef = null;
	}
}
