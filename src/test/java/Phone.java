import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the game on MicroEmulator, headless, with the suite's manifest, and works its screens as
 * a player would.
 */
class Phone {
  static GameMidlet midlet;

  static void start() throws Exception {
    // The system class loader makes the MIDlet's class the same GameMidlet the tests cast to; from
    // another loader the cast would throw.
    Headless.main(new String[] {"--appclassloader", "system", "GameMidlet",
        "--propertiesjad", "src/main/MANIFEST.MF"});
    midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
  }

  /**
   * Starts the game, once a test JVM, and waits past its intro; then empties the game's record
   * store, as on a fresh install.
   */
  static void freshInstall() throws Exception {
    if (midlet == null) {
      start();
      waitFor(List.class, 5000);
    }
    try {
      // Throws when there is no store yet; that is ignored.
      RecordStore.deleteRecordStore("JACK");
    }
    catch (Exception e) {}
  }

  static Displayable screen() {
    return Display.getDisplay(midlet).getCurrent();
  }

  /**
   * Waits up to ms milliseconds for a screen of the given type.
   */
  static Displayable waitFor(Class type, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    while (!type.isInstance(screen()) && System.currentTimeMillis() < end)
      Thread.sleep(20);
    // Fails the test, naming the screen shown, if the wait runs out.
    assertTrue("showing " + screen(), type.isInstance(screen()));
    return screen();
  }

  /**
   * Selects the entry of the menu on screen, as the select key does.
   */
  static void choose(String label) throws Exception {
    List list = (List) waitFor(List.class, 5000);
    // An absent label leaves the selection as it was, and that entry is chosen.
    for (int i = 0; i < list.size(); i++)
      if (list.getString(i).equals(label))
        list.setSelectedIndex(i, true);
    access().commandAction(List.SELECT_COMMAND, list);
    // The phone shows the next screen on its own thread.
    for (int wait = 0; wait < 50 && screen() == list; wait++)
      Thread.sleep(20);
  }

  /**
   * Presses the soft key of the screen's only command.
   */
  static void back() {
    // The first command is taken, so screens with more than one need another way.
    Command command = ((CommandUI) access().getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
    access().commandAction(command, screen());
  }

  static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /**
   * Starts a new game from the menu.
   */
  static GameCanvas newGame() throws Exception {
    midlet.showMenu();
    choose("New game");
    return (GameCanvas) waitFor(GameCanvas.class, 1000);
  }

  /**
   * Starts a new game past its level banner and stops its thread, so the test plays it frame by
   * frame.
   */
  static GameCanvas newGameFrameByFrame() throws Exception {
    GameCanvas game = newGame();
    game.stopGame();
    // Gives the game's thread time to stop, so it does not update alongside the test.
    Thread.sleep(200);
    game.introTimer = 0;
    return game;
  }

  /**
   * What the screen shows: the entries of a list, the text of a form or an alert, or the sizes of
   * the images and the strings that a canvas paints, each followed by "|".
   */
  static String text(Displayable screen) throws Exception {
    final StringBuffer text = new StringBuffer();
    if (screen instanceof List)
      for (int i = 0; i < ((List) screen).size(); i++)
        text.append(((List) screen).getString(i) + "|");
    else if (screen instanceof Form)
      for (int i = 0; i < ((Form) screen).size(); i++)
        text.append(((StringItem) ((Form) screen).get(i)).getText() + "|");
    else if (screen instanceof Alert)
      text.append(((Alert) screen).getString() + "|");
    else
      screen.getClass().getMethod("paint", new Class[] {Graphics.class}).invoke(screen,
          new Object[] {new Graphics() {
            public void drawImage(Image image, int x, int y, int anchor) {
              text.append(image.getWidth() + "x" + image.getHeight() + "|");
            }

            public void drawString(String s, int x, int y, int anchor) {
              text.append(s + "|");
            }

            public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width,
                int height, boolean processAlpha) {}

            // Fills, colours and fonts leave no trace in the text.
            public void fillRect(int x, int y, int width, int height) {}

            public void setColor(int rgb) {}

            public void setFont(Font font) {}
          }});
    return text.toString();
  }
}
