/*
 * Keeps, for each index name, the hedge instruments configured on it, and shows one dialog-edited
 * entry per index through DialogBase. setValue reads stored field values into that map, adding a
 * display entry the first time an index appears; getValue writes the map back out. showDialog runs
 * the hedge wizard on one index's entry and updates the map, and removeObject drops an entry. The
 * map is the only state that getValue reads, so every change to it here is what gets saved.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.HedgeApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.hedge.HedgeWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.common.util.HedgeInstrument;
import com.fennerix.risk.common.util.IndexHedge;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomHedgeInstrument;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hedge extends DialogBase {

	/**
	 * Keyed by index name rather than id; ids are looked up again when the value is saved.
	 */
	private Map<String, Collection<HedgeInstrument>> indexHedgeMap = new HashMap<String, Collection<HedgeInstrument>>();
	
	public Hedge(ConfigurationRequirement configurationRequirement, DisplayGroup group) {
		super(configurationRequirement, group);
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> rulesetFieldValues) {
		DisplayGroup group = getGroup();
		if (rulesetFieldValues != null && !rulesetFieldValues.isEmpty()) {
			for (ConfigurationFieldValue rulesetConfigurationFieldValue : rulesetFieldValues) {
				String index = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.INDEXES, getExtraInfo(), rulesetConfigurationFieldValue.getName());
				int hedgeId = -1;
				List<Integer> gptIds = new ArrayList<Integer>();
				// Items are read by key, e.g. HedgeId=7, GptId=3, GptId=4 gives hedge 7 on grid
				// points [3, 4]; other keys are ignored, a later HedgeId replaces an earlier one,
				// and an item that throws, such as one with a non-numeric value, is skipped.
				for (ConfigurationValueItem item : rulesetConfigurationFieldValue.getConfigurationValueItems()) {
					try {
						String key = item.getKey();
						if(key.equals("HedgeId")) {
							hedgeId = Integer.parseInt(item.getValue());
						} else if(key.equals("GptId")) {
							gptIds.add(Integer.parseInt(item.getValue()));
						}
					} catch(Exception e) {
						// malformed items are skipped
					}
				}
				// A value becomes an instrument only when it has a hedge id and at least one grid
				// point and the id resolves to a custom instrument; otherwise it is dropped.
				if(hedgeId != -1 && !gptIds.isEmpty()) {
					CustomHedgeInstrument customInst = HedgeApi.getInstance().getCustomHedgeInstrument(hedgeId);
					if(customInst != null) {
						// A display entry is added only for the first instrument of each index;
						// later instruments on the same index join its list.
						if(!indexHedgeMap.containsKey(index)) {
							indexHedgeMap.put(index, new ArrayList<HedgeInstrument>());
							//add to display group
							addComponents(addNewEntry(group, index));
						}
						indexHedgeMap.get(index).add(new HedgeInstrument(customInst, gptIds));
					}
				}
			}
		}
	}

	@Override
	protected void removeObject(String selectedObject) {
		indexHedgeMap.remove(selectedObject);
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> result = new ArrayList<ConfigurationFieldValue>();
		// Each instrument becomes its own field value named by the index id, holding one HedgeId
		// item followed by one GptId item per grid point, the same shape that setValue reads.
		for(Map.Entry<String, Collection<HedgeInstrument>> entry : indexHedgeMap.entrySet()) {
			String indexId = RiskApi.getInstance().getFieldId(ConfigurationFieldType.INDEXES, getExtraInfo(), entry.getKey());
			for(HedgeInstrument hedge : entry.getValue()) {
				List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
				items.add(new ConfigurationValueItem("HedgeId", Integer.toString(hedge.getId())));
				for(Integer id : hedge.getGridpointList()) {
					items.add(new ConfigurationValueItem("GptId", Integer.toString(id)));
				}
				result.add(new ConfigurationFieldValue(items, indexId));
			}
		}
		
		return result;
	}

	@Override
	public String showDialog(Component parent, String title, String currentValue) {
		IndexHedge existingValue = null;
		// The wizard starts from the current entry's instruments only when that index is already
		// in the map; otherwise it starts empty.
		if(indexHedgeMap.containsKey(currentValue)) {
			existingValue = new IndexHedge(currentValue, indexHedgeMap.get(currentValue));
		}
		IndexHedge newValue = HedgeWizard.showDialog(parent, "Hedge Wizard", existingValue);
		if(newValue != null && !newValue.getName().equals(currentValue) && indexHedgeMap.containsKey(newValue.getName())) {
			// Another entry already holds this index, so it is kept and nothing changes.
			return currentValue;
		} else if(newValue != null) {
			// When the entry existed, its old key is removed before the result is stored, so
			// changing the index moves the instruments rather than copying them.
			if(existingValue != null) {
				indexHedgeMap.remove(currentValue);
			}
			indexHedgeMap.put(newValue.getName(), newValue.getHedgeInstruments());
			return newValue.getName();
		} else {
			// A cancelled wizard leaves the map and the entry unchanged.
			return currentValue;
		}
	}
}
