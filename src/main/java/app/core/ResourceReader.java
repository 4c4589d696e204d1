package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads in and parses resources.
 * NOTE: No byte order mark support.
 */
public final class ResourceReader {
	private static final ResourceReader INSTANCE = new ResourceReader();

	// Maps single signed bytes of the input stream to characters outside
	// the Latin-1 range.

	private static final int[][] charMap = new int[][] {
	// Mapping:
	// Byte value => Mapped to second element

			// Hungarian special letters.
			{ -11, 0x151 }, { -5, 0x171 } };

	private ResourceReader() {
	}

	/**
	 * Reads in the lines of an input stream.
	 * 
	 * @param stream
	 *            The input stream.
	 * @return The read lines.
	 */
	public static String[] readLines(InputStream stream) {
		try {
			Vector lines = new Vector();
			StringBuffer cBuf = new StringBuffer();

			for (;;) {
				int b;

				// read() gives 0..255, or -1 at the end of the stream.
				b = stream.read();
				if (b == -1) {
					break;
				}

				// Swallow CRs. Code supports only Linux LFs.
				if (b == 13) {
					continue;
				}

				// Check for EOL.
				if (b == 10) {
					// Empty lines between LFs are kept, but an empty tail is not: "a\n" gives one
					// line and "a\n\n" gives two.
					flushLine(cBuf, lines);
					continue;
				}

				// Update line with the current byte.
				cBuf.append(toChar((byte) b));
			}

			// Flush in case of abandoned but not empty buffer.
			// This is the case e.g. when the last line is not terminated with
			// an end-of-line character.
			if (cBuf.length() > 0) {
				flushLine(cBuf, lines);
			}

			// Clean up.
			stream.close();

			// Store output.
			String[] output = new String[lines.size()];
			lines.copyInto(output);
			return output;
		} catch (Throwable t) {
			// Any failure, including a null stream from openResource, returns null. For a missing
			// resource via readResourceLines, it is logged twice.
			Log.error(INSTANCE, "Unable to read lines!", t);
			return null;
		}
	}

	/**
	 * Negative bytes listed in charMap map to their paired character. Any other byte keeps its
	 * unsigned value, e.g. -23 becomes 0xE9.
	 */
	private static char toChar(byte b) {
		// Make space for the extended chars.
		char c = (char) b;
		// Test for value.
		if (b < 0) {
			for (int i = 0; i < charMap.length; i++) {
				if (b == charMap[i][0]) {
					return (char) charMap[i][1];
				}
			}
			// Unmapped byte: drop the sign extension.
			c = (char) (0xFF & b);
		}
		return c;
	}

	private static void flushLine(StringBuffer cBuf, Vector lines) {
		lines.addElement(cBuf.toString());
		cBuf.setLength(0);
	}

	/**
	 * Checks existence of a resource.
	 * 
	 * @param name
	 *            The name of the resource. The directory separators should be
	 *            slash characters and not backslashes to ensure that Jar file
	 *            accesses work in the emulator.
	 * @return {@code true} if the resource exists, {@code false} in case of
	 *         doubt.
	 */
	public static boolean exists(String name) {
		// A "/" is prepended so the name resolves from the jar root.
		InputStream is = INSTANCE.getClass().getResourceAsStream(
				"/" + name);
		if (is == null) {
			return false;
		}
		try {
			is.close();
		} catch (IOException e) {
			// Swallow exception instead of masking actual exception.
			Log.warn(INSTANCE, "Unable to close stream", e);
		}
		return true;
	}

	/**
	 * Reads a resource as lines.
	 * 
	 * @param name
	 *            The name of the resource. The directory
	 *            separators should be slash characters and not backslashes to
	 *            ensure that Jar file accesses work in the emulator.
	 * @return The lines or {@code null} in case of error.
	 */
	public static String[] readResourceLines(String name) {
		return readLines(openResource(name));
	}

	/**
	 * Opens a resource in the jar.
	 * 
	 * @param name
	 *            The name of the resource. The directory separators should be
	 *            slash characters and not backslashes to ensure that Jar file
	 *            accesses work in the emulator.
	 * @return The opened stream or {@code null} in case of error.
	 */
	public static InputStream openResource(String name) {
		InputStream input = null;
		try {
			input = INSTANCE.getClass()
					.getResourceAsStream(
							"/" + name);
			if (input == null) {
				// Thrown into its own catch so a missing resource is logged and returned as null
				// like other failures.
				throw new IOException("File not found: " + name);
			}
			return input;
		} catch (Throwable t) {
			Log.error(INSTANCE, "Unable to open file: " + name, t);
			return null;
		}
	}

}
