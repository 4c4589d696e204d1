/*
 * Draws one passing car beside the road, with a tiled shadow under it, relative to a horizontal
 * scroll position and a base y supplied by the caller. Each paint call moves the car by its speed,
 * converts its world x to a screen x, and draws it. When the car drifts far enough off screen, it
 * is reset with a new image, direction, lane and speed.
 */
package game;

import app.core.ImageCache;
import app.core.MathUtil;
import app.ui.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Roadside {

  private static final Roadside INSTANCE = new Roadside();

  protected static final Roadside getInstance() {
    return INSTANCE;
  }

  private Sprite carSprite;
  private int offsetX = 0;
  private int direction = 1; // 1- jobb -1 bal
  private int speed = 5;
  private int roadY = 10; // pálytol mérten a távolság
  private static final Image shadowImage = ImageCache.loadImage("car_shadow");

  private Roadside() {
    this.randomize(0);
  }

  /**
   * The start x is placed off screen on the side the car comes from, offset by the current scroll.
   * With a screen width of 240 and realScrollX 100, a rightward car starts at -140 and a leftward
   * one at 580. Leftward cars are mirrored and use a different lane than rightward ones.
   */
  private void randomize(int realScrollX) {
    int carIndex = MathUtil.randomInt(4);
    Image image = ImageCache.loadImage("car" + carIndex);
    this.carSprite = new Sprite(image);
    this.direction = MathUtil.randomInt(2) == 0 ? 1 : -1; // honnan jön
    if (this.direction == -1) {
      this.carSprite.setTransform(Sprite.TRANS_MIRROR);
      this.roadY = 30;
    } else {
      this.roadY = 20;
    }
    this.offsetX = this.direction == 1 ? -MainCanvas.screenWidth : MainCanvas.screenWidth * 2; // mennyivel későbbről indul!
    this.offsetX += realScrollX;
    this.speed = 20 + MathUtil.randomInt(10);
  }

  protected void paintRoadside(Graphics g, int masterY, int realScrollX) {

    // Movement happens once per paint, so the speed is in pixels per drawn frame.
    this.offsetX += this.direction * this.speed; // mozgatja az egyes autókokat.

    int screenX = offsetX - realScrollX; // mennyire van tőlem

    final int shadowH2 = shadowImage.getHeight() / 2;
    final int gap = 5;
    final int clipStart = screenX - gap;
    final int clipEnd = clipStart + this.carSprite.getWidth() + gap;
    final int clipY = masterY - this.roadY - shadowH2;

    // Árnyék
    g.setClip(clipStart, clipY, this.carSprite.getWidth() + (gap * 2), shadowImage.getHeight());

    // Shadow tiles are repeated until they cover the car width plus the gap on both sides; the
    // clip set above trims the last tile.
    for (int shadowStart = clipStart; shadowStart < clipEnd; shadowStart += shadowImage.getWidth()) {
      g.drawImage(shadowImage, shadowStart, clipY, Graphics.LEFT | Graphics.TOP);
    }

    MainCanvas.resetClip(g);

    // autó

    this.carSprite.setPosition(screenX, masterY - this.roadY - this.carSprite.getHeight());
    this.carSprite.paint(g);

    // A fresh car starts exactly at one of these limits but is moved inward by its speed before
    // this check, so it is not reset straight away.
    if (screenX > MainCanvas.screenWidth * 2 || screenX < -MainCanvas.screenWidth) {
      this.randomize(realScrollX);
    }
  }
}
