import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * This class provides a form containing a back
 * command which takes the user to the main menu.
 */
public class InfoForm extends Form implements CommandListener {
  /**
   * BACK type lets the device place this command on its usual back key.
   */
  private Command backCommand = new Command(GameMidlet.BACK,
      Command.BACK, 1);
  private GameMidlet midlet;

  /**
   * @param midlet The midlet
   * @param title The title of the form
   */
  public InfoForm(GameMidlet midlet, String title) {
    super(title);
    this.midlet = midlet;
    // Every form built with this class gets the same back command that returns to the menu.
    addCommand(backCommand);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d) {
    // Any other command added to the form is ignored here.
    if (c == backCommand)
      midlet.showMenu();
  }
}
