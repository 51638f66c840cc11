/*
 * Builds a profit-and-loss-explained report over the configured portfolios. A portfolio is used
 * only if it has saved results of the chosen run type on the prior good business day. For the
 * level date it takes that portfolio's saved results, or revalues it intraday through a lazily
 * created simulation when none are saved. From the first reval result it builds a per-deal
 * summary, a grid-point table of delta and vega impacts, or both, depending on the report type;
 * delta and vega results are cached in fields for one portfolio so both paths share one fetch, and
 * are freed before the next portfolio. Per-portfolio tables are concatenated and returned nested
 * in a table of tables, optionally with drill-down sub-tables per deal, leg and profile, while
 * modifyScenario fixes the result types and attributes the revaluation must produce.
 */
package com.fennerix.risk.service.plugin.report.pnlanalysis;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.trading.EnumCashflowType;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumPLXReportType;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.List;

public class ProfitLossExplained extends ReportBase {
	
	/**
	 * Passed to the base class as the report version by the no-argument constructor.
	 */
	private static final int XML_VERSION = 2;
	
	// Crystal Report Columns
	private String sCrystalCols;
	
	// For Intraday Loader
	private Simulation curSim = null;
	
	// Save Tables for Different Results
	private TableAdapter tDelta = null;
	/**
	 * Like tDelta above, filled on first use by its drill-down method from the current portfolio's
	 * results and then reused by both the drill-down and the grid-point paths; computeCfgResults
	 * disposes and nulls both at the end of each portfolio so the next portfolio fetches its own
	 * rows.
	 */
	private TableAdapter tVega = null;
	
	/**
	 * GPT SERVICE COLUMNS
	 */
	private int iColGptPfolio;
	/**
	 * Column positions of the grid-point table, assigned each time createGridPointTable builds
	 * one; extractGridPointTable writes through them, so they only hold for a table built by that
	 * method and assume its column order.
	 */
	private int iColGptIdx;
	private int iColGptName;
	private int iColGptDeal;
	private int iColGptLeg;
	private int iColGptPdc;
	private int iColGptImpDelta;
	private int iColGptImpGamma;
	private int iColGptDelta;
	private int iColGptGamma;
	private int iColGptImpVega;
	private int iColGptImpVegaGamma;
	private int iColGptVega;
	private int iColGptVegaGamma;
	private int iColGptCurrent;
	private int iColGptPrior;
	private int iColGptDate;
	
	/**
	 * CONSTRUCTOR
	 */
	public ProfitLossExplained () {
		// Default report: code PLX, with ProfitLossExplainedOutput as the output plugin.
		super("PLX", // Code
			  "Profit and Loss Explained",  // Name
			   XML_VERSION,
			  new ProfitLossExplainedOutput());
	}
	
	/**
	 * For Super Class
	 */
	
	public ProfitLossExplained (String sCode, String sName, int iVersion, OutputReportBase mOutputPlugin) {
		// Lets a subclass reuse this calculation under its own code, name, version and output
		// plugin.
		super(sCode, sName,  iVersion, mOutputPlugin);
	}
	
	/**
	 * Create Table for Output
	 */
	public TableAdapter createOutputTable(boolean bCrystal) {
		// Empty summary layout, used by computeCfgResults when no portfolio produced summary rows.
		// The table columns added under bCrystal have the same names, in the same order, as those
		// createDrillDownTables adds to a real summary.
		TableAdapter tOut = new TableAdapter();	
		tOut.addColumn("deal_num", 				EnumColType.Int);
		tOut.addColumn("param_seq_num", 		EnumColType.Int);
		tOut.addColumn("profile_seq_num", 		EnumColType.Int);
		tOut.addColumn("source_id", 			EnumColType.Int);
		tOut.addColumn("currency_id",			EnumColType.Int);
		tOut.addColumn("base_mtm",				EnumColType.Double);
		tOut.addColumn("unrealized_pnl",		EnumColType.Double);
		tOut.addColumn("explained_pnl",			EnumColType.Double);
		tOut.addColumn("variance",				EnumColType.Double);
		tOut.addColumn("theta",					EnumColType.Double);
		tOut.addColumn("impact_of_delta", 		EnumColType.Double);
		tOut.addColumn("impact_of_gamma",		EnumColType.Double);
		tOut.addColumn("impact_of_vega", 		EnumColType.Double);
		tOut.addColumn("impact_of_vega_gamma",	EnumColType.Double);
		tOut.addColumn("impact_of_amendments", 	EnumColType.Double);
		tOut.addColumn("impact_of_cancellations",EnumColType.Double);
		tOut.addColumn("impact_of_resets",		EnumColType.Double);
		tOut.addColumn("impact_cross_gamma", 	EnumColType.Double);
		tOut.addColumn("impact_cross_vega_gamma",EnumColType.Double);
		tOut.addColumn("impact_closeouts", 		EnumColType.Double);
		tOut.addColumn("impact_exercise_options",EnumColType.Double);
		tOut.addColumn("impact_volume_change",	EnumColType.Double);
		tOut.addColumn("realized_from_closeouts",EnumColType.Double);
		tOut.addColumn("realized_from_margining",EnumColType.Double);
		tOut.addColumn("new_trade_pnl",			EnumColType.Double);
		tOut.addColumn("impact_spot_fx",		EnumColType.Double);
		tOut.addColumn("ins_type",				EnumColType.String);
		tOut.addColumn("toolset",				EnumColType.String);
		tOut.addColumn("pfolio",				EnumColType.String);	
		tOut.addColumn("source",				EnumColType.String);
		
		
		// Records the scalar columns before any drill-down columns exist, so a later
		// cloneData(sCrystalCols) keeps only these.
		sCrystalCols = tOut.getColumnNamesAsString();
		
		if (bCrystal) {		
			tOut.addColumn("PNL_Details", 					EnumColType.Table);
			tOut.addColumn("Cost_of_Carry_Details", 		EnumColType.Table);
			tOut.addColumn("Delta_Gamma_Details", 			EnumColType.Table);
			tOut.addColumn("Vega_Vega_Gamma_Details", 		EnumColType.Table);
			tOut.addColumn("Amendment_Details", 			EnumColType.Table);
			tOut.addColumn("Historical_Cash_Details", 		EnumColType.Table);
			tOut.addColumn("Cancellation_Details", 			EnumColType.Table);
			tOut.addColumn("Reset_Details", 				EnumColType.Table);
			tOut.addColumn("Cross_Gamma_Details", 			EnumColType.Table);
			tOut.addColumn("Cross_Vega_Gamma_Details", 		EnumColType.Table);
			tOut.addColumn("Impact_Option_Exercise_Details",EnumColType.Table);
			tOut.addColumn("Impact_Volume_Change_Details",	EnumColType.Table); 
			tOut.addColumn("Spot_FX_Details",				EnumColType.Table);		
		}
		return tOut;
	}
	
	/**
	 * Create GridPoint Table
	 */
	
