/*
 * Prints numbered log lines to standard output, each with a level label and a short domain name
 * from the caller; warnings and errors also set public flags, and the throwable variants print the
 * stack trace afterwards.
 */
package app.core;

/**
 * Simple log facility.
 */
public class Log {
	private static final String[] levelNames = new String[] { "off",
			"*** error ***", "!!! warning !!!", "debug", "log" };

	private static void emit(String domain, String level, String msg) {
		// The counter is read and then incremented, so numbering starts at 0, e.g. "0 | *** error
		// ***: Foo: msg".
		System.out.println(sequence++ + " | " + level + ": " + domain + ": "
				+ msg);
	}

	private static void emitFor(Object o, String level, String msg) {
		emit(nameOf(o), level, msg);
	}

	public static void warn(Object o, String msg) {
		warned = true;
		emitFor(o, Log.levelNames[2], msg);
	}

	public static void warn(Object o, String msg, Throwable ex) {
		warned = true;
		emitFor(o, Log.levelNames[2], msg + " "
				+ describe(ex));
		ex.printStackTrace();
	}

	public static void error(Object o, String message) {
		errored = true;
		emitFor(o, Log.levelNames[1], message);
	}

	public static void error(Object o, String message, Throwable ex) {
		errored = true;
		emitFor(o, Log.levelNames[1],
				message + " " + describe(ex));
		ex.printStackTrace();
	}

	public static String describe(Throwable ex) {
		return nameOf(ex) + " " + ex.getMessage();
	}

	public static String nameOf(Object o) {
		if (o instanceof String) {
			return (String) o;
		}

		// A non-string object gives its class name without the package, e.g. app.core.Log becomes
		// Log; a null o throws a NullPointerException here.
		String name = o.getClass().getName();
		int lastDot = name.lastIndexOf('.');
		if (lastDot < 0) {
			return name;
		}
		return name.substring(lastDot + 1);
	}

	private static int sequence = 0;
	private Log() {
	}

	/**
	 * Nothing in this class clears these flags, so they record whether any warning or error has
	 * been logged.
	 */
	public static boolean warned = false;
	public static boolean errored = false;
}
