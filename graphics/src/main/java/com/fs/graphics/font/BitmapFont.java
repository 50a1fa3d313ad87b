package com.fs.graphics.font;

import com.fs.graphics.GlTexture;

import java.util.HashMap;
import java.util.Map;

/**
 * A font read from a BMFont text file: its page texture, line height and glyph metrics.
 */
public class BitmapFont {
	final GlTexture page;
	final int lineHeight;
	final Map<Character, Glyph> glyphs = new HashMap<Character, Glyph>();

	BitmapFont(GlTexture page, int lineHeight) {
		this.page = page;
		this.lineHeight = lineHeight;
	}

	/**
	 * Where a character lies on the page, where it is drawn from the pen and how far the pen then
	 * moves, all in pixels.
	 */
	static class Glyph {
		int x, y, width, height, xoffset, yoffset, xadvance;
	}
}
