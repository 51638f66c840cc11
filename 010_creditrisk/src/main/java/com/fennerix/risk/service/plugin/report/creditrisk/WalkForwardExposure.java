package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumCreditLiquidity;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumNettingType;
import com.fennerix.risk.common.enums.EnumUDSRCfgGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.CSAUtils;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;
import com.fennerix.risk.util.misc.RollUpNettingInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WalkForwardExposure extends ReportBase {
	
	private static final int				XML_VERSION					= 1;

	private List<ReportingDate> 			  m_listDates 				= null;
	
	private RollUpNettingInfo				rollUpInfo					= null;

	private boolean							bShowDetails				= false;			//"Show Netting Details" in Cfg
	private boolean							bFullNetting;										//'Netting Type' in Cfg
	private boolean							bAdjustCSA;											//"Adjust CSA" in CFG	
	private boolean							bCreditRisk;										//'Credit/Liquidity Risk' in Cfg
	
	private Date							dateToday;                                
	
	private List<ExposureMetricBase> 		expMetrics	 				= null;				//"Exposure Metrics" in Cfg
	private Map<Integer, Integer>			mapCreditRatings			= null;				//"Credit Rating Shocks" in Cfg
	
	private Map<String, Double>				mapPrevCollat				= new HashMap<String, Double>();

	
	int 									iColType;
	int 									iColItem;
	int 									iColExpMetric1;
	int 									iColExpMetric2;
	int 									iColExpMetric3;
	int 									iColExpMetric4;
	int 									iColExpMetric5;
	int 									iColCollateral;
	int 									iColCreditRisk;
	int 									iColMatDate;                              
	int 									iColStrDate;
	int 									iColDateDiff;
	int 									iColCollatAgreement;
	int 									iColIntThreshold;
	int 									iColExtThreshold;
	
	private int								iCSAColAgreement;
	private int								iCSAColCollat;
	
	private int								iCSAColIntThreshold;
	private int								iCSAColExtThreshold;
	
	/**
	 * Public Constructor
	 */
	public WalkForwardExposure() {
		super ("WFE", "Walk Forward Exposure (Beta)", XML_VERSION, new WalkForwardExposureOutput());		
		
	}
	
	/**
	 * Public Constructor
	 * @param shortName
	 * @param displayName
	 * @param xmlVersion
	 * @param output
	 */
	public WalkForwardExposure(String shortName, String displayName, int xmlVersion, OutputReportBase output) {
		super (shortName, displayName, xmlVersion, output);		
	}


	@Override
	public TableAdapter computeCfgResults(Configuration cfg) {
		//***************************************************************************************************
		//
		//								READ CONFIGURATION PARAMETERS
		//
		//***************************************************************************************************
		
		logMessage("Extracting Cfg Parameters", EnumLogLevel.DEBUG);
		
		dateToday = RiskConstants.getMarketObject().getCurrentDate();
		
		//Read 'Roll-Up Netting Info'
		logMessage("Extracting 'Roll-Up Netting Info'", EnumLogLevel.DEBUG);
		rollUpInfo = CfgUtilities.getRollUpNettingInfo(cfg, ConfigurationFieldType.ROLL_UP_NETTING_BASIC);
		
		//Read "Show Netting Details" in Cfg
		logMessage("Extracting 'Show Netting Details'", EnumLogLevel.DEBUG);
		bShowDetails = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_YES_NO, "Show Netting Pool Details");
		
		//Read "Adjust CSA"
		logMessage("Extracting 'Adjust CSA'", EnumLogLevel.DEBUG);
		// CSA adjustment applies only when pooling by party agreement, because the pool ID is used
		// as the agreement ID.
		bAdjustCSA = rollUpInfo.getNettingPoolName().equals("Party Agreement") && 
				CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment");		

		//Read "Credit/Liquidity Risk"
		logMessage("Extracting 'Credit/Liquidity Risk'", EnumLogLevel.DEBUG);
		bCreditRisk = 
				EnumCreditLiquidity.retrieve(
								CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.CREDIT_LIQUIDITY)).equals(EnumCreditLiquidity.CREDIT);
										
		
		//Read "Exposure Metric" -- there can be up to 5 columns of delivered data
		logMessage("Extracting 'Exposure Metric'", EnumLogLevel.DEBUG);
		expMetrics = CfgUtilities.extractExposureMetrics(cfg);
		
		//Read "Netting type" in Cfg
		logMessage("Extracting 'Netting Type'", EnumLogLevel.DEBUG);
		bFullNetting = EnumNettingType.retrieve(CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.NETTING_TYPE_BASIC)) == EnumNettingType.FULL_NETTING;

		//Read "Credit Rating Shocks" 
		logMessage("Extracting 'Credit Rating Shocks'", EnumLogLevel.DEBUG);
		mapCreditRatings = CfgUtilities.extractCreditRatingShocks(cfg);
		
		//***************************************************************************************************
		//
		//								RUN SIMULATION
		//
		//***************************************************************************************************

		logMessage("Running Simulation...", EnumLogLevel.DEBUG);

		//Execute simulation
		SimResults simResults = runSimulation(cfg);

		//Simulation Failed!
		if (simResults == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			// On failure, an empty table with the output columns is returned instead of null.
			return createOutputTable();
		}
		
		//***************************************************************************************************
		//
		//								COMPUTE RESULTS
		//
		//***************************************************************************************************
		
		//Update progress bar			
		updateStatus("Computing WFE Results", 55);
				
		TableAdapter	tabOutput = computeResults(simResults);
				
		if (tabOutput == null)
			return createOutputTable();
		
		//Sort by Group Type, Item, Date
		tabOutput.sortColumnsByName("sum_grp_type,sum_grp_item,mat_date", true);	
		
		return tabOutput;
		
	}
	
	/**
	 * This also sets the column-index fields used when filling rows. It must run before any
	 * setColumnValues call that uses them.
	 */
	private TableAdapter createOutputTable() {
		TableAdapter adapter = new TableAdapter();
		
		iColType 			= adapter.addColumn("sum_grp_type", EnumColType.String);
		iColItem 			= adapter.addColumn("sum_grp_item", EnumColType.String);
		iColExpMetric1 		= adapter.addColumn("exp_metric1", EnumColType.Double);
		iColExpMetric2 		= adapter.addColumn("exp_metric2", EnumColType.Double);
		iColExpMetric3 		= adapter.addColumn("exp_metric3", EnumColType.Double);
		iColExpMetric4 		= adapter.addColumn("exp_metric4", EnumColType.Double);
		iColExpMetric5 		= adapter.addColumn("exp_metric5", EnumColType.Double);
		iColCollateral 		= adapter.addColumn("collateral", EnumColType.Double);
		iColCreditRisk 		= adapter.addColumn("risk", EnumColType.Double);
		iColMatDate 		= adapter.addColumn("mat_date", EnumColType.Int);					//Julian date
		iColStrDate 		= adapter.addColumn("str_date", EnumColType.String);
		iColDateDiff 		= adapter.addColumn("date_diff", EnumColType.Int);
		iColCollatAgreement	= adapter.addColumn("collateral_agreement", EnumColType.String);
		iColIntThreshold	= adapter.addColumn("int_threshold", EnumColType.Double);
		iColExtThreshold	= adapter.addColumn("ext_threshold", EnumColType.Double);
		
		return adapter;
	}
	
	
	protected void modifyScenario(Configuration cfg, Scenario scenario) throws Exception {
		
		ResultTypes	list = scenario.getResultTypes();
		
		//Remove default results
		list.clear();

		//Add the RiskPak result configuration group
		scenario.add(EnumConfiguration.Result, EnumUDSRCfgGroup.RiskPak.getName());		
		
		//Add result types according to simulation configuration in CFG parameters
		for (ExposureMetricBase metric : expMetrics) {
			// This check passes the metric object, not its result type, so duplicate result types
			// are not filtered by it.
			if (!list.contains(metric))
				list.add(metric.getResultType());
		}		
			
	}
	
	@Override
	protected SimResults runSimulation(Configuration cfg) {
		try {

			//Create the simulation for the configuration
			Simulation	sim = createSimulation(cfg);
						
			//==============================================
			//Setup the reporting date-based scenarios
			//==============================================
			ReportingDates 	listReportingDates = CfgUtilities.getReportingDates (cfg, logger);
			
			if ( listReportingDates == null || listReportingDates.isEmpty() ) {
				logMessage("Reporting Dates not defined for PFE Scenario " + cfg.getName(), EnumLogLevel.FATAL);
				throw new RuntimeException("Reporting Dates not defined for PFE Scenario " + cfg.getName());
			}
			
			//Store reporting dates
			m_listDates = new ArrayList<ReportingDate>();
			
			// Collateral changes are measured against today, so a 0d date is added when CSA
			// adjustment is on. Adding it before the loop ties it to its own scenario and its
			// m_listDates entry.
			if (bAdjustCSA) {
				ReportingDate rd0d = new ReportingDate(dateToday, "0d", "0d");
				if (!listReportingDates.contains(rd0d))
					listReportingDates.add(rd0d);
			}
			
			Boolean 			bAddFDRResults = new Boolean (true);
			Scenario 			scenario;
			
			int				iCount = listReportingDates.size();
			double			dProgress = 1;
			// Scenario creation fills roughly the progress range from 1 to 36, before the
			// simulation step is reported.
			double			dStep = 35 / (double)iCount;
			
			//Iterate through reporting dates
			for (Iterator<ReportingDate> iter = listReportingDates.iterator(); iter.hasNext(); )
			{
				ReportingDate reportingDate = iter.next();
				String scenarioDisplayName = reportingDate.getDisplayLabel();
				
				//Store reporting dates
				m_listDates.add(reportingDate);
				
				//Update progress bar			
				updateStatus("Creating WFE Scenario for date: " + scenarioDisplayName, (int)dProgress);
				dProgress += dStep;
				
				//Create new shock scenario based on CFG and report type
				scenario = createShockScenario(cfg);

				//Modify Scenario name to contain the displayable Date Label and not the Modify label
				scenario.setName(getShortName() + "_" + scenarioDisplayName);

				//Modify Scenario according to CFG
				modifyScenario(cfg, scenario);
				
				//Add result types needed by the report
				if (bAddFDRResults) {
				
					//Add UDSR to extract data on multiple deal groups
					addResultType(scenario.getResultTypes(), EnumUDSRType.SummaryGroupInfo);
					
					if (bAdjustCSA)
						addResultType(scenario.getResultTypes(), EnumResultType.Fx);
					
					bAddFDRResults = false;
				}				
				
				//Modify Scenario Date			
				setScenarioDate(scenario, reportingDate.getModificationLabel());
				
				scenario.useMarketPriceIndexes(false);

				//Add scenario to simulation
				sim.addScenario(scenario);				
			}			
			
			updateStatus("Running Simulation", (int)dProgress);

			SimResults result = getSimResults(sim, cfg);

			saveSimResultsToDirNode(result);
			
			return result;
		}
		catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}
	}	
	

	
	/***
	 * Process Walk Forward results and generate report table
	 */
	private TableAdapter computeResults(SimResults result) {
		
		//Stores final result
		TableAdapter	tabFinalResults = null;
		
		//CSA data
		TableAdapter tabAdaCSA = null;
		
		//'Summary group info' from the simulation
		ConstTable			summary = null;
		
		int iSimCount = result.getCount();
		
		boolean bFirst = true;
		
		//Previous maturity date
		int iPrevMaturityDate = 0;
		
		//Go through results for each simulation
		for(int i=0; i<iSimCount; i++)
		{
			RevalResults 		rr = (RevalResults)result.getItem(i);
			// Scenario IDs are taken as 1-based and in the same order as m_listDates was filled in
			// runSimulation. A result whose ID falls outside that list throws here, before the try
			// block, and aborts the whole loop.
			ReportingDate		reportingDate = m_listDates.get(rr.getScenarioId() - 1);
			
			try {
				//Temporary table to store data for one scenario
				TableAdapter tabScenario  = null;
				
				// Summary group info, FX and CSA data are read only from the first result that
				// reaches the end of the loop body. Later scenarios reuse them. If the first
				// scenario fails after this block, the block runs again for the next one.
				if (bFirst) {
				
					//Get the 'Summary Group Info'
					logMessage("Extracting Summary Group Info Result", EnumLogLevel.DEBUG);
					ConstTable udsr = extractGenResults(rr, EnumUDSRType.SummaryGroupInfo);
				
					// The column order here fixes the positions that computeNettedResults reads by
					// index. Those are pool name at 0, pool ID at 1, roll-up level name at 2, and
					// after the group-by the first metric total at 3.
					summary = udsr.createConstView("Deal Number, " + rollUpInfo.getNettingPoolName() + "," +
							rollUpInfo.getNettingPoolName() + " ID," + rollUpInfo.getRollUpLevel().getName() + "," +
							rollUpInfo.getRollUpLevel().getName() + " ID");
					
					if (RiskConstants.isDebugMode())
						RiskConstants.getDebug().viewTable(summary);					
					
					if (bAdjustCSA) {
						
						//Get the FX
						logMessage("Extracting FX Result", EnumLogLevel.DEBUG);
						TableAdapter tabFX = extractGenResultsMod(rr, EnumResultType.Fx);
						
						//Now get the CSA Data
						logMessage("Extracting CSA Info", EnumLogLevel.DEBUG);
						
						CSAUtils csaHandler = new CSAUtils(logger, mapCreditRatings);
						tabAdaCSA = csaHandler.extractCSAInfo(summary.getDistinctValues(rollUpInfo.getNettingPoolName() + " ID").getColumnValuesAsInt(0), tabFX);
					
						// From here on, CSA adjustment is switched off for the rest of the run if
						// the CSA table came back invalid. computeNettedResults reads this same
						// field.
						bAdjustCSA = tabAdaCSA.isValid();
						
						iCSAColAgreement = csaHandler.getAgreementCol();
						iCSAColCollat = csaHandler.getCollateralCol();
						iCSAColIntThreshold = csaHandler.getIntThresholdCol();
						iCSAColExtThreshold = csaHandler.getExtThresholdCol();
						
						
						if (RiskConstants.isDebugMode())
							tabAdaCSA.viewTable();
						
						//Clean up
						tabFX.dispose();
						tabFX = null;
					}				
										
				}
				
				//Counter of exposure metrics
				int iExpMetricNum = 1;
				
				//Iterate through Exposure Metric table results
				for (ExposureMetricBase expMetric : expMetrics) {
									
					ConstTable result_table = null;
					
					result_table = rr.getResultTable(expMetric.getResultType());

					if (bFirst && RiskConstants.isDebugMode()) {
						RiskConstants.getDebug().viewTable(result_table);
					}
					
					//Merge deal values (one row per deal) with the roll-up netting info of each deal
					Table tabJoined = RiskConstants.getTable().createJoinSpecification(expMetric.getDealCol(), 
															"Deal Number", 
															EnumTableJoin.RightOuter)
							.join(result_table.createConstView(expMetric.getDealCol() + "," + expMetric.getResultCol()), summary); 
					
					//Finally group by
					String groupCols = rollUpInfo.getNettingPoolName() + "," 
										+ rollUpInfo.getNettingPoolName() + " ID," 
										+ rollUpInfo.getRollUpLevel().getName();

					TableAdapter tabGroupedData = new TableAdapter(tabJoined.calcByGroup(groupCols, expMetric.getResultCol()));
					
					//Generate exposure metric result column name
					String sExpMetricColumn = "exposure_" + iExpMetricNum++;
					
					//Initialise data
					if (tabScenario == null) {
						
						// The first metric's grouped table supplies the group columns. Each later
						// metric only adds its total column, on the assumption that the group-by
						// produced the same rows in the same order for every metric.
						tabScenario = tabGroupedData.cloneData();				//Only use the data to keep the table columns flexible to different result types
					
						//Rename the last (total) column to sExpMetricColumn
						tabScenario.setColumnName(tabScenario.getColumnCount() - 1, sExpMetricColumn);					
					
					} else {
					
						//Copy the last column containing a total from temp table into
						int iColSrc = tabGroupedData.getColumnCount() - 1;
						int iColDest = tabScenario.addColumn(sExpMetricColumn, EnumColType.Double);
					
						tabScenario.copyColumnData(tabGroupedData, iColSrc, iColDest);
					}
					
					tabJoined.dispose();
					tabJoined = null;
					
					tabGroupedData.dispose();
					tabGroupedData = null;
					
					result_table.dispose();
					result_table = null;
				}				
				
				//================================================   
				// Compute Netted Exposure
				//================================================   
				//Get JD+T
				int iJulianDate = RiskConstants.getCalendar().getJulianDate(reportingDate.getDate());
				
				//Maturity days till next scenario
				int iMaturityDays = (iPrevMaturityDate > 0 )?(iJulianDate - iPrevMaturityDate):0;

				//Now record current maturity date for the next iteration of scenario
				iPrevMaturityDate = iJulianDate;
				
				logMessage("Scenario: " + rr.getScenarioName(), EnumLogLevel.DEBUG);				
				if (RiskConstants.isDebugMode())
					tabScenario.viewTable();

				//Compute Final Results
				TableAdapter tabNettedExposure = computeNettedResults(tabScenario, tabAdaCSA);
				
				//JD + T as Maturity Date
				tabNettedExposure.setColumnValues(iColMatDate, iJulianDate);
				
				//Human readable string Scenario Display Date
				tabNettedExposure.setColumnValues(iColStrDate, reportingDate.getDisplayLabel());
				
				//Time ahead in days
				tabNettedExposure.setColumnValues(iColDateDiff, iMaturityDays);
				
				//Add Scenario report to the Total
				if (tabFinalResults == null) {
					tabFinalResults = tabNettedExposure.cloneData(); 
				}
				else {
					tabFinalResults.copyRows(tabNettedExposure);
				}
				
				bFirst = false;
				
			} catch (Exception e) {
				// A failing scenario is logged and left out. The remaining scenarios still appear
				// in the output.
				logMessage("Skipping Scenario: " + rr.getScenarioName() + " - " + e.getMessage(), EnumLogLevel.ERROR);	
				e.printStackTrace();
				if (RiskConstants.isDebugMode())
					e.printStackTrace();
			}			
		}
		
		
		if (tabAdaCSA != null) {
			tabAdaCSA.dispose();
			tabAdaCSA = null;
		}
		
		return tabFinalResults;
	}
	
	
	/**
	 * Compute Netting data and place into final output table
	 * @param adaScenarioResults
	 * @param adaCSAInfo
	 * @return
	 * 			A row in the 'Final Exposure Report' table
	 */
	public TableAdapter computeNettedResults(TableAdapter adaScenarioResults, TableAdapter adaCSAInfo) {

		//Summarised values for every 'Roll-Up default Group'
		Map<String, Double[]> 	mapRollupGroups = new HashMap<String, Double[]>();
		Map<String, Double>		mapExpM2 = new HashMap<String, Double>();
		Map<String, Double>		mapExpM3 = new HashMap<String, Double>();
		Map<String, Double>		mapExpM4 = new HashMap<String, Double>();
		Map<String, Double>		mapExpM5 = new HashMap<String, Double>();
		Map<String, Double>		mapCollat = new HashMap<String, Double>();
		
		//Column Indexes in adaScenario
		int iColGroup 	= 0;
		int	iColID		= 1;		//For CSA is Party ID (Agreement ID)
		int iColKey 	= 2;
		int iColValue	= 3;
		
		//Final Result table
		TableAdapter	adaFinalInfo =createOutputTable();
		
		//Get dimensions
		int iColCount = adaScenarioResults.getColumnCount();
		int iRowCount = adaScenarioResults.getRowCount();
		
		for (int iRow = 0; iRow < iRowCount; ++iRow) {
			
			String sGroup = adaScenarioResults.getString(iColGroup, iRow);
			double dExposureMetric = adaScenarioResults.getDouble(iColValue, iRow);
			
			String sRollUpKey = adaScenarioResults.getString(iColKey, iRow);
			
			int iAgreementID = 0;
			boolean bNoCSA = false;
			
			String sCollatAgreement = "";
			double dThresholdInt = 0.0;
			double dThresholdExt = 0.0;
			int iCSARow = -1;
			
			
			if (bAdjustCSA) {
				iAgreementID = adaScenarioResults.getInt(iColID, iRow);
				
				//Find corresponding CSA info based on Agreement ID
				iCSARow = adaCSAInfo.findSorted(iCSAColAgreement, iAgreementID, 0);
				
				if (iCSARow < 0) {
					logMessage("No CSA Found for: '" + iAgreementID + "'", EnumLogLevel.DEBUG);
					bNoCSA = true;
				} else {				
					sCollatAgreement = adaCSAInfo.getString(iCSAColCollat, iCSARow);
					dThresholdInt = adaCSAInfo.getDouble(iCSAColIntThreshold, iCSARow);
					dThresholdExt = adaCSAInfo.getDouble(iCSAColExtThreshold, iCSARow);
				}
			}
			
			logMessage("Roll Up: " + sRollUpKey + " -- Group: " + sGroup, EnumLogLevel.DEBUG);				
			
			Double[] 	groupTotals = null;
			
			//Check if we already have processed this roll-up group
			if (mapRollupGroups.containsKey(sRollUpKey)) {
				groupTotals = mapRollupGroups.get(sRollUpKey);
			}
			else {
				groupTotals = new Double[] {0.0, 0.0};
			}

			// In liquidity mode, rows without a CSA adjustment report 0 risk.
			double dCreditRisk = (bCreditRisk)?dExposureMetric:0.0;
			double dLiquidRisk = 0.0;
			
			
			//Compute CSA adjustment if needed
			if (bAdjustCSA && !bNoCSA) {
				
				//Current exposure exceeded the External Threshold
				if (dExposureMetric >= dThresholdExt) {
					dCreditRisk = dThresholdExt;
					dLiquidRisk = dExposureMetric - dThresholdExt;				
				}
				else 
					//reversed posture - negative exposure exceeding Internal Threshold
					if (dExposureMetric <= -dThresholdInt) {					
						dCreditRisk = -dThresholdInt;
						dLiquidRisk = dExposureMetric + dThresholdInt;
				}
								
				//Liquidity risk mode
				if (!bCreditRisk) {
				
					//Get value from previous scenario
					Double dPrevCollat = mapPrevCollat.containsKey(sRollUpKey + "|" + sGroup)?mapPrevCollat.get(sRollUpKey + "|" + sGroup):0.0;
					
					logMessage("Liquid Risk for " + sRollUpKey + "|" + sGroup + ":" + dLiquidRisk + " - " + dPrevCollat, EnumLogLevel.DEBUG);
					
					//Only change in collateral requirement represents liquidity risk
					dCreditRisk = Math.min(0.0, dLiquidRisk - dPrevCollat);
					
					// This state is keyed by roll-up key and group and lives on the instance. It
					// carries over between scenarios and between calls, so scenario order matters.
					// The first scenario seen for a key compares against 0.
					mapPrevCollat.put(sRollUpKey + "|" + sGroup, dLiquidRisk);
				}
				
				//Accumulate collateral per roll-up group
				mapCollat.put(sRollUpKey, (mapCollat.containsKey(sRollUpKey)?mapCollat.get(sRollUpKey):0.0)
						+ ((bFullNetting)?dLiquidRisk:Math.max(dLiquidRisk, 0.0)));
										
			} 
			
			// Without full netting, credit risk cannot go negative in credit mode. Liquidity mode
			// keeps its negative values.
			if (!bFullNetting && bCreditRisk) {
				dCreditRisk = Math.max(dCreditRisk, 0.0);
			}
							
			// Without full netting, only positive exposures add to the group total. With full
			// netting, negative values offset positive ones.
			groupTotals[0] += (!bFullNetting)?(Math.max(dExposureMetric,  0.0)):dExposureMetric;
			groupTotals[1] += dCreditRisk; 
								
			mapRollupGroups.put(sRollUpKey, groupTotals);						
	
			//exp_metric2, 3, 4, 5
			double dInMetric2 = (iColCount > iColValue + 1)?adaScenarioResults.getDouble(iColValue + 1, iRow):0.0;
			double dInMetric3 = (iColCount > iColValue + 2)?adaScenarioResults.getDouble(iColValue + 2, iRow):0.0;
			double dInMetric4 = (iColCount > iColValue + 3)?adaScenarioResults.getDouble(iColValue + 3, iRow):0.0;
			double dInMetric5 = (iColCount > iColValue + 4)?adaScenarioResults.getDouble(iColValue + 4, iRow):0.0;
			
			mapExpM2.put(sRollUpKey, mapExpM2.getOrDefault(sRollUpKey, 0.0) + (bFullNetting ? dInMetric2 : Math.max(dInMetric2, 0.0)));
			mapExpM3.put(sRollUpKey, mapExpM3.getOrDefault(sRollUpKey, 0.0) + (bFullNetting ? dInMetric3 : Math.max(dInMetric3, 0.0)));
			mapExpM4.put(sRollUpKey, mapExpM4.getOrDefault(sRollUpKey, 0.0) + (bFullNetting ? dInMetric4 : Math.max(dInMetric4, 0.0)));
			mapExpM5.put(sRollUpKey, mapExpM5.getOrDefault(sRollUpKey, 0.0) + (bFullNetting ? dInMetric5 : Math.max(dInMetric5, 0.0)));

			
			if( bShowDetails ) {			
				//Add detailed netted results to final report
				int iRow2 = adaFinalInfo.addRows(1);
				
				adaFinalInfo.setString(iColType, iRow2, sRollUpKey.isEmpty()?"??":sRollUpKey);
				adaFinalInfo.setString(iColItem, iRow2, sGroup);
				
				// These detail values are written at the source row index, not at iRow2, the row
				// just added.
				adaFinalInfo.setDouble(iColExpMetric1, iRow, dExposureMetric);
				adaFinalInfo.setDouble(iColExpMetric2, iRow, dInMetric2);
				adaFinalInfo.setDouble(iColExpMetric3, iRow, dInMetric3);
				adaFinalInfo.setDouble(iColExpMetric4, iRow, dInMetric4);
				adaFinalInfo.setDouble(iColExpMetric5, iRow, dInMetric5);
				
				adaFinalInfo.setDouble(iColCreditRisk, iRow, dCreditRisk);
				adaFinalInfo.setDouble(iColCollateral, iRow, dLiquidRisk);
				
				if (bAdjustCSA) {
					adaFinalInfo.setString(iColCollatAgreement, 	iRow, sCollatAgreement);
					adaFinalInfo.setDouble(iColIntThreshold, 		iRow, dThresholdInt);
					adaFinalInfo.setDouble(iColExtThreshold, 		iRow, dThresholdExt);
				}
			}					
		}

		for (Map.Entry<String, Double[]> entry : mapRollupGroups.entrySet()) {
			
			//A Total row in the final output
			int iRow = adaFinalInfo.addRows(1);
			
			String sRollUpKey = entry.getKey();
			
			// Without details, each total row is typed by the roll-up level name and labelled by
			// its key. With details, it is typed by its key and labelled as the overall row.
			adaFinalInfo.setString(iColType, iRow, 
					(sRollUpKey.isEmpty() || !bShowDetails)?rollUpInfo.getRollUpLevel().getName():sRollUpKey);
			
			adaFinalInfo.setString(iColItem, iRow, (bShowDetails)?"* Overall *":sRollUpKey);

			// Every key iterated here is already in the map, so the default array is never used.
			Double[] groupData = mapRollupGroups.containsKey(sRollUpKey)?mapRollupGroups.get(sRollUpKey):new Double[] {0.0, 0.0};
	
			adaFinalInfo.setDouble(iColExpMetric1, iRow, groupData[0]);
			adaFinalInfo.setDouble(iColExpMetric2, iRow, mapExpM2.get(sRollUpKey));
			adaFinalInfo.setDouble(iColExpMetric3, iRow, mapExpM3.get(sRollUpKey));
			adaFinalInfo.setDouble(iColExpMetric4, iRow, mapExpM4.get(sRollUpKey));
			adaFinalInfo.setDouble(iColExpMetric5, iRow, mapExpM5.get(sRollUpKey));
			
			//Credit Risk
			adaFinalInfo.setDouble(iColCreditRisk, iRow, groupData[1]);					

			//Collateral
			Double dCollat = (mapCollat.containsKey(sRollUpKey))?mapCollat.get(sRollUpKey).doubleValue():0.0;

			adaFinalInfo.setDouble(iColCollateral, iRow, dCollat);
			
		}
		
		return adaFinalInfo;
	}
	
}
