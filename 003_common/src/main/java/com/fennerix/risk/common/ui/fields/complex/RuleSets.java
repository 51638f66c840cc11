/*
 * Keeps a list of custom rule sets, one per entry row managed by DialogBase, and maps each rule
 * set name to its file id. The rule set type is taken from the field type at construction. That
 * type, the empty-allowed flag and the VaR definition name are passed to the RuleSetWizard, which
 * showDialog opens to create or edit an entry. setValue adds rows either from a comma-separated
 * list or from stored file ids. getValue reads the names back from the text fields on the group's
 * panel and resolves each one to its file id through RuleSetApi.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RuleSetApi;
import com.fennerix.risk.common.ui.dialogs.rules.RuleSetWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.RuleSetType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class RuleSets extends DialogBase {
	/**
	 * Maps each rule set name to its file id. The wizard receives the key set, and removeObject
	 * deletes entries by name.
	 */
	protected Map<String, Integer>	ruleSets			= new HashMap<String, Integer>();
	protected RuleSetType			ruleSetType;
	protected boolean 				bAllowEmpty			= false;
	protected String				sVaRDefName			= "";

	public RuleSets(ConfigurationRequirement field, DisplayGroup dg) {
		super(field, dg);
		
		// Any other field type leaves ruleSetType null.
		switch (this.fieldType) {
		case INDEX_RULE_SET:
			ruleSetType = RuleSetType.INDEX;
			break;
		case VOLATILITY_RULE_SET:
			ruleSetType = RuleSetType.VOLATILITY;
			break;
		case TRADE_RULE_SET:
			ruleSetType = RuleSetType.TRADE;
		}
	}

	public RuleSets(ConfigurationRequirement field, DisplayGroup dg, boolean bAllowEmpty, String sVaRDefName) {
		this(field, dg);
		this.bAllowEmpty = bAllowEmpty;
		this.sVaRDefName = sVaRDefName;
	}
	
	public void setVaRDef(String sVaRDefName) {
		this.sVaRDefName = sVaRDefName;
	}
	
	@Override
	public void setValue(String value) {
		if (value != null && !value.isEmpty()) {
			DisplayGroup dg = this.getGroup();
			// Each piece serves as the RuleSetApi lookup key, the map key and the row text. For
			// example, "a,b" gives two lookups. A piece that finds no rule set, or whose lookup
			// throws, adds no row.
			String[] rsList = value.split(",");
	
			for (String id : rsList) {
				try {
					CustomRuleSet rs = RuleSetApi.getInstance().getCustomRuleSet(id);
					if (rs != null) {
						ruleSets.put(id, rs.getFileId());
						this.addComponents(this.addNewEntry(dg, id));
					}
				}
				catch (Exception e) {
					//Do Nothing
				}
			}
		}
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> values) {
		DisplayGroup dg = this.getGroup();
		if (values != null && !values.isEmpty()) {
			for (ConfigurationFieldValue cfv : values) {
				try {
					List<ConfigurationValueItem> items = cfv.getConfigurationValueItems();
					// The first item's value holds the file id. A non-numeric value throws and
					// that entry is skipped. Unlike the String form, the row shows the name taken
					// from the rule set.
					int fileId = Integer.parseInt(items.get(0).getValue());
					CustomRuleSet rs = RuleSetApi.getInstance().getCustomRuleSet(fileId);
					if (rs != null) {
						ruleSets.put(rs.getName(), fileId);
						this.addComponents(this.addNewEntry(dg, rs.getName()));
					}
				}
				catch (Exception e) {
					//Do Nothing
				}
			}
		}
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> value = new ArrayList<ConfigurationFieldValue>();
		JPanel jp = this.getGroup().getGUIPanel();
		Component c;
		
		int length = jp.getComponentCount();
		// Index 0 is not examined, and only JTextField components are read, so other components on
		// the panel are passed over.
		for (int i = 1; i < length; i++) {
			c = jp.getComponent(i);
			if (c instanceof JTextField) {
				try {
					String name = ((JTextField) c).getText();
					CustomRuleSet rs = RuleSetApi.getInstance().getCustomRuleSet(name);
					List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
					
					// A name with no matching rule set still produces a value, carrying the name
					// but no items.
					if (rs != null) {
						items.add(new ConfigurationValueItem("", String.valueOf(rs.getFileId())));
					}
					
					value.add(new ConfigurationFieldValue(items, name));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return value;
	}

	@Override
	protected void removeObject(String value) {
		ruleSets.remove(value);
	}
	
	@Override
	public String showDialog(Component c, String value, String initialValue) {
		// Only a name already in the map is opened for editing; any other name starts the wizard
		// on a new rule set.
		CustomRuleSet rs = ruleSets.containsKey(initialValue) ? RuleSetApi.getInstance().getCustomRuleSet(ruleSets.get(initialValue).intValue()) : null;
		CustomRuleSet rsEdited = RuleSetWizard.showDialog(c, "Rule Set Wizard", rs, ruleSetType, bAllowEmpty, sVaRDefName, ruleSets.keySet());

		// If the edited rule set's name no longer validates after the wizard closes, it is dropped
		// from the map and the row text becomes empty.
		if (rs != null && !RuleSetApi.getInstance().isValidRuleSet(rs.getName())) {
			ruleSets.remove(rs.getName());
			return ""; 
		}
		else if (rsEdited != null) {
			if (rs != null) {
				// The old name is removed first because the edit may rename the rule set. The map
				// is refilled below under the name that comes back.
				ruleSets.remove(rs.getName());
				RuleSetApi.getInstance().updateRuleSet(rs.getName(), rsEdited);
			}
			else {
				rsEdited = RuleSetApi.getInstance().addRuleSet(rsEdited);
				// A refused add, for example of a name already taken, keeps the previous text.
				if (rsEdited == null) {
					return initialValue;
				}
			}
			ruleSets.put(rsEdited.getName(), rsEdited.getFileId());
			value = rsEdited.getName();
		}
		else {
			// A null result from the wizard keeps the previous text.
			value = initialValue;
		}
		
		return value;		
	}
}
