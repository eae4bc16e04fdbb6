/*
 * Runs the desktop game from create until the main menu shows, checking the launch statistics and
 * every queued atlas and font. It then checks that each texture region name Square builds at run
 * time exists in the icon or all atlas.
 */
package com.galravo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.galravo.GdxTestSupport;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.desktop.DesktopRequestHandler;
import com.galravo.entity.Settings;
import com.galravo.entity.Square;
import com.galravo.utils.Assets;

public class LoadingScreenTest {
	@Test
	public void startLoadsEveryQueuedAssetThenShowsTheMainMenu() {
		GdxTestSupport.start();
		// The count is read before create so the increment can be checked without knowing earlier
		// runs.
		int launches = new Settings().getInteger("launch_count", 0);
		GalraVoGame game = new GalraVoGame(new DesktopRequestHandler());
		game.create();
		assertEquals(launches + 1, GalraVoGame.prefs.getInteger("launch_count", 0));
		assertTrue(GalraVoGame.prefs.getLong("date_firstlaunch", 0) > 0);

		// The asset manager loads on its own thread, so the loop is bounded by time, not by frames.
		long end = System.currentTimeMillis() + 30000;
		while (!(game.getScreen() instanceof MainScreen) && System.currentTimeMillis() < end) {
			// Each render advances the loading screen, which switches to MainScreen once the asset
			// manager has finished.
			game.render();
		}
		assertTrue(game.getScreen() instanceof MainScreen);
		for (String atlas : new String[] { "icon.pak", "all.pak", "sprite.pak", "people.pak" }) {
			assertTrue(atlas, GalraVoGame.assets.isLoaded(atlas, TextureAtlas.class));
		}
		assertTrue(GalraVoGame.assets.isLoaded("fonts/fntMission.fnt", BitmapFont.class));
		assertNotNull(Assets.atIcon);
		assertNotNull(Assets.atAll);
		assertNotNull(Assets.atEffect);
		assertNotNull(Assets.atChef);
	}

	@Test
	public void everyPieceRegionNameBuiltAtRunTimeExists() {
		GdxTestSupport.start();
		TextureAtlas icon = new TextureAtlas(Gdx.files.internal("icon.pak"));
		TextureAtlas all = new TextureAtlas(Gdx.files.internal("all.pak"));
		for (Square.Type type : Square.Type.values()) {
			// A name is built for every Type value, so a new type without a region fails here.
			String name = new Square(type).getStringType();
			assertNotNull(name, icon.findRegion(name));
		}
		for (int i = 1; i <= 6; i++) {
			Square square = new Square(Square.numToType(i));
			// Booster regions are named from the prefix plus the type of each of the six numbered
			// pieces.
			assertNotNull(all.findRegion("booster_power_Type2" + square.getType()));
			// Levels 2 and 3 change the name getStringType returns, and each of those names needs
			// a region too.
			for (square.nLevel = 2; square.nLevel <= 3; square.nLevel++) {
				assertNotNull(square.getStringType(), icon.findRegion(square.getStringType()));
			}
		}
		for (int upper = 1; upper <= 8; upper++) {
			Square square = new Square(Square.Type.Type1);
			square.assignUpperType(upper);
			// A level of zero means no chain or ice is drawn, so no region is needed.
			assertTrue(square.nChainLevel == 0 || icon.findRegion("chain" + square.nChainLevel) != null);
			assertTrue(square.nIceLevel == 0 || icon.findRegion("ice" + square.nIceLevel) != null);
		}
	}
}
