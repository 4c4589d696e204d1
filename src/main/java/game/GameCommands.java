/*
 * Shared commands built once when the class loads, each pairing a label with an icon and a number
 * through CommandFactory.create.
 */
package game;

import app.ui.CommandFactory;

import javax.microedition.lcdui.Command;

public final class GameCommands extends CommandFactory {
    /**
     * Reading ImageRes.dirIcon here initializes ImageRes first, so every image it declares loads
     * on first use of any command.
     */
    public static final Command okCommand = CommandFactory.create("ok", ImageRes.dirIcon, 2);
    public static final Command exitCommand = CommandFactory.create("exit", ImageRes.exitIcon, 4);
    public static final Command backCommand = CommandFactory.create("back", ImageRes.backIcon, 4);

    // static command holder class
    private GameCommands() {
    }
}
