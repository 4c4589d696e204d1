/*
 * Shows the paused state as a single shared screen that paints the current game frame with a
 * dialog box on top. The back command returns to the main menu; any other command switches back to
 * the game screen and then calls its onHidden.
 */
package game;

import app.ui.MainCanvas;
import app.ui.Screen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class PauseScreen extends Screen {

	private static final PauseScreen INSTANCE = new PauseScreen();

	protected static PauseScreen getInstance() {
		return INSTANCE;
	}

	private static final String[] pauseMessages = new String[] {
		"Paused..." };

	private PauseScreen() {
		this.addCommand(GameCommands.backCommand);
		this.addCommand(GameCommands.okCommand);
	}

	/**
	 * The game screen is painted first so the dialog overlays the frozen game frame instead of a
	 * blank background.
	 */
	public void paint(Graphics g) {
		GameScreen.getInstance().paint(g);

		MainCanvas.getInstance().drawDialog(g, pauseMessages, 4, 0);
	}

	public void run(){
		tick();
	}

	/**
	 * Only the back command is tested; the ok command, and any other command that arrives here,
	 * takes the resume branch.
	 */
	protected void onCommand(final Command command) {
		if (command == GameCommands.backCommand) {
			MainCanvas.getInstance().switchScreen(MainMenu.getInstance());
		} else {
			MainCanvas.getInstance().switchScreen(GameScreen.getInstance());
			GameScreen.getInstance().onHidden();
	
		}
	}
}
