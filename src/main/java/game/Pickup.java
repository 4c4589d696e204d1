/*
 * Base for collectable items placed in a lane and drawn with a back-and-forth animated icon. Each
 * subclass decides in applyPickup whether the target takes the item.
 */
package game;

import app.ui.Icon;

import javax.microedition.lcdui.Graphics;

public abstract class Pickup {
   private int x;
   private int y;
   private int height;
   private Icon icon;
   private int frame;
   private int direction;

   public Pickup() {
      this.direction = 1;
   }

   protected abstract boolean applyPickup(Fighter target, int level);

   protected int getX() {
      return this.x;
   }

   protected int getY() {
      return this.y;
   }

   protected void setIcon(Icon i) {
      this.icon = i;
   }

   protected void place(int worldX, int lane, int h) {
      // x snaps to a cell centre through Level.alignToCell, and the lane value doubles as the y
      // coordinate.
      this.x = Level.getInstance().alignToCell(worldX, lane);
      this.y = lane;
      this.height = h;
   }

   protected void draw(Graphics graphics, int cameraX, int cameraY) {
      int drawX = this.x - cameraX;
      int drawY = this.y + this.height - cameraY;
      // Ping-pong animation: with 3 frames the sequence is 1, 2, 1, 0, 1, reversing at each end.
      this.frame += this.direction;
      if(this.frame == 0 || this.frame == this.icon.frameCount - 1) {
         this.direction *= -1;
      }

      this.icon.draw(graphics, drawX, drawY, this.frame);
   }
}
