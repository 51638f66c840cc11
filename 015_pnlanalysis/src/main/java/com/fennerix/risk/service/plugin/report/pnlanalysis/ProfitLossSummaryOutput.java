/*
 * Renders the extracted P&L rows as a parameter table and a tree of portfolio, toolset, instrument
 * type and deal nodes. asDataTree first sums the value columns per group, toolset, instrument type
 * and deal. It then walks the rows in order, opening a node whenever a level's key changes and
 * folding each finished child into its parent with addSum. Rows with equal keys must be adjacent,
 * or a key gets more than one node.
 */
package com.fennerix.risk.service.plugin.report.pnlanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;

public class ProfitLossSummaryOutput extends OutputReportBase {

	public ProfitLossSummaryOutput() {
		super("ProfitLossSummary");
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();
		
		// Adds columns to the base parameter table, and populateParamTable fills them in row 0.
		tbl_params.addColumn("group", EnumColType.Int);
		tbl_params.addColumn("base_ccy", EnumColType.String);
		tbl_params.addColumn("eod_date", EnumColType.String);
	}
	
	@Override
	protected void populateParamTable(Configuration _cfg) {
		super.populateParamTable(_cfg);
		
		tbl_params.setInt(tbl_params.getColumnIndex("group"), 0, 1);
		tbl_params.setString(tbl_params.getColumnIndex("base_ccy"), 0, 
				RiskConstants.getMarketObject().getBaseCurrency().getName());
		
		// The EOD date is read from the START_DATE field, with analysisDate passed to the
		// extraction, and is formatted with medDateFormat.
		Date dateToday = CfgUtilities.extractDate(_cfg, ConfigurationFieldType.START_DATE, analysisDate);
		tbl_params.setString(tbl_params.getColumnIndex("eod_date"), 0, RiskConstants.medDateFormat.format(dateToday));
	}

	@Override
	public void asDataTree(DataTreeNodeBase _rootNode, TableAdapter _data) {
		// Because deal_num is a key, the legs of one deal are summed into one row. For example,
		// legs with pv 10 and 5 give one row with pv 15.
		TableAdapter tbl_sums = _data.calcByGroup("group,toolset,ins_type,deal_num", "pv_yest,pv,cash,pnl_total,pnl,pnl_new,pnl_mtd,pnl_ytd");

		String toolset;
		String insType;
		String curPortfolio = "";
		String curToolset = "";
		String curInsType = "";
		String group;
		String[] vals = null;
		int val_indx;
		int dealNum;
		int iGroup = tbl_sums.getColumnIndex("group");
		int iToolset = tbl_sums.getColumnIndex("toolset");
		int iInsType = tbl_sums.getColumnIndex("ins_type");
		int iDealNum = tbl_sums.getColumnIndex("deal_num");
		int numCols = tbl_sums.getColumnCount();
		DataTreeNodeBase dealNode = null;
		DataTreeNodeBase pfNode = null;
		DataTreeNodeBase tsNode = null;
		DataTreeNodeBase instTpNode = null;

		int numRows = tbl_sums.getRowCount();
		for(int rowNum = 0; rowNum < numRows; rowNum++) {
			group = tbl_sums.getString(iGroup, rowNum);
			toolset = tbl_sums.getString(iToolset, rowNum);
			insType = tbl_sums.getString(iInsType, rowNum);
			
			// Open instrument type and toolset nodes are folded into their parents before the new
			// portfolio starts. Blanking the current keys forces new child nodes even if the next
			// toolset or type has the same name.
			if(!group.equals(curPortfolio)) {
				if(instTpNode != null) {
					tsNode.addSum(instTpNode);
					instTpNode = null;
				}

				if(tsNode != null) {
					pfNode.addSum(tsNode);
					tsNode = null;
				}

				pfNode = tnFactory.createParentNode(group, "Portfolio");
				_rootNode.add(pfNode);
				curPortfolio = group;
				// Force new toolset and instrument type nodes under the new portfolio
				curToolset = "";
				curInsType = "";
			}

			// tsNode is not cleared here because it is replaced right after being folded into
			// pfNode.
			if(!toolset.equals(curToolset)) {
				if(instTpNode != null) {
					tsNode.addSum(instTpNode);
					instTpNode = null;
				}

				if(tsNode != null)
					pfNode.addSum(tsNode);
				
				tsNode = tnFactory.createParentNode(toolset, "Toolset");
				curToolset = toolset;
				// Force a new instrument type node under the new toolset
				curInsType = "";
			}

			if(!insType.equals(curInsType)) {
				if(instTpNode != null)
					tsNode.addSum(instTpNode);

				instTpNode = tnFactory.createParentNode(insType, "Instrument Type");
				curInsType = insType;
			}

			val_indx = 0;
			vals = new String[numCols];
			
			// Deal number
			dealNum = tbl_sums.getInt(iDealNum, rowNum);
			vals[val_indx++] = Integer.toString(dealNum);

			// Every column after deal_num is treated as a summed value and formatted as a double,
			// so the value columns must follow deal_num in tbl_sums.
			for(int iCol = iDealNum + 1; iCol < numCols; iCol++)
				vals[val_indx++] = RiskConstants.formatDouble(tbl_sums.getDouble(iCol, rowNum));

			dealNode = tnFactory.createDealServiceNode("Deal Num", dealNum, vals, "Deal Num");
			instTpNode.addSum(dealNode);
		}

		// The last open instrument type and toolset nodes are folded into their parents here,
		// since no key change follows them.
		if(instTpNode != null)
			tsNode.addSum(instTpNode);

		if(tsNode != null)
			pfNode.addSum(tsNode);

		tbl_sums.dispose(); tbl_sums = null;		
	}

}
