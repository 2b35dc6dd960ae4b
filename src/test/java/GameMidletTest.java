/*
 * Checks the menu's screens: the help and About forms, the top score screen and its timed return
 * to the menu, how a final score is stored, and the splash screen. Each test opens a screen as a
 * player would through Phone, then reads it back as text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class GameMidletTest {
  @Before
  public void freshInstall() throws Exception {
    Phone.freshInstall();
  }

  @Test
  public void instructionsShowTheHelpAndBackReturnsToTheMenu() throws Exception {
    Phone.choose("Instructions");
    assertEquals(GameMidlet.HELP_TEXT + "|", Phone.text(Phone.waitFor(Form.class, 1000)));
    Phone.back();
    Phone.waitFor(List.class, 1000);
  }

  @Test
  public void aboutShowsVersionLicenceAndTheWholeLifetimeBeforeTheFirstGame() throws Exception {
    Phone.choose("About");
    // With no game played yet, About shows the whole 30 days left.
    assertEquals("Jumping Jake (1.0.0)\n|" + GameMidlet.COPYRIGHT + GameMidlet.NON_COMMERCIAL
        + " Game expires in 30 day(s)|", Phone.text(Phone.waitFor(Form.class, 1000)));
    Phone.back();
    Phone.waitFor(List.class, 1000);
  }

  @Test
  public void topScoreShowsTheStoredScoreThenTheMenuWhenItsAnimationEnds() throws Exception {
    HighScoreStore.setTopScore(42);
    Phone.choose("Top score");
    AnimatedCanvas canvas = (AnimatedCanvas) Phone.waitFor(AnimatedCanvas.class, 1000);
    assertEquals("32x32|Top score|42|", Phone.text(canvas));
    // After 1 second, a restart must hold the score screen 1.5 seconds longer, so the delay starts
    // over and the menu follows within a further second.
    Thread.sleep(1000);
    // A restart shows the score for the whole delay again, then the menu.
    canvas.startAnimation();
    Thread.sleep(1500);
    assertSame(canvas, Phone.screen());
    Phone.waitFor(List.class, 1000);
    // A stopped animation stays on its screen.
    Phone.choose("Top score");
    canvas = (AnimatedCanvas) Phone.waitFor(AnimatedCanvas.class, 1000);
    canvas.stopAnimation();
    // After stopAnimation() the canvas is still on screen 2.5 seconds later. showMenu() then
    // leaves the menu up for the next test.
    Thread.sleep(2500);
    assertSame(canvas, Phone.screen());
    Phone.midlet.showMenu();
  }

  @Test
  public void aHigherScoreIsStoredAndATieOnlyShowsGameOver() throws Exception {
    for (int game = 0; game < 2; game++) {
      GameCanvas canvas = Phone.newGameFrameByFrame();
      canvas.resetHoles();
      // Jumping from x 160 through the bottom hole scores 5 points. Pressing -7 twice then pauses
      // and quits.
      canvas.playerX = 160;
      canvas.keyPressed(Canvas.KEY_NUM2);
      canvas.update();
      canvas.keyPressed(-7);
      canvas.keyPressed(-7);
      // The first game beats the empty store's 0 and shows the score screen. The second only ties
      // 5, gets the Game over alert, and leaves 5 stored.
      if (game == 0)
        assertEquals("32x32|Top score|5|", Phone.text(Phone.waitFor(AnimatedCanvas.class, 1000)));
      else
        assertEquals("Game over:\n5|", Phone.text(Phone.waitFor(Alert.class, 1000)));
      assertEquals(5, HighScoreStore.getTopScore());
      Phone.waitFor(List.class, 3000);
    }
  }

  @Test
  public void splashShowsItsImageAndAnyKeyOpensTheMenu() throws Exception {
    SplashScreen splash = new SplashScreen(Phone.midlet, Image.createImage("/jack.png"));
    Display.getDisplay(Phone.midlet).setCurrent(splash);
    assertEquals("176x220|", Phone.text(Phone.waitFor(SplashScreen.class, 1000)));
    // The pound key, like any other, replaces the splash image with the menu.
    Phone.access().keyPressed(Canvas.KEY_POUND);
    Phone.waitFor(List.class, 1000);
  }
}
