import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is used to display the splash screen.
 */
public class SplashScreen extends FullCanvas {
  Image image;
  GameMidlet midlet;

  /**
   * @param midlet The midlet
   * @param image The image to be displayed
   */
  public SplashScreen(GameMidlet midlet, Image image) {
    // The image is set before the repaint is requested, so the first paint has it.
    this.image = image;
    this.midlet = midlet;
    repaint();
    serviceRepaints();
  }

  public void paint(Graphics g) {
    g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Any key leaves the splash and opens the menu.
   */
  public void keyPressed(int i) {
    midlet.showMenu();
  }
}
