package com.galravo.actors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.galravo.GdxTestSupport;

/**
 * The score wedge: a sweep from the left edge that ends on the bottom edge keeps the corners it
 * passed.
 */
public class ProgressCircleTest {

	@Test
	public void aSweepEndingOnTheBottomEdgeIsDrawnWithTheCornersItPassed() {
		GdxTestSupport.start();
		TextureRegion region = new TextureRegion(new Texture(new Pixmap(100, 100, Pixmap.Format.RGBA8888)));
		ProgressCircle circle = new ProgressCircle(region, -90, 240, null);
		circle.setPercentage(100);
		// Centre, the start on the left edge, the top left, top right and bottom right corners, the end.
		assertEquals(12, circle.vertices.length);
		// Twelve floats are six points; ear clipping six points gives four triangles of three
		// indices, 12, so no passed corner is dropped.
		assertEquals(12, new EarClippingTriangulator().computeTriangles(circle.vertices).size);
	}
}
