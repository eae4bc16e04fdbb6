/*
 * A label actor that draws text centred on its own x and y position, using the actor's colour and
 * horizontal scale. It caches the text's measured size and measures it again whenever the text or
 * the font changes. The colour and scale are written into the shared font object before each draw.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FloatingScore extends Actor {

	private BitmapFont _font = null;
	private String _text;
	GlyphLayout layout = new GlyphLayout();

	public FloatingScore(String text, BitmapFont font) {
		_text = text;
		_font = font;
		layout.setText(_font,_text);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		_font.setColor(getColor().r,getColor().g, getColor().b,getColor().a);
		// The scale stays set on the font for anything else that draws with it afterwards.
		_font.getData().setScale(getScaleX());
		_font.draw(batch, _text, getX() - layout.width / 2, getY() + layout.height / 2);
	}
	
	public void setFont(BitmapFont font)
	{
		_font = font;
		layout.setText(_font,_text);
	}

	public void setText(String text)
	{
		_text = text;
		layout.setText(_font,_text);
	}
}
