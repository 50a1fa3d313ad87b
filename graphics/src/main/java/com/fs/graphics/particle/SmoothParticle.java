/*
 * Draws a textured square particle centred on its position, blended additively so it brightens
 * what lies beneath. preBatch sets blending, binds the texture and opens a GL_QUADS batch, render
 * emits one quad per particle, and postBatch closes it; in immediate mode, render calls must fall
 * between them. The texture is shared by all instances and loaded by the first constructor. When
 * the static buffers are set, render appends quads to them and postBatch draws them with one
 * glDrawArrays call, then clears them.
 */
package com.fs.graphics.particle;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureCache;
import com.fs.graphics.util.GraphicsUtil;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL11;

public class SmoothParticle extends BaseParticle implements DoNotObfuscate  {
	private Color color;
	private float size;

	private final static String TEXTURE_ID = "fs.common/graphics/particlealpha32sq.png";
	private final static String TEXTURE_FILE = "graphics/particlealpha32sq.png";
	
	private static GlTexture texture = null;
	
	private GlTexture override = null;
	
	private static ByteBuffer colors;
	private static FloatBuffer vertices;
	private static FloatBuffer texCoords;

	private static int numPoints = 0;
	
	private float offsetX;
	private float offsetY;
	
	public SmoothParticle(Color color, float size) {
		super();
		this.color = color;
		setSize(size);
		if(texture == null) {
			texture = TextureCache.getTexture(TEXTURE_ID);
			try {
				TextureCache.loadTexture(TEXTURE_ID, TEXTURE_FILE);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			texture = TextureCache.getTexture(TEXTURE_ID);
			if(texture == null) {
				throw new RuntimeException("Error loading smooth particle texture");
			}
		}
	}
	@Override
	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// The source colour times alpha is added to the destination, so overlapping particles sum
		// towards white.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		if(override != null) {
			override.bind();
		} else {
			texture.bind();
		}
		GL11.glBegin(GL11.GL_QUADS);
	}
	@Override
	public void preBatch(int passIdx) {

	}
	@Override
	public void postBatch() {
		if(colors != null) {
			GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
			GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			if(override != null) {
				override.bind();
			} else {
				texture.bind();
			}
			// Flipping sets each limit to the data render wrote and rewinds to zero so GL reads
			// from the start.
			colors.flip();
			vertices.flip();
			texCoords.flip();
	
			GL11.glColorPointer(4, true, 0, colors);
			GL11.glVertexPointer(2, 0, vertices);
			GL11.glTexCoordPointer(2, 0, texCoords);
			GL11.glDrawArrays(GL11.GL_QUADS, 0, numPoints);
			GL11.glDisable(GL11.GL_TEXTURE_2D);

			GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
			GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		
			// Nulling the buffers returns later batches to immediate mode until they are set
			// again.
			colors = null;
			vertices = null;
			texCoords = null;
			numPoints = 0;
		} else {
			GL11.glEnd();
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
	}
	@Override
	public void render() {
		// A zero override or multiplier skips the particle entirely, so no vertices or buffer data
		// are written.
		if(this.getBrightnessOverride() == 0 || this.getBrightnessMult() == 0) return;
		
		if(colors != null) {
			Color c = GraphicsUtil.scaleColor(color, this.getBrightness());
			// Four copies of the colour, one per corner, to match the four vertices written below.
			for (int idx = 0; idx < 4; idx++) {
				colors.put((byte) c.getRed())
						.put((byte) c.getGreen())
						.put((byte) c.getBlue())
						.put((byte) c.getAlpha());
			}

			float x = this.getX();
			float y = this.getY();
			// Corners are written in texture order (0,0), (0,1), (1,1), (1,0), one winding around
			// the square, each paired with its matching position.
			texCoords.put(0).put(0);
			vertices.put(x + offsetX).put(y + offsetY);
			texCoords.put(0).put(1);
			vertices.put(x + offsetX).put(y + offsetY + size);
			texCoords.put(1).put(1);
			vertices.put(x + offsetX + size).put(y + offsetY + size);
			texCoords.put(1).put(0);
			vertices.put(x + offsetX + size).put(y + offsetY);
		} else {

			// Only alpha is scaled by brightness on this path. The byte casts keep the bit pattern
			// GL reads as unsigned, so 255 is full intensity.
			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * getBrightness()));
			
			float x = this.getX();
			float y = this.getY();
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(x + offsetX, y + offsetY);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(x + offsetX, y + offsetY + size);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2f(x + offsetX + size, y + offsetY + size);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2f(x + offsetX + size, y + offsetY);
		}
	}
	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
		// Size 20 at (0, 0) gives offsets of -10, so the quad spans -10 to 10 on both axes.
		offsetX = -size / 2f;
		offsetY = -size / 2f;
	}
	/**
	 * @param override the override to set
	 */
	public void setTexture(GlTexture override) {
		this.override = override;
	}
	/**
	 * @return the offsetX
	 */
	public float getOffsetX() {
		return offsetX;
	}
	/**
	 * @return the offsetY
	 */
	public float getOffsetY() {
		return offsetY;
	}
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
}
