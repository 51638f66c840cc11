/*
 * Builds and manages a Swing form for validation-data settings: a "Generate Validation Data"
 * checkbox plus a details panel with two area radio buttons, step-size and step-count text fields
 * and an output filename. addGUI must run before any other method, because initParamFields, which
 * it calls, creates every component that setEnabled, setValue, getValue and verifyValue use. The
 * checkbox turns the details on or off through setDetailsEnabled, and the radio buttons turn only
 * the two step-count fields on or off. getValue turns the form into one ConfigurationFieldValue
 * named "true" or "false" with keyed value items, and setValue reads the same keys back.
 * verifyValue checks field formats only while the checkbox is ticked.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.EnumToolTip;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class is used to specify how ValidationData will be generated (at the end of calibration) and whether it should be done.
 */
public class ValidationSettings extends DisplayField {
	// optional field
	private JCheckBox cbGenerateData;
	private JRadioButton rbSaveEntireArea;	// default
	private JRadioButton rbSaveRegionOnly;	// enables the alpha/sigma step count fields
	/**
	 * The two NumSteps fields are enabled only while details are enabled and Regional Area is
	 * selected; the step-size and filename fields follow the details state alone.
	 */
	private JTextField fldAlphaStepSize, fldAlphaNumSteps, fldSigmaStepSize, fldSigmaNumSteps;
	private JTextField fldOutputFilename;
	private JLabel lblAlphaStepSize, lblAlphaNumSteps, lblSigmaStepSize, lblSigmaNumSteps, lblOutputFilename;

	/**
	 * No components are built here; they stay null until addGUI calls initParamFields.
	 */
	public ValidationSettings(ConfigurationRequirement cfgReq, DisplayGroup group) {
		super(cfgReq, group);
	}

	@Override
	public void addGUI() {
		DisplayGroup group = getGroup();
		JPanel panel = group.getGUIPanel();
		GridBagConstraints cag = new GridBagConstraints();

		// This must come before the panel.add calls below, since it creates the components they
		// add; calling addGUI again would replace every component field with new ones.
		initParamFields();

		cag.gridx = 0;
		// The group's Y axis gives the next free row and addOne advances it, so the checkbox and
		// the details panel take two stacked rows.
		cag.gridy = group.getYAxis();
		cag.anchor = GridBagConstraints.NORTHWEST;
		cag.fill = GridBagConstraints.HORIZONTAL;
		cag.weightx = 1.0;
		cag.weighty = 0.0;
		// A gridwidth of 100 lets the checkbox span however many columns the group's other fields
		// use.
		cag.gridwidth = 100;
		cag.insets = new Insets(0, 0, 10, 0);
		panel.add(cbGenerateData, cag);
		group.addOne();

		cag.gridy = group.getYAxis();
		panel.add(getDetailsPanel(), cag);
		group.addOne();
	}

	@Override
	public String getValueAsString() {
		// This field has no single-string form; its state is read and written only through the
		// list-based getValue and setValue.
		return null;
	}

	@Override
	public void setValue(String value) {
		// no op
	}

