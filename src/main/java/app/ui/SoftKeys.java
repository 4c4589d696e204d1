package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * The soft keys' codes and the icons of their commands.
 */
final class SoftKeys {
	public static final int leftKey = -6;
	public static final int rightKey = -7;

	static final Hashtable icons = new Hashtable();

	public static Image iconFor(Command command) {
		return (Image) icons.get(command);
	}

	private SoftKeys() {
	}
}
