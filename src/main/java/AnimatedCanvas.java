import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class displays a sequence of images and text
 * after which the main menu is shown.
 */
public class AnimatedCanvas extends FullCanvas implements Runnable {
  /**
   * Kept so the canvas can be shown or replaced on the same display as the menu.
   */
  private Display display = null;
  private GameMidlet midlet = null;
  private Image image = null;
  private int imageX, imageY;
  private int imageAnchor;
  private Vector texts = new Vector();
  private Vector textXs = new Vector();
  private Vector textYs = new Vector();
  private Vector textAnchors = new Vector();
  private int delay = 2000;
  /**
   * Volatile so the animation thread sees stopAnimation's write and leaves its loop.
   */
  private volatile Thread thread = null;

  /**
   * @param midlet The game midlet
   * @param display The display
   */
  public AnimatedCanvas(GameMidlet midlet, Display display) {
    this.display = display;
    this.midlet = midlet;
  }

  /**
   * Clears to white first, so nothing from the previous screen shows around the image and texts.
   */
  public void paint(Graphics g) {
    g.setColor(0x00ffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0);
    g.drawImage(image, imageX, imageY, imageAnchor);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
        Font.SIZE_LARGE));
    // The four text vectors are filled together by addText, so index i refers to the same entry in
    // each.
    for (int i = 0; i < texts.size(); i++)
      g.drawString((String) texts.elementAt(i), ((Integer) textXs.elementAt(i)).intValue(),
          ((Integer) textYs.elementAt(i)).intValue(),
          ((Integer) textAnchors.elementAt(i)).intValue());
  }

  /**
   * Start displaying the animated sequnce.
   */
  public void startAnimation() {
    // Each call starts a new thread; run only keeps going while it is the thread stored here.
    thread = new Thread(this);
    thread.start();
  }

  /**
   * Stop animating the sequence.
   */
  public void stopAnimation() {
    // Clearing the field ends run's loop at its next check; the thread is not interrupted.
    thread = null;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  /**
   * Set the image to be shown in the sequence.
   * @param x The x coordinate of the image
   * @param y The y coordinate of the image
   * @param image The image
   * @param anchor Anchor point
   */
  public void setImage(int x, int y, Image image, int anchor) {
    imageX = x;
    imageY = y;
    this.image = image;
    imageAnchor = anchor;
  }

  /**
   * Add a string to the sequnce.
   * @param x The x coordinate of the string
   * @param y The y coordinate of the string
   * @param s The string
   * @param anchor Anchor point
   */
  public void addText(int x, int y, String s, int anchor) {
    // All four vectors must grow together or paint pairs a string with the wrong position.
    textXs.addElement(new Integer(x));
    textYs.addElement(new Integer(y));
    texts.addElement(s);
    textAnchors.addElement(new Integer(anchor));
  }

  /**
   * Display image and text to create animation.
   */
  public void run() {
    // The delay is read once, so calling setDelay after the animation starts has no effect.
    int duration = delay;
    Thread thisThread = Thread.currentThread();
    try {
      while (thisThread == thread) {
        long time = System.currentTimeMillis();
        repaint();
        // Forces the frame to be drawn before the time taken to draw it is measured.
        serviceRepaints();
        // If drawing already took the whole delay, the wait is skipped.
        if ((System.currentTimeMillis() - time) < duration) {
          synchronized (this) {
            // Nothing in this class calls notify, so this waits the full duration.
            wait(duration);
          }
        }
        // Animation finished, unless it was stopped or restarted during the wait
        if (thisThread == thread) {
          stopAnimation();
          midlet.showMenu();
        }
      }
    }
    catch (InterruptedException e) {}
  }
}
