package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image of frames of equal width in one row.
 */
public final class Icon {
	public final int frameCount;
	private final Image image;
	private final int frameWidth;

	public Icon(Image image, int frameCount) {
		this.image = image;
		this.frameCount = frameCount;
		this.frameWidth = image.getWidth() / frameCount;
	}

	/**
	 * Draws one frame centered on the given point.
	 */
	public void draw(Graphics g, int x, int y, int frame) {
		g.drawRegion(image, frame * frameWidth, 0, frameWidth, image
				.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.HCENTER
				| Graphics.VCENTER);
	}
}
