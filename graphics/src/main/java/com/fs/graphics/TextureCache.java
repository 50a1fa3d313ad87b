package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Loads images from the classpath into GL textures, kept by id.
 */
public class TextureCache {
	private static Map<String, GlTexture> textures = new HashMap<String, GlTexture>();

	/**
	 * @return the texture loaded under this id, or null if there is none yet
	 */
	public static GlTexture getTexture(String id) {
		return textures.get(id);
	}

	/**
	 * Loads the image at the classpath path file and keeps it under id. The image's first row is
	 * the texture's first row, at v = 0.
	 */
	public static void loadTexture(String id, String file) throws IOException {
		InputStream in = TextureCache.class.getClassLoader().getResourceAsStream(file);
		if (in == null) {
			throw new IOException("Texture file " + file + " not found");
		}
		BufferedImage image;
		try {
			image = ImageIO.read(in);
		} finally {
			in.close();
		}
		if (image == null) {
			throw new IOException("Texture file " + file + " is not an image");
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int textureWidth = Integer.highestOneBit(width * 2 - 1);
		int textureHeight = Integer.highestOneBit(height * 2 - 1);
		ByteBuffer pixels = BufferUtils.createByteBuffer(textureWidth * textureHeight * 4);
		for (int y = 0; y < height; y++) {
			pixels.position(y * textureWidth * 4);
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		}
		pixels.clear();
		int textureId = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, textureWidth, textureHeight, 0, GL11.GL_RGBA,
				GL11.GL_UNSIGNED_BYTE, pixels);
		textures.put(id, new GlTexture(textureId, width, height, textureWidth, textureHeight));
	}
}
