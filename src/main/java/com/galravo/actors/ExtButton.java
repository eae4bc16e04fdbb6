package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.galravo.managers.SoundManager;

/**
 * Image button: a click plays the select sound and its clicking animation, then runs the action.
 */
public class ExtButton extends ExtImage {

	private SequenceAction clickingAnimation;

	public ExtButton(TextureRegion region) {
		super(region);
		setTouchable(Touchable.enabled);
	}

	public ExtButton(TextureRegion region, float x, float y) {
		this(region);
		setPosition(x, y);
	}

	public void setBackground(TextureRegion region) {
		setImage(region);
	}

	/**
	 * The animation may be shared by several buttons: each click plays a copy of its steps.
	 */
	public void setClickingAnimation(SequenceAction animation) {
		clickingAnimation = animation;
	}

	/** A slow pulse that runs until the button is cleared. */
	public void autoZoom() {
		// This runs forever: only clearActions stops it, and every click calls that.
		addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.6f, Interpolation.sine),
				Actions.scaleTo(1f, 1f, 0.6f, Interpolation.sine))));
	}

	private void clicking(Runnable runnable) {
		SoundManager.getInstance().playEffect(SoundManager.SoundType.Select);
		// This stops the pulse and any earlier click animation. The scale is reset because the
		// clear can leave it mid-pulse, so a pulsing button stays still after its first click.
		clearActions();
		setScale(1);
		SequenceAction sequence = Actions.sequence();
		if (clickingAnimation != null) {
			for (Action step : clickingAnimation.getActions()) {
				// Every step must be a TemporalAction or the cast throws. Only a ScaleByAction
				// keeps its effect; any other step becomes a delay of the same length.
				sequence.addAction(copy((TemporalAction) step));
			}
		} else {
			// Default press: down to 0.9 over 0.08 s and back, so the runnable starts about 0.16 s
			// after release.
			sequence.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.08f), Actions.scaleTo(1f, 1f, 0.08f)));
		}
		// The runnable runs only after the animation. Clearing the button's actions before then
		// drops the click.
		sequence.addAction(Actions.run(runnable));
		addAction(sequence);
	}

	/** Pooled actions are freed when they end, so a shared step is copied, never reused. */
	private static Action copy(TemporalAction step) {
		if (step instanceof ScaleByAction) {
			ScaleByAction scale = (ScaleByAction) step;
			return Actions.scaleBy(scale.getAmountX(), scale.getAmountY(), scale.getDuration(), scale.getInterpolation());
		}
		return Actions.delay(step.getDuration());
	}

	/**
	 * The given action is pooled and cleared once it has run, so its runnable is kept for every
	 * click.
	 */
	public void addCaptureListener(RunnableAction action) {
		final Runnable runnable = action.getRunnable();
		addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Claiming touchDown is what makes touchUp reach this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// A stopped event, such as a scroll pane ending a drag, or a release outside the
				// button does not count as a click.
				if (!event.isStopped() && hit(x, y, true) != null) {
					clicking(runnable);
				}
			}
		});
	}
}
