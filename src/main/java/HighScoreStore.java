import javax.microedition.rms.RecordStore;

/**
 * This class manages the high score and other persistent information.
 */
public class HighScoreStore {
  /**
   * Record 1 holds the top score and the first-run minute, each ended by a newline.
   */
  private static final String RECORD_STORE_NAME = "JACK";
  private static int topScore = 0;
  private static RecordStore store;
  public static long firstRunMinutes = -1;

  /**
   * Get the high score.
   */
  public static int getTopScore() {
    load();
    return topScore;
  }

  public static void load() {
    try {
      store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
      // Zero records, or more than one, are treated as a fresh install.
      if (store.getNumRecords() != 1) {
        // First run
        topScore = 0;
        firstRunMinutes = -1;
      }
      else {
        // Read top score followed by the first run time in minutes
        byte[] records = store.getRecord(1);
        String rec = new String(records);
        // Format example: "120\n24000000\n" gives score 120 and first run 24000000.
        int topScoreEnd = rec.indexOf('\n');
        topScore = Integer.parseInt(rec.substring(0, topScoreEnd).trim());
        firstRunMinutes = Long.parseLong(rec.substring(topScoreEnd + 1, rec.indexOf('\n', topScoreEnd + 1)).trim());
      }
      store.closeRecordStore();
    }
    catch (Exception ex) {
      topScore = 0;
      firstRunMinutes = -1;
    }
  }

  public static void setTopScore(int newTopScore) {
    topScore = newTopScore;
    save();
  }

  public static void save() {
    // Save the high score and the first run time
    try {
      store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
      // Written in the same newline-terminated form that load parses.
      byte[] records = (topScore + "\n" + firstRunMinutes + "\n").getBytes();
      // The first addRecord in a new store gets id 1, which setRecord and load then use.
      if (store.getNumRecords() < 1)
        store.addRecord(records, 0, records.length);
      else
        store.setRecord(1, records, 0, records.length);
      store.closeRecordStore();
    }
    catch (Exception ex) {
    }
  }
}
