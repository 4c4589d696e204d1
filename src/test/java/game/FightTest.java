/*
 * Plays fights and checks the rules of the cars, weapons, pickups, damage and countdown. The first
 * test drives the running game through its keys. The others reach the game's objects from the main
 * menu and set the player's weapons, lives and health by hand. All tests share the one started
 * phone, so each one first sets the state it checks.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.core.GameLoop;
import app.ui.MainCanvas;
import app.ui.Phone;

public class FightTest {

	@Test
	public void drivesShootsTheRivalSwitchesWeaponAndTakesPickups() throws Exception {
		GameScreen game = Play.newGame(0);
		PlayerCar player = game.getPlayer();
		int x = player.getWorldX();
		// Holding RIGHT for one second must carry the car more than 50 world units ahead.
		Phone.holdAction(Canvas.RIGHT, 1000);
		assertTrue(player.getWorldX() > x + 50);
		x = player.getWorldX();
		Phone.holdAction(Canvas.LEFT, 500);
		assertTrue(player.getWorldX() < x);
		// After moving LEFT the facing must still be 1.
		assertEquals(1, player.getFacing());
		Phone.holdAction(Canvas.RIGHT, 100);

		// the rival just ahead on the same lane takes the gun's shot
		// (a hit from the rival stuns the car: fire again after it)
		AiController rival = game.getRival();
		Weapon gun = player.getWeapon();
		// Makes up to five tries and stops once a shot has taken a round, going from 15 to 14.
		// Each try first places the rival again 50 units ahead on the floor lane.
		for (int i = 0; i < 5 && gun.getAmmoCount() == 15; i++) {
			rival.setPosition(player.getWorldX() + 50, Fighter.floorY);
			Phone.action(Canvas.FIRE);
			Thread.sleep(300);
		}
		assertEquals(14, gun.getAmmoCount());
		assertTrue(rival.getHealthPercent(0) < 100);
		// its reward flies up to the money
		long end = System.currentTimeMillis() + 3000;
		// The score is an Integer field, polled every 50 ms for up to three seconds until it
		// leaves 0.
		while (Phone.field(game, "score").equals(new Integer(0))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(((Integer) Phone.field(game, "score")).intValue() > 0);

		// From the gun, type 0, the right soft key switches to the next weapon in the list, type
		// 1.
		Phone.key(Play.RIGHT_SOFT_KEY);
		assertEquals(1, player.getWeapon().getType());

		// the car takes the pickup on the far lane, and another one waits
		Pickup pickup = (Pickup) Phone.field(game, "pickup");
		// Putting the player on the pickup's point must make the game hold a new pickup object
		// within 300 ms.
		player.setPosition(pickup.getX(), pickup.getY());
		Thread.sleep(300);
		assertNotSame(pickup, Phone.field(game, "pickup"));
		// a rival left far behind comes again ahead
		player.setPosition(x, Fighter.floorY);
		rival.setPosition(x - 3 * MainCanvas.screenWidth, Fighter.floorY);
		Thread.sleep(300);
		assertTrue(rival.getWorldX() > x);

		// UP must lift the car above the floor within a second, polled every 20 ms.
		Phone.action(Canvas.UP);
		end = System.currentTimeMillis() + 1000;
		while (player.getLiftedY() == Fighter.floorY
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(player.getLiftedY() < Fighter.floorY);
	}

	@Test
	public void switchingSkipsEmptyWeaponsAndAmmoGoesToItsWeapon()
			throws Exception {
		Play.mainMenu();
		PlayerCar player = PlayerCar.getInstance();
		Vector weapons = player.getWeapons();
		// Replaces the list with fists (3), an empty gun (0 with 0 rounds) and a machine gun with
		// 5 rounds. After the reset, the first switch skips the empty gun to type 1 and the second
		// wraps to the fists.
		weapons.removeAllElements();
		weapons.addElement(new Weapon(3));
		weapons.addElement(new Weapon(0, 0));
		weapons.addElement(new Weapon(1, 5));
		player.resetWeaponIndex();
		player.switchWeapon();
		assertEquals(1, player.getWeapon().getType());
		player.switchWeapon();
		assertEquals(3, player.getWeapon().getType());
		// fists, knife and bat never run out
		assertTrue(new Weapon(2, 0).hasAmmo());
		// A melee weapon created with 0 rounds still counts as having ammo and reports one round.
		assertEquals(1, new Weapon(6, 0).getAmmoCount());

		// An ammo pickup of type 0 fills the emptied gun at index 1 to 15 rounds. Type 5 is not in
		// this list, so its pickup returns false.
		assertTrue(new AmmoPickup(0).applyPickup(player, 0));
		assertTrue(((Weapon) weapons.elementAt(1)).hasAmmo());
		assertEquals(15, ((Weapon) weapons.elementAt(1)).getAmmoCount());
		assertFalse(new AmmoPickup(5).applyPickup(player, 0));
	}

	@Test
	public void damageTakesVestsFirstAndKillsAtZeroHealth() throws Exception {
		Play.mainMenu();
		PlayerCar player = PlayerCar.getInstance();
		// Three vests: 50 through a vest leaves 10, so health becomes (60 - 10) * 100 / 60 = 83
		// percent and lives fall to 2.
		player.reset(3, 0);
		// a vest takes the hit down to a fifth and is used up
		assertFalse(player.takeDamage(50));
		assertEquals(2, player.getLives());
		assertEquals((60 - 10) * 100 / 60, player.getHealthPercent(0));

		AiController rival = GameScreen.getInstance().getRival();
		// With the rival on the floor lane, its push with 15 must miss the player on the far lane
		// and hurt the player on the floor lane.
		rival.reset(2, 0, Fighter.floorY, 0);
		// the rival's shot hits only on its own lane
		int health = player.getHealthPercent(0);
		player.setPosition(rival.getWorldX() + rival.halfWidth + 20,
				Fighter.farLane);
		GameScreen.getInstance().pushAway(rival, 15);
		assertEquals(health, player.getHealthPercent(0));
		player.setPosition(player.getWorldX(), Fighter.floorY);
		GameScreen.getInstance().pushAway(rival, 15);
		assertTrue(player.getHealthPercent(0) < health);

		// The rival dies on the second hit of 20, and takeDamage still returns true once it is
		// dead.
		assertFalse(rival.takeDamage(20));
		assertTrue(rival.takeDamage(20));
		assertTrue(rival.isDead());
		assertTrue(rival.takeDamage(20));
	}

	@Test
	public void pickupsHealByHalfAndGiveBackTheVests() throws Exception {
		Play.mainMenu();
		PlayerCar player = PlayerCar.getInstance();
		// No vests, so the hit of 40 lowers health. A health pickup adds 50 percent points capped
		// at 100, a second one fills it, and a vest pickup brings lives to 3.
		player.reset(0, 1);
		player.takeDamage(40);
		int health = player.getHealthPercent(1);
		assertTrue(new HealthUpgrade().applyPickup(player, 1));
		assertEquals(Math.min(100, health + 50), player.getHealthPercent(1));
		new HealthUpgrade().applyPickup(player, 1);
		assertEquals(100, player.getHealthPercent(1));
		assertTrue(new VestUpgrade().applyPickup(player, 1));
		assertEquals(3, player.getLives());
	}

	@Test
	public void countdownEndsAtZeroAndStandsStillWhilePaused()
			throws Exception {
		Play.mainMenu();
		CountdownTimer timer = CountdownTimer.getInstance();
		// Times count from the loop's last frame time: 1.2 s in, the 65-second timer shows 64
		// seconds, formatted as 01:04.
		long start = GameLoop.lastFrameTime;
		timer.start(65);
		assertFalse(timer.update(start + 1200));
		assertEquals(64, timer.getSeconds());
		assertEquals("01:04", timer.toString());
		timer.pause();
		// While paused, even 30 s later leaves 64. After the resume, 70 s ends the timer, so
		// update returns true and the display stops at 00:00.
		assertFalse(timer.update(start + 30000));
		assertEquals(64, timer.getSeconds());
		timer.resume();
		assertTrue(timer.update(start + 70000));
		assertEquals("00:00", timer.toString());
	}
}
