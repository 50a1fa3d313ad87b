/*
 * Checks that a loaded sprite animation steps through its frames and loops, and that progress,
 * looping and removal of done animations work through the shared AnimationManager.
 */
package com.fs.graphics.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fs.graphics.GlTest;
import com.fs.graphics.GlTexture;

import java.awt.Color;

import org.junit.Test;

public class AnimationTest {

	@Test
	public void spriteStepsThroughItsFramesAndLoops() throws Exception {
		GlTest.begin();
		AnimationLoader.loadAnimation("anim", "com/fs/graphics/test/res", "anim.properties");
		SpriteAnimation sprite = AnimationLoader.getAnimation("anim");
		// The manager is a single shared instance, so this looping sprite stays in it and the
		// other test's advanceAll calls advance it too.
		AnimationManager.getInstance().addAnimation(sprite);
		GlTexture[] seen = new GlTexture[5];
		// Four frames of 0.1 s make a 0.4 s duration; progress 0, 0.25, 0.5, 0.75 picks indices 0
		// to 3, and the fifth read comes after the time wraps.
		for (int i = 0; i < 5; i++) {
			seen[i] = sprite.getCurrentFrame();
			AnimationManager.getInstance().advanceAll(0.1f);
		}
		for (int i = 1; i < 4; i++) {
			assertNotSame(seen[i - 1], seen[i]);
		}
		// Four frames of 0.1 s, looping.
		assertSame(seen[0], seen[4]);

		// With the lower left corner at 600, 604, pixel 632, 636 lies inside the frame and 632,
		// 600 below it.
		sprite.render(600, 604);
		assertEquals(Color.white, GlTest.pixel(632, 636));
		assertEquals(Color.black, GlTest.pixel(632, 600));
		assertEquals(Color.black, GlTest.pixel(666, 636));
	}

	@Test
	public void progressLoopsAndDoneAnimationsLeaveTheManager() {
		BaseAnimation clock = new BaseAnimation();
		clock.setDuration(5f);
		clock.setLooping(true);
		int[] advances = { 0 };
		BaseAnimation once = new BaseAnimation() {
			@Override
			public void advance(float amount) {
				super.advance(amount);
				advances[0]++;
			}
		};
		once.setDuration(1f);
		AnimationManager manager = AnimationManager.getInstance();
		manager.addAnimation(clock);
		manager.addAnimation(once);

		manager.advanceAll(0.5f);
		assertEquals(0.5f, once.getProgress(), 1e-4f);
		assertFalse(once.isDone());
		// Elapsed reaches 1.1, past the 1 s duration, so getProgress caps at 1 and advanceAll
		// removes the animation; the 4.4 s step then leaves the count at 2.
		manager.advanceAll(0.6f);
		assertTrue(once.isDone());
		assertEquals(1f, once.getProgress(), 0f);
		manager.advanceAll(4.4f);
		assertEquals(2, advances[0]);
		// 5.5 s into a looping 5 s animation.
		assertEquals(0.1f, clock.getProgress(), 1e-4f);
	}
}
