/*
 * Paints a titled border whose interior is first filled with the shared static inner colour;
 * isClassic reports whether both static colours are still the inherited classicGray.
 */
package com.fennerix.risk.common.ui.misc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Titled border that fills the area inside the border with the inner colour
 */
public class PaintedTitledBorder extends GrayTitledBorder {

  private static final long serialVersionUID = 1L;
  public static Color innerColor = classicGray;
  public static Color outerColor = classicGray;

  public PaintedTitledBorder(String text) {
    super(text);
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(innerColor);
    // Fills before super draws the border over it; e.g. width 100, height 50 at (0,0) fills a
    // 95x45 block starting at (2,3).
    g.fillRect(x + 2, y + 3, width - 5, height - 5);
    super.paintBorder(c, g, x, y, width, height);
  }
  
  public static boolean isClassic() {
    return innerColor.equals(classicGray) && outerColor.equals(classicGray); 
  }
}