	public TableAdapter createGridPointTable() {	
		// Builds an empty grid-point table and, as a side effect, stores each column's index in
		// the iColGpt fields; start_date and end_date are later filled by a join on their names,
		// so their positions are not kept.
		TableAdapter tOut = new TableAdapter();
		iColGptPfolio = 		tOut.addColumn("internal_pfolio", 	EnumColType.String);
		iColGptIdx = 			tOut.addColumn("index",				EnumColType.String);
		iColGptName = 			tOut.addColumn("gpt_name",			EnumColType.String);
		iColGptDeal = 			tOut.addColumn("deal_num",			EnumColType.Int);
		iColGptLeg = 			tOut.addColumn("deal_leg",			EnumColType.Int);
		iColGptPdc = 			tOut.addColumn("deal_pdc",			EnumColType.Int);
		tOut.addColumn("start_date",			EnumColType.Int);
		tOut.addColumn("end_date",				EnumColType.Int);
		iColGptImpDelta =		tOut.addColumn("impact_of_delta",	EnumColType.Double);
		iColGptImpGamma = 		tOut.addColumn("impact_of_gamma",	EnumColType.Double);
		iColGptDelta = 			tOut.addColumn("delta",  			EnumColType.Double);
		iColGptGamma = 			tOut.addColumn("gamma",				EnumColType.Double);
		iColGptImpVega = 		tOut.addColumn("impact_of_vega",	EnumColType.Double);
		iColGptImpVegaGamma = 	tOut.addColumn("impact_of_vega_gamma",	EnumColType.Double);
		iColGptVega = 			tOut.addColumn("vega",				EnumColType.Double);
		iColGptVegaGamma = 		tOut.addColumn("vega_gamma",		EnumColType.Double);
		iColGptCurrent = 		tOut.addColumn("input_current",		EnumColType.Double);
		iColGptPrior = 			tOut.addColumn("input_prior",   	EnumColType.Double);
		iColGptDate = 			tOut.addColumn("gpt_date",			EnumColType.Int);
		return tOut;
	}
	
	/**
	 * Main Entry Point for the Calculation
	 */
	public TableAdapter computeCfgResults(Configuration mConfig) {
		// Both accumulators stay null until a portfolio yields a table; that first table becomes
		// the accumulator and later ones are copied into it and disposed.
		TableAdapter tOutput = null;    // Output Table Run Calculation
		TableAdapter tGpt = null;
		
		// Read Configuration
		Date dLevelDate = CfgUtilities.extractDate(mConfig, ConfigurationFieldType.START_DATE);
		// The prior date is the previous good business day in the base currency's holiday
		// calendar; portfolios with no saved run on that date are skipped below.
		Date dPrevGoodBDay = RiskConstants.getMarketObject().getBaseCurrency().getHolidaySchedule().getPriorGoodBusinessDay(dLevelDate);
		// When set, each summary row also receives drill-down sub-tables and the final result
		// carries a view_tables column.
		boolean bCrystal = CfgUtilities.getFieldValueAsBoolean(mConfig, ConfigurationFieldType.USER_DEFINED_YES_NO, "Include Drilldown Tables");	
		EnumPLXReportType iPLXReportType = EnumPLXReportType.retrieve(CfgUtilities.getFieldValueAsInteger(mConfig,ConfigurationFieldType.PLX_REPORT_TYPE));
		// The numeric run type filters saved simulations and result lookups; the string form is
		// only used in log messages.
		int iRunType = CfgUtilities.getFieldValueAsInteger(mConfig, ConfigurationFieldType.SIM_RUN_TYPE);
		String sRunType = CfgUtilities.getFieldValueAsString(mConfig, ConfigurationFieldType.SIM_RUN_TYPE, true);
		
		// Temp Variables
		SimResults simResults = null;
		RevalResults rResult = null;
		TableAdapter tResult = null;
		
		TableAdapter tSavedS = new TableAdapter(RiskConstants.getSimulation().retrieveSavedSimulationsTable());
		// Keeps only saved runs of this run type on the prior date, viewed down to the pfolio
		// column, and clones them so the full saved table can be disposed right after.
		TableAdapter tPrevSaved = new TableAdapter(tSavedS.createView("pfolio", "[run_time] == '" + RiskConstants.formatDate(dPrevGoodBDay) + "' AND [run_type] == " + iRunType).cloneData());
		// Sorted on pfolio so findSorted can look each portfolio id up inside the loop.
		tPrevSaved.sortColumn(0, true);
		tSavedS.dispose();
		tSavedS = null;
		
		List<Portfolio> mPfolios = CfgUtilities.getPortfolioList(mConfig); 
		double dStatus = 15;
		// The division is done in integers before widening: with 3 portfolios 80/3 gives 26, so
		// the status reads 15, 41, 67 and ends at 93; portfolios skipped for lacking prior results
		// do not advance it.
		double dPart = 80 / Math.max(1, mPfolios.size());
		
		for (Portfolio mPfolioTmp : mPfolios) {
			
			// Does the Prior Date Exist?
			if (tPrevSaved.findSorted(0, mPfolioTmp.getId(), 0) < 0) {
				// A negative index from findSorted means no saved prior-date run exists for this
				// portfolio id.
				logMessage("Skipping Portfolio: " + mPfolioTmp.getName() + " (" + mPfolioTmp.getId() + ") " + " -  No Saved " + sRunType + " Results found for Prior Date (" + RiskConstants.formatDateTime(dPrevGoodBDay) + ")", EnumLogLevel.WARN);
				continue;
			}
			
			updateStatus("Processing Portfolio: " + mPfolioTmp.getName(), (int) dStatus);
			logMessage("Getting Saved " + sRunType + " Results for Portfolio: " + mPfolioTmp.getName() + " on Current Date (" + RiskConstants.formatDateTime(dLevelDate) + ")", EnumLogLevel.INFO);
			
				
			// Saved results for the level date are preferred; only when none exist is the
			// portfolio revalued now.
			simResults = RiskConstants.getSimulation().retrieveSimulationResults(mPfolioTmp, iRunType, dLevelDate, false);
			if (simResults == null) {
				logMessage("Running Portfolio: " + mPfolioTmp.getName() + " Intraday -  No Saved " + sRunType + " Results found for Current Date (" + RiskConstants.formatDateTime(dLevelDate) + ")", EnumLogLevel.INFO);
				simResults = runIntraDayResults(mConfig,mPfolioTmp, dLevelDate);
			}
			
			// Also catches the intraday path returning null, for example when the simulation could
			// not be created or no deals matched the query.
			if (simResults == null) {
				logMessage("Skipping Portfolio: " + mPfolioTmp.getName() + " (" + mPfolioTmp.getId() + ") " + " -  Invalid Results", EnumLogLevel.WARN);
				continue;
			}
			
			// Only the first reval result of the set is used for every extraction below.
			rResult = (RevalResults) simResults.get(0);
			
			// TOOLSET and BOTH build the deal summary; GRIDPOINT and BOTH build the grid-point
			// table. Under BOTH the summary path runs first, so its drill-down fetches fill the
			// tDelta and tVega caches that the grid-point extraction then reuses.
			if (iPLXReportType.equals(EnumPLXReportType.TOOLSET) ||
					iPLXReportType.equals(EnumPLXReportType.BOTH)) {
				tResult = createPfolioTable(mPfolioTmp, rResult);
				if (tResult == null) {
					logMessage("Error - Missing PNL Summary Results for Portfolio: " + mPfolioTmp.getName(), EnumLogLevel.ERROR);
					// Advances the status as a finished portfolio would before moving on to the
					// next one.
					dStatus += dPart;
					continue;
				}
			
				if (bCrystal) {
					// Captured before createDrillDownTables adds its table columns, so
					// sCrystalCols lists only the scalar columns of the summary that was actually
					// built.
					sCrystalCols = tResult.getColumnNamesAsString();
					logMessage("Create DrillDown Tables", EnumLogLevel.INFO);
					createDrillDownTables(rResult, tResult);
				}
				
				// Concatenate All Portfolios
				if (tOutput == null) {
					// The first portfolio's table becomes the accumulator and is not disposed
					// here.
					tOutput = tResult;
				} else {
					// Later portfolios are appended to the accumulator and their own table is
					// freed.
					tOutput.copyRows(tResult);
					tResult.dispose();
					tResult = null;
				}
			}
			
			if (iPLXReportType.equals(EnumPLXReportType.GRIDPOINT) ||
					iPLXReportType.equals(EnumPLXReportType.BOTH)) {
				logMessage("Extract GridPoint Table", EnumLogLevel.INFO);
				// A table is returned even when neither delta nor vega results exist; the validity
				// check below decides whether it joins the output.
				tResult = extractGridPointTable(rResult, mPfolioTmp.getName());		
			
				if (tResult.isValid()) {
					// Concatenate All Portfolios
					if (tGpt == null) {
						tGpt = tResult;
					} else {
						tGpt.copyRows(tResult);
						tResult.dispose();
						tResult = null;
					}
				}
			}
			
			// tDelta and tVega were cached from this portfolio's results; clearing them makes the
			// next portfolio fetch its own instead of reusing these rows.
			if (tDelta != null) {
				tDelta.dispose();
				tDelta = null;
			}
			
			if (tVega != null) {
				tVega.dispose();
				tVega = null;
			}
			
			// Dispose
			dStatus += dPart;
		
			// The results are released only after every extraction for this portfolio has
			// finished.
			rResult.dispose();
			rResult = null;
			
			simResults.dispose();
			simResults = null;		
		}
			

		updateStatus("Finalizing Calculation", 95);
		
		// We have to have both a output and a grid point table		
		if (tOutput == null) {
			// Even when no portfolio was usable, the result carries both tables, built empty; this
			// call also resets sCrystalCols to the full empty layout.
			tOutput = createOutputTable(false);
		}
		
		if (tGpt == null) {
			tGpt = createGridPointTable();
		}
		
		// Dimension table with a single row holding the string pfolio in internal_pfolio_str.
		TableAdapter tTmp1 = new TableAdapter();
		tTmp1.addColumn("internal_pfolio_str", EnumColType.String);
		tTmp1.setString(0, tTmp1.addRows(1), "pfolio");
			
		TableAdapter tTmp2 = new TableAdapter();
		tTmp2.addColumn("sub_tables", EnumColType.Table);
		// First sub-table is the summary: with drill-downs, a clone holding only the scalar
		// columns listed in sCrystalCols, otherwise the summary itself. The second row holds the
		// grid-point table.
		tTmp2.setTable(0, tTmp2.addRows(1), bCrystal ? tOutput.cloneData(sCrystalCols) : tOutput);
		tTmp2.setTable(0, tTmp2.addRows(1), tGpt);
		
		// Dimension Table
		TableAdapter tTmp3 = new TableAdapter();
		tTmp3.addColumn("tables", EnumColType.Table);
		// Result layout: row 0 of tables holds the dimension table and row 1 the list of
		// sub-tables.
		tTmp3.setTable(0, tTmp3.addRows(1), tTmp1);
		tTmp3.setTable(0, tTmp3.addRows(1), tTmp2);
		if (bCrystal) {
			// With drill-downs the full summary, table columns included, goes into a new
			// view_tables column on row 0.
			tTmp3.setTable(tTmp3.addColumn("view_tables",EnumColType.Table), 0, tOutput);
		}
		
		
		// Dispose
		tOutput.dispose();
		tOutput = null;
				
		tGpt.dispose();
		tGpt = null;

		return tTmp3;
	}
	
