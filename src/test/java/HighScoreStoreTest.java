/*
 * Checks how HighScoreStore keeps the top score and the first-run time as text lines in record 1
 * of the "JACK" store. A missing store, or a store with more than one record, must read back as
 * score 0 and first run -1.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class HighScoreStoreTest {
  @Before
  public void freshInstall() throws Exception {
    Phone.freshInstall();
  }

  @Test
  public void keepsTheScoreAndTheFirstRunInRecordOne() throws Exception {
    HighScoreStore.firstRunMinutes = 24000000;
    HighScoreStore.setTopScore(120);
    RecordStore store = RecordStore.openRecordStore("JACK", false);
    assertEquals("120\n24000000\n", new String(store.getRecord(1)));
    store.closeRecordStore();
    // Setting firstRunMinutes to -1 makes getTopScore() read both values back from the store.
    HighScoreStore.firstRunMinutes = -1;
    assertEquals(120, HighScoreStore.getTopScore());
    assertEquals(24000000, HighScoreStore.firstRunMinutes);
  }

  @Test
  public void noRecordOrMoreThanOneReadsAsAFreshInstall() throws Exception {
    HighScoreStore.firstRunMinutes = 24000000;
    HighScoreStore.setTopScore(120);
    Phone.freshInstall();
    assertEquals(0, HighScoreStore.getTopScore());
    assertEquals(-1, HighScoreStore.firstRunMinutes);
    HighScoreStore.firstRunMinutes = 24000000;
    HighScoreStore.setTopScore(120);
    RecordStore store = RecordStore.openRecordStore("JACK", false);
    // A second record, even an empty one, makes the store read as on a fresh install.
    store.addRecord(new byte[0], 0, 0);
    store.closeRecordStore();
    assertEquals(0, HighScoreStore.getTopScore());
    assertEquals(-1, HighScoreStore.firstRunMinutes);
  }
}
