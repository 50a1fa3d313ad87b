package com.fs.graphics;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;

/**
 * Display settings. The screen size is kept in static fields, which GraphicsUtil reads for its
 * viewports.
 */
public class GraphicsConfig {
	public static int screenWidth;
	public static int screenHeight;
	
	private boolean fullscreen;
	private boolean vSync;
	private boolean resizable;

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setVSync(boolean vSync) {
		this.vSync = vSync;
	}

	public void setScreenWidth(int width) {
		screenWidth = width;
	}

	public void setScreenHeight(int height) {
		screenHeight = height;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/**
	 * Opens the window with the settings above. The arguments ask for the framebuffer: multisample
	 * antialiasing, depth bits and stencil bits, so (false, 0, 0) asks for neither of the three.
	 */
	public void createDisplay(boolean antialiasing, int depthBits, int stencilBits) {
		try {
			Display.setDisplayMode(new DisplayMode(screenWidth, screenHeight));
			Display.setFullscreen(fullscreen);
			Display.setVSyncEnabled(vSync);
			Display.setResizable(resizable);
			Display.create(new PixelFormat(8, depthBits, stencilBits, antialiasing ? 4 : 0));
		} catch (LWJGLException e) {
			throw new RuntimeException(e);
		}
	}
}
