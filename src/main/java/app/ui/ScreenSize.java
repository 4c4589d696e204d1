package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The size of a full-screen canvas on this phone.
 */
final class ScreenSize extends Canvas {
	private static final ScreenSize probe = new ScreenSize();

	public static final int width = probe.getWidth();
	public static final int height = probe.getHeight();

	private ScreenSize() {
		setFullScreenMode(true);
	}

	protected void paint(Graphics g) {
	}
}
