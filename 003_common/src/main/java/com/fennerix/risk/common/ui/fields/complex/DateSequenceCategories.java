/*
 * Keeps date sequence categories in a map keyed by each category's toString text, fills it from
 * configuration values, writes it back and edits it through the date sequence wizard. Each
 * configuration value is named by its category and holds Start, End, Increment and Symbolic items,
 * and setValue also derives display forms of the start and end dates. getValue walks the map, so
 * output order follows the HashMap rather than load or display order. showDialog and removeObject
 * keep the map in step with entries that are added, edited or deleted.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.DateSequenceCategoryWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.common.util.DateSequence;
import com.fennerix.risk.common.util.DateSequenceCategory;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 
 * Class that displays a list of Date Sequence settings and allows
 * for the wizard to be used for each item's creation
 */
public class DateSequenceCategories extends DialogBase {

	/**
	 * Keys are the same toString text used as the display entry label, so removeObject and
	 * showDialog find entries by that label.
	 */
	private Map<String, DateSequenceCategory> dateSeqMap = new HashMap<>();
	
	public DateSequenceCategories(ConfigurationRequirement cr, DisplayGroup displayGroup) {
		super(cr, displayGroup);
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> listCfv) {

		DisplayGroup dg = getGroup();

		if (listCfv != null && !listCfv.isEmpty()) {
			for (ConfigurationFieldValue cfv : listCfv) {
				String cat = cfv.getName();
				String start = "";
				String end = "";
				String inc = "";
				// A missing Symbolic item leaves this true; any present value other than "true"
				// (case ignored) parses to false.
				boolean symbolic = true;
				List<ConfigurationValueItem> listCvi = cfv.getConfigurationValueItems();
				for (ConfigurationValueItem cvi : listCvi) {
					try {
						String key = cvi.getKey();
						if (key.equals("Start")) {
							start = cvi.getValue();
						}
						else if (key.equals("End")) {
							end = cvi.getValue();
						}
						else if (key.equals("Increment")) {
							inc = cvi.getValue();
						}
						else if (key.equals("Symbolic")) {
							symbolic = Boolean.parseBoolean(cvi.getValue());
						}
					} catch (Exception e) {
					}
				}
				
				// Display forms of start and end are computed from the stored strings, while the
				// raw strings are kept for output.
				DateSequenceCategory dsc = new DateSequenceCategory(cat, 
						new DateSequence(start, 
								RiskApi.getInstance().convertToDisplayDate(start), 
								end, 
								RiskApi.getInstance().convertToDisplayDate(end), 
								inc,
								symbolic
						)
					);
				dateSeqMap.put(dsc.toString(), dsc);
				addComponents(addNewEntry(dg, dsc.toString()));
			}
		}
	}

	@Override
	protected void removeObject(String name) {
		dateSeqMap.remove(name);
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> listCfv = new ArrayList<>();

		for (DateSequenceCategory dgr : dateSeqMap.values()) {
			List<ConfigurationValueItem> listCvi = new ArrayList<>();

			DateSequence ds = dgr.getDateSequence();
			listCvi.add(new ConfigurationValueItem("Start", ds.getStart()));
			listCvi.add(new ConfigurationValueItem("End", ds.getEnd()));
			listCvi.add(new ConfigurationValueItem("Increment", ds.getIncrement()));
			// Symbolic is written from showSymbolicLabels, the flag that setValue passed into
			// DateSequence.
			listCvi.add(new ConfigurationValueItem("Symbolic", Boolean.toString(ds.showSymbolicLabels())));
			listCfv.add(new ConfigurationFieldValue(listCvi, dgr.getCategory()));
		}
		
		return listCfv;
	}

	@Override
	public String showDialog(Component parent, String title, String previousName) {
		DateSequenceCategory prevDsc = dateSeqMap.get(previousName);
		DateSequenceCategory ds = DateSequenceCategoryWizard.showDialog(parent, 
				"Date Sequence Wizard", 
				prevDsc);
		// A wizard result without a date sequence is treated as cancel, and the old label is
		// returned.
		if (ds.getDateSequence() != null) {
			// A result equal to the edited entry may keep its key; any other result whose label
			// already exists is rejected and the wizard is reopened from the stored entry.
			String newDs = ds.toString();
			// Check for dup
			if (!ds.equals(prevDsc) && dateSeqMap.containsKey(newDs)) {
				JOptionPane.showMessageDialog(null, "Duplicate Date Sequence Is Not Allowed", "Duplicate Date Sequence Error", JOptionPane.ERROR_MESSAGE);
				return showDialog(parent, title, previousName);
			}
			else {
				// Remove the old entry (in case it was changed)
				if (!previousName.isEmpty()) {
					// Dropping the old key first stops an edited entry from leaving its previous
					// label behind in the map.
					dateSeqMap.remove(previousName);
				}
				// Put in the new entry
				dateSeqMap.put(newDs, ds);
				return newDs;
			}
		}
		return previousName;
	}
	
}
