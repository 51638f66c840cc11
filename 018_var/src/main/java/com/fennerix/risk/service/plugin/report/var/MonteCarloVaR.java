/*
 * Runs a Monte Carlo VaR simulation and turns its statistics into a two-part output table,
 * optionally also writing a fat-tail subset of the saved risk-factor input modifications.
 * computeCfgResults stores the output-file setting in sOutputFile, runs the simulation and passes
 * the results to extractResults. extractResults fills the statistics and histogram sub-tables made
 * by createOutputTable, and keeps the per-trial MTM table in tTrialMTMs. modifyScenario sets the
 * result types and scenario options, including the file-saving options when sOutputFile is
 * non-empty. When a file is configured, computeCfgResults afterwards copies chosen data lines of
 * that file into a _FatTail.csv file.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class MonteCarloVaR extends ReportBase
{	
	/**
	 * Version number handed to ReportBase by the default constructor.
	 */
	private static final int XML_VERSION = 1;		
	/**
	 * Path of the risk input modification file; an empty value turns off both the save request in
	 * modifyScenario and the fat-tail step.
	 */
	private String sOutputFile;
	/**
	 * Per-trial MTM results set by extractResults, read by the fat-tail step and disposed at the
	 * end of computeCfgResults.
	 */
	private TableAdapter tTrialMTMs;
	
	public MonteCarloVaR()
	{
		// use this constructor for default outputs
		super(
			"MCV", // service abbreviation
			"Monte Carlo VaR Statistics", // service title
			XML_VERSION,
			new MonteCarloVaROutput()
		);
	}

	public MonteCarloVaR(String serviceAbbr, String serviceTitle, int xmlVersion, OutputReportBase opr)
	{
		// use this constructor if subclassing for different default outputs
		super(serviceAbbr, serviceTitle, xmlVersion, opr);
	}
	
    public TableAdapter computeCfgResults(Configuration cfg)
    {		
    	// Assigned before the simulation starts because modifyScenario calls isEmpty on it.
    	sOutputFile = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.MOD_OUTPUT_FILE);
    	
        updateStatus("Running Simulation", 10);
 	   	SimResults trialResults = runSimulation(cfg);

		// check the simulation succeeded
		if(trialResults == null)
		{
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			// A failed run still returns the empty two-row structure, so callers get the same
			// table shape either way.
			return createOutputTable();
		}
		
		TableAdapter resultTable = extractResults(trialResults);
		// The simulation results are released once extractResults has copied the statistics rows
		// into resultTable.
		trialResults.dispose();
		
		// generate a fat tail risk input modification file if an output file is configured
		updateStatus("Finalizing", 90);
		if(!sOutputFile.isEmpty())
		{
			int nc = tTrialMTMs.getRowCount();
			double conf_level = CfgUtilities.getConfidenceLevel(cfg);
			// Number of tail trials beyond the confidence level: with 1000 rows and 0.95,
			// (int)(1000 * 0.95) is 950, so nTail is 50.
			int nTail = nc - (int)(nc * conf_level);
			List<Integer> cutoffs = new ArrayList<Integer>();
			int nst = tTrialMTMs.getColumnIndex("trial_num");
			
			// Trial numbers come from the first nTail rows in the table's existing order; nothing
			// is sorted here.
			for(int r = 0; r < nTail; r++)
			{
				cutoffs.add(tTrialMTMs.getInt(nst, r));
			}
			
			String[] trimOutput = new String[cutoffs.size()];
			Exception errExcept = null;
			
			try
			{
				logMessage("Generating Risk Factor Modification File for Fat Tail",EnumLogLevel.INFO);
				BufferedReader reader = new BufferedReader(new FileReader(sOutputFile));
				// The new name keeps only the text before the first dot, e.g. mods.csv becomes
				// mods_FatTail.csv.
				BufferedWriter writer = new BufferedWriter(new FileWriter(sOutputFile.split("\\.")[0] + "_FatTail.csv"));
				String line;
				boolean eof = false;
				int nLines = 0;
				
				while(!eof)  
				{
					line = reader.readLine();

					// test for end of file
					if (line == null)
					{
						eof = true;
					}
					else
					{
						if(line.startsWith("HDR"))
						{
							if(nLines == 0) // only write headers that precede the data
							{
								writer.write(line);
								writer.newLine();
							}
						}
						else
						{
							// Data lines are counted from 1 and HDR lines are not counted, so a
							// trial number selects the data line in that position.
							nLines++;
							
							if(cutoffs.contains(nLines)) // save the trim records
							{
								// Each line is stored at its trial's position in cutoffs, so
								// output follows tTrialMTMs row order, not file order. A trial
								// number listed twice fills only its first slot, because indexOf
								// returns the first match.
								trimOutput[cutoffs.indexOf(nLines)] = line;
							}
						}
					}
				}
				
				// now write the trim section after the header
				for(String s : trimOutput)
				{
					writer.write(s);
					writer.newLine();
				}
				
				writer.close();
				reader.close();
			}
			catch(Exception e)
			{
				// Any I/O error is kept and printed below instead of thrown, so the VaR results
				// are still returned.
				errExcept = e;
			}
			
			if(errExcept != null)
			{
				errExcept.printStackTrace();
			}
		}
		
		tTrialMTMs.dispose();
		return resultTable;
    }  
    
    protected void modifyScenario(Configuration cfg, Scenario scenario)
	{
		// the scenario object should be configured with the options in the configuration object here
        ResultTypes resTypes = scenario.getResultTypes();
        // The scenario starts from no result types before the three Monte Carlo types are added.
        resTypes.clear();
        addResultType(resTypes, EnumResultType.MonteCarloVaR);
        addResultType(resTypes, EnumResultType.MonteCarloVaRStatistics);
        // This result feeds tTrialMTMs, which the fat-tail step reads.
        addResultType(resTypes, EnumResultType.MonteCarloVaRTrialsMtms);
        
		// set scenario options
		addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.VaRCorrMatType, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));
        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.SumGroups,
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.SUM_GROUPS)	);
		addResultCfg(	scenario, EnumResultAttributeGroup.MonteCarloVaR, 
				EnumResultAttribute.NumHistBuckets,
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_BUCKETS));
     		
		addResultCfg(	scenario,
						EnumResultAttributeGroup.MonteCarloVaR,
						EnumResultAttribute.DealValMeth,
						CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.DEAL_VALUATION_METHOD)
					);
		
		// These two options ask the simulation to save risk input modifications to sOutputFile,
		// the file computeCfgResults reads back afterwards.
		if(!sOutputFile.isEmpty())
		{
			addResultCfg(	scenario,
							EnumResultAttributeGroup.MonteCarloVaR,
							EnumResultAttribute.SaveRiskInpMods,
							"Yes");
			
			addResultCfg(	scenario,
					EnumResultAttributeGroup.MonteCarloVaR,
					EnumResultAttribute.RiskFactorInpModOutFileName,
					sOutputFile);
		}
		
		addMonteCarloVaRConfigs(scenario, cfg);
		scenario.setVaRDefinition(CfgUtilities.getVaRDefinition(cfg));

		scenario.useMarketPriceIndexes(false);
    }
		
    private TableAdapter extractResults(SimResults results)
    {   
    	// The sub-tables are taken from a fresh structure so extraction can append to them: row 0
    	// holds statistics and row 1 the histogram.
    	TableAdapter tFinalTable = createOutputTable();
    	TableAdapter sumTable = tFinalTable.getCell(0, 0).getTable();
    	TableAdapter histTable = tFinalTable.getCell(0, 1).getTable();
    	
		updateStatus("Extracting Monte Carlo VaR Statistics Result", 50);					
    	
    	try
    	{
    		// Only the first result item is read.
    		RevalResults rr = (RevalResults)results.getItem(0);
        	tTrialMTMs = new TableAdapter(rr.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0));
	 		TableAdapter monteCarloVaRStatistics = new TableAdapter(rr.getResultsGen(EnumResultType.MonteCarloVaRStatistics, 0, 0, 0));

			if(monteCarloVaRStatistics.isValid() )
			{				
				int nr, co, cIDkey;
				// Inserted at position 1 to hold the name looked up for each Summary Group id.
				co = monteCarloVaRStatistics.insertColumn("Sum Group Name", EnumColType.String, 1);
				cIDkey = monteCarloVaRStatistics.addColumn("crystal_key", EnumColType.Int);
				int c_gID = monteCarloVaRStatistics.getColumnIndex("Summary Group");
				int c_hist = monteCarloVaRStatistics.getColumnIndex("Histogram");
				
				// Each statistics row gets crystal_key equal to its row index, and its histogram
				// rows get the same value, which links them; e.g. the row at index 2 and all its
				// histogram rows carry 2. The loop runs from the last row down, so histogram rows
				// are appended in reverse row order.
				for(nr = monteCarloVaRStatistics.getRowCount()-1; nr >= 0; nr--)
				{
					monteCarloVaRStatistics.setString(co, nr, RiskConstants.getStaticData().getName(EnumReferenceTable.VarSummaryGroup, monteCarloVaRStatistics.getInt(c_gID,nr)));
					monteCarloVaRStatistics.setInt(cIDkey, nr, nr);
					
					TableAdapter htbl = monteCarloVaRStatistics.getTable(c_hist, nr);
					
					if(htbl.isValid())
					{
						htbl.addColumn("crystal_key", EnumColType.Int);
						htbl.setColumnValues(htbl.getColumnIndex("crystal_key"), nr);
						// Columns 0 and 1 are renamed to match bucket_mtm and frequency in the
						// MCHistogram table.
						htbl.setColumnName(0, "bucket_mtm");
						htbl.setColumnName(1, "frequency");
						histTable.copyRows(htbl);
					}
				}
				
				// The nested histogram column is dropped before copying, since the summary table
				// has no such column.
				monteCarloVaRStatistics.removeColumn(c_hist);
				sumTable.copyRows(monteCarloVaRStatistics);
			}
			else
			{
				logMessage("Invalid MonteCarlo VaR Statistics Results", EnumLogLevel.ERROR);
			}		         
		} 
    	catch (Exception e)
    	{
    		// The error is logged, and the output table is still returned with whatever rows were
    		// copied before the failure.
    		logMessage(e.getMessage(), EnumLogLevel.ERROR);
    		e.printStackTrace();
		}
    	
    	tFinalTable.getCell(0, 0).setTable(sumTable);
    	tFinalTable.getCell(0, 1).setTable(histTable);
    	
    	return tFinalTable;
    }  
    
    /**
     * Builds the empty result shape: a single Table column named sub_table with two rows, the
     * statistics table in row 0 and the histogram table in row 1, with crystal_key linking rows
     * across them.
     */
    private TableAdapter createOutputTable()
    {
    	// set up the output table here - it holds the statistics and histogram tables in its sub_table column
    	TableAdapter mcStatsTbl = new TableAdapter("Monte Carlo VaR Statistics");
    	mcStatsTbl.addColumn("summary_item_name", EnumColType.String);
    	mcStatsTbl.addColumn("summary_group_name", EnumColType.String);
    	mcStatsTbl.addColumn("summary_group_id", EnumColType.Int);
    	mcStatsTbl.addColumn("min_mtm", EnumColType.Double);
    	mcStatsTbl.addColumn("max_mtm", EnumColType.Double);
    	mcStatsTbl.addColumn("std_dev_var", EnumColType.Double);
    	mcStatsTbl.addColumn("mean_var", EnumColType.Double);
    	mcStatsTbl.addColumn("mode_var", EnumColType.Double);
    	mcStatsTbl.addColumn("median_var", EnumColType.Double);
    	mcStatsTbl.addColumn("var_kurtosis", EnumColType.Double);
    	mcStatsTbl.addColumn("var_skew", EnumColType.Double);
    	mcStatsTbl.addColumn("var_90", EnumColType.Double);
    	mcStatsTbl.addColumn("var_95", EnumColType.Double);
    	mcStatsTbl.addColumn("var_98", EnumColType.Double);
    	mcStatsTbl.addColumn("var_99", EnumColType.Double);    	 	
    	mcStatsTbl.addColumn("crystal_key", EnumColType.Int);
    	
    	TableAdapter mcHistTbl = new TableAdapter("MCHistogram");
    	mcHistTbl.addColumn("bucket_mtm", EnumColType.Double);
    	mcHistTbl.addColumn("frequency", EnumColType.Int);
    	mcHistTbl.addColumn("crystal_key", EnumColType.Int);
    	    	     	
    	TableAdapter globalTbl = new TableAdapter("MCStatistics");    	
    	globalTbl.addColumn("sub_table",EnumColType.Table);
    	
    	globalTbl.addRows(2);
    	globalTbl.getCell(0, 0).setTable(mcStatsTbl);
    	globalTbl.getCell(0, 1).setTable(mcHistTbl);
    	
    	return globalTbl;
    }    
}
