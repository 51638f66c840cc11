/*
 * Builds the CDO tranche calibration report output. The parameter table gets an extra query_name
 * column, filled from the configuration's QUERY field. Each row of a results table becomes one
 * deal-service node under the given root. createParamTable must run before populateParamTable,
 * because the latter writes into that column.
 */
package com.fennerix.risk.service.plugin.report.calibration;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

public class CDOTrancheCalibrationOutput extends OutputReportBase {

	public CDOTrancheCalibrationOutput() {
		super("CDOTrancheCalibration");
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();
		// The column is added after the base class's columns, and populateParamTable finds it by
		// name, so its position does not matter.
		tbl_params.addColumn("query_name", EnumColType.String);
	}

	@Override
	protected void populateParamTable(Configuration configuration) {
		super.populateParamTable(configuration);
		// Writes into row 0 of tbl_params, so that row must already exist when this runs.
		tbl_params.setString(
				tbl_params.getColumnIndex("query_name"),
				0,
				CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.QUERY));
	}

	protected void asDataTree(DataTreeNodeBase root, TableAdapter table) {
		// Column indexes are looked up by name once, before the loop. The table must contain every
		// one of these columns, with the types read below: int for deal_num, series and version;
		// string for index, maturity and tranche; double for the rest.
		int iDealNumCol = table.getColumnIndex("deal_num");
		int iIndexCol = table.getColumnIndex("index");

		int iSeriesCol = table.getColumnIndex("series");
		int iVersionCol = table.getColumnIndex("version");
		int iMatCol = table.getColumnIndex("maturity");
		int iTranchCol = table.getColumnIndex("tranche");
		int iUpfrontCol = table.getColumnIndex("upfront");
		int iSpreadCol = table.getColumnIndex("spread");
		int iCalibCol = table.getColumnIndex("calibration");
		int iRecovCol = table.getColumnIndex("recovery");
		int iErrCol = table.getColumnIndex("error");

		int iRowCount = table.getRowCount();

		for (int iRowIdx = 0; iRowIdx < iRowCount; iRowIdx++) {
			final int iDealNum = table.getInt(iDealNumCol, iRowIdx);
			
			// The node is keyed by deal number. Its display values follow the column order above,
			// and every double goes through RiskConstants.formatDouble.
			DataTreeNodeBase node = tnFactory.createDealServiceNode(
					"Deal Num",
					iDealNum,
					new String[] {
							Integer.toString(iDealNum),
							table.getString(iIndexCol, iRowIdx),
							Integer.toString(table.getInt(iSeriesCol, iRowIdx)),
							Integer.toString(table.getInt(iVersionCol, iRowIdx)),
							table.getString(iMatCol, iRowIdx),
							table.getString(iTranchCol, iRowIdx),
							RiskConstants.formatDouble(table.getDouble(iUpfrontCol, iRowIdx)),
							RiskConstants.formatDouble(table.getDouble(iSpreadCol, iRowIdx)),
							RiskConstants.formatDouble(table.getDouble(iCalibCol, iRowIdx)),
							RiskConstants.formatDouble(table.getDouble(iRecovCol, iRowIdx)),
							RiskConstants.formatDouble(table.getDouble(iErrCol, iRowIdx)) });
			root.add(node);		
		}
	}
}