	/**
	 * Run the portfolio intraday when no saved results exist
	 */
	private SimResults runIntraDayResults(Configuration mConfig, Portfolio mPfolio, Date dCurDate) {	

		// Check if simulation was created for Intraday Results
		if (curSim == null) {
			
			// curSim is created once and then reused for later portfolios and later calls on this
			// instance; if creation throws it is reset to null, so the next portfolio that needs
			// it tries again.
			try {
				// Create Instance
				curSim = createSimulation(mConfig);						
			
				// Set Base Scenario
				curSim.addScenario(createBaseScenario(mConfig));
			}
			catch (Exception e) {
				curSim = null;
				logMessage("Unable to create simulation - " + e.getMessage(), EnumLogLevel.ERROR);
				return null;
			}
		}		
		
		// Get all deals for portfolio
		QueryResult qGetDeals = RiskConstants.getIO().createQueryResult();	
		// Deal list: distinct tran_num of validated, cancelled or closed-out transactions with
		// tran_type 0 in this portfolio and traded on or before the level date.
		qGetDeals.add(RiskConstants.getIO().runSQL("SELECT DISTINCT tran_num " + 
												   "FROM ab_tran " +
												   "WHERE tran_status in (" + EnumTranStatus.Validated.getValue() + "," + EnumTranStatus.Cancelled.getValue() + "," + EnumTranStatus.Closeout.getValue() + ") " +
												   "and tran_type = 0 " +
												   " and trade_date <= '" + RiskConstants.getCalendar().getSQLString(dCurDate) + "' " +
												   "and internal_portfolio = " + mPfolio.getId()).getColumnValuesAsInt(0));
	
		// With no deals there is nothing to revalue, so null sends the caller to its skip branch.
		if (qGetDeals.getCount() == 0) {
			logMessage("No Deals for Query on Portfolio - " + mPfolio.getName(),EnumLogLevel.ERROR);
			return null;
		} 
		
		// Passes the shared simulation, the deal list and the configured reval service name to
		// getSimResults.
		return getSimResults(curSim, qGetDeals, CfgUtilities.getFieldValueAsString(mConfig, ConfigurationFieldType.REVAL_SERVICE));							
    } 
	
	/**
	 * Create the Pfolio Table
	 */
	private TableAdapter createPfolioTable(Portfolio mPfolio, RevalResults rResult) {
		TableAdapter tPfolio = null;
		
		logMessage("Extract PNL Explained", EnumLogLevel.INFO);
		// Summary rows start from the BasePnlExplained result; a missing result returns null,
		// which computeCfgResults logs before skipping the portfolio.
		tPfolio = new TableAdapter(rResult.getResultsGen(EnumResultType.BasePnlExplained, 0, 0, 0));
			
		if (!tPfolio.isValid()) {
			logMessage(EnumResultType.BasePnlExplained.getName() + " Result not found", EnumLogLevel.ERROR);
			return null;
		}
		
		// Add Extra Columns
		tPfolio.addColumn("ins_type",		EnumColType.String);
		tPfolio.addColumn("toolset",		EnumColType.String);
		tPfolio.addColumn("pfolio",			EnumColType.String);
		tPfolio.addColumn("source",			EnumColType.String);
				
		logMessage("Calculate Base PNL", EnumLogLevel.INFO);
		// Appends rows for deals without PnL detail, recalculates their explained and variance
		// values and fills base_mtm; it runs before addTranInfo so the appended deals also get ins
		// type, toolset, portfolio and source.
		calculateBasePNL(rResult, tPfolio);
			
		// Add other information (ins type/toolset/pfolio/source)
		logMessage("Add Tran Info", EnumLogLevel.INFO);
		addTranInfo(mPfolio, tPfolio);
	
    	// Explained/Variance
    	tPfolio.mathColumnDouble(tPfolio.getColumnIndex("unrealized_pnl"), tPfolio.getColumnIndex("variance"), tPfolio.getColumnIndex("explained_pnl"), EnumMathOperation.Subtract);
	
		// By now the Subtract step above has rewritten explained_pnl for every row from
		// unrealized_pnl and variance.
		return tPfolio;
	}

