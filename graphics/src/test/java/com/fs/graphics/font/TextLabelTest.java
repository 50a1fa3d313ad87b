/*
 * Draws a label in a test BMFont and reads pixels back, and checks line breaking without drawing.
 */
package com.fs.graphics.font;

import static org.junit.Assert.assertEquals;

import com.fs.graphics.GlTest;

import java.awt.Color;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextLabelTest {

	@BeforeClass
	public static void loadFont() throws Exception {
		// The window must exist first, since loading the font's page creates a GL texture.
		GlTest.begin();
		FontLoader.loadFont("arial20bold", "com/fs/graphics/test/res/arial20bold.fnt");
	}

	@Test
	public void drawsGlyphQuadsFromTheTopLineDown() {
		TextLabel label = new TextLabel("AB\nC", FontLoader.getFont("arial20bold"));
		label.setPosition(100, 500);
		label.setSize(400, 1000);
		label.render();
		// Glyphs 11 wide and 20 high, 2 below the line's top; pen advance 12, line height 24.
		assertEquals(Color.white, GlTest.pixel(105, 490));
		assertEquals(Color.black, GlTest.pixel(111, 490));
		assertEquals(Color.white, GlTest.pixel(117, 490));
		// First-line glyphs start at row 498, so row 499 is above them; the second line's top is
		// 476, putting row 466 inside C, and x 117 is black because that line has one glyph.
		assertEquals(Color.black, GlTest.pixel(105, 499));
		assertEquals(Color.white, GlTest.pixel(105, 466));
		assertEquals(Color.black, GlTest.pixel(117, 466));
	}

	@Test
	public void linesBreakAtNewlinesAndBeforeWordsPastTheWidth() {
		TextLabel label = new TextLabel("ab cd ef\n\nlongerword x", FontLoader.getFont("arial20bold"));
		// Only the width matters to getLines; the blank middle paragraph gives "".
		label.setSize(60, 1000);
		assertEquals(Arrays.asList("ab cd", "ef", "", "longerword", "x"), label.getLines());
	}
}
