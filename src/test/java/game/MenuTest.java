/*
 * Checks the main menu's entries: Continue after a save, the high scores, the settings sliders,
 * the music and the about text. Entries are reached by index counted from the end of the menu,
 * since a saved game adds a Continue item at the top. musicState reads the sound player's private
 * player and counts a null one as closed.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import app.core.BaseMidlet;
import app.core.GameLoop;
import app.core.ResourceReader;
import app.core.SoundPlayer;
import app.ui.LoadingScreen;
import app.ui.MainCanvas;
import app.ui.Phone;
import app.ui.Slider;
import app.ui.TextScreen;
import game.store.Stored;

public class MenuTest {

	private static int musicState() throws Exception {
		Player music = (Player) Phone.field(SoundPlayer.getInstance(),
				"player");
		return music == null ? Player.CLOSED : music.getState();
	}

	/**
	 * Opens the entry at the given index with FIRE and waits for the expected screen.
	 */
	private static Object open(int index, Class screen) throws Exception {
		MainMenu menu = Play.mainMenu();
		Play.select(menu, index);
		Phone.action(Canvas.FIRE);
		return Phone.waitFor(screen);
	}

	@Test
	public void continueStartsTheSavedLevelWithItsDifficultyAndScore()
			throws Exception {
		MainMenu menu = Play.mainMenu();
		assertEquals(4, Phone.itemCount(menu));
		// Saving level 1, difficulty 2 and score 300 and rebuilding the menu adds Continue as a
		// fifth item, at index 0.
		Settings.getInstance().saveAll(1, 2, 300);
		menu.buildMenu();
		assertEquals(5, Phone.itemCount(menu));
		Play.select(menu, 0);
		assertSame(Phone.field(menu, "continueItem"), menu.getSelectedItem());
		Phone.action(Canvas.FIRE);
		// Continue passes the level's text to its shop, and the right soft key starts the saved
		// game.
		Play.okOnText(ShopScreen.class);
		Phone.key(Play.RIGHT_SOFT_KEY);
		GameScreen game = (GameScreen) Phone.waitFor(GameScreen.class);
		assertEquals(2, game.getDifficulty());
		assertEquals(300, ((Integer) Phone.field(game, "score")).intValue());
		assertEquals(1, ((Integer) Phone.field(game, "level")).intValue());
	}

	@Test
	public void highScoresShowTheBestOfEachDifficultyAndKeepIt()
			throws Exception {
		// The third entry from the end is High scores, with or without Continue.
		DifficultyScreen scores = (DifficultyScreen) open(Phone.itemCount(Play.mainMenu()) - 3, DifficultyScreen.class);
		// Only the better score for difficulty 3 is kept: 1500 stays after 900, both on screen and
		// in the store.
		scores.submitScore(3, 1500);
		scores.submitScore(3, 900);
		Thread.sleep(500);
		String[] shown = (String[]) Phone.field(scores, "scores");
		assertArrayEquals(new String[] { "0", "0", "0", "1500" }, shown);
		assertEquals(new Integer(1500), Stored.value(1, 3, 1));
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(MainMenu.class);
	}

	@Test
	public void settingsChangeWithinTheirRangeAndBackSavesThem()
			throws Exception {
		SettingsMenu settings = (SettingsMenu) open(Phone.itemCount(Play.mainMenu()) - 2, SettingsMenu.class);
		Play.select(settings, 0);
		// Holding RIGHT for 0.8 s on the first slider drives graphics to 10.
		Phone.holdAction(Canvas.RIGHT, 800);
		assertEquals(10, Settings.getInstance().getGraphics());

		Play.select(settings, 1);
		Slider music = (Slider) settings.getSelectedItem();
		// The music slider moves in steps of 5. After 1.5 s its value must be saved and handed to
		// the sound player.
		Phone.holdAction(Canvas.RIGHT, 600);
		Thread.sleep(1500);
		int volume = music.getValue();
		assertTrue(volume >= 5 && volume % 5 == 0);
		assertEquals(volume, Settings.getInstance().getVolume());
		assertEquals(new Integer(volume), Phone.field(SoundPlayer
				.getInstance(), "level"));
		// Holds LEFT for 60 ms per point plus 600 ms; volume 20, for example, holds for 1800 ms.
		// This brings it to 0, and zero volume drops the player.
		Phone.holdAction(Canvas.LEFT, 600 + volume * 60);
		assertEquals(0, music.getValue());
		assertNull(Phone.field(SoundPlayer.getInstance(), "player"));

		Play.select(settings, 2);
		Phone.holdAction(Canvas.LEFT, 2000);
		assertEquals(0, Settings.getInstance().getSpeed());

		// Back saves the three values, and the store holds them, the volume as a Byte.
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(MainMenu.class);
		assertEquals(new Integer(10), Stored.value(0, 0, 2));
		assertEquals(new Byte((byte) 0), Stored.value(0, 0, 3));
		assertEquals(new Integer(0), Stored.value(0, 0, 4));
	}

	@Test
	public void musicPlaysAtItsVolumeAndStopsWhileHiddenOrPaused()
			throws Exception {
		Play.mainMenu();
		SoundPlayer sound = SoundPlayer.getInstance();
		sound.setVolume(50);
		assertEquals(Player.STARTED, musicState());
		assertEquals(new Integer(50), Phone.field(sound, "level"));

		// Showing another canvas hides the menu and closes the music, and showing the menu again
		// restarts it.
		MainCanvas.getInstance().setScreen(new LoadingScreen());
		Thread.sleep(500);
		assertEquals(Player.CLOSED, musicState());
		MainCanvas.getInstance().setScreen(MainMenu.getInstance());
		Thread.sleep(500);
		assertEquals(Player.STARTED, musicState());

		MIDletAccess phone = MIDletBridge.getMIDletAccess(BaseMidlet
				.getInstance());
		// Pausing through the emulator's MIDlet access closes the music and stops the loop's
		// thread, and starting brings both back.
		phone.pauseApp();
		assertEquals(Player.CLOSED, musicState());
		assertNull(Phone.field(GameLoop.getInstance(), "thread"));
		phone.startApp();
		assertEquals(Player.STARTED, musicState());
		assertNotNull(Phone.field(GameLoop.getInstance(), "thread"));

		sound.setVolume(0);
		assertEquals(Player.CLOSED, musicState());
		// At volume 0, play() must leave the music closed.
		sound.play();
		assertEquals(Player.CLOSED, musicState());
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		// The last entry is About, whose lines must match about.txt read as a resource.
		TextScreen about = (TextScreen) open(
				Phone.itemCount(Play.mainMenu()) - 1, TextScreen.class);
		assertArrayEquals(ResourceReader.readResourceLines("about.txt"),
				(String[]) Phone.field(about, "lines"));
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(MainMenu.class);
	}
}