	/**
	 * Add tran info
	 */
	private void addTranInfo(Portfolio mPfolio, TableAdapter tTarget) {
		
		// Descriptors of every validated, cancelled or closed-out transaction in the portfolio,
		// with no trade-date limit, keyed by deal_tracking_num.
		TableAdapter tTranInfo = new TableAdapter(RiskConstants.getIO().runSQL("SELECT deal_tracking_num, internal_portfolio, ins_type, toolset " + 
		                                                      "FROM ab_tran " +
	                                                          "WHERE tran_status in (" + EnumTranStatus.Validated.getValue() + "," + EnumTranStatus.Cancelled.getValue() + "," + EnumTranStatus.Closeout.getValue() + ") " + 
			                                                  "and internal_portfolio = " + mPfolio.getId()));
		
		int iColInsType = tTranInfo.addColumn("ins_type_str",		EnumColType.String);
		int iColToolset = tTranInfo.addColumn("toolset_str",		EnumColType.String);
		int iColPfolio = tTranInfo.addColumn("internal_pfolio_str",	EnumColType.String);
		
		// fillColumn turns the ins type and toolset ids into names through the reference tables;
		// the portfolio name is written to every row.
		tTranInfo.fillColumn(tTranInfo.getColumnIndex("ins_type"), iColInsType, EnumReferenceTable.InsType);
		tTranInfo.fillColumn(tTranInfo.getColumnIndex("toolset"), iColToolset, EnumReferenceTable.Toolsets);
		tTranInfo.setColumnValues(iColPfolio, mPfolio.getName());
		
		// Joins the summary's deal_num to deal_tracking_num and copies the three name columns into
		// ins_type, toolset and pfolio; afterwards source_id is turned into a cashflow-type name
		// in source.
		JoinSpecification jTran = RiskConstants.getTable().createJoinSpecification("deal_num", "deal_tracking_num");		
		jTran.fill(tTarget.getTable(), "ins_type, toolset, pfolio", tTranInfo.getTable(), "ins_type_str, "+
			                                                                              "toolset_str, " +
				                                                                              "internal_pfolio_str");
	
		// Source
		tTarget.fillColumn("source_id","source", EnumReferenceTable.CflowType);
		
		tTranInfo.dispose();
		tTranInfo = null;
	}
	
	/**
	 * Start and end date information
	 */
	private TableAdapter extractStartEndDateInfo(RevalResults rResult) {
		// Leg-level results hold one column per result type, named by that type's numeric value,
		// so the period dates are looked up by the value as a string.
		TableAdapter tStartEnd = new TableAdapter(rResult.getResultsForClass(EnumResultClass.TranLeg));
		
		if (tStartEnd.isValid()) {
			int iColStart = tStartEnd.getColumnIndex("" + EnumResultType.PeriodStartDateByLeg.getValue());
			int iColEnd = tStartEnd.getColumnIndex("" + EnumResultType.PeriodEndDateByLeg.getValue());
			// The dates come back as doubles and are truncated into these int columns, which the
			// grid-point join reads as start and end.
			int iNewStart = tStartEnd.addColumn("start", EnumColType.Int);
			int iNewEnd = tStartEnd.addColumn("end", EnumColType.Int);
			
			// Set dates
			if (iColStart > -1 && iColEnd > -1) {
				
				int iCnt = tStartEnd.getRowCount();
				for (int i = 0; i < iCnt; i++) {
					tStartEnd.setInt(iNewStart, i, (int) tStartEnd.getDouble(iColStart, i));
					tStartEnd.setInt(iNewEnd, i, (int) tStartEnd.getDouble(iColEnd, i));
				}
				
			} else {
				// The start and end columns are still returned, only not filled from the results.
				logMessage("Invalid/Missing Period Start/End Date by Leg Result", EnumLogLevel.ERROR);				
			}
			
			return tStartEnd;
		} else {
			logMessage("Invalid/Missing Period Start/End Date by Leg Result", EnumLogLevel.ERROR);
		}
		
		// Null tells extractGridPointTable to skip the date join.
		return null;
	}
	
