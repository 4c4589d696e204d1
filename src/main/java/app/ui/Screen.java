package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens that the main canvas shows. The game loop ticks the
 * shown screen, the canvas paints it and hands it the keys and the commands
 * over the soft keys.
 */
public abstract class Screen implements Runnable {
	private Command leftCommand;
	private Command rightCommand;

	public void paint(Graphics g) {
	}

	/**
	 * Called by the game loop once a frame.
	 */
	public void run() {
		tick();
	}

	/**
	 * Advances the screen by one frame.
	 */
	protected void tick() {
		repaint();
	}

	protected void repaint() {
		MainCanvas.getInstance().repaintNow();
	}

	/**
	 * Shows an OK type command over the left soft key, any other over the
	 * right one.
	 */
	protected void addCommand(Command command) {
		if (command.getCommandType() == Command.OK) {
			leftCommand = command;
		} else {
			rightCommand = command;
		}
	}

	protected Command leftCommand() {
		return leftCommand;
	}

	protected Command rightCommand() {
		return rightCommand;
	}

	protected void onCommand(Command command) {
	}

	protected void handleAction(int keyCode, int gameAction) {
	}

	public void onShown() {
	}

	public void onHidden() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
