/*
 * Builds per-deal profit and loss rows for each portfolio by comparing saved simulation results
 * for the configured start date with those for the prior good business day. computeCfgResults
 * stores the dates and the sim run type in fields, which the other methods read, so it must run
 * before them. getSavedSimResults then builds one row per portfolio that has saved results on both
 * dates. extractResults renames the result columns, joins deal details from the database, adjusts
 * P&L and appends the rows to the table built by createOutputTable. Progress runs up to 50 during
 * retrieval and starts again from 45 during extraction.
 */
package com.fennerix.risk.service.plugin.report.pnlanalysis;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.List;

public class ProfitLossSummary extends ReportBase {
	private static final int XML_VERSION = 1;	
	/**
	 * Set by computeCfgResults and read by getSavedSimResults and extractResults; they hold values
	 * only after a configuration has been processed.
	 */
	private Date dateToday;
	private Date dateYesterday;
	
	private String sDateToday;
	private String sDateYesterday;
	
	private int iSimRunType;
	private String sSimRunTypeName;
	
	/**
	 * Uses the default report name and description, with ProfitLossSummaryOutput as the renderer.
	 */
	public ProfitLossSummary() {
		super("P&L", "Profit and Loss Summary (EOD)", XML_VERSION, new ProfitLossSummaryOutput());
	}
	
	public ProfitLossSummary(String sReportName, String sDescription, int iXmlVersion, OutputReportBase outputReport) {
		super(sReportName, sDescription, iXmlVersion, outputReport);
	}