	/**
	 * Calculate Base PNL Summary
	 */
	private void calculateBasePNL(RevalResults rResult, TableAdapter tSummary) {
		// PnlDetail shows which deals already have detail rows; the Tran-class results supply base
		// MTM and unrealized PNL for the others.
		TableAdapter tPnLDetail = new TableAdapter(rResult.getResultsGen(EnumResultType.PnlDetail, 0, 0, 0));
		TableAdapter tAllTrans = new TableAdapter(rResult.getResultsForClass(EnumResultClass.Tran));
		
		if (!tPnLDetail.isValid()) {
			logMessage(EnumResultType.PnlDetail + " Result not found", EnumLogLevel.ERROR);
			return;
		}
		
		// Create filter flag on tPnLDetail and tAllTrans
		tAllTrans.addColumn("flag", EnumColType.Int);
		// Every PnlDetail row gets flag 1, and the join on deal_num copies it into tAllTrans, so
		// any deal with detail carries 1 there.
		tPnLDetail.setColumnValues(tPnLDetail.addColumn("flag", EnumColType.Int),1);
		JoinSpecification js = RiskConstants.getTable().createJoinSpecification("deal_num", "deal_num");
		js.fill(tAllTrans.getTable(), "flag", tPnLDetail.getTable(), "flag");
		
		// Filter on non-pnl deals	
		int[] iImpactedIdx = tAllTrans.findRowIds("[flag] != 1");
		// Rows without flag 1 are deals with no PnL detail; only these are copied, with their leg,
		// their base MTM and unrealized PNL columns named by result type value, and the flag.
		TableAdapter tvAllTrans = tAllTrans.cloneData("deal_num, deal_leg, " + EnumResultType.BaseMtm.getValue() + "," + EnumResultType.BaseUnrealizedPnl.getValue() + ", flag", iImpactedIdx);
		
		tAllTrans.dispose();
		tAllTrans = null;
			
		// Add Base Mtm + Pnl Info
		int curRow, rowCnt = 0;
		int iColDeal = tSummary.getColumnIndex("deal_num");
		int iColParam = tSummary.getColumnIndex("param_seq_num");
		int iColProfile = tSummary.getColumnIndex("profile_seq_num");
		int iColUupnl = tSummary.getColumnIndex("unrealized_pnl");
		// Post-increment: base_mtm is inserted at unrealized_pnl's old position, pushing it right,
		// and iColUupnl then points at its new place; e.g. unrealized_pnl at 5 leaves base_mtm at
		// 5 and unrealized_pnl at 6.
		int iColBaseMtm = tSummary.insertColumn("base_mtm", EnumColType.Double, iColUupnl++);
		
		int iColSrcDeal = tvAllTrans.getColumnIndex("deal_num");
		int iColSrcParam = tvAllTrans.getColumnIndex("deal_leg");		
		int iColSrcBMtm = tvAllTrans.getColumnIndex("" + EnumResultType.BaseMtm.getValue());
		int iColSrcBPnL = tvAllTrans.getColumnIndex("" + EnumResultType.BaseUnrealizedPnl.getValue());		
		rowCnt = tvAllTrans.getRowCount();
		
		// One new summary row per such leg, with deal_leg stored as param_seq_num and
		// profile_seq_num set to -1.
		for (int i = 0; i < rowCnt; i++) {
			curRow = tSummary.addRows(1);
			tSummary.setInt(iColDeal, curRow, tvAllTrans.getInt(iColSrcDeal, i));
			tSummary.setInt(iColParam, curRow, tvAllTrans.getInt(iColSrcParam, i));
			tSummary.setInt(iColProfile, curRow, -1);
			tSummary.setDouble(iColBaseMtm, curRow, tvAllTrans.getDouble(iColSrcBMtm, i));
			tSummary.setDouble(iColUupnl, curRow, tvAllTrans.getDouble(iColSrcBPnL, i));
		}
			
		// Recalculate Variance
		int iFlag = tSummary.addColumn("flag", EnumColType.Int);
		// Every summary row starts at -1; the join then copies tvAllTrans's flag into rows whose
		// deal matches, and only rows reading 0 afterwards are recalculated.
		tSummary.setColumnValues(iFlag, -1);
		js.fill(tSummary.getTable(), "flag", tvAllTrans.getTable(), "flag");
	
		// Recalculate Explained/Variance for dropped impacted deals
		recalculateVariance(tSummary,tSummary.findRowIds("[flag] == 0"));
		
		// Flag moved one column right by the inserted explained_pnl column
		tSummary.removeColumn(iFlag + 1); // Kill Flag
		// Runs after the flag column is removed, overwriting base_mtm from grouped cash flows
		// wherever all join keys match.
		calculateBaseMTM(tSummary,tPnLDetail);
		
		// Dispose
		tvAllTrans.dispose();
		tvAllTrans = null;
		
		tPnLDetail.dispose();
		tPnLDetail = null;
	}
	
	/**
	 * Recalculate explained PNL and variance for the given rows
	 */
	private void recalculateVariance(TableAdapter tSummary, int [] rowIds) {
		// Each call inserts explained_pnl right after unrealized_pnl, and the indices below are
		// read after that insertion so they reflect any shift.
		int iColUupnl = tSummary.getColumnIndex("unrealized_pnl");
    	int iColExpPNL = tSummary.insertColumn("explained_pnl", EnumColType.Double, iColUupnl + 1);
    	int iColVariance = tSummary.getColumnIndex("variance");
    	int iColTheta = tSummary.getColumnIndex("theta");
    	int iColImpSpot = tSummary.getColumnIndex("impact_spot_fx");
    	double dExplainedPNL;
    	
    	// Loop through rowIds
    	int curRow;
    	// An empty rowIds array changes no values but still leaves the inserted column in place.
    	int cnt = rowIds.length;
    	for (int i = 0;i < cnt; i++) {
    		curRow = rowIds[i];
    		dExplainedPNL = 0;
   		
    		// Sums every column positioned from theta through impact_spot_fx inclusive, so those
    		// impact columns must stay contiguous in that order; e.g. theta 10, impact_of_delta 5,
    		// the rest 0 and unrealized 20 give explained 15 and variance 5.
    		for (int j = iColTheta; j <= iColImpSpot; j++) {
    			dExplainedPNL += tSummary.getDouble(j, curRow);
    		}
    		
    		tSummary.setDouble(iColExpPNL, curRow, dExplainedPNL);
    		tSummary.setDouble(iColVariance, curRow, tSummary.getDouble(iColUupnl, curRow) - dExplainedPNL);
    	}

	}
	
	/**
	 * Calculate Base MTM by using the cash flows
	 */
	private void calculateBaseMTM(TableAdapter tSummary, TableAdapter tPnLDetail) {
		
		// Join Cashflows
		JoinSpecification js = RiskConstants.getTable().createJoinSpecification("deal_num, param_seq_num, profile_seq_num, source_id", "deal_num, deal_leg, deal_pdc, source_id", EnumTableJoin.Inner);
		
		// Group by deal_num/deal_leg/deal_pdc
		TableAdapter tvPnLDetail;
		// Non-broker-fee cash flows are summed per deal, leg and pdc and written to summary rows
		// with source_id -1; broker fees are summed separately and written to rows whose source_id
		// is the broker-fee type, matched by the inner join on all four keys.
		int[] iImpactedIdx = tPnLDetail.findRowIds("[cflow_type] != " + EnumCashflowType.BrokerFee.getValue() );
		int cnt = iImpactedIdx.length;
		// The grouping is skipped when no such rows exist.
		if (cnt > 0) {
			// The fill below reads the grouped sum by the column name Sum base_total_value.
			tvPnLDetail = new TableAdapter(tPnLDetail.createConstView("deal_num, deal_leg, deal_pdc, base_total_value", iImpactedIdx).calcByGroup("deal_num, deal_leg, deal_pdc", "base_total_value"));
			// source_id -1 is the key value that selects the summary rows for non-fee flows.
			tvPnLDetail.setColumnValues(tvPnLDetail.addColumn("source_id", EnumColType.Int),-1);
			
			js.fill(tSummary.getTable(), "base_mtm", tvPnLDetail.getTable(), "Sum base_total_value");
			
			// Dispose
			tvPnLDetail.dispose();
			tvPnLDetail = null;
		}
		
		// Broker Fees
		iImpactedIdx = tPnLDetail.findRowIds("[cflow_type] == " + EnumCashflowType.BrokerFee.getValue());
		cnt = iImpactedIdx.length;
		if (cnt > 0) {
			tvPnLDetail = new TableAdapter(tPnLDetail.createConstView("deal_num, deal_leg, deal_pdc, base_total_value", iImpactedIdx).calcByGroup("deal_num, deal_leg, deal_pdc", "base_total_value"));
			// Here source_id carries the broker-fee type value, so only the broker-fee summary
			// rows match.
			tvPnLDetail.setColumnValues(tvPnLDetail.addColumn("source_id", EnumColType.Int), EnumCashflowType.BrokerFee.getValue());
			
			js.fill(tSummary.getTable(), "base_mtm", tvPnLDetail.getTable(), "Sum base_total_value");
			
			// Dispose
			tvPnLDetail.dispose();
			tvPnLDetail = null;		
		}
	}
	
