package app.ui;

import app.core.ScreenHost;
import game.GameScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Shows lines of text in a dialog over the moving street and hands the
 * chosen command to its host.
 */
public final class TextScreen extends Screen {
	private final String[] lines;
	private final ScreenHost host;

	public TextScreen(String[] lines, Command first, Command second,
			ScreenHost host) {
		this.lines = lines;
		this.host = host;
		if (first != null) {
			addCommand(first);
		}
		if (second != null) {
			addCommand(second);
		}
	}

	public void paint(Graphics g) {
		GameScreen.getInstance().paint(g);
		MainCanvas.getInstance().drawDialog(g, lines, 4, 0);
	}

	protected void onCommand(Command command) {
		host.showScreen(command);
	}
}
