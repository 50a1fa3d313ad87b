package com.fs.graphics;

import com.fs.graphics.util.GraphicsUtil;

import java.awt.Color;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/** Test helpers: the demo's window and 2D view, and reading a pixel back. */
public class GlTest {

	/** Opens the 1024x768 window as the demo does, clears it and sets the 2D view (y up). */
	public static void begin() {
		if (!Display.isCreated()) {
			GraphicsConfig config = new GraphicsConfig();
			config.setScreenWidth(1024);
			config.setScreenHeight(768);
			config.createDisplay(false, 0, 0);
		}
		GraphicsUtil.clearFrame();
		GraphicsUtil.beginOrtho2D(1024, 768, 1000);
	}

	public static Color pixel(int x, int y) {
		ByteBuffer b = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		return new Color(b.get(0) & 255, b.get(1) & 255, b.get(2) & 255);
	}
}
