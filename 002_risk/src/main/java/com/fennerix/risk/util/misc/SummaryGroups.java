/*
 * Builds an ordered list of summary-group extensions from a configuration's grouping-hierarchy
 * values. The constructor handles each value in turn: it takes the first item's value, converts it
 * through the configuration utilities, and looks it up in the summary-group manager singleton.
 * Only lookups that return an extension are added. A single hierarchy flag is set as the values
 * are read and exposed afterwards through isHierarchy.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupManager;

import java.util.ArrayList;
import java.util.List;

public class SummaryGroups extends ArrayList<SummaryGroupBase> {

	private static final long serialVersionUID = 1L;

	/**
	 * Overwritten for every value that has items, so it reflects the last such value; it stays
	 * false when nothing is read.
	 */
	private boolean bHierarchy;
	
	public SummaryGroups(Configuration cfg) {
		List<ConfigurationFieldValue> groupHierarchies = CfgUtilities.getConfigurationFieldValues(cfg, ConfigurationFieldType.GROUPING_HIERARCHY);
		// With no grouping values the list stays empty and the flag keeps its default of false.
		if (groupHierarchies == null || groupHierarchies.isEmpty())
			return;
		
		for (ConfigurationFieldValue hValue : groupHierarchies) {
			List<ConfigurationValueItem> valueItems = hValue.getConfigurationValueItems();
			if (valueItems.isEmpty())
				continue;
				
			String sCfgHierarchy = hValue.getName();
			// A missing or empty name counts as a hierarchy; only the exact, case-sensitive name
			// "Flat" clears the flag.
			bHierarchy = sCfgHierarchy == null || sCfgHierarchy.isEmpty() || !sCfgHierarchy.equals("Flat");
			
			String groupMethod = valueItems.get(0).getValue();
			
			SummaryGroupBase sg = (SummaryGroupBase) SummaryGroupManager.getInstance().getExtension(CfgUtilities.getConvertedValue(ConfigurationFieldType.GROUPING_HIERARCHY, "", groupMethod));
			if (sg != null)
				add(sg);
		}
	}

	public boolean isHierarchy() {
		return bHierarchy;
	}

}
