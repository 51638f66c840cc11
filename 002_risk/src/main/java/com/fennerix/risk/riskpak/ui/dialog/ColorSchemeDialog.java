/*
 * A modal dialog lets the user pick a color mode (Windows, Classic or Custom) and, for Custom, a
 * foreground and a background color, then stores the result in the static color fields of
 * PaintedTitledBorder. showDialog builds a new instance and blocks while it is visible, then
 * returns the static colorMode. The radio-button listener updates colorMode and shows or hides the
 * custom color panel. The chooser actions change only this instance's working colors and button
 * icons, which reach PaintedTitledBorder only when OK is pressed in Custom mode.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.common.ui.misc.ColorIcon;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ColorSchemeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public static enum ColorMode {
		WINDOWS,
		CLASSIC,
		CUSTOM;
	}
	
	/**
	 * Both fields are static so that showDialog can read colorMode after the instance is hidden;
	 * colorMode is also shared by every instance.
	 */
	private static ColorSchemeDialog	app;
	private static ColorMode			colorMode;

	private GridBagLayout	gbl;
	private JPanel			customPanel;
	
	/**
	 * Working copies of the border colors; they are written back to PaintedTitledBorder only by OK
	 * in Custom mode, so Cancel discards chooser edits.
	 */
	private Color innerColor;
	private Color outerColor;
	
	private JButton bInner;
	private JButton bOuter;
	
	private ColorSchemeDialog(Frame frame, ColorMode mode) {
		super(frame);
		colorMode = mode;
		
		// Must run before buildComponents, because createCustomPanel builds the ColorIcons from
		// these two fields.
		innerColor = PaintedTitledBorder.innerColor;
		outerColor = PaintedTitledBorder.outerColor;
		
		buildComponents();
		
		setSize(275, 205);
		setIconImage(IconManager.getIcon(IconEnum.COLOR_16).getImage());
		// Modality is what makes setVisible(true) in showDialog block until OK, Cancel or close
		// hides the dialog.
		setModal(true);
		setTitle("Color Scheme Chooser");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Returns null after Cancel, and after OK returns the mode chosen. Closing the window disposes
	 * it and returns the last selected mode without applying any colors. mode must be non-null,
	 * because createTopPanel calls colorMode.equals.
	 */
	public static ColorMode showDialog(Frame frame, ColorMode mode) {
		app = new ColorSchemeDialog(frame, mode);
		app.setLocationRelativeTo(frame);
		app.setVisible(true);
		return colorMode;
	}
	
	private void buildComponents() {
		// The same gbl instance is used as the layout of this panel and of the top, custom and
		// bottom panels.
		gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel p = new JPanel(gbl);
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// The top panel takes all extra space, while the bottom button row keeps its preferred
		// height.
		p.add(createTopPanel(), c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.SOUTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		p.add(createBottomPanel(), c);
		
		setContentPane(p);
	}
	
	private JPanel createTopPanel() {
		JPanel p = new JPanel(gbl);
		GridBagConstraints c = new GridBagConstraints();
				
		p.setBorder(BorderFactory.createTitledBorder("Color Scheme Selections"));
		
		// The initial selection mirrors colorMode, and the action command is the enum name so that
		// ColorModeListener can map it back with valueOf.
		JRadioButton rbWin = new JRadioButton("Windows Default", colorMode.equals(ColorMode.WINDOWS));
			rbWin.setActionCommand(ColorMode.WINDOWS.name());
			rbWin.addActionListener(new ColorModeListener());
		JRadioButton rbClassic = new JRadioButton("Classic Gray", colorMode.equals(ColorMode.CLASSIC));
			rbClassic.setActionCommand(ColorMode.CLASSIC.name());
			rbClassic.addActionListener(new ColorModeListener());
		JRadioButton rbCustom = new JRadioButton("Custom", colorMode.equals(ColorMode.CUSTOM));
			rbCustom.setActionCommand(ColorMode.CUSTOM.name());
			rbCustom.addActionListener(new ColorModeListener());
			
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbWin);
		bg.add(rbClassic);
		bg.add(rbCustom);
		
		int groy = 0;
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = groy++;
		p.add(rbWin, c);
		c.gridy = groy++;
		p.add(rbClassic, c);
		c.gridy = groy++;
		p.add(rbCustom, c);
		
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridy = groy++;
		// The empty label in row 3 carries the weights and absorbs spare space, which keeps the
		// radio buttons packed at the top left.
		p.add(new JLabel(""), c);
		
		// c.gridy is still 3, so the custom panel sits beside the filler label in column 1 and
		// shares its weights.
		c.gridx = 1;
		
		createCustomPanel();
		p.add(customPanel, c);
		
		return p;
	}
	
	private void createCustomPanel() {
		customPanel = new JPanel(gbl);
		GridBagConstraints cc = new GridBagConstraints();
		
		int y = 0;
		
		cc.anchor = GridBagConstraints.WEST;
		cc.fill = GridBagConstraints.NONE;
		cc.weightx = 0.0;
		cc.weighty = 0.0;
		cc.gridx = 0;
		cc.gridy = y;
		customPanel.add(new JLabel("Foreground:  "), cc);
		cc.gridx = 1;
		// The icon is a ColorIcon that ColorChooserAction later casts and recolors in place.
		bInner = new JButton(new ColorIcon(innerColor));
		bInner.addActionListener(new ColorChooserAction(this, true));
		customPanel.add(bInner, cc);
		
		cc.gridx = 0;
		cc.gridy = ++y;
		customPanel.add(new JLabel("Background:  "), cc);
		cc.gridx = 1;
		bOuter = new JButton(new ColorIcon(outerColor));
		bOuter.addActionListener(new ColorChooserAction(this, false));
		customPanel.add(bOuter, cc);
		
		// The initial visibility follows the same rule as ColorModeListener: the panel is shown
		// only for Custom.
		switch(colorMode) {
			case WINDOWS:
			case CLASSIC:
				customPanel.setVisible(false);
				break;
			case CUSTOM:
				customPanel.setVisible(true);
				break;
		default:
			break;
		}
				
	}
	
	private JPanel createBottomPanel() {
		JPanel p = new JPanel(gbl);
		GridBagConstraints c = new GridBagConstraints();
		
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0; // Button 1
		c.gridy = 0;
		JButton bOK = new JButton("OK");
		bOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Windows mode leaves PaintedTitledBorder's colors as they are, while Classic sets
				// both colors to classicGray.
				if (colorMode.equals(ColorMode.CUSTOM)) {
					PaintedTitledBorder.innerColor = innerColor;
					PaintedTitledBorder.outerColor = outerColor;
				} else if (colorMode.equals(ColorMode.CLASSIC)) {
					PaintedTitledBorder.innerColor = PaintedTitledBorder.classicGray;
					PaintedTitledBorder.outerColor = PaintedTitledBorder.classicGray;
				}
				// Hiding the dialog ends the modal wait in showDialog; colorMode keeps the
				// selected mode as the return value.
				setVisible(false);
			}
		});
		p.add(bOK, c);
		
		c.gridx = 1; // Spacer
		p.add(new JLabel(""), c);
		
		c.gridx = 2; // Button n
		JButton bCancel = new JButton("Cancel");
		bCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// showDialog returns this null to its caller to signal Cancel.
				colorMode = null; // Using Null to Determine Cancel
				setVisible(false);
			}
		});
		p.add(bCancel, c);
		
		return p;
	}

	public class ColorModeListener implements ActionListener {		
		@Override
		public void actionPerformed(ActionEvent ae) {
			// An unknown command would make valueOf throw; only the three radio buttons register
			// this listener, with the enum names as commands.
			colorMode = ColorMode.valueOf(ae.getActionCommand());
			switch(colorMode) {
				case WINDOWS:
				case CLASSIC:
					customPanel.setVisible(false);
					break;
				case CUSTOM:
					customPanel.setVisible(true);
					break;
			default:
				break;
			}
		}
	}
	
	public class ColorChooserAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		private Component component;
		private boolean inner;

		/**
		 * component is the parent of the color chooser and is repainted afterwards; inner selects
		 * the foreground (true) or background (false) color.
		 */
		ColorChooserAction(Component component, boolean inner) {
			super("Color Chooser...");
			this.component = component;
			this.inner = inner;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (inner) {
				Color newColor = JColorChooser.showDialog(component, "Foreground Color", innerColor);
				// A null result means the chooser was cancelled, so the working color and the icon
				// stay unchanged.
				if (newColor != null) {
					innerColor = newColor;
					((ColorIcon)bInner.getIcon()).setColor(innerColor);
				}
			} else {
				Color newColor = JColorChooser.showDialog(component, "Background Color", outerColor);
				if (newColor != null) {
					outerColor = newColor;
					((ColorIcon)bOuter.getIcon()).setColor(outerColor);
				}
			}
			// Repaints the dialog so that the recolored icon is shown.
			component.repaint();
		}
	}
}
