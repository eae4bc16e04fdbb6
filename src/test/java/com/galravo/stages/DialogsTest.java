/*
 * Opens the extra-move offer on Arcade level 50 and taps its buy button twice. The test checks
 * that the fifth offer unlocks level 51, that the purchase is charged once and that the dialog
 * closes.
 */
package com.galravo.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.galravo.actors.ExtButton;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.dialog.ExtraMoveDlg;

/**
 * The game's dialogs, tapped by a finger.
 */
public class DialogsTest {

	@Test
	public void extraMovesAreBoughtOnceForTwoTapsAndTheFifthOfferUnlocksTheNextLevel() {
		GamePlayTest.startGame();
		GalraVoGame.prefs.putInteger("3_CurrentLevel", 50);
		GalraVoGame.prefs.putInteger("3_Coin", 30);
		// Four earlier offers are recorded, so this one is the fifth.
		GalraVoGame.prefs.putInteger("extra_move_3_50", 4);
		GalraVoGame.prefs.putBoolean("3_Active51", false);
		GalraVoGame.prefs.flush();
		ArcadeGameStage stage = new ArcadeGameStage();
		stage.initStage();
		GamePlayTest.waitReady(stage);

		stage.showExtraMoveDialog();
		GamePlayTest.act(stage, 1.5f);
		// Only opening the dialog, before any tap, sets the next level active.
		assertTrue(GalraVoGame.prefs.getBoolean("3_Active51"));
		ExtButton buy = GamePlayTest.all(GamePlayTest.all(stage.getRoot(), ExtraMoveDlg.class).get(0), ExtButton.class).get(1);
		GamePlayTest.tap(stage, buy);
		// Once the rising "-12 Coins" has left the button.
		GamePlayTest.act(stage, 0.5f);
		// The second tap comes while the first purchase is still running, and only one charge of
		// EXTRA_MOVE_COIN is expected.
		GamePlayTest.tap(stage, buy);
		GamePlayTest.act(stage, 3);
		assertEquals(30 - ExtraMoveDlg.EXTRA_MOVE_COIN, GalraVoGame.prefs.getCoin(3));
		assertFalse(GamePlayTest.shows(stage, ExtraMoveDlg.class));
		// The preferences are shared with other stage tests, so the level and the unlock are put
		// back.
		GalraVoGame.prefs.putInteger("3_CurrentLevel", 1);
		GalraVoGame.prefs.putBoolean("3_Active51", false);
		GalraVoGame.prefs.flush();
	}
}