	private JPanel getDetailsPanel() {
		// Lays out a four-column grid: row 0 holds the radio buttons, each spanning two columns;
		// rows 1 and 2 hold alpha and sigma label/field pairs; row 3 holds the filename label with
		// its field spanning columns 1 to 3.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints cag = new GridBagConstraints();
		cag.gridx = 0;
		cag.gridy = 0;
		cag.anchor = GridBagConstraints.NORTHWEST;
		cag.weightx = 0.0;
		cag.weighty = 0.0;
		cag.gridwidth = 2;
		cag.fill = GridBagConstraints.NONE;
		panel.add(rbSaveEntireArea, cag);
		cag.gridx = 2;
		panel.add(rbSaveRegionOnly, cag);

		cag.gridx = 0;
		cag.gridy = 1;
		cag.gridwidth = 1;
		// The left inset of 20 indents each label beneath the checkbox; the small top offset lines
		// the label text up with the neighbouring text field.
		cag.insets = new Insets(3, 20, 0, 0);
		panel.add(lblAlphaStepSize, cag);
		cag.gridx = 1;
		// Weight 1.0 goes to the field columns so they absorb extra width while the label columns
		// stay at preferred size.
		cag.weightx = 1.0;
		cag.fill = GridBagConstraints.HORIZONTAL;
		cag.insets = new Insets(0, 0, 0, 0);
		panel.add(fldAlphaStepSize, cag);
		cag.gridx = 2;
		cag.weightx = 0.0;
		cag.insets = new Insets(3, 20, 0, 0);
		panel.add(lblAlphaNumSteps, cag);
		cag.gridx = 3;
		cag.weightx = 1.0;
		cag.fill = GridBagConstraints.HORIZONTAL;
		cag.insets = new Insets(0, 0, 0, 0);
		panel.add(fldAlphaNumSteps, cag);

		cag.gridx = 0;
		cag.gridy = 2;
		cag.insets = new Insets(3, 20, 0, 0);
		panel.add(lblSigmaStepSize, cag);
		cag.gridx = 1;
		cag.weightx = 1.0;
		cag.fill = GridBagConstraints.HORIZONTAL;
		cag.insets = new Insets(0, 0, 0, 0);
		panel.add(fldSigmaStepSize, cag);
		cag.gridx = 2;
		cag.weightx = 0.0;
		cag.insets = new Insets(3, 20, 0, 0);
		panel.add(lblSigmaNumSteps, cag);
		cag.gridx = 3;
		cag.weightx = 1.0;
		cag.fill = GridBagConstraints.HORIZONTAL;
		cag.insets = new Insets(0, 0, 0, 0);
		panel.add(fldSigmaNumSteps, cag);

		cag.gridx = 0;
		cag.gridy = 3;
		// The constraints object is reused, so weightx and fill carried over from the sigma field
		// must be reset before the label is added.
		cag.weightx = 0.0;
		cag.fill = GridBagConstraints.NONE;
		// The larger top insets (23 for the label, 20 for the field) separate the filename row
		// from the step rows and keep the same 3-pixel label offset.
		cag.insets = new Insets(23, 20, 0, 0);
		panel.add(lblOutputFilename, cag);
		cag.gridx = 1;
		cag.weightx = 1.0;
		cag.gridwidth = 3;
		cag.fill = GridBagConstraints.HORIZONTAL;
		cag.insets = new Insets(20, 0, 0, 0);
		panel.add(fldOutputFilename, cag);
		
		return panel;
	}

	/**
	 * Sets the enablement of the fields inside the details panel.
	 * The step count fields are only enabled when the regional area radio button is selected.
	 * @param enabled true to enable the fields, false to disable the fields
	 */
	private void setDetailsEnabled(boolean enabled) {
		rbSaveEntireArea.setEnabled(enabled);
		rbSaveRegionOnly.setEnabled(enabled);

		fldAlphaStepSize.setEnabled(enabled);
		fldSigmaStepSize.setEnabled(enabled);
		fldOutputFilename.setEnabled(enabled);
		// Example: enabled=true with Save Entire Area selected leaves both NumSteps fields
		// disabled; enabled=false disables them whatever the radio state.
		fldAlphaNumSteps.setEnabled(rbSaveRegionOnly.isSelected()? enabled : false);
		fldSigmaNumSteps.setEnabled(rbSaveRegionOnly.isSelected()? enabled : false);
	}

