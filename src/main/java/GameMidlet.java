/*
 * Drives the game's screen flow: startApp shows an image on an AnimatedCanvas that later calls
 * showMenu, and the menu routes choices to startGame, showHelp, showAbout, showTopScore and quit.
 * A trial lifetime is enforced by comparing the current time in minutes with the first-run minute
 * kept by HighScoreStore, which isExpired records on its first call. Images are loaded for each
 * screen and dropped by releaseImages whenever the menu appears. gameOver either saves a new top
 * score and shows it on an AnimatedCanvas or shows a two-second alert that returns to the menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This is the main midlet.
 */
public class GameMidlet extends MIDlet {
  private GameCanvas gameCanvas = null;
  private MainMenu mainMenu = null;
  private SplashScreen splashScreen = null;
  private String appTitle = "Jumping Jake";
  private Image jackImage;
  private Image trophyImage;
  private Display display = null;
  /**
   * These application properties are read when the midlet is constructed; a missing licensee name
   * gives the non-commercial notice in showAbout.
   */
  public String licenseeName = getAppProperty("Atatio-Licencee-Name");
  public String version = getAppProperty("MIDlet-Version");
  /**
   * A missing value or "-1" turns off the lifetime checks in isExpired and showAbout; any other
   * value must parse as an int.
   */
  public String lifetimeDays = getAppProperty("Atatio-Game-Lifetime");
  public static final String HELP_TEXT =
      "Reach for the stars. " +
      "Guide Jake upwards through the 9 levels. Keys 1,4,7 move Jake left, "
      + "Keys 3,6,9 move Jack right, Keys 2,5,8 make Jake jump. "
      + "Each level introduces a new bad guy trying to stop Jake from reaching his "
      + "ultimate goal.";
  public static final String COPYRIGHT = "Copyright Starlight Games Ltd. 2002. All rights reserved.";
  public static final String NON_COMMERCIAL = " For non-commercial use only. info@starlightgames.example";
  public static final String LICENCE_PREFIX = " Distributed under licence by ";
  public static final String PERIOD = ".";
  public static final String EXPIRES_PREFIX = " Game expires in ";
  public static final String DAYS_SUFFIX = " day(s)";
  public static final String TOP_SCORE = "Top score";
  public static final String GAME_OVER_PREFIX = "Game over:\n";
  public static final String BACK = "Back";
  public static final String LEVEL_PREFIX = "Level: ";
  public static final String GAME_OVER = "Game Over";
  public static final String CONGRATULATIONS = "Congratulations";
  public static final String GAME_COMPLETE = "Game complete";
  public static final String PAUSED = "Paused";
  public static final String RESUME = "Resume";
  public static final String QUIT = "Quit";
  private boolean expired = false;

  public GameMidlet() {
    display = Display.getDisplay(this);
  }

  /**
   * Check if this game has expired
   */
  public boolean isExpired() {
    // Reload so firstRunMinutes reflects what the record store holds before it is tested.
    HighScoreStore.load();
    if (lifetimeDays != null && !lifetimeDays.equals("-1")) {
      // Check for lifetime of game
      if (HighScoreStore.firstRunMinutes == -1) {
        // On the first check, store the current minute and report the game as not expired.
        HighScoreStore.firstRunMinutes = System.currentTimeMillis() / (60 * 1000);
        HighScoreStore.save();
      }
      else {
        // Elapsed minutes since the first run; with lifetimeDays "30", lifetimeMinutes is 1800, so
        // the game expires once more than 1800 minutes have passed.
        long firstRun = System.currentTimeMillis() / (60 * 1000) - HighScoreStore.firstRunMinutes;
        int lifetimeMinutes = 60 * Integer.parseInt(lifetimeDays);
        if (firstRun > lifetimeMinutes) {
          // Rebuilds the menu to offer only Expired and Quit; mainMenu exists here because games
          // are started from the menu.
          mainMenu.setExpired(true);
          return true;
        }
      }
    }
    return false;
  }

  public String getTitle() {
    return appTitle;
  }

  public void startGame() {
    if (isExpired())
      showMenu();
    else {
      // A fresh canvas per game; pauseApp and destroyApp act on it through this field.
      gameCanvas = new GameCanvas(this, display);
      display.setCurrent(gameCanvas);
      gameCanvas.resetGame();
    }
  }

  public void showHelp() {
    Form form = new InfoForm(this, appTitle);
    form.append(HELP_TEXT);
    display.setCurrent(form);
  }

