package com.fs.graphics.util;

import java.util.LinkedList;

import org.lwjgl.opengl.GL11;

/**
 * A line through the most recent values, one pixel apart, each value its height in pixels.
 */
public class ValueGraph {
	private static final int MAX_VALUES = 200;

	private LinkedList<Float> values = new LinkedList<Float>();

	public void addValue(float value) {
		values.add(value);
		if (values.size() > MAX_VALUES) {
			values.removeFirst();
		}
	}

	/**
	 * Draws the oldest value at x and the newest at the right, with 0 at y.
	 */
	public void render(float x, float y) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f(1f, 1f, 1f, 1f);
		GL11.glBegin(GL11.GL_LINE_STRIP);
		int i = 0;
		for (float value : values) {
			GL11.glVertex2f(x + i++, y + value);
		}
		GL11.glEnd();
	}
}
