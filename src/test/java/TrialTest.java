/*
 * Checks that once the trial lifetime has passed, New game leaves only the Expired and Quit
 * entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class TrialTest {
  @Test
  public void afterTheLifetimeNewGameLeavesOnlyExpiredAndQuit() throws Exception {
    Phone.freshInstall();
    // A first run one minute more than the manifest's 720 x 60 minutes ago.
    HighScoreStore.firstRunMinutes = System.currentTimeMillis() / 60000 - 43201;
    HighScoreStore.save();
    Phone.choose("New game");
    // 720 x 60 = 43200 minutes, so 43201 puts the first run one minute past the end.
    assertEquals("Expired|Quit|", Phone.text(Phone.waitFor(List.class, 1000)));
    Phone.choose("Expired");
    assertTrue(Phone.text(Phone.waitFor(Form.class, 1000)).endsWith(" Game expires in 0 day(s)|"));
  }
}
