/*
 * Grenades fly sideways and drop to the ground, and all of them live in one static list. spawn
 * adds one, and updateAll steps each one per call. When a grenade has landed, updateAll removes
 * it, spawns an Explosion at that spot and calls GameScreen.explodeAt with its x. drawAll paints
 * the rest through a single shared sprite.
 */
package game;

import app.core.ImageCache;
import app.core.MathUtil;
import app.ui.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Grenade {
   protected static final Image grenadeImage = ImageCache.loadImage("grenade");
   private static final Sprite grenadeSprite;
   private int currentX;
   private final int targetX;
   private int y;
   private int height;
   private static final Vector activeGrenades;

   private Grenade(int startX, int targetY, int startHeight, int direction) {
      this.currentX = startX;
      // Direction 0 throws to the right and any other value to the left. The distance is half the
      // screen width minus MathUtil.randomInt of a quarter of it.
      this.targetX = startX + (direction == 0?1:-1) * (MainCanvas.screenWidth / 2 - MathUtil.randomInt(MainCanvas.screenWidth / 4));
      this.y = targetY;
      this.height = startHeight;
   }

   private boolean update() {
      if(this.currentX != this.targetX) {
         this.currentX = MathUtil.approach(this.currentX, this.targetX, 4);
      }

      if(this.height > 0) {
         // Height falls by 10 per update and is clamped at 0; a start height of 35 goes 25, 15, 5,
         // 0.
         this.height = Math.max(this.height - 10, 0);
      }

      // Done only when both the horizontal target and the ground have been reached.
      return this.currentX == this.targetX && this.height <= 0;
   }

   private final void draw(Graphics graphics, int cameraX, int cameraY) {
      int adjustedX = this.currentX - cameraX;
      int adjustedY = this.y - cameraY;
      // The sprite is shared by every grenade, so its position is reset on each draw; the height
      // lifts the grenade above its ground y.
      grenadeSprite.setPosition(adjustedX, adjustedY - this.height);
      grenadeSprite.paint(graphics);
   }

   protected static void spawn(int startX, int targetY, int startHeight, int direction) {
      activeGrenades.addElement(new Grenade(startX, targetY, startHeight, direction));
   }

   protected static void updateAll() {
      int index = activeGrenades.size();

      for(int i = 0; i < index; ++i) {
         Grenade grenade = (Grenade)activeGrenades.elementAt(i);
         if(grenade.update()) {
            activeGrenades.removeElementAt(i);
            --index;
            // Steps back so the element shifted into slot i is not skipped.
            --i;
            Explosion.spawn(grenade.currentX, grenade.y);
            GameScreen.getInstance().explodeAt(grenade.currentX, MainCanvas.screenWidth / 3);
         }
      }

   }

   protected static void drawAll(Graphics graphics, int cameraX, int cameraY) {
      int index = activeGrenades.size();

      for(int i = 0; i < index; ++i) {
         Grenade grenade = (Grenade)activeGrenades.elementAt(i);
         grenade.draw(graphics, cameraX, cameraY);
      }

   }

   static {
      // Frame size is half the image width and the full height, so the image holds two frames side
      // by side.
      grenadeSprite = new Sprite(grenadeImage, grenadeImage.getWidth() / 2, grenadeImage.getHeight());
      activeGrenades = new Vector();
   }
}
