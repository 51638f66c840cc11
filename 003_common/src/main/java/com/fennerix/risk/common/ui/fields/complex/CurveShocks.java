/*
 * Keeps shock scenarios keyed by display name and converts them to and from configuration values,
 * with three kinds of entry: the plain "Base" entry, saved scenarios identified by simulation and
 * scenario ids, and custom shocks built from saved configurations looked up by file id. setValue
 * fills the map and adds one display entry for each scenario it can resolve. getValue walks the
 * panel's text fields, so output follows the on-screen order rather than the HashMap's. showDialog
 * and removeObject keep the map in step with user edits and deletions, and the flags set in the
 * constructor decide what the wizard offers.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.ui.dialogs.SyncDialog;
import com.fennerix.risk.common.ui.dialogs.shocks.ShockWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.SortOrderDialog;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.ShockScenario;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * Class that displays Curve Shock settings and allows
 * for the wizard to be used for shock creation
 *
 */
public class CurveShocks extends SortOrderDialog {

	/**
	 * Keys must match the text of the panel's entry fields, since getValue looks each scenario up
	 * by that text.
	 */
	private Map<String, ShockScenario> shockMap = new HashMap<>();
	
	// If true, the Base scenario may be included
	protected boolean bIncludeBase = false;
	
	// If true, saved scenarios are allowed
	protected boolean bAllowSavedScen = true;
	


	public CurveShocks(ConfigurationRequirement cr, DisplayGroup displayGroup) {
		super(cr, displayGroup);
		
		if (cr.isSetExtraInfo() && !cr.getExtraInfo().isEmpty()) {
			String ei = cr.getExtraInfo();
			// Flags are found by substring, so extra info such as "IncludeBase,ExcludeSavedScen"
			// sets both.
			if (ei.contains("IncludeBase")) {
				bIncludeBase = true;
			}
			if (ei.contains("ExcludeSavedScen")) {
				bAllowSavedScen = false;
			}
		}
	}
	
