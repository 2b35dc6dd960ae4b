package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI API: the pixel-level drawing calls the game makes.
 */
public interface DirectGraphics {
  /**
   * One short a pixel: 4 bits each of alpha, red, green and blue.
   */
  public static final int TYPE_USHORT_4444_ARGB = 4444;

  public void setARGBColor(int argbColor);

  public void drawImage(Image img, int x, int y, int anchor, int manipulation);

  public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
      int x, int y, int width, int height, int manipulation, int format);

  public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
      int height, int format);
}
