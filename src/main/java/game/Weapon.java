/*
 * A held weapon of one of seven types, with its own ammo count. The type indexes parallel static
 * tables of images, icons, damage, bullet icons and shot spread. Fighter.paint calls paint each
 * frame. While the owner attacks, the weapon alternates sprite frames and shows a muzzle flash. At
 * most once per shot delay it spends ammo and applies its effect through GameScreen: types 0, 1
 * and 5 draw a shot line and push targets away with damage, while types 2, 6 and 3 hit ahead. Only
 * types 0, 1, 4 and 5 track ammo.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.core.GameLoop;
import app.core.ImageCache;
import app.core.MathUtil;
import app.ui.MainCanvas;

// Represents a weapon that the fighter is holding
public final class Weapon {

	private static final Image[] images = {
		ImageCache.loadImage("gun"), ImageCache.loadImage("machine_gun"),
		ImageCache.loadImage("knife"), Image.createImage(2, 1), Grenade.grenadeImage,
		ImageCache.loadImage("shot_gun"), ImageCache.loadImage("baseball")
	};
	/**
	 * Each image holds two frames side by side; frameSizes stores the half width (one frame) and
	 * the full height.
	 */
	private static final int frameSizes[][] = new int[images.length][2];
	private static final Sprite[][] sprites;
	private static final Image[] icons;
	private static final int[] damages;
	private static final Image[] bulletImages;
	private static final Image fireImage;
	private static final Sprite[] flashSprites;
	private static final int[] flashHeights; // Vertical spread of the shot line per weapon
	private final int type; // Type of weapon
	private int ammo; // ammo count
	private static final Sprite[] handSprites;
	private static final int handWidth;
	private static final int handHeight;
	private long lastShotTime;
	private boolean alternate;
	private long lastFlashTime;
	private int shownAmmo; // current ammo count for visuals

	static {
		for (int j = 0; j < Weapon.frameSizes.length; ++j) {
			Weapon.frameSizes[j][0] = Weapon.images[j].getWidth() / 2;
			Weapon.frameSizes[j][1] = Weapon.images[j].getHeight();
		}
		sprites = new Sprite[Weapon.images.length][2];
		for (int i = 0; i < Weapon.sprites.length; ++i) {
			Weapon.sprites[i][0] = new Sprite(Weapon.images[i],
					Weapon.frameSizes[i][0], Weapon.frameSizes[i][1]);
			Weapon.sprites[i][1] = new Sprite(Weapon.images[i],
					Weapon.frameSizes[i][0], Weapon.frameSizes[i][1]);
			Weapon.sprites[i][1].setTransform(Sprite.TRANS_MIRROR);
		}
		icons = new Image[] {
			ImageRes.gunIcon, ImageRes.machineGunIcon, ImageCache.loadImage("knife_icon"),
			ImageCache.loadImage("duke"), ImageRes.grenadeIcon, ImageRes.shotGunIcon,
			ImageCache.loadImage("baseball_icon")
		};
		// Damage per type is used only for firearm shots via pushAway.
		damages = new int[] {15, 20, 0, 0, 0, 30, 0};
		bulletImages = new Image[] {
			ImageRes.ammoIcon, ImageRes.ammoIcon, null, null, ImageRes.grenadeAmmoIcon,
			ImageRes.ammoIcon, null
		};
		fireImage = ImageCache.loadImage("fire");
		flashSprites = new Sprite[] {new Sprite(Weapon.fireImage), new Sprite(Weapon.fireImage)};
		Weapon.flashSprites[1].setTransform(Sprite.TRANS_MIRROR);
		flashHeights = new int[] {13, 25, 1, 1, 1, 20, 1};
		handSprites = new Sprite[] {
			new Sprite(ImageRes.handIcon), new Sprite(ImageRes.handIcon)
		};
		Weapon.handSprites[1].setTransform(Sprite.TRANS_MIRROR);
		handWidth = Weapon.handSprites[0].getWidth();
		handHeight = Weapon.handSprites[0].getHeight();
	}

	public Weapon(final int type_) {
		// Default ammo comes from AmmoPickup.maxAmmoFor for the type.
		this(type_, AmmoPickup.maxAmmoFor(type_));
	}

	public Weapon(final int type_, final int ammo_) {
		this.type = type_;
		this.ammo = ammo_;
	}

	protected void paint(final Graphics g, final int x, final int y, final int side,
			final boolean attacking, final Fighter owner) {
		// y is the grip point; the sprite is drawn so its bottom sits on it.
		final int weaponY = y - Weapon.frameSizes[this.type][1];
		// While attacking, each paint toggles alternate, giving frames 1, 0, 1, 0; when idle,
		// frame 0 shows and alternate keeps its value.
		Weapon.sprites[this.type][side].setFrame(
				attacking ? (this.alternate = !this.alternate) ? 1 : 0 : 0);
		Weapon.sprites[this.type][side].setPosition(x, weaponY);
		Weapon.sprites[this.type][side].paint(g);
		if (attacking && this.alternate && this.isFirearm()) {
			paintFlash(g, x, weaponY, side);
		}
		int handX = x;
		if (side == 1) {
			// When mirrored, the hand moves to the right edge of the weapon sprite.
			handX = x + Weapon.sprites[this.type][side].getWidth() - handWidth;
		}
		Weapon.handSprites[side].setPosition(handX,
				weaponY + Weapon.frameSizes[this.type][1] - handHeight);
		Weapon.handSprites[side].paint(g);
		if (attacking) {
			// Effects fire when more than 500 ms have passed since the last shot. Type 1 uses 0,
			// so any later frame time fires; e.g. with the last shot at 1000, a frame at 1400 does
			// nothing and one at 1501 fires.
			long shotDelay = 500L;
			if (this.type == 1) {
				shotDelay = 0;
			}
			if (GameLoop.lastFrameTime - this.lastShotTime > shotDelay) {
				this.lastShotTime = GameLoop.lastFrameTime;
				// Ammo stops at 0. Types without ammo tracking are also decremented, but
				// getAmmoCount and hasAmmo ignore their count.
				if (this.ammo > 0) {
					--this.ammo;
				}
				if (this.isFirearm()) {
					g.setColor(0xffff00);
					// The shot line starts half a frame plus randomInt(halfWidth) ahead of x and
					// ends a screen width ahead. Its end y is shifted by randomInt(flashHeights)
					// minus half the spread, e.g. minus 6 for type 0's 13.
					g.drawLine(
							x + (Weapon.frameSizes[this.type][0]
									+ MathUtil.randomInt(MainCanvas.halfWidth))
									* ((side == 0) ? 1 : -1),
							weaponY, x + MainCanvas.screenWidth * ((side == 0) ? 1 : -1),
							weaponY + MathUtil.randomInt(flashHeights[this.type])
									- flashHeights[this.type] / 2);
					GameScreen.getInstance().pushAway(owner, damages[this.type]);
				} else if (this.type == 2) {
					GameScreen.getInstance().stabAhead(owner);
				} else if (this.type == 6) {
					GameScreen.getInstance().hitAhead(owner, 25);
				} else if (this.type == 3) {
					GameScreen.getInstance().hitAhead(owner, 10);
				}
			}
		}
	}

	private void paintFlash(final Graphics g, final int x, final int y, final int side) {
		// The flash shows at most once per 400 ms, regardless of the shot delay.
		if (GameLoop.lastFrameTime - this.lastFlashTime < 400) {
			return;
		}
		this.lastFlashTime = GameLoop.lastFrameTime;
		int flashX = 0;
		if (side == 1) {
			// The flash is placed so it overlaps the muzzle end by 5 px: left of x when mirrored,
			// past the sprite's right edge otherwise.
			flashX = x - (Weapon.flashSprites[side].getWidth() - 5);
		} else {
			flashX = x + (Weapon.sprites[this.type][side].getWidth() - 5);
		}
		Weapon.flashSprites[side].setPosition(flashX, y - 4);
		Weapon.flashSprites[side].paint(g);
	}

	protected boolean isFirearm() {
		return this.type == 0 || this.type == 1 || this.type == 5;
	}

	protected boolean isSpecial() {
		return this.type == 4;
	}

	protected int getType() {
		return this.type;
	}

	protected void addAmmo(final int amount) {
		ammo += amount;
	}

	protected int getAmmoCount() {
		// Types without ammo tracking report 1, which lets useWeapon start their attack.
		return (this.isFirearm() || this.type == 4) ? this.ammo : 1;
	}

	protected int nextShownAmmo() {
		final int v = getAmmoCount();
		// shownAmmo persists between calls and is moved toward the real count with
		// MathUtil.approach, giving the display its own animated value.
		shownAmmo = MathUtil.approach(shownAmmo, v, 10);
		return shownAmmo;
	}

	protected Image getBulletImage() {
		return Weapon.bulletImages[this.type];
	}

	protected int getHalfWidth() {
		return Weapon.frameSizes[this.type][0];
	}

	protected Image getIcon() {
		return Weapon.icons[this.type];
	}

	protected boolean hasAmmo() {
		// Only the ammo-tracking types 0, 1, 4 and 5 can run out; every other type reports true.
		switch (this.type) {
			case 0:
			case 1:
			case 4:
			case 5: {
				return this.ammo > 0;
			}
		}
		return true;
	}
}
