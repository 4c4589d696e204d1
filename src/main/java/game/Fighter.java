/*
 * Shared movement, animation, weapon and health logic for fighting characters. Actions are int
 * animation ids queued in a Vector. paint plays the current frames array one frame per call, and
 * at its end pops the next queued action or replays lastAction. update runs each frame: it raises
 * or lowers airOffset for jumps and falls, applies horizontal velocity, drops fighters between
 * three lanes and queues the resulting animation. Input methods such as moveLeft, requestJump,
 * kick and useWeapon only change velocity or queue actions. paint also draws the held weapon,
 * which fires through Weapon.paint, and switches weapons when one runs empty.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.core.GameLoop;
import app.core.ImageCache;
import app.core.Log;
import app.ui.MainCanvas;

// Base class for fighting characters
public abstract class Fighter {

	private static final Image shadowImage = ImageCache.loadImage("shadow");
	private static final Image bloodImage = ImageCache.loadImage("blood");
	/**
	 * Indexed by facing: slot 1 is the mirrored copy used when facing is 1, which moveLeftBy sets.
	 */
	private final Sprite[] sprites = new Sprite[2]; // sprites; first is "right" facing version
	protected int facing = 0; // current facing
	protected int worldLeft; // World x coord of top-left corner
	protected int worldTop; // World y coord of top-left corner
	protected int frameWidth; // Image frame width
	protected int frameHeight; // Image frame height
	protected int halfWidth; // Half of image frame width
	protected int halfHeight; // Half of image frame height
	private int frameIndex;
	protected static final int floorY;
	protected static final int midLane;
	protected static final int farLane;
	/**
	 * FIFO of Integer animation ids; popAction takes from the front, and queueAction appends and
	 * updates lastAction.
	 */
	private final Vector actions;
	/**
	 * Weapon anchor point per sprite frame number, looked up with the frame being shown.
	 */
	private int[][] frameOffsets;
	private int lives; // number of lives left
	private Weapon weapon;
	private int weaponHalfWidth;
	private int health;
	private int[] frames;
	private int animType;
	private int worldX;
	private int worldY;
	/**
	 * Height drawn above worldY. Rising (animation 3) adds 11 per update up to 45, otherwise it
	 * falls back by 11, and lane drops preset it to the height fallen.
	 */
	private int airOffset;
	private static final Image bloodiesImage;
	private static final Sprite bloodiesSprite;

	// Fight effects
	private long lastWeaponTime;
	protected boolean flashRed;
	private final Vector weapons;
	private int weaponIndex;

	public Fighter(final Image image, final int cols, final int rows) {
		this.lives = 3;
		this.frames = Fighter.idleFrames;
		this.animType = 0;
		this.actions = new Vector();
		this.weapons = new Vector();
		// Every fighter starts with a type 3 weapon at index 0, filled by AmmoPickup.maxAmmoFor;
		// the weapon field stays null until setWeapon.
		this.addWeapon(new Weapon(3));
		this.weaponIndex = 0;
		this.velocityX = 0;
		this.lastAction = 0;
		this.dead = false;
		this.setImage(image, cols, rows);
	}

	protected final int getLives() {
		return this.lives;
	}

	protected final void loseLife() {
		--this.lives;
	}

	protected final void resetLives() {
		this.lives = 3;
	}

	/**
	 * Frame size is the sheet divided by the grid; e.g. a 256x256 sheet with 4x4 gives 64x64
	 * frames and halves of 32.
	 */
	protected final void setImage(final Image image, final int cols, final int rows) {
		this.frameWidth = image.getWidth() / cols;
		this.halfWidth = this.frameWidth / 2;
		this.frameHeight = image.getHeight() / rows;
		this.halfHeight = this.frameHeight / 2;
		this.sprites[0] = new Sprite(image, this.frameWidth, this.frameHeight);
		this.sprites[1] = new Sprite(image, this.frameWidth, this.frameHeight);
		this.sprites[1].setTransform(Sprite.TRANS_MIRROR);
		this.frameOffsets = this.getFrameOffsets();
	}

	protected abstract int getMaxSpeed();

	protected final void setWeapon(final Weapon weapon) {
		this.weapon = weapon;
		this.weaponHalfWidth = weapon.getHalfWidth();
		// Equipping a weapon also queues animation 13.
		this.queueAction(13);
	}

	// Initialisation
	protected final void reset(final int lives, final int healthLevel) {
		// dead is cleared before queueAction below, which would otherwise reject idle animation 0
		// for a dead fighter. health comes from getMaxHealth(healthLevel), and the fighter is
		// grounded on floorY facing 0.
		this.dead = false;
		this.health = this.getMaxHealth(healthLevel);
		this.frameIndex = 0;
		this.animType = 0;
		this.lastAction = 0;
		this.frames = this.getFrames(this.animType);
		this.queueAction(this.animType);
		this.airOffset = 0;
		this.velocityX = 0;
		this.setWorldY(Fighter.floorY);
		this.dead = false;
		this.facing = 0;
		this.lives = lives;
	}

	protected final int getVelocityX() {
		return this.velocityX;
	}

	protected final void setPosition(final int worldX_, final int worldY_) {
		this.setWorldX(worldX_);
		this.setWorldY(worldY_);
	}

	private final void setWorldX(final int worldX_) {
		this.worldX = worldX_;
		// worldX is the sprite centre; worldLeft is derived so drawing and isOnScreen use the
		// corner.
		this.worldLeft = worldX_ - this.halfWidth;
	}

	private final void setWorldY(final int worldY_) {
		this.worldY = worldY_;
		this.worldTop = worldY_ - this.halfHeight;
	}

	protected final int getWorldX() {
		return this.worldX;
	}

	protected final int getLiftedY() {
		return this.worldY - this.airOffset;
	}

	protected final int getWorldY() {
		return this.worldY;
	}

	protected final int getFacing() {
		return this.facing;
	}

	protected boolean isOnScreen(final int scrollX) {
		final int x = this.worldLeft - scrollX;
		// True when any column of the frame overlaps 0 to screenWidth.
		return x + this.frameWidth > 0 && x < MainCanvas.screenWidth;
	}

	// Paint the fighter relative to the scroll position; returns true when it is far off screen
	protected final boolean paint(final Graphics g, final int scrollX, final int scrollY,
			final int healthLevel) {
		final int x = this.worldLeft - scrollX;
		final int facingSide = PlayerCar.getInstance().getFacing();
		// Reports far off screen when the fighter is more than a screen width behind the player:
		// left of -screenWidth while the player faces 0, or right of 2 screen widths while the
		// player faces 1. No drawing happens then.
		if (x + this.frameWidth < -MainCanvas.screenWidth && facingSide == 0
				|| x > MainCanvas.screenWidth * 2 && facingSide == 1) {
			return true;
		}
		int y = this.worldTop - scrollY - this.airOffset;
		if (this.animType == 9) {
			y += 3;
		}
		// The shadow is drawn only for a living fighter on the ground and not on midLane; the dead
		// get the blood image instead.
		if (!this.dead && this.airOffset == 0 && this.worldY != Fighter.midLane) {
			g.drawImage(Fighter.shadowImage, x + this.halfWidth, y + this.frameHeight, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (this.dead) {
			g.drawImage(Fighter.bloodImage, x + this.halfWidth, y + this.frameHeight, Graphics.HCENTER | Graphics.VCENTER);
		}
		// Paint main frame
		this.sprites[this.facing].setPosition(x, y);
		final int anim = this.frames[this.frameIndex]; // anim frame index
		this.sprites[this.facing].setFrame(anim);
		final int shownFrame = this.frameIndex;
		// The frame is picked before advancing, so each entry shows for one paint. With walkFrames
		// {4,5,6,7}, four paints show 4, 5, 6 and 7, and the paint that shows 7 also starts the
		// next queued action, or restarts lastAction.
		if (this.frameIndex < this.frames.length - 1) {
			++this.frameIndex;
		} else {
			if (this.actions.isEmpty()) {
				this.startAnim(this.lastAction);
			} else {
				this.popAction();
			}
			this.frameIndex = 0;
		}
		this.sprites[this.facing].paint(g);
		// During animation 14 with negative lives, a bloodies overlay is centred on the frame. It
		// uses the shown frame index 0 to 3, matching the four entries of wallFrames and the four
		// columns of the bloodies sheet.
		if (this.animType == 14 && this.getLives() < 0) {
			Fighter.bloodiesSprite.setFrame(shownFrame);
			final int xo = (this.frameWidth - Fighter.bloodiesSprite.getWidth()) / 2;
			final int yo = (this.frameHeight - Fighter.bloodiesSprite.getHeight()) / 2;
			Fighter.bloodiesSprite.setPosition(x + xo, y + yo);
			Fighter.bloodiesSprite.paint(g);
		}
		// Paint weapon
		if (this.frameOffsets != null && this.weapon != null && anim < this.frameOffsets.length) {
			final int[] offsets = this.frameOffsets[anim];
			if (offsets[0] != -1) {
				// When mirrored, the offset is measured from the right edge; e.g. frameWidth 64,
				// offset 18, weaponHalfWidth 10 gives 36.
				final int wx = (this.facing == 0) ? offsets[0]
						: (this.frameWidth - offsets[0] - this.weaponHalfWidth);
				this.weapon.paint(g, x + wx, y + offsets[1], this.facing, this.isAttacking(), this);
				// While animation 11 plays with a type 4 weapon, a Grenade is spawned at most once
				// per 1000 ms of loop time.
				if (this.animType == 11 && this.weapon.getType() == 4) {
					if (GameLoop.lastFrameTime - this.lastWeaponTime > 1000L) {
						this.lastWeaponTime = GameLoop.lastFrameTime;
						// Launch height is three quarters of halfHeight below floorY; e.g.
						// halfHeight 32 gives floorY + 24, passed with its distance to worldTop.
						final int yy = Fighter.floorY + this.halfHeight * 3 / 4;
						Grenade.spawn(this.worldLeft + wx, yy, yy - this.worldTop, this.facing);
					}
				}
				// A weapon emptied during this paint is swapped at once, so the next paint draws
				// the next weapon that has ammo.
				if (!this.weapon.hasAmmo()) {
					this.switchWeapon();
				}
			}
		}
		// Draw health bar
		if (!this.dead) {
			int healthY = y;
			if (this.isHurt()) {
				// Hurt animations push the health bar 15 px lower.
				healthY += 15;
			}
			this.paintHealthBar(g, x, healthY, this.getMaxHealth(healthLevel), this.health);
		}
		return false;
	}

	// Paint display of current health
	private final void paintHealthBar(final Graphics g, final int x, final int y,
			final int maxHealth, final int currentHealth) {
		// A 30x5 bar centred over the frame, with its top 8 px above y. flashRed is consumed here,
		// so a hit turns the outline red for one paint.
		final int barWidth = 30;
		final int baseX = x + (this.frameWidth - barWidth) / 2;
		final int barHeight = 5;
		final int baseY = y - barHeight - 3;
		int outlineColor = 0xffffff;
		if (this.flashRed) {
			outlineColor = 0xff0000;
			this.flashRed = false;
		}
		g.setColor(outlineColor);
		g.drawRect(baseX, baseY, barWidth, barHeight); // outline border
		g.setColor(0);
		g.fillRect(baseX + 1, baseY + 1, barWidth - 1, barHeight - 1); // inner area
		// maxHealth must be nonzero. Example: health 30 of 120 gives 25 percent, a fill width of
		// 26*25/100 = 6, and colour 0xffaa00, because 25 is not below 25.
		final int healthProportion = currentHealth * 100 / maxHealth;
		final int healthWidth = (barWidth - 4) * healthProportion / 100;
		g.setColor(this.healthColor(healthProportion));
		g.drawRect(baseX + 2, baseY + 2, healthWidth, barHeight - 4); // health bar
	}

	private final int healthColor(final int healthAmount) {
		if (healthAmount < 25) {
			return 0xff0000;
		}
		if (healthAmount < 50) {
			return 0xffaa00;
		}
		if (healthAmount < 75) {
			return 0xffff00;
		}
		return 0xff00;
	}

	// Weapon management
	protected final void addWeapon(final Weapon w) {
		this.weapons.addElement(w);
	}

	protected final Vector getWeapons() {
		return this.weapons;
	}

	protected final void resetWeaponIndex() {
		this.weaponIndex = 0;
	}

	protected void switchWeapon() {
		this.setWeapon(this.nextWeapon());
	}

	private final Weapon nextWeapon() {
		// Find next weapon
		if (this.weaponIndex < this.weapons.size() - 1) {
			++this.weaponIndex;
		} else {
			this.weaponIndex = 0;
		}
		final Weapon nextWeapon = (Weapon) this.weapons.elementAt(this.weaponIndex);
		if (nextWeapon.hasAmmo()) {
			return nextWeapon;
		}
		return this.nextWeapon();
	}

	protected final Weapon getWeapon() {
		return this.weapon;
	}

	private final void popAction() {
		final Integer newAction = (Integer) this.actions.firstElement();
		// removeElement drops the first equal Integer, which is the front element just read.
		this.actions.removeElement(newAction);
		this.startAnim(newAction.intValue());
	}

	private final void startAnim(final int anim) {
		this.frameIndex = 0;
		this.frames = this.getFrames(this.animType = anim);
	}

	/**
	 * Maps action ids 0 to 14 to frame arrays; unknown ids log a warning and fall back to
	 * idleFrames.
	 */
	protected final int[] getFrames(final int animType) {
		int[] frames = null;
		switch (animType) {
			case 0: {
				frames = Fighter.idleFrames;
				break;
			}
			case 1: {
				frames = Fighter.walkFrames;
				break;
			}
			case 2: {
				frames = Fighter.punchFrames;
				break;
			}
			case 3: {
				frames = Fighter.fallFrames;
				break;
			}
			case 4: {
				frames = Fighter.hurtFrames;
				break;
			}
			case 5: {
				frames = Fighter.kickFrames;
				break;
			}
			case 6: {
				frames = Fighter.hitFrames;
				break;
			}
			case 7: {
				frames = Fighter.pickFrames;
				break;
			}
			case 8: {
				frames = Fighter.jumpFrames;
				break;
			}
			case 9: {
				frames = Fighter.deadFrames;
				break;
			}
			case 10: {
				frames = Fighter.recoilFrames;
				break;
			}
			case 11: {
				frames = Fighter.throwFrames;
				break;
			}
			case 12: {
				frames = Fighter.rageFrames;
				break;
			}
			case 13: {
				frames = Fighter.sitFrames;
				break;
			}
			case 14: {
				frames = Fighter.wallFrames;
				break;
			}
			default: {
				Log.warn(this, "Unsupported anim: " + animType);
				frames = Fighter.idleFrames;
				break;
			}
		}
		return frames;
	}

	protected final int[][] getFrameOffsets() {
		// A new array is built on each call; row n holds the x,y weapon anchor for sprite frame n.
		final int[][] frameOffsets = {
			{18, 22}, {27, 22}, {17, 22}, {18, 22}, {18, 22}, {18, 23}, {18, 22}, {18, 21},
			{19, 22}, {18, 21}, {18, 25}, {18, 30}, {12, 6}, {21, 7}, {10, 25}, {22, 45}
		};
		return frameOffsets;
	}

	// Per-frame movement and animation update
	protected final void update() {
		// While dead in animation 8 the fighter is pushed 5 px away from its facing, e.g. -5 when
		// facing 0.
		if (this.dead && this.animType == 8) {
			this.velocityX = ((this.facing == 0 ? -1 : 1) * 5);
		}
		// Animation 10 halves velocity each update, e.g. 8, 4, 2, 1, 0.
		if (this.animType == 10) {
			this.velocityX /= 2;
		}
		// updateJump runs before move so that the vertical state decides whether the move
		// animation gets queued.
		final boolean jumping = this.updateJump();
		final int desiredAnim = this.move();
		if (!jumping) {
			// A fighter standing on midLane where Level.isBlocked is false drops to floorY.
			// airOffset keeps it drawn at the old height (45) while it falls under animation 4.
			if (this.worldY == Fighter.midLane && !Level.getInstance().isBlocked(this.worldX)) {
				this.airOffset = Fighter.floorY - this.worldY;
				this.setWorldY(Fighter.floorY);
				this.queueAction(4);
				return;
			}
			// The desired animation is queued only on an empty queue, so queued actions finish
			// first.
			if (this.actions.isEmpty()) {
				this.queueAction(desiredAnim);
			}
		}
	}

	private final int move() {
		// Hurt animations 5, 6 and 7 freeze movement and keep the current animation.
		if (this.isHurt()) {
			this.velocityX = 0;
			return this.animType;
		}
		int desiredAnim = 0;
		final int speed = Math.abs(this.velocityX);
		if (speed > 0) {
			// Speed at or above getMaxSpeed wants animation 2, and lower speed wants 1. If that
			// animation is already playing, or the fighter is still, the result stays 0.
			if (speed >= this.getMaxSpeed()) {
				if (this.animType != 2) {
					desiredAnim = 2;
				}
			} else if (this.animType != 1) {
				desiredAnim = 1;
			}
			final int increment = 4 + Settings.getInstance().getSpeed();
			// Step scales with the speed setting. Example: velocity 6 and speed setting 2 give
			// 6*6/6 = 6 px; velocity 1 gives 1*6/6 = 1.
			final int newX = this.worldX + this.velocityX * increment / 6;
			// Only on farLane is movement checked against Level.isClear; a blocked step stops the
			// fighter.
			if (this.worldY == Fighter.farLane) {
				if (Level.getInstance().isClear(newX)) {
					this.setWorldX(newX);
				} else {
					desiredAnim = 0;
					this.velocityX = 0;
				}
			} else {
				this.setWorldX(newX);
			}
			// Velocity decays by 1 toward zero each update unless input keeps adding to it.
			if (this.velocityX > 0) {
				--this.velocityX;
			} else if (this.velocityX < 0) {
				++this.velocityX;
			}
		}
		return desiredAnim;
	}

	private final boolean isHurt() {
		return this.animType == 5 || this.animType == 6 || this.animType == 7;
	}

	private final boolean updateJump() {
		// Animation 3 raises airOffset 0, 11, 22, 33, 44, 45. At 45 below farLane,
		// Level.findClearance is asked for a spot. A result other than -1 under 20 in magnitude
		// becomes the velocity, and the fighter climbs one lane, worldY minus 45, queueing 5, 7,
		// 0. Otherwise it queues the fall animation 4.
		if (this.animType == 3) {
			if (this.airOffset < 45) {
				this.airOffset = Math.min(this.airOffset + 11, 45);
			}
			if (this.airOffset == 45) {
				if (this.worldY != Fighter.farLane) {
					boolean clear = false;
					final int landingX = Level.getInstance().findClearance(this.worldX);
					if (landingX != -1 && Math.abs(landingX) < 20) {
						this.velocityX = landingX;
						clear = true;
					}
					if (clear) {
						this.setWorldY(this.worldY - this.airOffset);
						this.airOffset = 0;
						this.queueAction(5);
						this.queueAction(7);
						this.queueAction(0);
						return false;
					}
					this.queueAction(4);
				} else {
					this.queueAction(4);
				}
			}
			return true;
		}
		// Outside animation 3, airOffset sinks 11 per update toward 0.
		if (this.airOffset > 0) {
			this.airOffset = Math.max(this.airOffset - 11, 0);
		}
		if (this.animType == 4) {
			// On touching down in animation 4, a fighter on midLane over an unblocked spot drops
			// another lane; otherwise it stops and queues the landing sequence 5, 7, 0.
			if (this.airOffset == 0) {
				if (this.worldY == Fighter.midLane && !Level.getInstance().isBlocked(this.worldX)) {
					this.airOffset = Fighter.floorY - this.worldY;
					this.setWorldY(Fighter.floorY);
					return true;
				}
				this.velocityX = 0;
				this.queueAction(5);
				this.queueAction(7);
				this.queueAction(0);
				return false;
			}
			return true;
		}
		return false;
	}

	// Move left
	protected final void moveLeft() {
		this.moveLeftBy(this.getMaxSpeed());
	}

	/**
	 * Each call adds 2 toward the limit; with speed 8 the velocity goes -2, -4, -6, -8 and stays
	 * there.
	 */
	protected final void moveLeftBy(final int speed) {
		if (this.dead) {
			return;
		}
		this.facing = 1;
		this.velocityX -= 2;
		if (this.velocityX < -speed) {
			this.velocityX = -speed;
		}
	}

	protected void slowDown() {
		// Only speeds above 3 are halved, so 3 and below keep decaying by 1 per update in move.
		if (Math.abs(this.velocityX) > 3) {
			this.velocityX /= 2;
		}
	}

	// Move right
	protected final void moveRight() {
		this.moveRightBy(this.getMaxSpeed());
	}

	protected final void moveRightBy(final int speed) {
		if (this.dead) {
			return;
		}
		this.facing = 0;
		this.velocityX += 2;
		if (this.velocityX > speed) {
			this.velocityX = speed;
		}
	}

	// Action handling
	private final void queueAction(final int action) {
		// While dead only 8 and 9 are accepted. lastAction is updated so that an empty queue
		// replays the most recent queued animation.
		if (this.dead && action != 8 && action != 9) {
			return;
		}
		this.lastAction = action;
		this.actions.addElement(new Integer(action));
	}

	protected final void requestJump() {
		if (this.dead) {
			return;
		}
		// A jump request during animation 6 queues 7 and then 0 instead.
		if (this.animType == 6) {
			this.queueAction(7);
			this.queueAction(0);
			return;
		}
		if (this.isHurt()) {
			return;
		}
		// Jumps are limited to one per 1000 ms of GameLoop time.
		if (GameLoop.lastFrameTime - this.lastJumpTime < 1000L) {
			return;
		}
		this.lastJumpTime = GameLoop.lastFrameTime;
		this.queueAction(3);
	}

	protected final void kick() {
		if (this.dead) {
			return;
		}
		if (GameLoop.lastFrameTime - this.lastKickTime < 1000L) {
			return;
		}
		this.lastKickTime = GameLoop.lastFrameTime;
		// A kick while raised above floorY and not airborne becomes a drop to the floor with
		// animation 4; otherwise 5 then 6 is queued unless 5 is already playing.
		if (this.worldY != Fighter.floorY && this.airOffset == 0) {
			this.airOffset = Fighter.floorY - this.worldY;
			this.setWorldY(Fighter.floorY);
			this.queueAction(4);
		} else if (this.animType != 5) {
			this.queueAction(5);
			this.queueAction(6);
		}
	}

	protected abstract int getMaxHealth(int level);

	/**
	 * Returns true if the fighter is dead after the hit, including when it already was. A
	 * surviving hit clamps health at 0 or more, flashes the bar and queues animation 14.
	 */
	protected boolean takeDamage(final int damage) {
		if (this.isDead()) {
			return true;
		}
		this.flashRed = true;
		this.health = Math.max(this.health - damage, 0);
		if (this.health > 0) {
			this.queueAction(14);
			return false;
		}
		this.die();
		return true;
	}

	protected final void addHealth(final int healthVal, final int healthLevel) {
		// Health is capped at getMaxHealth(healthLevel); negative values are not clamped.
		int amount = this.health + healthVal;
		if (amount > this.getMaxHealth(healthLevel)) {
			amount = this.getMaxHealth(healthLevel);
		}
		this.health = amount;
	}

	protected final int getHealthPercent(final int healthLevel) {
		return this.health * 100 / this.getMaxHealth(healthLevel);
	}

	protected final boolean isDead() {
		return this.dead;
	}

	protected final boolean isStunned() {
		return this.animType == 14;
	}

	protected final boolean isAttacking() {
		return this.animType == 10 || this.animType == 11 || this.animType == 12;
	}

	protected final void die() {
		// Guarded so that repeated kills queue 8 and 9 only once.
		if (this.dead) {
			return;
		}
		this.dead = true;
		this.queueAction(8);
		this.queueAction(9);
	}

	protected final void useWeapon() {
		if (this.dead || this.isStunned() || this.isAttacking()) {
			return;
		}
		// getAmmoCount reports 1 for weapons without ammo tracking, so those can always be used;
		// the kind picks animation 10, 11 or 12.
		if (this.weapon != null && this.weapon.getAmmoCount() > 0) {
			if (this.weapon.isFirearm()) {
				this.queueAction(10);
			} else if (this.weapon.isSpecial()) {
				this.queueAction(11);
			} else {
				this.queueAction(12);
			}
		}
	}

	// Constant frame sets
	protected static final int[] idleFrames;
	protected static final int[] walkFrames;
	protected static final int[] punchFrames;
	protected static final int[] fallFrames;
	protected static final int[] hurtFrames;
	protected static final int[] kickFrames;
	protected static final int[] hitFrames;
	protected static final int[] pickFrames;
	protected static final int[] jumpFrames;
	protected static final int[] deadFrames;
	protected static final int[] recoilFrames;
	protected static final int[] throwFrames;
	protected static final int[] rageFrames;
	protected static final int[] sitFrames;
	private int velocityX;
	private int lastAction;
	protected static final int[] wallFrames;
	private long lastJumpTime;
	private long lastKickTime;
	private boolean dead;

	static {
		// Three lanes 45 px apart, derived from the soft-key text position.
		floorY = MainCanvas.softKeyTextY - 10;
		midLane = Fighter.floorY - 45;
		farLane = Fighter.midLane - 45;
		bloodiesImage = ImageCache.loadImage("bloodies");
		// The bloodies sheet is cut into 4 frames side by side.
		bloodiesSprite = new Sprite(Fighter.bloodiesImage, Fighter.bloodiesImage.getWidth() / 4,
				Fighter.bloodiesImage.getHeight());
		idleFrames = new int[] {0};
		walkFrames = new int[] {4, 5, 6, 7};
		punchFrames = new int[] {8, 5, 6, 9};
		fallFrames = new int[] {9};
		hurtFrames = new int[] {9};
		kickFrames = new int[] {10, 11};
		hitFrames = new int[] {11};
		pickFrames = new int[] {11, 10};
		jumpFrames = new int[] {0, 3, 14, 14};
		deadFrames = new int[] {15};
		recoilFrames = new int[] {0, 2, 2, 0};
		throwFrames = new int[] {12, 13};
		rageFrames = new int[] {0, 1, 1, 0};
		sitFrames = new int[] {12, 13};
		wallFrames = new int[] {0, 3, 14, 3};
	}
}
