/*
 * Explains the change in VaR between a start date and an end date by running the same simulation
 * five times, moving one input per run. The analysis date moves first, then market data, then VaR
 * data, and last the transactions. The VaR table from each run is joined to the previous run's
 * table on summary group and label. The resulting differences are added to one output table under
 * rising scenario ids, labelled with the input that moved. computeCfgResults sets the fields that
 * modifyScenario, extractVaRResults, loadCloseMarketDataOnly and addVaRtoOutput read. The market's
 * current date is shared global state, so every exit from computeCfgResults first puts it back to
 * the date it had on entry.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumIdxPurpose;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.VaRMethod;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.Iterator;

public class VaRExplained extends ReportBase {
	/**
	 * Passed to ReportBase as this report's XML version.
	 */
	private static final int XML_VERSION = 1;
	private int iScenID = 0;		//Use as scenario ID, this has to be increase monotonically.
	
	/**
	 * Set in computeCfgResults from the market's default closing dataset type;
	 * loadCloseMarketDataOnly loads every element's closes through it.
	 */
	ClosingDatasetType closingDataSetType;    
	
	private Date dtYest;
	private Date dtToday;
	private String sYest;
	private String sToday;
	private Query qry;
	private VaRMethod varMethod;
	/**
	 * The output built up across runs; it stays null until the first addVaRtoOutput call creates
	 * it, and is cleared at the start of each computeCfgResults.
	 */
	private TableAdapter tOutput;
	
	/**
	 * Registers the report under code "VXP" with VaRExplainedOutput as its output.
	 */
	public VaRExplained() {
		super("VXP", "VaR Explained", XML_VERSION, new VaRExplainedOutput());
	}
	
	/**
	 * Lets other reports reuse this run sequence under their own name, XML version and output.
	 */
	public VaRExplained(String name, String displayName, int xmlVersion, OutputReportBase outputType) {
		super(name, displayName, xmlVersion, outputType);
	}
	
	/**
	 * Returns the built-up difference table. If any run fails or gives invalid results, it returns
	 * a fresh empty table with the output columns, and rows already added are dropped. Only the
	 * outer catch keeps partial rows.
	 */
	@Override
	public TableAdapter computeCfgResults(Configuration config) {
		//STEP 1 - Initialize all of our variables here
		this.tOutput = null;
		// Ids restart on each call, so the five states always get ids 0 to 4 when all runs
		// succeed.
		this.iScenID = 0;
						
//Get the dates from the config
		this.dtYest = CfgUtilities.extractDate(config, ConfigurationFieldType.START_DATE);
		// The start date is the baseline state and the end date the target; runs 2 to 5 all use
		// the end date.
		this.dtToday = CfgUtilities.extractDate(config, ConfigurationFieldType.END_DATE);

		// The entry date is saved so that every return path can restore the global market date.
		Date dtRevalDate = RiskConstants.getMarketObject().getCurrentDate();
		System.out.println("Get current date: " + dtRevalDate);
		
		// These formatted dates are only used in status and log text.
		this.sYest = RiskConstants.medDateFormat.format(dtYest);
		this.sToday = RiskConstants.medDateFormat.format(dtToday);
		
//Get the Sim def query from the config
		qry = CfgUtilities.getQueryObject(config);
		
		
//Get the varMethod from the config
		this.varMethod = VaRMethod.fromName(CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.VAR_METHOD));
		
//Get the reval service from the config
		String sRevalSvc = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.REVAL_SERVICE);
		
		

//Setup up a closingdataset so we can change the dataset we are using
		closingDataSetType = RiskConstants.getMarket().getDefaultClosingDatasetType();
		
		String sLastSumGroup = "";
		String sLastSumItem = "";

//Lets create a simulation and a scenario
		Simulation sim = createSimulation(config);
		// A fresh copy of the "VXP" scenario is fetched again on each rebuild below.
		Scenario scen = CfgUtilities.getScenario(config, "VXP");
		boolean boolDoDenormalize = scen.getMappings().isEmpty() ? false : true;		//Scenarios with mappings are rebuilt after each run, otherwise their mappings are cleared.
		// modifyScenario reads varMethod, so it must run after varMethod is set above.
		modifyScenario(config, scen);
		
		sim.addScenario(scen);		

		
//
//		RUN SIMULATION FOR YESTERDAYS CLOSING DATA
//
		String sTmState1 = "VaR for " + sYest;
		
