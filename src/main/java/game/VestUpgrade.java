/*
 * Pickup that calls resetLives on the fighter and ignores the level argument.
 */
package game;

import app.core.ImageCache;
import app.ui.Icon;

public final class VestUpgrade extends Pickup {
    private static final Icon vestOffer = new Icon(ImageCache.loadImage("vest"), 3);

    public VestUpgrade() {
        setIcon(vestOffer);
    }

    protected boolean applyPickup(Fighter fighter, int level) {
        // Unlike HealthUpgrade, the result here does not depend on level.
        fighter.resetLives();
        return true;
    }
}
