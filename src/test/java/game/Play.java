package game;

import javax.microedition.lcdui.Canvas;

import app.ui.MainCanvas;
import app.ui.Phone;
import app.ui.Screen;
import app.ui.TextScreen;

/**
 * Plays the game through its menus as a player does.
 */
final class Play {
	static final int LEFT_SOFT_KEY = -6;
	static final int RIGHT_SOFT_KEY = -7;
	/**
	 * Kept apart from Phone's own flag because StoreTest may already have started the phone.
	 * Waiting for the main menu works either way.
	 */
	private static boolean started;

	/**
	 * From the main menu: New game, the given difficulty, OK on the level's
	 * text.
	 */
	static GameScreen newGame(int difficulty) throws Exception {
		DifficultyMenu difficulties = difficultyMenu();
		select(difficulties, difficulty);
		Phone.action(Canvas.FIRE);
		return (GameScreen) okOnText(GameScreen.class);
	}

	/**
	 * From the main menu: New game.
	 */
	static DifficultyMenu difficultyMenu() throws Exception {
		MainMenu menu = mainMenu();
		// A saved level puts Continue at index 0, which moves New game to index 1.
		select(menu, Settings.getInstance().getLevel() > -1 ? 1 : 0);
		Phone.action(Canvas.FIRE);
		return (DifficultyMenu) Phone.waitFor(DifficultyMenu.class);
	}

	/**
	 * Starts the phone up to the main menu once; later shows the main menu.
	 */
	static MainMenu mainMenu() throws Exception {
		if (!started) {
			started = true;
			Phone.start();
			Phone.waitFor(MainMenu.class);
		} else if (Phone.screen() != MainMenu.getInstance()) {
			// Later calls switch straight to the main menu from whatever screen the previous test
			// left, without keys.
			MainCanvas.getInstance().switchScreen(MainMenu.getInstance());
		}
		return MainMenu.getInstance();
	}

	/**
	 * OK on the text shown before or after a level; waits for the next
	 * screen.
	 */
	static Screen okOnText(Class next) throws Exception {
		Phone.waitFor(TextScreen.class);
		Phone.key(RIGHT_SOFT_KEY);
		return Phone.waitFor(next);
	}

	/**
	 * Starts a level as a won level or Continue does, up to its shop.
	 */
	static ShopScreen shop(int level, int difficulty, int score)
			throws Exception {
		// Goes straight to the level as the game does, with no menu keys.
		DifficultyMenu.getInstance().startLevel(level, difficulty, score);
		return (ShopScreen) okOnText(ShopScreen.class);
	}

	static void select(app.ui.ListMenu menu, int index) throws Exception {
		// Presses only DOWN, each press taking at least 700 ms, with no time limit.
		while (menu.getSelectedIndex() != index) {
			Phone.action(Canvas.DOWN);
		}
	}

	private Play() {
	}
}