	/**
	 * Extract GPT Table
	 */
	private TableAdapter extractGridPointTable(RevalResults rResult, String sPfolioName) {
		// Building through createGridPointTable also resets the iColGpt indices used below.
		TableAdapter tGpt = createGridPointTable();
		
		logMessage("Extracting Impact Delta", EnumLogLevel.INFO);
		// This local tDelta shadows the field but is the same cached table, so it is not disposed
		// here; computeCfgResults frees it.
		TableAdapter tDelta = drilldownImpactDelta(rResult);
		
		if (tDelta.isValid()) {
			
			int iColIdx = tDelta.getColumnIndex("index");
			int iColName = tDelta.getColumnIndex("contract_lbl");
			int iColDeal = tDelta.getColumnIndex("deal_num");
			int iColLeg = tDelta.getColumnIndex("deal_leg");
			int iColPdc = tDelta.getColumnIndex("deal_pdc");
			int iColImpDelta = tDelta.getColumnIndex("impact_delta");
			int iColImpGamma = tDelta.getColumnIndex("impact_gamma");
			int iColDelta = tDelta.getColumnIndex("yest_delta");
			int iColGamma = tDelta.getColumnIndex("yest_gamma");
			int iColCurrent = tDelta.getColumnIndex("inp_today");
			int iColPrior = tDelta.getColumnIndex("inp_yest");
			int iColDate = tDelta.getColumnIndex("gpt_date");
			
			int cnt = tDelta.getRowCount();
			// Delta rows fill rows 0 to cnt-1; vega rows are appended after them.
			tGpt.addRows(cnt);
			
			// Loop to set values
			for (int i = 0; i < cnt; i++) {
				tGpt.setString(iColGptPfolio, i, sPfolioName);
				// The delta index id is turned into its label; vega rows use the Volatility
				// reference name instead.
				tGpt.setString(iColGptIdx, i, RiskConstants.getIndexLabels().getName(tDelta.getInt(iColIdx, i)));
				tGpt.setString(iColGptName, i, tDelta.getString(iColName, i));
				tGpt.setInt(iColGptDeal, i, tDelta.getInt(iColDeal, i));
				tGpt.setInt(iColGptLeg, i, tDelta.getInt(iColLeg, i));
				tGpt.setInt(iColGptPdc, i, tDelta.getInt(iColPdc, i));
				tGpt.setDouble(iColGptImpDelta, i, tDelta.getDouble(iColImpDelta, i));
				tGpt.setDouble(iColGptImpGamma, i, tDelta.getDouble(iColImpGamma, i));
				tGpt.setDouble(iColGptDelta, i, tDelta.getDouble(iColDelta, i));
				tGpt.setDouble(iColGptGamma, i, tDelta.getDouble(iColGamma, i));
				tGpt.setDouble(iColGptCurrent, i, tDelta.getDouble(iColCurrent, i));
				tGpt.setDouble(iColGptPrior, i, tDelta.getDouble(iColPrior, i));
				tGpt.setInt(iColGptDate, i, tDelta.getInt(iColDate, i));
			}
			
		}
		
		logMessage("Extracting Impact Vega", EnumLogLevel.INFO);
		TableAdapter tVega = drilldownImpactVega(rResult);
		
		if (tVega.isValid()) {
			
			int iColVol= tVega.getColumnIndex("vol/cor");
			int iColName = tVega.getColumnIndex("gpt_lbl1");
			int iColDeal = tVega.getColumnIndex("deal_num");
			int iColLeg = tVega.getColumnIndex("deal_leg");
			int iColPdc = tVega.getColumnIndex("deal_pdc");
			int iColImpVega = tVega.getColumnIndex("impact_of_vega");
			int iColImpVegaGamma = tVega.getColumnIndex("impact_of_vega_gamma");
			int iColVega = tVega.getColumnIndex("vega");
			int iColVegaGamma = tVega.getColumnIndex("vega_gamma");
			int iColCurrent = tVega.getColumnIndex("inp_today");
			int iColPrior = tVega.getColumnIndex("inp_yest");
			int iColDate = tVega.getColumnIndex("gpt_date");
			
			// Vega rows start after any delta rows: 4 delta rows put the first vega row at 4.
			int iCurRow = tGpt.getRowCount();
			int cnt = tVega.getRowCount();
			tGpt.addRows(cnt);
			
			// Loop to set values
			logMessage("Looping Through Vega", EnumLogLevel.INFO);
			for (int i = 0; i < cnt; i++) {
				tGpt.setString(iColGptPfolio, iCurRow, sPfolioName);
				tGpt.setString(iColGptIdx, iCurRow, RiskConstants.getStaticData().getName(EnumReferenceTable.Volatility, tVega.getInt(iColVol, i)));
				tGpt.setString(iColGptName, iCurRow, tVega.getString(iColName, i));
				tGpt.setInt(iColGptDeal, iCurRow, tVega.getInt(iColDeal, i));
				tGpt.setInt(iColGptLeg, iCurRow, tVega.getInt(iColLeg, i));
				tGpt.setInt(iColGptPdc, iCurRow, tVega.getInt(iColPdc, i));
				tGpt.setDouble(iColGptImpVega, iCurRow, tVega.getDouble(iColImpVega, i));
				tGpt.setDouble(iColGptImpVegaGamma, iCurRow, tVega.getDouble(iColImpVegaGamma, i));
				tGpt.setDouble(iColGptVega, iCurRow, tVega.getDouble(iColVega, i));
				tGpt.setDouble(iColGptVegaGamma, iCurRow, tVega.getDouble(iColVegaGamma, i));
				tGpt.setDouble(iColGptCurrent, iCurRow, tVega.getDouble(iColCurrent, i));
				tGpt.setDouble(iColGptPrior, iCurRow, tVega.getDouble(iColPrior, i));
				tGpt.setInt(iColGptDate, iCurRow, tVega.getInt(iColDate, i));
				
				iCurRow++;
			}	
		}
		
		logMessage("Extract Start/End Date", EnumLogLevel.INFO);
		TableAdapter tStartEnd = extractStartEndDateInfo(rResult);
		
		if (tStartEnd != null) {
			// Fills start_date and end_date in every grid-point row whose deal, leg and pdc match
			// a leg-level row.
			JoinSpecification js = RiskConstants.getTable().createJoinSpecification("deal_num, deal_leg, deal_pdc", "deal_num, deal_leg, deal_pdc");
			js.fill(tGpt.getTable(), "start_date, end_date", tStartEnd.getTable(), "start, end");
			tStartEnd.dispose();
			tStartEnd = null;
		}
		
		return tGpt;
	}
	
	/**
	 * Create the drill down tables
	 */	
	private void createDrillDownTables(RevalResults rResult, TableAdapter tPfolio) {
		// The calls run in the same order as the table columns of createOutputTable(true), so
		// every portfolio's summary gets its drill-down columns in one order. Delta and vega are
		// cloned because sumDrillDownTable disposes its source, while the cached originals are
		// still read by extractGridPointTable.
		sumDrillDownTable(tPfolio, drilldownPNLDetail(rResult), "PNL_Details");
		sumDrillDownTable(tPfolio, drilldownImpactCostOfCarry(rResult),"Cost_of_Carry_Details");
		sumDrillDownTable(tPfolio, drilldownImpactDelta(rResult).cloneData(), "Delta_Gamma_Details");
		sumDrillDownTable(tPfolio, drilldownImpactVega(rResult).cloneData() , "Vega_Vega_Gamma_Details");
		sumDrillDownTable(tPfolio, drilldownImpactAmendments(rResult), "Amendment_Details");
		sumDrillDownTable(tPfolio, drilldownHistoricalCashChanges(rResult), "Historical_Cash_Details");
		sumDrillDownTable(tPfolio, drilldownImpactCancellation(rResult), "Cancellation_Details");
		sumDrillDownTable(tPfolio, drilldownImpactReset(rResult), "Reset_Details");
		sumDrillDownTable(tPfolio, drilldownImpactCrossGamma(rResult), "Cross_Gamma_Details");
		sumDrillDownTable(tPfolio, drilldownImpactCrossVegaGamma(rResult), "Cross_Vega_Gamma_Details");
		sumDrillDownTable(tPfolio, drilldownImpactOptionExercise(rResult), "Impact_Option_Exercise_Details");
		sumDrillDownTable(tPfolio, drilldownImpactVolumeChange(rResult), "Impact_Volume_Change_Details");
		sumDrillDownTable(tPfolio, drilldownImpactSpotFX(rResult), "Spot_FX_Details");		
	}
	
