/*
 * Short explosion animations kept in one shared static Vector. spawn adds one centred on a world
 * point. paintAll draws each explosion at its current frame and advances it by one frame per
 * paint, and removeFinished drops those past the last frame. Every instance draws through the
 * single shared Sprite, repositioned before each draw.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.core.ImageCache;

public final class Explosion {

	private static final Image sheet;
	private static final int frameWidth;
	private static final int frameHeight;
	private static final Sprite sprite;
	private static final int frameCount;
	private int x;
	private int y;
	private int frame;
	private static final Vector explosions;

	private Explosion(final int x_, final int y_) {
		// The centre point is turned into a top-left corner; for example, a 32 px frame spawned at
		// x 100 is drawn from x 84.
		this.x = x_ - Explosion.frameWidth / 2;
		this.y = y_ - Explosion.frameHeight / 2;
	}

	private boolean isFinished() {
		return this.frame >= Explosion.frameCount;
	}

	private void paint(final Graphics g, final int scrollX, final int scrollY) {
		// Finished explosions are skipped until removeFinished drops them.
		if (this.frame >= Explosion.frameCount) {
			return;
		}
		final int x = this.x - scrollX;
		final int y = this.y - scrollY;
		Explosion.sprite.setFrame(this.frame);
		Explosion.sprite.setPosition(x, y);
		Explosion.sprite.paint(g);
		// The frame advances on paint, so animation speed follows the paint rate.
		++this.frame;
	}

	protected static void spawn(final int x_, final int y_) {
		Explosion.explosions.addElement(new Explosion(x_, y_));
	}

	// Drop explosions whose animation has finished
	protected static void removeFinished() {
		// After a removal the later elements shift down one slot. Decrementing both the size and j
		// re-checks slot j, so the element that moved in is not skipped.
		for (int i = Explosion.explosions.size(), j = 0; j < i; ++j) {
			if (((Explosion) Explosion.explosions.elementAt(j)).isFinished()) {
				Explosion.explosions.removeElementAt(j);
				--i;
				--j;
			}
		}
	}

	protected static void paintAll(final Graphics g, final int scrollX, final int scrollY) {
		for (int i = Explosion.explosions.size(), j = 0; j < i; ++j) {
			((Explosion) Explosion.explosions.elementAt(j)).paint(g, scrollX, scrollY);
		}
	}

	static {
		sheet = ImageCache.loadImage("explosion_big");
		// The sheet holds 8 frames side by side, and frameCount is the Sprite's default sequence
		// length, which is 8 when the width divides evenly.
		frameWidth = Explosion.sheet.getWidth() / 8;
		frameHeight = Explosion.sheet.getHeight();
		sprite = new Sprite(Explosion.sheet, Explosion.frameWidth, Explosion.frameHeight);
		frameCount = Explosion.sprite.getFrameSequenceLength();
		explosions = new Vector();
	}
}
