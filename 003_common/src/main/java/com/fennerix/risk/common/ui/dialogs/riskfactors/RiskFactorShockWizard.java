/*
 * Builds a modal dialog that creates or edits one risk factor shock of a shock template. The
 * constructor stacks three panels: the top one holds the name field and labels for the template
 * and VaR definition, the scrolling middle one builds one DisplayField per non-TOP_LEVEL
 * requirement into displayFldList, and the bottom one holds OK and Cancel. OK checks the name and
 * those fields, then parseGUI writes them into the configuration before RiskFactorApi saves it.
 * The configuration field is both the input and the result: Cancel and window close set it to
 * null, and showDialog returns whatever it holds once the dialog hides.
 */
package com.fennerix.risk.common.ui.dialogs.riskfactors;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.RiskFactorApi;
import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.Displayable;
import com.fennerix.risk.common.ui.misc.GrayTitledBorder;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockTemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Modal editor for one risk factor shock of a VaR definition shock template: its name and the
 * template's risk factor fields (every requirement outside the TOP_LEVEL group, which belongs to
 * the VaR definition shock itself). showDialog returns the saved risk factor on OK and null on
 * cancel or close.
 */
public class RiskFactorShockWizard extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Risk factor being edited, null when creating one; parseGUI replaces a null with a newly
	 * created risk factor, and Cancel or close set it back to null.
	 */
	private SavedConfiguration configuration;
	private ShockTemplate template;
	/**
	 * Used here only for the label in the top panel; parseGUI does not store it in the
	 * configuration.
	 */
	private String varDefName;
	private JTextField nameField;
	/**
	 * Fields built by getMiddlePanel in requirement order; OK verifies each one and parseGUI
	 * copies each value into the configuration.
	 */
	private List<DisplayField> displayFldList = new ArrayList<DisplayField>();

	/**
	 * Shows the wizard.
	 *
	 * @param frame			parent frame
	 * @param title			dialog title
	 * @param template		the VaR definition shock template the risk factor belongs to
	 * @param config		the risk factor to edit, null to create one
	 * @param varDefName	the VaR definition chosen for the shock
	 * @return the saved risk factor, null if cancelled
	 */
	public static SavedConfiguration showDialog(Frame frame, String title, ShockTemplate template, SavedConfiguration config, String varDefName) {
		RiskFactorShockWizard wizard = new RiskFactorShockWizard(frame, title, template, config, varDefName);
		wizard.setLocationRelativeTo(frame);
		// The dialog is modal, so this blocks until OK, Cancel or close hides it.
		wizard.setVisible(true);
		return wizard.configuration;
	}

	public RiskFactorShockWizard(Frame frame, String title, ShockTemplate template, SavedConfiguration config, String varDefName) {
		super(frame, title, true);
		this.template = template;
		this.configuration = config;
		// Null is turned into an empty string so the top panel's label has text to show.
		this.varDefName = varDefName == null ? "" : varDefName;

		GuiUtilities.setSystemLookAndFeel();
		// getJPanel builds the panels, which read template and configuration, so both must be set
		// before this call.
		setContentPane(getJPanel());
		setResizable(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing counts as Cancel.
				configuration = null;
				setVisible(false);
			}
		});
		pack();
		// Keeps the packed height but never lets the dialog shrink below 450 pixels wide; a packed
		// width of 380 gives a minimum of 450, while 600 stays 600.
		setMinimumSize(new Dimension(Math.max(getWidth(), 450), getHeight()));
	}

	private JPanel getJPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		mainPanel.add(getTopPanel(), gbc);

		gbc.gridy = 1;
		gbc.weighty = 1.0;
		JScrollPane scroller = new JScrollPane(getMiddlePanel());
		scroller.setBorder(BorderFactory.createEmptyBorder());
		mainPanel.add(scroller, gbc);

		gbc.gridy = 2;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(getBottomPanel(), gbc);
		return mainPanel;
	}

	/**
	 * Name, shock template and VaR definition.
	 */
	private JPanel getTopPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		nameField = new JTextField();
		nameField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Undoes the yellow warning that the OK handler sets, once the user returns to the
				// field.
				nameField.setBackground(Color.white);
			}
		});
		// A new risk factor, or one without a configuration, starts with an empty name.
		if (configuration != null && configuration.getConfiguration() != null) {
			nameField.setText(configuration.getConfiguration().getName());
		}

		String[] labels = { "Risk Factor Name: ", "Shock Plugin: ", "VaR Definition: " };
		JLabel templateLabel = new JLabel(template == null ? "" : template.getName());
		JLabel varDefLabel = new JLabel(varDefName);
		// fields[i] goes beside labels[i], one row each, so both arrays must keep the same order
		// and length.
		javax.swing.JComponent[] fields = { nameField, templateLabel, varDefLabel };
		for (int i = 0; i < labels.length; i++) {
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(3, 0, 0, 0);
			panel.add(new JLabel(labels[i]), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 0, 0, 0);
			panel.add(fields[i], gbc);
		}
		return panel;
	}

	/**
	 * The template's risk factor fields, filled from the risk factor or else from the template's
	 * default configuration.
	 */
	private JPanel getMiddlePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		Displayable disp = new Displayable();
		displayFldList.clear();
		// With no template the middle panel holds only the filler.
		if (template != null) {
			Configuration cfg = null;
			if (configuration != null) {
				cfg = configuration.getConfiguration();
			} else {
				// A new risk factor is prefilled from the template's default configuration when
				// ShockApi has one; without it, setValue is not called.
				SavedConfiguration defaultCfg = ShockApi.getInstance().getDefaultConfiguration(template.getName());
				cfg = defaultCfg == null ? null : defaultCfg.getConfiguration();
			}
			for (ConfigurationRequirement cr : template.getConfigurationRequirements()) {
				// Skipped requirements are also left out of displayFldList, so OK neither verifies
				// nor writes them.
				if ("TOP_LEVEL".equals(cr.getGroupName())) {
					continue;
				}
				DisplayField dispFld = disp.getDisplayField(cr);
				dispFld.addGUI();
				dispFld.setEnabled(true);
				if (cfg != null) {
					dispFld.setValue(ConfigurationApi.getInstance().getField(cfg, cr.getFieldType(), cr.getFieldName()));
				}
				displayFldList.add(dispFld);
			}
			// REMAINDER puts each group panel, and the blank spacer label after it, on its own
			// full-width row.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.weightx = 1.0;
			for (DisplayGroup displayGroup : disp.getDisplayGroups()) {
				JPanel guiPanel = displayGroup.getGUIPane(true);
				guiPanel.setBorder(new GrayTitledBorder(displayGroup.getName()));
				guiPanel.setBackground(PaintedTitledBorder.classicGray);
				panel.add(guiPanel, gbc);
				JLabel l = new JLabel(" ");
				l.setOpaque(false);
				panel.add(l, gbc);
			}
		}
		// The filler takes all spare height, so the groups stay at the top when the dialog is
		// taller than its content.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		panel.add(filler, gbc);
		panel.setMinimumSize(new Dimension(400, 100));
		return panel;
	}

	private JPanel getBottomPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = nameField.getText();
				// The name is checked in order: empty first, then RiskApi.checkFileName, where a
				// non-empty string is the error to show; either failure marks the field yellow and
				// keeps the dialog open.
				if (name.isEmpty()) {
					nameField.setBackground(Color.yellow);
					JOptionPane.showMessageDialog(RiskFactorShockWizard.this, "Missing Risk Factor Name - Please give your Risk Factor a name", "Missing Risk Factor Name", JOptionPane.ERROR_MESSAGE);
					return;
				}
				String error = RiskApi.getInstance().checkFileName(name);
				if (!error.isEmpty()) {
					nameField.setBackground(Color.yellow);
					JOptionPane.showMessageDialog(RiskFactorShockWizard.this, error, "Invalid Risk Factor Name", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Every field is verified into one shared results object, and getResults(true)
				// returning false stops OK before anything is written or saved.
				DisplayFieldResults results = new DisplayFieldResults(name);
				for (DisplayField fld : displayFldList) {
					fld.verifyValue(results, false);
				}
				if (!results.getResults(true)) {
					return;
				}
				// parseGUI must run first: for a new risk factor it creates the configuration
				// whose file id is saved next.
				parseGUI(name);
				RiskFactorApi.getInstance().saveConfiguration(configuration.getFileId());
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				configuration = null;
				setVisible(false);
			}
		});
		gbc.gridx = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(""), gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(okButton, gbc);
		gbc.gridx = 2;
		panel.add(cancelButton, gbc);
		return panel;
	}

	/**
	 * Writes the name and the fields into the risk factor, creating it first when new.
	 */
	private void parseGUI(String name) {
		// Only a new risk factor is created; an existing one is updated in place.
		if (configuration == null) {
			// The manager takes the template name first and the risk factor name second.
			configuration = RiskFactorApi.getInstance().createConfiguration(template.getName(), name);
		}
		// A risk factor without a configuration gets a fresh ShockConfiguration; the cast below
		// requires the stored configuration to be a ShockConfiguration.
		if (!configuration.isSetConfiguration()) {
			configuration.setConfiguration(new ShockConfiguration());
		}
		ShockConfiguration sc = (ShockConfiguration) configuration.getConfiguration();
		sc.setName(name);
		// The parent name is the template name, which RiskFactorTable shows in its Shock Template
		// column; the element type is always VAR_DEFINITION.
		sc.setParentName(template.getName());
		sc.setElementType(ElementType.VAR_DEFINITION);
		// Values are written under each field's type and name, the same keys getMiddlePanel read
		// them with.
		for (DisplayField dispFld : displayFldList) {
			ConfigurationApi.getInstance().setFieldValue(sc, dispFld.getType(), dispFld.getName(), dispFld.getValue());
		}
	}
}
