/*
 * Checks that Settings stores values encoded in the "Settings" preferences, that a new instance
 * reads back coins and active levels, and that missing or undecodable entries give the caller's
 * default.
 */
package com.galravo.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.galravo.GdxTestSupport;

public class SettingsTest {
	@BeforeClass
	public static void startGdx() {
		GdxTestSupport.start();
	}

	@Test
	public void valuesPersistEncodedAcrossInstances() {
		Settings settings = new Settings();
		settings.setCoin(3, 10);
		// increaseCoin returns the new total: 10 plus 5.
		assertEquals(15, settings.increaseCoin(3, 5));
		settings.activeLevel(3, 7);
		settings.flush();
		// The raw stored string is not the plain number, which shows the value is encoded.
		assertFalse("15".equals(Gdx.app.getPreferences("Settings").getString("3_Coin")));

		Settings again = new Settings();
		assertEquals(15, again.getCoin(3));
		assertTrue(again.isLevelActive(3, 7));
		assertFalse(again.isLevelActive(3, 8));
	}

	@Test
	public void unreadableOrMissingValuesGiveTheDefault() {
		// Written directly, bypassing Settings, so the entry cannot be decoded.
		Gdx.app.getPreferences("Settings").putString("broken", "not base64!");
		Settings settings = new Settings();
		assertEquals(4, settings.getInteger("broken", 4));
		assertEquals(9, settings.getInteger("missing", 9));
		assertTrue(settings.getBoolean("missing", true));
	}
}
