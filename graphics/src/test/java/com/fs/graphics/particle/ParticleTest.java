/*
 * Checks particle drawing by reading pixels from a freshly cleared frame: squares, emitter timing,
 * particle motion, brightness and removal, and how line and negative particles blend.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.graphics.GlTest;
import com.fs.graphics.TextureCache;

import java.awt.Color;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public class ParticleTest {

	@Before
	public void begin() {
		GlTest.begin();
	}

	@Test
	public void shapeDrawerDrawsSquaresOffsetByRender() {
		ShapeDrawer grid = new ShapeDrawer(ShapeDrawer.ShapeType.SQUARE);
		grid.addShape(10, 10, new Color(20, 20, 60, 255), 60);
		// The 60 square at 10, 10 plus offset 100, 248 covers x 110 to 170 and y 258 to 318, so
		// 175 and 255 lie just outside.
		grid.render(100, 248);
		assertEquals(new Color(20, 20, 60), GlTest.pixel(140, 288));
		assertEquals(Color.black, GlTest.pixel(175, 288));
		assertEquals(Color.black, GlTest.pixel(140, 255));
	}

	@Test
	public void emitterEmitsAfterEachIntervalAndCallsEveryFrame() {
		int[] calls = { 0, 0 };
		BaseParticleEmitter emitter = new BaseParticleEmitter() {
			@Override
			public void emit(float dt) {
				calls[0]++;
			}

			@Override
			public void everyFrame(float dt) {
				calls[1]++;
			}

			@Override
			public float getInterval() {
				return 0.5f;
			}
		};
		// The gap starts at 0, so the first 0.1 emits and sets the gap to 0.5; the sums then run
		// 0.3, 0.6 (emit), 0.1, 0.5 (emit), and the 0.1 overshoot is dropped, not carried.
		float[] frames = { 0.1f, 0.3f, 0.3f, 0.1f, 0.4f };
		int[] emits = { 1, 1, 2, 2, 3 };
		for (int i = 0; i < frames.length; i++) {
			emitter.advance(frames[i]);
			assertEquals(emits[i], calls[0]);
			assertEquals(i + 1, calls[1]);
		}
	}

	@Test
	public void particlesMoveRampUpFadeAndDie() {
		SmoothParticle p = new SmoothParticle(new Color(200, 130, 30, 255), 30);
		p.setX(300);
		p.setY(300);
		p.setDx(100);
		p.setMaxAge(1.2f);
		p.setRampUpPeriod(0.2f);
		DynamicParticleGroup group = new DynamicParticleGroup();
		group.add(p);

		// After 0.1 the particle is at 300 + 100 × 0.1 = 310, halfway through its 0.2 ramp-up, so
		// the test expects 200, 130, 30 halved.
		group.advance(0.1f);
		assertEquals(310f, p.getX(), 1e-4f);
		assertEquals(0.5f, p.getBrightness(), 1e-4f);
		group.render(0, 0);
		assertEquals(new Color(100, 65, 15), GlTest.pixel(310, 300));
		assertEquals(Color.black, GlTest.pixel(330, 300));

		group.advance(0.1f);
		assertEquals(1f, p.getBrightness(), 1e-4f);
		// At age 0.7 the fade gives (1.2 − 0.7) / (1.2 − 0.2) = 0.5.
		group.advance(0.5f);
		assertEquals(0.5f, p.getBrightness(), 1e-4f);
		p.setBrightnessOverride(0.25f);
		assertEquals(0.25f, p.getBrightness(), 0f);

		// Age 1.3 passes maxAge 1.2, so the group drops the particle and the empty group draws
		// nothing at x 430.
		group.advance(0.6f);
		GlTest.begin();
		group.render(0, 0);
		assertEquals(Color.black, GlTest.pixel((int) p.getX(), 300));
	}

	@Test
	public void texturedLinesBurstAlongTheirLength() {
		DynamicParticleGroup lines = new DynamicParticleGroup();
		TexturedLine line = new TexturedLine();
		line.setWidth(10);
		line.setColor(new Color(30, 100, 30, 95));
		line.setFrom(100, 100);
		line.setTo(600, 100);
		lines.add(line);
		lines.render(0, 0);
		Color mid = GlTest.pixel(350, 100);
		assertTrue(mid.toString(), mid.getGreen() > mid.getRed() && mid.getRed() > 0);
		// With width 10 the edge is 5 from the centre row, so row 110 stays black; x 620 is past
		// the end at 600.
		assertEquals(Color.black, GlTest.pixel(350, 110));
		assertEquals(Color.black, GlTest.pixel(620, 100));
	}

	@Test
	public void negativeParticleDarkensAndRestoresAdd() {
		ShapeDrawer background = new ShapeDrawer(ShapeDrawer.ShapeType.SQUARE);
		background.addShape(250, 250, new Color(200, 200, 200, 255), 100);
		background.render(0, 0);
		NegativeParticle p = new NegativeParticle(new Color(100, 50, 0, 255), 30);
		p.setX(300);
		p.setY(300);
		p.setBrightnessOverride(1f);
		DynamicParticleGroup group = new DynamicParticleGroup();
		group.add(p);
		group.render(0, 0);
		// The test expects the particle's colour subtracted from the grey, 200 − 100, 200 − 50,
		// 200 − 0, and the blend equation back to add afterwards.
		assertEquals(new Color(100, 150, 200), GlTest.pixel(300, 300));
		assertEquals(new Color(200, 200, 200), GlTest.pixel(340, 340));
		assertEquals(GL14.GL_FUNC_ADD, GL11.glGetInteger(GL14.GL_BLEND_EQUATION));
	}

	@Test
	public void texturedLineEndsRegionsAndMoves() throws Exception {
		TextureCache.loadTexture("line", "graphics/particleline32ln.png");
		TexturedLine line = new TexturedLine(TextureCache.getTexture("line"), Color.white);
		line.setTextureCoords(0, 0, 0.5f, 0.5f);
		line.setColorFrom(new Color(255, 0, 0, 255));
		line.setColorTo(new Color(0, 0, 255, 255));
		line.setWidthFrom(4);
		line.setWidthTo(20);
		line.setFrom(0, 0);
		line.setTo(200, 0);
		line.setX(100);
		line.setY(400);
		line.translate(0, 10);
		line.setDx(20);
		line.advance(0.5f);
		// The ends move by dx times the amount, and the position too.
		assertEquals(10f, line.getX1(), 1e-4f);
		assertEquals(110f, line.getX(), 1e-4f);

		line.preBatch();
		line.renderFixed();
		line.postBatch();
		// The ends lie near x 120 and 320 on row 410, so 122 samples the red start and 318 the
		// blue end.
		Color start = GlTest.pixel(122, 410);
		Color end = GlTest.pixel(318, 410);
		assertTrue(start.toString(), start.getRed() > 200 && start.getBlue() < 50);
		assertTrue(end.toString(), end.getBlue() > 200 && end.getRed() < 50);
		// Row 416 is 6 above the centre: outside the 4-wide start, inside the 20-wide end.
		assertEquals(Color.black, GlTest.pixel(122, 416));
		assertTrue(GlTest.pixel(318, 416).getBlue() > 0);
	}
}
