/*
 * Checks the game canvas's key moves, hole tests, jumps, falls, lives, levels and pause keys. Most
 * tests stop the canvas's thread, so each update() call is one frame the test controls. Tests set
 * public fields such as playerX, playerY, introTimer and landDelay directly, and call resetHoles()
 * to put the holes back. They then check positions, or the strings Phone.text reads off the
 * painted screen, and the tests that end a game wait for its closing screen and then the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class GameCanvasTest {
  /**
   * An empty record store for each test keeps an earlier test's top score from deciding which end
   * screen a game shows.
   */
  @Before
  public void freshInstall() throws Exception {
    Phone.freshInstall();
  }

  @Test
  public void keysMoveAndWrapThePlayer() throws Exception {
    GameCanvas game = Phone.newGameFrameByFrame();
    game.keyPressed(Canvas.KEY_NUM4);
    game.update();
    // Key 4 for one update leaves the player at x 86, and key 9 for two more updates takes it to
    // 90.
    assertEquals(86, game.playerX);
    game.keyPressed(Canvas.KEY_NUM9);
    game.update();
    game.update();
    assertEquals(90, game.playerX);
    // From x 0, key 7 wraps the player to 166, and from 166 key 3 wraps it back to 0.
    game.playerX = 0;
    game.keyPressed(Canvas.KEY_NUM7);
    game.update();
    assertEquals(166, game.playerX);
    game.keyPressed(Canvas.KEY_NUM3);
    game.update();
    assertEquals(0, game.playerX);
  }

  @Test
  public void aJumpNeedsTheWholeSpriteOverAHoleAndAFallAHoleUnderTheFeet() throws Exception {
    GameCanvas game = Phone.newGameFrameByFrame();
    game.resetHoles();
    // The bottom row's hole spans x 156 to 176.
    game.playerX = 156;
    assertTrue(game.isOverHole());
    game.playerX = 167;
    // At x 156 the hole's left edge counts as under the player, but at x 167 the hole does not.
    assertFalse(game.isOverHole());
    assertFalse(game.isHoleAbove());
    // Only one row up, at y 101, does x 167 find a hole above. At x 156 it does not, so the jump
    // test asks for more of the hole than the fall test.
    game.playerY = 101;
    assertTrue(game.isHoleAbove());
    game.playerX = 156;
    assertFalse(game.isHoleAbove());
  }

  @Test
  public void aJumpThroughAHoleRaisesThePlayerAndAHoleUnderItDropsIt() throws Exception {
    GameCanvas game = Phone.newGameFrameByFrame();
    game.resetHoles();
    game.playerX = 160;
    // From x 160, under the bottom row's hole, key 8 jumps the player to y 101.
    game.keyPressed(Canvas.KEY_NUM8);
    game.update();
    assertEquals(101, game.playerY);
    // Right after the jump the hole it went through does not drop the player.
    game.resetHoles();
    game.update();
    assertEquals(101, game.playerY);
    // With landDelay cleared, the restored hole under x 160 drops the player back to y 116.
    game.landDelay = 0;
    game.resetHoles();
    game.update();
    assertEquals(116, game.playerY);
  }

  @Test
  public void aFailedJumpCostsALifeAndLocksTheKeysAndTheSeventhEndsTheGame() throws Exception {
    // Paused, the game still paints, and the test plays it update by update.
    GameCanvas game = Phone.newGame();
    // Soft key -7 pauses the game's own thread, and clearing introTimer skips the level banner.
    game.keyPressed(-7);
    game.introTimer = 0;
    game.keyPressed(Canvas.KEY_NUM5);
    game.update();
    // After the failed jump of key 5, the keys are locked, so key 1 leaves the player at x 88.
    game.keyPressed(Canvas.KEY_NUM1);
    game.update();
    assertEquals(88, game.playerX);
    game.keyReleased(Canvas.KEY_NUM1);
    for (int life = 2; life <= 7; life++) {
      // Sixteen frames after each failed jump, the canvas must still be on screen while lives
      // remain.
      for (int i = 0; i < 16; i++)
        game.update();
      assertTrue(Phone.screen() instanceof GameCanvas);
      // Clearing jumpTimer and restoring the holes lets key 5 try the next failed jump at once.
      game.jumpTimer = 0;
      game.resetHoles();
      if (life == 7) {
        // The last failed jump is made a row up, over a hole that drops Jake to the floor too.
        game.playerX = 160;
        game.playerY = 101;
      }
      game.keyPressed(Canvas.KEY_NUM5);
      game.update();
    }
    assertEquals(116, game.playerY);
    assertTrue(Phone.text(game).indexOf("|Game Over|") >= 0);
    // After "Game Over" is painted, sixteen more frames bring the alert with score 0, then the
    // menu within 3 seconds.
    for (int i = 0; i < 16; i++)
      game.update();
    assertEquals("Game over:\n0|", Phone.text(Phone.waitFor(Alert.class, 1000)));
    Phone.waitFor(List.class, 3000);
  }

  @Test
  public void reachingTheTopStartsTheNextLevelAndClearingLevelNineWins() throws Exception {
    GameCanvas game = Phone.newGameFrameByFrame();
    for (int level = 1; level <= 9; level++) {
      game.introTimer = 0;
      // At y 11, x 0, with the holes reset, key 2 jumps off the top row.
      game.playerY = 11;
      game.playerX = 0;
      game.resetHoles();
      game.keyPressed(Canvas.KEY_NUM2);
      game.update();
      // Levels 1 to 8 restart the player at y 116 with introTimer 20. After level 9 the player
      // stays at y -4 and introTimer stays 0.
      assertEquals(level < 9 ? 116 : -4, game.playerY);
      assertEquals(level < 9 ? 20 : 0, game.introTimer);
    }
    // Sixteen frames after the last level, the top score screen appears.
    for (int i = 0; i < 16; i++)
      game.update();
    // 5 points a jump times the level: 5 x (1 + 2 + ... + 9).
    assertEquals("32x32|Top score|225|", Phone.text(Phone.waitFor(AnimatedCanvas.class, 1000)));
    Phone.waitFor(List.class, 3000);
  }

  @Test
  public void newGameShowsTheLevelAndSoftKeysPauseResumeAndQuit() throws Exception {
    GameCanvas game = Phone.newGame();
    assertTrue(Phone.text(game).indexOf("|Level: 1|") >= 0);
    // Soft key -7 pauses and -6 resumes. pauseApp() and hideNotify() also pause, and -7 pressed
    // while paused ends the game.
    game.keyPressed(-7);
    assertTrue(Phone.text(game).indexOf("|Paused|") >= 0);
    game.keyPressed(-6);
    assertFalse(Phone.text(game).indexOf("|Paused|") >= 0);
    Phone.midlet.pauseApp();
    assertTrue(Phone.text(game).indexOf("|Paused|") >= 0);
    game.keyPressed(-6);
    game.hideNotify();
    assertTrue(Phone.text(game).indexOf("|Paused|") >= 0);
    game.keyPressed(-7);
    assertEquals("Game over:\n0|", Phone.text(Phone.waitFor(Alert.class, 1000)));
    Phone.waitFor(List.class, 3000);
  }
}
