/*
 * Switches screens on request: the intro gives way to a loading screen that preloads "init", while
 * any other request opens the main menu with sound, and is ignored until loading has finished.
 */
package hu.calneno.carnivora;

import app.core.BaseMidlet;
import app.core.IntroScreen;
import app.core.ScreenHost;
import app.core.SoundPlayer;
import app.ui.ComponentFactory;
import app.ui.MainCanvas;
import game.Loader;
import game.MainMenu;
import game.Settings;

public class Carnivora extends BaseMidlet implements ScreenHost {
	
    public void showScreen(Object screen) {
    	if (screen instanceof IntroScreen) {
    		Loader loader = new Loader();
    		MainCanvas.getInstance().switchScreen(
    				ComponentFactory.createScreen(null, 8, loader, this));
    		ComponentFactory.getMainScreen().preload("init");
    	} else if (Loader.loaded) {
            // The volume is set before play() so playback starts at the stored setting.
            SoundPlayer.getInstance().setVolume(Settings.getInstance().getVolume());
            SoundPlayer.getInstance().play();
       		MainCanvas.getInstance().switchScreen(MainMenu.getInstance());
    	}
    }
}
