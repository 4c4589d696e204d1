/*
 * Runs the game's single full-screen canvas: it holds the current Screen, forwards paint and key
 * events to it, and draws the two soft-key slots over whatever the screen painted. Key presses
 * first go to the screen's soft-key commands. Other keys set the public static held flags that
 * screens such as lists poll, and then call the screen's handleAction. switchScreen moves
 * commands, visibility and the game loop task from the old screen to the new one. initDisplay must
 * run before setScreen, which uses display.
 */
package app.ui;

import app.core.GameLoop;
import app.core.ImageCache;
import app.core.Log;
import app.core.SoundPlayer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends GameCanvas {
    private static final int SOFT_KEY_MARGIN = 4;

    /**
     * Must stay declared before screenWidth and screenHeight, whose static initializers call
     * getInstance(); Java runs static initializers in textual order, so moving it below them would
     * make those calls fail on a null instance.
     */
    private static final MainCanvas instance = new MainCanvas();
    private final int canvasWidth;
    private final int canvasHeight;
    private final boolean fullScreen;
    private Display display;
    private int[] leftLabel;
    private int[] rightLabel;
    private Image leftIcon;
    private Image rightIcon;
    private Screen currentScreen;

    private static int clipRight;
    private static int clipBottom;
    /**
     * Screen size comes from ScreenSize at construction, not from the canvas's own getWidth.
     */
    public static final int screenWidth = getInstance().getCanvasWidth();
    public static final int rightKeyX = screenWidth - SOFT_KEY_MARGIN;
    public static final int screenHeight = getInstance().getCanvasHeight();
    public static final int halfWidth = screenWidth / 2;
    public static final int halfHeight = screenHeight / 2;
    public static final int bottomY = screenHeight - 1;
    /**
     * Soft-key labels take one text line, and their text is drawn 2 pixels above that band.
     */
    public static final int softKeyHeight = TextRenderer.lineHeight;
    public static final int softKeyTextY = screenHeight - softKeyHeight - 2;
    public static final int softKeyIconY = screenHeight - SOFT_KEY_MARGIN;

    public static final Image titleImage = ImageCache.loadImage("title");
    public static final int titleHeight = titleImage.getHeight();
    public static final int titleWidth = titleImage.getWidth();

    public static boolean fireHeld;
    public static boolean upHeld;
    public static boolean downHeld;
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean softKeyHeld;

    private long lastKeyTime;
    private int lastKeyCode;

    public static MainCanvas getInstance() {
        return instance;
    }

    private MainCanvas() {
        // false leaves key events enabled, so keyPressed and keyReleased are still delivered.
        super(false);
        fullScreen = false;
        setFullScreenMode(true);
        this.canvasWidth = ScreenSize.width;
        this.canvasHeight = ScreenSize.height;
    }

    private int getCanvasWidth() {
        return canvasWidth;
    }

    private int getCanvasHeight() {
        return canvasHeight;
    }

    public void initDisplay(MIDlet midlet) {
        display = Display.getDisplay(midlet);
    }

    public void drawTitle(Graphics g) {
        if (titleImage != null) {
            // Centered horizontally, 5 pixels below the top.
            g.drawImage(titleImage, (screenWidth - titleWidth) / 2, 5, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h) {
        // The clip is one pixel wider and taller than the fill so the two lines drawn along x + w
        // and y + h stay visible; the clip is reset to the full screen afterwards.
        g.setClip(x, y, w + 1, h + 1);
        clipRight = x + w;
        clipBottom = y + h;
        g.setColor(13369344);
        g.fillRect(x, y, w, h);
        g.setColor(16777215);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0);
        g.drawLine(x, clipBottom, clipRight, clipBottom);
        g.drawLine(clipRight, y, clipRight, clipBottom);
        resetClip(g);
    }

    public void setScreen(Object screen) {
        if (screen instanceof Screen) {
            Screen gameScreen = (Screen) screen;
            switchScreen(gameScreen);
            GameLoop.getInstance().setTask(gameScreen);
            // Calls setCurrent and reapplies full-screen mode only when another Displayable is
            // showing.
            if (display.getCurrent() != this) {
                display.setCurrent(this);
                setFullScreenMode(true);
            }
        } else {
            // Anything that is not a Screen is cast to Displayable and shown by the platform, with
            // the game loop task cleared; other types throw ClassCastException.
            GameLoop.getInstance().setTask(null);
            display.setCurrent((Displayable) screen);
        }
    }

    public void addCommand(Command command) {
        if (command == null) {
            return;
        }
        char[] labelChars = command.getLabel().toCharArray();
        // Stores glyph codes rather than the text, so paint can draw and measure the label without
        // converting it each frame.
        int[] labelGlyphs = TextRenderer.toGlyphs(labelChars, new int[labelChars.length]);
        Image icon = SoftKeys.iconFor(command);
        // OK commands take the left slot and every other type takes the right, so a second non-OK
        // command replaces the first.
        if (command.getCommandType() == Command.OK) {
            leftLabel = labelGlyphs;
            leftIcon = icon;
        } else {
            rightLabel = labelGlyphs;
            rightIcon = icon;
        }
    }

    public void removeCommand(Command command) {
        if (command == null) {
            return;
        }
        // Clears the slot by command type alone, whichever command currently fills it.
        if (command.getCommandType() == Command.OK) {
            leftLabel = null;
            leftIcon = null;
        } else {
            rightLabel = null;
            rightIcon = null;
        }
    }

    public void paint(Graphics gc) {
        try {
            // A failing or null screen is logged rather than thrown, so the soft keys still draw.
            currentScreen.paint(gc);
        } catch (Exception ex) {
            Log.error(this, "Error in " + Log.nameOf(currentScreen) + ".paint()", ex);
        }
        if (leftLabel != null || rightLabel != null) {
            resetClip(gc);
            // An icon takes the slot in preference to its label.
            if (leftIcon != null) {
                gc.drawImage(leftIcon, SOFT_KEY_MARGIN, softKeyIconY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (leftLabel != null) {
                TextRenderer.drawGlyphs(gc, leftLabel, SOFT_KEY_MARGIN, softKeyTextY);
            }
            if (rightIcon != null) {
                gc.drawImage(rightIcon, rightKeyX, softKeyIconY, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (rightLabel != null) {
                // The right label is right-aligned to rightKeyX; e.g. width 176 gives rightKeyX
                // 172, and a label 30 wide starts at 142.
                int rightX = rightKeyX - TextRenderer.measureGlyphs(rightLabel);
                TextRenderer.drawGlyphs(gc, rightLabel, rightX, softKeyTextY);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        Command command = null;
        if (keyCode == SoftKeys.leftKey) {
            command = currentScreen.leftCommand();
        } else if (keyCode == SoftKeys.rightKey) {
            command = currentScreen.rightCommand();
        }
        // A soft key with a command on the current screen is consumed here and sets no held flag;
        // otherwise it falls through, where the right soft key can set softKeyHeld.
        if (command != null) {
            currentScreen.onCommand(command);
            return;
        }
        int action = getInstance().getGameAction(keyCode);
        updateKeyState(keyCode, action, true);
        currentScreen.handleAction(keyCode, action);
    }

    protected final void keyReleased(int keyCode) {
        // Releases always clear their flag, since the 500 ms guard applies only to presses.
        int action = getInstance().getGameAction(keyCode);
        updateKeyState(keyCode, action, false);
    }

    private final void updateKeyState(int keyCode, int gameAction, boolean pressed) {
        if (pressed) {
            long now = System.currentTimeMillis();
            // lastKeyTime is set only by resetKeys, so presses in the first 500 ms after a screen
            // switch, show or hide are ignored, and they also leave lastKeyCode unchanged.
            if (now - lastKeyTime < 500L) {
                return;
            }
        }
        // Game actions are checked first, with numeric-keypad digits as fallback; the first match
        // wins, so at most one flag changes per event.
        if (gameAction == LEFT || keyCode == '4') {
            leftHeld = pressed;
        } else if (gameAction == RIGHT || keyCode == '6') {
            rightHeld = pressed;
        } else if (gameAction == UP || keyCode == '2') {
            upHeld = pressed;
        } else if (gameAction == DOWN || keyCode == '8') {
            downHeld = pressed;
        } else if (gameAction == FIRE || keyCode == '5') {
            fireHeld = pressed;
        } else if (keyCode == '3' && lastKeyCode == '*') {
            // '*' followed by '3' sends an empty command to the current screen
            currentScreen.onCommand(null);
        } else if (keyCode == SoftKeys.rightKey) {
            softKeyHeld = pressed;
        }
        // Also updated on releases, so the '*' then '3' check compares against the previous key
        // event, press or release.
        lastKeyCode = keyCode;
    }

    private final void resetKeys() {
        lastKeyTime = System.currentTimeMillis();
        // Clears every held flag so flags from before a screen change or visibility change do not
        // carry over.
        upHeld = downHeld = leftHeld = rightHeld = fireHeld = softKeyHeld = false;
    }

    protected void repaintNow() {
        repaint();
        serviceRepaints();
    }

    public int getGameAction(int id) {
        // Integer.MIN_VALUE, returned when the platform rejects the key code, matches none of the
        // action constants, so such keys fall through to the digit checks.
        int action = Integer.MIN_VALUE;
        try {
            action = super.getGameAction(id);
        } catch (Exception ignored) {
        }
        return action;
    }

    public void switchScreen(Screen newScreen) {
        // null is ignored and leaves the current screen in place.
        if (newScreen == null) {
            return;
        }
        resetKeys();
        // The old screen is hidden, paused and stripped of its commands while currentScreen still
        // refers to it.
        if (currentScreen != null) {
            currentScreen.onHidden();
            currentScreen.pause();
            removeCommand(currentScreen.leftCommand());
            removeCommand(currentScreen.rightCommand());
        }
        newScreen.onShown();
        currentScreen = newScreen;
        Command left = currentScreen.leftCommand();
        Command right = currentScreen.rightCommand();
        if (left != null) {
            addCommand(left);
        }
        if (right != null) {
            addCommand(right);
        }
        // The new screen is resumed only after it is current and its commands are set, and then it
        // becomes the game loop task.
        newScreen.resume();
        GameLoop.getInstance().setTask(newScreen);
    }

    protected void showNotify() {
        super.showNotify();
        // Sound and key state follow canvas visibility, and the current screen is told it is shown
        // again.
        SoundPlayer.getInstance().play();
        resetKeys();
        if (currentScreen != null) {
            currentScreen.onShown();
        }
    }

    protected void hideNotify() {
        super.hideNotify();
        SoundPlayer.getInstance().stop();
        resetKeys();
        if (currentScreen != null) {
            currentScreen.onHidden();
        }
    }

    public static void resetClip(Graphics g) {
        // Restores the whole-screen clip after panels and list rows have narrowed it.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public void drawDialog(Graphics graphics, String[] rows, int padding, int offsetY) {
        int maxWidth = maxTextWidth(rows);
        int boxWidth = maxWidth + 2 * padding;
        // e.g. two rows, lineHeight 12 and padding 4 give height 32; widest text 60 gives width
        // 68, placed at x 54 on a 176-wide screen.
        int boxHeight = (TextRenderer.lineHeight + padding) * rows.length;

        int x = (screenWidth - boxWidth) / 2;
        int y = (screenHeight - boxHeight) / 2 + offsetY;

        drawPanel(graphics, x, y, boxWidth, boxHeight);
        // Half the padding goes above the first line, and each following line is lineHeight +
        // padding lower.
        int textY = y + (padding / 2);
        for (int i = 0; i < rows.length; i++) {
            drawCenteredText(graphics, rows[i], x, textY, boxWidth);
            textY += (TextRenderer.lineHeight + padding);
        }
    }

    public void drawCenteredText(Graphics graphics, String text, int boxX, int symTop, int width) {
        // Centers the text within width, starting at boxX.
        TextRenderer.drawText(graphics, text, boxX + (width - TextRenderer.measureWidth(text)) / 2, symTop);
    }

    private int maxTextWidth(String[] strings) {
        // Stays 0 for an empty array.
        int maxWidth = 0;
        for (int i = 0; i < strings.length; i++) {
            int w = TextRenderer.measureWidth(strings[i]);
            if (w > maxWidth) {
                maxWidth = w;
            }
        }
        return maxWidth;
    }
}
