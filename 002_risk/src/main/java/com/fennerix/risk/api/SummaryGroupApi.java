/*
 * Exposes summary-group operations through one shared instance whose methods each forward straight
 * to SummaryGroupManager, holding no state of their own. Listing, adding, updating and removing
 * groups all go through that manager, with the label acting as the key for both updating and
 * removing a custom group.
 */
package com.fennerix.risk.api;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.risk.common.util.SummaryGroup;
import com.fennerix.risk.service.CustomSummaryGroup;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupManager;

import java.util.Collection;

public class SummaryGroupApi {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking; the manager is looked
	 * up afresh on every call rather than cached here.
	 */
	private static SummaryGroupApi sumGroupApi = new SummaryGroupApi();
	
	public static SummaryGroupApi getInstance(){
		return sumGroupApi;
	}

	public Collection<SummaryGroup> getSummaryGroups(){
		return SummaryGroupManager.getInstance().getSummaryGroups();
	}
	
	/**
	 * Labels come from the manager's extension names, the same names that removeCustomSummaryGroup
	 * hands to removeExtension.
	 */
	public Collection<String> getSummaryGroupLabels(){
		return SummaryGroupManager.getInstance().getExtensionNames();
	}
	
	public boolean addCustomSummaryGroup(String label, EnumTransactionFieldId tranFieldID, EnumReferenceTable refTable, String tranInfoName){
		return SummaryGroupManager.getInstance().addCustomSummaryGroup(label, tranFieldID, refTable, tranInfoName);
	}
	
	public boolean addCustomSummaryGroup(CustomSummaryGroup customSumGroup){
		return SummaryGroupManager.getInstance().addCustomSummaryGroup(customSumGroup);
	}
	
	public boolean updateCustomSummaryGroup(String oldLabel, CustomSummaryGroup newGroup){
		return SummaryGroupManager.getInstance().updateCustomSummaryGroup(oldLabel, newGroup);
	}
	
	public boolean updateCustomSummaryGroup(String oldLabel, String newLabel, EnumTransactionFieldId tranFieldID, EnumReferenceTable refTable, String tranInfoName){
		return SummaryGroupManager.getInstance().updateCustomSummaryGroup(oldLabel, newLabel, tranFieldID, refTable, tranInfoName);
	}
	
	public void removeCustomSummaryGroup(String label){
		SummaryGroupManager.getInstance().removeExtension(label);
	}
	
}
