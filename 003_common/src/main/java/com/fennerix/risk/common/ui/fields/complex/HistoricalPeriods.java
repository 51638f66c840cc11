/*
 * Lets the user add time series analyzers as dialog-edited entries through DialogBase, keeping no
 * state of its own. The text fields in the group's panel are the value: setValue adds one field
 * per stored analyzer, and getValue reads the fields back. showDialog hands editing to the time
 * series wizard.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.TimeSeriesWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class HistoricalPeriods extends DialogBase {

	public HistoricalPeriods(ConfigurationRequirement configurationRequirement, DisplayGroup group) {
		super(configurationRequirement, group);
	}

	@Override
	protected void removeObject(String selectedObject) {}

	@Override
	public String showDialog(Component parent, String title, String currentValue) {
		return TimeSeriesWizard.showDialog(parent, title, currentValue);
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> result = new ArrayList<ConfigurationFieldValue>();
		JPanel guiPanel = getGroup().getGUIPanel();
		// Starts at position 1, skipping the panel's first component, and reads only text fields,
		// each holding one analyzer's display text.
		for(int i = 1; i < guiPanel.getComponentCount(); ++i) {
			Component c = guiPanel.getComponent(i);
			if(c instanceof JTextField) {
				List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
				String text = ((JTextField)c).getText();	
				String id = RiskApi.getInstance().getFieldId(ConfigurationFieldType.TIME_SERIES_ANALYZERS, getExtraInfo(), text);
				// A text with no matching id is stored as the text "null".
				String value = String.valueOf(id);
				items.add(new ConfigurationValueItem("", value));
				// Each analyzer is its own field value with an empty name and one item holding its
				// id.
				result.add(new ConfigurationFieldValue(items, ""));
			}
		}
		return result;
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> rulesetFieldValues) {
		DisplayGroup group = getGroup();
		if (rulesetFieldValues != null && !rulesetFieldValues.isEmpty()) {
			for (ConfigurationFieldValue rulesetConfigurationFieldValue : rulesetFieldValues) {
				// Only the first item of each stored value is read, converted from id to display
				// text; a value with no items throws IndexOutOfBoundsException.
				String mapKey = ConfigurationApi.getInstance().getConvertedValue(ConfigurationFieldType.TIME_SERIES_ANALYZERS, getExtraInfo(), 
						rulesetConfigurationFieldValue.getConfigurationValueItems().get(0).getValue());
				addComponents(addNewEntry(group, mapKey));
			}
		}
	}
}
