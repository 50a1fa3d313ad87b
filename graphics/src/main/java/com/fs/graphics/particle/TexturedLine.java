/*
 * Draws a textured quad stretched between two end points, with a separate width and colour at each
 * end, offset by the particle's position. render builds the four corners from a unit perpendicular
 * to the segment and scales the colours by brightness; renderFixed uses the same geometry with
 * unscaled colours. preBatch binds this instance's texture and opens a GL_QUADS batch that
 * postBatch closes. Both render methods only emit vertices, so they must run between those calls.
 * advance and translate shift both end points together.
 */
package com.fs.graphics.particle;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureCache;
import com.fs.graphics.util.GraphicsUtil;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class TexturedLine extends BaseParticle implements DoNotObfuscate{
	public enum LineShape {
		LINEAR,
		SQUARE
	}
	
	private float x1 = 0;
	private float y1 = 0;
	private float x2 = 50;
	private float y2 = 0;
	private float widthFrom = 10;
	private float widthTo = 10;
	private Color colorFrom = new Color(255, 255, 255, 255);
	private Color colorTo = new Color(255, 255, 255, 255);
	/**
	 * Texture region mapped onto the quad: tx1 to tx2 runs from the start to the end of the line,
	 * and ty1 to ty2 runs across its width.
	 */
	private float tx1 = 0, ty1 = 0, tx2 = 1, ty2 = 1;
	
	private GlTexture texture;
	
	private final static String TEXTURE_ID_LN = "fs.common/graphics/particleline32ln.png";
	private final static String TEXTURE_FILE_LN = "graphics/particleline32ln.png";
	private final static String TEXTURE_ID_SQ = "fs.common/graphics/particleline32sq.png";
	private final static String TEXTURE_FILE_SQ = "graphics/particleline32sq.png";
	
	/**
	 * Scratch vector reused by each render call rather than allocated per frame.
	 */
	private Vector2f perp = new Vector2f();

	public TexturedLine() {
		this(LineShape.SQUARE);
	}
	
	/**
	 * The shape picks which cached texture to use, SQUARE unless LINEAR is given. The texture is
	 * loaded only when the cache has none, and a failed load throws a RuntimeException.
	 */
	public TexturedLine(LineShape shape) {
		super();
		String textureId = TEXTURE_ID_SQ;
		String textureFile = TEXTURE_FILE_SQ;
		if(shape == LineShape.LINEAR) {
			textureId = TEXTURE_ID_LN;
			textureFile = TEXTURE_FILE_LN;
		}
		this.texture = TextureCache.getTexture(textureId);
		if(texture == null) {
			try {
				TextureCache.loadTexture(textureId, textureFile);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			texture = TextureCache.getTexture(textureId);
			if(texture == null) {
				throw new RuntimeException("Error loading texturedline particle texture");
			}
		}
	}
	
	public TexturedLine(GlTexture texture) {
		super();
		setTexture(texture);
	}
	
	public TexturedLine(GlTexture texture, Color color) {
		super();
		setTexture(texture);
		this.colorFrom = color;
		this.colorTo = color;
	}
	
	public void setTextureCoords(float tx1, float ty1, float tx2, float ty2) {
		this.tx1 = tx1; 
		this.tx2 = tx2; 
		this.ty1 = ty1; 
		this.ty2 = ty2;
	}
	
	/**
	 * Resets the region to the texture's used area (0 to maxU, 0 to maxV), so custom coordinates
	 * from setTextureCoords must be set after this call.
	 */
	public void setTexture(GlTexture texture) {
		this.texture = texture;
		this.tx1 = 0; 
		this.ty1 = 0;
		this.tx2 = texture.getMaxU(); 
		this.ty2 = texture.getMaxV();
	}
	
	public void setWidth(float width) {
		this.widthFrom = width;
		this.widthTo = width;
	}
	
	public void setFrom(float x1, float y1) {
		this.x1 = x1;
		this.y1 = y1;
	}
	
	public void setTo(float x2, float y2) {
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public void render() {
		// Holds (dy, dx); the corners below offset by (-perp.x, perp.y), which is perpendicular to
		// the segment. From (0,0) to (50,0) with width 10, perp becomes (0,1) and the corners are
		// (0,5), (0,-5), (50,-5), (50,5).
		perp.set(y2-y1, x2-x1);
		// When both ends coincide, the vector stays zero instead of being normalised, so the quad
		// collapses to zero width.
		if(perp.x != 0 || perp.y != 0) {
			perp.normalise();
		}
			
		float fromHalfX = perp.x * widthFrom / 2f;
		float fromHalfY = perp.y * widthFrom / 2f;
		float toHalfX = perp.x * widthTo / 2f;
		float toHalfY = perp.y * widthTo / 2f;
			
		float x = getX(), y = getY();
		
		// The start colour is set before the two start corners and the end colour before the end
		// corners, so GL blends the colour along the line.
		GraphicsUtil.setGlColor(GraphicsUtil.scaleColor(colorFrom, this.getBrightness()));
		GL11.glTexCoord2f(tx1, ty1);
		GL11.glVertex2f(x1-fromHalfX+x, y1+fromHalfY+y);
		
		GL11.glTexCoord2f(tx1, ty2);
		GL11.glVertex2f(x1+fromHalfX+x, y1-fromHalfY+y);
		
		GraphicsUtil.setGlColor(GraphicsUtil.scaleColor(colorTo, this.getBrightness()));
		GL11.glTexCoord2f(tx2, ty2);
		GL11.glVertex2f(x2+toHalfX+x, y2-toHalfY+y);

		GL11.glTexCoord2f(tx2, ty1);
		GL11.glVertex2f(x2-toHalfX+x, y2+toHalfY+y);
	}
	
	public void renderFixed() {
		perp.set(y2-y1, x2-x1);
		if(perp.x != 0 || perp.y != 0) {
			perp.normalise();
		}
			
		float fromHalfX = perp.x * widthFrom / 2f;
		float fromHalfY = perp.y * widthFrom / 2f;
		float toHalfX = perp.x * widthTo / 2f;
		float toHalfY = perp.y * widthTo / 2f;
			
		float x = getX(), y = getY();
		
		// The colours here ignore brightness, unlike in render.
		GraphicsUtil.setGlColor(colorFrom);
		GL11.glTexCoord2f(tx1, ty1);
		GL11.glVertex2f(x1-fromHalfX+x, y1+fromHalfY+y);
		
		GL11.glTexCoord2f(tx1, ty2);
		GL11.glVertex2f(x1+fromHalfX+x, y1-fromHalfY+y);
		
		GraphicsUtil.setGlColor(colorTo);
		GL11.glTexCoord2f(tx2, ty2);
		GL11.glVertex2f(x2+toHalfX+x, y2-toHalfY+y);

		GL11.glTexCoord2f(tx2, ty1);
		GL11.glVertex2f(x2-toHalfX+x, y2+toHalfY+y);
	}
	
	@Override
	public void advance(float amount) {
		// Besides the base update, both end points move by velocity times amount; for example, dx
		// 100 over an amount of 0.5 shifts each x by 50.
		super.advance(amount);
		float dx = getDx() * amount;
		float dy = getDy() * amount;
		
		x1 += dx;
		x2 += dx;
		y1 += dy;
		y2 += dy;
	}
	
	@Override
	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
	}
	
	@Override
	public void postBatch() {
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
	
	public void translate(float dx, float dy) {
		x1 += dx;
		x2 += dx;
		y1 += dy;
		y2 += dy;
	}
	
	/**
	 * Returns only the start colour, while setColor sets both ends.
	 */
	public Color getColor() {
		return colorFrom;
	}
	
	public void setColor(Color color) {
		this.colorFrom =color;
		this.colorTo =color;
	}

	/**
	 * Returns the start width only; setWidth sets both ends.
	 */
	public float getWidth() {
		return widthFrom;
	}
	/**
	 * @return the x1 relative to position
	 */
	public float getX1() {
		return x1;
	}
	/**
	 * @return the x2 relative to position
	 */
	public float getX2() {
		return x2;
	}
	/**
	 * @return the y1 relative to position
	 */
	public float getY1() {
		return y1;
	}
	/**
	 * @return the y2 relative to position
	 */
	public float getY2() {
		return y2;
	}
	/**
	 * @return the texture
	 */
	public GlTexture getTexture() {
		return texture;
	}
	/**
	 * @param colorFrom the colorFrom to set
	 */
	public void setColorFrom(Color colorFrom) {
		this.colorFrom = colorFrom;
	}
	/**
	 * @param colorTo the colorTo to set
	 */
	public void setColorTo(Color colorTo) {
		this.colorTo = colorTo;
	}
	/**
	 * @return the widthFrom
	 */
	public float getWidthFrom() {
		return widthFrom;
	}
	/**
	 * @param widthFrom the widthFrom to set
	 */
	public void setWidthFrom(float widthFrom) {
		this.widthFrom = widthFrom;
	}
	/**
	 * @return the widthTo
	 */
	public float getWidthTo() {
		return widthTo;
	}
	/**
	 * @param widthTo the widthTo to set
	 */
	public void setWidthTo(float widthTo) {
		this.widthTo = widthTo;
	}

	/**
	 * Every pass uses the same GL setup as the no-argument preBatch.
	 */
	@Override
	public void preBatch(int passIdx) {
		preBatch();
	}
}
