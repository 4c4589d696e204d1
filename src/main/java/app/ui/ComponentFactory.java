package app.ui;

import app.core.ScreenHost;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Makes the loading screen: it runs a task in a thread of its own, shows the
 * stages that the task reports with a bar of the given number of steps, and
 * hands itself to its host when the task has run.
 */
public final class ComponentFactory extends Screen {
	private static ComponentFactory mainScreen;

	private final Image image;
	private final int steps;
	private final Runnable task;
	private final ScreenHost host;
	private String text = "";
	private int step;

	private ComponentFactory(Image image, int steps, Runnable task,
			ScreenHost host) {
		this.image = image;
		this.steps = steps;
		this.task = task;
		this.host = host;
	}

	public static Screen createScreen(Image image, int steps, Runnable task,
			ScreenHost host) {
		mainScreen = new ComponentFactory(image, steps, task, host);
		return mainScreen;
	}

	public static ComponentFactory getMainScreen() {
		return mainScreen;
	}

	/**
	 * Starts the task in a thread of the given name.
	 */
	public void preload(String name) {
		new Thread(new Runnable() {
			public void run() {
				task.run();
				host.showScreen(ComponentFactory.this);
			}
		}, name).start();
	}

	public void setText(String text) {
		this.text = text;
		step++;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		if (image != null) {
			g.drawImage(image, MainCanvas.halfWidth, MainCanvas.halfHeight,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
		int y = MainCanvas.halfHeight + TextRenderer.lineHeight;
		MainCanvas.getInstance().drawCenteredText(g, text, 0, y,
				MainCanvas.screenWidth);
		int width = MainCanvas.screenWidth - 20;
		MainCanvas.getInstance().drawPanel(g, 10,
				y + TextRenderer.lineHeight + 4, width * Math.min(step, steps)
						/ steps + 1, 6);
	}
}