	@Override
	public void setValue(List<ConfigurationFieldValue> listCfv) {

		DisplayGroup dg = getGroup();

		if (listCfv != null && !listCfv.isEmpty()) {
			for (ConfigurationFieldValue cfv : listCfv) {
				String name = cfv.getName();
				
				// Base carries no configurations or scenario info; getValue recognises it by its
				// name alone.
				if (name.equals("Base")) {
					// Include in the UI as just an entry
					shockMap.put(name, new ShockScenario(null, null, false, name));
					addComponents(addNewEntry(dg, name));
				} else if (name.startsWith("SAVED_SCENARIO")) {
					// Strips the prefix that getValue adds, e.g. "SAVED_SCENARIO|Stress" becomes
					// "Stress"; "SAVED_SCENARIO|" leaves an empty name, which is filled from the
					// scenario info below.
					String scenName = name.replaceFirst("SAVED_SCENARIO\\|", "");
					// These stay -1 when the SIM or SCENARIO item is missing or is not an integer,
					// since parse errors are swallowed item by item.
					int simId = -1;
					int sceId = -1;

					List<ConfigurationValueItem> listCvi = cfv.getConfigurationValueItems();
					for (ConfigurationValueItem cvi : listCvi) {
						try {
							String key = cvi.getKey();
							if (key.equals("SIM")) {
								simId = Integer.parseInt(cvi.getValue());
							} else if (key.equals("SCENARIO")) {
								sceId = Integer.parseInt(cvi.getValue());
							}
						} catch (Exception e) {
						}
					}
					ScenarioInfo si = RiskApi.getInstance().getScenarioInfo(simId, sceId);
					// A scenario that cannot be found is dropped without a display entry.
					if (si != null) {
						if (scenName.isEmpty())
							scenName = si.getSimulationName() + "|" + si.getScenarioName();
						shockMap.put(scenName, new ShockScenario(null, si, false, scenName));
						addComponents(addNewEntry(dg, scenName));
					}
				} else {
					List<SavedConfiguration> configList = new ArrayList<>();
					List<ConfigurationValueItem> listCvi = cfv.getConfigurationValueItems();
					for (ConfigurationValueItem cvi : listCvi) {
						// Custom shock items are read by value only, each an integer file id; a
						// non-integer value throws out of setValue because this loop has no catch.
						int id = Integer.parseInt(cvi.getValue());
						SavedConfiguration sc = ShockApi.getInstance().getConfiguration(id);
						if (sc != null) {
							// Stop if the parent template of the configuration is out of sync
							if (VersionApi.getInstance().getOutOfSyncTemplates().contains(sc.getConfiguration().getParentName())) {
								SyncDialog.showDialog(null);
								throw new RuntimeException();
							}
							configList.add(sc);
						}
					}
					// A custom shock whose file ids all fail to resolve is dropped.
					if (!configList.isEmpty()) {
						shockMap.put(name, new ShockScenario(configList, null, true, name));
						addComponents(addNewEntry(dg, name));
					}
				}
			}
		}
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> listCfv = new ArrayList<>();

		// The order is taken from the GUI components of the dialog
		JPanel panel = getGroup().getGUIPanel();
		int num = panel.getComponentCount();
		// Starting at index 1 to skip over the title field
		for (int ii = 1; ii < num; ii++) {
			Component c = panel.getComponent(ii);
			// Only text fields count as entries; any other component in the panel is passed over.
			if (c instanceof JTextField) {
				try {
					String name = ((JTextField) c).getText();
					ShockScenario ss = shockMap.get(name);
					// A name missing from the map gives null here, and the resulting exception is
					// swallowed, so that entry is simply left out of the output.
					if (ss.isCustom()) {
						List<ConfigurationValueItem> listCvi = new ArrayList<>();
						for (SavedConfiguration sc : ss.getSavedConfiguration()) {
							if (sc != null) {
								// Keys are empty because setValue reads only the values of custom
								// items.
								listCvi.add(new ConfigurationValueItem("", String.valueOf(sc.getFileId())));
							}
						}
						listCfv.add(new ConfigurationFieldValue(listCvi, name));
					} else {
						List<ConfigurationValueItem> listCvi = new ArrayList<>();
						ScenarioInfo scenarioInfo = ss.getScenarioInfo();
						if (scenarioInfo != null) {
							listCvi.add(new ConfigurationValueItem("SIM", String.valueOf(scenarioInfo.getSimulationId())));
							listCvi.add(new ConfigurationValueItem("SCENARIO", String.valueOf(scenarioInfo.getScenarioId())));
							// The prefix sends this value back to the saved-scenario branch of
							// setValue.
							listCfv.add(new ConfigurationFieldValue(listCvi, "SAVED_SCENARIO|" + name));
						} else {
							// Should be "Base"
							if (name.equals("Base")) {
								// A non-custom entry that has neither scenario info nor the Base
								// name produces no output.
								listCfv.add(new ConfigurationFieldValue(listCvi, "Base"));
							}
						}
					}
				}
				catch (Exception e) {}
			}
		}
		return listCfv;
	}

	@Override
	public String showDialog(Component parent, String title, String previousName) {
		// Need to pass the list of names to Wizard
		Set<String> nameList = new HashSet<>(shockMap.keySet());
		
		ShockScenario ss = null;
		// Existing names, minus the one being edited, go to the wizard so that an edited shock may
		// keep its own name.
		if (shockMap.containsKey(previousName)) {
			ss = shockMap.get(previousName);
			// Remove from the list of names
			nameList.remove(previousName);
		}
		// The constructor flags control whether the wizard offers saved scenarios and Base.
		ShockScenario shock = ShockWizard.showDialog(parent, 
				"Shock Scenario Wizard", 
				ss, 
				nameList,
				bAllowSavedScen,
				bIncludeBase);  
		
		if (shock != null) {
			// Remove the old shock (in case its name was changed)
			if (ss != null) {
				// Removes by the stored scenario's own name before putting the result, so a rename
				// leaves no stale key.
				shockMap.remove(ss.getName());
			}
			// Put in the new shock
			shockMap.put(shock.getName(), shock);
			return shock.getName();
		}
		// A null wizard result means cancel, so the map is unchanged and the old name is returned.
		return previousName;
	}
	
	@Override
	protected void removeObject(String name) {
		shockMap.remove(name);
	}

}
