package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Makes the commands of the soft keys, each with the icon shown over its key.
 */
public class CommandFactory {
	protected CommandFactory() {
	}

	public static Command create(String label, Image icon, int type) {
		Command command = new Command(label, type, 0);
		SoftKeys.icons.put(command, icon);
		return command;
	}
}
