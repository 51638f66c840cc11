/*
 * Paints a fixed 20 by 15 pixel swatch: the current color fills a rectangle inset by one pixel,
 * and a black outline is drawn over the same rectangle. setColor changes the color used on the
 * next paint.
 */
package com.fennerix.risk.common.ui.misc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Basic color icon to be used for color column
 */
public class ColorIcon implements Icon {

	private int width = 20;
	private int height = 15;
	
	private Color color;
	
	public ColorIcon(final Color color) {
		this.color = color;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {

        // Drawing on a copy keeps the color changes out of the caller's Graphics, and the copy is
        // disposed when done.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor( color );
        g2.fillRect(x+1, y+1, width-2, height-2 );
        g2.setColor(Color.BLACK);

        //outside of rectangle
        g2.drawRect(x+1, y+1, width-2, height-2);
        g2.dispose();
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public void setColor(final Color color) {
		this.color = color;
	}
}
