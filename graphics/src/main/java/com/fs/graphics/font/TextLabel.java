/*
 * Lays out text for a BitmapFont and draws it as textured quads from the font's page. getLines
 * wraps the text using the glyphs' advance widths, and render walks those lines downward from the
 * position, placing each glyph by its offsets and mapping its page rectangle to texture
 * coordinates. Position and size are 0 until set.
 */
package com.fs.graphics.font;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Text in a box: the top line at the position, the next lines below it. Lines break at '\n' and
 * before a word that would pass the box's width; lines that would pass its height are not drawn.
 */
public class TextLabel {
	private final String text;
	private final BitmapFont font;
	private float x;
	private float y;
	private float width;
	private float height;

	public TextLabel(String text, BitmapFont font) {
		this.text = text;
		this.font = font;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	List<String> getLines() {
		List<String> lines = new ArrayList<String>();
		// The -1 limit keeps trailing empty strings, so "a\n" gives the lines "a" and "".
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				// A word that starts a line stays whole even when wider than the box; with width 0
				// each word gets its own line.
				if (!line.isEmpty() && textWidth(longer) > width) {
					lines.add(line);
					longer = word;
				}
				line = longer;
			}
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Characters the font lacks count 0, as render skips them too.
	 */
	private int textWidth(String s) {
		int w = 0;
		for (char c : s.toCharArray()) {
			BitmapFont.Glyph g = font.glyphs.get(c);
			if (g != null) {
				w += g.xadvance;
			}
		}
		return w;
	}

	public void render() {
		// maxU is imageWidth/textureWidth, so this gives 1/textureWidth per pixel: a 200-wide
		// image on a 256 texture gives 1/256.
		float u = font.page.getMaxU() / font.page.getWidth();
		float v = font.page.getMaxV() / font.page.getHeight();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		font.page.bind();
		GL11.glColor4f(1f, 1f, 1f, 1f);
		GL11.glBegin(GL11.GL_QUADS);
		float top = y;
		for (String line : getLines()) {
			if (y - top + font.lineHeight > height) {
				break;
			}
			float pen = x;
			for (char c : line.toCharArray()) {
				BitmapFont.Glyph g = font.glyphs.get(c);
				if (g == null) {
					continue;
				}
				float left = pen + g.xoffset;
				// Screen y grows upward while yoffset is measured down from the line's top, so
				// each quad hangs below upper, with texture rows growing from g.y since image row
				// 0 is at v = 0.
				float upper = top - g.yoffset;
				GL11.glTexCoord2f(g.x * u, g.y * v);
				GL11.glVertex2f(left, upper);
				GL11.glTexCoord2f(g.x * u, (g.y + g.height) * v);
				GL11.glVertex2f(left, upper - g.height);
				GL11.glTexCoord2f((g.x + g.width) * u, (g.y + g.height) * v);
				GL11.glVertex2f(left + g.width, upper - g.height);
				GL11.glTexCoord2f((g.x + g.width) * u, g.y * v);
				GL11.glVertex2f(left + g.width, upper);
				pen += g.xadvance;
			}
			top -= font.lineHeight;
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
