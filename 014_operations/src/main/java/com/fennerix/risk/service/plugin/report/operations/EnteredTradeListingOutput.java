package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnteredTradeListingOutput extends OutputReportBase {
	/**
	 * Default constructor
	 */
	public EnteredTradeListingOutput() {
		super("EnteredTradeListing");
	}
	
	/**
	 * Create the parameters table, adding a column for the date-range
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();
		tbl_params.addColumn("date_range", EnumColType.String);
	}

	/**
	 * Populate the parameters table from the input Configuration
	 * @param cfg The configuration containing the selection for this report
	 */
	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);
		Date start, end;

		// The analysis date is passed as the fallback for an unset start or end date.
		start = CfgUtilities.extractDate(cfg, ConfigurationFieldType.START_DATE, analysisDate);
		end = CfgUtilities.extractDate(cfg, ConfigurationFieldType.END_DATE, analysisDate);
		
		// A single-day range is shown as one date instead of "d to d".
		if (start.equals(end)) {
			tbl_params.setString(tbl_params.getColumnIndex("date_range"), 0, RiskConstants.medDateFormat.format(start));
		} else {
			tbl_params.setString(tbl_params.getColumnIndex("date_range"), 0, RiskConstants.medDateFormat.format(start) + " to " + RiskConstants.medDateFormat.format(end));
		}
		
	}

	/**
	 * Format the data table into a data-tree structure with trade numbers as leaves, allowing columns to be hidden
	 * @param node The parent node into which the data will be placed
	 * @param tbl The data, represented as an adapter, to be formatted into the data-tree
	 */
	@Override
	public void asDataTree(DataTreeNodeBase node, TableAdapter tbl) {
		DataTreeNodeBase pfolioNode = null, typeNode = null;
		// The empty-string starting values make the first row open a new portfolio and instrument
		// type node.
		String pfolio, pfolioPrev = "", instType, instTypePrev = "", dealNumStr, lbl = "# Entered Trades";
		int dealNum, row, rowCount;
		int pfolioCol, typeCol, dealNumCol, refCol, dateCol, inputDateCol, contactCol, lentityCol, bunitCol, positionCol, unitCol, tickerCol, cusipCol, isinCol;
		String[] treeNodeRow;
		
		// Rows must be grouped by portfolio, then instrument type, because the loop below only
		// opens a new parent node when either value changes from the previous row.
		tbl.sortColumnsByName("internal_portfolio, ins_type, deal_tracking_num, trade_date, input_date", true);
		pfolioCol = tbl.getColumnIndex("internal_portfolio");
		typeCol = tbl.getColumnIndex("ins_type");
		dealNumCol = tbl.getColumnIndex("deal_tracking_num");
		refCol = tbl.getColumnIndex("reference");
		dateCol = tbl.getColumnIndex("trade_date");
		inputDateCol = tbl.getColumnIndex("input_date");
		contactCol = tbl.getColumnIndex("internal_contact");
		lentityCol = tbl.getColumnIndex("external_lentity");
		bunitCol = tbl.getColumnIndex("internal_bunit");
		positionCol = tbl.getColumnIndex("position");
		unitCol = tbl.getColumnIndex("unit");
		tickerCol = tbl.getColumnIndex("ticker");
		cusipCol = tbl.getColumnIndex("cusip");
		isinCol = tbl.getColumnIndex("isin");
		
		// Parent nodes only show the first two columns
		List<Boolean> showCols = new ArrayList<Boolean>(tnFactory.getColumnVisibility());
		// Every column after the first two is hidden on parent nodes; the list is copied so the
		// factory's own visibility setting is unchanged.
		for (int n = showCols.size() - 1; n > 1; n--) showCols.set(n, false);
		
		rowCount = tbl.getRowCount();
		for (row=0; row<rowCount; row++) {
			pfolio = tbl.getString(pfolioCol, row);
			instType = tbl.getString(typeCol, row);
			
			// A change of portfolio also closes the current instrument type node, even when the
			// type name is the same, so one type never spans two portfolios.
			if (!pfolio.equals(pfolioPrev) || !instType.equals(instTypePrev)) {
				if (typeNode != null) {
					// The finished type node is summed into its portfolio before that portfolio
					// can itself be closed.
					pfolioNode.addSum(typeNode, lbl);
				}
				
				if (!pfolio.equals(pfolioPrev)) {
					if (pfolioNode != null) {
						node.addSum(pfolioNode, lbl);
					}
					pfolioNode = tnFactory.createParentNode(pfolio, "Portfolio", null, showCols);
					pfolioPrev = pfolio;
				}
				
				typeNode = tnFactory.createParentNode(instType, "Instrument Type", null, showCols);	
				instTypePrev = instType;
			}
			
			dealNum = tbl.getInt(dealNumCol, row);
			dealNumStr = Integer.toString(dealNum);
			
			// The second column counts each deal once towards the parent totals
			treeNodeRow = new String[] {dealNumStr, "1", tbl.getString(refCol, row),
					tbl.getString(dateCol, row), tbl.getString(inputDateCol, row),
					tbl.getString(contactCol, row), tbl.getString(lentityCol, row),
					tbl.getString(bunitCol, row), RiskConstants.formatDouble(tbl.getDouble(positionCol, row)),
					tbl.getString(unitCol, row),
					tbl.getString(tickerCol, row) + " / " + tbl.getString(cusipCol, row) + " / " + tbl.getString(isinCol, row)};
			
			// Each deal adds 1 to the count column, so a type node holding three deals shows a
			// total of 3.
			typeNode.addSum(tnFactory.createDealServiceNode("Deal Num", dealNum, treeNodeRow, "Deal Num"), lbl);
		}
		
		// The last type and portfolio are closed after the loop, as no later row triggers the
		// change; with no rows both are null and nothing is added.
		if (typeNode != null) {
			pfolioNode.addSum(typeNode, lbl);
		}
		
		if (pfolioNode != null) {
			node.addSum(pfolioNode, lbl);
		}
	}
}
