/*
 * Shows risk factor shocks as rows of the saved configuration table, adding a name and a shock
 * template column after the base columns.
 */
package com.fennerix.risk.common.ui.dialogs.riskfactors;

import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTable;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.SavedConfiguration;

import java.util.Collection;

/**
 * Table of risk factor shocks (the risk factors of a VaR definition shock).
 */
public class RiskFactorTable extends SavedConfigTable {

	private static final long serialVersionUID = 1L;

	public RiskFactorTable(int aSelectionMode) {
		super(aSelectionMode);
	}

	@Override
	protected void initTableModel() {
		super.initTableModel();
		// Added after super.initTableModel so they follow the base columns, matching the order
		// update fills each row in.
		tableModel.addColumn("Risk Factor Name");
		tableModel.addColumn("Shock Template");
	}

	@Override
	public final void update(Collection<SavedConfiguration> someConfs) {
		// Clear Table
		tableModel.setRowCount(0);

		// Null entries are skipped; the third column shows the parent name, which
		// RiskFactorShockWizard sets to the template name.
		for (SavedConfiguration savedCfg : someConfs) {
			if (savedCfg != null) {
				Configuration cfg = savedCfg.getConfiguration();
				tableModel.addRow(new Object[] { savedCfg, cfg.getName(), cfg.getParentName() });
			}
		}
	}
}
