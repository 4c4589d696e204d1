/*
 * Runs one level of a side-scrolling duel between the player's car and a single rival. setup loads
 * the level, places the player, the rival and a pickup, starts the countdown and sets the finish
 * distance. run then handles input, pickups, the player, the rival and effects each frame, while
 * paint moves the camera, applies shake, advances score popups and draws the world and the HUD.
 * endGame stops input on timeout, on the player's death, on passing finishX or on a non-back
 * command; 3000 ticks of GameLoop.lastFrameTime later, run moves on or restarts the saved level.
 * pause and resume gate run through isRunning and hold the countdown.
 */
package game;

import app.core.GameLoop;
import app.core.Log;
import app.core.MathUtil;
import app.core.ResourceReader;
import app.core.ScreenHost;
import app.ui.MainCanvas;
import app.ui.TextScreen;
import app.ui.Screen;
import app.ui.TextRenderer;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Screen implements ScreenHost {

	private static final GameScreen INSTANCE = new GameScreen();

	/**
	 * backLampTimer steps by backLampDir on each paint while the player faces direction 1 and
	 * reverses once it passes ±2, so it cycles through -3..3. The direction icon is drawn only
	 * while the timer is positive, which makes it blink.
	 */
	private int backLampTimer = 0;
	private int backLampDir = 1;

	private final PlayerCar player = PlayerCar.getInstance();
	private final AiController rival = new AiController(0);
	private Pickup pickup;
	private boolean isRunning = false;
	/**
	 * Ten random sky points, with x anywhere across the screen and y in its top third; they are
	 * drawn only on level 0.
	 */
	private final int[][] stars = new int[10][2];

	private int level;
	private int chosenDifficulty;
	private int score;
	private int finishX;
	private boolean wet;

	private boolean fightStarted;
	/**
	 * Each element is int[3] {amount, screenX, screenY}. The amount joins score only when paint
	 * has moved the popup to (40, 5), but computeScore already counts popups still in flight.
	 */
	private final Vector scorePopups = new Vector();

	/**
	 * Both the jitter size in pixels and the number of frames left: each paint, while it is
	 * positive, offsets by plus or minus shake and then decrements it.
	 */
	private int shake;
	private int camX;
	private int camY;

	private final Sprite lifeMarker = new Sprite(ImageRes.vestPowerIcon, 6, 19);

	/**
	 * HUD copy of score, stepped toward it by nextShownScore so that gains roll up instead of
	 * jumping.
	 */
	private int displayScore;

	/**
	 * The progress meter spans the screen less 10 pixels and is centred; for example, a 240-wide
	 * screen gives width 230 at x 5.
	 */
	private static final int meterWidth = MainCanvas.screenWidth - 10;
	private static final int meterX = (MainCanvas.screenWidth - meterWidth) / 2;
	private Image weaponIcon;
	/**
	 * followPlayer subtracts focusLeft when the player faces 1 and focusRight otherwise, so the
	 * player sits two thirds or one third across the screen, with the larger part of the view on
	 * the side being faced. A 240-wide screen gives 160 and 80.
	 */
	private static final int focusLeft = MainCanvas.screenWidth * 2 / 3;
	private static final int focusRight = MainCanvas.screenWidth - focusLeft;
	/**
	 * Vertical camera offset that keeps the player's lifted Y at three quarters of the screen
	 * height.
	 */
	private static final int playerlook = MainCanvas.screenHeight / 4 * 3;

	private long endTime;
	private String[] resultLines = new String[] { "" };

	private boolean isEnded = false;
	private boolean isWinning;

	public static GameScreen getInstance() {
		return INSTANCE;
	}

	private GameScreen() {
		this.addCommand(GameCommands.backCommand);
	}

	protected int getDifficulty() {
		return chosenDifficulty;
	}

	/**
	 * Order matters here: the level is loaded before alignToCell is used, and the player is placed
	 * at x 0 before the rival's spawn point is derived from it. equip, resetWeaponIndex and
	 * switchWeapon run in that order, so switchWeapon also sets weaponIcon through PlayerCar. The
	 * timer reads Tuning.timeLimits[level], so level must be 0 to 3.
	 */
	protected void setup(int newLevel, int difficulty, int gameScore) {
		level = newLevel;
		chosenDifficulty = difficulty;
		score = gameScore;
		displayScore = gameScore;
		// Rain flag handed to drawScene; only levels 1 and 2 are wet.
		wet = newLevel > 0 && newLevel < 3;
		Level.getInstance().load(newLevel);

		for (int i = 0; i < stars.length; i++) {
			stars[i][0] = MathUtil.randomInt(MainCanvas.screenWidth);
			stars[i][1] = MathUtil.randomInt(MainCanvas.screenHeight / 3);
		}
		camX = 0;
		camY = Fighter.floorY - playerlook;
		player.setPosition(0, Fighter.floorY);
		player.reset(3, newLevel);
		ShopScreen.getInstance().equip(player);
		player.resetWeaponIndex();
		player.switchWeapon();

		// The rival starts one to one and a half screens ahead of the player, and on the far lane
		// one time in three.
		int enemyX = player.getWorldX() + MainCanvas.screenWidth + MathUtil.randomInt(MainCanvas.halfWidth);
		int enemyY = MathUtil.randomInt(3) == 0 ? Fighter.farLane : Fighter.floorY;

		enemyX = Level.getInstance().alignToCell(enemyX, enemyY);
		rival.reset(chooseCarSprite(), enemyX, enemyY, newLevel);
		// The finish distance grows by 3333 per level; for example, level 2 gives 16666.
		this.finishX = 10000 + newLevel * 3333;
		pickup = newPickup();
		CountdownTimer.getInstance().start(Tuning.timeLimits[level]);
		this.isEnded = false;
		// The rival stays idle until the first left or right press in run sets this flag.
		fightStarted = false;
	}

	protected AiController getRival() {
		return rival;
	}

	protected PlayerCar getPlayer() {
		return player;
	}

	protected void explodeAt(int x, int radius) {
		this.addShake(5);
		blastDamage(player, x, radius);
		blastDamage(rival, x, radius);
	}

	/**
	 * Fighters on the far lane are untouched. Others lose twice the depth they are inside the
	 * radius, measured from worldLeft; for example, radius 40 and distance 10 deal 60. A distance
	 * equal to the radius deals nothing.
	 */
	private void blastDamage(final Fighter fighter, final int x, final int radius) {
		if (fighter.getWorldY() == Fighter.farLane) return;
		int distance = distance(fighter.worldLeft, x);
		if (distance < radius) {
			fighter.takeDamage((radius - distance) * 2);
		}
	}

	/**
	 * Checks only the opponent of the given fighter, on the same worldY, in the band from the
	 * fighter's front edge (halfWidth ahead in the facing direction, +x for facing 0) to half a
	 * screen beyond it.
	 */
	protected void pushAway(final Fighter fighter, final int power) {
		final int dir = fighter.facing;
		final int walk = (dir == 0) ? 1 : -1;
		int x1 = fighter.getWorldX() + fighter.halfWidth * walk;
		int x2 = x1 + MainCanvas.halfWidth * walk;

		if (fighter == player)
			pushIfBlocking(rival, x1, fighter.getWorldY(), dir, x2, power);
		else
			pushIfBlocking(player, x1, fighter.getWorldY(), dir, x2, power);
	}

	/**
	 * For facing 0 the band runs rightwards (x1 < x < x2), otherwise x2 < x < x1, with both ends
	 * exclusive. Returns whether damage was dealt.
	 */
	private boolean pushIfBlocking(final Fighter fighter, final int x1, final int lane,
			final int direction, final int x2, final int power) {

		if (lane == fighter.getWorldY()) {
			final int x = fighter.getWorldX();
			if (direction == 0 && x > x1 && x < x2) {
				fighter.takeDamage(power);
				return true;
			}
			if (direction != 0 && x < x1 && x > x2) {
				fighter.takeDamage(power);
				return true;
			}
		}
		return false;
	}

	/** Eltaszítjuk az ellenséget valamilyen irányban */
	protected void stabAhead(Fighter fighter) {
		// Reach spans the fighter's half width plus the weapon's half width from its centre, at
		// fixed power 50. The target must share the exact lifted Y, so a fighter in mid-jump is
		// missed by one on the ground.
		final int dir = fighter.facing;
		final int x1 = fighter.getWorldX();
		final int y = fighter.getLiftedY();
		final int x2 = x1 + (fighter.halfWidth + fighter.getWeapon().getHalfWidth()) * ((dir == 0) ? 1 : -1);

		if (fighter == player)
			hitIfInReach(rival, dir, x1, y, x2, 50);
		else
			hitIfInReach(player, dir, x1, y, x2, 50);
	}

	/** Ellökjük és sebezzük a pályán az ellenséget */
	private boolean hitIfInReach(final Fighter fighter,
			final int dir, final int x1, final int y, final int x2, int power) {
		// Same exclusive-band test as pushIfBlocking, but it compares lifted Y rather than lane.
		if (fighter.getLiftedY() != y) return false;
		final int x = fighter.getWorldX();
		if (dir == 0 && x > x1 && x < x2) {
			fighter.takeDamage(power);
			return true;
		}
		if (dir != 0 && x < x1 && x > x2) {
			fighter.takeDamage(power);
			return true;
		}
		return false;
	}

	protected void addPopup(final int number, final int x, final int y) {
		// Converts world coordinates to screen coordinates with the current camera, because popups
		// then drift in screen space toward the score label.
		scorePopups.addElement(new int[] { number, x - camX, y - camY });
	}

	/**
	 * Score plus the amounts of popups that paint has not yet absorbed, so a level that ends
	 * mid-flight still reports them.
	 */
	private int computeScore() {
		int result = score;
		for (int i = 0, size = scorePopups.size(); i < size; i++) {
			result += ((int[]) scorePopups.elementAt(i))[0];
		}
		return result;
	}

	/**
	 * Unarmed hit: reach is only the fighter's half width, and the caller chooses the power.
	 */
	protected void hitAhead(final Fighter fighter, final int power) {
		final int dir = fighter.facing;
		final int x1 = fighter.getWorldX();
		final int y = fighter.getLiftedY();
		final int x2 = x1 + fighter.halfWidth * ((dir == 0) ? 1 : -1);

		if (fighter == player)
			hitIfInReach(rival, dir, x1, y, x2, power);
		else
			hitIfInReach(player, dir, x1, y, x2, power);
	}

	protected int distance(final int x1, final int x2) {
		return Math.abs(x1 - x2);
	}

	/**
	 * Shakes add up, so two explosions in a row shake longer and harder.
	 */
	protected void addShake(final int i) {
		this.shake += i;
	}

	/**
	 * Frissíti az ablak tartalmát.
	 */

	public void paint(Graphics g) {

		// Paint also advances state: the camera, shake, popups, displayScore and the lamp timer
		// change on every call. Layers go sky, level background, pickup, rival, player, grenades,
		// explosions, then drawScene over them, then the HUD.
		super.paint(g);

		drawBackground(g);

		if (isRunning) {
			followPlayer(this.player);
		} else {
			camX++; // scrollozza a hátteret
		}

		int shakeX = 0;
		int shakeY = 0;
		if (shake > 0) {
			// Picks a random sign per axis. HUD elements then move by twice the camera jolt,
			// through shakeX and shakeY.
			int sx = shake * (MathUtil.randomInt(2) % 2 == 0 ? 1 : -1);
			int sy = shake * (MathUtil.randomInt(2) % 2 == 0 ? 1 : -1);
			camX += sx;
			camY += sy;
			shakeX = sx * 2;
			shakeY = sy * 2;
			shake--;
		}

		Level.getInstance().drawBackground(g, camX, camY);

		if (isRunning) {
			this.pickup.draw(g, camX, camY);

			MainCanvas.resetClip(g);
			this.drawEnemy(g, rival);
			player.paint(g, camX, camY, level);

			Grenade.drawAll(g, camX, camY);
			Explosion.paintAll(g, camX, camY);

			// Drawn after the fighters so that scene layers and rain overlay them.
			Level.getInstance().drawScene(g, camX, camY, shakeX, shakeY, wet);

			MainCanvas.getInstance().drawPanel(g, 1 + shakeX, 1 + shakeY, MainCanvas.screenWidth - 3, 24);

			if (this.weaponIcon != null) {
				g.drawImage(weaponIcon, //
						MainCanvas.rightKeyX + shakeX, MainCanvas.softKeyIconY + shakeY + 1, Graphics.RIGHT | Graphics.BOTTOM);
			}

			Weapon weapon = player.getWeapon();
			if (weapon != null) {

				Image bullet = weapon.getBulletImage();
				if (bullet != null) {
					String text = Integer.toString(weapon.nextShownAmmo());
					int textgap = 4; // Kell egy pici rés köztük
					int sx = MainCanvas.halfWidth + shakeX + 3;
					g.drawImage(bullet, sx, MainCanvas.softKeyTextY + shakeY, Graphics.LEFT | Graphics.TOP); // rajzol egy golyót
					TextRenderer.drawText(g, text, sx + (bullet.getWidth() + textgap), MainCanvas.softKeyTextY - 3 + shakeY); // kell egy kis gap.
				}

				int lives = player.getLives();
				// A negative life count hides the vest display; otherwise lifeMarker shows the
				// frame numbered by the life count.
				if (lives >= 0) {
					MainCanvas.resetClip(g);
					final int gap = 3;
					final int realwidth = ImageRes.vestIcon.getWidth() + gap + lifeMarker.getWidth();
					int left = MainCanvas.halfWidth + shakeX - realwidth - 3;
					g.drawImage(ImageRes.vestIcon, left, MainCanvas.softKeyIconY + shakeY + 1, Graphics.LEFT | Graphics.BOTTOM);
					int sx = left + (ImageRes.vestIcon.getWidth() + gap);
					lifeMarker.setFrame(lives);
					lifeMarker.setPosition(sx, MainCanvas.screenHeight - 23 + shakeY);
					lifeMarker.paint(g);
				}
			}

			int size = this.scorePopups.size();
			// Popups that reach (40, 5) are removed inside the loop, so size and i both drop and
			// the element that slides into slot i is still visited. Their amount is credited to
			// score at that moment.
			for (int i = 0; i < size; i++) {
				final int[] popup = (int[]) scorePopups.elementAt(i);
				TextRenderer.drawText(g, Integer.toString(popup[0]), popup[1] + shakeX, popup[2] + shakeY);
				int tempX = MathUtil.approach(popup[1], 40, 2);
				int tempY = MathUtil.approach(popup[2], 5, 2);
				if (popup[1] == tempX && popup[2] == tempY) {
					scorePopups.removeElement(popup);
					size--;
					i--;
					score += popup[0];
				} else {
					popup[1] = tempX;
					popup[2] = tempY;
				}
			}

			final String label = "$: " + nextShownScore();

			TextRenderer.drawText(g, label,
				5 + shakeX, 5 + shakeY);

			// In the last ten seconds the timer blinks, showing during the upper half of each
			// 500-tick cycle of GameLoop.lastFrameTime.
			if (CountdownTimer.getInstance().getSeconds() > 10 || GameLoop.lastFrameTime % 500L > 250L) {
				TextRenderer.drawText(g, CountdownTimer.getInstance().toString(),
					MainCanvas.screenWidth - 40 + shakeX, 5 + shakeY);
			}

			MainCanvas.resetClip(g);
			g.drawImage(ImageRes.difficultyIcons[chosenDifficulty], MainCanvas.halfWidth + shakeX, 2 + shakeY, Graphics.HCENTER | Graphics.TOP);
			drawProgressBar(g, shakeX,
				shakeY);

			// The end dialog takes precedence over the facing indicator.
			if (isEnded)
				MainCanvas.getInstance().drawDialog(g, resultLines, 4, -(MainCanvas.screenHeight / 5));

			else if (PlayerCar.getInstance().getFacing() == 1) {

				// Blinks the direction icon while the player faces 1.
				MainCanvas.resetClip(g);

				if (backLampTimer > 0) {

					g.drawImage(ImageRes.dirIcon,
						MainCanvas.halfWidth + shakeX, MainCanvas.screenHeight / 4 + shakeY,
						Graphics.HCENTER | Graphics.VCENTER);
				}

				backLampTimer += backLampDir;
				final int lmt = 2;
				if (backLampTimer > lmt || backLampTimer < -lmt) {
					backLampDir *= -1;
				}
			}

		} else {
			Level.getInstance().drawScene(g, camX, camY, shakeX, shakeY, wet);
		}
	}

	private int nextShownScore() {
		// Moves displayScore toward score through MathUtil.approach with step 10 per paint.
		displayScore = MathUtil.approach(displayScore, score, 10);
		return displayScore;
	}

	/**
	 * Fills the meter in proportion to progress toward finishX, clamped to 0..100 percent, and
	 * draws nothing at x 0 or less. For example, finishX 10000 and x 2500 give 25 percent; with
	 * meterWidth 230 that is a 56-pixel fill inside the 2-pixel border.
	 */
	private void drawProgressBar(Graphics g, int shakeX, int shakeY) {

		MainCanvas.getInstance().drawPanel(g, meterX + shakeX, 30 + shakeY, meterWidth, 7);
		g.setColor(0xFFFFFF);
		int carX = PlayerCar.getInstance().getWorldX();
		if (carX > 0) {
			int perc = (carX * 100) / this.finishX;
			perc = perc < 0 ? 0 : perc > 100 ? 100 : perc;
			perc = (((meterWidth - 4) * perc) / 100);
			g.fillRect(shakeX + meterX + 2, 30 + shakeY + 2, perc, 3);
		}
	}

	/**
	 * When the enemy's paint returns true, the enemy is respawned one and a half screens ahead in
	 * the player's facing direction, with a fresh chooseCarSprite value and a one-in-three chance
	 * of the far lane.
	 */
	private void drawEnemy(Graphics g, Enemy enemy) {

		final boolean farOff = enemy.paint(g, camX, camY, level);
		if (farOff) {
			final PlayerCar car = PlayerCar.getInstance();
			final int dir = car.facing == 0 ? 1 : -1;
			final int v = this.chooseCarSprite();
			int x = car.getWorldX() + (MainCanvas.screenWidth + MainCanvas.halfWidth) * dir;
			final int y = MathUtil.randomInt(3) == 0 ? Fighter.farLane : Fighter.floorY;

			x = Level.getInstance().alignToCell(x, y);
			enemy.reset(v, x, y, level);
		}
	}

	/**
	 * Picks the value passed as the first argument of reset, weighted by difficulty. Difficulty 3
	 * gives 4 three times in four, else 2 or 3. Difficulty 2 gives 3 two times in three, else 2, 1
	 * or 0. Difficulty 1 gives 2 two times in three, else 3, 1 or 0. Difficulty 0 gives 0 half the
	 * time, else 2 or 1. Any other difficulty gives 2.
	 */
	private int chooseCarSprite() {
		int v = 2;
		if (this.chosenDifficulty == 3) {
			v = 4;
			if (MathUtil.randomInt(4) == 0) {
				if (MathUtil.randomInt(2) == 0) v = 2;
				else
					v = 3;
			}
		} else if (this.chosenDifficulty == 2) {
			v = 3;
			if (MathUtil.randomInt(3) == 0) {
				int k = MathUtil.randomInt(3);
				if (k == 0) v = 2;
				else if (k == 1) v = 1;
				else
					v = 0;
			}
		} else if (this.chosenDifficulty == 1) {
			v = 2;
			if (MathUtil.randomInt(3) == 0) {
				int k = MathUtil.randomInt(3);
				if (k == 0) v = 3;
				else if (k == 1) v = 1;
				else
					v = 0;
			}
		} else if (this.chosenDifficulty == 0) {
			v = 0;
			if (MathUtil.randomInt(2) == 0) {
				if (MathUtil.randomInt(2) == 0)
					v = 2;
				else
					v = 1;
			}
		}
		return v;
	}

	protected void setWeaponIcon(Image image) {
		this.weaponIcon = image;
	}

	private void drawBackground(Graphics g) {
		// A graphics setting above 8 draws the sky as a gradient, one line per row from the
		// horizon up, fading one channel by i/2, i/5 or i/3; otherwise the sky is a flat fill. For
		// example, on level 0 the row 100 above the horizon has blue 205. Levels above 2 share the
		// red sky.
		final boolean hazyBg = (Settings.getInstance().getGraphics() > 8);
		final int horizon = Level.groundY;
		if (level == 0) {
			if (hazyBg) {
				int startColor = 255;
				for (int i = 0; i <= horizon; i++) {
					g.setColor(150, 50, clamp(0, startColor - (i / 2), 255));
					g.drawLine(0, horizon - i, MainCanvas.screenWidth, horizon - i);
				}
			} else {
				g.setColor(150, 50, 175);
				g.fillRect(0, 0, MainCanvas.screenWidth, horizon);
			}
			// Stars need a graphics setting above 4.
			if (Settings.getInstance().getGraphics() > 4) {
				g.setColor(0xFFFFFF);
				for (int i = 0; i < stars.length; i++) {
					g.drawLine(stars[i][0], stars[i][1], stars[i][0], stars[i][1]);
				}
			}
		} else if (level == 1) {
			if (hazyBg) {
				int startColor = 255;
				for (int i = 0; i <= horizon; i++) {
					int c = clamp(0, startColor - (i / 5), 255);
					g.setColor(c, c, 255);
					g.drawLine(0, horizon - i, MainCanvas.screenWidth, horizon - i);
				}
			} else {
				g.setColor(200, 200, 255);
				g.fillRect(0, 0, MainCanvas.screenWidth, horizon);
			}
		} else if (level == 2) {
			if (hazyBg) {
				int startColor = 255;
				for (int i = 0; i <= horizon; i++) {
					int c = clamp(0, startColor - (i / 3), 255);
					g.setColor(c, c, 255);
					g.drawLine(0, horizon - i, MainCanvas.screenWidth, horizon - i);
				}
			} else {
				g.setColor(150, 150, 255);
				g.fillRect(0, 0, MainCanvas.screenWidth, horizon);
			}
		} else {
			if (hazyBg) {
				int startColor = 255;
				int c;
				for (int i = 0; i <= horizon; i++) {
					c = clamp(0, startColor - (i / 2), 255);
					g.setColor(c, 50, 50);
					g.drawLine(0, horizon - i, MainCanvas.screenWidth, horizon - i);
				}
			} else {
				g.setColor(150, 50, 50);
				g.fillRect(0, 0, MainCanvas.screenWidth, horizon);
			}
		}
	}

	private void followPlayer(Fighter player) {
		// The aim point leads the player by seven times its horizontal velocity.
		int focusX = player.getWorldX() - (player.getFacing() == 1 ? focusLeft : focusRight) + (player.getVelocityX() * 7);
		int focusY = player.getLiftedY() - playerlook;
		// The camera closes a third of the gap per call, and integer division stops it within two
		// pixels of the target. For example, camX 0 and focusX 90 give 30, then 50.
		camX -= ((camX - focusX) / 3);
		camY -= ((camY - focusY) / 3);
	}

	private int clamp(int min, int v, int max) {
		if (v < min) return min;
		if (v > max) return max;
		return v;
	}

	/**
	 * Reads the held flags from MainCanvas rather than key or actions, and ignores input once the
	 * level has ended.
	 */
	protected void handleAction(int key, int actions) {
		if (!isEnded) {

			if (MainCanvas.fireHeld) {
				player.useWeapon();
			}
			if (MainCanvas.softKeyHeld) {
				player.switchWeapon();
			}
		}
	}

	public void run() {
		// Only meaningful while resumed; when paused it just logs and returns.
		if (!isRunning) {
			Log.warn(this, "Do not call this");
			return;
		}

		// Input handling
		if (!isEnded) {

			// Time check

			if (CountdownTimer.getInstance().update(GameLoop.lastFrameTime))
				endGame(false, "Time out!");

			// movement

			if (MainCanvas.leftHeld) {
				// The first horizontal press starts the rival's behaviour.
				fightStarted = true;
				player.moveLeft();
			} else if (MainCanvas.rightHeld) {
				fightStarted = true;
				player.moveRight();
			}

			// Jump takes priority over kick when both are held.
			if (MainCanvas.upHeld)

				player.requestJump();

			else if (MainCanvas.downHeld)

				player.kick();

			// Score

			if (player.getWorldX() > this.finishX)
				endGame(true, Integer.toString(score) + " pont");

		}

		// Update game objects
		{

			// Pickup handling

			if (isInReach(pickup)) {

				// Pickups, the player, the rival and effects keep updating after the end; only
				// input stops. A pickup that applyPickup refuses stays where it is.
				if (pickup.applyPickup(player, level))
					pickup = newPickup();

			} else if (pickup.getX() < player.getWorldX() - MainCanvas.screenWidth * 2) {
				// Pickups left more than two screens behind the player are replaced.
				pickup = newPickup();
			}

			// move player
			player.update();

			// update enemies
			if (fightStarted) {

				updateRival(rival);

				// A living rival on the floor lane and on screen slows the player on every frame.
				if (!rival.isDead() && rival.getWorldY() == Fighter.floorY && rival.isOnScreen(camX)) {
					player.slowDown();
				}

			}

			// Update world effects
			Grenade.updateAll();

			// Remove unused effects
			Explosion.removeFinished();

			super.run();

		}

		// After endGame, a win shows the level's after-mission text when that resource exists,
		// with this screen as host, or else advances directly. A loss restarts from the level,
		// difficulty and score stored in Settings.
		if (isEnded && GameLoop.lastFrameTime - endTime > 3000L) {
			if (isWinning) {

				final String afterMissionFile = "level" + level + "_after.txt";
				if (ResourceReader.exists(afterMissionFile)) {

					final String[] lines = ResourceReader.readResourceLines(afterMissionFile);
					MainCanvas.getInstance().switchScreen(new TextScreen(lines, null, GameCommands.okCommand, this));
				} else
					advanceLevel();
			} else {
				final byte savedLevel = Settings.getInstance().getLevel();
				final byte savedDifficulty = Settings.getInstance().getDifficulty();
				final int score = Settings.getInstance().getScore();
				DifficultyMenu.getInstance().startLevel(savedLevel, savedDifficulty, score);
			}
		}
	}

	/**
	 * ScreenHost callback; it advances the level regardless of the launcher.
	 */
	public void showScreen(final Object launcher) {
		this.advanceLevel();
	}

	/**
	 * Levels run 0 to 3. After level 3 the campaign closes by saving level -1 with the difficulty
	 * and score and rebuilding the main menu.
	 */
	private void advanceLevel() {
		if (level < 3) {
			DifficultyMenu.getInstance().startLevel(level + 1,
				chosenDifficulty, score);
		} else {
			MainCanvas.getInstance().switchScreen(DifficultyScreen.getInstance());
			Settings.getInstance().saveAll(-1, chosenDifficulty, score);
			MainMenu.getInstance().buildMenu();
		}
	}

	private Pickup newPickup() {
		Pickup result = null;
		// A player below 75 percent health always gets health, and one with no lives left gets a
		// vest. Otherwise MathUtil.randomInt(6) picks among health, four AmmoPickup kinds and a
		// vest.
		if (player.getHealthPercent(level) < 75)
			result = new HealthUpgrade();
		else if (player.getLives() < 1)
			result = new VestUpgrade();
		else

			switch (MathUtil.randomInt(6)) {
				case 0:
					result = new HealthUpgrade();
					break;
				case 1:
					result = new AmmoPickup(0);
					break;
				case 2:
					result = new AmmoPickup(1);
					break;
				case 3:
					result = new AmmoPickup(5);
					break;
				case 4:
					result = new AmmoPickup(4);
					break;
				case 5:
					result = new VestUpgrade();
					break;
			}

		// Placed on the far lane one screen plus MathUtil.randomInt(3) half screens ahead, so
		// collecting it needs the player's lifted Y on that lane.
		result.place(player.getWorldX() + MainCanvas.screenWidth
			+ MainCanvas.halfWidth * MathUtil.randomInt(3), Fighter.farLane, 5);

		return result;
	}

	private void updateRival(final Enemy enemy) {
		enemy.attack(player, this.isEnded);
	}

	private boolean isInReach(final Pickup pickup) {
		// Requires exactly the same Y and a horizontal gap smaller than the player's half width.
		return pickup.getY() == player.getLiftedY() && Math.abs(pickup.getX() - player.getWorldX()) < player.halfWidth;
	}

	protected synchronized void endGame(boolean hasWon, String reason) {

		// Repeated calls, such as a timeout and a death in the same frame, keep the first result.
		if (this.isEnded) return;
		this.isWinning = hasWon;
		this.endTime = GameLoop.lastFrameTime;
		this.resultLines = new String[] { hasWon ? "Mission success" : "Game Over", reason };
		this.isEnded = true;
		// Submits the score including popups still in flight, because paint has not credited them
		// yet.
		DifficultyScreen.getInstance().submitScore(chosenDifficulty, this.computeScore());
	}

	protected void onCommand(final Command command) {
		if (command == GameCommands.backCommand) {
			// Any other command ends the level as a win.
			MainCanvas.getInstance().switchScreen(PauseScreen.getInstance());
		} else {
			this.endGame(true, "hidden part");
		}
	}

	public void onHidden() {
	}

	public void pause() {
		// Clearing isRunning makes run return early and paint scroll the backdrop; the countdown
		// is held too.
		super.pause();
		isRunning = false;
		CountdownTimer.getInstance().pause();
	}

	public void resume() {
		super.resume();
		isRunning = true;
		CountdownTimer.getInstance().resume();
	}

}
