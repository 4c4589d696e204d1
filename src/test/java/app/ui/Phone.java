package app.ui;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless phone, in this JVM, and
 * presses its keys as the phone does.
 */
public final class Phone {
	private static boolean started;

	/**
	 * Starts the headless phone only once per JVM, so all test classes share one running MIDlet.
	 * Synchronized so two callers can't both start it.
	 */
	public static synchronized void start() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--usesystemclassloader",
					"hu.calneno.carnivora.Carnivora" });
		}
	}

	public static Screen screen() throws Exception {
		// Reads the canvas's private currentScreen field. The game changes it on its own thread,
		// so every call reads it again.
		return (Screen) field(MainCanvas.getInstance(), "currentScreen");
	}

	public static int itemCount(ListMenu menu) {
		return menu.getItemCount();
	}

	/**
	 * Reads a private field of the game, as a player reads it off the screen.
	 */
	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared by owner's own class, not inherited ones. Any
		// other name throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Waits until a screen of the given class is shown; fails after 30
	 * seconds.
	 */
	public static Screen waitFor(Class expected) throws Exception {
		// Gives up 30 s after the call.
		long end = System.currentTimeMillis() + 30000L;
		while (!expected.isInstance(screen())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("shown: " + screen() + ", expected: "
						+ expected);
			}
			Thread.sleep(50);
		}
		return screen();
	}

	/**
	 * Presses and releases a key after the canvas's key pause.
	 */
	public static void key(int keyCode) throws Exception {
		hold(keyCode, 100);
	}

	public static void action(int gameAction) throws Exception {
		holdAction(gameAction, 100);
	}

	public static void holdAction(int gameAction, long millis)
			throws Exception {
		hold(MainCanvas.getInstance().getKeyCode(gameAction), millis);
	}

	public static void hold(int keyCode, long millis) throws Exception {
		// The 600 ms wait comes before the press, so one key() call takes at least 700 ms.
		Thread.sleep(600);
		MainCanvas.getInstance().keyPressed(keyCode);
		Thread.sleep(millis);
		MainCanvas.getInstance().keyReleased(keyCode);
	}

	private Phone() {
	}
}
