package com.fennerix.risk.common.ui.misc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Draw a gray box behind the title for a titled border
 */
public class GrayTitledBorder extends TitledBorder {

	private static final long serialVersionUID = 1L;

	public static final Color classicGray  = new JPanel().getBackground();
	
	public GrayTitledBorder(String title) {
		super(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int lx, int ly, int w, int h) {
		//fill the bordered area with the panel gray before drawing the border
		g.setColor(classicGray);
		// Fills inside the border with the default panel gray before the title and line are drawn
		// on top.
		g.fillRect(lx + 2, ly + 3, w-5, h-5);

		super.paintBorder(c, g, lx, ly, w, h);
	}

	//adjust the inset
	public Insets getBorderInsets(Component c) {
		// Fixed insets leave room for the title at the top whatever the title font.
		return new Insets(20, 20, 10, 20);
	}
	
}
