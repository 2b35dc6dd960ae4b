/*
 * Checks that destroyApp stops a running game's thread, and that the menu's Quit entry ends the
 * MIDlet. The emulator is wrapped in a proxy that records the notifyDestroyed call and passes
 * every other call through.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class QuitTest {
  @Test
  public void quitStopsARunningGameAndEndsTheMidlet() throws Exception {
    Phone.start();
    // Notes the MIDlet's end instead of letting the phone close this JVM.
    final MicroEmulator phone = MIDletBridge.getMicroEmulator();
    final boolean[] destroyed = {false};
    MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {MicroEmulator.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (!method.getName().equals("notifyDestroyed"))
              return method.invoke(phone, args);
            destroyed[0] = true;
            return null;
          }
        }));
    GameCanvas game = Phone.newGame();
    Phone.midlet.destroyApp(true);
    // If the game thread were still running, introTimer would change during the 300 ms sleep.
    int introTimer = game.introTimer;
    Thread.sleep(300);
    assertEquals(introTimer, game.introTimer);
    Phone.midlet.showMenu();
    List menu = (List) Phone.waitFor(List.class, 1000);
    // Entry 4 is Quit, the fifth of the menu's entries.
    menu.setSelectedIndex(4, true);
    Phone.access().commandAction(List.SELECT_COMMAND, menu);
    assertTrue(destroyed[0]);
  }
}