	private void initParamFields() {
		cbGenerateData = new JCheckBox("Generate Validation Data");
		cbGenerateData.setOpaque(false);
		cbGenerateData.setToolTipText(getToolTipText());
		// Only a user click fires this listener, so programmatic setSelected calls elsewhere must
		// call setDetailsEnabled themselves.
		cbGenerateData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If Calib Data Generation is selected, then enable options panel else disable it
				setDetailsEnabled(cbGenerateData.isSelected());
			}
		});
		
		rbSaveEntireArea = new JRadioButton("Save Entire Area");
		rbSaveEntireArea.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_SAVE_AREA));

		rbSaveRegionOnly = new JRadioButton("Save Regional Area");
		rbSaveRegionOnly.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_SAVE_REGION));

		rbSaveEntireArea.setOpaque(false);
		rbSaveRegionOnly.setOpaque(false);

		// Disable Number of Alpha/Sigma Steps if Save Entire Area is specified
		rbSaveEntireArea.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The ButtonGroup has already moved the selection when either listener fires, so
				// both can read the Regional Area button's state.
				boolean bEnabled = rbSaveRegionOnly.isSelected();
				fldAlphaNumSteps.setEnabled(bEnabled);
				fldSigmaNumSteps.setEnabled(bEnabled);
			}
		});
		rbSaveRegionOnly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean bEnabled = rbSaveRegionOnly.isSelected();
				fldAlphaNumSteps.setEnabled(bEnabled);
				fldSigmaNumSteps.setEnabled(bEnabled);
			}
		});

		// Arrange into logical group
		ButtonGroup group = new ButtonGroup();
		// Adding both buttons makes selecting one deselect the other.
		group.add(rbSaveEntireArea);
		group.add(rbSaveRegionOnly);

		lblAlphaNumSteps = new JLabel("# of Alpha Steps: ");
		lblAlphaNumSteps.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_NUM_ALPHA_STEPS));
		lblAlphaStepSize = new JLabel("Alpha Step Size: ");
		lblAlphaStepSize.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_ALPHA_STEP_SIZE));
		lblSigmaNumSteps = new JLabel("# of Sigma Steps: ");
		lblSigmaNumSteps.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_NUM_SIGMA_STEPS));
		lblSigmaStepSize = new JLabel("Sigma Step Size: ");
		lblSigmaStepSize.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_SIGMA_STEP_SIZE));
		lblOutputFilename = new JLabel("Output Filename: ");
		lblOutputFilename.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_OUTPUT_FILE));

		fldAlphaNumSteps = new JTextField(10);
		fldAlphaNumSteps.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_NUM_ALPHA_STEPS));
		fldAlphaStepSize = new JTextField(10);
		fldAlphaStepSize.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_ALPHA_STEP_SIZE));
		fldSigmaNumSteps = new JTextField(10);
		fldSigmaNumSteps.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_NUM_SIGMA_STEPS));
		fldSigmaStepSize = new JTextField(10);
		fldSigmaStepSize.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_SIGMA_STEP_SIZE));
		fldOutputFilename = new JTextField(10);
		fldOutputFilename.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VALIDATION_OUTPUT_FILE));

		// Set defaults.
		fldOutputFilename.setText("CalibrationData.csv");
		fldAlphaStepSize.setText("0.01");
		fldAlphaNumSteps.setText("10");
		fldSigmaStepSize.setText("0.001");
		fldSigmaNumSteps.setText("100");
		// Entire Area is preselected, so the NumSteps fields start disabled under
		// setDetailsEnabled's rule.
		rbSaveEntireArea.setSelected(true);
		cbGenerateData.setSelected(false);
		// setSelected(false) above fires no ActionEvent, so the details are disabled here to match
		// the unticked checkbox.
		setDetailsEnabled(false);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the checkbox takes the flag directly; its selection decides the rest.
		cbGenerateData.setEnabled(enabled);
		// if the subject field is being enabled or disabled - so should the details fields!!!
		setDetailsEnabled(enabled && cbGenerateData.isSelected());
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> cfgFldValues)
	{
		// Delegates to the two-argument form with bOverrideNotes false.
		setValue(cfgFldValues, false);
	}

	/**
	 * If a field value named "true" is present, the checkbox is selected
	 * and the detail fields are populated from its value items.
	 */
	@Override
	public void setValue(List<ConfigurationFieldValue> cfgFldValues, boolean bOverrideNotes) {
		// no cfg field values to populate, don't do first-time initialisation!!!
		if(null == cfgFldValues || cfgFldValues.isEmpty()) {
			// Returns without touching any component, so the defaults from initParamFields stay in
			// place.
			return;
		}
		for(ConfigurationFieldValue cfv : cfgFldValues) {
			// Only an entry named "true" changes the form; a "false" entry is skipped, so an
			// already ticked checkbox is not cleared, and unknown keys are ignored.
			if(cfv.getName().equals("true")) {
				cbGenerateData.setSelected(true);
				for(ConfigurationValueItem cvi : cfv.getConfigurationValueItems()) {
					final String KEY = cvi.getKey();
					if(KEY.equals("Save Area")==true) {
						// "1" selects Save Entire Area; any other value, "0" for instance, selects
						// Save Regional Area, matching what getValue writes.
						boolean bSaveEntireArea= cvi.getValue().equals("1") ? true : false;
						rbSaveEntireArea.setSelected(bSaveEntireArea);
						rbSaveRegionOnly.setSelected(!bSaveEntireArea);
					}
					else if(KEY.equals("Alpha Step Size")==true) {
						fldAlphaStepSize.setText(cvi.getValue());
					}
					else if(KEY.equals("Alpha Num Steps")==true) {
						fldAlphaNumSteps.setText(cvi.getValue());
					}
					else if(KEY.equals("Sigma Step Size")==true) {
						fldSigmaStepSize.setText(cvi.getValue());
					}
					else if(KEY.equals("Sigma Num Steps")==true) {
						fldSigmaNumSteps.setText(cvi.getValue());
					}
					else if(KEY.equals("Output Filename")==true) {
						fldOutputFilename.setText(cvi.getValue());
					}
				}
				// The checkbox's enabled state is passed, not its selection, which was just set:
				// if the whole field is disabled the details stay disabled. The call is needed
				// because setSelected fires no listener.
				setDetailsEnabled(cbGenerateData.isEnabled());
			}
		}
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		// Delegates with bOverrideNotes false.
		return getValue(false);
	}

	/**
	 * Returns a list of only one element, named "true" or "false" according to the checkbox.
	 * When "true", it holds value items for the save area, step sizes, step counts and output filename.
	 * @param bOverrideNotes is not used
	 */
	@Override
	public List<ConfigurationFieldValue> getValue(boolean bOverrideNotes) {
		// When the box is unticked, the empty cviList goes into the "false" entry.
		List<ConfigurationFieldValue> cfgFldValues = new ArrayList<>();
		List<ConfigurationValueItem> cviList = new ArrayList<>();
		if(!cbGenerateData.isSelected()) {
			cfgFldValues.add(new ConfigurationFieldValue(cviList, "false"));
			return cfgFldValues;
		}
		// All six items are written whenever the box is ticked, including the step counts when
		// Entire Area is selected.
		ConfigurationValueItem cviSaveArea= new ConfigurationValueItem("Save Area", (rbSaveEntireArea.isSelected()? "1" : "0"));
		ConfigurationValueItem cviAlphaStep= new ConfigurationValueItem("Alpha Step Size", fldAlphaStepSize.getText());
		ConfigurationValueItem cviAlphaNum= new ConfigurationValueItem("Alpha Num Steps", fldAlphaNumSteps.getText());
		ConfigurationValueItem cviSigmaStep= new ConfigurationValueItem("Sigma Step Size", fldSigmaStepSize.getText());
		ConfigurationValueItem cviSigmaNum= new ConfigurationValueItem("Sigma Num Steps", fldSigmaNumSteps.getText());
		ConfigurationValueItem cviOutputFile= new ConfigurationValueItem("Output Filename", fldOutputFilename.getText());
		cviList.add(cviSaveArea);
		cviList.add(cviAlphaStep);
		cviList.add(cviAlphaNum);
		cviList.add(cviSigmaStep);
		cviList.add(cviSigmaNum);
		cviList.add(cviOutputFile);
		cfgFldValues.add(new ConfigurationFieldValue(cviList, "true"));
		return cfgFldValues;
	}

	/* Start of Validation Functions */
	/**
	 * Verify whether this String value is empty. If it is, then add an error message.
	 */
	private void validateStringField(DisplayFieldResults results, String title, String value) {
		// Whitespace-only text is not empty, so a filename of " " passes this check.
		if(value.isEmpty()) {
			results.addError("Missing Validation Setting '" + title + "', which is required when Generating Validation Data!");
		}
	}
	
	/**
	 * Reports at most one error per field: "" gives the missing error; "abc" makes parseDouble
	 * return null and gives the format error; "-0.5" gives the value error; "0.01" and "0" add
	 * nothing.
	 */
	private void validateDoubleField(DisplayFieldResults results, String title, String value) {
		if(value.isEmpty()) {
			results.addError("Missing Validation Setting '" + title + "', which is required when Generating Validation Data!");
		}
		else {
			Double dblField = RiskApi.getInstance().parseDouble(value);
			if(null == dblField) {
				results.addError("Invalid Number Format - '" + title + "' must be a 'Double'");
			}
			else {
				if(dblField.doubleValue()<0){
					results.addError("Invalid Value - '" + title  + "' must be a Double greater than 0.0");
				}
			}
		}
	}

	/**
	 * Integer.parseInt throws for text such as "1.5" or values outside int range, and the catch
	 * reports both as a format error; "-3" gives the value error and "10" adds nothing.
	 */
	private void validateIntField(DisplayFieldResults results, String title, String value) {
		if(value.isEmpty()) {
			results.addError("Missing Validation Setting '" + title + "', which is required when Generating Validation Data for a Regional Area!");
		}
		else {
			try {
				int intField = Integer.parseInt(value);
				if(intField<0) {
					results.addError("Invalid Value - '" + title + "' must be an Integer greater than 0");
				}
			} catch (Exception x) {
				results.addError("Invalid Number Format - '" + title + "' must be an 'Integer'");
			}
		}
	}
	
	@Override
	public void verifyValue(DisplayFieldResults results, boolean bIsNewConfig) {
		// Nothing is checked while the box is unticked, so invalid text in disabled fields is
		// accepted.
		boolean bReqValidationData = cbGenerateData.isSelected();
		if(!bReqValidationData) {
			return;
		}
		// Following are simple checks on formats.
		validateDoubleField(results, "Alpha Step Size", fldAlphaStepSize.getText());
		validateDoubleField(results, "Sigma Step Size", fldSigmaStepSize.getText());
		// Step counts are checked only for Regional Area, the same condition under which their
		// fields are enabled.
		if(rbSaveRegionOnly.isSelected()) {
			validateIntField(results, "# of Alpha Steps", fldAlphaNumSteps.getText());
			validateIntField(results, "# of Sigma Steps", fldSigmaNumSteps.getText());
		}
		// The filename is checked only for being non-empty, with no check on its form.
		validateStringField(results, "Output Filename", fldOutputFilename.getText());
	}
}
