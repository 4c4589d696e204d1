package app.core;

import app.ui.LoadingScreen;
import app.ui.MainCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Implements the lifecycle hooks and holds the splash screen.
 */
public abstract class BaseMidlet extends MIDlet implements Runnable,
		ScreenHost {
	private static BaseMidlet instance;

	public static BaseMidlet getInstance() {
		return instance;
	}

	private boolean firstStart = true;
	private LoadingScreen splash;

	// //////
	// INIT
	// //////

	/**
	 * Base constructor for subclasses.
	 */
	public BaseMidlet() {
		instance = this;
	}

	// /////////////
	// OVERRIDDEN
	// /////////////

	/**
	 * Shows the splash screen on the first start, resumes sound and game loop
	 * otherwise.
	 */
	protected final void startApp() throws MIDletStateChangeException {
		if (firstStart) {
			// Set first flag.
			firstStart = false;

			// Create the logo splash screen.
			splash = new LoadingScreen();
			// Show the splash screen.
			Display.getDisplay(this).setCurrent(splash);
			// Spawn resource loader.
			new Thread(this).start();
		}
		// Case resumed.
		else {
			// Start the audio.
			SoundPlayer.getInstance().play();
			// Start game loop.
			GameLoop.getInstance().resume();
		}
	}

	/**
	 * Runs the resource loader thread.
	 */
	public final void run() {
		// Give the splash screen time to show.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		// Probe the media subsystem; failures are ignored.
		try {
			Manager.createPlayer(null, null);
		} catch (Throwable t) {
		}
		// Remember the start time.
		long c = System.currentTimeMillis();

		// Initialize the application.
		while (!splash.loaded) {
			// Execution of the splash screen can be suspended until loading is
			// finished.
			Thread.yield();

			// Stop waiting after two seconds.
			if ((System.currentTimeMillis() - c) > 2000) {
				// Release start screen.
				splash.finish();
				break;
			}

			// This gives application some time to load.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		// Remove the reference from the start screen, so the finalizer will
		// implicitly release that jumboish object.
		splash = null;

		// Hand the MIDlet to the main canvas.
		MainCanvas.getInstance().initDisplay(this);

		MainCanvas.getInstance().setScreen(new IntroScreen(this));
	}

	/**
	 * Called when the application is paused. Stops the sound and the game
	 * loop.
	 */
	protected final void pauseApp() {
		// Stop the audio.
		SoundPlayer.getInstance().stop();
		// Stop game loop.
		GameLoop.getInstance().stop();

		notifyPaused();
	}

	/**
	 * Exiting the application. Stops the game loop and sound, and invokes
	 * {@link #destroyApp(boolean)} callback with unconditional exit flag.
	 */
	public final void quit() {
		// Stop game loop.
		GameLoop.getInstance().stop();
		// Stop the audio.
		SoundPlayer.getInstance().stop();

		try {
			destroyApp(true);
		} catch (MIDletStateChangeException ex) {
			Log.error(instance, "Unable to destroy app!", ex);
		}
	}

	/**
	 * Called from Java platform when the app is destroyed. Refuses a
	 * conditional destruction.
	 */
	protected final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		if (!unconditional) {
			throw new MIDletStateChangeException();
		}
		// Clear instance reference to make it available for the finalizer.
		instance = null;

		notifyDestroyed();
	}
}
