/*
 * Builds an implicit List of actions and routes each selection to GameMidlet. setExpired rebuilds
 * the list so an expired game offers only Expired and Quit; because a new List replaces the old
 * one, callers must fetch it again through getMenu before showing it. The selected item's text is
 * matched to the label fields to choose the action.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Contains a menu list from which the
 * player can start a new game, see the high score table,
 * read the help, about, or quit the game.
 */
public class MainMenu implements CommandListener {
  private Display display = null;
  private GameMidlet midlet = null;
  private List menu = null;
  private String newGameLabel = "New game";
  private String instructionsLabel = "Instructions";
  private String topScoreLabel = "Top score";
  private String aboutLabel = "About";
  private String quitLabel = "Quit";
  private String expiredLabel = "Expired";
  private boolean expired = false;

  /**
   * @param midlet The game midlet
   * @param display The display
   */
  public MainMenu(GameMidlet midlet, Display display) {
    this.display = display;
    this.midlet = midlet;
    buildMenu();
  }

  public void setExpired(boolean expired) {
    this.expired = expired;
    buildMenu();
  }

  /**
   * Build main menu.
   */
  private void buildMenu() {
    // Each rebuild makes a new List, so a list shown earlier is not updated.
    menu = new List(midlet.getTitle(), List.IMPLICIT);
    if (expired)
      menu.append(expiredLabel, null);
    else {
      menu.append(newGameLabel, null);
      menu.append(instructionsLabel, null);
      menu.append(topScoreLabel, null);
      menu.append(aboutLabel, null);
    }
    // Quit is appended in both states so the player can always leave.
    menu.append(quitLabel, null);
    menu.setCommandListener(this);
  }

  public List getMenu() {
    return menu;
  }

  public void commandAction(Command c, Displayable d) {
    // Assumes the current displayable is this menu's list, since the listener is set only on it.
    List list = (List) display.getCurrent();
    String label = list.getString(list.getSelectedIndex());
    // Labels are compared by reference with the strings passed to append; the Expired entry opens
    // the About screen, which shows zero days left.
    if (label == quitLabel)
      midlet.quit();
    else if (label == newGameLabel)
      midlet.startGame();
    else if (label == instructionsLabel)
      midlet.showHelp();
    else if (label == topScoreLabel)
      midlet.showTopScore();
    else if (label == aboutLabel)
      midlet.showAbout();
    else if (label == expiredLabel)
      midlet.showAbout();
  }
}
