package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A booster in the game header: its icon is dragged onto the board.
 */
public class BoosterButton extends Group {

	private final ExtImage icon;
	private int number;

	public BoosterButton(TextureRegion region) {
		icon = new ExtImage(region);
		addActor(icon);
		setSize(icon.getWidth(), icon.getHeight());
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	public boolean isClicked(float x, float y) {
		return false;
	}

	public Actor getIcon() {
		return icon;
	}

	public void cancel() {
	}

	public void applyBooster(boolean animate) {
	}

	public void animIcon() {
	}
}
