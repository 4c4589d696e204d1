/*
 * Shows a TV-static intro: ten random 30 by 30 gray noise tiles are picked at random to cover the
 * screen each frame. After one second, a black shutter closes from top and bottom, a white line
 * shrinks toward the center and a dot fades out. Each stage advances one step per paint. Once the
 * dot's brightness reaches zero or below, run hands this screen to the host.
 */
package app.ui;

import app.core.GameLoop;
import app.core.MathUtil;
import app.core.ScreenHost;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {
    private static final long DISPLAY_DELAY = 1000L;
    private static final int TILE_SIZE = 30;
    private static final int FINAL_BRIGHTNESS = 255;
    private static final int BRIGHTNESS_STEP = -10;

    private final ScreenHost host;
    /**
     * Ten tiles are built once in the constructor and reused every frame.
     */
    private final Image[] tiles = new Image[10];
    private long startTime = -1L;
    private int shutterSize = 0;
    private int lineWidth = 0;
    private int brightness = FINAL_BRIGHTNESS;

    public SplashScreen(ScreenHost host) {
        this.host = host;
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = createNoiseImage(TILE_SIZE, TILE_SIZE);
        }
    }

    private Image createNoiseImage(int width, int height) {
        int[] data = new int[width * height];
        for (int i = 0; i < data.length; i++) {
            int value = MathUtil.randomInt(256);
            data[i] = toGray(value);
        }
        return Image.createRGBImage(data, width, height, false);
    }

    // Packs one 0..255 intensity into an opaque-less RGB gray value.
    private static int toGray(int value) {
        return 0 + (value << 16) + (value << 8) + value;
    }

    public void paint(Graphics gc) {
        // Tiles are laid from the top-left corner and may overhang the right and bottom edges.
        for (int x = 0; x < MainCanvas.screenWidth; x += TILE_SIZE) {
            for (int y = 0; y < MainCanvas.screenHeight; y += TILE_SIZE) {
                gc.drawImage(tiles[MathUtil.randomInt(tiles.length)], x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The one-second delay is timed from the first paint, not from construction.
        if (startTime == -1L) {
            startTime = GameLoop.lastFrameTime;
        } else if (GameLoop.lastFrameTime - startTime > DISPLAY_DELAY) {
            gc.setColor(0);
            if (shutterSize < MainCanvas.screenHeight / 2) {
                gc.fillRect(0, 0, MainCanvas.screenWidth, shutterSize);
                gc.fillRect(0, MainCanvas.screenHeight - shutterSize, MainCanvas.screenWidth, shutterSize);
                // Each bar grows 30 pixels a frame until the bars meet; e.g. on a 208-pixel-high
                // screen, bars of 0, 30, 60 and 90 are drawn, then 120 passes 104.
                shutterSize += TILE_SIZE;
            } else {
                gc.setColor(0);
                gc.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                if (lineWidth < MainCanvas.screenWidth / 2) {
                    gc.setColor(16777215);
                    gc.drawLine(lineWidth, MainCanvas.screenHeight / 2, MainCanvas.screenWidth - lineWidth, MainCanvas.screenHeight / 2);
                    // The line loses 20 pixels at each end per frame.
                    lineWidth += 20;
                } else if (brightness > 0) {
                    gc.setColor(brightness, brightness, brightness);
                    gc.fillArc(MainCanvas.screenWidth / 2 - 3, MainCanvas.screenHeight / 2 - 3, 6, 6, 0, 360);
                    // Starting at 255 in steps of 10, the dot is drawn 26 times, and brightness
                    // ends at -5.
                    brightness += BRIGHTNESS_STEP;
                }
            }
        }
    }

    @Override
    public void run() {
        tick();
        // Once the fade is done, each call passes this screen to host.showScreen.
        if (brightness <= 0) {
            host.showScreen(this);
        }
    }
}
