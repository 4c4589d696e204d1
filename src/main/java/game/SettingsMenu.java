/*
 * Settings screen with three sliders for graphics detail, music volume and game speed. run polls
 * the held left or right key each frame and steps the selected slider at most once per 250 ms.
 * Each step is written to Settings at once, and volume and speed are also applied to the sound
 * player and game loop. The back command returns to the main menu and flushes Settings.
 */
package game;

import app.core.GameLoop;
import app.core.SoundPlayer;
import app.ui.ListMenu;
import app.ui.MainCanvas;
import app.ui.Slider;

import javax.microedition.lcdui.Command;

public final class SettingsMenu extends ListMenu {
   private static final SettingsMenu INSTANCE = new SettingsMenu();
   private final int itemColor = 16777215;
   private final Slider graphicsOption;
   private final Slider musicOption;
   private final Slider speedOption;
   private long lastTick;

   protected static final SettingsMenu getInstance() {
      return INSTANCE;
   }

   private SettingsMenu() {
      // Sliders start from the stored values, with ranges 0-10, 0-100 and 0-5.
      this.graphicsOption = new Slider(ImageRes.graphicsIcon, "Graphics", this.itemColor, 0, 10, Settings.getInstance().getGraphics());
      this.musicOption = new Slider(ImageRes.soundIcon, "Music", this.itemColor, 0, 100, Settings.getInstance().getVolume());
      this.speedOption = new Slider(ImageRes.dirIcon, "Speed", this.itemColor, 0, 5, Settings.getInstance().getSpeed());
      this.addItem(this.graphicsOption);
      this.addItem(this.musicOption);
      this.addItem(this.speedOption);
      this.addCommand(GameCommands.backCommand);
      this.setScrolling(false);
   }

   public void run() {
      // Holding a key repeats a step every 250 ms rather than every frame. lastTick starts at 0,
      // so the first press after startup acts at once.
      if(GameLoop.lastFrameTime - this.lastTick > 250L) {
         this.lastTick = GameLoop.lastFrameTime;
         if(MainCanvas.rightHeld) {
            switch(this.getSelectedIndex()) {
            case 0:
               this.graphicsOption.increase(1);
               Settings.getInstance().setGraphics(this.graphicsOption.getValue());
               break;
            case 1:
               // Volume moves in steps of 5, and its 0-100 range fits the byte cast.
               this.musicOption.increase(5);
               this.applyVolume((byte)this.musicOption.getValue());
               break;
            case 2:
               this.speedOption.increase(1);
               int spd = this.speedOption.getValue();
               Settings.getInstance().setSpeed(spd);
               // The new speed takes effect in the running game loop right away, not only after a
               // save.
               GameLoop.getInstance().setSpeed(spd);
            }
         } else if(MainCanvas.leftHeld) {
            switch(this.getSelectedIndex()) {
            case 0:
               this.graphicsOption.decrease(1);
               Settings.getInstance().setGraphics(this.graphicsOption.getValue());
               break;
            case 1:
               this.musicOption.decrease(5);
               this.applyVolume((byte)this.musicOption.getValue());
               break;
            case 2:
               this.speedOption.decrease(1);
               int spd = this.speedOption.getValue();
               Settings.getInstance().setSpeed(spd);
               GameLoop.getInstance().setSpeed(spd);
            }
         }
      }

      // The list's own per-frame handling runs after any slider step.
      super.run();
   }

   private void applyVolume(byte vol) {
      SoundPlayer.getInstance().setVolume(vol);
      Settings.getInstance().setVolume(vol);
   }

   public void onCommand(Command cmd) {
      if(cmd == GameCommands.backCommand) {
         MainCanvas.getInstance().switchScreen(MainMenu.getInstance());
         // Settings are flushed once on leaving, not on every slider step.
         Settings.getInstance().flush();
      } else {
         super.onCommand(cmd);
      }

   }
}
