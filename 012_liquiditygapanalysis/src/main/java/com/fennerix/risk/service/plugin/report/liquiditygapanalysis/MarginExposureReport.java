/*
 * Computes margin exposure from a Monte Carlo simulation run once per reporting date.
 * computeCfgResults first stores the confidence level, summary group, CSA flag and credit rating
 * shocks in fields, because runSimulation and modifyScenario read them while building one scenario
 * per date with volatility scaled to the time until that date. calculateResults then walks each
 * scenario's results, turning the per-group base MTM rows into output rows, optionally joining
 * agreement thresholds and collateral type, and passing them with the trial MTMs to
 * computeMarginExposure. That method fills per-row and overall percentile figures, and the rows
 * for every date are appended into one table stamped with their date.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.CSAUtils;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.ReportingDates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarginExposureReport extends ReportBase
{
	private static final int XML_VERSION = 1;
	
	// columns of the output data table
	private int iColGroup;
	private int iColLabel;
	private int iColAgreementID;
	private int iColCollatType;
	private int iColIntThreshold;
	private int iColExtThreshold;
	private int iColMatDate;
	private int iColStrDate;
	private int iColBaseMTM;
	private int iColRevPFE;
	private int iColMarginExposure;
    private int iColExpMargin;
    private int iColMaR;

	/**
	 * Set in computeCfgResults; feeds both the scenario's confidence interval and the percentile
	 * index chosen in computeMarginExposure.
	 */
	private double dConfLevel;
	/**
	 * Maps each scenario name to its reporting date; filled in runSimulation and read in
	 * calculateResults to stamp the date columns, so runSimulation must run first.
	 */
	private Map<String, ReportingDate> mapDates = null;
	private Map<Integer, Integer> mapCreditRatings = null;
    private String sSumGroup;
    /**
     * True only for party-agreement grouping with the checkbox ticked, and switched off in
     * calculateResults if the extracted CSA info is not valid.
     */
    private boolean bAdjustCSA;
    
    public MarginExposureReport()
    {
		super ("MER", "Margin Exposure Report", XML_VERSION, new MarginExposureReportOutput());
    }

    public MarginExposureReport(String name, String desc, int version, OutputReportBase outObj)
    {
		super (name, desc, version, outObj);
    }
    
    public TableAdapter computeCfgResults(Configuration cfg)
	{
		// These fields must be set before runSimulation, since modifyScenario reads the confidence
		// level and summary group while building scenarios.
		dConfLevel = CfgUtilities.getConfidenceLevel(cfg);
        
    	logMessage ("Extracting 'Summary Group'", EnumLogLevel.DEBUG);
        sSumGroup = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.SUM_GROUPS);
        
    	logMessage ("Extracting 'Adjust CSA'", EnumLogLevel.DEBUG);
        bAdjustCSA = (sSumGroup.equals(EnumSummaryGroup.PartyAgreement.getName()) &&
        		CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment"));
        
        // Retrieve Credit Rating Shocks
    	logMessage ("Extracting 'Credit Rating Shocks'", EnumLogLevel.DEBUG);
        mapCreditRatings = CfgUtilities.extractCreditRatingShocks(cfg);
		
		// On a failed simulation an output table with all columns but no rows is returned.
		SimResults results = runSimulation(cfg);
		if (results == null)
		{
			logMessage ("Simulation Failed", EnumLogLevel.FATAL);
	    	return createOutputTable();
		}
		else
		{
			updateStatus ("Computing Margin Exposure", 30);
	        TableAdapter tblResults = calculateResults(results);

	        tblResults.sortColumnsByName("group,label,agreement,agreement_id,mat_date", true);
	        
	        updateStatus ("Preparing Results Table", 95);
	        return tblResults;
	        }
	}
	
	private TableAdapter createOutputTable()
	{
        // Create the output table and columns
		TableAdapter tblResults = new TableAdapter();

        // Each call builds a new table and rewrites the index fields; every call adds the same
        // columns in the same order, so the indexes fit every table built here.
        iColGroup = tblResults.addColumn("group", EnumColType.String);
        iColLabel = tblResults.addColumn("label", EnumColType.String);
        // Its index is not kept because this column is only filled by name through the CSA join.
        tblResults.addColumn("agreement", EnumColType.String);
        iColAgreementID = tblResults.addColumn("agreement_id", EnumColType.Int);
        iColCollatType = tblResults.addColumn("collateral_type", EnumColType.String);
        iColIntThreshold = tblResults.addColumn("int_threshold", EnumColType.Double);
        iColExtThreshold = tblResults.addColumn("ext_threshold", EnumColType.Double);
        iColMatDate = tblResults.addColumn("mat_date", EnumColType.Int);
        iColStrDate = tblResults.addColumn("str_date", EnumColType.String);
        iColBaseMTM = tblResults.addColumn("base_mtm", EnumColType.Double);
        iColRevPFE = tblResults.addColumn("reverse_pfe", EnumColType.Double);
        iColExpMargin = tblResults.addColumn("exp_margin", EnumColType.Double);
        iColMarginExposure = tblResults.addColumn("margin_exposure", EnumColType.Double);
        iColMaR = tblResults.addColumn("mar", EnumColType.Double);
        
        return tblResults;
	}
	
	protected void modifyScenario(Configuration cfg, Scenario scenario)
	{
        // Add Result Tables to be generated
		ResultTypes rTypes = scenario.getResultTypes();
		// Clearing first leaves only the VaR result and its per-trial MTMs, the two tables
		// calculateResults reads.
		rTypes.clear();
		addResultType(rTypes, EnumResultType.MonteCarloVaR);
		addResultType(rTypes, EnumResultType.MonteCarloVaRTrialsMtms);
		
        // Apply VaR definition
        scenario.setVaRDefinition(CfgUtilities.getVaRDefinition(cfg));

        // Add Result Tables Common Configuration
        addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, 
        		EnumResultAttribute.ComputeSensIdxVolOnly, "Yes");
        addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, 
        		EnumResultAttribute.VaRCorrMatType, 
        		CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));

                // Add Result Tables Configuration
        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, 
        		EnumResultAttribute.NumTrials, 
        		CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_TRIALS));

        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, 
        		EnumResultAttribute.ConfidenceInterval, 
        		RiskConstants.formatDouble(dConfLevel));
        
        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, 
        		EnumResultAttribute.RandNumSeed, 
        		CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.RANDOM_NUM_SEED));

        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, 
        		EnumResultAttribute.DealValMeth, 
        		CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.DEAL_VALUATION_METHOD));

        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, 
        		EnumResultAttribute.LognormalRiskFactors, 
        		CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.INC_SIGMA_DRIFT));

        // The summary group also names the trial MTM columns, which computeMarginExposure finds by
        // this group name plus each row label.
        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, 
        		EnumResultAttribute.SumGroups,
        		sSumGroup);
	}
	
    @Override
    protected SimResults runSimulation(Configuration cfg)
    {
		Simulation sim = createSimulation(cfg);
		ReportingDates tblDates = CfgUtilities.getReportingDates(cfg, logger);
		
		// Without reporting dates there is nothing to simulate, so the run is logged as fatal and
		// stopped with an exception.
		if (tblDates == null || tblDates.isEmpty())
		{
			String errMsg =  "Reporting Dates not defined for PFE Scenario " + cfg.getName();
			logMessage (errMsg, EnumLogLevel.FATAL);
			throw new RuntimeException(errMsg);
		}
		
		Date todayDate = RiskConstants.getMarketObject().getCurrentDate();
		
		mapDates = new HashMap<String, ReportingDate>();
		
		double progress = 1;
		int numDates = tblDates.size();
		// Spreads 14 status points over the dates starting at 1: with 7 dates each step is 2, so
		// statuses read 1, 3, ..., 13 and 'Running Simulation' shows 15.
		double tProgress = 14.0 / numDates;
		for (Iterator it = tblDates.iterator(); it.hasNext();)
		{
			ReportingDate rptDate = (ReportingDate) it.next();
			String dayLabel = rptDate.getDisplayLabel();
			Date rDate = rptDate.getDate();
			
			updateStatus ("Creating PFE Scenario for date: " + dayLabel, (int) progress);
			progress += tProgress;
			
        	Scenario scenario = CfgUtilities.getScenario(cfg, getShortName() + "_" + dayLabel);
        	modifyScenario(cfg, scenario);
	        setScenarioDate(scenario, rptDate.getModificationLabel());
	        
	        // Recompute volatility
	        int numBusDays = RiskUtilities.getNumGoodBusinessDays(todayDate, rDate);
	        // Volatility is scaled by the square root of the business days to the date, e.g. 25
	        // days gives 5; zero or negative days give 0.
	        double dScaleFactor = numBusDays > 0 ? Math.sqrt(numBusDays) : 0;

	        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, 
	        		EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(dScaleFactor));
            scenario.useMarketPriceIndexes(false);
	        sim.addScenario(scenario);
	
	        // Keyed by the scenario's own name, which is what each reval result reports back in
	        // calculateResults.
	        mapDates.put(scenario.getName(), rptDate);
		}
    	
		updateStatus ("Running Simulation", (int) progress);
        return getSimResults(sim, cfg);
    }
	
	private TableAdapter calculateResults(SimResults simResults)
	{
		TableAdapter tblResults = null;
		
		JoinSpecification joinCSA = null;
		String sJoinColName = "";
		TableAdapter tblCSAInfo = null;
		
		int colLabel = -1;
		int colBaseMTM = -1;
		
		RevalResults rr;
		String scenName;
		// One result per scenario, hence per reporting date; rows from all of them end up in one
		// table.
		int count = simResults.getCount();
		for (int i = 0; i < count; i++)
		{
	    	rr = (RevalResults) simResults.getItem(i);
	    	
	    	ConstTable tblGenResults = extractGenResults(rr, EnumResultType.MonteCarloVaR);

	    	// Column ids are looked up on the first result only and reused, so every result table
	    	// must share the same layout.
	    	if (colLabel < 0)
	    	{
	    		colLabel = tblGenResults.getColumnId("label");
	    		colBaseMTM = tblGenResults.getColumnId("Base MTM");
	    	}
	    	
			// CSA data is gathered once, from the agreements in the first result's labels, and
			// reused for every date; the flag is cleared if the extracted table is not valid.
			if (i == 0 && this.bAdjustCSA)
	    	{
				logMessage ("Extracting FX Result", EnumLogLevel.DEBUG);
				TableAdapter tblFXResults = extractGenResultsMod(rr, EnumResultType.Fx);
				
				logMessage ("Extracting CSA Info", EnumLogLevel.DEBUG);
				CSAUtils utCSA = new CSAUtils(logger, this.mapCreditRatings);
				tblCSAInfo = utCSA.extractCSAInfo(gatherAgreements(tblGenResults, colLabel), tblFXResults);
				this.bAdjustCSA = tblCSAInfo.isValid();

				tblCSAInfo.addColumn("collat_type", EnumColType.String);
        		// Collateral type is filled by matching the CSA table's collateral id to the doc
        		// id returned by extractCollateralTypeInfo.
        		JoinSpecification joinType = RiskConstants.getTable().createJoinSpecification(utCSA.getCollateralIDColName(), "id");
        		joinType.fill(tblCSAInfo.getTable(), "collat_type", extractCollateralTypeInfo().getTable(), "collateral_type");
				        		
				// Later fills match each output row's agreement_id to the CSA agreement column and
				// copy collateral, internal and external threshold and collateral type, in that
				// order, into agreement, int_threshold, ext_threshold and collateral_type.
				joinCSA = RiskConstants.getTable().createJoinSpecification("agreement_id", utCSA.getAgreementColName());
				sJoinColName = utCSA.getCollateralColName() + "," +
						utCSA.getIntThresholdColName() + "," +
						utCSA.getExtThresholdColName() + "," + "collat_type";

				if (RiskConstants.isDebugMode())
					tblCSAInfo.viewTable();
				
				tblFXResults.dispose();
				tblFXResults = null;	    		
			}
			
	    	TableAdapter tblTemp = extractBaseMTM(tblGenResults, colLabel, colBaseMTM);
	    	tblGenResults.dispose();
	    	tblGenResults = null;
	    	
	    	// joinCSA is built only when the flag is true at the first result, and the flag never
	    	// turns back on, so the join is used only after it exists.
	    	if (bAdjustCSA)
	    		joinCSA.fill(tblTemp.getTable(), "agreement,int_threshold,ext_threshold,collateral_type", tblCSAInfo.getTable(), sJoinColName);
	    	
	    	ConstTable tblTrials = extractGenResults(rr, EnumResultType.MonteCarloVaRTrialsMtms);
	    	computeMarginExposure(tblTemp, tblTrials);
	    	tblTrials.dispose();
	    	tblTrials = null;

	    	scenName = rr.getScenarioName();
	    	ReportingDate rDate = mapDates.get(scenName);
			// Every row of this date's block gets the same date, as a Julian number and as its
			// display label.
			tblTemp.setColumnValues(iColMatDate, RiskConstants.getCalendar().getJulianDate(rDate.getDate()));
			tblTemp.setColumnValues(iColStrDate, rDate.getDisplayLabel());
			// The first block is cloned into the result and later ones appended, so the result
			// holds one block per date; with no results null is returned.
			if (tblResults == null)
				tblResults = tblTemp.cloneData();
			else
				tblResults.copyRows(tblTemp);
			
			tblTemp.dispose();
			tblTemp = null;
		}
		return tblResults;
	}
	
	private TableAdapter extractBaseMTM(ConstTable tblGenResults, int col_Label, int col_BaseMTM)
	{
		TableAdapter tblMtm = createOutputTable();

		String sLabel;
		int iAgreementId;
		String sGroup;
		
		int numRows = tblGenResults.getRowCount();
		for (int r = 0; r < numRows; r++)
		{
			int newRow = tblMtm.addRows(1);

			iAgreementId = -1;
			sGroup = "";
			// Row 0 of the VaR result is the overall total: it gets a fixed label, an empty group
			// and agreement id -1, and computeMarginExposure fills it from sums of the other rows.
			if (r == 0)
			{
		        sLabel = "* Overall *";
			}
			else
			{
				sGroup = sSumGroup;
				sLabel = tblGenResults.getString(col_Label, r);
		        // With CSA adjustment the second '||' field of the label is the agreement id, e.g.
		        // 'X||42' gives 42.
		        if (this.bAdjustCSA)
		        	iAgreementId = Integer.parseInt(sLabel.split("\\|\\|")[1]);
			}
			
			
			tblMtm.setString(iColGroup, newRow, sGroup);
			tblMtm.setString(iColLabel, newRow, sLabel);
	        tblMtm.setInt(iColAgreementID, newRow, iAgreementId);
	        tblMtm.setDouble(iColBaseMTM, newRow, tblGenResults.getDouble(col_BaseMTM, r));
		}
		
		return tblMtm;
	}
	
	public int[] gatherAgreements(ConstTable tblGenResults, int colLabel)
	{
        int numRows = tblGenResults.getRowCount();
        // Skips the overall row 0, so the array has one entry per group row; a label without a
        // numeric second '||' field makes parsing fail.
        int[] arrAgreementIDs = new int[numRows - 1];
        for (int i = 1; i < numRows; ++i)
        {
            arrAgreementIDs[i - 1] = Integer.parseInt(tblGenResults.getString(colLabel, i).split("\\|\\|")[1]);
        }
        
        return arrAgreementIDs;
	}
	
	protected TableAdapter extractCollateralTypeInfo()
	{
        StringBuilder sql = new StringBuilder();
        // One row per document of type 'Collateral Type', with its doc id as id and its value as
        // collateral_type, the names the join in calculateResults uses.
        sql.append("SELECT d.doc_id id, d.value collateral_type ");
        sql.append("FROM doc_info_view d ");
        sql.append("WHERE d.type_name = 'Collateral Type' ");
        return new TableAdapter(RiskConstants.getIO().runSQL(sql.toString()));   
	}

	protected void computeMarginExposure(TableAdapter tblMtm, ConstTable tblTrials)
	{
        String curLabel;
        int iTrialCol;
        double dSubTotalME;
    	double dIntTh;
    	double dExtTh;
    	String sCollatType;
    	
        List<Double> listSumME = null;
        List<Double> listSumRevPFE = null;
        
        double dMaxME;
        double dExpME;
        
        int numTrials = tblTrials.getRowCount();
        double dTotalME = 0;
        // Index of the lower-tail percentile after an ascending sort: (1 - confidence) * trials,
        // truncated, minus 1, floored at 0; e.g. 0.95 and 1000 trials give 49, the 50th smallest
        // value.
        int iPctColIdx = Math.max(new Double(((1 - this.dConfLevel) * numTrials)).intValue() - 1, 0);
        
		// Walks group rows from the last down to 1; row 0 is the overall row and is filled after
		// the loop from the per-trial sums.
		for (int r = tblMtm.getRowCount() - 1; r > 0; r--)
    	{
    		// Trial columns are named by summary group, a colon and newline, then the row label; a
    		// row whose column is not found is logged and left without figures.
    		curLabel = sSumGroup + ":\n" + tblMtm.getString(iColLabel, r);

    		sCollatType = "";
    		dIntTh = 0;
    		dExtTh = 0;
    		if (bAdjustCSA)
    		{
    			sCollatType = tblMtm.getString(iColCollatType, r);
    			dIntTh = tblMtm.getDouble(iColIntThreshold, r);
    			dExtTh = tblMtm.getDouble(iColExtThreshold, r);
    		}
    		
    		iTrialCol = -1;
    		try
    		{
    			iTrialCol = tblTrials.getColumnId(curLabel);
    		}
    		catch(Exception ex)
    		{
    			logMessage("Invalid " + curLabel + "' - Please check if the length of the Summary Group Label is too long!", EnumLogLevel.ERROR);
    			continue;
    		}
    		
        	List<Double> listRevPFE = new ArrayList<Double>();
        	List<Double> listME = new ArrayList<Double>();
    		dSubTotalME = 0;
        	for (int iTrd = 0; iTrd < numTrials; iTrd++)
        	{
        		double trialMTM = tblTrials.getDouble(iTrialCol, iTrd);
        		double trialME = 0;

        		// Without CSA adjustment each trial's margin stays 0 and the MTM goes unchanged
        		// into reverse PFE.
        		if (bAdjustCSA)
        		{
        			if (sCollatType.equals("CASH"))
        			{
		        		// CASH counts MTM beyond the threshold on its side, e.g. MTM 150 with
		        		// external threshold 100 gives 50, MTM -30 with internal threshold 50
		        		// gives 0.
		        		trialME = trialMTM >= 0 ? Math.max(trialMTM - dExtTh, 0) : Math.min(trialMTM + dIntTh, 0);
        			}
        			else if (sCollatType.equals("LC"))
        			{
        				// LC never counts positive MTM, only negative MTM beyond the internal
        				// threshold.
        				trialME = trialMTM >= 0 ? 0 : Math.min(trialMTM + dIntTh, 0);
        			}
        			else
        			{
	    				// Any other collateral type is logged and stops the trial loop for this
	    				// row.
	    				logMessage("Invalid Collateral Type: '" + sCollatType + "' found for " + curLabel, EnumLogLevel.WARN);
        				break;
        			}
        			
					// Reverse PFE uses the MTM clamped to [-internal threshold, external
					// threshold], e.g. 150 with external threshold 100 becomes 100.
					if (trialMTM >= dExtTh)
						trialMTM = dExtTh; 
					else if (trialMTM <= -dIntTh)
						trialMTM = -dIntTh; 
        		}
        		
        		listRevPFE.add(trialMTM);
        		listME.add(trialME);
        		// The first processed row seeds the sum lists after its loop; each later row adds
        		// its values trial by trial, so the sums line up by trial index.
        		if (listSumME != null)
        		{
        			listSumME.set(iTrd, listSumME.get(iTrd) + trialME);
        			listSumRevPFE.set(iTrd, listSumRevPFE.get(iTrd) + trialMTM);
        		}
            	dSubTotalME += trialME;
        	}
	
        	if (listSumME == null)
        	{
        		listSumME = new ArrayList<Double>(listME);
        		listSumRevPFE = new ArrayList<Double>(listRevPFE);
        	}
	    	
        	// Sorting comes after the sums were taken from the unsorted lists, which keeps the
        	// per-trial alignment of the sums intact.
        	Collections.sort(listRevPFE);
        	Collections.sort(listME);
        	dTotalME += dSubTotalME;
        	// Margin exposure is the percentile value, expected margin the mean over trials, and
        	// MaR their difference.
        	dMaxME = listME.get(iPctColIdx);
        	dExpME = dSubTotalME / numTrials;

        	tblMtm.setDouble(iColMarginExposure, r, dMaxME);
        	tblMtm.setDouble(iColExpMargin, r, dExpME);
        	tblMtm.setDouble(iColMaR, r, dMaxME - dExpME);
        	tblMtm.setDouble(iColRevPFE, r, listRevPFE.get(iPctColIdx));
    	}
		
		// The overall row is set only if at least one group row was processed; its expected margin
		// averages the total of every row's margins over the trial count.
		if (listSumME != null && listSumRevPFE != null)
		{
			Collections.sort(listSumRevPFE);
			Collections.sort(listSumME);
        	dMaxME = listSumME.get(iPctColIdx);
        	dExpME = dTotalME / numTrials;
            tblMtm.setDouble(iColMarginExposure, 0, dMaxME);
            tblMtm.setDouble(iColExpMargin, 0, dExpME);
            tblMtm.setDouble(iColMaR, 0, dMaxME - dExpME);
        	tblMtm.setDouble(iColRevPFE, 0, listSumRevPFE.get(iPctColIdx));
		}
	}
}