  public void showAbout() {
    HighScoreStore.load();
    String licenceStr = COPYRIGHT;
    if (licenseeName == null)
      licenceStr += NON_COMMERCIAL;
    else
      licenceStr += LICENCE_PREFIX + licenseeName + PERIOD;
    if (lifetimeDays != null && !lifetimeDays.equals("-1")) {
      // While no first run is stored (firstRunMinutes is -1), no time has elapsed.
      long firstRun = 0;
      // Example: lifetimeDays "30" with no first run stored gives 1800 minutes left, and 1800 /
      // 1440 shows 1 day(s).
      if (HighScoreStore.firstRunMinutes != -1)
        firstRun = System.currentTimeMillis() / (60 * 1000) - HighScoreStore.firstRunMinutes;
      int lifetimeMinutes = 60 * Integer.parseInt(lifetimeDays);
      long minutesLeft = lifetimeMinutes - firstRun;
      long daysLeft = minutesLeft / 1440;
      // After the lifetime has passed, minutesLeft is negative, so the count is held at zero.
      if (daysLeft < 0)
        daysLeft = 0;
      licenceStr += EXPIRES_PREFIX + daysLeft + DAYS_SUFFIX;
    }
    Form form = new InfoForm(this, appTitle);
    form.append(appTitle + " (" + version + ")\n");
    form.append(licenceStr);
    display.setCurrent(form);
  }

  public void showTopScore() {
    try {
      trophyImage = Image.createImage("/trophy.png");
    }
    catch (Exception e) {}
    int topScore = HighScoreStore.getTopScore();
    AnimatedCanvas canvas = new AnimatedCanvas(this, display);
    // Places the trophy 5 pixels in from the bottom-right corner of the canvas.
    canvas.setImage(canvas.getWidth() - trophyImage.getWidth() - 5,
        canvas.getHeight() - trophyImage.getHeight() - 5,
        trophyImage, Graphics.LEFT | Graphics.TOP);
    canvas.addText(2, 2, TOP_SCORE, Graphics.LEFT | Graphics.TOP);
    canvas.addText(2, 2 + 18, "" + topScore, Graphics.LEFT | Graphics.TOP);
    canvas.setDelay(2000);
    // The canvas repaints, waits 2000 ms and then calls showMenu.
    canvas.startAnimation();
    display.setCurrent(canvas);
  }

  public void showMenu() {
    // Drop splash and trophy images first so they can be collected while the menu is shown.
    releaseImages();
    // The menu is created once and reused; later calls only show it again.
    if (mainMenu == null) {
      mainMenu = new MainMenu(this, display);
      mainMenu.setExpired(expired);
    }
    display.setCurrent(mainMenu.getMenu());
    System.gc();
  }

  public void releaseImages() {
    jackImage = null;
    trophyImage = null;
    System.gc();
  }

  public void quit() {
    try {
      // Any exception from destroyApp is ignored so notifyDestroyed still runs.
      destroyApp(false);
    }
    catch (MIDletStateChangeException e) {}
    notifyDestroyed();
  }

  public void gameOver(int totalPoints, Image jace) {
    // Release the finished game before the trophy image is loaded.
    gameCanvas = null;
    System.gc();
    try {
      trophyImage = Image.createImage("/trophy.png");
    }
    catch (Exception e) {}
    Alert alert = null;
    // Only a strictly higher score is saved; an equal score gets the alert.
    if (totalPoints > HighScoreStore.getTopScore()) {
      HighScoreStore.setTopScore(totalPoints);
      AnimatedCanvas canvas = new AnimatedCanvas(this, display);
      canvas.setImage(canvas.getWidth() - trophyImage.getWidth() - 5,
          canvas.getHeight() - trophyImage.getHeight() - 5,
          trophyImage, Graphics.LEFT | Graphics.TOP);
      canvas.addText(2, 2, TOP_SCORE, Graphics.LEFT | Graphics.TOP);
      canvas.addText(2, 2 + 18, "" + totalPoints, Graphics.LEFT | Graphics.TOP);
      canvas.setDelay(2000);
      canvas.startAnimation();
      display.setCurrent(canvas);
    }
    else {
      alert = new Alert(appTitle, GAME_OVER_PREFIX + totalPoints, null,
          AlertType.INFO);
      alert.setTimeout(2000);
      // The alert stays for 2000 ms and then the menu list is shown.
      display.setCurrent(alert, mainMenu.getMenu());
    }
  }

  protected void pauseApp() {
    if (gameCanvas != null)
      gameCanvas.setPaused(true);
  }

  protected void startApp() throws MIDletStateChangeException {
    // No current displayable means a first start, which shows the image canvas for 3000 ms; a
    // resume goes straight to the menu.
    if (display.getCurrent() == null) {
      try {
        jackImage = Image.createImage("/jack.png");
      }
      catch (Exception e) {}
      AnimatedCanvas canvas = new AnimatedCanvas(this, display);
      canvas.setImage(0, 0, jackImage, Graphics.LEFT | Graphics.TOP);
      canvas.setDelay(3000);
      display.setCurrent(canvas);
      canvas.startAnimation();
    }
    else
      showMenu();
  }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // Stops the running game, if any, before the midlet ends.
    if (gameCanvas != null)
      gameCanvas.stopGame();
  }
}
