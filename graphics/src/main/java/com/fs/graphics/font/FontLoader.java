/*
 * Parses a BMFont text file line by line into a BitmapFont kept under a name. Each line is split
 * into key=value pairs; common, page and char lines then set the line height, load the page
 * texture through TextureCache and add glyphs. The lines must come in that order, since the font
 * is built at the page line with the line height read so far, and glyphs go into that font.
 */
package com.fs.graphics.font;

import com.fs.graphics.TextureCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads fonts in the BMFont text format from the classpath. Of that format it reads the line
 * height (common lineHeight), the page image (page file, beside the font file) and the glyphs
 * (char id x y width height xoffset yoffset xadvance).
 */
public class FontLoader {
	/**
	 * The value is a quoted string, which may hold spaces, or a run of non-space characters; for
	 * file="a b.png" the quotes are stripped later and the space stays.
	 */
	private static final Pattern VALUE = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
	private static Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public static void loadFont(String name, String file) throws IOException {
		InputStream in = FontLoader.class.getClassLoader().getResourceAsStream(file);
		if (in == null) {
			throw new IOException("Font file " + file + " not found");
		}
		// Keeps everything up to and including the last slash, so "res/a.fnt" gives "res/"; a path
		// without a slash gives an empty prefix.
		String folder = file.substring(0, file.lastIndexOf('/') + 1);
		int lineHeight = 0;
		BitmapFont font = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				Map<String, String> values = new HashMap<String, String>();
				Matcher m = VALUE.matcher(line);
				while (m.find()) {
					values.put(m.group(1), m.group(2).replace("\"", ""));
				}
				if (line.startsWith("common ")) {
					lineHeight = Integer.parseInt(values.get("lineHeight"));
				} else if (line.startsWith("page ")) {
					String page = folder + values.get("file");
					TextureCache.loadTexture(page, page);
					font = new BitmapFont(TextureCache.getTexture(page), lineHeight);
				} else if (line.startsWith("char ")) {
					BitmapFont.Glyph g = new BitmapFont.Glyph();
					g.x = Integer.parseInt(values.get("x"));
					g.y = Integer.parseInt(values.get("y"));
					g.width = Integer.parseInt(values.get("width"));
					g.height = Integer.parseInt(values.get("height"));
					g.xoffset = Integer.parseInt(values.get("xoffset"));
					g.yoffset = Integer.parseInt(values.get("yoffset"));
					g.xadvance = Integer.parseInt(values.get("xadvance"));
					font.glyphs.put((char) Integer.parseInt(values.get("id")), g);
				}
			}
		}
		// A file with no page line stores null under the name.
		fonts.put(name, font);
	}

	public static BitmapFont getFont(String name) {
		return fonts.get(name);
	}
}
