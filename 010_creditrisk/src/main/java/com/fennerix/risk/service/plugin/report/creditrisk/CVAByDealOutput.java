/*
 * Formats the credit valuation adjustment by deal results for display. It adds netting type,
 * credit annex and currency columns to the parameter table and fills them from the configuration.
 * It then turns each results row into one deal node under the root node. populateParamTable finds
 * its columns by the names that createParamTable adds, so the two lists must stay in step.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

/**
 * Formats the output of the CVAByDeal report.
 *
 */
public class CVAByDealOutput extends OutputReportBase
{

	public CVAByDealOutput()
	{
		super("CVAByDeal");
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();

		tbl_params.addColumn("netting_type", EnumColType.String);
		tbl_params.addColumn("credit_annex", EnumColType.String);
		tbl_params.addColumn("currency", EnumColType.String);

	}

	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);

		// Each value goes into row 0, the single parameter row; the netting method and credit
		// annex come from the same configuration fields that CVAByDeal passes to the scenario.
		int colId = -1;

		colId = tbl_params.getColumnIndex("netting_type");
		tbl_params.setString(colId, 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.DEAL_NETTING_METHOD));
		colId = tbl_params.getColumnIndex("credit_annex");
		tbl_params.setString(colId, 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CREDIT_ANNEX));
		colId = tbl_params.getColumnIndex("currency");
		tbl_params.setString(colId, 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CURRENCY));

	}

	@Override
	protected void asDataTree(DataTreeNodeBase rootNode,TableAdapter tblResults) {

		// These column names must match the results table from CVAByDeal, including
		// int_lentity_name and ext_lentity_name, which CVAByDeal inserts after the simulation.
		int iDeal = tblResults.getColumnIndex("deal_num");
		int iINTLENameCol = tblResults.getColumnIndex("int_lentity_name");
		int ieEXTLENameCol = tblResults.getColumnIndex("ext_lentity_name");
		int iUnadjusted_pv = tblResults.getColumnIndex("unadjusted_pv");
		int iadjusted_pv = tblResults.getColumnIndex("adjusted_pv");
		int iCVA = tblResults.getColumnIndex("cva");

		int NUM_ROWS = tblResults.getRowCount();
		for (int i = 0; i < NUM_ROWS; i++)
		{
			int currDeal = tblResults.getInt(iDeal, i);

			// The node text has six entries in this order: deal number, internal legal entity
			// name, external legal entity name, then unadjusted PV, adjusted PV and CVA, each
			// formatted by RiskConstants.formatDouble; the numeric legal entity ids are left out.
			String[] asNodeStr = {
					Integer.toString(currDeal),
					tblResults.getString(iINTLENameCol,  i),
					tblResults.getString(ieEXTLENameCol,i),
					RiskConstants.formatDouble(tblResults.getDouble(iUnadjusted_pv,i)),
					RiskConstants.formatDouble(tblResults.getDouble(iadjusted_pv,i)),
					RiskConstants.formatDouble(tblResults.getDouble(iCVA,i))
					};

			// The node is labelled and keyed by the deal number, so each results row becomes
			// exactly one child of the root.
			DataTreeNodeBase pnlDeal = tnFactory.createDealServiceNode(
																"Deal Num",
																currDeal,
																asNodeStr,
																"Deal Num");
			rootNode.add(pnlDeal);
		}

	}



}
