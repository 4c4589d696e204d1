package game;

import app.core.GameLoop;
import app.core.MathUtil;
import app.ui.ListItem;
import app.ui.ListMenu;
import app.ui.MainCanvas;
import app.ui.TextRenderer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends ListMenu {
    private static final ShopScreen instance = new ShopScreen();

    // Per-weapon artwork + ammo icon pairs used as shop entries.
    private final Image[][] itemIcons = {
            { ImageRes.gunIcon,        ImageRes.ammoIcon       },
            { ImageRes.machineGunIcon, ImageRes.ammoIcon       },
            { ImageRes.shotGunIcon,    ImageRes.ammoIcon       },
            { ImageRes.grenadeIcon,    ImageRes.grenadeAmmoIcon }
    };

    /*
        columns per row:
            0 - amount per purchase step (also the starting amount)
            1 - upper limit passed to the list item
            2 - cost per unit
            3 - weapon type added to the player's weapons
     */
    private final int[][] weaponTable = {
            { AmmoPickup.maxAmmoFor(0),        AmmoPickup.maxAmmoFor(0) * 4,        5,  0 },
            { AmmoPickup.maxAmmoFor(1),        AmmoPickup.maxAmmoFor(1) * 4,        7,  1 },
            { AmmoPickup.maxAmmoFor(5),        AmmoPickup.maxAmmoFor(5) * 4,        9,  5 },
            { AmmoPickup.maxAmmoFor(4),        AmmoPickup.maxAmmoFor(4) * 8,       19,  4 }
    };

    /**
     * Instance fields initialise in the order written, so this must stay below weaponTable.
     */
    private final int baseTotal = computeBaseTotal();

    private int displaySpent;
    private int budget;
    private int spent;
    private int level;
    private int difficulty;
    private boolean skipPaint;
    private long lastActionTime;

    /**
     * Returns the shared shop screen instance.
     *
     * @return singleton shop screen
     */
    protected static final ShopScreen getInstance() {
        return instance;
    }

    // value of the starting amounts of every item
    private int computeBaseTotal() {
        int total = 0;
        for (int i = 0; i < weaponTable.length; i++) {
            total += weaponTable[i][0] * weaponTable[i][2];
        }
        return total;
    }

    // shop menu
    private ShopScreen() {
        setScrolling(false);
        for (int i = 0; i < itemIcons.length; i++) {
            // Item i matches row i of both itemIcons and weaponTable. Every use looks it up by
            // index.
            addItem(new ListItem(
                    itemIcons[i][0],
                    itemIcons[i][1],
                    weaponTable[i][0],
                    weaponTable[i][0],
                    weaponTable[i][1]
            ));
        }

        addCommand(GameCommands.okCommand);
        addCommand(GameCommands.backCommand);

        setup(0, 0, 0);
    }

    /**
     * Resets the shop budget with a carry-over bonus and refreshes item limits.
     *
     * @param level level handed to the game screen when the match starts
     * @param difficulty difficulty handed to the game screen when the match starts
     * @param bonus carry-over cash added to the budget
     */
    protected void setup(int level, int difficulty, int bonus) {
        this.level = level;
        this.difficulty = difficulty;
        // The base total pays exactly for every starting amount. Only the carry-over bonus buys
        // more.
        budget = baseTotal + bonus;

        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            ((ListItem) getItem(i)).setLimit(weaponTable[i][0]);
        }

        // Spending is recomputed from the items' current counts and restarts the repeat timer.
        spent = refreshSpent();
    }

    /**
     * Reacts to the input that adjusts the selected shop entry.
     *
     * @param action raw gameplay action or menu navigation code
     * @param keyCode native keypad key code
     */
    protected void handleAction(int action, int keyCode) {
        super.handleAction(action, keyCode);

        if (MainCanvas.rightHeld) {
            // A held key repeats at most once every 250 ms. The timer is reset only by
            // refreshSpent.
            if (GameLoop.lastFrameTime - lastActionTime < 250L) {
                return;
            }

            ListItem item = (ListItem) getSelectedItem();
            int index = getSelectedIndex();

            // Only a whole step can be bought. A step of 10 at 5 each needs 50 left.
            if (weaponTable[index][0] * weaponTable[index][2] <= budget - spent) {
                item.increment(weaponTable[index][0]);
                spent = refreshSpent();
            } else {
                // The next paint skips the budget panel, so an unaffordable step makes it flicker.
                skipPaint = true;
            }
        } else if (MainCanvas.leftHeld) {
            if (GameLoop.lastFrameTime - lastActionTime < 250L) {
                return;
            }

            ListItem item = (ListItem) getSelectedItem();
            int index = getSelectedIndex();
            // Selling needs no budget check, since it only lowers spending.
            item.decrement(weaponTable[index][0]);
            spent = refreshSpent();
        }
    }

    private int refreshSpent() {
        lastActionTime = GameLoop.lastFrameTime;
        int count = getItemCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += ((ListItem) getItem(i)).getCount() * weaponTable[i][2];
        }

        return total;
    }

    /**
     * Draws the shop list plus the remaining budget line.
     *
     * @param g graphics context for the active screen surface
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (skipPaint) {
            skipPaint = false;
            return;
        }

        MainCanvas.resetClip(g);

        int w = MainCanvas.screenWidth / 3;
        int x = (MainCanvas.screenWidth - w) / 2;
        int h = TextRenderer.lineHeight;
        // The budget panel sits one line plus 4 pixels above the list's bottom edge.
        int y = computeListHeight(getItemCount()) - h - 4;

        MainCanvas.getInstance().drawPanel(g, x, y, w, h);
        // The shown figure moves toward the real spending a step at a time, with step 3.
        displaySpent = MathUtil.approach(displaySpent, spent, 3);
        MainCanvas.getInstance().drawCenteredText(g, "$ " + Integer.toString(budget - displaySpent), x, y, w);
    }

    /**
     * Applies the selected shop step by launching the match or leaving the shop.
     *
     * @param command selected OK, back, or system command
     */
    public void onCommand(Command command) {
        if (command == GameCommands.okCommand) { // start level
            GameScreen.getInstance().setup(level, difficulty, budget - spent);
            MainCanvas.getInstance().switchScreen(GameScreen.getInstance());
        } else if (command == null) {
            GameScreen.getInstance().setup(level, difficulty, budget - spent);
            MainCanvas.getInstance().switchScreen(GameScreen.getInstance());
        } else { // back
            MainCanvas.getInstance().switchScreen(MainMenu.getInstance());
        }
    }

    /**
     * Copies the shop loadout into the player's weapons.
     *
     * @param player player receiving the purchased weapons
     */
    public void equip(PlayerCar player) {
        Vector weapons = player.getWeapons();

        // The player's weapon list is replaced. Type 3 goes first, then the bought weapons in
        // table order with their counts as ammo, then types 2 and 6.
        weapons.removeAllElements();
        weapons.addElement(new Weapon(3));
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            ListItem item = (ListItem) getItem(i);
            weapons.addElement(new Weapon(weaponTable[i][3], item.getCount()));
        }

        weapons.addElement(new Weapon(2));
        weapons.addElement(new Weapon(6));
    }
}
