package game;

import app.core.ResourceReader;
import app.core.ScreenHost;
import app.ui.ListMenu;
import app.ui.MainCanvas;
import app.ui.MenuItem;
import app.ui.TextDialog;

import javax.microedition.lcdui.Command;

public final class DifficultyMenu extends ListMenu implements ScreenHost {

	private static final DifficultyMenu instance;
	private final MenuItem easyItem;
	private final MenuItem mediumItem;
	private final MenuItem hardItem;
	private final MenuItem deadlyItem;
	private int level;
	private int score;
	private int bonus;

	protected static DifficultyMenu getInstance() {
		return DifficultyMenu.instance;
	}

	private DifficultyMenu() {
		this.easyItem = new MenuItem(ImageRes.diff0Icon, "Easy");
		this.mediumItem = new MenuItem(ImageRes.diff1Icon, "Medium");
		this.hardItem = new MenuItem(ImageRes.diff2Icon, "Hard");
		this.deadlyItem = new MenuItem(ImageRes.diff3Icon, "Deadly");
		this.addItem(this.easyItem);
		this.addItem(this.mediumItem);
		this.addItem(this.hardItem);
		this.addItem(this.deadlyItem);
		this.addCommand(GameCommands.backCommand);
		this.addCommand(GameCommands.okCommand);
	}

	@Override
	public void onSelect(final MenuItem item) {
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

	protected void startLevel(final int level_, final int score_, final int bonus_) {
		this.level = level_;
		this.score = score_;
		this.bonus = bonus_;
		Level.getInstance().load(level_);
		final String instructionFile = "level" + level_ + "_before.txt";
		if (ResourceReader.exists(instructionFile)) {
			final String[] messages = ResourceReader.readResourceLines(instructionFile);
			final TextDialog splash = new TextDialog(messages, GameCommands.okCommand, null, this);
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
		if (this.level > 0) {
			ShopScreen.getInstance().setup(this.level, this.score, this.bonus);
			MainCanvas.getInstance().switchScreen(ShopScreen.getInstance());
		} else {
			ShopScreen.getInstance().setup(this.level, this.score, 0);
			GameScreen.getInstance().setup(this.level, this.score, this.bonus);
			MainCanvas.getInstance().switchScreen(GameScreen.getInstance());
		}
		Settings.getInstance().saveAll(this.level, this.score, this.bonus);
		MainMenu.getInstance().buildMenu();
	}

	static {
		instance = new DifficultyMenu();
	}
}
