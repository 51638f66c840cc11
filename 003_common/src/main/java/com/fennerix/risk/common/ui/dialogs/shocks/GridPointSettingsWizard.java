package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.Displayable;
import com.fennerix.risk.common.ui.fields.complex.DateField;
import com.fennerix.risk.common.ui.misc.GrayTitledBorder;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.common.util.GptSettingMods;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockTemplate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog for editing one grid point setting; results are passed back through static fields,
 * so only one instance can be in use at a time.
 */
public class GridPointSettingsWizard extends JDialog {

	private static final long serialVersionUID = 1L;
	private static GridPointSettingsWizard app;
	private static ShockTemplate shockTemplate = null;		// ShockTemplate optionally used for the selection of Grid Point Settings
	private static Configuration config = null;				// GridPoint Settings configuration
	private static GptSettingMods newGptSettings;			// The new GridPoint Settings returned from this wizard
	private static GptSettingMods originalGptSettings;		// The original GridPoint Settings selected from this wizard
	private List<DisplayField> displayFldList = new ArrayList<DisplayField>();
	private Displayable disp;
	private DateField startDateField;
	private DateField endDateField;

	/**
	 * Shows the Grid Point Settings dialog and returns the resulting settings.
	 * @param parent Component the dialog's frame is taken from.
	 * @param title String that is the Title of the Grid Point Settings dialog.
	 */
	public static GptSettingMods showDialog (Component parent, String title, ShockTemplate template, GptSettingMods gptSettings) {
		Frame currentFrame  = JOptionPane.getFrameForComponent(parent);
		originalGptSettings = gptSettings;
		shockTemplate = template;
		// The template must not be null here, although getJPanel checks for null.
		SavedConfiguration defaultConfig = ShockApi.getInstance().getDefaultConfiguration(shockTemplate.getName());
		// Edits a copy of the original's configuration when given one, so Cancel returns the
		// original unchanged; otherwise the template default, otherwise an empty configuration.
		config = (originalGptSettings != null) ? ConfigurationApi.getInstance().createConfigurationCopy(originalGptSettings.getCfg()) : (defaultConfig != null) ? defaultConfig.getConfiguration() : new Configuration();
		app = new GridPointSettingsWizard(currentFrame, title);
		app.setLocationRelativeTo(app.getParent());
		app.pack();
		// Blocks until the dialog is hidden because it is modal; newGptSettings is read only after
		// that.
		app.setVisible(true);
		return newGptSettings;
	}

	/**
	 * Constructor to create the GridPointSettingsWizard class.
	 * @param frame Owner frame of the dialog.
	 * @param title String that is the Title of the Grid Point Settings dialog.
	 */
	public GridPointSettingsWizard (Frame frame, String title) {

		// Note that this dialog is designed to get a single Grid Point Setting
		super (frame, title, true);
		createGUI ();
	}

