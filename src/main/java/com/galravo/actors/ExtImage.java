package com.galravo.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * Image actor that draws its region with its colour, alpha, scale, rotation and origin; it turns
 * and zooms about its centre unless told otherwise.
 */
public class ExtImage extends Actor {

	private TextureRegion background;

	public ExtImage(TextureRegion region) {
		this(region, region.getRegionWidth(), region.getRegionHeight());
	}

	public ExtImage(TextureRegion region, float width, float height) {
		background = region;
		setSize(width, height);
		// Set after setSize because the centre comes from the size at this moment. A later resize
		// keeps the old origin.
		setOrigin(Align.center);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// Parent alpha is folded in, so a fading group fades its images too.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(background, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

	/**
	 * The region actually drawn; callers may change it in place.
	 */
	public TextureRegion getBackground() {
		return background;
	}

	/**
	 * Only the region is swapped; the size is kept as it was.
	 */
	public void setImage(TextureRegion region) {
		background = region;
	}
}
