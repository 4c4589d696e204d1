/*
 * Pickup that restores half of the fighter's level-dependent maximum health.
 */
package game;

import app.core.ImageCache;
import app.ui.Icon;

public final class HealthUpgrade extends Pickup {
    private static final Icon healthOffer = new Icon(ImageCache.loadImage("health"), 3);

    public HealthUpgrade() {
        setIcon(healthOffer);
    }

    protected boolean applyPickup(Fighter fighter, int level) {
        // Integer division truncates, so a maximum of 7 adds 3. The method returns true
        // unconditionally.
        fighter.addHealth(fighter.getMaxHealth(level) / 2, level);
        return true;
    }
}