//Run the simulation(s)
		SimResults rslt1;
		updateStatus("Loading Closing Data for " + sYest, 10);
		// Run 1 uses the start date with closing prices and no market refresh, which gives the
		// baseline VaR.
		RiskConstants.getMarketObject().setCurrentDate( dtYest );
		try {
			// The query runs once, at the start date. Its result is reused for runs 1 to 4 so the
			// positions stay fixed; only run 5 runs the query again.
			QueryResult qrResults = qry.execute();
			sim.useClosingPrices(true);
			sim.setRefreshMarket(false);		
			
	//Execute the Simulation for the first time
			updateStatus("Computing Sim Results for " + sTmState1, 20);
			try {	
				rslt1 = getSimResults(sim, qrResults, sRevalSvc);			
				// A null result and a thrown exception are handled the same way: log, restore the
				// market date, and return an empty table.
				if (rslt1 == null) {
					logMessage("Simulation Failed", EnumLogLevel.FATAL);
					RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
					return createOutputTable();
				}
			} catch (Exception e) {
				String sMsg = "Simulation Failed - " + e.getMessage();
				logMessage(sMsg, EnumLogLevel.FATAL);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
			
//Rebuild the scenario if it has mappings, otherwise clear its mappings
			if (boolDoDenormalize) {
				sim.removeScenario(scen);
				
				scen = CfgUtilities.getScenario(config, "VXP");
				modifyScenario(config, scen);
				sim.addScenario(scen);
			} else {
				scen.getMappings().clear();
			}

	//Extract the results we are interested in
			TableAdapter tabVaR1 = extractVaRResults(rslt1);
			// extractVaRResults returns null when varMethod is neither Monte Carlo nor parametric,
			// which ends the report here.
			if (tabVaR1 == null || ! tabVaR1.isValid()) {
				String sMsg = "Invalid VaR Results for Date: " + sTmState1;
				logMessage(sMsg, EnumLogLevel.ERROR);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
			
			
			String sTmState2 = "VaR due to Analysis Date";
	
	//		
	//		MOVE THE ANALYSIS DATE TO TODAY
	//
			RiskConstants.getMarketObject().setCurrentDate( dtToday );
			// Run 2 moves only the analysis date to the end date, with closing prices switched
			// off.
			sim.useClosingPrices(false);
		
			updateStatus("Computing Sim Results for " + sTmState2, 35);
			SimResults rslt2 = null;
			try {	
				rslt2 = getSimResults(sim, qrResults, sRevalSvc);			
				if (rslt2 == null) {
					logMessage("Simulation Failed (" + sTmState2 + ")", EnumLogLevel.FATAL);
					RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
					return createOutputTable();
				}
			} catch( Exception e ) {
				String sMsg = "Simulation Failed (" + sTmState2 + ") - " + e.getMessage();
				logMessage(sMsg, EnumLogLevel.FATAL);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
			
//Rebuild the scenario if it has mappings, otherwise clear its mappings
			if (boolDoDenormalize) {
				sim.removeScenario(scen);
				
				scen = CfgUtilities.getScenario(config, "VXP");
				modifyScenario(config, scen);
				sim.addScenario(scen);
			} else {
				scen.getMappings().clear();
			}

	//Extract the results
			TableAdapter tabVaR2 = extractVaRResults(rslt2);
			if (tabVaR2 == null || ! tabVaR2.isValid()) {
				String sMsg = "Invalid VaR Results for Date: " + sTmState2;
				logMessage(sMsg, EnumLogLevel.ERROR);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
			
			// The first call also writes run 1's rows as the baseline, so the older table must
			// still be open here; it is disposed only afterwards.
			addVaRtoOutput(tabVaR1, tabVaR2, sTmState1, sTmState2, "Analysis Date");

	//Clear from memory the yesterday number		
			tabVaR1.dispose();
			
			
	//Create var for market data only	
			String sTmState3 = "VaR due to Analysis Date & Market Data";

			// Run 3 loads end-date closes for market elements, but not correlations or VaR-purpose
			// elements. A failure has already been logged inside the method, so this only restores
			// the date and returns.
			if (! loadCloseMarketDataOnly(dtToday, sToday)) {
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();		//We have thrown an error report that market data has not loaded to close properly.
			}
			updateStatus("Computing Sim Results for " + sTmState3, 50);
			SimResults rslt3 = null;
			try {	
				rslt3 = getSimResults(sim, qrResults, sRevalSvc);			
				if (rslt3 == null) {
					logMessage("Simulation Failed (" + sTmState3 + ")", EnumLogLevel.FATAL);
					RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
					return createOutputTable();
				}
			} catch( Exception e ) {
				String sMsg = "Simulation Failed (" + sTmState3 + ") - " + e.getMessage();
				logMessage(sMsg, EnumLogLevel.FATAL);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
			
//Rebuild the scenario if it has mappings, otherwise clear its mappings
			if (boolDoDenormalize) {
				sim.removeScenario(scen);
				
				scen = CfgUtilities.getScenario(config, "VXP");
				modifyScenario(config, scen);
				sim.addScenario(scen);
			} else {
				scen.getMappings().clear();
			}

	//Now extract the results so we can calculate movement when market data has been changed
			TableAdapter tabVaR3 = extractVaRResults(rslt3);
			if (tabVaR3 == null || ! tabVaR3.isValid()) {
				String sMsg = "Invalid VaR Results for Date: " + sTmState3;
				logMessage(sMsg, EnumLogLevel.ERROR);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}

	//Add the overall result to our output
			addVaRtoOutput(tabVaR2, tabVaR3, sTmState2, sTmState3, "Market Data");

			// tabVaR2 is disposed only after it has served as the older side of the run 3
			// comparison; the same pattern holds for each table.
			tabVaR2.dispose();
	
	//
	//		ADD LOAD VaR DATA FOR VAR
	//
			String sTmState4 = "VaR due to Analysis Date, Market & VaR Data";
			updateStatus("Loading Closing Data for " + sToday, 60);
			// Run 4 turns closing prices back on at the end date, which adds the VaR-specific data
			// left out of run 3.
			sim.useClosingPrices(true);
	
			updateStatus("Computing Sim Results for " + sTmState4, 65);
			SimResults rslt4 = null;
			try {	
				rslt4 = getSimResults(sim, qrResults, sRevalSvc);			
				if (rslt4 == null) {
					logMessage("Simulation Failed (" + sTmState4 + ")", EnumLogLevel.FATAL);
					RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
					return createOutputTable();
				}
			} catch( Exception e ) {
				String sMsg = "Simulation Failed (" + sTmState4 + ") - " + e.getMessage();
				logMessage(sMsg, EnumLogLevel.FATAL);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
			
//Rebuild the scenario if it has mappings, otherwise clear its mappings
			if (boolDoDenormalize) {
				sim.removeScenario(scen);
				
				scen = CfgUtilities.getScenario(config, "VXP");
				modifyScenario(config, scen);
				sim.addScenario(scen);

			} else {
				scen.getMappings().clear();
			}

	//Now we need to process today numbers		
			TableAdapter tabVaR4 = extractVaRResults(rslt4);
			if (tabVaR4 == null || ! tabVaR4.isValid()) {
				String sMsg = "Invalid VaR Results for Date: " + sTmState4;
				logMessage(sMsg, EnumLogLevel.ERROR);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
	
			addVaRtoOutput(tabVaR3, tabVaR4, sTmState3, sTmState4, "VaR Data");

			tabVaR3.dispose();
	
	//
	//	*********** Finally pull through todays number.
	//

			String sTmState5 = "VaR for " + sToday;

			// Run 5 runs the query again while the market date is the end date, so position
			// changes show up as the "Transactions" step.
			QueryResult qrResults5 = qry.execute();

			updateStatus("Computing Sim Results for " + sTmState5, 80);

			SimResults rslt5 = null;
			try {	
				rslt5 = getSimResults(sim, qrResults5, sRevalSvc);			
				if (rslt5 == null) {
					logMessage("Simulation Failed (" + sTmState5 + ")", EnumLogLevel.FATAL);
					RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
					return createOutputTable();
				}
			} catch( Exception e ) {
				String sMsg = "Simulation Failed (" + sTmState5 + ") - " + e.getMessage();
				logMessage(sMsg, EnumLogLevel.FATAL);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
		
			// No scenario rebuild follows the last run, because no further run uses the scenario.
			TableAdapter tabVaR5 = extractVaRResults(rslt5);
			if (tabVaR5 == null || ! tabVaR5.isValid()) {
				String sMsg = "Invalid VaR Results for Date: " + sTmState5;
				logMessage(sMsg, EnumLogLevel.ERROR);
				RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
				return createOutputTable();
			}
	
			addVaRtoOutput(tabVaR4, tabVaR5, sTmState4, sTmState5, "Transactions");
			
			// Both remaining tables are released here; tOutput holds the copied rows.
			tabVaR4.dispose();
			tabVaR4 = null;
			
			tabVaR5.dispose();
			tabVaR5 = null;

			
		} catch( Exception e ) {
			// Rows added before the failure are kept; if none were added yet, an empty table is
			// returned. Control then falls through to restore the market date.
			logMessage("Exception Occurred -- " + e.getMessage(), EnumLogLevel.FATAL);
			if (tOutput == null) tOutput = createOutputTable();
		}
		
		RiskConstants.getMarketObject().setCurrentDate(dtRevalDate);
		
		return tOutput;
	}
	
	/**
	 * Loads the closing data for the given date into each loaded market element. It skips
	 * correlations, and it skips volatilities, forward curves, price lookups, super indexes and
	 * yield curves whose index purpose is ValueAtRisk. It stops at the first element that fails,
	 * logs it and returns false. It returns true when every element loads, including when there
	 * are none.
	 */
	private boolean loadCloseMarketDataOnly(Date dtLoadDate, String sDisplayDate) {
		for( Element calElem : RiskConstants.getMarketObject().getLoadedElements() ) {
			boolean boolDoProcess = true;
			switch( calElem.getElementType() ) {
				case Correlation :
					boolDoProcess = false;
					System.out.println( " *** Skipping " + calElem.getElementTypeName() + ": " + calElem.getName() );
					break;
				case Volatility :
					Volatility vol = (Volatility)calElem;
					// A volatility is filtered by the purpose of the index it belongs to.
					if( vol.getIndex().getPurpose() == EnumIdxPurpose.ValueAtRisk.getValue() ) {
						boolDoProcess = false;
						System.out.println( " *** Skipping " + calElem.getElementTypeName() + ": " + calElem.getName() );
					}
					break;
				case ForwardCurve :
				case PriceLookup :
				case SuperIndex :
				case YieldCurve :
					// These four element types are handled as Index so their purpose can be
					// checked directly.
					Index idx = (Index)calElem;
					if( idx.getPurpose() == EnumIdxPurpose.ValueAtRisk.getValue() ) {
						boolDoProcess = false;
						System.out.println( " *** Skipping " + calElem.getElementTypeName() + ": " + calElem.getName() );
					}
			default :
				break;
			}
			
			// Skipped elements keep whatever data they already held.
			if( ! boolDoProcess ) continue;
			
			try {
				System.out.println( "Load Close for " + calElem.getElementTypeName() + ": " + calElem.getName() );
				calElem.loadClose( dtLoadDate, closingDataSetType );
			} catch( Exception e ) {
				logMessage("Unable to load Closing Data for " + sDisplayDate + " " + calElem.getElementTypeName() + ": " + calElem.getName() + " " + e.getMessage() + "\nPlease Verify that this Element has been saved for this day", EnumLogLevel.ERROR);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Clears the scenario's result types, then adds the one that matches varMethod with its
	 * settings from the config. The correlation matrix type is set for both methods. Any other
	 * method adds no result type.
	 */
	@Override
	protected void modifyScenario(Configuration config, Scenario scen) {
		ResultTypes rt = scen.getResultTypes();	
		rt.clear();	
		
		double dConfidenceLevel = CfgUtilities.getConfidenceLevel(config);
		
		addResultCfg(scen, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.VaRCorrMatType, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));

		switch(varMethod) {
			case MONTE_CARLO_VAR :				
				addResultType(rt, EnumResultType.MonteCarloVaR);
				
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(dConfidenceLevel)); 
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.SumGroups, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.SUM_GROUPS));
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.DealValMeth, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.DEAL_VALUATION_METHOD));
				// The input volatility scale factor is fixed at "1" for both methods.
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.InpVolScaleFactor, "1");
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumTrials, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_TRIALS));
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumHistBuckets, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_BUCKETS));
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RandNumSeed, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.RANDOM_NUM_SEED));
				addResultCfg(scen, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.LognormalRiskFactors, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.INC_SIGMA_DRIFT));
				break;
				
			case PARAMETRIC_VAR : 
				addResultType(rt, EnumResultType.ValueAtRisk);
				addResultCfg(scen, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(dConfidenceLevel));
				addResultCfg(scen, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.SumGroups, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.SUM_GROUPS));
				addResultCfg(scen, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.VaRMethod, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.PARAMETRIC_VAR_METHOD));
				addResultCfg(scen, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.InpVolScaleFactor, "1");
				break;
			default :
				
		}
		
		// The VaR definition is set and market price indexes are switched off, whatever the
		// method.
		scen.setVaRDefinition(CfgUtilities.getVaRDefinition(config));  		 
		scen.useMarketPriceIndexes( false );
	}	
	
	/**
	 * Reads the first entry of the simulation results as RevalResults and wraps the general
	 * results for the method's result type. It disposes sr before returning, so callers must not
	 * use sr afterwards.
	 */
	private TableAdapter extractVaRResults(SimResults sr) {
		RevalResults rr = (RevalResults)sr.get( 0 );

		TableAdapter tabVaR = null;
		switch(varMethod) {
			case MONTE_CARLO_VAR :
				tabVaR = new TableAdapter(rr.getResultsGen(EnumResultType.MonteCarloVaR, 0, 0, 0));
				break;
				
			case PARAMETRIC_VAR : 
				tabVaR = new TableAdapter(rr.getResultsGen(EnumResultType.ValueAtRisk, 0, 0, 0));
				break;
		}
		sr.dispose();
		
		return tabVaR;
	}
	
	/**
	 * Builds an empty table with the seven output columns; every early return hands back this
	 * shape.
	 */
	private TableAdapter createOutputTable() {
		TableAdapter tOut = new TableAdapter();
		tOut.addColumn("scenario_id", EnumColType.Int);
		tOut.addColumn("scenario_name", EnumColType.String);
		tOut.addColumn("sum_group_type", EnumColType.String);
		tOut.addColumn("sum_group_item", EnumColType.String);
		tOut.addColumn("var", EnumColType.Double);
		tOut.addColumn("diff", EnumColType.Double);
		tOut.addColumn("diff_criteria", EnumColType.String);

		return tOut;
	}

	/**
	 * Adds one state's rows to tOutput. On the first call it also adds the older table as the
	 * baseline. Rows in the newer table are matched to the older table by Summary Group and label,
	 * and diff is derived from result and prev_var. For example, a label with result 100 in the
	 * older table and 120 in the newer one gets prev_var 100 and diff 20.
	 */
	private void addVaRtoOutput(TableAdapter tabVaROld, TableAdapter tabVaRNew, String sDiffOld, String sDiffNew, String sDiffCriteria ) {


		if (tOutput == null) {
			tOutput = createOutputTable();

			//Lets add on  the scenario id so we can use the scenario ID as a parent child relationship.
		//First of all lets set the old variant.
			
		//Populate the original scenario table
			tabVaROld.setColumnValues(tabVaROld.addColumn("scenario_name", EnumColType.String), sDiffOld);
			// The post-increment gives the baseline id 0 and the first compared state id 1.
			tabVaROld.setColumnValues(tabVaROld.addColumn("scenario_id", EnumColType.Int), this.iScenID++);
			// Negative infinity in diff marks baseline rows, which have nothing earlier to compare
			// with; their diff_criteria is left blank.
			tabVaROld.setColumnValues(tabVaROld.addColumn("diff", EnumColType.Double), Double.NEGATIVE_INFINITY);
			tabVaROld.addColumn("diff_criteria", EnumColType.String);
			
		//Lookup the sum_group names

			tabVaROld.fillColumn(tabVaROld.getColumnIndex("Summary Group"), tabVaROld.addColumn("sum_group_type", EnumColType.String), EnumReferenceTable.VarSummaryGroup);		
			
			// The view lists its seven columns in the same order as the columns in
			// createOutputTable.
			tOutput.copyRowsFromTable(tabVaROld.createView("scenario_id,scenario_name,sum_group_type,label,result,diff,diff_criteria"));		
		}

		tabVaRNew.setColumnValues(tabVaRNew.addColumn("scenario_name", EnumColType.String), sDiffNew);
		tabVaRNew.setColumnValues(tabVaRNew.addColumn("scenario_id", EnumColType.Int), this.iScenID++);
		tabVaRNew.setColumnValues(tabVaRNew.addColumn("diff_criteria", EnumColType.String), sDiffCriteria);
		
//Now fill in this difference
		int iPrevVarCol = tabVaRNew.addColumn("prev_var", EnumColType.Double);
		// Copies the older table's result into prev_var for each row whose Summary Group and label
		// match.
		RiskConstants.getTable().createJoinSpecification("Summary Group, label", "Summary Group, label").fill(tabVaRNew.getTable(), "prev_var", tabVaROld.getTable(), "result");
		// Applies Subtract to result and prev_var and writes the outcome into a new diff column.
		tabVaRNew.mathColumnDouble( tabVaRNew.getColumnIndex("result"), iPrevVarCol, tabVaRNew.addColumn("diff", EnumColType.Double), EnumMathOperation.Subtract );
		
		
//Lookup the sum_group names
		tabVaRNew.fillColumn(tabVaRNew.getColumnIndex("Summary Group"), tabVaRNew.addColumn("sum_group_type", EnumColType.String), EnumReferenceTable.VarSummaryGroup);
		
		// Each call after the first adds only the newer state's rows, so five runs give one
		// baseline set plus four compared sets.
		tOutput.copyRowsFromTable(tabVaRNew.createView("scenario_id,scenario_name,sum_group_type,label,result,diff,diff_criteria"));

		return;
	}
	
}
