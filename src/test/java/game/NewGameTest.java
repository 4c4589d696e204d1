/*
 * Checks that New game with a chosen difficulty starts and saves level 0 with a zero score and the
 * shop's default loadout of seven weapons. It also checks that back in the difficulty menu returns
 * to the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

import app.ui.Phone;

public class NewGameTest {

	@Test
	public void newGameStartsLevelZeroWithTheChosenDifficultyAndSavesIt()
			throws Exception {
		GameScreen game = Play.newGame(2);
		assertEquals(2, game.getDifficulty());
		assertEquals(0, Settings.getInstance().getLevel());
		assertEquals(2, Settings.getInstance().getDifficulty());
		assertEquals(0, Settings.getInstance().getScore());
		// the shop's starting loadout: fists, gun, machine gun, shotgun,
		// grenade, knife, bat; the gun is in hand
		Vector weapons = game.getPlayer().getWeapons();
		// Parallel arrays: entry i holds the type and round count of weapon i.
		int[] types = { 3, 0, 1, 5, 4, 2, 6 };
		int[] ammo = { 1, 15, 30, 6, 1, 1, 1 };
		assertEquals(types.length, weapons.size());
		for (int i = 0; i < types.length; i++) {
			Weapon weapon = (Weapon) weapons.elementAt(i);
			assertEquals(types[i], weapon.getType());
			assertEquals(ammo[i], weapon.getAmmoCount());
		}
		assertSame(weapons.elementAt(1), game.getPlayer().getWeapon());
	}

	@Test
	public void backInTheDifficultyMenuReturnsToTheMainMenu()
			throws Exception {
		Play.difficultyMenu();
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(MainMenu.class);
	}
}
