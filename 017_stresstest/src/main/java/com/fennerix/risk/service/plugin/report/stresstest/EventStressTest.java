/*
 * Runs a historical event stress test in which each configured historical period becomes a Monte
 * Carlo VaR scenario fed by that period's returns. computeCfgResults extracts the periods, and
 * runSimulation builds and runs one scenario per period. extractResults turns each scenario's
 * trial MTMs into top N rows keyed by summary group, label and rank, with one event MTM and date
 * column pair per scenario. runSimulation must run first because it sets the sum group and top N
 * fields that modifyScenario and extractResults read. Failures return the fixed empty layout from
 * createOutputTable.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.TimeSeriesInfo;

import java.util.Iterator;
import java.util.List;

public class EventStressTest extends ReportBase
{
	private static final int XML_VERSION = 2;
	/**
	 * Filled by computeCfgResults before the simulation runs; runSimulation builds one scenario
	 * per entry, in list order.
	 */
	private List<TimeSeriesInfo> timeSeriesList = null;
	private String sSumGrps;
	/**
	 * Replaced by the configured TOP_N in runSimulation before extractResults reads it.
	 */
	private int iTopN = 10;

	public EventStressTest()
	{
		super("EST", "Event Stress Test", XML_VERSION, new EventStressTestOutput());
	}
	
	public EventStressTest(String sShortName, String sLongName, int iXmlVersion, OutputReportBase output)
	{
		super(sShortName, sLongName, iXmlVersion, output);
	}
	
	@Override
	public TableAdapter computeCfgResults(Configuration config) 
	{
		updateStatus("Extracting Historial Periods", 5);		
    	timeSeriesList = CfgUtilities.extractHistPeriods(config);
		if (timeSeriesList.isEmpty()) {
			logMessage("Could not extract Historical Periods", EnumLogLevel.ERROR);
        	return createOutputTable();
		}
		
		SimResults simRes = runSimulation(config);
		if (simRes == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
        	return createOutputTable();
		}
		
		updateStatus("Extracting Results", 75);
		TableAdapter retVal = extractResults(config, simRes);
		if (retVal == null) {
			return createOutputTable();
		}

		updateStatus("Finalizing Results", 95);
		// Pads the result so that event pairs up to 4 always exist. With 2 periods, restCount
		// becomes 3 and then 4, adding event_mtm3/event_date3 and event_mtm4/event_date4, and
		// stops at 5. With 4 or more periods nothing is added.
		int restCount = timeSeriesList.size();
		while (++restCount <= 4) {
	    	retVal.addColumn("event_mtm" + restCount, EnumColType.Double);
	    	retVal.addColumn("event_date" + restCount, EnumColType.String);
		}
    	
        return retVal;
	}
	
	/**
	 * Empty-result layout with columns for exactly four event pairs, returned on each failure path
	 * of computeCfgResults.
	 */
	private TableAdapter createOutputTable()
	{
		TableAdapter ret = new TableAdapter();
    	ret.addColumn("sum_group_type", EnumColType.String);
    	ret.addColumn("sum_group_item", EnumColType.String);
    	ret.addColumn("base_mtm", EnumColType.Double);
    	ret.addColumn("var", EnumColType.Double);
    	ret.addColumn("top_n", EnumColType.Int);

    	ret.addColumn("event_mtm", EnumColType.Double);
    	ret.addColumn("event_date", EnumColType.String);
    	
    	// Add Event 2 fields
    	ret.addColumn("event_mtm2", EnumColType.Double);
    	ret.addColumn("event_date2", EnumColType.String);
    	
    	// Add Event 3 fields
    	ret.addColumn("event_mtm3", EnumColType.Double);
    	ret.addColumn("event_date3", EnumColType.String);
    	
    	// Add Event 4 fields
    	ret.addColumn("event_mtm4", EnumColType.Double);
    	ret.addColumn("event_date4", EnumColType.String);
    	
    	return ret;
	}
	
	protected SimResults runSimulation(Configuration config)
	{
		updateStatus("Creating Simulation", 25);		
			
		sSumGrps = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.SUM_GROUPS);	// used for MonteCarloVaR.SumGroups
		iTopN = CfgUtilities.getFieldValueAsInteger(config, ConfigurationFieldType.TOP_N);
    	Simulation sim = createSimulation(config);
		
		// The counter only advances on a name clash. If the simulation already holds "Crisis",
		// that period gets scenario "Crisis1", and the next clash gets suffix 2.
		int ii = 1;
		for (TimeSeriesInfo hist : timeSeriesList)
		{
			Scenario scen = null;
			
			try
			{
				sim.getScenario(hist.getName());		// Throws an exception if the scenario doesn't exist
				scen = CfgUtilities.getScenario(config, hist.getName() + ii++);
			}
			catch (Exception e)
			{
				scen = CfgUtilities.getScenario(config, hist.getName());
			}
			
			// Shared Monte Carlo settings come from modifyScenario; the period's dataset name and
			// its own VaR definition are then set per scenario.
			modifyScenario(config, scen);
			 
			addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.HistSimDataset, hist.getName());

			scen.setVaRDefinition(RiskConstants.getMarket().retrieveVaRDefinition(hist.getVaRDefinition()));

			sim.addScenario(scen);
		}
		
		updateStatus("Running Simulation", 50);
		return getSimResults(sim, config);
	}

	/**
	 * Replaces whatever result types the scenario carried with Monte Carlo VaR and its trial MTMs.
	 * It then sets historical returns as input, the valuation method, the confidence level and the
	 * sum groups. sSumGrps must already be set, which runSimulation does before calling this.
	 */
	protected void modifyScenario(Configuration config, Scenario scen)
	{
    	ResultTypes resTypes = scen.getResultTypes();

    	// Modify the result types
    	resTypes.clear();
    	addResultType(resTypes, EnumResultType.MonteCarloVaR);
    	addResultType(resTypes, EnumResultType.MonteCarloVaRTrialsMtms);

    	addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RiskInpModSrce, "Historical Returns");
		addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.DealValMeth, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.DEAL_VALUATION_METHOD));
		addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(CfgUtilities.getConfidenceLevel(config)));
		addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.SumGroups, sSumGrps);
	}
	
	/**
	 * Uses tGrpIn as a reusable buffer holding one result column's top rows, then merges it into
	 * outputTbl. The first scenario's columns append rows; later scenarios are joined on
	 * sum_group, label and top_n into their own event_mtmN and event_dateN columns. Base MTM and
	 * VaR come from the first scenario only and are joined on sum_group and label at the end.
	 */
	private TableAdapter extractResults(Configuration config, SimResults simRes)
	{
		TableAdapter outputTbl = null;
		TableAdapter baseMtmTbl = null;
		
		int postGroupTypeRow = -1;
		int rowCount = 1;
		int scenCount = 1;
		
		TableAdapter tGrpIn = new TableAdapter();
    	int groupTypeCol = tGrpIn.addColumn("sum_group", EnumColType.String);
    	int groupItemCol = tGrpIn.addColumn("label", EnumColType.String);
    	int topNCol = tGrpIn.addColumn("top_n", EnumColType.Int);
    	tGrpIn.addColumn("base_mtm", EnumColType.Double);
    	tGrpIn.addColumn("var", EnumColType.Double);
    	int eventMtmCol = tGrpIn.addColumn("event_mtm", EnumColType.Double);
    	int eventDateCol = tGrpIn.addColumn("event_date", EnumColType.String);

    	// Rank indices 0 to iTopN-1, used both as the top_n values and as the row positions read
    	// from each sorted trial column.
    	int[] topNIndex = new int[iTopN];
    	for (int ii = 0; ii < iTopN; ii++)
    		topNIndex[ii] = ii;

    	JoinSpecification firstJoin = RiskConstants.getTable().createJoinSpecification("sum_group,label", "sum_group,label");				
    	JoinSpecification thisJoin = RiskConstants.getTable().createJoinSpecification("sum_group,label,top_n", "sum_group,label,top_n");				
    	
		// Loop through each scenario
		for (Iterator<?> es = simRes.iterator(); es.hasNext(); )
		{
			RevalResults simResSingle = (RevalResults)es.next();
			String scenName = simResSingle.getScenarioName();
			
			// A script lists the distinct save dates of this scenario's time series and adds a
			// formatted string copy of them, which is then copied beside the trials.
			TableAdapter tSaveDate = new TableAdapter(RiskConstants.getControl().runScriptText(new StringBuilder()
		    		.append("void main() { \n")
		    		.append("TablePtr tTemp = TSERIES_AnalysisReturns(\"").append(scenName).append("\", 1); \n")
		    		.append("TABLE_Select (returnt, tTemp, \"DISTINCT, save_date\", \"save_date GT -1\");\n")
		    		.append("TABLE_AddCol(returnt, \"date\", COL_STRING);\n")
		    		.append("TABLE_CopyColFormatDate(returnt, 1, 2, DATE_FORMAT_DEFAULT, DATE_LOCALE_DEFAULT);\n")
		    		.append("TABLE_Destroy(tTemp); \n").append("}").toString()));
			
			TableAdapter tMVRTM = new TableAdapter(simResSingle.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0));
			// An invalid trials table aborts the whole extraction, and computeCfgResults then
			// returns the empty layout.
			if (!tMVRTM.isValid())
			{
				logMessage("Invalid/Missing Monte Carlo Var Trials for '" + scenName + "'", EnumLogLevel.ERROR);
				return null;
			}
			
			tMVRTM.sortColumnsByName("trial_num", true);
			
			int saveDateCol = tMVRTM.addColumn("save_date", EnumColType.String);
			int nRowsMVRTM = tMVRTM.getRowCount();
			// When there are more trials than iTopN, only the first iTopN rows are taken. For
			// example, 250 trials with iTopN 10 give 10 rows per column, while 6 trials give all
			// 6.
			boolean topN = nRowsMVRTM > iTopN;
			
			tGrpIn.clearData();
			tGrpIn.addRows(topN ? iTopN : nRowsMVRTM);
			
			// Copy the historical save dates
			try
			{
				tMVRTM.copyColumnData(tSaveDate, 1, saveDateCol);
			}
			catch (Exception e)
			{
				// A date mismatch is only logged; extraction carries on.
				logMessage("Time Series Data Mismatch - " + scenName + " - Unable to Determine Historical Dates", EnumLogLevel.ERROR);
			}
			
			tSaveDate.dispose();
			tSaveDate = null;
			
			// Base MTM and VaR per summary group are read from the first scenario only. The
			// Summary Group column is mapped through the VaR summary group reference table into
			// sum_group so it can be joined on sum_group and label.
			if (baseMtmTbl == null)
			{
				// Just grab the current base mtm

				TableAdapter tMVRBase = new TableAdapter(simResSingle.getResultsGen(EnumResultType.MonteCarloVaR, 0, 0, 0));
				int groupCol = tMVRBase.getColumnIndex("Summary Group");
				int sumGroupCol = tMVRBase.addColumn("sum_group", EnumColType.String);
				tMVRBase.fillColumn(groupCol, sumGroupCol, EnumReferenceTable.VarSummaryGroup);			
				baseMtmTbl = tMVRBase.cloneData("sum_group,label,result,Base MTM");
				
				tMVRBase.dispose();
				tMVRBase = null;
			}
			
			// Result columns run from "MTM" up to the appended save_date column. The first is
			// labelled Overall / Monte Carlo VaR; each later one is named as a group, a colon and
			// a newline, then the item, and is split on that.
			int startCol = tMVRTM.getColumnIndex("MTM");
			boolean isFirst = true;

			for (int ii = startCol; ii < saveDateCol; ii++)
			{
				String grpFldName = "";
				String grpValue = "";
				
				if (isFirst)
				{
					grpFldName = "Overall";
					grpValue = "Monte Carlo VaR";

					isFirst = false;
				}
				else
				{
					String[] grpValueSplit = tMVRTM.getColumnName(ii).split(":\n");
					
					grpFldName = grpValueSplit[0];
					grpValue = grpValueSplit[1];
				}

				// After this sort, ranks are read from this column and from save_date with the
				// same row indices.
				tMVRTM.sortColumn(ii, true);
				
				tGrpIn.setColumnValues(groupTypeCol, grpFldName);
				tGrpIn.setColumnValues(groupItemCol, grpValue);
				tGrpIn.setColumnValues(topNCol, topNIndex);
				tGrpIn.setColumnValues(eventMtmCol, topN ? tMVRTM.getColumnValuesAsDouble(ii, topNIndex) : tMVRTM.getColumnValuesAsDouble(ii));
				tGrpIn.setColumnValues(eventDateCol, topN ? tMVRTM.getColumnValuesAsString(saveDateCol, topNIndex) : tMVRTM.getColumnValuesAsString(saveDateCol));

				if (outputTbl == null)
				{
					outputTbl = tGrpIn.cloneData();
				}
				else
				{
					// scenCount 1 means the first scenario, whose columns add rows. A later
					// scenario adds its event pair once (the third creates event_mtm3 and
					// event_date3) and fills it only on rows whose group, label and rank already
					// exist.
					if (scenCount != 1)
					{
						if (!outputTbl.isValidColumn("event_mtm" + scenCount))
						{
							outputTbl.addColumn("event_mtm" + scenCount, EnumColType.Double);
							outputTbl.addColumn("event_date" + scenCount, EnumColType.String);
						}
								
						thisJoin.fill(outputTbl.getTable(), "event_mtm" + scenCount + ",event_date" + scenCount, tGrpIn.getTable(), "event_mtm,event_date");					
					}
					else
					{
						outputTbl.copyRows(tGrpIn);
					}
				}
			}
			
			scenCount++;
			
			tMVRTM.dispose();
			tMVRTM = null;
		}

		if (outputTbl != null && baseMtmTbl != null)
		{
			// base_mtm and var are filled on matching rows from the first scenario's Base MTM and
			// result columns.
			firstJoin.fill(outputTbl.getTable(), "base_mtm, var", baseMtmTbl.getTable(), "Base MTM, result");
		}

		tGrpIn.dispose();
		tGrpIn = null;

		if (baseMtmTbl != null)
		{
			baseMtmTbl.dispose();
			baseMtmTbl = null;
		}

		// Still null here if there were no scenarios or no result columns, which computeCfgResults
		// treats as a failure.
		return outputTbl;
	}
}
