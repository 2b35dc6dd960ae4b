package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI API: makes images and wraps a Graphics in a DirectGraphics
 * built on plain MIDP calls. Manipulations (flips and turns) are not done; the game passes none.
 */
public class DirectUtils {
  /**
   * A mutable image filled with one colour.
   */
  public static Image createImage(int width, int height, int argb) {
    Image image = Image.createImage(width, height);
    Graphics g = image.getGraphics();
    // The alpha byte is dropped, so the image is opaque, unlike Nokia's, which keeps the colour's
    // alpha.
    g.setColor(argb);
    g.fillRect(0, 0, width, height);
    return image;
  }

  public static DirectGraphics getDirectGraphics(final Graphics g) {
    return new DirectGraphics() {
      public void setARGBColor(int argbColor) {
        g.setColor(argbColor);
      }

      public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        g.drawImage(img, x, y, anchor);
      }

      public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
          int x, int y, int width, int height, int manipulation, int format) {
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++)
          for (int col = 0; col < width; col++) {
            int p = pixels[offset + row * scanlength + col];
            int argb = 0;
            // Each 4-bit channel n becomes the 8-bit 0xnn.
            for (int shift = 12; shift >= 0; shift -= 4)
              argb = argb << 8 | (p >> shift & 0xF) * 0x11;
            rgb[row * width + col] = argb;
          }
        g.drawRGB(rgb, 0, width, x, y, width, height, transparency);
      }

      public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
          int height, int format) {
        int[] rgb = new int[width * height];
        imageOf(g).getRGB(rgb, 0, width, x, y, width, height);
        // Always packs 4444 whatever the format, unlike Nokia's, which honours the format given.
        for (int row = 0; row < height; row++)
          for (int col = 0; col < width; col++) {
            int p = rgb[row * width + col];
            int argb4444 = 0;
            // Keeps the top 4 bits of each 8-bit channel.
            for (int shift = 28; shift >= 4; shift -= 8)
              argb4444 = argb4444 << 4 | (p >>> shift & 0xF);
            pixels[offset + row * scanlength + col] = (short) argb4444;
          }
      }
    };
  }

  /**
   * The image a Graphics draws on. MIDP has no call for it; the emulator's image graphics has a
   * public getImage(), reached by reflection since the game's classes load apart from the
   * emulator's.
   */
  private static Image imageOf(Graphics g) {
    try {
      return (Image) g.getClass().getMethod("getImage", new Class[0]).invoke(g, new Object[0]);
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Not an image's graphics: " + e);
    }
  }
}
