/*
 * A sort-order list field for grid point settings that keeps each entry's configuration in a map
 * keyed by the description text shown for that entry. showDialog opens the GridPointSettingsWizard
 * to add or edit one entry and returns the key to display, where a blank key means nothing is
 * added. removeObject drops the entry's map item. getValue walks the group panel's text fields in
 * panel order and flattens each entry's configuration into key/value items. setValue does the
 * reverse, rebuilding configurations, map entries and panel entries from stored values.
 */
package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.SortOrderDialog;
import com.fennerix.risk.common.util.GptSettingMods;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ConfigurationValueType;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.ShockTemplate;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class GridPointSettings extends SortOrderDialog {
	
	private ShockTemplate template;
	/**
	 * Maps each displayed description to its settings. getValue looks up every text field's text
	 * here, so each description shown in the panel must be a key in this map.
	 */
	private Map<String, GptSettingMods> gptModMap;

	public GridPointSettings(DisplayGroup group, ShockTemplate template) {
		super(new ConfigurationRequirement("", "Grid Point Settings", ConfigurationFieldType.GRIDPOINT_SETTINGS, "Grid Point Settings", Double.MAX_VALUE, 1.0, Integer.MAX_VALUE, true, null, ConfigurationValueType.STRING), group);
		this.template = template;
		gptModMap = new TreeMap<String, GptSettingMods>();
		iWarnNum = 1;
		sWarnMsg = "  When Grid Point hits multiple date buckets, only last shock will be applied.";
	}

	@Override
	protected void removeObject(String item) {
		gptModMap.remove(item);
	}

	@Override
	public String showDialog(Component relativeToComponent, String title, String key) {

		GptSettingMods currentGptMod = null;
		if (key != null && gptModMap.containsKey(key)) {
			// The entry being edited is removed first. An edit that leaves its description
			// unchanged then does not match itself and is not treated as a duplicate.
			currentGptMod = gptModMap.remove(key);
		}
		// Cancelling the wizard returns the same object that was passed in, so a cancelled edit is
		// put back under its own description by the final branch.
		GptSettingMods gptControlMod = GridPointSettingsWizard.showDialog(relativeToComponent, title, template, currentGptMod);
		String newKey;
		if (gptControlMod != null) {
			newKey = gptControlMod.getInfo();
			// Example: entries "A" and "B" exist and "A" is edited so its description becomes "B".
			// "A" was already removed, so "B" is found and currentGptMod is non-null. The old
			// settings go back under "A" and "A" is returned.
			if (gptModMap.containsKey(newKey) && currentGptMod != null) {
				// An edit that duplicates another entry is dropped; the entry being edited goes
				// back unchanged.
				gptModMap.put(key, currentGptMod);
				newKey = key;
			} else if (gptModMap.containsKey(newKey)) {
				// A blank key means nothing is added.
				newKey = "";		// Set to blank to indicate duplicate GPT Control selected
			} else {
				// Covers both new entries and edits with a changed description. An edited entry is
				// stored under its new key because its old key was already removed.
				gptModMap.put(newKey, gptControlMod);
			}
		} else {
			newKey = "";
		}
		return newKey;
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> configFldValues = new ArrayList<ConfigurationFieldValue>();
		
		JPanel guiPanel = getGroup().getGUIPanel();
		int contentCount = guiPanel.getComponentCount();
		// Component 0 is skipped. Only JTextField children are read, so the output follows the
		// order the entries appear in the panel.
		for (int i = 1; i < contentCount; i++) {
			Component cont = guiPanel.getComponent(i);
			
			if (cont instanceof JTextField) {
				String gptModKey = ((JTextField) cont).getText();
				GptSettingMods gptMod = gptModMap.get(gptModKey);
				List<ConfigurationValueItem> configValItems = new ArrayList<ConfigurationValueItem>();
				for (NewConfigurationField fld : gptMod.getCfg().getConfigurationFields()) {
					String key;
					String mapStr = "";
					ConfigurationFieldType fldType = fld.getFieldType();
					// USER_DEFINED kinds keep the field name after a "|" because several such
					// fields can share one type. For example, a USER_DEFINED field named Tenor
					// gets the key "USER_DEFINED|Tenor". Other types use the bare type name.
					// setValue splits on the "|" to reverse this.
					switch (fldType) {				
	 				case USER_DEFINED:
					case USER_DEFINED_YES_NO:
						key = fldType.name() + "|" + fld.getFieldName();
	    				break;
					default:
						key = fldType.name();
						break;
					}
					ConfigurationFieldValue cfv = fld.getConfigurationValues().get(0);	// Only the first value is used
					// Only the first item of that first value is kept, so every field contributes
					// exactly one key/value pair.
					String value = cfv.getConfigurationValueItems().get(0).getValue();
					ConfigurationValueItem item = new ConfigurationValueItem(key, value);
					configValItems.add(item);
				}
				// The entry's description is stored as the value's name, which lets setValue reuse
				// it as the map key.
				ConfigurationFieldValue fldValue = new ConfigurationFieldValue(configValItems, gptModKey);
				configFldValues.add(fldValue);
			}
		}
		
		return configFldValues;
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> value) {
		DisplayGroup group = getGroup();
		gptModMap.clear();
		for (ConfigurationFieldValue fldValue : value) {
			boolean hasName = fldValue.isSetName(); 
			String key = "";
			// Without a stored name, the key is built from the items instead. For example, items
			// USER_DEFINED|Tenor=5Y and END_DATE=X give the key "Tenor: 5Y | END_DATE: X | ".
			if (hasName) {
				key = fldValue.getName();
			}
			
			Configuration cfg = new Configuration();
			ConfigurationFieldType fieldType;
			String userName;
			for (ConfigurationValueItem item : fldValue.getConfigurationValueItems()) {
				String itemKey = item.getKey();
				if (itemKey.contains("|")) {
					// The regex escapes "|" because a bare pipe is alternation. parts[1] is taken
					// as the user-defined field name.
					String[] parts = itemKey.split("\\|");
					fieldType = ConfigurationFieldType.valueOf(parts[0]);
					userName = parts[1];
				} else {
					fieldType = ConfigurationFieldType.valueOf(itemKey);
					userName = "";
				}

				List<ConfigurationFieldValue> cfvList = new ArrayList<ConfigurationFieldValue>();
				List<ConfigurationValueItem> cviList = new ArrayList<ConfigurationValueItem>();
				// Each value is wrapped in a one-item list inside a one-value list, the same shape
				// that getValue reads back through its get(0) calls.
				ConfigurationValueItem newItem = new ConfigurationValueItem("", item.getValue());
				cviList.add(newItem);
				ConfigurationFieldValue newValue = new ConfigurationFieldValue(cviList, "");
				cfvList.add(newValue);
				ConfigurationApi.getInstance().setFieldValue(cfg, fieldType, userName, cfvList);
				if (!hasName) {
					if (userName.isEmpty()) {
						userName = fieldType.name();
					}	
					key += userName + ": " + item.getValue() + " | ";
				}
			}
			
			GptSettingMods gptMod = new GptSettingMods(key, cfg);
			gptModMap.put(key, gptMod);
			// Every stored value gets its own panel entry showing its key.
			addComponents(addNewEntry(group, key));
		}		
	}
}
