package app.core;

import java.util.Random;
import java.util.Vector;

/**
 * Collection of utility functions.
 */
public final class MathUtil {

	private final static Random random = new Random();

	/**
	 * The result is 0..|maximum|-1. A maximum of 0 throws ArithmeticException. The remainder lies
	 * strictly between -maximum and maximum, so abs cannot overflow.
	 */
	public static int randomInt(int maximum) {
		return Math.abs(random.nextInt() % maximum);
	}

	/**
	 * Splits a string by a delimiter.
	 * 
	 * NOTE: Regular expressions are not supported, so custom splitting
	 * needs to be done.
	 * 
	 * @param s
	 *            The string to be split.
	 * @param delimiter
	 *            The characters separating tokens.
	 * @return Tokens in the given string. Empty parts are dropped.
	 */
	public static String[] split(String s, String delimiter) {
		int ix = 0;
		Vector tokens = new Vector();
		// The delimiter must be non-empty, or ix never advances. Example: "a,,b," with "," gives
		// {"a", "b"}.
		for (String part = null; (part = nextPart(s, delimiter, ix)) != null;) {
			// Do not check whether it is found; this method is contrived for
			// the found occurrences.
			ix += part.length() + delimiter.length();

			// Drop empty parts between consecutive delimiters.
			if (part.length() > 0) {
				tokens.addElement(part);
			}
		}
		// Copy vector into array.
		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}

	private static String nextPart(String s, String delimiter, int startIndex) {
		if (startIndex >= s.length()) {
			return null;
		}
		int ix1 = s.indexOf(delimiter, startIndex);
		String result;
		if (ix1 < 0) {
			ix1 = s.length();
		}
		result = s.substring(startIndex, ix1);
		return result;
	}

	public static int approach(int v, int target, int speed) {
		int diff = target - v;
		// Greater change.
		int absDiff = Math.abs(diff);
		if (absDiff > 0) {
			// speed must be nonzero. Example: 0 toward 10 at speed 4 gives 2, and 9 toward 10
			// gives 1 instead of 0.
			int inc = diff / speed;
			// Ensure some change, avoid halting on a distance lesser than the
			// step.
			if (inc == 0) {
				inc = diff / absDiff;
			}
			v += inc;
		}
		return v;
	}

	/**
	 * max must be positive, or the loop never ends for negative v. Example: wrap(-3, 5) is 2.
	 */
	public static int wrap(int v, int max) {
		// Bring negative values into range.
		int mod = v;
		for (; mod < 0; mod += max) {
		}
		v = mod % max;
		return v;
	}

	private MathUtil() {
	}
}
