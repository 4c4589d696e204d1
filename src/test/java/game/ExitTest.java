/*
 * Checks that the left soft key on the main menu shows the splash screen and then quits. Quitting
 * must clear the MIDlet instance, the game loop's thread and the music player.
 */
package game;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.core.BaseMidlet;
import app.core.GameLoop;
import app.core.SoundPlayer;
import app.ui.Phone;
import app.ui.SplashScreen;

public class ExitTest {

	@Test
	public void exitShowsTheShutterThenQuits() throws Exception {
		Play.mainMenu();
		// A nonzero volume starts the music, so the player must be closed by quitting.
		SoundPlayer.getInstance().setVolume(20);
		Phone.key(Play.LEFT_SOFT_KEY);
		Phone.waitFor(SplashScreen.class);
		// Polls every 100 ms for up to ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (BaseMidlet.getInstance() != null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertNull(BaseMidlet.getInstance());
		assertNull(Phone.field(GameLoop.getInstance(), "thread"));
		assertNull(Phone.field(SoundPlayer.getInstance(), "player"));
	}
}
