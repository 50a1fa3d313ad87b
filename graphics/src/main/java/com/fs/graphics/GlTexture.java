package com.fs.graphics;

import org.lwjgl.opengl.GL11;

/**
 * A GL texture holding one image. The texture's sides are powers of two, so the image fills the
 * part from 0 to getMaxU() and getMaxV().
 */
public class GlTexture {
	private final int textureId;
	private final int width;
	private final int height;
	private final float maxU;
	private final float maxV;

	public GlTexture(int textureId, int width, int height, int textureWidth, int textureHeight) {
		this.textureId = textureId;
		this.width = width;
		this.height = height;
		this.maxU = width / (float) textureWidth;
		this.maxV = height / (float) textureHeight;
	}

	public void bind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}

	/**
	 * @return the image's width in pixels
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the image's height in pixels
	 */
	public int getHeight() {
		return height;
	}

	public float getMaxU() {
		return maxU;
	}

	public float getMaxV() {
		return maxV;
	}
}
