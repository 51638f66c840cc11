/*
 * Edits a save option and, for closing options, a dataset, shown as two labelled combo boxes on
 * consecutive rows of the group's grid panel. A listener enables the dataset combo only while the
 * selected EnumVolDataSaveOptions value is a closing option, and setValue and setEnabled apply the
 * same rule. Values travel as one ConfigurationFieldValue. Its first item holds the option's
 * number, and a second item, written only for closing options, holds the dataset id, which is
 * converted to and from its display name through RiskApi. addGUI must run first, since every
 * non-empty override uses the combo boxes it creates.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumVolDataSaveOptions;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SaveDataOptions extends DisplayField {
	protected JComboBox comboBoxOptions;
	protected JComboBox comboBoxDatasets;
	
	public SaveDataOptions(ConfigurationRequirement field, DisplayGroup dg) {
		super(field, dg);
	}
	
	@Override
	public void addGUI() {
		DisplayGroup dg = this.getGroup();
		JPanel innerPanel = dg.getGUIPanel();

		GridBagConstraints gbc = new GridBagConstraints();
		comboBoxOptions = new JComboBox(EnumVolDataSaveOptions.values());
		comboBoxOptions.setToolTipText(getToolTipText());
		comboBoxDatasets = new JComboBox(initComboBoxList().toArray());
		comboBoxDatasets.setToolTipText(getToolTipText());
		
		// The dataset selection only applies to closing save options
		comboBoxOptions.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				comboBoxDatasets.setEnabled(((EnumVolDataSaveOptions)comboBoxOptions.getSelectedItem()).isClosing());
			}
			
		});
		
		// The option combo starts disabled until setEnabled turns it on.
		comboBoxOptions.setEnabled(false);

		gbc.gridx = 0;
		gbc.gridy = dg.getYAxis();
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		
		JLabel dsLabel = new JLabel(getName() + ":");
		dsLabel.setToolTipText(getToolTipText());
		innerPanel.add(dsLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		innerPanel.add(comboBoxOptions, gbc);
		
		dg.addOne();
		
		gbc.gridx = 0;
		// Unlike the first row, this row's position is read again from the group after
		// dg.addOne().
		gbc.gridy = dg.getYAxis();
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		
		dsLabel = new JLabel("Closing Dataset:");
		dsLabel.setToolTipText(getToolTipText());
		innerPanel.add(dsLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		innerPanel.add(comboBoxDatasets, gbc);
		dg.addOne();
	}

	@Override
	public void setValue(String value) {}

	@Override
	public void setValue(List<ConfigurationFieldValue> values) {
		try {
			List<ConfigurationValueItem> items = values.get(0).getConfigurationValueItems();
			// The stored number is mapped back to an option with retrieve. The dataset combo's
			// state is matched to that option before any stored dataset id is turned back into its
			// name.
			EnumVolDataSaveOptions saveOption = EnumVolDataSaveOptions.retrieve(Integer.parseInt(items.get(0).getValue()));
			
			comboBoxOptions.setSelectedItem(saveOption);
			comboBoxDatasets.setEnabled(saveOption.isClosing());
			
			if (items.size() > 1) {
				comboBoxDatasets.setSelectedItem(RiskApi.getInstance().getFieldValueFromId(this.getType(), this.getExtraInfo(), items.get(1).getValue()));
			}
		}
		catch (Exception e) {
			// Any failure, such as a null or empty list, a non-numeric number or an option that
			// cannot be resolved, falls back to the first option with the dataset combo disabled.
			comboBoxOptions.setSelectedIndex(0);
			comboBoxDatasets.setEnabled(false);
		}
	}
	
	@Override
	public List<ConfigurationFieldValue> getValue() {
		EnumVolDataSaveOptions option = (EnumVolDataSaveOptions)comboBoxOptions.getSelectedItem();
		String datasetId;
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		
		// The option is stored by number; for example, an option whose value is 2 gives the item
		// Save Option → "2".
		items.add(new ConfigurationValueItem("Save Option", String.valueOf(option.getValue())));
		// The dataset item is written only for closing options, which is why setValue checks the
		// item count before reading it.
		if (option.isClosing()) {
			datasetId = RiskApi.getInstance().getFieldId(this.getType(), this.getExtraInfo(), (String)comboBoxDatasets.getSelectedItem());
			items.add(new ConfigurationValueItem("Dataset", datasetId));
		}
		
		List<ConfigurationFieldValue> fieldValues = new ArrayList<ConfigurationFieldValue>();
		fieldValues.add(new ConfigurationFieldValue(items, ""));
		
		return fieldValues;
	}

	@Override
	public void verifyValue(DisplayFieldResults dfm, boolean bCreate) {}

	@Override
	public void setEnabled(boolean b) {
		enabled = b;
		comboBoxOptions.setEnabled(b);
		// The dataset combo is enabled only when the field is enabled and the selected option is a
		// closing one.
		comboBoxDatasets.setEnabled(b && ((EnumVolDataSaveOptions)comboBoxOptions.getSelectedItem()).isClosing());
	}
	
	@Override
	public String getValueAsString() {
		EnumVolDataSaveOptions dso = (EnumVolDataSaveOptions)comboBoxOptions.getSelectedItem();
		
		// A closing option reads as "name | dataset"; any other option reads as its name alone.
		if (dso.isClosing()) {
			return dso.getName() + " | " + comboBoxDatasets.getSelectedItem();
		}
		else {
			return dso.getName();
		}
	}
}