	/**
	 * Drill down into the PNL Detail table
	 */
	private TableAdapter drilldownPNLDetail(RevalResults rResult) {
		// A fresh fetch on each call, separate from the PnlDetail table that calculateBasePNL
		// disposes.
		return new TableAdapter(rResult.getResultsGen(EnumResultType.PnlDetail, 0, 0, 0));
	}
	
	/**
	 * Drill down into the Impact Delta
	 */
	private TableAdapter drilldownImpactDelta(RevalResults rResult) {
		
		// Fetched once per portfolio and kept in the field until computeCfgResults clears it.
		if (tDelta == null) {
			tDelta = new TableAdapter(rResult.getResultsGen(EnumResultType.ImpactOfDeltaByLeg, -1, -1, -1));
			// A missing result is replaced by an empty table that stays cached, so later calls for
			// this portfolio return it without fetching or logging again.
			if (tDelta.isNull()) {
				logMessage("Invalid/Missing Impact of Delta by Leg Results", EnumLogLevel.ERROR);
				tDelta = new TableAdapter();
				return tDelta;
			}
							
			// gpt_date must exist before extractIdxRates, which fills it through the tDelta field.
			tDelta.addColumn("gpt_date", EnumColType.Int);
			logMessage("Extract Idx Rates", EnumLogLevel.INFO);
			extractIdxRates(rResult);
		}
		
		return tDelta;
	}
	
	/**
	 * Extract the index rates for the table
	 */
	private void extractIdxRates(RevalResults rResult) {
		ConstTable ctIdxCurves = rResult.getResultsForType(EnumResultType.IndexRates);
	
		// Matches each delta row's index and gpt_id to the curve's disc_idx and id, copying the
		// grid point's end_date into gpt_date.
		JoinSpecification js = RiskConstants.getTable().createJoinSpecification("index, gpt_id", "disc_idx, id");
		js.fill(tDelta.getTable(), "gpt_date", ctIdxCurves, "end_date");
		
		ctIdxCurves.dispose();
		ctIdxCurves = null;
	}
	
	/**
	 * Vega counterpart of drilldownImpactDelta: lazily fetches TranGptImpactOfVegaByLeg into the
	 * tVega field, caches an empty table when the result is missing, and adds gpt_date filled from
	 * the effective volatility inputs.
	 */
	private TableAdapter drilldownImpactVega(RevalResults rResult) {
		// Get Data
		if (tVega == null) {				
			tVega = new TableAdapter(rResult.getResultsGen(EnumResultType.TranGptImpactOfVegaByLeg, 0, 0, 0));
			
			if (tVega.isNull()) {
				logMessage("Invalid/Missing Tran Gpt Impact of Vega by Leg Results", EnumLogLevel.ERROR);
				tVega = new TableAdapter();
				return tVega;
			}
			
				
			tVega.addColumn("gpt_date", EnumColType.Int);			
			extractVolRates(rResult);
		}
		
		return tVega;
	}
	
