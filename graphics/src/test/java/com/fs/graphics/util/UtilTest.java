/*
 * Tests GraphicsUtil's colour, angle, padding and timer helpers, its ortho, scissor and faded
 * rectangles, and ValueGraph, Blinker and GLListManager, mostly by drawing on a cleared frame and
 * reading pixels back.
 */
package com.fs.graphics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.graphics.GlTest;
import com.fs.graphics.particle.ShapeDrawer;

import java.awt.Color;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class UtilTest {

	@Before
	public void begin() {
		GlTest.begin();
	}

	/**
	 * Draws one untextured square through ShapeDrawer, lower left at x, y.
	 */
	private static void square(float x, float y, float size, Color color) {
		ShapeDrawer s = new ShapeDrawer(ShapeDrawer.ShapeType.SQUARE);
		s.addShape(x, y, color, size);
		s.render(0, 0);
	}

	@Test
	public void valueGraphDrawsTheRecentValues() {
		ValueGraph graph = new ValueGraph();
		for (int i = 0; i < 300; i++) {
			graph.addValue(i < 200 ? 0f : 20f);
		}
		// The kept zeros are drawn at x 10 to 109 on row 30 and the twenties at x 110 to 209 on
		// row 50, so 215 is past the last point.
		graph.render(10, 30);
		// The oldest 100 values are gone: 100 at 0, then 100 at 20.
		assertEquals(Color.white, GlTest.pixel(60, 30));
		assertEquals(Color.white, GlTest.pixel(160, 50));
		assertEquals(Color.black, GlTest.pixel(160, 30));
		assertEquals(Color.black, GlTest.pixel(215, 50));
	}

	@Test
	public void blinkerCyclesAndFinishes() {
		StringBuilder calls = new StringBuilder();
		Blinker blinker = new Blinker(0.5f, 0.5f, 2, new Blinker.BlinkListener() {
			public void blinkOn() {
				calls.append("on ");
			}

			public void blinkOff() {
				calls.append("off ");
			}
		});
		// No listener calls are expected before turnOn.
		blinker.update(2f);
		assertEquals("", calls.toString());
		blinker.turnOn();
		blinker.update(0.6f);
		blinker.update(0.5f);
		assertFalse(blinker.isFinished());
		blinker.update(0.5f);
		assertEquals("on off on off ", calls.toString());
		assertTrue(blinker.isFinished());
	}

	@Test
	public void displayListsLiveWhileCalledEachFrame() {
		GLListManager.GLListToken token = GLListManager.beginList();
		try {
			GLListManager.beginList();
			fail("nested list");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("nested"));
		}
		square(100, 100, 20, Color.white);
		GLListManager.endList();
		GLListManager.nextFrame();

		GlTest.begin();
		// After one nextFrame the token still replays the square; after two more frames without a
		// call, callList returns false.
		assertTrue(GLListManager.callList(token));
		assertEquals(Color.white, GlTest.pixel(110, 110));
		GLListManager.nextFrame();
		GLListManager.nextFrame();
		assertFalse(GLListManager.callList(token));

		GLListManager.suspend = true;
		assertNull(GLListManager.beginList());
		// suspend is static, so it is reset here for later tests.
		GLListManager.suspend = false;
	}

	@Test
	public void colourRules() {
		Color c = new Color(200, 100, 50, 255);
		// Adding clamps 300 to 255; multiplying scales by 128/255, so 200 gives 100; interpolating
		// a quarter of the way gives 50 + 200 × 0.25 = 100.
		assertEquals(new Color(255, 200, 100, 255), GraphicsUtil.addColors(c, new Color(100, 100, 50, 255)));
		assertEquals(new Color(100, 50, 25, 128), GraphicsUtil.multiplyColors(c, new Color(128, 128, 128, 128)));
		assertEquals(new Color(150, 75, 100, 255), GraphicsUtil.interpolateColors(c, new Color(0, 0, 250, 255), 0.25f));
		assertSame(c, GraphicsUtil.interpolateColors(c, Color.black, -1f));
		assertEquals(new Color(255, 150, 75, 255), GraphicsUtil.clampedScaleRgb(c, 1.5f));
		assertEquals(new Color(200, 100, 50, 255), GraphicsUtil.scaleAlpha(c, 1.5f));
		// 0.5 of 255 is 127.5, expected as 127, and −1 clamps to 0.
		assertEquals(new Color(255, 255, 255, 127), GraphicsUtil.whiteWithAlpha(0.5f));
		assertEquals(new Color(255, 255, 255, 0), GraphicsUtil.whiteWithAlpha(-1f));
		assertEquals(new Color(20, 20, 20, 255), GraphicsUtil.contrastingColor(Color.black));
		assertSame(Color.white, GraphicsUtil.contrastingColor(Color.white));
		assertEquals(new Color(200, 100, 0, 255), GraphicsUtil.scaleToMaxChannel(new Color(100, 50, 0, 255), 200));
		assertEquals(0.299f, GraphicsUtil.luminance(Color.red), 1e-4f);
		assertEquals(0.5f, GraphicsUtil.maxChannelValue(new Color(0, 0, 127, 255)), 0.01f);
	}

	@Test
	public void anglesPaddingAndTimer() throws Exception {
		// Pointing up the y axis gives −90, left gives 180, and coincident points give 90.
		assertEquals(-90f, GraphicsUtil.angleDegrees(0, 0, 0, 10), 1e-3f);
		assertEquals(180f, GraphicsUtil.angleDegrees(0, 0, -1, 0), 1e-3f);
		assertEquals(90f, GraphicsUtil.angleDegrees(3, 3, 3, 3), 1e-3f);
		assertEquals("007", GraphicsUtil.padLeft("7", 3, "0"));
		assertEquals("1234", GraphicsUtil.padLeft("1234", 3, "0"));
		try {
			GraphicsUtil.padLeft("7", 3, "00");
			fail("two-character pad");
		} catch (IllegalArgumentException e) {
			// expected
		}
		long start = GraphicsUtil.getTimeMillis();
		Thread.sleep(50);
		assertTrue(GraphicsUtil.getTimeMillis() - start >= 45);
	}

	@Test
	public void orthoScissorAndFadedRect() {
		int depth = GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH);
		// 2560 by 1920 maps onto the 1024 by 768 window at 0.4 each way with y 0 at the top, so
		// the 100 square fills rows 728 to 768 at the left.
		GraphicsUtil.beginOrtho(0, 2560, 1920, 0, 1000);
		// y = 0 at the top: a square at (0, 0) lands in the top left corner, at 40% scale.
		square(0, 0, 100, Color.white);
		assertEquals(Color.white, GlTest.pixel(20, 750));
		assertEquals(Color.black, GlTest.pixel(20, 20));
		GraphicsUtil.restoreMatrices();
		assertEquals(depth, GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH));

		GraphicsUtil.enableScissor(0, 0, 50, 50);
		square(0, 0, 200, Color.white);
		GraphicsUtil.disableScissor();
		assertEquals(Color.white, GlTest.pixel(40, 40));
		// The 200 square is clipped to the 50 by 50 scissor box.
		assertEquals(Color.black, GlTest.pixel(60, 40));

		square(300, 300, 200, Color.white);
		GraphicsUtil.drawFadedRect(300, 300, 200, 200, 0.1f, 1f, 1f);
		// Over the white square, the left edge is expected darkened while the centre stays white.
		assertTrue(GlTest.pixel(301, 400).getRed() < 30);
		assertEquals(Color.white, GlTest.pixel(400, 400));
	}
}
