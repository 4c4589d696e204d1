/*
 * Shows a difficulty menu over the game background, listing each difficulty with its icon, name
 * and best score, and records new best scores. A single instance is built when the class is first
 * used; its constructor copies the scores from the levels table rows into display strings.
 * submitScore keeps those strings and the stored rows in step and saves right away. Any command
 * returns to the main menu.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.MainCanvas;
import app.ui.Screen;
import app.ui.TextRenderer;
import game.store.LevelsTable;
import game.store.Row;
import game.store.SaveManager;

public final class DifficultyScreen extends Screen {
	/**
	 * Built eagerly, so the levels table must already hold its rows when this class is first
	 * touched.
	 */
	private static final DifficultyScreen instance = new DifficultyScreen();

	protected static final DifficultyScreen getInstance() {
		return instance;
	}

	// Difficulty rows for display on the screen.
	private final Image[] images = new Image[] { ImageRes.diff0Icon,
			ImageRes.diff1Icon, ImageRes.diff2Icon, ImageRes.diff3Icon };
	private final String[] difficultyNames = new String[] { "Easy", "Medium",
			"Hard", "Deadly" };
	/**
	 * One display string per levels table row, indexed by difficulty in row order.
	 */
	private final String[] scores;
	private final int padding = 5;
	private final int innerWidth = MainCanvas.screenWidth - padding * 2;
	private final int innerX = (MainCanvas.screenWidth - innerWidth) / 2;
	/**
	 * Four entries of one text line plus padding, plus padding above and below; with a line height
	 * of 12 this gives 17 * 4 + 10 = 78.
	 */
	private final int panelHeight = (TextRenderer.lineHeight + padding)
			* difficultyNames.length + padding * 2;
	private final int panelY = (MainCanvas.screenHeight - panelHeight) / 2
			+ padding;

	private DifficultyScreen() {
		// Construct score strings from the database.
		Vector scoreRows = LevelsTable.getInstance().getRows();
		scores = new String[scoreRows.size()];
		for (int i = 0; i < scores.length; i++) {
			int value = ((Integer) ((Row) scoreRows.elementAt(i))
					.getValue(Settings.LEVEL_INDEX_SCORE)).intValue();
			scores[i] = Integer.toString(value);
		}
		addCommand(GameCommands.backCommand);
	}

	/**
	 * Only a strictly higher score replaces the stored one; an equal score leaves both the display
	 * and the saved row unchanged.
	 */
	protected void submitScore(int difficulty, int score) {
		// Check whether it is the top.
		Row levelRow = (Row) LevelsTable.getInstance().getRows()
				.elementAt(difficulty);
		int currentScore = ((Integer) levelRow
				.getValue(Settings.LEVEL_INDEX_SCORE)).intValue();
		if (currentScore >= score) {
			return;
		}

		// Change value for display.
		scores[difficulty] = Integer.toString(score);
		// Change value for saving.
		levelRow.setValue(new Integer(score), Settings.LEVEL_INDEX_SCORE);

		// Persist immediately.
		SaveManager.getInstance().save(false);
	}

	/**
	 * Every command, whichever it is, leads back to the main menu.
	 */
	protected void onCommand(Command command) {
		MainCanvas.getInstance().setScreen(MainMenu.getInstance());
	}

	/*
	 * Draws the difficulty menu screen.
	 */
	public void paint(Graphics g) {
		// Draw background.
		GameScreen.getInstance().paint(g);

		// Draw title.
		MainCanvas.getInstance().drawTitle(g);

		// Draw the panel.
		MainCanvas.getInstance().drawPanel(g, innerX, panelY, innerWidth,
				panelHeight);

		// Draw options text with scores.
		int y = panelY + padding;
		int imageX = innerX + padding * 2;
		for (int i = 0; i < difficultyNames.length; i++) {
			MainCanvas.resetClip(g);
			int textX = imageX + images[i].getWidth() + padding * 2;
			g.drawImage(images[i], imageX, y, Graphics.TOP | Graphics.LEFT);
			TextRenderer.drawText(g, difficultyNames[i] + ": ", textX, y + 2);
			int width = TextRenderer.measureWidth(scores[i]);
			// Right-aligns the score: its width is subtracted from the inner right edge minus
			// double padding.
			TextRenderer.drawText(g, scores[i], innerX + innerWidth - padding * 2
					- width, y + 2);
			y += TextRenderer.lineHeight + padding;
		}

	}
}
