package app.ui;

import app.core.ImageCache;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The logo splash, the first screen that the phone shows. It is loaded once
 * it has been painted.
 */
public final class LoadingScreen extends Canvas {
	public boolean loaded;
	private Image logo = ImageCache.loadImage("logo");

	public LoadingScreen() {
		setFullScreenMode(true);
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (logo != null) {
			g.drawImage(logo, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		loaded = true;
	}

	/**
	 * Ends the splash and releases the logo.
	 */
	public void finish() {
		loaded = true;
		logo = null;
	}
}
