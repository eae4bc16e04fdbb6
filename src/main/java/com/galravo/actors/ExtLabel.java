/*
 * setText and draw both switch the shared font to this label's own scale, and draw also to its
 * colour, then put back whatever the font had, so other labels using the same font are unaffected.
 * The actor's size is the GlyphLayout measured at that scale.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One line of text in a shared bitmap font, drawn at the scale the font had when the label was
 * made. With Center alignment the x position is the middle of the text.
 */
public class ExtLabel extends Actor {
	public enum LabelAlignment {
		Left, Center
	}

	private final BitmapFont font;
	/**
	 * Captured once in the constructor; later changes to the font's scale do not resize or rescale
	 * this label.
	 */
	private final float fontScaleX, fontScaleY;
	private final LabelAlignment alignment;
	private final GlyphLayout layout = new GlyphLayout();
	private String text;

	public ExtLabel(String text, BitmapFont font) {
		this(text, font, LabelAlignment.Left);
	}

	public ExtLabel(String text, BitmapFont font, LabelAlignment alignment) {
		this.font = font;
		this.alignment = alignment;
		fontScaleX = font.getData().scaleX;
		fontScaleY = font.getData().scaleY;
		setText(text);
	}

	public void setText(String text) {
		this.text = text;
		float scaleX = font.getData().scaleX, scaleY = font.getData().scaleY;
		font.getData().setScale(fontScaleX, fontScaleY);
		layout.setText(font, text);
		font.getData().setScale(scaleX, scaleY);
		setSize(layout.width, layout.height);
	}

	public String getText() {
		return text;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float scaleX = font.getData().scaleX, scaleY = font.getData().scaleY;
		// The copy is needed because setColor with four floats changes the font's own Color object
		// in place.
		Color fontColor = font.getColor().cpy();
		Color color = getColor();
		font.getData().setScale(fontScaleX, fontScaleY);
		font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// With Center, a text 40 wide at x 100 is drawn from 80.
		float x = alignment == LabelAlignment.Center ? getX() - getWidth() / 2 : getX();
		// BitmapFont draws from the top of the line, so adding the height makes getY the bottom of
		// the text.
		font.draw(batch, text, x, getY() + getHeight());
		font.getData().setScale(scaleX, scaleY);
		font.setColor(fontColor);
	}
}
