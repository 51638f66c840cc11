/*
 * Table of saved shock configurations: it adds name, template and element-type columns after the
 * base table's columns, and update rebuilds every row from a collection of saved configurations.
 */
package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTable;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;

import java.util.Collection;

public class ShockTable extends SavedConfigTable{

	private static final long serialVersionUID = 1L;

	public ShockTable(int aSelectionMode) {
		super(aSelectionMode);
	}

	@Override
	protected void initTableModel() {
		super.initTableModel();
		tableModel.addColumn("Shock Name");
		tableModel.addColumn("Shock Template");
		tableModel.addColumn("Element Type");
	}

	@Override
	public final void update(Collection<SavedConfiguration> someConfs){

		// Clear Table
		tableModel.setRowCount(0);

		ShockConfiguration shockConfig;
		// Refresh details
		for (SavedConfiguration selectedSharedShockCfg : someConfs) {

			// Null entries in the collection are skipped instead of producing empty rows.
			if (selectedSharedShockCfg != null){
				shockConfig = (ShockConfiguration) selectedSharedShockCfg.getConfiguration();

				// Each row holds four values, the saved configuration object itself and then the
				// three values for the columns added in initTableModel.
				tableModel.addRow(new Object[]{selectedSharedShockCfg, 
						shockConfig.getName(),
						shockConfig.getParentName(),
						shockConfig.getElementType().value()});
			}

		}
	}


}
