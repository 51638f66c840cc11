/*
 * Shows a modal dialog that edits a credit rating shock setting made of a name, a set of legal
 * entities and a shock method with an optional downgrade level count. The static shockSettings
 * field carries data both ways: showDialog stores the incoming setting before the constructor
 * runs, and the constructor reads it to fill the fields. OK validates the input and replaces
 * shockSettings with a new setting, while Cancel or closing the window sets it to null. Because
 * the dialog is modal, showDialog returns whatever shockSettings holds once the dialog is hidden.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumCreditRatingShockMethod;
import com.fennerix.risk.common.ui.dialogs.chooser.RefNameChooser;
import com.fennerix.risk.common.util.CreditRatingShockSetting;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This wizard class is used for configuring a Credit Rating Shock setting:
 * a name, the legal entities it applies to and the shock method.
 */
public class CreditRatingShockWizard
extends JDialog {

	/**
	 * Serial version UID variable for Serializable compatibility
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so they are shared by every instance; the constructor reads shockSettings, so it
	 * must be assigned before an instance is built.
	 */
	protected static CreditRatingShockWizard app = null;
	protected static CreditRatingShockSetting shockSettings = null;
	protected JPanel jPanel;
	protected JTextField nameField = new JTextField();
	protected JRadioButton bZeroThreshold;
	protected JRadioButton bDowngradeLevels;
	protected JTextField levelsField;
	protected ButtonGroup buttonGroup;
	protected RefNameChooser lentityChooser;

	/**
	 * Shows the wizard modally and returns the confirmed settings, or null if the dialog was cancelled.
	 */
	public static CreditRatingShockSetting showDialog(Component parentComponent, String title, final CreditRatingShockSetting shockSetting) {
		Frame frame = JOptionPane.getFrameForComponent(parentComponent);

		// A null argument becomes a fresh default setting, so the constructor always has a setting
		// to read its name, entities, method and levels from.
		shockSettings = shockSetting == null ? new CreditRatingShockSetting() : shockSetting;
		app = new CreditRatingShockWizard(frame, title);
		// The panels are built here, after the constructor has set up the fields and radio buttons
		// they lay out; pack must follow so the dialog sizes to that content.
		app.init();
		app.setLocationRelativeTo(app.getParent());
		app.pack();
		// Blocks until OK, Cancel or a window close hides the dialog, so the return below sees the
		// final value of shockSettings.
		app.setVisible(true);
		return shockSettings;
	}

	/**
	 * Public Constructor
	 */
	public CreditRatingShockWizard(
				Frame parent,
				String title) {

		super(parent, title, true);
		// Precondition: shockSettings must already be non-null, as showDialog ensures.
		this.nameField.setText(shockSettings.getName());
		levelsField = new JTextField();
		// Starts disabled and is enabled only when the downgrade method is chosen, either here by
		// the switch below or by the radio listeners.
		levelsField.setEnabled(false);
		// The chooser is filled with the CREDIT_SHOCKS field values from the API, and the
		// setting's existing entity list is passed in as well.
		lentityChooser = new RefNameChooser(null, "", RiskApi.getInstance().getFieldValues(ConfigurationFieldType.CREDIT_SHOCKS, ""), shockSettings.getLentityList());

		buttonGroup = new ButtonGroup();
		bZeroThreshold = new JRadioButton(EnumCreditRatingShockMethod.ZERO_THRESHOLD.getName());
		bDowngradeLevels = new JRadioButton(EnumCreditRatingShockMethod.DOWNGRADE_LEVELS.getName());
		buttonGroup.add(bZeroThreshold);
		buttonGroup.add(bDowngradeLevels);
		// Both radio listeners run the same check, so the levels field is enabled exactly when the
		// downgrade button is selected, whichever button was clicked; the ButtonGroup keeps the
		// two buttons exclusive.
		bZeroThreshold.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				levelsField.setEnabled(bDowngradeLevels.isSelected());
			}
		});
		bDowngradeLevels.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				levelsField.setEnabled(bDowngradeLevels.isSelected());
			}
		});
		
		switch (shockSettings.getShockMethod()) {
		case ZERO_THRESHOLD:
			bZeroThreshold.setSelected(true);
			break;
		case DOWNGRADE_LEVELS:
			bDowngradeLevels.setSelected(true);
			levelsField.setEnabled(true);
			// The level count is kept as text and shown exactly as stored.
			levelsField.setText(shockSettings.getNumLevels());
			break;
		// For any other method, neither radio button is preselected.
		default:
			break;
		}
	}

	/**
	 * This method initializes the GUI components.
	 */
	public void init() {
		createGUI();
	}

	/**
	 * This method creates all the GUI components.
	 */
	private void createGUI() {

		GuiUtilities.setSystemLookAndFeel();
		toFront();
		setContentPane(getJPanel());
		setMinimumSize(new Dimension(450, 175));
		setResizable(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				shockSettings = null;
				app.setVisible(false);
			}
		});
	}

	/**
	 * This method retrieves the entire panel for the dialog including the top and bottom panels.
	 */
	private JPanel getJPanel() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel appPanel = new JPanel(gbl);
		appPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 100;
		gbc.weighty = 100;
		appPanel.add(getTopPanel(), gbc);

		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridy = 1;
		gbc.weightx = 100;
		gbc.weighty = 0.0;
		appPanel.add(getBottomPanel(), gbc);

		return appPanel;
	}

	/**
	 * This method retrieves the top panel for the dialog.
	 */
	protected JPanel getTopPanel() {

		// Built only once and cached in jPanel, so repeated calls return the same panel and do not
		// re-add the shared components.
		if (jPanel == null) {
			jPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			jPanel.setOpaque(false);

			// The name row uses row 0; the pre-increments that follow place the entity chooser at
			// row 2, the zero threshold button at row 3 and the downgrade button with its levels
			// field at row 4.
			int row = 0;

			// add name
			gbc.gridx = 0;
			gbc.gridy = row++;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			gbc.weighty = 0;
			jPanel.add(new JLabel("Name:  "), gbc);
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 10;
			gbc.weighty = 0;
			jPanel.add(nameField, gbc);
			
			JPanel entityChooserWrapper = new JPanel(new GridBagLayout());
			entityChooserWrapper.setBorder(new TitledBorder("Legal Entities"));
			GridBagConstraints gbcEntityChooser = new GridBagConstraints();
			gbcEntityChooser.gridx=0;
			gbcEntityChooser.gridy=0;
			gbcEntityChooser.fill=GridBagConstraints.BOTH;
			gbcEntityChooser.gridwidth=2;
			gbcEntityChooser.weightx=1;
			gbcEntityChooser.weighty=10;
			JPanel chooserPanel = lentityChooser.getChooserPanel();
			// Both sizes are set so the entity list keeps at least 550 by 225 pixels when the
			// dialog shrinks.
			chooserPanel.setPreferredSize(new Dimension(550, 225));
			chooserPanel.setMinimumSize(new Dimension(550, 225));
			entityChooserWrapper.add(chooserPanel,gbcEntityChooser);
			
			gbc.gridx = 0;
			gbc.gridy = ++row;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridwidth = 2;
			gbc.weightx = 10;
			gbc.weighty = 10;
			jPanel.add(entityChooserWrapper, gbc);

			// add buttons
			gbc.gridx = 0;
			gbc.gridy = ++row;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			jPanel.add(bZeroThreshold, gbc);
			gbc.gridx = 0;
			gbc.gridy = ++row;
			jPanel.add(bDowngradeLevels, gbc);
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			gbc.weighty = 0;
			jPanel.add(levelsField, gbc);
		}
		
		return jPanel;
	}

	/**
	 * This method retrieves the bottom panel for the dialog.
	 */
	private JPanel getBottomPanel() {
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Each failed check throws an Exception whose message is shown by the catch below;
				// the dialog stays open, and shockSettings is left unchanged.
				try {
					//check to make sure required fields are not empty
					if (nameField.getText().isEmpty()) {
						throw new Exception("Missing Required Field: 'Name'");
					}
					if (lentityChooser.getSelectedValues().isEmpty()) {
						throw new Exception("Missing Required Field: 'Entities'");
					}
					//verify that the levels field contains a valid integer if it is selected
					if (bDowngradeLevels.isSelected()) {
						if (levelsField.getText().isEmpty()) {
							throw new Exception("Missing Required Field: 'Downgrade Levels'");
						} else {
							try {
								int levels = Integer.parseInt(levelsField.getText());
								// Zero is accepted and only negative counts are rejected.
								if (levels < 0) {
									throw new Exception("'Downgrade Levels' must be a Positive Number");
								}
							} catch (NumberFormatException ex) {
								throw new Exception("Invalid Integer Value: 'Downgrade Levels'");
							}
						}
					}
					
					// The levels text is stored even when zero threshold is selected; in that case
					// it is not validated.
					shockSettings = new CreditRatingShockSetting(
						nameField.getText(),
						lentityChooser.getSelectedValues(),
						bZeroThreshold.isSelected() ? EnumCreditRatingShockMethod.ZERO_THRESHOLD : EnumCreditRatingShockMethod.DOWNGRADE_LEVELS,
						levelsField.getText());

					app.setVisible(false);
				} catch (Exception exc) {
					// Anchored on jPanel, the top panel, and shows the message of whichever check
					// failed.
					JOptionPane.showMessageDialog(jPanel,
							exc.getLocalizedMessage(),
							"Credit Risk Shock Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				shockSettings = null;
				app.setVisible(false);
			}
		});

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 100;
		// The empty label takes all extra width (weight 100), pushing OK and Cancel to the right
		// edge.
		bottomPanel.add(new JLabel(""), gbc);

		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		bottomPanel.add(okButton, gbc);

		gbc.gridx = 2;
		bottomPanel.add(cancelButton, gbc);

		return bottomPanel;
	}

}
