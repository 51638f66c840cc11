/*
 * Manages rule sets of three types (trade, index, volatility), keyed by name in the base manager's
 * extensions map and also indexed by type in ruleSetTypes. initialize rebuilds both from the
 * stored CustomRuleSets; addRuleSet and updateRuleSet write XML files through RiskFileSystem and
 * keep both maps in step. A rule set added through addExtension is not written and gets a negative
 * file id. When a configuration is saved, saveExtensionConfigs writes each such rule set the
 * configuration refers to and puts its real file id into the configuration in place of the
 * negative one.
 */
package com.fennerix.risk.service.plugin.extension.ruleset;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.ruleset.market.IndexRuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.market.VolatilityRuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.trading.TradingElementRuleSet;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RuleSetManager extends ExtensionManager {

	private static final RuleSetManager ruleSetManager = new RuleSetManager();
	/**
	 * Type-to-names index shared by all instances; it stays null until initialize runs.
	 */
	private static Map<RuleSetType, List<String>> ruleSetTypes;
	/**
	 * Source of temporary negative file ids; it counts down and initialize does not reset it.
	 */
	private static int nextId = -1;

	public RuleSetManager() {
		super(null, CustomRuleSet.class, DirectoryPath.RULE_SETS);
	}

	public static RuleSetManager getInstance() {
		return ruleSetManager;
	}

	@Override
	public void addApplicableFieldTypes() {
		this.addExportableField(this, ConfigurationFieldType.TRADE_RULE_SET);
		this.addExportableField(this, ConfigurationFieldType.INDEX_RULE_SET);
		this.addExportableField(this, ConfigurationFieldType.VOLATILITY_RULE_SET);
		this.addExportableField(this, ConfigurationFieldType.RISK_ATTRIBUTES);
	}

	/**
	 * Registers an unsaved rule set under a temporary negative file id.
	 */
	@Override
	public boolean addExtension(Object extension) {
		CustomRuleSet cr = (CustomRuleSet)extension;
		// The first unsaved rule set gets -1, the next -2, and so on.
		cr.setFileId(nextId--);
		// Registered only in memory; createNew is false, so nothing is written here.
		return addRuleSet(this.createRuleSet(cr), false);
	}

	@Override
	public void saveExtensionConfigs(SavedConfiguration savedConfiguration) {
		try {
			// Gathers the values of the index, volatility and trade rule-set fields of the
			// configuration into one list.
			List<ConfigurationFieldValue> cfvList = 
					CfgUtilities.getConfigurationFieldValues(
							savedConfiguration.getConfiguration(), 
							ConfigurationFieldType.INDEX_RULE_SET);
			cfvList.addAll(
					CfgUtilities.getConfigurationFieldValues(
							savedConfiguration.getConfiguration(), 
							ConfigurationFieldType.VOLATILITY_RULE_SET));
			cfvList.addAll(
					CfgUtilities.getConfigurationFieldValues(
							savedConfiguration.getConfiguration(), 
							ConfigurationFieldType.TRADE_RULE_SET));

			if (cfvList == null || cfvList.isEmpty()) {
				return;
			}
			
			for (ConfigurationFieldValue cfvValue : cfvList) {
				List<ConfigurationValueItem> cfvItems = cfvValue.getConfigurationValueItems();
				if (cfvItems.isEmpty()) {
					continue;
				}
				// The first item of a field holds the referenced rule set's file id as decimal
				// text.
				Integer fileId = Integer.parseInt(cfvItems.get(0).getValue());
				if (fileId < 0) { // not yet saved to the file system
					// The map makes sure a rule set referenced by several fields is written only
					// once, with every field getting the same real id.
					if (!replacementMap.containsKey(fileId)) {
						RuleSet ruleSet = getRuleSet(fileId);
						// Saving under the same name writes the rule set and replaces the
						// in-memory entry; the real id is then read back by name.
						if (updateRuleSet(ruleSet.getName(), ruleSet.asCustomRuleSet(false))) {
							replacementMap.put(fileId, getExtension(ruleSet.getName()).getFileId());
						}
					}
					// For example, a field holding "-1" whose rule set was saved as file 17 ends
					// up holding "17".
					cfvItems.get(0).setValue(String.valueOf(replacementMap.get(fileId)));
				}
			}
		} catch (Exception e) {
			/*no action */
		}
	}

	@Override
	public boolean isInitialized() { 
		// An empty store counts as not initialized, so with no rule sets this stays false even
		// after initialize.
		return !extensions.isEmpty();  
	}
	
	@Override
	public void initialize() {

		// Every type gets an empty list first, so later lookups by type find a list for each
		// RuleSetType.
		ruleSetTypes = new TreeMap<>();
		extensions.clear();
		
		for (RuleSetType rst : RuleSetType.values()) {
			ruleSetTypes.put(rst, new ArrayList<>());
		}
		
		for (CustomRuleSet crs : RiskUtilities.getCustomRuleSets()) {
			if (!crs.isSetRuleSetType()) {
				// A stored rule set without a type is treated as an index rule set.
				crs.setRuleSetType(RuleSetType.INDEX);
			}
			// These come from storage, so they are registered without being written again.
			this.addRuleSet(createRuleSet(crs), false);
		}
	}

	public RuleSet createRuleSet(CustomRuleSet existingRuleSet) {
		// A type outside these three cases gives null, which addRuleSet refuses.
		switch(existingRuleSet.getRuleSetType()) {
		case TRADE			:	return new TradingElementRuleSet(existingRuleSet);
		case INDEX			: 	return new IndexRuleSet(existingRuleSet);
		case VOLATILITY		:	return new VolatilityRuleSet(existingRuleSet);
		}
		return null;
	}
	
	public CustomRuleSet addRuleSet(CustomRuleSet customRuleSet) {
		if (!this.addRuleSet(createRuleSet(customRuleSet), true)) {
			// The add was refused, for example because the name was taken.
			return null;
		}
		// On success, the registered entry is converted back in full form, with criteria and value
		// names.
		return ((RuleSet)extensions.get(customRuleSet.getName())).asCustomRuleSet(false);
	}

	/**
	 * Registers the rule set, writing it to the file system first when createNew is set.
	 * @return false when the rule set is null or its name is already taken
	 */
	private boolean addRuleSet(RuleSet ruleSet, boolean createNew) {
		if (ruleSet != null && !extensions.containsKey(ruleSet.getName())) {
			if (createNew) {
				// The file holds the truncated form, without criteria names and value names.
				int fileId = RiskFileSystem.getInstance().save(extensionDir, 
							XMLFile.newInstance(
									ruleSet.getName(), 
									XMLUtilities.getInstance().marshall(ruleSet.asCustomRuleSet(true)),
									ruleSet.getFileId(), 
									extensionDir.getId(), 
									FileExtension.RULE_SET, 
									0));

				// A returned id of -1 leaves the rule set's earlier file id in place.
				if (fileId != -1) {
					ruleSet.setFileId(fileId);
				}
			}
			
			addExtension(ruleSet);
			ruleSetTypes.get(ruleSet.getRuleSetType()).add(ruleSet.getName());
			return true;
		}
		return false;
	}

	/**
	 * Replaces the rule set named oldRsName and saves it.
	 * @return false when the new name is already used by another rule set
	 */
	public boolean updateRuleSet(String oldRsName, CustomRuleSet updatedRs) {
		
		// The old entry is removed first, so keeping the same name does not count as a clash with
		// itself.
		Extensible rsToUpdate = extensions.remove(oldRsName);
		ruleSetTypes.get(updatedRs.getRuleSetType()).remove(oldRsName);
		
		if (extensions.containsKey(updatedRs.getName())) {
			// On a clash the old entry is put back under its old name and nothing is written.
			extensions.put(oldRsName, rsToUpdate);
			ruleSetTypes.get(updatedRs.getRuleSetType()).add(oldRsName);
			return false;
		}
		
		//Overwrite otherwise
		RuleSet newRs = createRuleSet(updatedRs);
		// The new object takes the old file id, so the save targets the same file; the id the save
		// returns is then adopted.
		newRs.setFileId(rsToUpdate.getFileId());
		
		newRs.setFileId(
						RiskFileSystem.getInstance().save(extensionDir, 
								XMLFile.newInstance(
										newRs.getName(), 
										XMLUtilities.getInstance().marshall(newRs.asCustomRuleSet(true)),
										newRs.getFileId(), 
										extensionDir.getId(), 
										FileExtension.RULE_SET, 
										0)));
		
		addExtension(newRs);
		ruleSetTypes.get(updatedRs.getRuleSetType()).add(newRs.getName());
		return true;
	}
	
	@Override
	public void removeExtension(String name) {
		RuleSet rs = (RuleSet)getExtension(name);
		// The type is read from the registered object before the base removal drops it.
		ruleSetTypes.get(rs.getRuleSetType()).remove(name);
		super.removeExtension(name);
	}
	
	/**
	 * @return the ruleSets
	 */
	public Collection<RuleSet> getRuleSets() {
		Collection<RuleSet> col = new ArrayList<>();
		for (Extensible ext : extensions.values()) {
			col.add((RuleSet)ext);
		}
		return col;
	}

	public Collection<RuleSet> getRuleSetsForType(RuleSetType ruleSetType) {
		Collection<RuleSet> col = new ArrayList<>();
		// Before initialize runs, the index is null and an empty collection is returned.
		if (ruleSetTypes != null) {
			for (String name : ruleSetTypes.get(ruleSetType)) {
				col.add((RuleSet)extensions.get(name));
			}
		}
		return col;
	}
	
	/**
	 * @return the sorted names of the rule sets of the given type
	 */
	public List<String> getRuleSetNames(RuleSetType ruleSetType) {
		List<String> names = ruleSetTypes.get(ruleSetType);
		// Sorts the stored index list in place and returns that same list, not a copy.
		Collections.sort(names);
		return names;
	}

	/**
	 * @param fileId
	 * @return the RuleSet
	 */
	public RuleSet getRuleSet(int fileId) {
		// Lookup by file id; no match gives null.
		Extensible ext = this.getExtension(fileId);
		if (ext == null) {
			return null;
		}
		return (RuleSet)ext;
	}
	
	/**
	 * @param name
	 * @return the RuleSet
	 */
	public RuleSet getRuleSet(String name) {
		Extensible ext = this.getExtension(name);
		if (ext == null) {
			return null;
		}
		return (RuleSet)ext;
	}
}
