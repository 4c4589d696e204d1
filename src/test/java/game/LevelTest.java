/*
 * Plays levels from their start to their end and checks the screens that follow and the saved
 * level, difficulty and score. Pressing * then 3 ends a level as won, and the countdown running
 * out loses it. The shop between levels spends the score on rounds. Each test starts from the main
 * menu of the shared phone.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.ui.ListItem;
import app.ui.Phone;
import app.ui.TextScreen;
import game.store.LevelsTable;
import game.store.Row;

public class LevelTest {

	private static void starThree() throws Exception {
		Phone.key('*');
		Phone.key('3');
	}

	/**
	 * Reads the private lines array of a text screen.
	 */
	private static String[] lines(Object screen) throws Exception {
		return (String[]) Phone.field(screen, "lines");
	}

	@Test
	public void aWonLevelShowsItsAfterTextThenTheShopOfTheNext()
			throws Exception {
		GameScreen game = Play.newGame(1);
		starThree();
		// Winning level 0 at difficulty 1 shows the result, then the after text, then the next
		// level's shop, with level 1 and difficulty 1 saved.
		assertArrayEquals(new String[] { "Mission success", "hidden part" },
				(String[]) Phone.field(game, "resultLines"));
		TextScreen after = (TextScreen) Phone.waitFor(TextScreen.class);
		assertEquals("The desert is behind.", lines(after)[0]);
		Phone.key(Play.RIGHT_SOFT_KEY);
		Play.okOnText(ShopScreen.class);
		assertEquals(1, Settings.getInstance().getLevel());
		assertEquals(1, Settings.getInstance().getDifficulty());
	}

	@Test
	public void theTimeRunningOutStartsTheSavedLevelAgain() throws Exception {
		GameScreen game = Play.newGame(0);
		// A one-second timer with 1.5 s of sleep ends the game. OK on the level's text restarts it
		// with a timer above 100 seconds.
		CountdownTimer.getInstance().start(1);
		Thread.sleep(1500);
		assertEquals("Game Over", ((String[]) Phone.field(game,
				"resultLines"))[0]);
		TextScreen before = (TextScreen) Phone.waitFor(TextScreen.class);
		assertEquals("Level 1: The desert", lines(before)[0]);
		Play.okOnText(GameScreen.class);
		assertTrue(CountdownTimer.getInstance().getSeconds() > 100);
	}

	@Test
	public void winningTheLastLevelShowsAndKeepsTheHighScore()
			throws Exception {
		Play.mainMenu();
		// Level 3 at difficulty 2 with 500 points: winning it stores 500 in the third levels row,
		// shows it for that difficulty and sets the saved level to -1.
		Play.shop(3, 2, 500);
		Phone.key(Play.RIGHT_SOFT_KEY);
		Phone.waitFor(GameScreen.class);
		starThree();
		Play.okOnText(DifficultyScreen.class);
		Row hard = (Row) LevelsTable.getInstance().getRows().elementAt(2);
		assertEquals(new Integer(500), hard.getValue(1));
		assertEquals("500", ((String[]) Phone.field(DifficultyScreen
				.getInstance(), "scores"))[2]);
		assertEquals(-1, Settings.getInstance().getLevel());
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(MainMenu.class);
	}

	@Test
	public void pauseStopsTheGameAndOkGoesOnBackLeaves() throws Exception {
		GameScreen game = Play.newGame(0);
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(PauseScreen.class);
		int seconds = CountdownTimer.getInstance().getSeconds();
		Thread.sleep(2500);
		Phone.key(Play.RIGHT_SOFT_KEY);
		assertSame(game, Phone.waitFor(GameScreen.class));
		Thread.sleep(200);
		// Across the 2.5 s pause the timer may lose at most one second, and the same game screen
		// object returns.
		assertTrue(CountdownTimer.getInstance().getSeconds() >= seconds - 1);
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(PauseScreen.class);
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(MainMenu.class);
	}

	@Test
	public void theShopSellsAndBuysWithinTheMoneyAndStartsTheLevel()
			throws Exception {
		Play.mainMenu();
		ShopScreen shop = Play.shop(1, 0, 100);
		Play.select(shop, 0);
		ListItem gun = shop.getSelectedItem();
		// 15 rounds cost 75 of the 100; the next 15 are more than is left
		Phone.action(Canvas.RIGHT);
		assertEquals(30, gun.getCount());
		assertEquals(75, ((Integer) Phone.field(shop, "spent")).intValue()
				- ((Integer) Phone.field(shop, "baseTotal")).intValue());
		Phone.action(Canvas.RIGHT);
		assertEquals(30, gun.getCount());
		Phone.action(Canvas.LEFT);
		Phone.action(Canvas.LEFT);
		assertEquals(15, gun.getCount());
		// Back at 30 rounds before starting: the game keeps them, and the score is 100 - 75 = 25.
		Phone.action(Canvas.RIGHT);
		Phone.key(Play.RIGHT_SOFT_KEY);
		GameScreen game = (GameScreen) Phone.waitFor(GameScreen.class);
		assertEquals(30, game.getPlayer().getWeapon().getAmmoCount());
		assertEquals(25, ((Integer) Phone.field(game, "score")).intValue());

		Play.shop(2, 0, 0);
		// With no money, pressing * then 3 on the shop must start the level. The left soft key on
		// a later shop returns to the main menu.
		starThree();
		Phone.waitFor(GameScreen.class);
		Play.shop(2, 0, 0);
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(MainMenu.class);
	}
}
