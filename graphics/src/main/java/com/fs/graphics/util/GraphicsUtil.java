/*
 * Static helpers for the LWJGL OpenGL renderer: time from the LWJGL timer, clearing the frame,
 * pushing and popping orthographic projections, scissor, stencil and texture-wrap state, and
 * java.awt.Color arithmetic. Each beginOrtho variant pushes attributes, pushes the modelview
 * matrix twice and the projection matrix once, and must be paired with exactly one
 * restoreMatrices, which pops them in reverse order. scaleColor and scaleRgb hand scaled channels
 * to the Color constructor without clamping, so results outside 0..255 make the constructor throw.
 */
package com.fs.graphics.util;

import com.fs.graphics.GraphicsConfig;

import java.awt.Color;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.util.vector.Vector2f;

public class GraphicsUtil {
	/**
	 * Timer ticks per second, read once when the class loads.
	 */
	private static long timerResolution = Sys.getTimerResolution();
	static long lastTime;
	
	public static void setTextureClamp() {
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
	}
	
	public static void setTextureRepeat() {
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
	}
	
	public static void setGlColor(Color c) {
		// Channels 128..255 cast to negative bytes, but glColor4ub reads the same bits as
		// unsigned, so 255 still arrives as full intensity.
		GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)c.getAlpha());
	}
	
	public static void setGlColorScaledAlpha(Color c, float factor) {
		// For example, alpha 200 with factor .5 gives 100; a product above 255 wraps through the
		// byte cast, so 300 becomes 44.
		GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)(c.getAlpha() * factor));
	}
	
	public static void setGlColorRgba(Color c, int a) {
		GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)a);		
	}
	
	public static Color addColors(Color a, Color b) {
		// Adds each channel separately and caps it at 255, e.g. red 200 + 100 gives 255.
		return new Color(Math.min(255, a.getRed() + b.getRed()), Math.min(255, a.getGreen() + b.getGreen()), 
				Math.min(255, a.getBlue() + b.getBlue()), Math.min(255, a.getAlpha() + b.getAlpha()));
	}
	
	public static Color multiplyColors(Color a, Color b) {
		// Scales a by b as a fraction of 255, e.g. 200 times 128/255 is 100.39, which truncates to
		// 100.
		int r = (int)(a.getRed() * (b.getRed() / 255f));
		int g = (int)(a.getGreen() * (b.getGreen() / 255f));
		int bl = (int)(a.getBlue() * (b.getBlue() / 255f));
		int al = (int)(a.getAlpha() * (b.getAlpha() / 255f));
		
		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (bl > 255) bl = 255;
		if (al > 255) al = 255;
		
		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (bl < 0) bl = 0;
		if (al < 0) al = 0;
		return new Color(r,g,bl,al);
	}
	
	/**
	 * Progress at or below 0 returns a itself and at or above 1 returns b itself, not copies; e.g.
	 * red 0 to 200 at progress .25 gives 50.
	 */
	public static Color interpolateColors(Color a, Color b, float progress) {
		if (progress <= 0) {
			return a;
		}
		
		if (progress >= 1) {
			return b;
		}
		
		float r = a.getRed() + (b.getRed() - (float)a.getRed()) * progress;
		float g = a.getGreen() + (b.getGreen() - (float)a.getGreen()) * progress;
		float bl = a.getBlue()+ (b.getBlue() - (float)a.getBlue()) * progress;
		float al = a.getAlpha()+ (b.getAlpha() - (float)a.getAlpha()) * progress;
		
		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (bl > 255) bl = 255;
		if (al > 255) al = 255;
		
		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (bl < 0) bl = 0;
		if (al < 0) al = 0;
		return new Color((int)r,(int)g,(int)bl,(int)al);
	}
	
	public static long getTimeMillis() {
		// For example, a resolution of 1,000,000 ticks per second and 5,000,000 ticks gives 5000
		// ms.
		return (Sys.getTime() * 1000) / timerResolution;
	}
	
	public static void clearFrame() {
		// glClear honours the scissor box, so scissoring is switched off first to clear the whole
		// window.
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
		GL11.glClearColor(0, 0, 0, 0);
		GL11.glColorMask(true, true, true, true);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
		// Alpha writes are turned off after the clear, so later drawing leaves the cleared
		// destination alpha at 0.
		GL11.glColorMask(true, true, true, false);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();

	}
	
	// pushes state and sets up an orthographic projection; undo with restoreMatrices()
	public static void beginOrtho2D(float screenWidth, float screenHeight, float bufferThickness) {
		float zExtent = 6000;
		
		// Depth test is disabled below; pushing the enable bits lets restoreMatrices switch it
		// back on.
		GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// The origin is at the bottom left with y up, and z runs from -6000 to 6000.
		GL11.glOrtho(0, screenWidth, 0, screenHeight, -zExtent, zExtent);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// Shifts all drawing by 0.01 units on x and y.
		GL11.glTranslatef(.01f,.01f,0);			
		// The viewport is in physical pixels, e.g. width 1024 at scale factor 2 gives 2048. It is
		// not part of the pushed attributes, so it stays in effect after restoreMatrices.
		GL11.glViewport(0, 0, (int) (GraphicsConfig.screenWidth * Display.getPixelScaleFactor()), (int) (GraphicsConfig.screenHeight * Display.getPixelScaleFactor()));
	}
	
	// pushes state and sets up an orthographic projection; undo with restoreMatrices()
	public static void beginOrtho(float left, float right, float top, float bottom, float bufferThickness) {
		float zOffset = -4000;
		float zFar = 4000;
		
		GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// top is passed as glOrtho's bottom and bottom as its top, so beginOrtho(0, 2560, 1920, 0,
		// ...) puts y = 0 at the top of the screen.
		GL11.glOrtho(left, right, top, bottom, zOffset, zFar);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glTranslatef(.01f,.01f,0);			
		GL11.glViewport(0, 0, (int) (GraphicsConfig.screenWidth * Display.getPixelScaleFactor()), (int) (GraphicsConfig.screenHeight * Display.getPixelScaleFactor()));

	}

	/**
	 * Expects the modelview matrix mode that the begin methods leave set; the first pop acts on
	 * whichever stack is current.
	 */
	public static void restoreMatrices() {
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
		GL11.glPopAttrib();
	}
	
	public static void enableScissor(int x, int y, int w, int h) {
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(x, y, w, h);		
	}
	
	public static void disableScissor() {
		GL11.glDisable(GL11.GL_SCISSOR_TEST);		
	}
	
	public static void disableStencilTest() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);		
	}
	
	/**
	 * returns the angle in degrees from fromX,fromY to toX,toY,
	 * in the range -180 to 180
	 */
	public static float angleDegrees(float fromX, float fromY, float toX, float toY) {
		// y is taken as fromY minus toY, so a point with a smaller y counts as lying above.
		Vector2f vec = new Vector2f(toX - fromX, fromY - toY);

		if (vec.x != 0f || vec.y != 0f) {
			vec.normalise();
		}
		
		// acos of the unit x component gives 0..180; e.g. toward (10, 0) gives 0 and toward (-10,
		// 0) gives 180. Equal points leave the vector at (0, 0), and acos(0) makes the result 90.
		float angle = (float) Math.toDegrees((float) Math.acos(vec.getX()));
		
		// When toY is larger than fromY the angle is negated, e.g. from (0, 0) to (0, 10) gives
		// -90.
		if (fromY - toY < 0f) {
			angle = -angle;
		}
		return angle;
	}
	
	public static String padLeft(String str, int areaSize, String padWith) {
		
		if (padWith.length() != 1) {
			throw new IllegalArgumentException("pad string length must be 1");
		}
		
		// Strings already at or above areaSize come back unchanged; e.g. "7" with size 3 and "0"
		// gives "007".
		while (str.length() < areaSize) {
			str = padWith + str;
		}
		
		return str;
	}
	
	public static Color scaleColor(Color c, float factor) {
		return new Color((int)(c.getRed() * factor), (int)(c.getGreen() * factor), (int)(c.getBlue() * factor), (int)(c.getAlpha() * factor));
	}
	
	public static Color clampedScaleRgb(Color c, float factor) {
		int r = (int)(c.getRed() * factor);
		int g = (int)(c.getGreen() * factor);
		int b = (int)(c.getBlue() * factor);
		// Alpha is copied unchanged; the clamp on it keeps the same range as the RGB channels.
		int a = c.getAlpha();
		
		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (b > 255) b = 255;
		if (a > 255) a = 255;
		
		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (b < 0) b = 0;
		if (a < 0) a = 0;
		return new Color(r,g,b,a);
	}
	
	public static Color scaleRgb(Color c, float factor) {
		return new Color((int)(c.getRed() * factor), (int)(c.getGreen() * factor), (int)(c.getBlue() * factor), c.getAlpha());
	}
	
	public static Color scaleAlpha(Color c, float factor) {
		int a = (int)(c.getAlpha() * factor);
		
		if (a > 255) a= 255;
		if (a < 0) a = 0;
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}
	
	public static Color withAlpha(Color c, int alpha) {
		if (alpha < 0) {
			alpha = 0;
		}
		
		if (alpha > 255) {
			alpha = 255;
		}
		
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}
	
	public static Color whiteWithAlpha(float pct) {
		int alpha = (int) (255f * pct);
		if (alpha < 0) {
			alpha = 0;
		}
		
		if (alpha > 255) {
			alpha = 255;
		}
		
		return new Color(255, 255, 255, alpha);
	}
	
	public static Color scaleAllChannels(Color c, float factor) {
		int r = (int)(c.getRed() * factor);
		int g = (int)(c.getGreen() * factor);
		int b = (int)(c.getBlue() * factor);
		int a = (int)(c.getAlpha() * factor);
		
		// to clamp, or not to clamp, that is the question. 
		if (r > 255) r = 255;
		// Only the upper bound is clamped, so a negative factor makes the Color constructor throw.
		if (g > 255) g = 255;
		if (b > 255) b = 255;
		if (a > 255) a = 255;
		
		return new Color(r,g,b,a);
	}
	
	public static Color contrastingColor(Color c) {
		Color result = Color.white;
		
		if (c != null) {
			Color neutral = Color.white;
			
			float r = c.getRed();
			float g = c.getGreen();
			float b = c.getBlue();
			float a = c.getAlpha();
			
			float br = 0.299f;
			float bg = 0.587f;
			float bb = 0.114f;
			
			// difference sums how far all four channels are from 255 and is divided by 765, then
			// capped at 1.
			float difference = (255f - r) + (255f - g) + (255f - b) + (255f - a);
			float brightness = (br * r + bg * g + bb * b) / 255f;
			
			if (brightness > 1) {
				brightness = 1;
			}
			
			float pct = difference / (255+255+255);
			if (pct > 1) {
				pct = 1;
			}
			
			// Opaque white gives difference 0, so white is returned.
			if (pct > 0) {
				// For opaque black, pct is 1, the colour moves 80% of the way from white to black
				// giving (51, 51, 51), and with brightness 0 the RGB scale is .4, which gives (20,
				// 20, 20).
				result = interpolateColors(neutral, c, pct * .8f);
				result = scaleRgb(result, .4f + .6f * brightness * a / 255f);
			}
		}
		
		return result;
	}
	
	public static Color scaleToMaxChannel(Color c, int newMax) {
		// Alpha is left out of the maximum but is still scaled and clamped by scaleAllChannels.
		float max = c.getRed();
		
		if (c.getGreen() > max) {
			max = c.getGreen();
		}
		
		if (c.getBlue() > max) {
			max = c.getBlue();
		}
		
		// For example, (100, 50, 0, 255) with newMax 200 has factor 2 and gives (200, 100, 0, 255)
		// once alpha is clamped. For black the factor is infinite: RGB stay 0 because 0 times
		// infinity is NaN, which casts to 0, and a nonzero alpha clamps to 255.
		return GraphicsUtil.scaleAllChannels(c, newMax / max);
	}
	
	public static float luminance(Color c) {
		float br = 0.299f;
		float bg = 0.587f;
		float bb = 0.114f;
		
		// Weighted sum with green counted heaviest, e.g. pure red (255, 0, 0) gives .299.
		float lu = (br * c.getRed() + bg * c.getGreen() + bb * c.getBlue()) / 255f;
		
		if (lu < 0) lu = 0;
		if (lu > 1) lu = 1;
		
		return lu;
	}
	
	public static float maxChannelValue(Color c) {
		
		float r = c.getRed();
		float g = c.getGreen();
		float b = c.getBlue();
		
		float max = r;
		
		if (g > max) {
			max = g;
		}
		
		if (b > max) {
			max = b;
		}
		
		// The largest RGB channel as a fraction, e.g. (51, 204, 0) gives .8; alpha is ignored.
		max = max / 255f;
		if (max < 0) max = 0;
		if (max > 1) max = 1;

		return max;
	}
	
	public static void drawFadedRect(float x, float y, float w, float h, float edgePct, float mainAlphaFactor, float alpha) {
		// Texturing stays disabled and blending stays enabled after this returns.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// The inset uses the width for both axes, e.g. w 200 and edgePct .1 give a 20-unit band on
		// every side.
		float edgeWidth = w * edgePct;
		// Passed as the factor on opaque black, so alpha 1 with mainAlphaFactor .5 gives an outer
		// alpha of 127.
		float edgeAlpha = alpha * mainAlphaFactor;
		

		// Pairs alternate between an outer corner at edge alpha and an inset point at alpha 0,
		// going around the four corners and back to the first, so the strip forms a closed frame
		// that fades inward.
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		{

			GraphicsUtil.setGlColorScaledAlpha(Color.black, edgeAlpha);
			GL11.glVertex2f(x, y);
			GraphicsUtil.setGlColorScaledAlpha(Color.black, 0f);
			GL11.glVertex2f(x + edgeWidth, y + edgeWidth);
			
			GraphicsUtil.setGlColorScaledAlpha(Color.black, edgeAlpha);
			GL11.glVertex2f(x, y + h);
			GraphicsUtil.setGlColorScaledAlpha(Color.black, 0f);
			GL11.glVertex2f(x + edgeWidth, (y + h) - edgeWidth);
			
			GraphicsUtil.setGlColorScaledAlpha(Color.black, edgeAlpha);
			GL11.glVertex2f(x + w, y + h);
			GraphicsUtil.setGlColorScaledAlpha(Color.black, 0f);
			GL11.glVertex2f((x + w) - edgeWidth, (y + h) - edgeWidth);
			
			GraphicsUtil.setGlColorScaledAlpha(Color.black, edgeAlpha);
			GL11.glVertex2f(x + w, y);
			GraphicsUtil.setGlColorScaledAlpha(Color.black, 0f);
			GL11.glVertex2f((x + w) - edgeWidth, y + edgeWidth);
			
			GraphicsUtil.setGlColorScaledAlpha(Color.black, edgeAlpha);
			GL11.glVertex2f(x, y);
			GraphicsUtil.setGlColorScaledAlpha(Color.black, 0f);
			GL11.glVertex2f(x + edgeWidth, y + edgeWidth);
			
		}
		GL11.glEnd();
	}
}
