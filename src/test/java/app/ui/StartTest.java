/*
 * Boots the game in the headless phone and checks that it reaches the main menu with its four
 * entries in order. It also checks that the first entry is selected and that DOWN then UP moves
 * the selection and back.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import game.MainMenu;

public class StartTest {

	@Test
	public void startsThroughSplashIntroAndLoadingToTheMainMenu()
			throws Exception {
		Phone.start();
		// Waits up to 30 seconds for the splash, intro and loading to end.
		MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
		String[] labels = { "New game", "High scores", "Settings", "About" };
		assertEquals(labels.length, menu.getItemCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], menu.getItem(i).label);
		}
		assertEquals(0, menu.getSelectedIndex());
		Phone.action(Canvas.DOWN);
		assertEquals(1, menu.getSelectedIndex());
		Phone.action(Canvas.UP);
		assertEquals(0, menu.getSelectedIndex());
	}
}
