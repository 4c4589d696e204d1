package app.core;

/**
 * Declares a method for screen details holders, so passing the actual class is
 * not needed.
 */
public interface ScreenHost {
	/**
	 * Called with the screen that has finished.
	 * 
	 * @param id
	 *            The screen.
	 */
	void showScreen(Object id);
}
