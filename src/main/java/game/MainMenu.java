/*
 * Main menu singleton that also acts as a screen host. It builds its item list from saved progress
 * and routes each selection either straight into the game or to another screen. It also handles
 * the back or exit signals passed back to it through showScreen.
 */
package game;

import app.core.BaseMidlet;
import app.core.ResourceReader;
import app.core.ScreenHost;
import app.core.SoundPlayer;
import app.ui.ComponentFactory;
import app.ui.ListMenu;
import app.ui.MainCanvas;
import app.ui.ListItem;
import app.ui.Screen;
import app.ui.SplashScreen;
import app.ui.TextScreen;

import javax.microedition.lcdui.Command;

public final class MainMenu extends ListMenu implements ScreenHost {
   private static final MainMenu INSTANCE = new MainMenu();
   private final ListItem newGameItem;
   private final ListItem continueItem;
   private final ListItem highScoresItem;
   private final ListItem settingsItem;
   private final ListItem aboutItem;

   public static MainMenu getInstance() {
      return INSTANCE;
   }

   private MainMenu() {
      this.newGameItem = new ListItem(ImageRes.startIcon, "New game");
      this.continueItem = new ListItem(ImageRes.continueIcon, "Continue");
      this.highScoresItem = new ListItem(ImageRes.toplistIcon, "High scores");
      this.settingsItem = new ListItem(ImageRes.settingsIcon, "Settings");
      this.aboutItem = new ListItem(ImageRes.aboutIcon, "About");
      buildMenu();
      this.addCommand(GameCommands.okCommand);
      this.addCommand(GameCommands.exitCommand);
   }

   protected void buildMenu() {
      // A saved level above -1 means a run can be resumed, so Continue is added first. clearItems
      // lets the list be rebuilt when progress changes.
      boolean hasProgress = Settings.getInstance().getLevel() > -1;
      this.clearItems();
      if(hasProgress) {
         this.addItem(this.continueItem);
      }

      this.addItem(this.newGameItem);
      this.addItem(this.highScoresItem);
      this.addItem(this.settingsItem);
      this.addItem(this.aboutItem);
   }

   public void onSelect(ListItem item) {
      // Defaults to this menu, so an unmatched item just shows the menu again.
      Screen destination = this;
      if(item == this.continueItem) {
         byte level = Settings.getInstance().getLevel();
         byte difficulty = Settings.getInstance().getDifficulty();
         int score = Settings.getInstance().getScore();
         // Resume from saved progress instead of showing difficulty menu
         DifficultyMenu.getInstance().startLevel(level, difficulty, score);
         return;
      }

      if(item == this.newGameItem) {
         destination = DifficultyMenu.getInstance();
      } else if(item == this.highScoresItem) {
         destination = DifficultyScreen.getInstance();
      } else if(item == this.settingsItem) {
         destination = SettingsMenu.getInstance();
      } else if(item == this.aboutItem) {
         // The About text is read and a new TextScreen built on each selection, with this menu as
         // host for its back command.
         String[] lines = ResourceReader.readResourceLines("about.txt");
         destination = new TextScreen(lines, GameCommands.backCommand, null, this);
      }

      MainCanvas.getInstance().switchScreen(destination);
   }

   public void onCommand(Command cmd) {
      if(cmd == GameCommands.okCommand) {
         this.onSelect(this.getSelectedItem());
      } else {
         // Any command other than OK is treated as exit: music stops and a SplashScreen is shown
         // with this menu as its host.
         SoundPlayer.getInstance().stop();
         MainCanvas.getInstance().switchScreen(new SplashScreen(getInstance()));
      }
   }

   public void showScreen(Object data) {
      // The main screen object is ignored; backCommand returns to this menu, and any other value
      // quits the application.
      if(data != ComponentFactory.getMainScreen()) {
         if(data == GameCommands.backCommand) {
            MainCanvas.getInstance().switchScreen(this);
         } else {
            BaseMidlet.getInstance().quit();
         }
      }

   }
}
