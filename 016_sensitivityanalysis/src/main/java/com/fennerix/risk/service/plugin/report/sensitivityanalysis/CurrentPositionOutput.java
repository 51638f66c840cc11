/*
 * Builds the CurrentPosition report: it fills the run date and grand total parameters and turns a
 * position table into a tree of portfolio, instrument type and item nodes. asDataTree sorts the
 * rows, then reads them once, opening a parent node each time the key changes. Each portfolio node
 * goes into the root when it is created. An instrument-type node joins its portfolio through
 * addSum only once it is finished, so its "Base Currency" total adds up into the portfolio.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CurrentPositionOutput extends OutputReportBase {

	public CurrentPositionOutput() {
		super("CurrentPosition");
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();

		tbl_params.addColumn("run_date", EnumColType.String);
		tbl_params.addColumn("grand_total", EnumColType.String);
	}

	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);

		Date runDate = CfgUtilities.extractDate(cfg, ConfigurationFieldType.START_DATE, analysisDate);

		{
			int iCol = tbl_params.getColumnIndex("run_date");
			// Only row 0 of the parameter table is written, so it is read as a single row.
			tbl_params.setString(iCol, 0, RiskConstants.medDateFormat.format(runDate));

			iCol = tbl_params.getColumnIndex("grand_total");
			tbl_params.setString(iCol, 0, "1234567890");
		}
	}

	public void asDataTree(DataTreeNodeBase rootNode, TableAdapter tData) {
		// The grouping below only works if rows with the same pfolio and ins_name are next to each
		// other. Without this sort, one portfolio could show up as several separate nodes.
		tData.sortColumnsByName("pfolio, ins_name, item, param_seq_num", true);

		// Column definition
		final List<String> nodeTitles = Arrays.asList("Group", "Base Currency");
		final List<Boolean> nodeVisible = Arrays.asList(true, true);
		final List<DataColumnType> nodeTypes = Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE);

		// Access the columns
		final int iPortfolioCol = tData.getColumnIndex("pfolio");
		final int iInsNameCol = tData.getColumnIndex("ins_name");

		final int iItemCol = tData.getColumnIndex("item");
		final int iIndexCol = tData.getColumnIndex("index");
		final int iPSeqNumCol = tData.getColumnIndex("param_seq_num");
		final int iCcyCol = tData.getColumnIndex("ccy");
		final int iCurNtnCol = tData.getColumnIndex("CurNotnl");
		final int iCostCol = tData.getColumnIndex("cost");
		final int iMtmCol = tData.getColumnIndex("MTM");
		final int iMtmBaseCol = tData.getColumnIndex("BaseMTM");
		final int iCashBalCol = tData.getColumnIndex("cash_balance");

		// The starting values are empty strings, but the null checks below still open nodes on the
		// first row, even if a portfolio name is itself empty.
		String lastPortfolio = "";
		String lastInstrType = "";
		DataTreeNodeBase portfolioNode = null;
		DataTreeNodeBase instrTypeNode = null;
		final int iNumRows = tData.getRowCount();
		for (int iRow = 0; iRow < iNumRows; iRow++) {

			// Portfolio
			String portfolio = tData.getString(iPortfolioCol, iRow);
			String instrType = tData.getString(iInsNameCol, iRow);
			// This is read on every row but used only on a portfolio's first row, so cash_balance
			// values on later rows of that portfolio are ignored.
			double cashBalance = tData.getDouble(iCashBalCol, iRow);

			if (!portfolio.equals(lastPortfolio) || portfolioNode == null) {
				// Check if the current instrument type needs to be
				// added to the current portfolio
				if (instrTypeNode != null && portfolioNode != null) {
					portfolioNode.addSum(instrTypeNode, "Base Currency");
					instrTypeNode = null;
					// Clearing these makes the next step open a fresh instrument-type node, even
					// if the new portfolio starts with the same type name as the previous one.
					lastInstrType = "";
				}

				portfolioNode = tnFactory.createParentNode(portfolio, "Portfolio", nodeTitles, nodeVisible, nodeTypes);
				rootNode.add(portfolioNode);

				// Now add a node to show cash balance for each
				// portfolio when it is first encountered
				DataTreeNodeBase cashBalNode = tnFactory.createTreeNode(new String[] { "Cash Balance", RiskConstants.formatDouble(cashBalance) }, "Other", nodeTitles,
						nodeVisible, nodeTypes);
				// The cash balance goes in as a summed child, so it counts toward the portfolio's
				// Base Currency total.
				portfolioNode.addSum(cashBalNode, "Base Currency");

				lastPortfolio = portfolio;
			}

			// Instrument type
			if (!instrType.equals(lastInstrType) || instrTypeNode == null) {
				// Check if the current instrument type needs to be
				// added to the current portfolio
				if (instrTypeNode != null) {
					portfolioNode.addSum(instrTypeNode, "Base Currency");
				}

				// This node stays unattached until the type or the portfolio changes, or the loop
				// ends.
				instrTypeNode = tnFactory.createParentNode(instrType, "Instrument Type", nodeTitles, nodeVisible, nodeTypes);
				lastInstrType = instrType;
			}

			// finally add
			DataTreeNodeBase itemNode = tnFactory.createTreeNode(
					new String[] {
							tData.getString(iItemCol, iRow),
									RiskConstants.formatDouble(tData.getDouble(iMtmBaseCol, iRow)),
									RiskConstants.formatDouble(tData.getDouble(iMtmCol, iRow)),
									tData.getString(iIndexCol, iRow), Integer.toString(tData.getInt(iPSeqNumCol, iRow)),
									tData.getString(iCcyCol, iRow),
									RiskConstants.formatDouble(tData.getDouble(iCurNtnCol, iRow)),
									RiskConstants.formatDouble(tData.getDouble(iCostCol, iRow)) },
					"Item");

			// Add the item node to the instrument type
			instrTypeNode.addSum(itemNode, "Base Currency");

		}

		// Add the last instrument type to the last portfolio where necessary
		if (instrTypeNode != null && portfolioNode != null) {
			// This last step adds the final open type to its portfolio. For rows
			// (P1,Bond),(P1,Swap),(P2,Bond), P1's Bond is added when Swap starts and Swap when P2
			// starts, but P2's Bond is added only here.
			portfolioNode.addSum(instrTypeNode, "Base Currency");
		}

	}

}
