/*
 * Shows four difficulty choices and starts a game from the chosen one. Selecting an item, or the
 * OK command, calls startLevel with level 0, the selected index as difficulty and score 0; any
 * other command returns to MainMenu. startLevel stores the three values and loads the level. If a
 * "level<N>_before.txt" resource exists it shows that text first, with this menu as host, and
 * showScreen later resumes through proceed; otherwise proceed runs at once. proceed routes to the
 * shop or the game, saves the values and rebuilds the main menu.
 */
package game;

import app.core.ResourceReader;
import app.core.ScreenHost;
import app.ui.ListMenu;
import app.ui.MainCanvas;
import app.ui.ListItem;
import app.ui.TextScreen;

import javax.microedition.lcdui.Command;

public final class DifficultyMenu extends ListMenu implements ScreenHost {

	/**
	 * The only instance, built once in the static initializer at the end of the class and handed
	 * out by getInstance.
	 */
	private static final DifficultyMenu instance;
	private final ListItem easyItem;
	private final ListItem mediumItem;
	private final ListItem hardItem;
	private final ListItem deadlyItem;
	private int level;
	private int difficulty;
	private int score;

	protected static DifficultyMenu getInstance() {
		return DifficultyMenu.instance;
	}

	private DifficultyMenu() {
		this.easyItem = new ListItem(ImageRes.diff0Icon, "Easy");
		this.mediumItem = new ListItem(ImageRes.diff1Icon, "Medium");
		this.hardItem = new ListItem(ImageRes.diff2Icon, "Hard");
		this.deadlyItem = new ListItem(ImageRes.diff3Icon, "Deadly");
		// The order of addItem fixes the list indices Easy 0, Medium 1, Hard 2, Deadly 3; that
		// index is passed on as the difficulty value.
		this.addItem(this.easyItem);
		this.addItem(this.mediumItem);
		this.addItem(this.hardItem);
		this.addItem(this.deadlyItem);
		this.addCommand(GameCommands.backCommand);
		this.addCommand(GameCommands.okCommand);
	}

	@Override
	public void onSelect(final ListItem item) {
		// The item argument is ignored and the difficulty comes from the selection index, so OK
		// and direct selection behave the same.
		this.startLevel(0, this.getSelectedIndex(), 0);
	}

	@Override
	public void onCommand(final Command c) {
		if (c == GameCommands.okCommand) {
			this.onSelect(this.getSelectedItem());
		} else {
			MainCanvas.getInstance().switchScreen(MainMenu.getInstance());
		}
	}

	/**
	 * The fields are stored before any screen switch because proceed, run now or later from
	 * showScreen, reads them back. Example: level 2 looks for "level2_before.txt".
	 */
	protected void startLevel(final int level_, final int difficulty_, final int score_) {
		this.level = level_;
		this.difficulty = difficulty_;
		this.score = score_;
		Level.getInstance().load(level_);
		final String instructionFile = "level" + level_ + "_before.txt";
		if (ResourceReader.exists(instructionFile)) {
			final String[] messages = ResourceReader.readResourceLines(instructionFile);
			// This menu is passed as the ScreenHost, and its showScreen continues with proceed.
			final TextScreen splash = new TextScreen(messages, GameCommands.okCommand, null, this);
			MainCanvas.getInstance().switchScreen(splash);
		} else {
			this.proceed();
		}
	}

	@Override
	public void showScreen(final Object returnData) {
		this.proceed();
	}

	private void proceed() {
		// Only levels above 0 go through the shop with the carried score. Level 0 goes straight to
		// the game, and the shop is still set up with score 0.
		if (this.level > 0) {
			ShopScreen.getInstance().setup(this.level, this.difficulty, this.score);
			MainCanvas.getInstance().switchScreen(ShopScreen.getInstance());
		} else {
			ShopScreen.getInstance().setup(this.level, this.difficulty, 0);
			GameScreen.getInstance().setup(this.level, this.difficulty, this.score);
			MainCanvas.getInstance().switchScreen(GameScreen.getInstance());
		}
		// Progress is saved after the screen switch on both paths, so the main menu is rebuilt
		// from the just-saved values.
		Settings.getInstance().saveAll(this.level, this.difficulty, this.score);
		MainMenu.getInstance().buildMenu();
	}

	static {
		instance = new DifficultyMenu();
	}
}
