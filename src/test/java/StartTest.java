/*
 * Checks that the intro shows its 176x220 image for over 2.5 seconds before the menu, and that
 * startApp() later returns to that same menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {
  @Test
  public void introShowsJackThenTheMenuAndResumeGoesStraightToIt() throws Exception {
    Phone.start();
    Displayable intro = Phone.waitFor(AnimatedCanvas.class, 2000);
    long shown = System.currentTimeMillis();
    assertEquals("176x220|", Phone.text(intro));
    List menu = (List) Phone.waitFor(List.class, 5000);
    assertTrue(System.currentTimeMillis() - shown > 2500);
    assertEquals("New game|Instructions|Top score|About|Quit|", Phone.text(menu));
    Phone.choose("Instructions");
    // Called again from Instructions, startApp() brings back the same List and skips the intro.
    Phone.midlet.startApp();
    assertSame(menu, Phone.waitFor(List.class, 1000));
  }
}
