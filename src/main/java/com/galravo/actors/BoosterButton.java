package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.utils.Assets;

/**
 * A booster in the game header, laid out like the shop's: the btn_booster slot, the icon centred
 * in it and the icon_booster badge with the count. The stage drags the icon onto the board.
 */
public class BoosterButton extends Group {

	private final ExtImage icon;
	private final ExtLabel lblNumber;
	private final float iconX;
	private int number;

	public BoosterButton(TextureRegion region) {
		ExtImage imgBg = new ExtImage(Assets.atAll.findRegion("btn_booster"));
		addActor(imgBg);
		icon = new ExtImage(region);
		// Centres the icon in a 77-wide span: a 57-wide icon sits at x = 10. The value is kept so
		// cancel and animIcon put the icon back on the same spot.
		iconX = (77f - icon.getWidth()) / 2f;
		icon.setPosition(iconX, 0);
		// The origin is in the middle so animIcon grows the icon from its centre, not from a
		// corner.
		icon.setOrigin(Align.center);
		addActor(icon);
		ExtImage imgBadge = new ExtImage(Assets.atAll.findRegion("icon_booster"));
		imgBadge.setPosition(60f, 0);
		addActor(imgBadge);
		lblNumber = new ExtLabel("0", GalraVoGame.assets.get("fonts/booster.fnt", BitmapFont.class), ExtLabel.LabelAlignment.Center);
		// The label is centre-aligned, so this x is the middle of the count, 19 to the right of
		// the badge's left edge.
		lblNumber.setPosition(imgBadge.getX() + 19f, imgBadge.getY() + 13f);
		addActor(lblNumber);
		// The group takes the slot's size, so isClicked ignores any part of the badge that lies
		// past the slot.
		setSize(imgBg.getWidth(), imgBg.getHeight());
	}

	public void setNumber(int number) {
		this.number = number;
		lblNumber.setText(number + "");
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Hit test on the slot, with x and y in the parent's coordinates.
	 */
	public boolean isClicked(float x, float y) {
		// Half-open bounds: a point exactly on the right or top edge counts as outside.
		return x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight();
	}

	public Actor getIcon() {
		return icon;
	}

	/**
	 * Puts the dragged icon back in its slot; nothing is spent.
	 */
	public void cancel() {
		icon.setPosition(iconX, 0);
	}

	/**
	 * Spends one. With showIcon the icon comes back at once; otherwise it stays hidden until
	 * {@link #animIcon()} (the hammer, carried off by the spider).
	 */
	public void applyBooster(boolean showIcon) {
		setNumber(number - 1);
		if (showIcon)
			animIcon();
		else
			icon.setVisible(false);
	}

	/**
	 * Brings the icon back into its slot, growing from nothing.
	 */
	public void animIcon() {
		// Clearing first stops a grow that is still running. The scale is zeroed before the icon
		// is shown, so it never flashes at full size.
		icon.clearActions();
		icon.setPosition(iconX, 0);
		icon.setScale(0);
		icon.setVisible(true);
		icon.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
	}
}
