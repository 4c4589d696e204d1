/*
 * Performs startup loading as a Runnable. It loads saved data, obtains each singleton screen while
 * showing its name as status text, and prepares the game screen with a random level. The static
 * loaded flag becomes true only after every step succeeds.
 */
package game;

import app.core.Log;
import app.core.MathUtil;
import app.core.SoundPlayer;
import app.ui.ComponentFactory;
import game.store.SaveManager;

public final class Loader implements Runnable {
    public static boolean loaded = false;

    public void run() {
        loaded = false;
        // Records the last step reached so a failure log names it.
        int stage = 0;

        try {
            ComponentFactory.getMainScreen().setText("loading");
            stage = 1;
            SaveManager.getInstance().load(true);
            stage = 2;
            this.setStatus(MainMenu.getInstance());
            stage = 3;
            this.setStatus(GameScreen.getInstance());
            stage = 4;
            int menuLevel = MathUtil.randomInt(4);
            // Random level with difficulty 0 and bonus 0.
            GameScreen.getInstance().setup(menuLevel, 0, 0);
            this.setStatus(DifficultyMenu.getInstance());
            this.setStatus(SoundPlayer.getInstance());
        } catch (Throwable error) {
            loaded = false;
            Log.error(this, "error in loader: " + stage, error);
            return;
        }

        loaded = true;
    }

    private void setStatus(Object component) {
        // Each call site evaluates getInstance first, so the component exists before its name is
        // shown.
        ComponentFactory.getMainScreen().setText(Log.nameOf(component));
    }
}