	@Override
	public TableAdapter computeCfgResults(Configuration cfg) {
		// Yesterday is the prior good business day in the base currency's holiday schedule, so a
		// start date that follows a holiday is compared with the business day before that holiday.
		dateToday = CfgUtilities.extractDate(cfg, ConfigurationFieldType.START_DATE);
		dateYesterday = 
				RiskConstants.getMarketObject().getBaseCurrency().getHolidaySchedule().getPriorGoodBusinessDay(dateToday);
		
		sDateToday = RiskConstants.formatDateTime(dateToday); 
		sDateYesterday = RiskConstants.formatDateTime(dateYesterday);
		
		iSimRunType = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.SIM_RUN_TYPE);
		sSimRunTypeName = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.SIM_RUN_TYPE, true);
		
		// Portfolios without saved results on either date are already left out of this table, so
		// extractResults never sees them.
		TableAdapter tblSimResults = getSavedSimResults(CfgUtilities.getPortfolioList(cfg));
		return extractResults(tblSimResults);
	}
	
	@Override
	protected void modifyScenario(Configuration _cfg, Scenario _scenario) {
		// Leaves the scenario unchanged; the report reads saved results and does not run a
		// simulation.
		return;
	}
	
	/**
	 * Extract Results from raw reval result output  
	 * 
	 * @param _tblSimResults - Raw Sim results
	 * @return - Extracted output results
	 */
	private TableAdapter extractResults(TableAdapter _tblSimResults) {
		TableAdapter tbl_output = createOutputTable();
		
		int iPfid = _tblSimResults.getColumnIndex("pfolio_id");
		int iYest = _tblSimResults.getColumnIndex("yest_results");
		int iToday = _tblSimResults.getColumnIndex("today_results");
		
		int iIndx;
		int numRows = _tblSimResults.getRowCount();
		int iProgress = 45;
		// Each portfolio adds an equal share of 50 to the progress. For example, 3 portfolios give
		// a step of 16, reporting 61, 77 and 93.
		int iProgressInc = 50 / Math.max(numRows, 1);
		for(int i = 0; i < numRows; ++i) {
			boolean hasError = false;
			int pfid = _tblSimResults.getInt(iPfid, i);
			String pfolio = 
					RiskConstants.getStaticData().getName(EnumReferenceTable.Portfolio, pfid);
			updateStatus("Extracting Results for Pfolio: " + pfolio, iProgress += iProgressInc);
			
			TableAdapter tbl_yest = _tblSimResults.getTable(iYest, i);
			TableAdapter tbl_today = _tblSimResults.getTable(iToday, i);
			
			QueryResult qr = RiskConstants.getIO().createQueryResult();
			// Today's per-deal MTD and YTD P&L comes from row 1 of the first column of today's
			// results. Per-deal simulation values come from row 0, both today and yesterday.
			TableAdapter tbl_todayPnl = tbl_today.getTable(0, 1);
			
			TableAdapter tbl_info = null;
			try {
				// The distinct deal numbers are loaded into a query result so the SQL can join
				// ab_tran on its unique id. Only deals with tran_status 3 or 4 come back, and only
				// those deals reach the output.
				qr.add(tbl_todayPnl.getDistinctValues("deal_num").getColumnValuesAsInt(0));
				tbl_info = new TableAdapter(RiskConstants.getIO().runSQL(
						"SELECT ab.deal_tracking_num deal_num, ab.reference deal_ref, ab.trade_date, ab.ins_type, ab.toolset, ab.settle_date"
						+ " FROM ab_tran ab, query_result qr"
						+ " WHERE qr.unique_id = " + qr.getId()
						+ " and ab.deal_tracking_num = qr.query_result"
						+ " and ab.tran_status in (3,4)"));
			} catch (Exception e) {
				logMessage("Failed to retrieve Deal Info for Pfolio: " + pfolio + " for " + sDateToday + ": " + e, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			try {
				// Result columns are named by the numeric value of their result type. Renaming
				// them lets the joins below refer to them by name. A missing column throws, which
				// marks the portfolio as failed without stopping the loop.
				iIndx = tbl_todayPnl.getColumnIndex("" + EnumResultType.BaseUnrealizedPnlMtd.getValue());
				tbl_todayPnl.setColumnName(iIndx, "pnl_mtd");
			} catch (Exception e1) {
				logMessage("Missing Base Unrealized PNL MTD Result for Pfolio: "+ pfolio + " for " + sDateYesterday, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			try {
				iIndx = tbl_todayPnl.getColumnIndex("" + EnumResultType.BaseUnrealizedPnlYtd.getValue());
				tbl_todayPnl.setColumnName(iIndx, "pnl_ytd");
			} catch (Exception e1) {
				logMessage("Missing Base Unrealized PNL YTD Result for Pfolio: "+ pfolio + " for " + sDateYesterday, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			TableAdapter tbl_yestSim = tbl_yest.getTable(0, 0);
			
			try {
				iIndx = tbl_yestSim.getColumnIndex("" + EnumResultType.BaseMtm.getValue());
				tbl_yestSim.setColumnName(iIndx, "pv_yest");
			} catch (Exception e1) {
				logMessage("Missing Base Realized PNL Result for Pfolio: "+ pfolio + " for " + sDateYesterday, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			try {
				iIndx = tbl_yestSim.getColumnIndex("" + EnumResultType.BaseCurrentCash.getValue());
				tbl_yestSim.setColumnName(iIndx, "cash");
			} catch (Exception e1) {
				logMessage("Missing Base Cflow Current Result for Pfolio: "+ pfolio + " for " + sDateYesterday, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			TableAdapter tbl_todaySim = tbl_today.getTable(0, 0);
			
			try {
				iIndx = tbl_todaySim.getColumnIndex("" + EnumResultType.BaseUnrealizedPnl.getValue());
				tbl_todaySim.setColumnName(iIndx, "pnl_total");
			} catch (Exception e1) {
				logMessage("Missing Base Unrealized PNL Result for Pfolio: "+ pfolio + " for " + sDateToday, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			try {
				iIndx = tbl_todaySim.getColumnIndex("" + EnumResultType.BaseRealizedPnl.getValue());
				tbl_todaySim.setColumnName(iIndx, "pnl_rz");
			} catch (Exception e1) {
				logMessage("Missing Base Realized PNL Result for Pfolio: "+ pfolio + " for " + sDateToday, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			try {
				iIndx = tbl_todaySim.getColumnIndex("" + EnumResultType.BaseMtm.getValue());
				tbl_todaySim.setColumnName(iIndx, "pv");
			} catch (Exception e1) {
				logMessage("Missing Base Pv Result for Pfolio: "+ pfolio + " for " + sDateToday, EnumLogLevel.ERROR);
				hasError = true;
			}
			
			// Any failed lookup or rename skips the whole portfolio, so none of its deals reach
			// the output. Otherwise, left outer joins attach three sets of values to the SQL rows:
			// today's MTD and YTD by deal_num, then today's total, realized and PV by deal, leg
			// and both indices, then yesterday's PV and cash on those same keys.
			if(!hasError) {
				// Join info back in.
				tbl_info = tbl_info.join("deal_num", "deal_ref, trade_date, ins_type, toolset, settle_date", 
						tbl_todayPnl, "deal_num", "deal_leg, pnl_mtd, pnl_ytd, disc_idx, proj_idx", 
						EnumTableJoin.LeftOuter).join("deal_num, deal_leg, disc_idx, proj_idx",
								"deal_ref, trade_date, ins_type, toolset, settle_date, pnl_mtd, pnl_ytd",
								tbl_todaySim, "deal_num, deal_leg, disc_idx, proj_idx", "pnl_total, pnl_rz, pv", 
								EnumTableJoin.LeftOuter).join("deal_num, deal_leg, disc_idx, proj_idx", 
										"deal_ref, trade_date, ins_type, toolset, settle_date, pnl_mtd, pnl_ytd, pnl_total, pnl_rz, pv", 
										tbl_yestSim, "deal_num, deal_leg, disc_idx, proj_idx", "pv_yest, cash", EnumTableJoin.LeftOuter);
				
				int iToolset = tbl_info.getColumnIndex("toolset");
				int iTradeDate = tbl_info.getColumnIndex("trade_date");
				int iSettleDate = tbl_info.getColumnIndex("settle_date");
				int iPnlTotal = tbl_info.getColumnIndex("pnl_total");
				int iPnlRz = tbl_info.getColumnIndex("pnl_rz");
				
				// pnl starts as a copy of pnl_total and is adjusted per row below.
				int iPnl = tbl_info.addColumn("pnl", EnumColType.Double);
				tbl_info.copyColumnData(iPnlTotal, iPnl);			
				int iPnlNew = tbl_info.addColumn("pnl_new", EnumColType.Double);
				
				int numInfoRows = tbl_info.getRowCount();
				for(int j = 0; j < numInfoRows; ++j) {
					Date trade_date = tbl_info.asDate(iTradeDate, j);
					// For ComOptFut deals traded on their settle date, realized P&L replaces both
					// pnl_total and pnl.
					if(tbl_info.getInt(iToolset, j) == EnumToolset.ComOptFut.getValue() &&
							trade_date.equals(tbl_info.asDate(iSettleDate, j))) {
						double dPnlVal = tbl_info.getDouble(iPnlRz, j);
						tbl_info.setDouble(iPnlTotal, j, dPnlVal);
						tbl_info.setDouble(iPnl, j, dPnlVal);
					}
					
					// Deals traded on the start date get pnl 0, so all of their P&L counts as new.
					if(trade_date.equals(dateToday))
						tbl_info.setDouble(iPnl, j, 0.0);
				}
				
				tbl_info.addColumn("toolset_str", EnumColType.String);
				tbl_info.addColumn("ins_type_str", EnumColType.String);
				
				// pnl_new = pnl_total - pnl. For example, a deal with total 120 traded today gets
				// pnl 0 and pnl_new 120. An older deal keeps pnl = 120 and gets pnl_new 0.
				tbl_info.mathColumnDouble(iPnlTotal, iPnl, iPnlNew, EnumMathOperation.Subtract);
				
				// Reference ids are mapped to display names in the string columns. The numeric
				// columns are then dropped and the string columns take over their names.
				tbl_info.fillColumn("toolset", "toolset_str", RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Toolsets));
				tbl_info.fillColumn("ins_type", "ins_type_str", RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.InsType));
				
				// Remove the original columns.
				tbl_info.removeColumn("toolset");
				tbl_info.removeColumn("ins_type");
				tbl_info.removeColumn("pnl_rz");
				tbl_info.removeColumn("settle_date");
				
				tbl_info.setColumnName(tbl_info.getColumnIndex("toolset_str"), "toolset");
				tbl_info.setColumnName(tbl_info.getColumnIndex("ins_type_str"), "ins_type");
			
				iIndx = tbl_info.addColumn("group", EnumColType.String);
				// Every row of the portfolio carries its name. ProfitLossSummaryOutput groups the
				// top level of its tree by this column.
				tbl_info.setColumnValues(iIndx, RiskConstants.getStaticData().getName(EnumReferenceTable.Portfolio, pfid));
			
				// The view lists the same columns in the same order as createOutputTable. Only
				// trade_date still differs, as a Date, until the conversion below.
				tbl_info = new TableAdapter(tbl_info.getTable().createView("deal_num,deal_leg,trade_date,ins_type,toolset,disc_idx,proj_idx,pv_yest,pv,cash,pnl,"
						+ "pnl_new,pnl_total,pnl_mtd,pnl_ytd,group,deal_ref").cloneData());
				
				iIndx = tbl_info.getColumnIndex("trade_date");
				tbl_info.setColumnName(iIndx, "trade_date_dt"); // Change name of column to prevent collision with new column.
				tbl_info.insertColumn("trade_date", EnumColType.String, iIndx+1); // Add a String column next to the old Date column.
				
				numInfoRows = tbl_info.getRowCount();
				
				for(int j = 0; j < numInfoRows; ++j) { // Set String column equal to Date column per Row.
					tbl_info.setString(iIndx+1, j, tbl_info.getDate(iIndx, j).toString());
				}
				
				tbl_info.removeColumn(iIndx); // Remove the original Date column.
				
				// Appended only after trade_date has become a String, matching the output column's
				// type.
				tbl_output.copyRows(tbl_info);
			}
		}

		return tbl_output;
	}
	
	/**
	 * Retrieve the raw simulation results
	 * 
	 * @param _pfList - List of portfolios
	 * @return - Raw data
	 */
	private TableAdapter getSavedSimResults(List<Portfolio> _pfList) {
		SimResults simResults = null;
		SimResults simResultsToday = null;
		// Columns are later written by index 0, 1 and 2, so their order here must stay as it is.
		TableAdapter tbl_simResults = new TableAdapter();
		
		tbl_simResults.addColumn("pfolio_id", EnumColType.Int);
		tbl_simResults.addColumn("yest_results", EnumColType.Table);
		tbl_simResults.addColumn("today_results", EnumColType.Table);
		
		int iRow;
		int iProgress = 0;
		int iProgressInc = 50 / Math.max(_pfList.size(), 1);
		for(Portfolio pf : _pfList) {
			updateStatus("Retrieving Saved " + sSimRunTypeName + " Sim Results for Pfolio: " + pf.getName() + " for " + sDateYesterday, iProgress += iProgressInc);
			// Yesterday is checked first. If it is missing, today's results are not fetched and
			// the portfolio gets no row.
			simResults = RiskConstants.getSimulation().retrieveSimulationResults(pf, iSimRunType, dateYesterday, false);
			if(simResults == null) {
				logMessage("Saved " + sSimRunTypeName + " Results not found for Pfolio: " + pf.getName() + 
						" for " + sDateYesterday, EnumLogLevel.WARN);
				continue;
			}
			
			logMessage("Retrieving Saved "+ sSimRunTypeName + " Sim Results for Pfolio: " + pf.getName() + " for " + sDateToday, EnumLogLevel.INFO);
			simResultsToday = RiskConstants.getSimulation().retrieveSimulationResults(pf, iSimRunType, dateToday, false);
			if(simResultsToday == null) {
				logMessage("Saved " + sSimRunTypeName + " Results not found for Pfolio: " + pf.getName() + " for " + sDateToday, EnumLogLevel.WARN);
				continue;
			}
			
			iRow = tbl_simResults.addRows(1);
			tbl_simResults.setInt(0, iRow, pf.getId());
			// Only the first item of each SimResults is read, cast to RevalResults.
			tbl_simResults.setTable(1, iRow, new TableAdapter(((RevalResults) simResults.getItem(0)).getResultsAll()));
			tbl_simResults.setTable(2, iRow, new TableAdapter(((RevalResults) simResultsToday.getItem(0)).getResultsAll()));
		}
		
		return tbl_simResults;
	}
	
	/**
	 * Create extracted output table
	 * 
	 * @return - Output table
	 */
	private TableAdapter createOutputTable() {
		// Defines the report's columns and types. extractResults's view and
		// ProfitLossSummaryOutput's grouping both depend on these names.
		TableAdapter tbl_output = new TableAdapter();

		tbl_output.addColumn("deal_num", EnumColType.Int);
		tbl_output.addColumn("deal_leg", EnumColType.Int);
		tbl_output.addColumn("trade_date", EnumColType.String);
		tbl_output.addColumn("ins_type", EnumColType.String);
		tbl_output.addColumn("toolset", EnumColType.String);
		tbl_output.addColumn("disc_idx", EnumColType.Int);
		tbl_output.addColumn("proj_idx", EnumColType.Int);
		tbl_output.addColumn("pv_yest", EnumColType.Double);
		tbl_output.addColumn("pv", EnumColType.Double);
		tbl_output.addColumn("cash", EnumColType.Double);
		tbl_output.addColumn("pnl", EnumColType.Double);
		tbl_output.addColumn("pnl_new", EnumColType.Double);
		tbl_output.addColumn("pnl_total", EnumColType.Double);
		tbl_output.addColumn("pnl_mtd", EnumColType.Double);
		tbl_output.addColumn("pnl_ytd", EnumColType.Double);
		tbl_output.addColumn("group", EnumColType.String);
		tbl_output.addColumn("deal_ref", EnumColType.String);

		return tbl_output;
	}	
	
}
