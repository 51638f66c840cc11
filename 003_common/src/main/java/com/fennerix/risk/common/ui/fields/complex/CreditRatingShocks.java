/*
 * Keeps credit rating shock settings in a name-sorted map, fills it from configuration values in
 * setValue, writes them back in getValue and edits them through the wizard in showDialog. Each
 * configuration value is a list of keyed items (Name, Lentity, Method, Levels). Legal entities are
 * held as display values in memory and turned back into ids on output, so setValue and getValue
 * convert in opposite directions. The map key is always the setting's name, which showDialog keeps
 * unique, and removeObject drops entries by that same name.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumCreditRatingShockMethod;
import com.fennerix.risk.common.ui.dialogs.wizards.CreditRatingShockWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.common.util.CreditRatingShockSetting;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * 
 * Class that displays Credit Rating Shock settings and allows
 * for the wizard to be used for shock creation
 *
 */
public class CreditRatingShocks extends DialogBase {

	/**
	 * TreeMap keys are setting names, so getValue emits settings in alphabetical name order
	 * whatever the load order was.
	 */
	private Map<String, CreditRatingShockSetting> shockMap = new TreeMap<>();

	
	public CreditRatingShocks(ConfigurationRequirement cr, DisplayGroup displayGroup) {
		super(cr, displayGroup);
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> listCfv) {

		DisplayGroup dg = getGroup();

		if (listCfv != null && !listCfv.isEmpty()) {
			for (ConfigurationFieldValue cfv : listCfv) {
				String name = "";
				String number = "";
				List<String> lentityList = new ArrayList<String>();
				// Kept when an item has no Method key or its value fails to parse, since the catch
				// below swallows the error and leaves this default in place.
				EnumCreditRatingShockMethod shockMethod = EnumCreditRatingShockMethod.ZERO_THRESHOLD;  // default  
				List<ConfigurationValueItem> listCvi = cfv.getConfigurationValueItems();
				for (ConfigurationValueItem cvi : listCvi) {
					try {
						String key = cvi.getKey();
						if (key.equals("Lentity")) {
							// Lentity items carry ids; each is translated to its display value
							// here and back to an id in getValue.
							String lentity = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), cvi.getValue());
							lentityList.add(lentity);
						}
						else if (key.equals("Name")) {
							name = cvi.getValue();
						}
						else if (key.equals("Method")) {
							// Method is stored as the enum's integer value, which is what getValue
							// writes.
							shockMethod = EnumCreditRatingShockMethod.retrieve(Integer.parseInt(cvi.getValue()));
						}
						else if (key.equals("Levels")) {
							number = cvi.getValue();
						}
					} catch (Exception e) {
					}
				}

				CreditRatingShockSetting crss = new CreditRatingShockSetting(name, lentityList, shockMethod, number);
				
				// Skips a setting equal to one already held; a different setting with an existing
				// name still replaces it under the same key.
				if (!shockMap.containsValue(crss)) {
					shockMap.put(crss.getName(), crss);
				}
			}
		}

		// Builds one display entry per held setting, labelled with its toString text.
		for (CreditRatingShockSetting shock : shockMap.values()) {
			addComponents(addNewEntry(dg, shock.toString()));
		}
	}
	
	@Override
	protected void removeObject(String name) {
		shockMap.remove(name);
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {

		List<ConfigurationFieldValue> listCfv = new ArrayList<>();
			
		for (CreditRatingShockSetting shock : shockMap.values()) {
			List<ConfigurationValueItem> listCvi = new ArrayList<>();
			
			listCvi.add(new ConfigurationValueItem("Name", shock.getName()));
			for (String lentity : shock.getLentityList()) {
				listCvi.add(new ConfigurationValueItem("Lentity", RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), lentity)));
			}
			
			listCvi.add(new ConfigurationValueItem("Method", String.valueOf(shock.getShockMethod().getValue())));
			// Levels is written only for DOWNGRADE_LEVELS; for other methods the number is left
			// out, so on reload it stays the empty default.
			switch(shock.getShockMethod()) 
			{
				case DOWNGRADE_LEVELS: 
					listCvi.add(new ConfigurationValueItem("Levels", shock.getNumLevels())); 
					break;
				default:
					break;
			}
			listCfv.add(new ConfigurationFieldValue(listCvi, ""));
		}
				
		return listCfv;
	}

	@Override
	public String showDialog(Component parent, String title, String previousName) {
		// Null when adding a new shock (previousName empty or not in the map), and the wizard gets
		// that null as its starting setting.
		CreditRatingShockSetting shock = shockMap.get(previousName);
		
		CreditRatingShockSetting crss = CreditRatingShockWizard.showDialog(parent, "Credit Rating Shock Wizard", shock);
		if (crss != null) {
			// A clash counts only when the name differs from the one being edited; e.g. editing
			// "A" and keeping "A" passes, but renaming it to an existing "B" fails.
			String name = crss.getName();
			// Check for duplicate name
			if ((shock == null || !name.equals(shock.getName())) 
					&& shockMap.containsKey(name)) {
				JOptionPane.showMessageDialog(null, "Duplicate Shock Name Is Not Allowed", "Duplicate Credit Rating Shock Error", JOptionPane.ERROR_MESSAGE);
				// Reopens the wizard from the stored setting for previousName, so the user goes
				// round again until a unique name is chosen or the wizard is cancelled.
				return showDialog(parent, title, previousName);
			}
			else {
				// Remove the old shock (in case its name was changed)
				if (!previousName.isEmpty()) {
					// Removing before the put lets a renamed shock drop its old key; when the name
					// is unchanged the put simply restores it.
					shockMap.remove(previousName);
				}
				// Put in the new shock
				shockMap.put(name, crss);
				return name;
			}
		}
		// A null wizard result means cancel, so the map is unchanged and the old name is returned.
		return previousName;
	}

}
