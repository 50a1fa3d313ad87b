package com.fs.graphics.particle;

import com.fs.graphics.util.GraphicsUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Untextured shapes, each at its own position with its own colour and size, drawn together.
 */
public class ShapeDrawer {
	public enum ShapeType {
		SQUARE
	}

	private List<Shape> shapes = new ArrayList<Shape>();

	/**
	 * SQUARE is the only type.
	 */
	public ShapeDrawer(ShapeType type) {
	}

	/**
	 * Adds a square whose lower left corner is at x, y.
	 */
	public void addShape(float x, float y, Color color, float size) {
		shapes.add(new Shape(x, y, color, size));
	}

	/**
	 * Draws the shapes offset by x, y.
	 */
	public void render(float x, float y) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_QUADS);
		for (Shape s : shapes) {
			GraphicsUtil.setGlColor(s.color);
			GL11.glVertex2f(x + s.x, y + s.y);
			GL11.glVertex2f(x + s.x, y + s.y + s.size);
			GL11.glVertex2f(x + s.x + s.size, y + s.y + s.size);
			GL11.glVertex2f(x + s.x + s.size, y + s.y);
		}
		GL11.glEnd();
	}

	private static class Shape {
		final float x, y, size;
		final Color color;

		Shape(float x, float y, Color color, float size) {
			this.x = x;
			this.y = y;
			this.color = color;
			this.size = size;
		}
	}
}
