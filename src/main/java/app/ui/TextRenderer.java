package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text in white with the phone's own font. A glyph is the
 * code of one character.
 */
public final class TextRenderer {
	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	public static final int lineHeight = font.getHeight();

	/**
	 * Converts characters into glyphs.
	 * 
	 * @param chars
	 *            The characters.
	 * @param glyphs
	 *            The buffer to fill, at least as long as the characters.
	 * @return The filled buffer.
	 */
	public static int[] toGlyphs(char[] chars, int[] glyphs) {
		for (int i = 0; i < chars.length; i++) {
			glyphs[i] = chars[i];
		}
		return glyphs;
	}

	public static void drawGlyphs(Graphics g, int[] glyphs, int x, int y) {
		drawText(g, toText(glyphs), x, y);
	}

	public static int measureGlyphs(int[] glyphs) {
		return measureWidth(toText(glyphs));
	}

	public static void drawText(Graphics g, String text, int x, int y) {
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static int measureWidth(String text) {
		return font.stringWidth(text);
	}

	private static String toText(int[] glyphs) {
		StringBuffer text = new StringBuffer(glyphs.length);
		for (int i = 0; i < glyphs.length; i++) {
			text.append((char) glyphs[i]);
		}
		return text.toString();
	}

	private TextRenderer() {
	}
}
