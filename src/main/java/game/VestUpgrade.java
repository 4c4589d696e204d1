package game;

import app.core.ImageCache;
import app.ui.Sprite;

public final class VestUpgrade extends Pickup {
    private static final Sprite vestOffer = new Sprite(ImageCache.loadImage("vest"), 3);

    public VestUpgrade() {
        setIcon(vestOffer);
    }

    protected boolean applyPickup(Fighter fighter, int level) {
        fighter.resetLives();
        return true;
    }
}
