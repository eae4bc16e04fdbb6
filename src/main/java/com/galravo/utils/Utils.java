/*
 * Static helpers that build libGDX scene2d action chains and attach them to actors: looping pulses
 * and fades, one-shot pop-ups, fly-to-target moves, dialog slide and fade transitions, and hint
 * wiggles. Most transition helpers take a RunnableAction and place it last in a sequence, so it
 * runs only after the animation finishes. The class also wraps Base64 encoding, reads text assets
 * that are Base64-encoded outside debug mode, and builds a help overlay Group. createHelpDialog
 * rescales a font shared through the game's asset manager, which affects every other user of that
 * font.
 */
package com.galravo.utils;

import com.galravo.actions.ActionCollect;
import com.galravo.actors.ExtLabel;
import com.galravo.actors.SimpleImage;
import com.galravo.cookiestarlite.GalraVoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Base64Coder;

import java.util.ArrayList;

public class Utils {
	/**
	 * Loops forever: alpha falls to 0.5 over 1 s, holds 0.1 s, rises to 1 over 1 s, then holds 0.2
	 * s, so each cycle lasts 2.3 s.
	 */
	public static void addActionAlpha(Actor actor) {
		actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.5f, 1.0f), Actions.delay(0.1f), Actions.alpha(1, 1.0f), Actions.delay(0.2f))));
	}
	
	/**
	 * Dips to alpha 0.3 instead of 0.5; each cycle lasts 2 * duration + 0.04 s.
	 */
	public static void addActionAlpha(Actor actor, float duration) {
		actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f, duration), Actions.delay(0.02f), Actions.alpha(1, duration), Actions.delay(0.02f))));
	}
	
	public static void addActionCongratulation(Actor actor) {
		addActionCongratulation(actor, 0.6f);
	}
	
	public static void addActionCongratulation(Actor img, float delayTime)
	{
		float fadeInTime = 0.1f;
		float fadeOutTime = 0.1f;
		float scaleToTime = 0.2f;
		
		// Alpha 0 hides the actor until the parallel fade-in starts.
		img.setColor(1, 1, 1, 0);
		// The scale starts from 1, so scaleTo always grows the image to 1.3 times its size.
		img.setScale(1, 1);
		
		// The parallel step takes 0.2 s, its longest child, so with the default delay of 0.6 the
		// whole effect ends after 0.2 + 0.6 + 0.1 = 0.9 s. removeActor then detaches the actor
		// from its parent.
		SequenceAction action = Actions.sequence(
															Actions.parallel(
																					Actions.alpha(1, fadeInTime),
																					Actions.scaleTo(1.3f, 1.3f, scaleToTime, Interpolation.bounceOut)
																					),
															Actions.delay(delayTime),
															Actions.alpha(0, fadeOutTime),
															Actions.removeActor()
															);
		
		img.addAction(action);
	}
	
	public static void addActionMoveToTarget(Actor actor, float x, float y, float width, float height, RunnableAction runnableAction)
	{
		// Straight-line distance from the actor's current position to the target point (x, y).
		float distance = (float) Math.sqrt((y - actor.getY())*(y - actor.getY()) + (x - actor.getX())*(x - actor.getX()));
		float duration = distance * 0.3f/100;  		// 100 pixel per 0.3f second
		// Short hops get a floor so they stay visible, e.g. 20 px gives 0.06 s, which is raised to
		// 0.1 s; 200 px gives 0.6 s.
		if (duration < 0.1f) duration = 0.1f;
		// Offsets by half the size difference so the actor's unscaled box is centered on the width
		// × height target, e.g. actor width 100, target width 40 at x 300 gives newX 270.
		float newX = x - (actor.getWidth()-width)/2;
		float newY = y - (actor.getHeight()-height)/2;
		
		actor.addAction(
						Actions.sequence(
										Actions.parallel(
														Actions.scaleTo(width/actor.getWidth(), height/actor.getHeight(), duration),
														ActionCollect.moveTo(newX, newY)
														),
										runnableAction
										)
												
						);
	}
	
	public static void addActionMoveCoinToTarget(Actor actor,  float x, float y, float width, float height, RunnableAction runnableAction)
	{
		float distance = (float) Math.sqrt((y - actor.getY())*(y - actor.getY()) + (x - actor.getX())*(x - actor.getX()));
		// Faster than the other move helpers: 300 px takes 0.6 s. A fixed 0.3 s grow to double
		// scale comes first, so the callback fires 0.3 + duration s after the call.
		float duration = distance * 0.3f/150;  		// 150 pixel per 0.3f second
		if (duration < 0.1f) duration = 0.1f;
		float newX = x - (actor.getWidth()-width)/2;
		float newY = y - (actor.getHeight()-height)/2;
		actor.addAction(
						Actions.sequence(
										Actions.scaleTo(2f, 2f, 0.3f),
										Actions.parallel(
														Actions.scaleTo(width/actor.getWidth(), height/actor.getHeight(), duration),
														Actions.moveTo(newX, newY, duration),
														Actions.rotateBy(720, duration)
														),
										runnableAction
										)
						);
	}
	
	public static void addActionMoveCellTypeToTarget(Actor actor, float x, float y, float width, float height, RunnableAction runnableAction)
	{
		float distance = (float) Math.sqrt((y - actor.getY())*(y - actor.getY()) + (x - actor.getX())*(x - actor.getX()));
		float duration = distance * 0.3f/100;  		// 100 pixel per 0.3f second
		// Same speed rule as addActionMoveToTarget. The 1440-degree turn spins the actor four
		// times, and sineOut slows the arrival.
		if (duration < 0.1f) duration = 0.1f;
		float newX = x - (actor.getWidth()-width)/2;
		float newY = y - (actor.getHeight()-height)/2;
		actor.addAction(
						Actions.sequence(
										Actions.parallel(
														Actions.scaleTo(width/actor.getWidth(), height/actor.getHeight(), duration),
														Actions.moveTo(newX, newY, duration, Interpolation.sineOut),
														Actions.rotateBy(720*2, duration)
														),
										runnableAction
										)
						);
	}
	
	public static void addDialogFadeIn(Actor dialog, RunnableAction actionExecute) {
		// Alpha is zeroed before the actor is made visible, so it never shows at full opacity
		// before the 0.4 s fade starts.
		dialog.setColor(1, 1, 1, 0);
		dialog.setVisible(true);
		
		SequenceAction sequenceAction = Actions.sequence(
																Actions.alpha(0),
																Actions.alpha(1, 0.4f),
																actionExecute
																
																);
		dialog.addAction(sequenceAction);
	}
	
	public static void addDialogFadeOut(Actor dialog, RunnableAction actionExecute) {
		// Only fades to alpha 0; the actor stays visible, so hiding or removing it is up to
		// actionExecute.
		SequenceAction sequenceAction = Actions.sequence(
																Actions.alpha(0, 0.3f),
																actionExecute
																);
		dialog.addAction(sequenceAction);
	}
	
	public static void addDialogMoveFromTopToCenterIn(Actor dialog, RunnableAction actionExecute) {
		// The dialog's current position is the destination; it starts at y 1150, the same height
		// the help overlay's blur uses.
		float newX = dialog.getX();
		float newY = dialog.getY();
		
		float startX = newX;
		float startY = 1150;
		
		dialog.setPosition(startX, startY);
		dialog.setVisible(true);
		SequenceAction sequenceAction = Actions.sequence(
																Actions.alpha(0),
																Actions.parallel(
																				Actions.alpha(1, 0.1f),
																				Actions.moveTo(newX, newY, 0.4f, Interpolation.bounceIn)
																				),
																actionExecute
																
																);
		dialog.addAction(sequenceAction);
	}
	
	public static void addDialogMoveToBottomOut(Actor dialog, RunnableAction actionExecute) {
		float newX = dialog.getX();
		// Keeps x and slides to y -1150 while fading out over the same 0.4 s.
		float newY = -1150;
		
		SequenceAction sequenceAction = Actions.sequence(
																Actions.parallel(
																				Actions.alpha(0, 0.4f),
																				Actions.moveTo(newX, newY, 0.4f)
																				),
																					
																actionExecute
																);
		dialog.addAction(sequenceAction);
	}
	
	public static void addDialogMoveFromLeftIn(Actor dialog, RunnableAction actionExecute) {
		// Centers a 640-wide dialog horizontally, e.g. a 760-wide stage gives x 60. The dialog
		// must already be on a stage or getStage returns null.
		float newX = (dialog.getStage().getWidth() - 640)/2;
		float newY = dialog.getY();
		
		// Starts one full stage width left of the screen edge.
		float startX = -dialog.getStage().getWidth();
		float startY = newY;
		
		dialog.setPosition(startX, startY);
		dialog.setVisible(true);
		SequenceAction sequenceAction = Actions.sequence(Actions.moveTo(newX, newY, 0.4f), actionExecute);
		dialog.addAction(sequenceAction);
	}
	
	public static void addDialogMoveToRightOut(Actor dialog, RunnableAction actionExecute) {
		// Moves relative to the current x by 760, the overlay width, with no fade.
		SequenceAction sequenceAction = Actions.sequence(Actions.moveBy(760, 0, 0.3f), actionExecute);
		dialog.addAction(sequenceAction);
	}
	
	public static void addActionZoomInOut(Actor actor, float scale) {
		
		// scaleBy is relative, so growing by scale and then shrinking by scale brings the actor
		// back to its start each 2.45 s cycle.
		ScaleByAction s1 = Actions.scaleBy(scale, scale, 1.2f, Interpolation.sine);
		DelayAction delay = Actions.delay(0.05f);
		ScaleByAction s2 = Actions.scaleBy(-scale, -scale, 1.2f, Interpolation.sine);
		
		SequenceAction sequence = Actions.sequence(s1, delay, s2);
		RepeatAction forever = Actions.forever(sequence);
		actor.addAction(forever);
	}
	
	/**
	 * Each repeat lasts 2 * stepTime + 0.05 seconds and leaves the scale unchanged.
	 */
	public static void addActionZoomInOut(Actor actor, float scale, float stepTime, int repeatCount) {
		
		ScaleByAction s1 = Actions.scaleBy(scale, scale, stepTime, Interpolation.sine);
		DelayAction delay = Actions.delay(0.05f);
		ScaleByAction s2 = Actions.scaleBy(-scale, -scale, stepTime, Interpolation.sine);
		
		SequenceAction sequence = Actions.sequence(s1, delay, s2);
		// Each repeat returns to the starting scale, so after repeatCount cycles the actor ends at
		// its original size.
		RepeatAction repeat = Actions.repeat(repeatCount, sequence);
		actor.addAction(repeat);
	}
	
	public static void addBoosterActionZoomInOut(Actor actor) {
		
		// Same pattern with a fixed 0.1 step and a 0.65 s cycle.
		ScaleByAction s1 = Actions.scaleBy(0.1f, 0.1f, 0.3f, Interpolation.sine);
		DelayAction delay = Actions.delay(0.05f);
		ScaleByAction s2 = Actions.scaleBy(-0.1f, -0.1f, 0.3f, Interpolation.sine);
		
		SequenceAction sequence = Actions.sequence(s1, delay, s2);
		RepeatAction forever = Actions.forever(sequence);
		actor.addAction(forever);
	}
	
	public static void addActionFloatingScore(Actor actor, RunnableAction runnableAction) {
		
		// A 0.1 s fade-in runs alongside a 0.9 s rise of 50 px; the 0.1 s fade-out and the
		// callback follow, about 1 s after the call.
		actor.setColor(1, 1, 1, 0);
		actor.addAction(
										Actions.parallel(
														Actions.alpha(1, 0.1f),
														Actions.sequence(
																		Actions.moveBy(0, 50, 0.9f, Interpolation.linear),
																		Actions.alpha(0, 0.1f),
																		runnableAction
																		)
														)
										);
	}
	
	public static void addActionFloatingScore(Actor actor, float toX, float toY, RunnableAction runnableAction) {
		
		actor.setColor(1, 1, 1, 0);
		actor.addAction(
										Actions.parallel(
														Actions.alpha(1, 0.1f),
														Actions.sequence(
																		Actions.parallel(
																						Actions.moveTo(toX, toY + actor.getHeight(), 1),
																						Actions.scaleTo(0.5f, 0.5f)
																						),
																		Actions.alpha(0, 0.1f),
																		runnableAction
																		)
														)
										);
	}
	
	public static Action createForeverRotateAction(float duration) {
		// Rotates to -360 and then snaps to 0, which is the same angle, so every loop restarts
		// from 0 without a visible jump.
		RotateToAction r1 = Actions.rotateTo(-360, duration);
		RotateToAction r2 = Actions.rotateTo(0);
		SequenceAction sequence = Actions.sequence(r1, r2);
		return Actions.forever(sequence);
	}
	
	public static Action createHintAction(float totalTime, int loop) {
		// Alpha dips to 0.6 and returns over totalTime. Alongside it, the rotation swings -20, +40
		// and -20 over quarter, half and quarter spans, e.g. totalTime 1 gives 0.25 s, 0.5 s and
		// 0.25 s. The net turn is zero, so each loop ends at the starting angle.
		float t1 = totalTime / 2;
		AlphaAction a1 = Actions.alpha(0.6f, t1);
		AlphaAction a2 = Actions.alpha(1, t1);
		SequenceAction sa = Actions.sequence(a1, a2);
		
		float t2 = totalTime / 4;
		float t3 = totalTime / 2;
		RotateByAction r1 = Actions.rotateBy(-20, t2, Interpolation.linear);
		RotateByAction r2 = Actions.rotateBy(40, t3, Interpolation.linear);
		RotateByAction r3 = Actions.rotateBy(-20, t2, Interpolation.linear);
		SequenceAction sr = Actions.sequence(r1, r2, r3);
		
		ParallelAction p = Actions.parallel(sa, sr);
		return Actions.repeat(loop, p);
	}
	
	/**
	 * Base64 encoding and decoding. Null is returned on any failure.
	 */
	public static String encode(String content) {
		try{
			return Base64Coder.encodeString(content);
		} catch(Exception e) {
			return null;
		}
	}
	public static String decode(String content) {
		try{
			return Base64Coder.decodeString(content);
		} catch(Exception e) {
			return null;
		}
	}
	public static String readFile(String src) {
		// Outside debug mode, every ".xml" in the path becomes ".asq" and the content is
		// Base64-decoded, so a bad payload makes this return null. A missing file throws from
		// readString before decode is reached.
		if (!Constants.DEBUG_MODE) {
			src = src.replace(".xml", ".asq");
			return decode(Gdx.files.internal(src).readString("UTF-8"));
		}
		return Gdx.files.internal(src).readString("UTF-8");
	}
	
	public static Group createHelpDialog(float x, float y, ArrayList<String> listHelp) {
		Group dialog = new Group();
		
		// A 760 × 1150 blur sits at the dialog origin behind the panel.
		SimpleImage sImgBlur = new SimpleImage(Assets.atAll.findRegion("blur"));
		sImgBlur.setPosition(0, 0);
		sImgBlur.setSize(760, 1150);
		dialog.addActor(sImgBlur);
		
		Group panel = new Group();
		panel.setPosition(x, y);
	
		SimpleImage background = new SimpleImage(Assets.atAll.findRegion("instruction_bg"));
		background.setSize(400, 154);
		background.setPosition(-10, -20);
		panel.addActor(background);
		
		BitmapFont fntMission = GalraVoGame.assets.get("fonts/fntMission.fnt", BitmapFont.class);
		// The font comes from the shared asset manager, so this scale stays in effect for every
		// other label that uses it.
		fntMission.getData().setScale(0.55f);
		
		// Lines run downward from fy. Two or fewer lines sit at y 85 and 50, while four lines sit
		// at 100, 70, 40 and 10. An empty list leaves only the blur and background.
		int fy = 100;
		int step = 30;
		if (listHelp.size() <= 2) { step = 35; fy = 85; }
		
		for (int i = 0; i < listHelp.size(); i++) {
			ExtLabel label = new ExtLabel(listHelp.get(i), fntMission);
			label.setPosition(18, fy - i * step);
			
			panel.addActor(label);
		}
		
		dialog.addActor(panel);
		return dialog;
	}
}
