/*
 * Holds the player's single car, built once with six weapons. A hit is softened by vest lives,
 * raised by the difficulty's extra damage and turns the car to face the rival. It also shakes the
 * screen and ends the level when the damage is fatal.
 */
package game;

import app.core.ImageCache;

public final class PlayerCar extends Fighter {

	private static final PlayerCar INSTANCE = new PlayerCar();

	protected static final PlayerCar getInstance() {
		return INSTANCE;
	}

	private PlayerCar() {
		super(ImageCache.loadImage("player01"), 4, 4);
		addWeapon(new Weapon(0, 32));
		addWeapon(new Weapon(5, 32));
		addWeapon(new Weapon(1, 32));
		addWeapon(new Weapon(4, 6));
		addWeapon(new Weapon(2));
		addWeapon(new Weapon(6));
	}

	protected int getMaxSpeed() {
		return 9;
	}

	protected boolean takeDamage(int power) {
		if (this.getLives() >= 0) {
			// Each hit while lives are 0 or more costs a life and divides power by lives plus two;
			// for example, 1 life turns 60 into 20.
			power /= this.getLives() + 2;
			loseLife();
		}
		this.flashRed = true;
		power += Tuning.difficultyDamage[GameScreen.getInstance().getDifficulty()];
		if (GameScreen.getInstance().getRival().getWorldX() < this.getWorldX())
			this.facing = 1;
		else
			this.facing = 0;

		boolean result = super.takeDamage(power);

		if (result) GameScreen.getInstance().endGame(false, "You died!");
		GameScreen.getInstance().addShake(2);
		return result;
	}

	protected int getMaxHealth(int level) {
		return 60 - level * 3;
	}

	protected void switchWeapon() {
		super.switchWeapon();
		GameScreen.getInstance().setWeaponIcon(this.getWeapon().getIcon());
	}
}
