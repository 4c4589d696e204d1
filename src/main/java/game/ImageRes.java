/*
 * Loads a fixed set of images into static final fields the first time the class is initialized.
 * Each name is therefore loaded once and shared by every caller that reads the field. Other
 * classes use the fields directly, and the private constructor keeps instances from being made.
 */
package game;

import app.core.ImageCache;

import javax.microedition.lcdui.Image;

public final class ImageRes extends ImageCache {
    /**
     * These three are public because GameCommands uses them as command icons. The rest are
     * protected.
     */
    public static final Image backIcon = loadImage("back");
    public static final Image dirIcon = loadImage("dir");
    public static final Image exitIcon = loadImage("exit");

    protected static final Image diff0Icon = loadImage("diff_0");
    protected static final Image diff1Icon = loadImage("diff_1");
    protected static final Image diff2Icon = loadImage("diff_2");
    protected static final Image diff3Icon = loadImage("diff_3");

    protected static final Image vestIcon = loadImage("vest_icon");
    protected static final Image vestPowerIcon = loadImage("vest_power");

    protected static final Image gunIcon = loadImage("gun_icon");
    protected static final Image machineGunIcon = loadImage("machine_gun_icon");
    protected static final Image shotGunIcon = loadImage("shot_gun_icon");
    protected static final Image grenadeIcon = loadImage("grenade_icon");

    protected static final Image ammoIcon = loadImage("ammo");
    protected static final Image grenadeAmmoIcon = loadImage("grenade_ammo");

    /**
     * Must stay below diff0Icon..diff3Icon because static initializers run in textual order. Moved
     * above them, the array would hold nulls. Index i holds the image loaded as diff_i.
     */
    protected static final Image[] difficultyIcons = new Image[]{
            diff0Icon, diff1Icon, diff2Icon, diff3Icon
    };

    protected static final Image startIcon = loadImage("start");
    protected static final Image continueIcon = loadImage("continue");
    protected static final Image toplistIcon = loadImage("toplist");
    protected static final Image settingsIcon = loadImage("settings");

    protected static final Image aboutIcon = loadImage("about");
    protected static final Image linkIcon = loadImage("link");

    protected static final Image graphicsIcon = loadImage("graphics");
    protected static final Image soundIcon = loadImage("sound");

    protected static final Image handIcon = loadImage("hand");

    // static holder class
    private ImageRes() {
    }
}
