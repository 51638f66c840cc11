/*
 * Shows a modal dialog with two rule-set list fields, index and volatility, prefilled from the
 * caller's strings, and returns the user's picks as one string. showPaneledDialog builds both
 * RuleSets fields into static DisplayGroups and then blocks; OK calls parseGUI, which reads the
 * text fields back out of those groups into retVal, and hides the dialog only if something was
 * chosen. The result is the comma-separated index list, a bar, then the comma-separated volatility
 * list, or null after Cancel or close.
 */
package com.fennerix.risk.common.ui.dialogs.rules;

import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.complex.RuleSets;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RuleSetsWizard extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared static state: showPaneledDialog sets app and both groups, which the button listeners
	 * and parseGUI read, so parseGUI may run only after the dialog is built.
	 */
	protected static JDialog      app;
    protected static String       retVal;
    
    private static DisplayGroup  idxGroup;
    private static DisplayGroup  volGroup;

    public static String showPaneledDialog(final Component parent,
						        				final String title,
						        				final String idxValue,
						        				final String volValue,
						        				final String sVaRDefName)
	{
		final Frame frame = JOptionPane.getFrameForComponent(parent);
		app = new JDialog(frame, "RuleSet Wizard", true);

		JPanel mainPanel = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints(); 

		ConfigurationRequirement fieldCfg = new ConfigurationRequirement();
		fieldCfg.setFieldName("Index RuleSet");
		fieldCfg.setFieldType(ConfigurationFieldType.INDEX_RULE_SET);
		// Each field allows up to 2000 entries and may be left empty.
		fieldCfg.setOccurrences(2000);
		fieldCfg.setRequired(false);

		idxGroup = new DisplayGroup("Index RuleSets");
		final RuleSets idx = new RuleSets(fieldCfg, idxGroup, true, sVaRDefName);
		idx.addGUI();
		idx.setEnabled(true);
		idx.setValue(idxValue);

		fieldCfg = new ConfigurationRequirement();
		fieldCfg.setFieldName("Volatility RuleSet");
		fieldCfg.setFieldType(ConfigurationFieldType.VOLATILITY_RULE_SET);
		fieldCfg.setOccurrences(2000);
		fieldCfg.setRequired(false);

		volGroup = new DisplayGroup("Volatility RuleSets");
		final RuleSets vol = new RuleSets(fieldCfg, volGroup, true, sVaRDefName);
		vol.addGUI();
		vol.setEnabled(true);
		vol.setValue(volValue);

		/* GroupPane Panel */
		gbc.gridx       = 0;
		gbc.gridy       = 0;
		gbc.insets      = new Insets(5,5,5,5);
		gbc.weightx     = 1;
		gbc.weighty     = 0.5;
		gbc.fill        = GridBagConstraints.BOTH;
		final JPanel jIdxGroupPane = idxGroup.getGUIPane(true);
		jIdxGroupPane.setOpaque(false);
		mainPanel.add(jIdxGroupPane,gbc);

		gbc.gridy       = 1;
		final JPanel jVolGroupPane = volGroup.getGUIPane(true);
		jVolGroupPane.setOpaque(false);
		mainPanel.add(jVolGroupPane,gbc);

		gbc.gridy       = 2;
		gbc.weighty     = 0;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		mainPanel.add(getBottomPanel(), gbc);

		app.setContentPane(mainPanel);
		app.setLocationRelativeTo(app.getParent());
		app.setSize(300,250);
		// Blocks until OK or Cancel hides the modal dialog; the window close button leaves retVal
		// null.
		retVal = null;
		app.setVisible(true);

		return retVal;
	}

	private static JPanel getBottomPanel()
	{
		JPanel jPanel     = new JPanel(new GridBagLayout());
		GridBagConstraints gbc        = new GridBagConstraints();
		JButton jButtonOK  = new JButton("OK");
		JButton jButtonCan = new JButton("Cancel");

		jButtonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				try {
					parseGUI();
					// parseGUI leaves retVal null when both lists are empty, so the error is shown
					// and the dialog stays open.
					if (retVal == null) {
						JOptionPane.showMessageDialog(
								app,
								"You must select at least 1 Index or Volatility RuleSet",
								"Invalid Rule Set - Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						app.setVisible(false);
					}
				} catch (Exception ex) {
					// Failures are only printed; the dialog stays open.
					ex.printStackTrace();
				}
			}
		});

		jButtonCan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae)
			{
				retVal = null;
				app.setVisible(false);
			}
		});

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 100.0;
		jPanel.add(new JLabel(""), gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		jPanel.add(jButtonOK, gbc);
		gbc.gridx = 2;
		jPanel.add(jButtonCan, gbc);

		return jPanel;
	}

	/**
	 * Joins the text of the text fields in each group panel with commas, dropping the trailing
	 * comma, then combines the two lists as index|volatility. Example: index fields A and B with
	 * volatility field C give A,B|C; no index text with volatility C gives |C.
	 */
	public static void parseGUI()
	{
		String idxTxt = "";
		JPanel jIdxGroupPanel = idxGroup.getGUIPanel();
		int componentCount = jIdxGroupPanel.getComponentCount();
		// Component 0 of each panel is skipped, and only text fields are collected, whatever else
		// the panel holds.
		for (int c = 1; c < componentCount; ++c) {
			Component component = jIdxGroupPanel.getComponent(c);
			if (component instanceof JTextField) {
				try {
					final JTextField field = (JTextField) component;
					final String text = field.getText();
					idxTxt += text + ",";
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if (!idxTxt.isEmpty()) {
			idxTxt = idxTxt.substring(0, idxTxt.length() - 1);
		}

		String volTxt = "";
		JPanel jVolGroupPanel = volGroup.getGUIPanel();
		componentCount = jVolGroupPanel.getComponentCount();
		for (int c = 1; c < componentCount; ++c) {
			Component component = jVolGroupPanel.getComponent(c);
			if (component instanceof JTextField) {
				try {
					final JTextField field = (JTextField) component;
					final String text = field.getText();
					volTxt += text + ",";
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if (!volTxt.isEmpty()) {
			volTxt = volTxt.substring(0, volTxt.length() - 1);
		}

		// Null only when both joined lists are empty.
		retVal = (idxTxt.isEmpty() && volTxt.isEmpty())
					? null
						: idxTxt + "|" + volTxt;
	}
}
