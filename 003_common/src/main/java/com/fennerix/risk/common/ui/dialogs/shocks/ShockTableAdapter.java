/*
 * Shock-specific table actions for the saved-configuration table: copying and removing go through
 * ShockApi, and modifying opens a creator dialog chosen by the shock's plugin and element type.
 * Each action is a single delegation; whatever the creator dialog returns becomes the modified
 * configuration.
 */
package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTable;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTableAdapter;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.DateShockCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.ElementShockCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.IndexShockCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.MapCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.VaRDefShockCreator;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;

import java.util.Collection;

public class ShockTableAdapter extends SavedConfigTableAdapter {

	public ShockTableAdapter(Collection<SavedConfiguration> someConfigs, boolean isShared) {
		super(someConfigs, isShared, "Shock");
	}

	@Override
	public SavedConfiguration copyConfiguration(SavedConfiguration cfg) {
		return ShockApi.getInstance().copyConfiguration(cfg);
	}

	@Override
	public void removeConfiguration(SavedConfiguration cfg) {
		// Removal is keyed on the configuration's file id, not on the object itself.
		ShockApi.getInstance().removeConfiguration(cfg.getFileId());
	}

	@Override
	public SavedConfiguration showModifyDialog(SavedConfigTable parent, SavedConfiguration cfg) {
		ShockConfiguration shockCfg = (ShockConfiguration) cfg.getConfiguration();
		ElementType elementType = shockCfg.getElementType();
		
		//Logic to determine creator to show
		if(shockCfg.getParentName().equals(ShockApi.getInstance().getMappingTemplate().getName()))
		{
			//Show Map Creator
			return MapCreator.showDialog(parent, elementType, cfg);
		}
		
		switch(elementType){
			case INDEX:
				return IndexShockCreator.showDialog(parent, elementType, cfg);
			// Correlation and volatility shocks share the same creator dialog.
			case CORRELATION:
			case VOLATILITY:
				return ElementShockCreator.showDialog(parent, elementType, cfg);
			case VAR_DEFINITION:
				return VaRDefShockCreator.showDialog(parent, cfg);
			case DATE:
				return DateShockCreator.showDialog(parent, cfg);
		}
		
		// Element types without a case fall through to null, meaning no creator dialog was shown.
		return null;
	}
}