	/**
	 * Creates the GUI for this wizard
	 */
	private void createGUI () {
		// Set before the constructor returns because the listeners below use app rather than this.
		app = this;
		GuiUtilities.setSystemLookAndFeel();
		app.toFront();
		app.setContentPane(getJPanel());
		app.setMinimumSize (new Dimension (450,300));
		app.setResizable(true);
		app.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		app.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent winEvt) {
				// Closing the window counts as Cancel and returns the original settings.
				newGptSettings = originalGptSettings;
				app.setVisible(false);
			}
		});
	}    

	/**
	 * Generates a JPanel for this dialog based on the shock template and configuration.
	 * @return JPanel of a border of the top JPanel of the dialog.
	 */
	private JPanel getJPanel() {
		JPanel topPanel = new JPanel(new GridBagLayout());
		JPanel interiorPanel = new JPanel (new GridBagLayout());

		// Create the displayable class and initialize the Display Field list
		disp = new Displayable();
		displayFldList.clear();
		if (shockTemplate != null) {
			for (ConfigurationRequirement cfgReq : shockTemplate.getConfigurationRequirements()) {
				ConfigurationFieldType fldType = cfgReq.getFieldType();
				DisplayField dispFld = disp.getDisplayField(cfgReq);
				dispFld.addGUI();
				// Set the field to be enabled
				dispFld.setEnabled(true);
				// Each requirement's field starts with the value already in config, so editing
				// shows the current settings.
				List<ConfigurationFieldValue> fieldValueList = ConfigurationApi.getInstance().getField(config, fldType, cfgReq.getFieldName());
				dispFld.setValue(fieldValueList);
				displayFldList.add(dispFld);
			}

			GridBagConstraints c = new GridBagConstraints();
			c.gridwidth = GridBagConstraints.REMAINDER; //END ROW
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.weightx = 1.0;
			c.weighty = 1.0;
			Collection<DisplayGroup> dispGrpList = disp.getDisplayGroups();
			for (DisplayGroup displayGroup : dispGrpList) {
				JPanel fldPanel = displayGroup.getGUIPane(true);
				fldPanel.setBorder(new GrayTitledBorder(displayGroup.getName()));
				fldPanel.setBackground(PaintedTitledBorder.classicGray);
				// Add the Field panel to the displayable panel
				interiorPanel.add (fldPanel, c);
				JLabel gap = new JLabel(" ");
				gap.setOpaque(false);
				interiorPanel.add(gap, c);
			}
		}
		interiorPanel.setOpaque(false);

		GridBagConstraints c2 = new GridBagConstraints();
		c2.fill = GridBagConstraints.BOTH;
		c2.gridx = 0;
		c2.gridy = 0;
		c2.weightx = 1.0;
		// Only the empty extra panel gets vertical weight, so spare height goes below the fields
		// and the buttons stay at the bottom.
		c2.weighty = 0.0;
		topPanel.add(getDatesPanel(), c2);
		c2.gridy = 1;
		topPanel.add(interiorPanel, c2);
		c2.weightx = 1.0;
		c2.weighty = 1.0;
		c2.gridy = 2;
		JPanel extraPanel = new JPanel();
		extraPanel.setOpaque(false);
		topPanel.add(extraPanel, c2);
		c2.gridy = 3;
		c2.weighty = 0.0;
		topPanel.add(getBottomPanel(), c2);
		topPanel.setMinimumSize (new Dimension (400,300));
		topPanel.setBackground(PaintedTitledBorder.classicGray);

		return topPanel;
	}

	/**
	 * Returns a JPanel containing the dates fields and labels.
	 * @return JPanel containing the dates information.
	 */
	private JPanel getDatesPanel() {
		DisplayGroup dispGrp = new DisplayGroup("Optional GridPoint Settings");
		dispGrp.getGUIPanel().setOpaque(false);

		// Need to find start and end dates to add to panel
		String startDate = "";
		String endDate = "";
		String currStartDate = ConfigurationApi.getInstance().getFieldValueAsString(config, ConfigurationFieldType.START_DATE);
		String currEndDate = ConfigurationApi.getInstance().getFieldValueAsString(config, ConfigurationFieldType.END_DATE);
		startDateField = new DateField("Start Date", currStartDate);
		endDateField = new DateField("End Date", currEndDate);
		startDateField.addToGUI(dispGrp);
		endDateField.addToGUI(dispGrp);

		JPanel datesPanel = dispGrp.getGUIPane(true);
		datesPanel.setOpaque(false);
		return datesPanel;
	}

	/**
	 * Generates the button bar JPanel for this dialog.
	 * @return JPanel of the bottom JPanel of the existing dialog.
	 */
	private JPanel getBottomPanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel bottomPanel = new JPanel(gridbag);
		JButton okBtn = new JButton("OK");
		JButton cancelBtn = new JButton("Cancel");

		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				String gptSettingDesc = "";

				// Check the date fields
				if (!startDateField.getValue().isEmpty()) {
					gptSettingDesc += "Start: " + startDateField.getValue() + " | ";
				}
				ConfigurationValueItem cvi = new ConfigurationValueItem("", startDateField.getValue());
				List<ConfigurationValueItem> cviList = new ArrayList<ConfigurationValueItem>();
				cviList.add(cvi);
				ConfigurationFieldValue cfv = new ConfigurationFieldValue(cviList, "");
				List<ConfigurationFieldValue> cfvList = new ArrayList<ConfigurationFieldValue>();
				cfvList.add(cfv);
				// The start date is always written, even when empty, so a cleared date overwrites
				// the earlier value.
				ConfigurationApi.getInstance().setFieldValue(config, ConfigurationFieldType.START_DATE, "", cfvList);
				
				if (!endDateField.getValue().isEmpty()) {
					gptSettingDesc += "End: " + endDateField.getValue() + " | ";
				}
				cvi = new ConfigurationValueItem("", endDateField.getValue());
				cviList = new ArrayList<ConfigurationValueItem>();
				cviList.add(cvi);
				cfv = new ConfigurationFieldValue(cviList, "");
				cfvList = new ArrayList<ConfigurationFieldValue>();
				cfvList.add(cfv);
				ConfigurationApi.getInstance().setFieldValue(config, ConfigurationFieldType.END_DATE, "", cfvList);
				
				// Verify each display field and add it to the description
				for (DisplayField displayField : displayFldList) {
					DisplayFieldResults results = new DisplayFieldResults(displayField.getName());
					displayField.verifyValue(results, true);
					// On a failed check the dialog stays open and the dates already written to
					// config are kept.
					if (!results.getResults(true)) {
						return;
					}
					gptSettingDesc += displayField.toString() + " | ";
					// Store the field's value in the configuration
					ConfigurationApi.getInstance().setFieldValue(config, displayField.getType(), displayField.getName(), displayField.getValue());
				}

				// Check for divide by 0 here (a value such as 0 or 0.0, not 0.5)
				if (gptSettingDesc.contains("Shock Method: Division") && gptSettingDesc.matches("(?s).*Shock Value: 0*\\.?0* \\|.*")) {
			        JOptionPane.showMessageDialog(null, "Cannot Divide by Zero", "Error: Divide by Zero", JOptionPane.ERROR_MESSAGE);
			        return;
				}
				
				// Set the newGptSettings
				newGptSettings = new GptSettingMods(gptSettingDesc, config);
				app.setVisible(false);
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				newGptSettings = originalGptSettings;
				app.setVisible(false);
			}
		});
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The wide empty label at column 0 pushes the buttons to the right edge.
		c.weightx = 100;
		bottomPanel.add(new JLabel(" "), c);
		
		// Add the buttons to the button bar
		c.gridx = 4;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		bottomPanel.add (okBtn, c);
		c.gridx = 5;
		bottomPanel.add (cancelBtn, c);

		return bottomPanel;
	}
}
