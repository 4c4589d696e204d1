/*
 * Pickup that refills a fighter's weapon of the same type. The type indexes both the refill table
 * and the icon table. Collection succeeds only when the target already carries a weapon of that
 * type.
 */
package game;

import app.core.ImageCache;
import app.ui.Icon;

import java.util.Vector;

public class AmmoPickup extends Pickup {
   /**
    * Refill amount per weapon type, added in full on each pickup, so the valid types are 0 to 6.
    */
   private static final int[] MAX_AMMO = new int[]{15, 30, 1, 1, 1, 6, 1};
   private final int type;
   private static final Icon[] icons = new Icon[]{new Icon(ImageCache.loadImage("munition_gun"), 3), new Icon(ImageCache.loadImage("munition_machinegun"), 3), null, null, new Icon(ImageCache.loadImage("munition_grenade"), 3), new Icon(ImageCache.loadImage("munition_shotgun"), 3), null};

   public AmmoPickup(int type) {
      this.type = type;
      this.setIcon(icons[type]);
   }

   protected int getType() {
      return this.type;
   }

   protected static int maxAmmoFor(int type) {
      return MAX_AMMO[type];
   }

   protected final boolean applyPickup(Fighter target, int level) {
      Vector weapons = target.getWeapons();
      int count = weapons.size();

      for(int i = 0; i < count; ++i) {
         Weapon wpn = (Weapon)weapons.elementAt(i);
         // Only the first matching weapon gets the refill, and then the loop stops; the level
         // argument is not used.
         if(wpn.getType() == this.getType()) {
            wpn.addAmmo(MAX_AMMO[this.getType()]);
            return true;
         }
      }

      return false;
   }
}
