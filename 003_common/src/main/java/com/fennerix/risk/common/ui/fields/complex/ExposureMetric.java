/*
 * Shows one exposure metric as three grid rows (a result-type combo box, a deal column name and a
 * result column name) and converts it to and from one stored ConfigurationFieldValue. The result
 * type is stored as an id, so setValue(List) maps it to a display value through RiskApi and
 * getValue maps the selection back to an id. addGUI must run before any setter, getValue,
 * verifyValue or setEnabled, because those use the widgets it creates; only getValueAsString
 * checks for their absence.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExposureMetric extends DisplayField {
	/**
	 * Created in addGUI and null until then; holds the display values from initComboBoxList, not
	 * stored ids.
	 */
	protected JComboBox cbResultType = null;
	private JTextField txtDealColumn = null;
	private JTextField txtResultColumn = null;

	public ExposureMetric(ConfigurationRequirement req, DisplayGroup group) {
		super(req, group);
	}

	@Override
	public void addGUI() {
		DisplayGroup group = getGroup();	
		JPanel mainPanel = group.getGUIPanel();
		// Local copy of the group's next free row; each of the three rows takes the next value,
		// and group.addOne follows each row.
		int yAxis = group.getYAxis();
		
		GridBagConstraints gc = new GridBagConstraints();	
		
		//**********************************************************************
		//Row 0 - Result Type
		gc.gridx = 0;
		// Labels sit in column 0 with no stretch; the field beside them in column 1 takes all
		// extra width through weightx 1.0.
		gc.gridy = yAxis++;		
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		JLabel lbType = new JLabel(getName() + ":  ");
		mainPanel.add(lbType, gc);
		
		cbResultType = new JComboBox(initComboBoxList().toArray());
		lbType.setLabelFor(cbResultType);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		mainPanel.add(cbResultType, gc);
		
		group.addOne();
		
		//**********************************************************************
		//Row 1 - Deal Column Name
		gc.gridx = 0;
		gc.gridy = yAxis++;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		JLabel lbDeal = new JLabel("Deal Column Name:  ");
		mainPanel.add(lbDeal, gc);
		
		txtDealColumn = new JTextField();
		lbDeal.setLabelFor(txtDealColumn);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		mainPanel.add(txtDealColumn, gc);
		
		group.addOne();
		
		//**********************************************************************
		//Row 2 - Result Column Name
		gc.gridx = 0;
		gc.gridy = yAxis++;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		JLabel lbResult = new JLabel("Result Column Name:  ");
		mainPanel.add(lbResult, gc);
		
		txtResultColumn = new JTextField();
		lbResult.setLabelFor(txtResultColumn);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		mainPanel.add(txtResultColumn, gc);
		
		group.addOne();
	}
	
	@Override
	public void setValue(String value) {
		// On a non-editable JComboBox, a value that is not in the list leaves the current
		// selection unchanged rather than throwing.
		try {
			cbResultType.setSelectedItem(value);
		} catch (Exception e) {
			cbResultType.setSelectedItem("");
		}	
	}
	
	@Override
	public void setValue(List<ConfigurationFieldValue> value) {
		String resultType = "";
		String dealLbl = "";
		String resultLbl = "";
		
		//Parse Out ConfigurationValueItems From The First ConfigurationFieldValue
		try {
			// Only the first ConfigurationFieldValue is read; a null or empty list throws here, is
			// swallowed, and all three widgets are then set to empty strings.
			for (ConfigurationValueItem cvi : value.get(0).getConfigurationValueItems()) {
				if (cvi.getKey().equals("Result Type")) {
					// The stored value is an id; it becomes the display text that the combo box
					// lists.
					resultType = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), cvi.getValue());
				} else if(cvi.getKey().equals("Deal Column")){
					dealLbl = cvi.getValue();
				}else if(cvi.getKey().equals("Result Column")){
					resultLbl = cvi.getValue();
				}
			}
		} catch (Exception e) {}
		
		//Set Result Type
		cbResultType.setSelectedItem(resultType);
		
		//Set Column Variables
		txtDealColumn.setText(dealLbl);
		txtResultColumn.setText(resultLbl);
		
	}
	
	@Override
	public String getValueAsString() {		
		if (cbResultType != null) {
			// Returns the display text of the selection, not the stored id.
			return (String)cbResultType.getSelectedItem();
		}		
		return "";	
	}
	
	@Override
	public List<ConfigurationFieldValue> getValue() {
		// Turns the selected display text back into its id, so setValue(List) followed by getValue
		// round-trips the result type.
		String fieldValue = RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), (String)cbResultType.getSelectedItem());
		List<ConfigurationValueItem> list = new ArrayList<>();
		list.add(new ConfigurationValueItem("Result Type", fieldValue));
		list.add(new ConfigurationValueItem("Deal Column", txtDealColumn.getText()));
		list.add(new ConfigurationValueItem("Result Column", txtResultColumn.getText()));		
		List<ConfigurationFieldValue> ret = new ArrayList<>();
		// Always exactly one entry, named with an empty string, holding the three keys that
		// setValue(List) reads.
		ret.add(new ConfigurationFieldValue(list, ""));
		return ret;	
	}
	
	@Override
	public void verifyValue(DisplayFieldResults dfResults, boolean showAll) {
		//Error If No Deal Column Name Is Set
		if(txtDealColumn.getText().isEmpty()){
			dfResults.addError("You must enter a valid 'Deal Column Name'");
		}
		
		//Error If No Result Column Name Is Set
		if(txtResultColumn.getText().isEmpty()){
			dfResults.addError("You must enter a valid 'Result Column Name'");
		}
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		// Keeps the flag and applies it to all three widgets, so addGUI must already have run.
		this.enabled = isEnabled;
		cbResultType.setEnabled(isEnabled);
		txtDealColumn.setEnabled(isEnabled);
		txtResultColumn.setEnabled(isEnabled);
	}

}
