/*
 * Builds a VaR divergence report that compares, grid point by grid point, the impact of an
 * observed return against parametric VaR. computeCfgResults loads the returns of one time series
 * analysis, then runs one revaluation simulation per save date with the market date moved to that
 * date, and collects the results in date order. Summary group membership is requested only in the
 * last simulation. extractResults then joins deltas, gammas, sigmas, returns and VaR per summary
 * group and keeps up to topN rows per group item. Any failure before extraction yields the empty
 * table built by createOutputTable.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class VaRDivergenceDetails extends ReportBase {

	private static final int XML_VERSION = 1;
	
	/**
	 * Time series returns filtered to the run's date range; set by computeCfgResults and read
	 * later by extractResults, so extraction depends on computeCfgResults having run first.
	 */
	private TableAdapter tTimeSeries;
	
	/**
	 * Highest number of rows kept per summary group item and date; read from the configuration in
	 * computeCfgResults and used in extractResults.
	 */
	private int topN;
	
	public VaRDivergenceDetails() {
		// Default report, registered under the short name "VDD", whose scenario names take the
		// form "VDD_<date>".
		super("VDD","VaR Divergence Details", XML_VERSION, new VaRDivergenceDetailsOutput());
	}
	
	public VaRDivergenceDetails(String sName, String sDesc, int xmlVersion, OutputReportBase outputClass) {
		super(sName, sDesc, xmlVersion, outputClass);
	}
	
	@Override
	public TableAdapter computeCfgResults(Configuration currentConfig) {
		// The reporting window runs from the configured start date to the current market date; the
		// same end date is put back on the market object in the finally block below.
		Date start = CfgUtilities.extractDate(currentConfig, ConfigurationFieldType.START_DATE);
		Date end = RiskConstants.getMarketObject().getCurrentDate();
		
		topN = CfgUtilities.getFieldValueAsInteger(currentConfig, ConfigurationFieldType.TOP_N);
		
		int tSeriesId = CfgUtilities.getFieldValueAsInteger(currentConfig, ConfigurationFieldType.TIME_SERIES_ANALYZERS);
		
		updateStatus("Gathering Time Series Data", 10);
		tTimeSeries = getTimeSeriesData(tSeriesId,start,end);
		if (tTimeSeries == null || !tTimeSeries.isValid()) {
			logMessage("Empty/Invalid Time Series Table", EnumLogLevel.FATAL);
			return createOutputTable();
		}
		
		// Each distinct save_date is a Julian date, turned back into a Date by the calendar inside
		// the loop; with no save dates the loop does not run, tSumGroups stays null and extraction
		// returns the empty output table.
		int [] saveDates = tTimeSeries.getDistinctValues("save_date").getColumnValuesAsInt(0);
		
		// The 50 progress points for the simulations are split evenly across the save dates.
		double statusInc = 50.0 / saveDates.length;
		double status = 0;
		
		TableAdapter tSumGroups = null;
		Map<Date, RevalResults> resultsMap = new TreeMap<>();
		boolean bQuery = CfgUtilities.isDynamicQuery(currentConfig); 
		QueryResult dealFilter = null;
		Query query = null;
		
		// A dynamic query is executed again for every simulation below, while a static filter is
		// reused as it is.
		if (bQuery) 
			query = CfgUtilities.getQueryObject(currentConfig); 
		else
			dealFilter = CfgUtilities.getQuery(currentConfig);
		String svc = CfgUtilities.getFieldValueAsString(currentConfig, ConfigurationFieldType.REVAL_SERVICE);
		
		int saveDateCnt = 0;
		try {
		for (int saveDate : saveDates) {
			Date runDate = RiskConstants.getCalendar().getDate(saveDate);
			String runDateStr = ReportingDates.dateFormat.format(runDate);
			// The market date is moved to each save date so closing prices for that date are used;
			// it is restored to the end date when the loop finishes or returns early.
			RiskConstants.getMarketObject().setCurrentDate(runDate);
			
			
			updateStatus("Creating Scenario for date: " + runDateStr , (int)status);
			status+= statusInc;
			
			Simulation sim = createSimulation(currentConfig);		
			sim.useClosingPrices(true);
			
			// The scenario name carries the date, e.g. "VDD_<date>", so each date gets its own
			// scenario.
			Scenario scenario = CfgUtilities.getScenario(currentConfig, getShortName()+"_"+runDateStr);
			// modifyScenario clears the result types, so the summary group result has to be added
			// after it, as the next step does.
			modifyScenario(currentConfig, scenario);
			
			// Get Summary Groups during the last Scenario
			boolean bGetSumGrp = ++saveDateCnt  == saveDates.length;
			if (bGetSumGrp) {
				try {
					addResultType(scenario.getResultTypes(), EnumUDSRType.SummaryGroupInfo);
				}
				catch (Exception e) {
					logMessage(e.getMessage(), EnumLogLevel.ERROR);
					return createOutputTable();
				}
			}
			sim.addScenario(scenario);
			
			try {
				logMessage("Running Simulation for date: " + runDateStr, EnumLogLevel.INFO);				
				// The simulation holds a single scenario, so element 0 of the results is that
				// scenario's revaluation.
				SimResults simResults = getSimResults(sim, bQuery ? query.execute() : dealFilter, svc);
 				// The TreeMap keeps entries in ascending date order, which fixes the order of rows
 				// in the output; a date whose simulation throws never gets an entry.
 				resultsMap.put(runDate, (RevalResults)simResults.get(0));
				if (bGetSumGrp) {
					logMessage("Extracting Summary Groups Table", EnumLogLevel.INFO);
					tSumGroups = createSumGroupsTable((RevalResults)simResults.get(0), currentConfig);
					if (tSumGroups == null || !tSumGroups.isValid()) {
						logMessage("Invalid/Missing '" + EnumUDSRType.SummaryGroupInfo + "' Result", EnumLogLevel.ERROR);
						return createOutputTable();
					}
				}
			}
			catch (Exception e) {
				logMessage("Simulation Failed for " + runDateStr + " - " + e.getMessage(), EnumLogLevel.ERROR);
				// Summary groups come only from the last date, so a failure there would otherwise
				// leave no grouping at all; earlier failed dates are just logged and skipped.
				if (bGetSumGrp) {
					// Re-run with only Summary Groups
					scenario = CfgUtilities.getScenario(currentConfig, getShortName()+"_"+runDateStr);
					try {
						addResultType(scenario.getResultTypes(), EnumUDSRType.SummaryGroupInfo);
					}
					catch (Exception e1) {
						logMessage(e1.getMessage(), EnumLogLevel.ERROR);
						return createOutputTable();
					}
					
					// The replacement simulation is the one disposed at the end of this iteration.
					sim = createSimulation(currentConfig);
					sim.addScenario(scenario);
					try {
						logMessage("Running Simulation for Summary Groups", EnumLogLevel.INFO);				
						SimResults simResults = getSimResults(sim, bQuery ? query.execute() : dealFilter, svc);
						logMessage("Extracting Summary Groups Table", EnumLogLevel.INFO);
						tSumGroups = createSumGroupsTable((RevalResults)simResults.get(0), currentConfig);
						if (tSumGroups == null || !tSumGroups.isValid()) {
							logMessage("Invalid/Missing '" + EnumUDSRType.SummaryGroupInfo + "' Result", EnumLogLevel.ERROR);
							return createOutputTable();
						}
					}
					catch (Exception e1) {
						logMessage("Simulation Failed for Summary Groups - " + e1.getMessage(), EnumLogLevel.ERROR);
						return createOutputTable();
					}
				}
			}
			sim.dispose();
		}
		} finally {
		RiskConstants.getMarketObject().setCurrentDate(end);
		}
		
		return extractResults(resultsMap, tSumGroups);
	}

	/**
	 * Flattens the summary group result into rows of group type id and name, group item id and
	 * name, and deal number, one block of rows per configured group; returns null when the raw
	 * result is not valid.
	 */
	private TableAdapter createSumGroupsTable(RevalResults results, Configuration currentConfig) {
		Table tRaw = results.getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0);
		TableAdapter tRawAdapter = new TableAdapter(tRaw);
		TableAdapter tSummaryGroups = null;
		
		if (tRawAdapter.isValid()) {
			tSummaryGroups = new TableAdapter();
			tSummaryGroups.addColumn("sum_group_type", EnumColType.Int);
			tSummaryGroups.addColumn("sum_group_type_name", EnumColType.String);
			tSummaryGroups.addColumn("sum_group_item", EnumColType.Int);
			tSummaryGroups.addColumn("sum_group_item_name", EnumColType.String);
			tSummaryGroups.addColumn("deal_num", EnumColType.Int);
									
			String sSumGroups = CfgUtilities.getFieldValueAsString(currentConfig, ConfigurationFieldType.SUM_GROUPS);
			// The configured list is comma separated; empty pieces, such as the gap in "A,,B", are
			// skipped.
			String [] SUM_GROUPS = sSumGroups.split(",");
			
			// Setup Extraction Table
			for (String group : SUM_GROUPS) {
				if (!"".equals(group)) {
					try {

						// Each group is read from its three source columns "<group> ID", "<group>"
						// and "Deal Number".
						TableAdapter tSubSet = tRawAdapter.cloneData(group + " ID," + group + ",Deal Number");
													
						// Both inserts go to position 0, so after the second one the id comes
						// first and the name second, matching the column order of tSummaryGroups.
						int iGrpName = tSubSet.insertColumn("grp_type_name", EnumColType.String, 0);
						tSubSet.setColumnValues(iGrpName, group);
	
						int iGrpId = tSubSet.insertColumn("grp_type_id", EnumColType.Int, 0);
						tSubSet.setColumnValues(iGrpId, EnumSummaryGroup.retrieve(group).getValue());

						tSummaryGroups.copyRows(tSubSet);					
						
					}
					catch (Exception e) {
						// Any exception, for example a group whose columns are absent from the
						// result or that EnumSummaryGroup cannot resolve, drops only that group
						// and the others are still extracted.
						logMessage("Summary Group: '" + group + "' is not currently supported by this report.", EnumLogLevel.WARN);
					}			
				}

			}
			
		}
		return tSummaryGroups;
	}

	/**
	 * Runs a script that returns the analysis returns for the given time series id, keeps rows
	 * whose save_date falls within start and end inclusive, and adds the index and grid point of
	 * each series; any exception gives null, which computeCfgResults treats as fatal.
	 */
	private TableAdapter getTimeSeriesData(int tSeriesId, Date start, Date end) {
		TableAdapter tReturn = null;
		
		String tSeries = "void main() { \n" + 
						 "TablePtr tTemp = TSERIES_AnalysisReturns(" + tSeriesId + "); \n" +
						 "TABLE_CopyTableToTable(tTemp , returnt); \n" +
						 "TABLE_Destroy(tTemp); \n" +
						 "}";
		
		try {
			logMessage("Calculating Time Series Returns", EnumLogLevel.INFO);
			tReturn = new TableAdapter(RiskConstants.getControl().runScriptText(tSeries));
			// Both bounds are converted to Julian dates because save_date is stored in that form.
			tReturn = tReturn.cloneData("tsd_id,save_date,returns", "[save_date] >= " + RiskConstants.getCalendar().getJulianDate(start) + " AND [save_date] <= " + RiskConstants.getCalendar().getJulianDate(end));
			
			tReturn.addColumn("index_id", EnumColType.Int);
			tReturn.addColumn("gpt_id", EnumColType.Int);
			
			String sql = "SELECT tsd_id, index_id, row_gpt_id " +
					     " FROM tseries_data_cfg cfg ";
			
			TableAdapter idMap = new TableAdapter(RiskConstants.getIO().runSQL(sql));
			
			JoinSpecification join = RiskConstants.getTable().createJoinSpecification("tsd_id", "tsd_id");
			// Rows are matched on tsd_id, and the configuration's index_id and row_gpt_id fill
			// index_id and gpt_id, which later join the returns to grid point results.
			join.fill(tReturn.getTable(), "index_id,gpt_id", idMap.getTable(), "index_id,row_gpt_id");
			
		}
		catch (Exception e) {
			logMessage("Unable to Load Time Series Data for : " + tSeriesId +"\n" + e.getMessage(), EnumLogLevel.FATAL);
			return null;
		}
		return tReturn;
	}	

	/**
	 * Column layout of the report, returned empty on failure and filled with rows by
	 * extractResults.
	 */
	private TableAdapter createOutputTable() {
		
		TableAdapter tempTable = new TableAdapter("VDD Output");

		tempTable.addColumn("sum_grp_type", EnumColType.Int);
		tempTable.addColumn("sum_grp_type_name", EnumColType.String);
		tempTable.addColumn("sum_grp_item", EnumColType.Int);
		tempTable.addColumn("sum_grp_item_name", EnumColType.String);
		tempTable.addColumn("index_id", EnumColType.Int);
		tempTable.addColumn("index_name", EnumColType.String);
		tempTable.addColumn("gpt_id", EnumColType.Int);
		tempTable.addColumn("gpt_name", EnumColType.String);
		tempTable.addColumn("gpt_date", EnumColType.Int);		
		tempTable.addColumn("gpt_delta", EnumColType.Double);
		tempTable.addColumn("gpt_gamma", EnumColType.Double);
		tempTable.addColumn("gpt_sigma", EnumColType.Double);		
		tempTable.addColumn("return", EnumColType.Double);
		tempTable.addColumn("gpt_var", EnumColType.Double);
		tempTable.addColumn("impact", EnumColType.Double);
		tempTable.addColumn("divergence", EnumColType.Double);
		tempTable.addColumn("date_jd", EnumColType.Int);
		tempTable.addColumn("date_str", EnumColType.String);
		
		return tempTable;
	}	
	
	@Override
	protected void modifyScenario(Configuration currentConfig, Scenario scenario) {
		final ResultTypes riskResultTypes = scenario.getResultTypes();
		riskResultTypes.clear();
		
		addResultType(riskResultTypes, EnumResultType.VaRGridPointRawData);
		addResultType(riskResultTypes, EnumResultType.VaRByIndexGridPoint);
		addResultType(riskResultTypes, EnumResultType.TranGptDelta);

		double confidenceLevel = CfgUtilities.getConfidenceLevel(currentConfig);
		
		// Set parametric VaR parameters.
		final String CONFIDENCE_LEVEL = RiskConstants.formatDouble(confidenceLevel);
		
		final String INPUT_VOL_SCALE_FACTOR = "1";

		String sSumGroups = CfgUtilities.getFieldValueAsString(currentConfig, ConfigurationFieldType.SUM_GROUPS);
		String varMethod = CfgUtilities.getFieldValueAsString(currentConfig, ConfigurationFieldType.PARAMETRIC_VAR_METHOD);
		
		addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.ConfidenceInterval, CONFIDENCE_LEVEL);
		addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.SumGroups, sSumGroups);
		addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.VaRMethod, varMethod);
		addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.InpVolScaleFactor,INPUT_VOL_SCALE_FACTOR);

		// Set the VaR definition from the configuration.
		scenario.setVaRDefinition(CfgUtilities.getVaRDefinition(currentConfig));
		// Market price indexes are turned off for these scenarios.
		scenario.useMarketPriceIndexes(false);

	}

	/**
	 * For each date, sums delta and gamma per summary group item and grid point, adds sigma,
	 * return and VaR, computes impact and divergence, and appends up to topN rows with negative
	 * divergence per group item to the output.
	 */
	protected TableAdapter extractResults(Map<Date, RevalResults> resultsMap, TableAdapter tSumGroups) {
		TableAdapter outputTable = createOutputTable();
		if (tSumGroups == null || tTimeSeries.isEmpty())
			return outputTable;
		
		// Row positions 0 to topN-1, used to take the first topN rows of a sorted view.
		int[] topRowIndexes = new int[topN];
		for (int i=0;i<topN;i++) {
			logMessage("Top i: " + i, EnumLogLevel.INFO);
			topRowIndexes[i] = i;
		}
		
		
		double status = 50;
		// Extraction progress continues from 50, the point the simulations stopped at.
		double statusInc = 75.0 / resultsMap.size();
		
		JoinSpecification dealJoin = RiskConstants.getTable().createJoinSpecification("deal_num", "deal_num");
		JoinSpecification gptJoin = RiskConstants.getTable().createJoinSpecification("index,gpt_id", "index_id,gpt_id");
		JoinSpecification tsJoin = RiskConstants.getTable().createJoinSpecification("index,gpt_id", "index_id,gpt_id");
		RiskConstants.getTable().createJoinSpecification("sum_group_type,sum_group_item_name,gpt_id", "Summary Group,Summary Group Label,id");
		
		TableAdapter tGrpTypeNames = tSumGroups.getDistinctValues("sum_group_type_name");

		for (Map.Entry<Date, RevalResults> entry : resultsMap.entrySet()) {
			Date reportDate = entry.getKey();
			int savedDate = RiskConstants.getCalendar().getJulianDate(reportDate);
			
			RevalResults revalResults = entry.getValue();

			String dateStr = ReportingDates.dateFormat.format(reportDate);
			updateStatus("Extracting Tran Gpt Results for date: "+ dateStr, (int)status);
			status+= statusInc;
			
			Table tRawTranGpt = revalResults.getResultsGen(EnumResultType.TranGptDelta, 0,0,0);
			
			if (tRawTranGpt == null || tRawTranGpt.getRowCount() < 1) {
				logMessage("Invalid/Empty Tran Gpt Results for Date: " + dateStr, EnumLogLevel.ERROR);
				continue;
			}
			
			// Only rows where both delta and gamma are non-zero go on to the grouping.
			TableAdapter tTranGpt = new TableAdapter(tRawTranGpt.createView("deal_num,index,gpt_id,delta,gamma", "[delta] != 0.0 AND [gamma] != 0.0").cloneData());
			
			TableAdapter tGroupCalc = null;
			int iNumGrpTypes = tGrpTypeNames.getRowCount();
			for (int iGrpTypeRow = 0; iGrpTypeRow < iNumGrpTypes; iGrpTypeRow ++) {
				String grp = tGrpTypeNames.getString(0, iGrpTypeRow);

				logMessage("Compute by Summary Group: " + grp, EnumLogLevel.INFO);

				// Joins this group type's membership rows to the transaction deltas by deal
				// number.
				TableAdapter tSumGrpJoin = new TableAdapter(dealJoin.join(tTranGpt.getTable(), tSumGroups.createConstView(tSumGroups.getColumnNamesAsString(), "[sum_group_type_name] == '" + grp + "'")));
				
				TableAdapter tSumGrpCalc;

				String sumCols;
				// A Deal group has one item per deal, so rows are copied without aggregation and
				// keep the names delta and gamma; other groups are summed, which produces "Sum
				// delta" and "Sum gamma".
				if (grp.equals(EnumSummaryGroup.Deal.getName())) {
					tSumGrpCalc = tSumGrpJoin.cloneData("sum_group_type,sum_group_type_name,sum_group_item,sum_group_item_name,index,gpt_id,delta,gamma");
					sumCols = "delta,gamma";
				}
				else {
					tSumGrpCalc = tSumGrpJoin.calcByGroup("sum_group_type,sum_group_type_name,sum_group_item,sum_group_item_name,index,gpt_id", "delta,gamma");
					sumCols = "Sum delta, Sum gamma";
				}
				
				
				logMessage("Extracting VaR Gpt Raw Results", EnumLogLevel.INFO);
				TableAdapter tRawGpt = new TableAdapter(revalResults.getResultsGen(EnumResultType.VaRGridPointRawData, 0, 0, 0));
				
				if (!tRawGpt.isValid()){
					logMessage("Invalid/Empty VaR Gpt Raw Results for Date: " + dateStr, EnumLogLevel.ERROR);
					continue;
				}

				// Adds grid point name, date and sigma by matching the transaction results' index
				// and gpt_id to the raw grid point data.
				TableAdapter tGptData = new TableAdapter(gptJoin.join(tSumGrpCalc.getTable(), tRawGpt.createView("index_id,gpt_id,gpt_name,gpt_date,gpt_sigma")));

				tRawGpt.dispose();
				
				logMessage("Extracting Returns", EnumLogLevel.INFO);
				tGptData.addColumn("return", EnumColType.Double);
				// Only the returns saved on this report date are joined in, matched on index and
				// grid point.
				tsJoin.fill(tGptData.getTable(), "return", tTimeSeries.createConstView(tTimeSeries.getColumnNamesAsString(), "[save_date] == " + savedDate), "returns");
				
				String grpCols = "sum_group_type,sum_group_type_name,sum_group_item,sum_group_item_name,index,gpt_id,gpt_name,gpt_date," + sumCols + ",gpt_sigma,return";
				StaticTable groupView = tGptData.createView(grpCols);
				
				// The first group type that gets this far creates tGroupCalc, so its column names
				// decide the names used below; later group types are appended.
				if (tGroupCalc == null) {
					tGroupCalc = new TableAdapter(groupView.cloneData());
					tGroupCalc.setName("GroupOutput");
				}
				else
					tGroupCalc.copyRowsFromTable(groupView);
			}

			if (tGroupCalc == null) {
				logMessage("No Summary Group Results for Date: " + dateStr, EnumLogLevel.ERROR);
				continue;
			}

			logMessage("Extracting VaR Idx Gpt Results", EnumLogLevel.INFO);
			TableAdapter tRawIdx = new TableAdapter(revalResults.getResultsForType(EnumResultType.VaRByIndexGridPoint).cloneData());

			if (!tRawIdx.isValid()){
				logMessage("Invalid/Empty VaR Idx Gpt Results for Date: " + dateStr, EnumLogLevel.ERROR);
				continue;
			}

			// tGroupCalc is non-null here; dates where every group type was skipped were left out
			// above.
			tGroupCalc.addColumn("var", EnumColType.Double);
			int iIdxId  = tGroupCalc.getColumnIndex("gpt_id");
			// VaR by Index Results use the "disc_idx" attribute; the index name is looked up from the index reference table.
			tGroupCalc.insertColumn("index_name", EnumColType.String, iIdxId);
			int iColDiscIdx = tRawIdx.getColumnIndex("disc_idx");
			int iColIdxName = tRawIdx.addColumn("index_name", EnumColType.String);
			// The index name is looked up from each row's disc_idx value in the index reference
			// table.
			tRawIdx.fillColumn(iColDiscIdx, iColIdxName, EnumReferenceTable.Index);
			// VaR and index name are matched on group type, item name, index and grid point
			// against the result's Summary Group, Summary Group Label, disc_idx and id.
			RiskConstants.getTable().createJoinSpecification("sum_group_type,sum_group_item_name,index,gpt_id", "Summary Group,Summary Group Label,disc_idx,id")
					.fill(tGroupCalc.getTable(), "var,index_name", tRawIdx.getTable(), "result,index_name");

			
			// The delta and gamma column names depend on which group type created tGroupCalc.
			boolean bSumPrefix = tGroupCalc.isValidColumn("Sum delta");
			
			int iDeltaPos = tGroupCalc.getColumnIndex((bSumPrefix ? "Sum " : "") + "delta");
			int iGammaPos = tGroupCalc.getColumnIndex((bSumPrefix ? "Sum " : "") + "gamma");
			int iSigmaPos = tGroupCalc.getColumnIndex("gpt_sigma");
			int iRetunPos = tGroupCalc.getColumnIndex("return");
			int iVarPos = tGroupCalc.getColumnIndex("var");		
			int iImpactPos = tGroupCalc.addColumn("impact", EnumColType.Double);
			int iDivPos = tGroupCalc.addColumn("divergence", EnumColType.Double);
			int iDateJDPos = tGroupCalc.addColumn("date_jd", EnumColType.Int);
			int iDateStrPos = tGroupCalc.addColumn("date_str", EnumColType.String);
			
			logMessage("Compute Impact/Divergence", EnumLogLevel.INFO);
			int numRows = tGroupCalc.getRowCount();
			for (int row = 0; row < numRows ; row ++) {
				double delta = tGroupCalc.getDouble(iDeltaPos, row);
				double gamma = tGroupCalc.getDouble(iGammaPos, row);
				double sigma = tGroupCalc.getDouble(iSigmaPos, row);
				double returns = tGroupCalc.getDouble(iRetunPos, row);
				
				// Example: delta -200, gamma 0, sigma 0.02 and return 0.01 give -200 * 0.5 + 0 =
				// -100.
				double impact = delta * returns / sigma + 0.5 * gamma * (returns * returns) / (sigma * sigma);
				tGroupCalc.setDouble(iImpactPos, row, impact);
				
				// The VaR is added as an absolute value, so with impact -100 and VaR -30
				// divergence is -70; only rows whose impact outweighs the VaR stay negative.
				double divergence = impact + Math.abs(tGroupCalc.getDouble(iVarPos, row));
				tGroupCalc.setDouble(iDivPos, row, divergence);
				
				tGroupCalc.setInt(iDateJDPos, row, savedDate);
				tGroupCalc.setString(iDateStrPos, row, dateStr);
			}
			
			// Filter Largest Divergence
			logMessage("Filter Top", EnumLogLevel.INFO);
			TableAdapter tSumItems = tGroupCalc.getDistinctValues("sum_group_type,sum_group_item");
			numRows = tSumItems.getRowCount();
			for (int iSumRow = 0; iSumRow < numRows; iSumRow ++) {
				// Candidates are the rows of one group item whose divergence is below zero.
				String where = "[sum_group_type] == " + tSumItems.getInt(0, iSumRow) + " AND [sum_group_item] == " + tSumItems.getInt(1, iSumRow) + " AND [divergence] < 0";
				StaticTable tView = tGroupCalc.createView(tGroupCalc.getColumnNamesAsString(), tGroupCalc.findRowIds(where));
				// The view is sorted on the divergence column so that the topN positions pick rows
				// by divergence.
				tView.sort(iDivPos, true);
								
				// Example: with topN 5, a group item with 3 qualifying rows keeps all 3, while one
				// with 12 keeps the first 5 after sorting.
				if (tView.getRowCount() <= topN) {
					outputTable.copyRowsFromTable(tView);
				}
				else {
					outputTable.copyRowsFromTable(tView.createView(tView.getColumnNames(), topRowIndexes));
				}
							
			}
			tSumItems.dispose();
			tGroupCalc.dispose();
		}		
		return outputTable;
	}

}
