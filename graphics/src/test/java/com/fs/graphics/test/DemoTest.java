/*
 * Runs the demo's main on its own thread and watches the real screen with an AWT Robot: it waits
 * for the grid colour, checks that the picture changes, then presses Escape and expects the demo
 * to end.
 */
package com.fs.graphics.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DemoTest {

	@Test
	public void demoDrawsAMovingSceneUntilEscape() throws Exception {
		Thread demo = new Thread(() -> {
			try {
				BasicGraphicsTest.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		demo.start();
		Robot robot = new Robot();
		Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		BufferedImage first = robot.createScreenCapture(screen);
		// Polls up to 100 times, 100 ms apart, until at least 1000 pixels match.
		for (int i = 0; i < 100 && count(first, 0x14143c) < 1000; i++) {
			Thread.sleep(100);
			first = robot.createScreenCapture(screen);
		}
		// The grid's squares, coloured (20, 20, 60).
		assertTrue(count(first, 0x14143c) >= 1000);
		Thread.sleep(300);
		BufferedImage later = robot.createScreenCapture(screen);
		int changed = 0;
		for (int x = 0; x < screen.width; x++) {
			for (int y = 0; y < screen.height; y++) {
				changed += first.getRGB(x, y) != later.getRGB(x, y) ? 1 : 0;
			}
		}
		// More than 1000 pixels must differ between captures 300 ms apart.
		assertTrue("changed " + changed, changed > 1000);

		robot.mouseMove(screen.width / 2, screen.height / 2);
		robot.keyPress(KeyEvent.VK_ESCAPE);
		// Waits at most 5 s; the key is released only afterwards.
		demo.join(5000);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		assertFalse(demo.isAlive());
	}

	private static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// getRGB returns ARGB, so the mask drops alpha before comparing.
				n += (image.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return n;
	}
}
