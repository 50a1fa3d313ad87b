/*
 * Draws a textured square particle centred on its position that darkens whatever is already drawn
 * beneath it. preBatch switches the blend equation to reverse subtract, binds a texture and opens
 * a GL_QUADS batch. render then emits one quad per particle, and postBatch closes the batch and
 * restores normal blending. In immediate mode each render call must fall between those two. One
 * texture is shared by every instance and loaded by the first constructor, and when the static
 * buffers are set, render appends to them and postBatch draws them in one call.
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
import org.lwjgl.opengl.GL14;

public class NegativeParticle extends BaseParticle implements DoNotObfuscate {
	private Color color;
	private float size;

	private final static String TEXTURE_ID = "graphics/fx/particlealpha64linear.png";
	private final static String TEXTURE_FILE = "graphics/fx/particlealpha64linear.png";
	
	/**
	 * Shared across instances and null until the first constructor runs. That constructor loads it
	 * once and throws a RuntimeException if the cache still has no entry afterwards.
	 */
	private static GlTexture texture = null;
	
	/**
	 * Per-instance texture. preBatch and postBatch bind the override of whichever instance they
	 * are called on, so it applies to the whole batch.
	 */
	private GlTexture override = null;
	
	/**
	 * While non-null, render appends each quad here (16 colour bytes, 8 vertex floats, 8 texture
	 * floats) instead of issuing immediate-mode calls.
	 */
	private static ByteBuffer colors;
	private static FloatBuffer vertices;
	private static FloatBuffer texCoords;

	private static int numPoints = 0;
	
	private float offsetX;
	private float offsetY;
	
	public NegativeParticle(Color color, float size) {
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
				throw new RuntimeException("Error loading negative particle texture");
			}
		}
	}
	@Override
	public void preBatch() {
		// With GL_SRC_ALPHA, GL_ONE this gives the destination minus the source colour times
		// alpha, so brighter, more opaque particles darken more.
		GL14.glBlendEquation(GL14.GL_FUNC_REVERSE_SUBTRACT);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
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
			// Flipping sets each limit to what render wrote and rewinds to zero, so GL reads from
			// the start.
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
		
			// Clearing the buffers sends later batches back to the immediate-mode path until they
			// are set again.
			colors = null;
			vertices = null;
			texCoords = null;
			numPoints = 0;
		} else {
			GL11.glEnd();
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}

		// Runs on both paths, so drawing after the batch blends by adding instead of subtracting.
		GL14.glBlendEquation(GL14.GL_FUNC_ADD);
		
	}
	@Override
	public void render() {
		
		if(colors != null) {
			Color c = GraphicsUtil.scaleColor(color, this.getBrightness());
			for (int idx = 0; idx < 4; idx++) {
				colors.put((byte) c.getRed())
						.put((byte) c.getGreen())
						.put((byte) c.getBlue())
						.put((byte) c.getAlpha());
			}

			float x = this.getX();
			float y = this.getY();
			texCoords.put(0).put(0);
			vertices.put(x + offsetX).put(y + offsetY);
			texCoords.put(0).put(1);
			vertices.put(x + offsetX).put(y + offsetY + size);
			texCoords.put(1).put(1);
			vertices.put(x + offsetX + size).put(y + offsetY + size);
			texCoords.put(1).put(0);
			vertices.put(x + offsetX + size).put(y + offsetY);
		} else {
		
			// The byte casts keep the bit pattern, which GL reads as unsigned, so 255 stays full
			// intensity. Only alpha is scaled by brightness on this path.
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
		// The offsets centre the quad on the position: size 10 at (100, 50) spans 95 to 105 in x
		// and 45 to 55 in y.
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
}
