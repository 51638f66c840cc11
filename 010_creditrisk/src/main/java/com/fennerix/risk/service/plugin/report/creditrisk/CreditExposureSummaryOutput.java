/*
 * Formats the parameter section of the credit exposure summary: it adds rating1 and rating2
 * parameter columns and fills them with the configured credit rating source names. No data tree is
 * built for this report.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;

/**
 * Formats the output of the CreditExposureSummary report.
 *
 */
public class CreditExposureSummaryOutput extends OutputReportBase
{
   public CreditExposureSummaryOutput()
	{
		super("CreditExposureSummary");
	}


	@Override
	protected void createParamTable() {
		super.createParamTable();


		tbl_params.addColumn("rating1", EnumColType.String);
		tbl_params.addColumn("rating2", EnumColType.String);

	}

	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);

		// Rating Sources
		int iCol = tbl_params.getColumnIndex("rating1");
		// The comma-separated source list fills consecutive columns from rating1 in list order,
		// matching the rating columns in the output; an empty field splits to one empty string,
		// which goes into rating1.
		for(String sSource: CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CREDIT_RATING_SOURCES).split(",")) {
			tbl_params.setString(iCol++, 0, sSource); }
	}

	@Override
	public void asDataTree(DataTreeNodeBase rootNode,TableAdapter tblResults) {
		// No data tree is built for this report
	}

}