	/**
	 * Extract volatility rates
	 */
	private void extractVolRates(RevalResults rResult) {
		
		ConstTable ctVolRates = rResult.getResultsForType(EnumResultType.VolatilityEffectiveInput);
		
		// Matches each vega row's vol/cor and gpt_id1 to disc_idx and id1, copying date1 into
		// gpt_date.
		JoinSpecification js = RiskConstants.getTable().createJoinSpecification("vol/cor, gpt_id1", "disc_idx, id1");
		js.fill(tVega.getTable(), "gpt_date", ctVolRates, "date1");
		
		ctVolRates.dispose();
		ctVolRates = null;	}
	
		 
	/**
	 * Drill down into the Cross Gamma
	 */
	private TableAdapter drilldownImpactCrossGamma(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.ImpactOfCrossGamma, 0, 0, 0));		
	}
	
	/**
	 * Drill down into the Impact Cost of Carry
	 */
	private TableAdapter drilldownImpactCostOfCarry(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.ImpactCostOfCarry, 0, 0, 0));	
	}
	
	/**
	 * Drill down into the Amended Deals
	 */
	private TableAdapter drilldownImpactAmendments(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.AmendedMtmDetail, 0, 0, 0));	
	}
	
	/**
	 * Drill down into the Historical Cash Changes
	 */
	private TableAdapter drilldownHistoricalCashChanges(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.HistoricalCashChanges, 0, 0, 0));	
	}
	
	/**
	 * Drill down into the Cancellation MTM Detail
	 */
	private TableAdapter drilldownImpactCancellation(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.CancellationMtmDetail, 0, 0, 0));	
	}
	
	/**
	 * Drill down into the Reset MTM Detail
	 */
	private TableAdapter drilldownImpactReset(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.ResetsMtmDetail, 0, 0, 0));		
	}
	
	/**
	 * Drill down into the Impact SpotFX
	 */
	private TableAdapter drilldownImpactSpotFX(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.ImpactOfSpotFxDetail, 0, 0, 0));		
	}

	/**
	 * Drill down into the Impact of Cross Vega Gamma
	 */
	private TableAdapter drilldownImpactCrossVegaGamma(RevalResults rResult) {	
		return new TableAdapter(rResult.getResultsGen(EnumResultType.ImpactOfCrossVegaGamma, 0, 0, 0));		
	}
	
	/**
	 * Drill down into the Impact of Option Exercise
	 */
	private TableAdapter drilldownImpactOptionExercise(RevalResults rResult) {
		return new TableAdapter(rResult.getResultsGen(EnumResultType.ImpactOfOptionExercise, 0, 0, 0));		
	
	}
	
	/**
	 * Drill down into the Impact Volume Change
	 */
	private TableAdapter drilldownImpactVolumeChange(RevalResults rResult) {
		TableAdapter tResult = new TableAdapter(rResult.getResultsGen(EnumResultType.ImpactOfVolumeChange, 0, 0, 0));
		
		// A null result is returned as it is; sumDrillDownTable then adds an empty column for it.
		if (tResult.isNull()) {
			return tResult;
		}
		
		// Renamed so sumDrillDownTable can key this result on deal_num, deal_leg and deal_pdc like
		// the other results.
		int iColPdc = tResult.getColumnIndex("deal_side");
		tResult.setColumnName(iColPdc, "deal_pdc");
		return tResult;		
	}
	
	/**
	 * Sum Table (multi)
	 */
	private void sumDrillDownTable(TableAdapter tTarget, TableAdapter tSource, String sColName) {
		logMessage("DrillDown: " + sColName, EnumLogLevel.INFO);
		
		// The column is added before the validity check, so every summary gets every drill-down
		// column even when a result is missing.
		int iColDD = tTarget.addColumn(sColName, EnumColType.Table);
		
		// Make Sure Result is valid
		if (!tSource.isValid()) {
			return;
		}
			
		// Get distinct values for deal_num/deal_leg/deal_pdc
		int iDeal, iLeg, iPdc, curRow;
		int []  rowIds;
			
		// One pass per distinct deal, leg and pdc key; for each, the matching source rows are
		// cloned into a named sub-table.
		TableAdapter tDistKey = tSource.getDistinctValues("deal_num,deal_leg,deal_pdc");
		
		int iCnt = tDistKey.getRowCount();
		for (int i = 0;i < iCnt; i++) {
			iDeal = tDistKey.getInt(0, i);
			iLeg = tDistKey.getInt(1, i);
			iPdc = tDistKey.getInt(2, i);
				
			// Get a Table Adapter for this
			TableAdapter tSpecific = tSource.cloneData(tSource.findRowIds("[deal_num] == " + iDeal + " and [deal_leg] == " + iLeg + " and [deal_pdc] == " + iPdc));
			tSpecific.setName(sColName);
			
			// Insert into TTarget
			rowIds = tTarget.findRowIds("[deal_num] == " + iDeal + " and [param_seq_num] == " + iLeg + " and [profile_seq_num] == " + iPdc);
				
			// Source deal_leg and deal_pdc match the summary's param_seq_num and profile_seq_num;
			// the same sub-table goes into every matching row, and keys with no summary row are
			// dropped.
			for (int rowId : rowIds) {
				tTarget.setTable(iColDD, rowId, tSpecific);			
			}	
		}
			
		// Dispose
		tDistKey.dispose();
		tDistKey = null;
			
		// The source is disposed here, which is why callers pass clones of the cached delta and
		// vega tables.
		tSource.dispose();
		tSource = null;
	}
	
	/**
	 * Add the required result types.
	 */
	@Override
	protected void modifyScenario(Configuration mConfig, Scenario mScenario) {
		// Replaces the scenario's result types with this fixed list, which includes every result
		// type the extraction methods above read.
		ResultTypes mResultTypes = mScenario.getResultTypes();
		mResultTypes.clear();
		addResultType(mResultTypes,EnumResultType.AmendedMtmDetail);
		addResultType(mResultTypes,EnumResultType.BaseMtm);
		addResultType(mResultTypes,EnumResultType.BasePnlExplained);
		addResultType(mResultTypes,EnumResultType.BaseUnrealizedPnl);
		addResultType(mResultTypes,EnumResultType.CancellationMtmDetail);
		addResultType(mResultTypes,EnumResultType.HistoricalCashChanges);
		addResultType(mResultTypes,EnumResultType.ImpactCostOfCarry);
		addResultType(mResultTypes,EnumResultType.ImpactOfCloseout);
		addResultType(mResultTypes,EnumResultType.ImpactOfCrossGamma);
		addResultType(mResultTypes,EnumResultType.ImpactOfCrossVegaGamma);
		addResultType(mResultTypes,EnumResultType.ImpactOfDeltaByLeg);
		addResultType(mResultTypes,EnumResultType.ImpactOfOptionExercise);
		addResultType(mResultTypes,EnumResultType.ImpactOfSpotFxDetail);
		addResultType(mResultTypes,EnumResultType.ImpactOfVolumeChange);
		addResultType(mResultTypes,EnumResultType.IndexRates);
		addResultType(mResultTypes,EnumResultType.PeriodEndDateByLeg);
		addResultType(mResultTypes,EnumResultType.PeriodStartDateByLeg);
		addResultType(mResultTypes,EnumResultType.PnlDetail);
		addResultType(mResultTypes,EnumResultType.PnlSummary);
		addResultType(mResultTypes,EnumResultType.RealizedCloseoutPnl);
		addResultType(mResultTypes,EnumResultType.RealizedMarginPnl);
		addResultType(mResultTypes,EnumResultType.RealizedPnl);
		addResultType(mResultTypes,EnumResultType.RealizedPnlLtd);
		addResultType(mResultTypes,EnumResultType.RealizedPnlMtd);
		addResultType(mResultTypes,EnumResultType.RealizedPnlYtd);
		addResultType(mResultTypes,EnumResultType.ResetsMtmDetail);        
		addResultType(mResultTypes,EnumResultType.SimulationResults);
		addResultType(mResultTypes,EnumResultType.TranGptImpactOfVegaByLeg);
		addResultType(mResultTypes,EnumResultType.TransactionStatus);
		addResultType(mResultTypes,EnumResultType.UnrealizedPnl);
		addResultType(mResultTypes,EnumResultType.UnrealizedPnlLtd);
		addResultType(mResultTypes,EnumResultType.UnrealizedPnlMtd);
		addResultType(mResultTypes,EnumResultType.UnrealizedPnlYtd);
		addResultType(mResultTypes,EnumResultType.VolatilityEffectiveInput);
     
		// Result Cfg
		// Delta Gamma
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma,  EnumResultAttribute.RestripVols, "Yes");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaOmitIndexMarkets, "");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaFullDisplay, "Expand DF Deltas");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaDiscountFactor, "Use Normal Discount Factors");
		// Lists the columns requested for the impact of delta and gamma output.
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.ImpactDeltaGammaColumns, "Contract Label,Used Next Day Delta,Yest Delta,Yest Gamma,Yest Gridpoint date");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaCurrency, "Deal Side Currency");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.Epsilon, "0.0001");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.ImpactDeltaCurrency, "Deal Side Currency");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.CrossEpsilon, "0.0001");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.ImpactEpsilon, "0.0001");
		addResultCfg(mScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.CrossGammaOmitIndexMarkets, "");
		
		// PNL Detail
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.PNLAmortizePremium, "No");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.PNLRealizeOnPymtDate, "Yes");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.CostCarryRollMarketData, "Yes");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.ImpactDeltaGammaConfig, "Next Day Tran Gpt Delta");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.ImpactVegaConfig, "Next Day Tran Gpt Vega");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.ImpactOutputDeltaConfig, "Output Delta");
		
		try {
			// If the attribute rejects this descriptive value, the catch sets it to Yes instead.
			addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.IncludeBrokerFees,
					"Include Broker Fees & Allocated Cash Trades");
		} catch (Exception e) {
			addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.IncludeBrokerFees, "Yes");
		}

		
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.ImpactCrossGammaConfig, "Next Day Cross Gamma");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.ImpactCrossVegaGammaConfig, "Next Day Cross Vega Gamma");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.NextDayDate, "1d");
		addResultCfg(mScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.BaseHistCashFlowConversion, "Use Current FX Rates");
				
		// Realized PNL
		addResultCfg(mScenario, EnumResultAttributeGroup.RealizedPNL, EnumResultAttribute.RecastRealizedPNL, "No");
		// Realized PNL is also calculated for cash.
		addResultCfg(mScenario, EnumResultAttributeGroup.RealizedPNL, EnumResultAttribute.CalcRealizedPNLForCash, "Yes");
}
}
