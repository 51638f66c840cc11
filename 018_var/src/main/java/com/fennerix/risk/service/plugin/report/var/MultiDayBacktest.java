/*
 * Backtests VaR over a run of days: for each day from the configured start up to the market's
 * current date, one simulation prices VaR at that day and an expected mark-to-market a holding
 * period ahead. The market is then moved forward by the holding period and the actual
 * mark-to-market is priced. The three result sets are kept in date-keyed maps, and extractResults
 * merges them into one table of base MTM, expected MTM and VaR per summary group per day.
 * computeCfgResults sets varMethod and varDefn, which modifyScenario and extractResults read. It
 * also changes the shared market object's current date throughout and sets it back to the entry
 * date at the end.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.calendar.SymbolicDate;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.VaRMethod;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MultiDayBacktest extends ReportBase{
	private static final int XML_VERSION = 1;
	/**
	 * Set from the configuration by computeCfgResults; modifyScenario and extractResults branch on
	 * it, handling the Monte Carlo and parametric methods.
	 */
	protected VaRMethod varMethod;
	/**
	 * Set by computeCfgResults and attached to each VaR scenario in modifyScenario.
	 */
	protected VaRDefinition varDefn;
	
	public MultiDayBacktest(){
		super("MDB", "Multi-Day Historical Backtest", XML_VERSION, new MultiDayBacktestOutput());
	}
	
	/**
	 * For subclasses that supply their own report code, display name, XML version and output
	 * formatter.
	 */
	public MultiDayBacktest(String reportCode, String displayName, int xmlVersion, OutputReportBase output){
		super(reportCode, displayName, xmlVersion, output);
	}
	
	/**
	 * Returns startDate and each date reached by repeatedly applying the '1d' symbolic date, up to
	 * and including endDate; a start after the end gives an empty list.
	 */
	protected List<Date> createDateList(Date startDate, Date endDate){
		List<Date> dates = new ArrayList<Date>();
		SymbolicDate sdIncrement = RiskConstants.getCalendar().createSymbolicDate("1d");
		
		for(Date dtNext = startDate; !dtNext.after(endDate); dtNext = sdIncrement.evaluate(dtNext, true)){
			dates.add(dtNext);
		}
		
		return dates;
	}
	@Override
	public TableAdapter computeCfgResults(Configuration cfgConfig) {
		// Progress percentage, advanced by 50/n twice per date for n dates; for example, with 10
		// dates it climbs 10 points per date.
		double progressStart = 0;
		
		TableAdapter dtSumGroups = createSumGroupsTable(cfgConfig);
		
		varMethod = VaRMethod.fromName(CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.VAR_METHOD));
		varDefn = CfgUtilities.getVaRDefinition(cfgConfig);
		
		Date dtStart = CfgUtilities.extractDate(cfgConfig, ConfigurationFieldType.START_DATE);
		
		// The market's date at entry marks the end of the backtest range and is restored after the
		// loop.
		Date dtEnd = RiskConstants.getMarketObject().getCurrentDate();
		String holdingPeriod = CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.HOLDING_PERIOD);
		SymbolicDate symHolding = RiskConstants.getCalendar().createSymbolicDate(holdingPeriod);
		
		updateStatus("Gathering Date List", (int) progressStart + 10);
		
		List<Date> dateList = createDateList(dtStart, dtEnd);
		
		// TreeMap keeps dates ascending, which fixes the order the extraction loops visit them.
		Map<Date, RevalResults> mapVaR = new TreeMap<Date, RevalResults>();
		Map<Date, RevalResults> mapBase = new TreeMap<Date, RevalResults>();
		Map<Date, RevalResults> mapForward = new TreeMap<Date, RevalResults>();
		
		boolean bDynamicQuery = CfgUtilities.isDynamicQuery(cfgConfig);
		
		QueryResult qr = null;
		Query dynQuery = null;
		
		// A dynamic query is re-executed for each date below; a static one is run once here and
		// reused for every date.
		if(bDynamicQuery){
			dynQuery = CfgUtilities.getQueryObject(cfgConfig);
		}
		else{
			qr = CfgUtilities.getQuery(cfgConfig);
		}
		
		String revalService = CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.REVAL_SERVICE);

		for(Date dtNext : dateList){
			String sDateStr = ReportingDates.dateFormat.format(dtNext);
			
			updateStatus("Creating Scenarios for date: " + sDateStr, (int) progressStart);
			
			// Progress is split evenly across the dates.
			progressStart += (50.0 / dateList.size());
			
			// Scenarios dated '0d' resolve against the market's current date, so it is moved to
			// the backtest date before the simulation is built.
			RiskConstants.getMarketObject().setCurrentDate(dtNext);

			Date dtForward = symHolding.evaluate(dtNext, true);
			
			// Ends the loop at the first date whose holding-period horizon lies after the end
			// date; that date and any later ones are never simulated.
			if(dtForward.after(dtEnd)){
				break;
			}
			
			Simulation simulation = createSimulation(cfgConfig);
			simulation.useClosingPrices(true);

			//Add VaR Scenario
			Scenario varScen = CfgUtilities.getScenario(cfgConfig, getShortName() + "_Backtest Date");
			// Replaces the scenario's result types with the VaR result for varMethod and its
			// settings.
			modifyScenario(cfgConfig, varScen);
			setScenarioDate(varScen, "0d");
			
			varScen.getConfigurationField(EnumConfiguration.Date, "", "Pricing Method").setValue("Hist & Reset to Current");
			
			simulation.addScenario(varScen);
			
			//Add Expected MTM Scenario
			Scenario expectedMtmScen = CfgUtilities.getScenario(cfgConfig, String.format("%s_%s %s Fwd", getShortName(), "Backtest Date", holdingPeriod));
			// The expected MTM scenario reports only BaseMtm and is dated holdingPeriod ahead of
			// the backtest date.
			ResultTypes rsltTyp = expectedMtmScen.getResultTypes();
			rsltTyp.clear();
			
			addResultType(rsltTyp, EnumResultType.BaseMtm);
			
			setScenarioDate(expectedMtmScen, holdingPeriod);
			expectedMtmScen.getConfigurationField(EnumConfiguration.Date, "", "Pricing Method").setValue("Hist & Reset to Current");
			simulation.addScenario(expectedMtmScen);

			updateStatus("Running VaR & Expected MTM Simulation", (int) progressStart);
			progressStart += (50.0 / dateList.size());
			
			//Run Simulation
			try{
				// For a dynamic query, the refreshed result also feeds the actual MTM run below.
				qr = bDynamicQuery ? dynQuery.execute() : qr;	//if it's dynamic, we need to re-run the query

				SimResults simResults = getSimResults(simulation, qr, revalService);
				
				// Indices follow the addScenario order: 0 is the VaR scenario and 1 the expected
				// MTM scenario.
				mapVaR.put(dtNext, simResults.get(0));
				mapForward.put(dtNext, simResults.get(1));
			}
			catch(Exception e){
				// A failed date is logged and left out of both maps; the loop carries on with the
				// next date.
				logMessage("Simulation Failed for " + sDateStr + " - " + e.getMessage(), EnumLogLevel.ERROR);
			}
			// Disposed outside the try, so the simulation is released even when it fails.
			simulation.dispose();

			// The actual MTM is priced with the market at the horizon date, dtForward.
			RiskConstants.getMarketObject().setCurrentDate(dtForward);

			Simulation baseSim = createSimulation(cfgConfig);
			baseSim.useClosingPrices(true);
			
			if(!baseSim.getName().isEmpty()){
				baseSim.setName(baseSim.getName() + "_MTM");
			}
			
			Scenario baseMtmScen = CfgUtilities.getScenario(cfgConfig, getShortName() + "_Backtest Date");
			rsltTyp = baseMtmScen.getResultTypes();
			rsltTyp.clear();

			addResultType(rsltTyp, EnumResultType.BaseMtm);
			setScenarioDate(baseMtmScen, "0d");

			baseMtmScen.getConfigurationField(EnumConfiguration.Date, "", "Pricing Method").setValue("Hist & Reset to Current");
			baseSim.addScenario(baseMtmScen);
			
			try{
				logMessage("Running Actual MTM Simulation", EnumLogLevel.INFO);
				SimResults simResults = getSimResults(baseSim, qr, revalService);
				
				// Stored under the backtest date rather than the horizon date, so it lines up with
				// that date's VaR and expected MTM.
				mapBase.put(dtNext, simResults.get(0));
			}
			catch(Exception e){
				logMessage("Simulation Failed for " + sDateStr + " - " + e.getMessage(), EnumLogLevel.ERROR);
			}
			baseSim.dispose();
		}

		// Restores the entry date and reloads the universal dataset; a failed reload only logs a
		// warning.
		RiskConstants.getMarketObject().setCurrentDate(dtEnd);
		try{
			RiskConstants.getMarketObject().loadUniversal();
		}
		catch(Exception e){
			logMessage("Unable to load Universal Dataset", EnumLogLevel.WARN);
		}
		
		
		TableAdapter dtWorking = extractResults(mapVaR, mapForward, mapBase, dtSumGroups);

		// Orders rows by group type, then item name, then Julian date.
		dtWorking.sortColumnsByName("sum_group_type,sum_group_item_name,date_jd", true);
		
		return dtWorking;
	}
	
	/**
	 * Column order matches the per-date table built in the first loop of extractResults, whose
	 * rows are copied in; keep the two in step.
	 */
	private TableAdapter createOutputTable(){
		TableAdapter dtReturn = new TableAdapter("Output Table");
		
		dtReturn.addColumn("sum_group_type", EnumColType.Int);
		dtReturn.addColumn("sum_group_type_name", EnumColType.String);
		dtReturn.addColumn("sum_group_item", EnumColType.Int);
		dtReturn.addColumn("sum_group_item_name", EnumColType.String);
		dtReturn.addColumn("Base MTM", EnumColType.Double);
		dtReturn.addColumn("Expected MTM", EnumColType.Double);
		dtReturn.addColumn("Value at Risk", EnumColType.Double);
		dtReturn.addColumn("date_string", EnumColType.String);
		dtReturn.addColumn("date_jd", EnumColType.Int);
		
		return dtReturn;
	}
	/**
	 * Only the first loop adds rows: one per summary group plus an Overall row for each date in
	 * mapBase. The VaR and forward loops then fill the Value at Risk and Expected MTM columns by
	 * joining on group and date. A date with no actual MTM result therefore gets no rows, and its
	 * VaR and expected MTM do not appear.
	 */
	protected TableAdapter extractResults(Map<Date, RevalResults> mapVaR, Map<Date, RevalResults> mapForward, Map<Date, RevalResults> mapBase, TableAdapter dtSumGroups){
		TableAdapter dtReturn = createOutputTable();
		// BaseMtm results sit in a column named by the result type's integer value.
		String sBaseMtmCol = Integer.toString(EnumResultType.BaseMtm.getValue());
		
		JoinSpecification joinSpec1 = RiskConstants.getTable().createJoinSpecification("deal_num", "deal_num");
		// VaR results are matched to output rows by group type, item name and Julian date.
		JoinSpecification joinSpecVaR = RiskConstants.getTable().createJoinSpecification("sum_group_type,sum_group_item_name,date_jd", "Summary Group,label,date");
		// Expected MTM results are matched by group type, numeric item and Julian date.
		JoinSpecification joinSpecForward = RiskConstants.getTable().createJoinSpecification("sum_group_type,sum_group_item,date_jd", "sum_group_type,sum_group_item,date");
		
		double progressStart = 50.0;
		// Each of the three loops advances progress by 75 divided by the number of VaR dates per
		// date, starting at 50.
		double progressStep = 75.0 / mapVaR.size();

		for(Map.Entry<Date, RevalResults> eNext : mapBase.entrySet()){
			Date dtNext = eNext.getKey();
			RevalResults simResults = eNext.getValue();
			String sDateStr = ReportingDates.dateFormat.format(dtNext);
			
			updateStatus("Extracting Actual Results for date: " + sDateStr, (int) progressStart);
			progressStart += progressStep;
			
			//Extract values of the "simResults"
			TableAdapter dtMtmVals = new TableAdapter(simResults.getResultsForType(EnumResultType.BaseMtm).cloneData());
			double dSumVal = dtMtmVals.calcAsDouble(dtMtmVals.getColumnIndex(sBaseMtmCol), EnumColumnOperation.Sum);

			//Join with the Sum Groups table
			TableAdapter dtJoinDetail = new TableAdapter(joinSpec1.join(dtSumGroups.getTable(), dtMtmVals.createConstView("deal_num," + sBaseMtmCol)));

			// Grouping by the four key columns gives five columns, the keys and then the BaseMtm
			// total, which the set calls below address by index 0 to 4.
			TableAdapter dtBySumGroup = dtJoinDetail.calcByGroup("sum_group_type,sum_group_type_name,sum_group_item,sum_group_item_name", sBaseMtmCol);

			//Add the overall total row
			int addRow = dtBySumGroup.addRows(1);
			
			dtBySumGroup.setInt(0, addRow, 0);
			dtBySumGroup.setString(1, addRow, "Overall");
			dtBySumGroup.setInt(2, addRow, 0);
			dtBySumGroup.setString(3, addRow, varMethod.equals(VaRMethod.MONTE_CARLO_VAR) ? "Monte Carlo VaR": "Value at Risk");
			dtBySumGroup.setDouble(4, addRow, dSumVal);
			
			//Add extra column for the Expected MTM and VaR Values
			dtBySumGroup.addColumn("expected_mtm", EnumColType.Double);
			dtBySumGroup.addColumn("var", EnumColType.Double);
			
			int iCol = dtBySumGroup.addColumn("date_str", EnumColType.String);
			dtBySumGroup.setColumnValues(iCol, sDateStr);
			
			iCol = dtBySumGroup.addColumn("date", EnumColType.Int);
			dtBySumGroup.setColumnValues(iCol, RiskConstants.getCalendar().getJulianDate(dtNext));
			
			if(dtBySumGroup.isValid()){
				dtReturn.copyRows(dtBySumGroup);
			}

			dtMtmVals.dispose();
			dtJoinDetail.dispose();
			dtBySumGroup.dispose();
		}
		
		for(Map.Entry<Date, RevalResults> eNext : mapVaR.entrySet()){
			Date dtNext = eNext.getKey();
			RevalResults simResults = eNext.getValue();
			String sDateStr = ReportingDates.dateFormat.format(dtNext);
			
			updateStatus("Extracting VaR Results for date: " + sDateStr, (int) progressStart);
			progressStart += progressStep;
			
			TableAdapter dtVPrice = null;
			
			switch(varMethod){
			case MONTE_CARLO_VAR:
				dtVPrice = new TableAdapter(simResults.getResultsGen(EnumResultType.MonteCarloVaR, 0, 0, 0));
				break;
			case PARAMETRIC_VAR:
				dtVPrice = new TableAdapter(simResults.getResultsGen(EnumResultType.ValueAtRisk, 0, 0, 0));
				break;
			}
			
			// Invalid results are logged and skipped, leaving Value at Risk unset on that date's
			// rows.
			if(dtVPrice.isValid() == false){
				logMessage("Invalid VaR Results for Date: " + sDateStr, EnumLogLevel.ERROR);
				continue;
			}
			
			int iCol = dtVPrice.addColumn("date", EnumColType.Int);
			dtVPrice.setColumnValues(iCol, RiskConstants.getCalendar().getJulianDate(dtNext));

			// Copies each VaR row's result into Value at Risk on the output row with the same
			// group type, item name and date.
			joinSpecVaR.fill(dtReturn.getTable(), "Value at Risk", dtVPrice.getTable(), "result");
		}

		for(Map.Entry<Date, RevalResults> eNext : mapForward.entrySet()){
			Date dtNext = eNext.getKey();
			RevalResults simResults = eNext.getValue();
			String sDateStr = ReportingDates.dateFormat.format(dtNext);
			
			updateStatus("Extracting Expected Results for date: " + sDateStr, (int) progressStart);
			progressStart += progressStep;

			//Extract values of the "simResults"
			TableAdapter dtMtmVals = new TableAdapter(simResults.getResultsForType(EnumResultType.BaseMtm).cloneData());
			double dSumVal = dtMtmVals.calcAsDouble(dtMtmVals.getColumnIndex(sBaseMtmCol), EnumColumnOperation.Sum);

			//Join with the Sum Groups table
			TableAdapter dtJoinDetail = new TableAdapter(joinSpec1.join(dtSumGroups.getTable(), dtMtmVals.createConstView("deal_num," + sBaseMtmCol)));

			// Grouped by numeric type and item only, since joinSpecForward keys on those. The
			// summed column is named 'Sum ' plus the BaseMtm column name, as used in the fill
			// below.
			TableAdapter dtBySumGroup = dtJoinDetail.calcByGroup("sum_group_type,sum_group_item", sBaseMtmCol);

			//Add the overall total row
			int addRow = dtBySumGroup.addRows(1);
			
			// The Overall row carries type 0, item 0 and the total over all deals, matching the
			// Overall row added in the first loop.
			dtBySumGroup.setInt(0, addRow, 0);
			dtBySumGroup.setInt(1, addRow, 0);
			dtBySumGroup.setDouble(2, addRow, dSumVal);
			
			int iCol = dtBySumGroup.addColumn("date", EnumColType.Int);
			dtBySumGroup.setColumnValues(iCol, RiskConstants.getCalendar().getJulianDate(dtNext));

			joinSpecForward.fill(dtReturn.getTable(), "Expected MTM", dtBySumGroup.getTable(), "Sum " + sBaseMtmCol);

			dtMtmVals.dispose();
			dtJoinDetail.dispose();
			dtBySumGroup.dispose();
		}
				
		return dtReturn;
	}
	
	/**
	 * Clears the scenario's result types and requests the one VaR result for varMethod with its
	 * settings; varMethod and varDefn must already be set by computeCfgResults. The correlation
	 * matrix type goes in the common VaR group, and the confidence level and input scaling factor
	 * are passed as formatted strings.
	 */
	protected void modifyScenario(Configuration cfgConfig, Scenario scnMetaData){
		ResultTypes rsltTyp = scnMetaData.getResultTypes();
		
		rsltTyp.clear();
		
		double confLevel = CfgUtilities.getConfidenceLevel(cfgConfig);
		double invSF = CfgUtilities.getInputScalingFactor(cfgConfig);
		
		addResultCfg(scnMetaData, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.VaRCorrMatType, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));
		
		switch(varMethod){
		case MONTE_CARLO_VAR:
			addResultType(rsltTyp, EnumResultType.MonteCarloVaR);
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(confLevel));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.SumGroups, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.SUM_GROUPS));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.DealValMeth, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.DEAL_VALUATION_METHOD));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(invSF));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumTrials, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.NUM_TRIALS));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumHistBuckets, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.NUM_BUCKETS));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RandNumSeed, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.RANDOM_NUM_SEED));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.LognormalRiskFactors, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.INC_SIGMA_DRIFT));
			break;
		case PARAMETRIC_VAR:
			addResultType(rsltTyp, EnumResultType.ValueAtRisk);
			addResultCfg(scnMetaData, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(confLevel));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.SumGroups, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.SUM_GROUPS));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.VaRMethod, CfgUtilities.getFieldValueAsString(cfgConfig, ConfigurationFieldType.PARAMETRIC_VAR_METHOD));
			addResultCfg(scnMetaData, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(invSF));
			break;
		}
		
		// Applies the configured VaR definition and turns off market price indexes for this
		// scenario.
		scnMetaData.setVaRDefinition(varDefn);
		scnMetaData.useMarketPriceIndexes(false);
		
	}
}
