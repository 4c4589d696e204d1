package app.core;

/**
 * Holds the game thread and provides game-wide control for certain actions to
 * start and stop or configure.
 */
public final class GameLoop implements Runnable {
	private Thread thread;
	private static Runnable currentTask;
	private static final GameLoop INSTANCE = new GameLoop();
	public static long lastFrameTime;

	/**
	 * Gets the instance of this singleton.
	 * 
	 * @return The singleton instance. This method never returns {@code null}.
	 */
	public static GameLoop getInstance() {
		return INSTANCE;
	}

	private Runnable lastTask;

	// ///////////////
	// CONSTRUCTOR
	// ///////////////

	/**
	 * Constructs the game loop.
	 */
	private GameLoop() {
	}

	/**
	 * Passing the current task again does nothing. A null task pauses ticking but keeps lastTask,
	 * so resume() can bring it back. The thread starts on the first call and again after stop().
	 */
	public void setTask(Runnable task) {
		if (currentTask == task) {
			return;
		}
		currentTask = task;
		if (currentTask != null) {
			lastTask = currentTask;
		}
		if (thread == null) {
			thread = new Thread(INSTANCE);
			thread.start();
		}
	}

	/**
	 * Returns to the last active interface that has been stored when the app was
	 * suspended.
	 */
	public void resume() {
		setTask(lastTask);
	}

	public void run() {
		long delay;
		long lastFrameDelta = 0;
		// The loop runs only while this thread is the one stored in thread. stop() clears it, so
		// the loop ends after the current frame.
		while (thread == Thread.currentThread()) {
			// Yield the gained processor time, if this loop starts consuming
			// too much processor time that may cause problem to other
			// threads, like loading of images.
			Thread.yield();
			lastFrameTime = System.currentTimeMillis();
			
			// Tick game model using the configured tasks.
			if (currentTask != null) {
				currentTask.run();
			}
			
			lastFrameDelta = System.currentTimeMillis() - lastFrameTime;
			// Enforce at least 1 milliseconds for the delay period.
			delay = frameDelay - lastFrameDelta;
			// With frameDelay 50 ms (1000 / 20), a task taking 30 ms leaves a 20 ms sleep. A task
			// taking 50 ms or more still sleeps 1 ms.
			if (delay < 1) {
				delay = 1;
			}
			try {
				// This thread returns the gained processor time to other
				// threads.
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
				// Should be logged to console, when it happens in a device, we
				// want to know.
				Log.warn(this, "Interrupted");
				break;
			}
		}
	}

	/**
	 * Accepts the speed setting; the frame timing stays fixed.
	 * 
	 * @param speed
	 *            The speed setting.
	 */
	public void setSpeed(int speed) {
	}

	/**
	 * lastTask is left as it is, so resume() afterwards starts a new thread with the last task.
	 */
	protected void stop() {
		currentTask = null;
		thread = null;
	}


	// /////////////
	// PARAMETERS
	// /////////////

	/**
	 * Frames per second.
	 */
	private long targetFps = 20l;
	/**
	 * Milliseconds between frames.
	 */
	private long frameDelay = 1000l / targetFps;
}
