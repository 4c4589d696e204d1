/*
 * Base for enemy fighters, where an int type selects one of five sprite sheets, each cut into a 4
 * by 4 frame grid for Fighter. reset restores Fighter state with lives -1, then applies the type
 * and position; subclasses supply the attack behaviour.
 */
package game;

import javax.microedition.lcdui.Image;

import app.core.ImageCache;
import app.core.Log;

// Abstract base for all enemy types
public abstract class Enemy extends Fighter {

	protected int type;

	protected Enemy(final int type_) {
		super(imageForType(type_), 4, 4);
		this.type = type_;
	}

	protected void setType(final int type_) {
		// The type is assigned before the image lookup, so the field and the sheet always match;
		// the grid stays 4 by 4 for every type.
		this.setImage(imageForType(this.type = type_), 4, 4);
	}

	protected void reset(final int type_, final int x, final int y, final int healthLevel) {
		// Lives are reset to -1 for enemies, unlike the 3 a Fighter starts with.
		this.reset(-1, healthLevel);
		this.setType(type_);
		this.setPosition(x, y);
	}

	private static Image imageForType(final int type_) {
		Image image = null;
		String imageName = null;
		switch (type_) {
			case 0: {
				imageName = "enemy_03";
				break;
			}
			case 1: {
				imageName = "enemy_05";
				break;
			}
			case 2: {
				imageName = "enemy_01";
				break;
			}
			case 3: {
				imageName = "enemy_02";
				break;
			}
			case 4: {
				imageName = "enemy_04";
				break;
			}
			// Unknown types log a warning and yield a null image.
			default: {
				Log.warn("Enemy", "Unknown type: " + type_);
				break;
			}
		}
		if (null != imageName) {
			image = ImageCache.loadImage(imageName);
		}
		return image;
	}

	// Override this in subclasses to implement attack
	protected abstract void attack(final PlayerCar player, final boolean immobile);

	protected boolean takeDamage(final int damage) {
		// A dead enemy reports false here, whereas Fighter.takeDamage returns true for the dead. A
		// caller therefore sees true only on the hit that kills.
		if (this.isDead()) {
			return false;
		}
		return super.takeDamage(damage);
	}
}
