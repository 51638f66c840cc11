/*
 * Produces a potential-future-exposure report from a Monte Carlo simulation that has one scenario
 * per reporting date. computeCfgResults reads the configuration into fields and runs the
 * simulation. runSimulation builds the scenarios, and modifyScenario sets each one's result types
 * and settings. computePFEResults walks the results in date order and calls computeNettedPFE once
 * per scenario, then computeEPE fills the time-averaged columns. The flags, the CSA lookup table
 * and the column-index fields are instance state shared by these steps, so computeCfgResults must
 * set the flags before the run and createOutputTable must run before any column index is used.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumNettingType;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumRollUpNettingAdvanced;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.enums.EnumUDSRAttribute;
import com.fennerix.risk.common.enums.EnumUDSRCfgGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.ReportingDates;
import com.fennerix.risk.util.misc.RollUpNettingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This plugin generates a report of potential future exposure (PFE) results.
 * The report includes deal-level, netting-pool-level or overall PFE from each simulated scenario.
 * <p>
 * To generate the report, a simulation is run with the scenarios added based on the reporting dates specified
 * in the simulation configuration.
 */
public class PFEwithRollUp extends ReportBase {

	private static final int XML_VERSION = 1;

	/**
	 * Value written to sum_grp_type on deal-level rows, which keeps them grouped apart from
	 * netting-pool rows when the table is sorted.
	 */
	public static final String DEAL_ROW_FLAG = "~Deal";

	/**
	 * Reporting dates in the order their scenarios were added; computePFEResults maps a 1-based
	 * scenario id back to its date by index into this list.
	 */
	private List<ReportingDate> m_listDates = null;
	private List<Double> confLevels = null;
	/**
	 * Netting pool name and roll-up level from the configuration, read by modifyScenario, by
	 * computeNettedPFE for pool ids and for the labels of pool rows.
	 */
	private RollUpNettingInfo rollUpInfo = null;
	private boolean bComputeLentity = false;
	private boolean bShowDetails = false;
	private boolean bIncludeDealLevel = false;
	private boolean bFullNetting;
	/**
	 * When set, each item's trials are shifted so that their mean equals the item's base MTM.
	 */
	private	boolean bAdjustExposure;
	/**
	 * Cleared after the first scenario if no CSA thresholds were found, so later scenarios skip
	 * every CSA step.
	 */
	private boolean bAdjustCSA;
	private boolean bModelCloseout;
	/**
	 * Julian date of the closeout horizon; reporting dates on or before it are handled as
	 * short-term. It is set only when closeout is modelled.
	 */
	private int iCloseoutDate;
	/**
	 * Square root of the closeout period in days, e.g. 10 days gives about 3.162; it scales the
	 * one-day closeout add-ons.
	 */
	private double dCloseoutScale;
	private Date dateToday;
	/**
	 * Lentity ratings from the first scenario, returned by getLentityInfo; stays null unless
	 * lentity info is computed.
	 */
	private TableAdapter tLentityInfo;

	/**
	 * Constructor
	 */
	public PFEwithRollUp() {
		super("PFR", "PFE with Roll-Up", XML_VERSION, new PFEwithRollUpOutput());
	}

	/**
	 * Constructor
	 *
	 * @param shortName Short name of this report
	 * @param longName Long name of this report
	 * @param versionNum Version number for this report
	 * @param output Implementation of OutputReportBase to generate output
	 */
	public PFEwithRollUp(String shortName, String longName, int versionNum, OutputReportBase output) {
		super(shortName, longName, versionNum, output);
	}

	/**
	 * Reads the flags, runs the simulation, merges the per-scenario tables, sorts them and
	 * optionally adds EPE. If the simulation fails or no scenario yields a table, it returns an
	 * empty table with the output columns instead of null.
	 */
	public TableAdapter computeCfgResults(Configuration cfgInfo) {

		logMessage("Extracting Cfg Parameters", EnumLogLevel.DEBUG);
		bComputeLentity = CfgUtilities.getFieldValueAsBoolean(cfgInfo, ConfigurationFieldType.USER_DEFINED_YES_NO, "Compute Lentity Info");
		dateToday = RiskConstants.getMarketObject().getCurrentDate();

		logMessage("Extracting 'Roll-Up Netting Info'", EnumLogLevel.DEBUG);
		rollUpInfo = CfgUtilities.getRollUpNettingInfo(cfgInfo, ConfigurationFieldType.ROLL_UP_NETTING);

		logMessage("Extracting 'Show Netting Details'", EnumLogLevel.DEBUG);
		bShowDetails = CfgUtilities.getFieldValueAsBoolean(cfgInfo, ConfigurationFieldType.USER_DEFINED_YES_NO, "Show Netting Pool Details");

		logMessage("Extracting 'Adj Exposure to Exp'", EnumLogLevel.DEBUG);
		bAdjustExposure = CfgUtilities.getFieldValueAsBoolean(cfgInfo, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Adjust Exposure to Expected");

		logMessage("Extracting 'Include Deal-Level'", EnumLogLevel.DEBUG);
		// Turned off when the netting pool is already the deal group, so modifyScenario does not
		// list that group twice in SumGroups.
		bIncludeDealLevel = CfgUtilities.getFieldValueAsBoolean(cfgInfo, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Include Deal-Level PFE")
							&& !rollUpInfo.getNettingPoolName().equals(EnumSummaryGroup.Deal.getName());

		logMessage("Extracting 'Adjust CSA'", EnumLogLevel.DEBUG);
		// The CSA adjustment applies only to the Party Agreement pool, whose summary items carry
		// the agreement id that computeNettedPFE parses after '||'.
		bAdjustCSA = rollUpInfo.getNettingPoolName().equals("Party Agreement")
						&& CfgUtilities.getFieldValueAsBoolean(cfgInfo, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment to PFE");

		logMessage("Extracting 'Model Closeout'", EnumLogLevel.DEBUG);
		// Closeout modelling depends on the CSA adjustment and is off whenever that adjustment is
		// off.
		bModelCloseout = CfgUtilities.getFieldValueAsBoolean(cfgInfo, ConfigurationFieldType.USER_DEFINED_YES_NO, "Model Closeout") && bAdjustCSA;
		
		if (bModelCloseout) {
			// Falls back to 1 day when the field cannot be read, which gives a closeout scale of
			// 1.
			int iCloseoutDays = 1;
			try {
				iCloseoutDays = CfgUtilities.getFieldValueAsInteger(cfgInfo, ConfigurationFieldType.USER_DEFINED, "Closeout Period (# Days)");
			} catch (Exception e) {
				logMessage("Missing Closeout Period - Defaulting to 1d", EnumLogLevel.WARN);
			}
			dCloseoutScale = Math.sqrt(iCloseoutDays);

			// Resolves the symbolic date for iCloseoutDays ahead, e.g. '10d', to a Julian date on
			// the risk calendar.
			iCloseoutDate = RiskConstants.getCalendar().getJulianDate(RiskUtilities.createSymbolicDate(String.valueOf(iCloseoutDays) + "d", null));
		}

		logMessage("Extracting 'Conf Levels'", EnumLogLevel.DEBUG);
		confLevels = getConfLevels(cfgInfo);

		logMessage("Extracting 'Compute EE/EPE'", EnumLogLevel.DEBUG);
		boolean bComputeEPE = CfgUtilities.getFieldValueAsBoolean(cfgInfo, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Compute EE/EPE");

		logMessage("Extracting 'Netting Type'", EnumLogLevel.DEBUG);
		// Full netting sums signed trial values within a pool; any other netting type sums only
		// their positive parts.
		bFullNetting = EnumNettingType.retrieve(CfgUtilities.getFieldValueAsInteger(cfgInfo, ConfigurationFieldType.NETTING_TYPE_BASIC)) == EnumNettingType.FULL_NETTING;

		logMessage("Running Simulation...", EnumLogLevel.DEBUG);
		SimResults results = runSimulation(cfgInfo);
		if (results == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			return createOutputTable();
		}

		updateStatus("Computing PFE Results", 55);
		TableAdapter table = computePFEResults(results, bComputeEPE);
		if (table == null) {
			return createOutputTable();
		}

		// Groups rows by type and item with dates ascending; computeEPE needs each group in one
		// contiguous, date-ordered block.
		table.sortColumnsByName("sum_grp_type,sum_grp_item,mat_date", true);

		if (bComputeEPE) {
			updateStatus("Computing EPE", 85);
			computeEPE(table);
		}

		return table;
	}

	/**
	 * Column indexes of the output table, reassigned by each createOutputTable call; every call
	 * builds the same layout, so the values do not change.
	 */
	int iColType;
	int iColItem;
	int iColMTM;
	int iColExp;
	int iColEE;
	int iColNegEE;
	int iColEPE;
	int iColEffEE;
	int iColEffEPE;
	int iColMatDate;
	int iColStrDate;
	int iColDateDiff;

	/**
	 * Builds an empty output table. exposure1 and exposure2 hold the two confidence-level
	 * quantiles, and exposure2 is written as iColExp + 1.
	 */
	private TableAdapter createOutputTable() {

		TableAdapter table = new TableAdapter();

		iColType = table.addColumn("sum_grp_type", EnumColType.String);
		iColItem = table.addColumn("sum_grp_item", EnumColType.String);
		iColMTM = table.addColumn("base_mtm", EnumColType.Double);
		iColExp = table.addColumn("exposure1", EnumColType.Double);
		table.addColumn("exposure2", EnumColType.Double);
		iColEE = table.addColumn("ee", EnumColType.Double);
		iColEPE = table.addColumn("epe", EnumColType.Double);
		iColNegEE = table.addColumn("neg_ee", EnumColType.Double);
		iColEffEE = table.addColumn("eff_ee", EnumColType.Double);
		iColEffEPE = table.addColumn("eff_epe", EnumColType.Double);
		iColMatDate = table.addColumn("mat_date", EnumColType.Int);
		iColStrDate = table.addColumn("str_date", EnumColType.String);
		iColDateDiff = table.addColumn("date_diff", EnumColType.Int);

		return table;
	}

	/**
	 * Returns the configured confidence levels forced to exactly two, e.g. [0.99] becomes [0.99,
	 * 0.99], and [0.99, 0.9, 0.95] sorts to [0.9, 0.95, 0.99] and keeps [0.9, 0.95].
	 */
	public static List<Double> getConfLevels(Configuration cfgInfo) {

		List<Double> confLevels = CfgUtilities.getConfidenceLevels(cfgInfo);

		// The list comes back sorted ascending with exactly two entries. The scenario uses
		// element 0, and the output has exactly two exposure columns, exposure1 and exposure2.
		Collections.sort(confLevels);
		if (confLevels.size() == 0) {
			// There were no valid confidence levels, so use defaults
			confLevels.add(0.95);
			confLevels.add(0.99);
		} else if (confLevels.size() == 1) {
			// There was only 1 confidence level, so duplicate
			confLevels.add(confLevels.get(0));
		} else if (confLevels.size() > 2) {
			// Only two exposure columns exist, so keep the first two levels
			confLevels.subList(2, confLevels.size()).clear();
		}

		return confLevels;
	}

	/**
	 * Formats each level as a percentage string, e.g. 0.95 becomes "95.0".
	 */
	public static List<String> getConfLevelsAsString(Configuration cfgInfo) {

		List<Double> confLevels = getConfLevels(cfgInfo);
		List<String> confLevelNames = new ArrayList<String>();
		for (Double dConfLevel : confLevels) {
			confLevelNames.add(String.valueOf(dConfLevel * 100));
		}

		return confLevelNames;
	}


	/**
	 * Replaces the scenario's result types with Monte Carlo VaR and its per-trial MTMs, adds the
	 * statistics result when closeout is modelled, and applies the simulation settings taken from
	 * the configuration.
	 */
	protected void modifyScenario(Configuration cfgInfo, Scenario scenario) throws Exception {

		// Remove all result types from the scenario
		ResultTypes resultTypes = scenario.getResultTypes();
		resultTypes.clear();

		addResultType(resultTypes, EnumResultType.MonteCarloVaR);
		addResultType(resultTypes, EnumResultType.MonteCarloVaRTrialsMtms);
		
		if (bModelCloseout) {
			addResultType(resultTypes, EnumResultType.MonteCarloVaRStatistics);
		}

		// Let Scenario use VaR Definition
		scenario.setVaRDefinition(CfgUtilities.getVaRDefinition(cfgInfo));

		addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.ComputeSensIdxVolOnly, "Yes");
		addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.VaRCorrMatType,
				CfgUtilities.getFieldValueAsString(cfgInfo, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));

		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumTrials, CfgUtilities.getFieldValueAsString(cfgInfo, ConfigurationFieldType.NUM_TRIALS));
		// The scenario's own VaR uses the first, lower level; the report's quantiles for both
		// levels are taken later from the per-trial MTMs.
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(confLevels.get(0)));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RandNumSeed, CfgUtilities.getFieldValueAsString(cfgInfo, ConfigurationFieldType.RANDOM_NUM_SEED));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.DealValMeth,
				CfgUtilities.getFieldValueAsString(cfgInfo, ConfigurationFieldType.DEAL_VALUATION_METHOD));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.LognormalRiskFactors,
				CfgUtilities.getFieldValueAsString(cfgInfo, ConfigurationFieldType.INC_SIGMA_DRIFT));

		// Summary groups requested from the simulation are the netting pool, plus the deal group
		// when deal-level rows are wanted, e.g. 'Party Agreement,Deal'.
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.SumGroups,
				rollUpInfo.getNettingPoolName() + (bIncludeDealLevel ? "," + EnumSummaryGroup.Deal.getName() : ""));
	}

	/**
	 * @see com.fennerix.risk.service.plugin.report.ReportBase#runSimulation(com.fennerix.risk.service.Configuration)
	 */
	@Override
	protected SimResults runSimulation(Configuration cfgInfo) {
		// Holds simulation to run
		Simulation sim = null;

		// Extract configuration info from this configuration
		try {
			sim = createSimulation(cfgInfo);

			ReportingDates reportingDates = CfgUtilities.getReportingDates(cfgInfo, logger);
			if (reportingDates == null || reportingDates.isEmpty()) {
				// No reporting dates were specified, so just exit now
				String strErrorMsg = "Reporting Dates not defined for PFE Scenario " + cfgInfo.getName();
				logMessage(strErrorMsg, EnumLogLevel.FATAL);
				throw new RuntimeException(strErrorMsg);
			}

			// Keep the reporting dates in scenario order
			m_listDates = new ArrayList<ReportingDate>();

			// With the CSA adjustment a today ('0d') date is included so there is a scenario at
			// today's date; the contains check stops it from being added twice.
			if (bAdjustCSA) {
				ReportingDate dateTdy = new ReportingDate(dateToday, "0d", "0d");
				if (!reportingDates.contains(dateTdy)) {
					reportingDates.add(dateTdy);
				}
			}

			boolean bFirst = true;
			int iDatesLeft = reportingDates.size();
			double dPercentCompleted = 1;
			// Scenario creation covers 35 percent of the progress bar starting at 1, e.g. 7 dates
			// advance 5 each and reach 36 before the run starts.
			double dPercentPerDate = 35 / (double) iDatesLeft;

			// Loop through dates and create a scenario for each
			for (Iterator<ReportingDate> iterReportingDates = reportingDates.iterator(); iterReportingDates.hasNext();) {
				ReportingDate rpDate = iterReportingDates.next();

				String strShortDate = rpDate.getDisplayLabel();
				Date date = rpDate.getDate();
				m_listDates.add(rpDate);

				updateStatus("Creating PFE Scenario for date: " + strShortDate, (int) dPercentCompleted);
				dPercentCompleted += dPercentPerDate;

				// Create scenario for this date
				Scenario scenario = CfgUtilities.getScenario(cfgInfo, getShortName() + "_" + strShortDate);

				// Set the result types and result configuration of the scenario
				modifyScenario(cfgInfo, scenario);

				// Only the first scenario requests FX spots; computePFEResults reads them from the
				// first result to convert the CSA thresholds.
				if (bAdjustCSA && bFirst) {
					addResultType(scenario.getResultTypes(), EnumResultType.Fx);
				}

				// Apply credit annex/matrix if being used
				if (bFirst && bComputeLentity) {
					// Lentity ratings and the credit annex or mapping are set only on the first
					// scenario; any failure here abandons the whole run with null.
					try {
						// Want to include lentity ratings from UDSR
						addResultType(scenario.getResultTypes(), EnumUDSRType.LentityCreditRatings);

						// Get Credit Annex/Matrix Name
						Object[] oCreditAnnexNameInfo = CfgUtilities.extractCreditAnnex(cfgInfo);
						// Element 0 tells whether element 1 is an annex name; otherwise elements 1
						// and 2 are joined with '|' and used as the credit mapping.
						if ((Boolean) oCreditAnnexNameInfo[0]) {
							logMessage("Setting Credit Annex to " + (String) oCreditAnnexNameInfo[1], EnumLogLevel.INFO);
							addResultCfg(scenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.CreditAnnex, (String) oCreditAnnexNameInfo[1]);
						} else {
							logMessage("Setting Credit Mapping to " + (String) oCreditAnnexNameInfo[1] + "|" + (String) oCreditAnnexNameInfo[2], EnumLogLevel.INFO);
							addResultCfg(scenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.CreditMapping,
									(String) oCreditAnnexNameInfo[1] + "|" + (String) oCreditAnnexNameInfo[2]);
						}
					} catch (Exception e) {
						logMessage(e.getMessage(), EnumLogLevel.ERROR);
						return null;
					}
				}

				// Set scenario's date
				setScenarioDate(scenario, rpDate.getModificationLabel());

				// Volatility is scaled by the square root of the business days to the date, e.g.
				// 25 days gives 5; a date with no good business days gets 0.
				int iNumGoodBusinessDays = RiskUtilities.getNumGoodBusinessDays(dateToday, date);
				addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants
						.formatDouble(iNumGoodBusinessDays > 0 ? Math.sqrt(iNumGoodBusinessDays) : 0));

				// Don't want to use market price indexes for these results.
				scenario.useMarketPriceIndexes(false);

				// Scenarios are added in the same iteration order as m_listDates, which keeps
				// scenario ids aligned with list positions.
				sim.addScenario(scenario);
				bFirst = false;
			}

			updateStatus("Running Simulation", (int) dPercentCompleted);

			return getSimResults(sim, cfgInfo);

		} catch (Exception e) {
			// Any failure, including missing reporting dates, is logged and returned as null,
			// which computeCfgResults turns into an empty table.
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}
	}

	/**
	 * Computes one table per result with computeNettedPFE and appends each to a merged table. The
	 * first processed result builds the CSA table from its VaR and FX results and supplies the
	 * lentity info. A result that throws is logged and skipped, and if every result is skipped the
	 * return value is null.
	 */
	private TableAdapter computePFEResults(SimResults results, boolean bComputeEpe) {
		TableAdapter mergedTable = null;

		TableAdapter csaInfo = null;

		double dPfeScaleFactor = 1;

		boolean bFirst = true;
		int iOldMatDate = 0;
		int iScenarios = results.getCount();
		for (int i = 0; i < iScenarios; i++) {
			RevalResults result = (RevalResults) results.getItem(i);

			// Scenario ids are 1-based and follow the order in which dates were added to
			// m_listDates.
			ReportingDate rpDate = m_listDates.get(result.getScenarioId() - 1);

			try {
				TableAdapter tResults = extractRawResults(result, EnumResultType.MonteCarloVaRTrialsMtms);
				TableAdapter varInfo = extractRawResults(result, EnumResultType.MonteCarloVaR);
				TableAdapter varStats = bModelCloseout ? extractRawResults(result, EnumResultType.MonteCarloVaRStatistics) : null;

				if (bAdjustCSA) {
					if (bFirst) {
						TableAdapter fxSpots = extractRawResults(result, EnumResultType.Fx);
						csaInfo = extractCSAInfo(varInfo, fxSpots);
						// An empty or invalid CSA table switches the CSA adjustment off for this
						// scenario and every later one.
						bAdjustCSA = csaInfo.isValid();
						fxSpots.dispose();
						fxSpots = null;
					} 

					if (bModelCloseout) {
						int iNumGoodBusinessDays = RiskUtilities.getNumGoodBusinessDays(dateToday, rpDate.getDate());
						// Square root of the business days to this date, matching the volatility
						// scale set on the scenario, e.g. 16 days gives 4. It falls back to 1
						// rather than 0 because it is later used as a divisor.
						dPfeScaleFactor = iNumGoodBusinessDays > 0 ? Math.sqrt(iNumGoodBusinessDays) : 1;
					}
				}

				// Compute deltas for use in computing EE/EPE results from EEs
				int iMatDate = RiskConstants.getCalendar().getJulianDate(rpDate.getDate());
				// Days since the previous scenario date, 0 for the first, e.g. Julian dates 45000
				// then 45030 give 30; computeEPE weights each EE by this value.
				int iDateDiff = iOldMatDate > 0 ? iMatDate - iOldMatDate : 0;
				iOldMatDate = iMatDate;

				logMessage("Scenario: " + result.getScenarioName(), EnumLogLevel.DEBUG);
				// A date counts as short-term when its Julian date is on or before the closeout
				// date.
				TableAdapter resultTable = computeNettedPFE(varInfo, tResults, varStats, csaInfo, bFirst, iMatDate <= iCloseoutDate, dPfeScaleFactor, bComputeEpe);
				resultTable.setColumnValues(iColMatDate, iMatDate);
				resultTable.setColumnValues(iColStrDate, rpDate.getDisplayLabel());
				resultTable.setColumnValues(iColDateDiff, iDateDiff);

				// The first table's data is cloned, and the rows of later tables are appended to
				// it.
				if (mergedTable == null) {
					mergedTable = resultTable.cloneData();
				} else {
					mergedTable.copyRows(resultTable);
				}

				if (bFirst && bComputeLentity) {
					tLentityInfo = extractLentityInfo(result);
				}

				bFirst = false;

				// Dispose raw results
				tResults.dispose();
				tResults = null;

				varInfo.dispose();
				varInfo = null;
			} catch (Exception e) {
				logMessage("Skipping Scenario: " + result.getScenarioName() + " - " + e.getMessage(), EnumLogLevel.ERROR);
				if (RiskConstants.isDebugMode()) {
					e.printStackTrace();
				}
			}
		}

		if (csaInfo != null) {
			csaInfo.dispose();
			csaInfo = null;
		}

		return mergedTable;
	}

	/**
	 * Column indexes of the CSA table, set by createCSAInfoTable.
	 */
	private int iCSAColAgreement;
	private int iCSAColIntThreshold;
	private int iCSAColExtThreshold;
	private int iCSAColCcy;
	private int iCSAColFxRate;
	private int iCSAColMtm;
	private int iCSAColExp;

	private TableAdapter createCSAInfoTable() {

		TableAdapter table = new TableAdapter();

		iCSAColAgreement = table.addColumn("agreement_id", EnumColType.Int);
		iCSAColIntThreshold = table.addColumn("int_threshold", EnumColType.Double);
		iCSAColExtThreshold = table.addColumn("ext_threshold", EnumColType.Double);
		iCSAColCcy = table.addColumn("ccy", EnumColType.Int);
		iCSAColFxRate = table.addColumn("fx_rate", EnumColType.Double);
		iCSAColMtm = table.addColumn("base_mtm", EnumColType.Double);
		iCSAColExp = table.addColumn("exposure", EnumColType.Double);

		return table;
	}

	/**
	 * Builds one row per Party Agreement summary item with its collateral thresholds converted to
	 * the scenario currency. The table is sorted by agreement id for findSorted lookups in
	 * computeNettedPFE. An agreement gets no row when its collateral-agreement query or threshold
	 * query returns nothing valid.
	 */
	private TableAdapter extractCSAInfo(TableAdapter tVarStats, TableAdapter tFxSpots) {

		// Create table
		TableAdapter tCSAInfo = createCSAInfoTable();

		// Extract the agreement ids
		int[] aiFilter = tVarStats.findRowIds("[Summary Group] == " + RiskConstants.getStaticData().getId(EnumReferenceTable.VarSummaryGroup, "Party Agreement"));
		String[] asResultLabels = tVarStats.getColumnValuesAsString(tVarStats.getColumnIndex("label"), aiFilter);

		for (String sResultLabel : asResultLabels) {
			// Labels carry the agreement id after '||', e.g. 'name||42' gives 42.
			int iAgreementId = Integer.parseInt(sResultLabel.split("\\|\\|")[1]);

			// Get the parent agreement id and external party id
			String sParentIdSQL = "SELECT party_agreement_id, party_agreement_name, ext_party_id " +
								  "FROM party_agreement pa " +
								  "WHERE party_agreement_id = (SELECT collateral_agreement FROM party_agreement WHERE party_agreement_id = " + iAgreementId + " )";

			// Looks up the agreement named in this agreement's collateral_agreement field,
			// together with that agreement's name and external party.
			TableAdapter tAgreementInfo = new TableAdapter(RiskConstants.getIO().runSQL(sParentIdSQL));
			if (tAgreementInfo.isValid()) {
				int iParentId = tAgreementInfo.getInt(0, 0);
				String sParentAgreement = tAgreementInfo.getString(1, 0);
				int iPartyId = tAgreementInfo.getInt(2, 0);

				// Extract the threshold info (Start with user_coll_rating_threshold, try party_agreement_collateral if nothing)
				String sThresholdSQL =	"SELECT ucrt.int_threshold int_threshold, ucrt.ext_threshold ext_threshold, pac.valuation_currency ccy " +
							   			"FROM party_credit_rating pcr, credit_rating_source crs, credit_rating cr, user_coll_rating_threshold ucrt, party_agreement_collateral pac " +
							   			"WHERE pcr.party_id = " + iPartyId + " " +
							   			"AND pcr.credit_source_id = crs.credit_source_id " +
							   			"AND pcr.credit_source_id = cr.credit_source_id " +
							   			"AND pcr.rating_id = cr.rating_id " +
							   			"AND crs.credit_source_name = ucrt.rating_source " +
							   			"AND cr.rating_name = ucrt.rating " +
							   			"AND ucrt.agreement = '" + (sParentAgreement == null ? null : sParentAgreement.replace("'", "''")) + "' " +
							   			"AND pac.party_agreement_id = " + iParentId;

				// The rating-based query matches the party's credit ratings against threshold rows
				// for the collateral agreement name, with single quotes in that name doubled for
				// the SQL literal. A query error leaves the table null and falls through to the
				// second query.
				TableAdapter tThresholdInfo = null;
				try {
					tThresholdInfo = new TableAdapter(RiskConstants.getIO().runSQL(sThresholdSQL));
				} catch (Exception e) {
					logMessage("Invalid SQL - Please verify the setup of the 'user_coll_rating_threshold' table!", EnumLogLevel.WARN);
				}
				// Falls back to the collateral table, pairing the internal (int_ext 0) and
				// external (int_ext 1) rows of the same agreement.
				if (tThresholdInfo == null || tThresholdInfo.isEmpty()) {
					// Try party_agreement_collateral
					sThresholdSQL 	= "SELECT int.collateral_threshold int_threshold, ext.collateral_threshold ext_threshold, int.valuation_currency ccy " +
									  "FROM party_agreement_collateral int, party_agreement_collateral ext " +
									  "WHERE int.party_agreement_id = " + iParentId + " " +
									  "AND int.party_agreement_id = ext.party_agreement_id " +
									  "AND int.int_ext = 0 " +
									  "AND ext.int_ext = 1 ";

					if (tThresholdInfo != null) {
						tThresholdInfo.dispose();
					}
					tThresholdInfo = new TableAdapter(RiskConstants.getIO().runSQL(sThresholdSQL));
				}

				if (tThresholdInfo.isValid()) {
					int iRow = tCSAInfo.addRows(1);
					tCSAInfo.setInt(iCSAColAgreement, iRow, iAgreementId);
					// When several rows match, the lowest threshold of each kind is kept; the
					// currency comes from the first row.
					tCSAInfo.setDouble(iCSAColIntThreshold, iRow, tThresholdInfo.calcAsDouble(0, EnumColumnOperation.Min));
					tCSAInfo.setDouble(iCSAColExtThreshold, iRow, tThresholdInfo.calcAsDouble(1, EnumColumnOperation.Min));
					tCSAInfo.setInt(iCSAColCcy, iRow, tThresholdInfo.getInt(2, 0));

					tThresholdInfo.dispose();
					tThresholdInfo = null;
				}
			}
		}

		// Get the FX rates
		if (tCSAInfo.isValid()) {
			// Fills fx_rate by matching ccy against the id column of the FX spots and taking their
			// Scenario Currency value.
			RiskConstants.getTable().createJoinSpecification("ccy", "id").fill(tCSAInfo.getTable(), "fx_rate", tFxSpots.getTable(), "Scenario Currency");

			// Convert thresholds to Scenario Currency
			tCSAInfo.mathColumnDouble(iCSAColIntThreshold, iCSAColFxRate, iCSAColIntThreshold, EnumMathOperation.Divide);
			tCSAInfo.mathColumnDouble(iCSAColExtThreshold, iCSAColFxRate, iCSAColExtThreshold, EnumMathOperation.Divide);
		}

		// Sorting is required because computeNettedPFE looks rows up with findSorted.
		tCSAInfo.sortColumn(iCSAColAgreement, true);

		return tCSAInfo;
	}

	protected TableAdapter extractLentityInfo(RevalResults result) {

		return new TableAdapter(result.getResultsGen(EnumUDSRType.LentityCreditRatings
																							.getValue(), 0, 0, 0));
	}

	public TableAdapter getLentityInfo() {
		return tLentityInfo;
	}

	/**
	 * Wraps one scenario result and throws when it is invalid, so computePFEResults skips that
	 * scenario.
	 */
	protected TableAdapter extractRawResults(RevalResults result, EnumResultType eResultType) {
		TableAdapter tResult = new TableAdapter(result.getResultsGen(eResultType, 0, 0, 0));

		if (!tResult.isValid()) {
			logMessage("Invalid/Missing " + eResultType + " Result", EnumLogLevel.ERROR);
			throw new RuntimeException("Invalid/Missing " + eResultType + " Result");
		}

		return tResult;
	}

	/**
	 * Builds the rows for one scenario from its per-trial MTM table. Each column after the first
	 * two holds the trials of one summary item. Deal-level items get their own row, while other
	 * items are added trial by trial into their netting pool, with optional detail rows. Each pool
	 * then gets a row with quantiles of its pooled trials plus any closeout add-ons, and the
	 * pool's EE and negative EE.
	 */
	public TableAdapter computeNettedPFE(TableAdapter varInfo, TableAdapter tResultsRaw, TableAdapter varStats,
			TableAdapter csaInfo, boolean bFirst, boolean bShortTerm, double dPfeScaleFactor, boolean bComputeEpe) {
		/*
		 * Account for roll-up netting
		 */
		Map<String, double[]> mapNetted = new HashMap<String, double[]>();
		Map<String, Double> mapMtmByPool = new HashMap<String, Double>();
		// Filled only without full netting, where a pool's negative EE must come from each item's
		// signed trials because the pooled values hold only positive parts.
		Map<String, Double> mapNegEesByPool = bFullNetting ? null : new HashMap<String, Double>();
		// For each pool, the entries are [EE add-on, add-on for level 0, add-on for level 1].
		Map<String, double[]> mapCloseoutByPool = new HashMap<String, double[]>();

		// Create results table
		TableAdapter resultTable = createOutputTable();

		int iNumMcTrials = tResultsRaw.getRowCount();
		int iMtmColNum = varInfo.getColumnIndex("Base MTM");
		// Is -1 when no statistics result was requested; the index is read only when closeout is
		// modelled.
		int iStdDevColNum = varStats == null ? -1 : varStats.getColumnIndex("Std Dev VaR");

		int iNumColumns = tResultsRaw.getColumnCount();
		String sParsedColName = null;
		// For each column in the table (i.e. trial values for a single summary item)
		for (int iCol = 2; iCol < iNumColumns; iCol++) {
			/*
			 * Data Structure to allow us to sum up the exposures for a netting group and then
			 * produce a combined Potential Future Exposure (i.e. PE) at the end
			 *
			 * This will take the actual exposures and determine the netting groups assigned to the item
			 * that is being processed. This will then be used to allow us to do the netting between multiple
			 * items in the same netting group.
			 */
			sParsedColName = tResultsRaw.getColumnName(iCol);

			// Column names have the form 'summary group:summary item'.
			String[] asParsedColName = sParsedColName.split(":");

			double[] adblExposureTrialValues = null;

			int iResultRow = 0;
			Double dblCumulativeMtm = null;

			int iQuantileIndex = 0;

			double dAdjBaseMtm = 0;

			double[] adClosoutAddons = null;

			String sPoolId = null;
			String sSummaryGroup = asParsedColName[0].trim();
			String sSummaryItem = asParsedColName[1].trim();

			boolean bIsDealLevel = bIncludeDealLevel && sSummaryGroup.equals(EnumSummaryGroup.Deal.getName());

			if (bIsDealLevel) {
				iResultRow = resultTable.addRows(1);
				resultTable.setString(iColType, iResultRow, DEAL_ROW_FLAG);
				resultTable.setString(iColItem, iResultRow, sSummaryItem);
			} else {
				// The roll-up level maps the item to its pool id. An empty id puts the group name
				// on detail rows and the roll-up level name on pool rows.
				sPoolId = ((EnumRollUpNettingAdvanced) rollUpInfo.getRollUpLevel()).extractRollUpGroup(sSummaryItem, rollUpInfo.getNettingPoolName());
				if (bShowDetails) {
					iResultRow = resultTable.addRows(1);
					resultTable.setString(iColType, iResultRow, sPoolId.isEmpty() ? sSummaryGroup : sPoolId);
					resultTable.setString(iColItem, iResultRow, sSummaryItem);
				}

				// The first item seen for a pool creates that pool's zeroed per-trial array.
				if (!mapNetted.containsKey(sPoolId)) {
					mapNetted.put(sPoolId, new double[iNumMcTrials]);
				}

				if (bModelCloseout) {
					if (!mapCloseoutByPool.containsKey(sPoolId)) {
						mapCloseoutByPool.put(sPoolId, new double[] {0 , 0, 0});
					}

					adClosoutAddons = mapCloseoutByPool.get(sPoolId);
				}

				adblExposureTrialValues = mapNetted.get(sPoolId);

				// Deal-level items leave dblCumulativeMtm null, so their MTM is not added to any
				// pool.
				dblCumulativeMtm = mapMtmByPool.containsKey(sPoolId) ? mapMtmByPool.get(sPoolId) : 0;
			}


			// Check if a match has been found between the column name and the VaR (summary group, label)
			int iAgreementId = 0;
			double dCsaMtm = 0;
			double dCsaExp = 0;
			double dIntThreshold = 0;
			double dExtThreshold = 0;
			boolean bCsaMissing = false;

			boolean bIntCollateral = false;

			sSummaryItem.replaceAll("'", "'");

			int iSummaryGroupId = RiskConstants.getStaticData().getId(EnumReferenceTable.VarSummaryGroup, sSummaryGroup);
			String sEscapedSummaryItem = sSummaryItem.replaceAll("'", "\\\\'");
			// Single quotes in the item are escaped with a backslash for the row filter.
			int[] aiFilteredMtmRows = varInfo.findRowIds("[Summary Group] == " + iSummaryGroupId + " AND [label] == '" + sEscapedSummaryItem + "'");

			// Items ending in '/Collateral' are subtracted from the pool rather than added.
			bIntCollateral = sSummaryItem.endsWith("/Collateral");

			double dBaseMtm = 0;
			if (aiFilteredMtmRows.length > 0) {
				// Extract base mtm for this summary level
				dBaseMtm = varInfo.getDouble(iMtmColNum, aiFilteredMtmRows[0]);
				dAdjBaseMtm = dBaseMtm;

				if (bAdjustCSA && !bIsDealLevel) {
					// Pool items under Party Agreement hold the agreement id after '||'. A missing
					// CSA row marks the item so that no CSA step is applied to it.
					iAgreementId = Integer.parseInt(sSummaryItem.split("\\|\\|")[1]);
					int iCSARow = csaInfo.findSorted(iCSAColAgreement, iAgreementId, 0);
					if (iCSARow < 0) {
						logMessage("No CSA Found for: '" + iAgreementId + "'", EnumLogLevel.DEBUG);
						bCsaMissing = true;
					} else {
						dIntThreshold = csaInfo.getDouble(iCSAColIntThreshold, iCSARow);
						dExtThreshold = csaInfo.getDouble(iCSAColExtThreshold, iCSARow);

						// On short-term dates the first scenario caps base MTM to the thresholds
						// and stores it, and later short-term scenarios reuse the stored values,
						// e.g. with external threshold 5 and internal 3, MTM 8 gives 5, -4 gives
						// -3 and 2 stays 2.
						if (bShortTerm) {
							if (bFirst) {
								// Earliest date - Stretch or Cap Exposures
								dCsaMtm = dBaseMtm;

								if (dCsaMtm >= dExtThreshold) {
									dCsaExp = dExtThreshold;
								} else if (dCsaMtm <= -dIntThreshold) {
									dCsaExp = -dIntThreshold;
								} else {
									dCsaExp = dCsaMtm;
								}

								// Store values in the CSA table
								csaInfo.setDouble(iCSAColMtm, iCSARow, dCsaMtm);
								csaInfo.setDouble(iCSAColExp, iCSARow, dCsaExp);
							} else {
								dCsaMtm = csaInfo.getDouble(iCSAColMtm, iCSARow);
								dCsaExp = csaInfo.getDouble(iCSAColExp, iCSARow);
							}
						}
					}
				}

				if (dblCumulativeMtm != null) {
					Double newMtm;

					if (bIntCollateral) {
						newMtm = dblCumulativeMtm - dBaseMtm;
					} else {
						// Without full netting only positive MTM counts, e.g. items at 10 and -4
						// give a pool MTM of 10 rather than 6.
						newMtm = dblCumulativeMtm + (bFullNetting ? dBaseMtm : Math.max(dBaseMtm, 0));
					}

					mapMtmByPool.put(sPoolId, newMtm);
				}

				if (bShowDetails || bIsDealLevel) {
					resultTable.setDouble(iColMTM, iResultRow, dBaseMtm);
				}
			} else {
				logMessage("Netting Pool: '" + sSummaryItem + "' is too long and is being truncated within the Monte Carlo VaR Simulation Result.", EnumLogLevel.WARN);
			}

			/*
			 * Store the result values into the data structure defined previously to support the 'adding' of the trades.
			 */
			logMessage("--- Netting Pool: " + sSummaryItem + " ---", EnumLogLevel.DEBUG);
			double[] adTrialVals = tResultsRaw.getColumnValuesAsDouble(iCol);

			double dAfeSum = 0.0;

			// Shifts every trial by the gap between base MTM and the trial mean, e.g. base 100
			// with a trial mean of 90 adds 10 to each trial, so the mean becomes 100.
			if (bAdjustExposure) {
				for (double dTrialValue : adTrialVals) {
					dAfeSum += dTrialValue;
				}
				logMessage("Total Afe: " + dAfeSum, EnumLogLevel.DEBUG);

				double dAfeAdj = dAdjBaseMtm - dAfeSum / iNumMcTrials;

				dAdjBaseMtm = dAdjBaseMtm + dAfeAdj;

				logMessage("Base MTM: " + dBaseMtm, EnumLogLevel.DEBUG);
				logMessage("Adj MTM: " + dAdjBaseMtm, EnumLogLevel.DEBUG);
				logMessage("Delta: " + dAfeAdj, EnumLogLevel.DEBUG);

				for (int i = 0; i < iNumMcTrials; ++i) {
					adTrialVals[i] += dAfeAdj;
				}
			}

			double dAddonEE = 0.0;
			double[] adAddonPFE = new double[] {0.0, 0.0};

			// CSA steps apply only to pool items that found a CSA row.
			if (bAdjustCSA && !bIsDealLevel && !bCsaMissing) {
				if (bShortTerm) {
					logMessage("Closeout Period Adjustment", EnumLogLevel.DEBUG);
					logMessage("CSA 0D MTM: " + dCsaMtm + " --- CSA 0D EXP: " + dCsaExp, EnumLogLevel.DEBUG);

					// Closeout Period Adjustment
					for (int i = 0; i < iNumMcTrials; ++i) {
						// On short-term dates each trial moves by the gap between today's capped
						// and uncapped MTM, e.g. MTM 8 capped to 5 lowers every trial by 3.
						adTrialVals[i] += -dCsaMtm + dCsaExp;
					}
				} else {
					if (bModelCloseout) {

						int[] aiMcVaRStdDevFilter = varStats.findRowIds("[Summary Group] == " + iSummaryGroupId + " AND [Summary Item] == '" + sEscapedSummaryItem + "'");

						if (aiMcVaRStdDevFilter.length > 0) {
							double dStdDevRaw = varStats.getDouble(iStdDevColNum, aiMcVaRStdDevFilter[0]);
							double dStdDev = dStdDevRaw;
							// For a normal with mean 0 and deviation s, the expected positive part
							// is s / sqrt(2π), about 0.399 s. Dividing by the date scale and
							// multiplying by the closeout scale converts the horizon deviation to
							// the closeout period, e.g. s 100 at 16 days with 10-day closeout
							// gives 100 × 0.399 / 4 × 3.162 ≈ 31.5.
							dStdDev /= Math.sqrt(Math.PI * 2);
							dStdDev /= dPfeScaleFactor;
							dStdDev *= dCloseoutScale;

							dAddonEE = dStdDev;

							adClosoutAddons[0] += dAddonEE;

							double[] adTempMcTrials = adTrialVals.clone();
							Arrays.sort(adTempMcTrials);

							// MC Trial Index = iNumMcTrials - iConf * iNumMcTrials - 1
							for (int iConf = 0; iConf < confLevels.size(); ++iConf) {
								// For example, 1000 trials at 0.95 give position 950 and index 49
								// in the ascending sort, a low-tail trial. The add-on is the drop
								// from the adjusted base MTM to that trial, rescaled like the EE
								// add-on.
								int iMcTrialPosition = new Double(confLevels.get(iConf) * adTrialVals.length).intValue();
								adAddonPFE[iConf] = (dAdjBaseMtm - adTempMcTrials[Math.max((iNumMcTrials - iMcTrialPosition - 1), 0)]) / dPfeScaleFactor * dCloseoutScale;
								adClosoutAddons[1 + iConf] += adAddonPFE[iConf];

								logMessage("MC Trial (" + iConf + "): " + Math.max((iNumMcTrials - iMcTrialPosition - 1), 0) , EnumLogLevel.DEBUG);
								logMessage("MC Trial PFE (" + iConf + "): " + adTempMcTrials[Math.max((iNumMcTrials - iMcTrialPosition - 1), 0)] , EnumLogLevel.DEBUG);
								logMessage("VaR (" + iConf + "): " + (dAdjBaseMtm - adTempMcTrials[Math.max((iNumMcTrials - iMcTrialPosition - 1), 0)]) , EnumLogLevel.DEBUG);
								logMessage("Model Addon PFE (" + iConf + "): " + adAddonPFE[iConf] , EnumLogLevel.DEBUG);
							}

							logMessage("Std Dev: " + dStdDevRaw , EnumLogLevel.DEBUG);
							logMessage("PFE Scale: " + dPfeScaleFactor , EnumLogLevel.DEBUG);
							logMessage("Closeout: " + dCloseoutScale , EnumLogLevel.DEBUG);
							logMessage("Model Addon (EE): " + dAddonEE , EnumLogLevel.DEBUG);

						} else {
							logMessage("Netting Pool: '" + sSummaryItem + "' is too long and is being truncated within the Monte Carlo VaR Statistics Result. (Unable to Calculate Model Addon)", EnumLogLevel.WARN);
						}
					}

					// Later dates cap each trial to the CSA thresholds, using the same rule as the
					// short-term cap on base MTM.
					for (int i = 0; i < iNumMcTrials; ++i) {
						double mcTrial = adTrialVals[i];

						if (mcTrial >= dExtThreshold) {
							adTrialVals[i] = dExtThreshold;
						} else if (mcTrial <= -dIntThreshold) {
							adTrialVals[i] = -dIntThreshold;
						}
					}
				}
			}

			double dEESum = 0.0;
			double dNegEESum = 0.0;
			int iQuantile = 0;

			if (bComputeEpe) {
				// Compute EE Sum
				for (double dTrialValue : adTrialVals) {
					dEESum += Math.max(dTrialValue, 0);
					dNegEESum += Math.min(dTrialValue, 0);
				}
				logMessage("Total EE: " + dEESum, EnumLogLevel.DEBUG);
				logMessage("Total Negative EE: " + dNegEESum, EnumLogLevel.DEBUG);

			}

			// Without full netting each item's negative EE is summed per pool; when bComputeEpe is
			// off these sums stay 0.
			if (!bFullNetting) {
				if (mapNegEesByPool.containsKey(sPoolId)) {
					mapNegEesByPool.put(sPoolId, mapNegEesByPool.get(sPoolId) + dNegEESum);
				} else {
					mapNegEesByPool.put(sPoolId, dNegEESum);
				}
			}

			// Only pool items carry a pool array. Collateral trials are subtracted, and other
			// trials are added signed under full netting or as positive parts otherwise.
			if (adblExposureTrialValues != null) {
				int index = 0;
				for (double dTrialValue : adTrialVals) {
					if (bIntCollateral) {
						adblExposureTrialValues[index++] -= dTrialValue;
					} else {
						adblExposureTrialValues[index++] += bFullNetting ? dTrialValue : Math.max(dTrialValue, 0);
					}
				}
			}

			// Sorting must come after pooling, so that trial i of every item is summed into the
			// same pool slot.
			Arrays.sort(adTrialVals);

			if (bShowDetails || bIsDealLevel) {
				// Quantile exposures for this row
				for (double dblConf : confLevels) {
					// The quantile index is floor(level × trials) − 1, e.g. 0.95 with 1000 trials
					// reads element 949; the closeout add-on for the same level is added on top.
					iQuantile = new Double(dblConf * adTrialVals.length).intValue();

					double dConstantFactor = adAddonPFE[iQuantileIndex];
					resultTable.setDouble(iColExp + iQuantileIndex++, iResultRow,
							adTrialVals[Math.max((iQuantile - 1), 0)] + dConstantFactor);
				}

				if(bComputeEpe) {
					// Both EE values are averaged over all trials; only EE gets the closeout
					// add-on.
					resultTable.setDouble(iColEE, iResultRow, dEESum / iNumMcTrials  + dAddonEE);
					resultTable.setDouble(iColNegEE, iResultRow, dNegEESum / iNumMcTrials);
				}
			}
		}

		/*
		 * For each netting pool, take the quantiles of the netted trial values (plus any closeout addons)
		 * as the Potential Future Exposure, and compute the overall EE/negative EE.
		 */
		for (Map.Entry<String, double[]> entry : mapNetted.entrySet()) {
			// One row per pool. The type is the roll-up level name when details are off or the
			// pool id is empty. With details on, the item is '* Overall *' and the type is the
			// pool id, the same type its detail rows carry.
			int iRow = resultTable.addRows(1);
			String sKey = entry.getKey();
			resultTable.setString(iColType, iRow,
					sKey.isEmpty() || !bShowDetails ? rollUpInfo.getRollUpLevel().getName() : sKey);
			resultTable.setString(iColItem, iRow, bShowDetails ? "* Overall *" : sKey);
			double dPoolMtm = mapMtmByPool.containsKey(sKey) ? mapMtmByPool.get(sKey) : 0;
			resultTable.setDouble(iColMTM, iRow, dPoolMtm);
			int iColumn = iColExp;
			double[] netted = entry.getValue();

			// Without closeout modelling, zero add-ons keep the same layout: index 0 for EE, and 1
			// and 2 for the two levels.
			double[] adCloseoutAddons = bModelCloseout ? mapCloseoutByPool.get(sKey) : new double[] {0.0, 0.0, 0.0};

			Arrays.sort(netted);

			if (bModelCloseout) {
				logMessage("Model Addon (EE): " + adCloseoutAddons[0], EnumLogLevel.DEBUG);
				logMessage("Model Addon (PFE 0): " + adCloseoutAddons[1], EnumLogLevel.DEBUG);
				logMessage("Model Addon (PFE 1): " + adCloseoutAddons[2], EnumLogLevel.DEBUG);
			}
			int iAddonIndex = 1;
			for (double dblConf : confLevels) {
				int iQuantile = new Double(dblConf * netted.length).intValue();
				resultTable.setDouble(iColumn++, iRow, netted[Math.max((iQuantile - 1), 0)] + adCloseoutAddons[iAddonIndex++]);
			}

			if (bComputeEpe) {
				double dEESum = 0.0;
				double dNegEESum = 0.0;

				for (double dTrialValue : netted) {
					// With full netting the positive and negative parts are split. Otherwise the
					// pooled values are summed as they stand, and negative EE is replaced by the
					// per-item sum.
					dEESum += bFullNetting ? Math.max(dTrialValue, 0) : dTrialValue;
					dNegEESum += bFullNetting ? Math.min(dTrialValue, 0) : dTrialValue;
				}

				if (!bFullNetting) {
					dNegEESum = mapNegEesByPool.get(sKey);
				}
				logMessage("Total EE (Overall): " + dEESum, EnumLogLevel.DEBUG);
				logMessage("Total Neg EE (Overall): " + dNegEESum, EnumLogLevel.DEBUG);

				// The pool's EE add-on is the sum of its items' add-ons, added once after
				// averaging.
				double dEE = dEESum / iNumMcTrials + adCloseoutAddons[0];
				double dNegEE = dNegEESum / iNumMcTrials;

				resultTable.setDouble(iColEE, iRow, dEE);
				resultTable.setDouble(iColNegEE, iRow, dNegEE);

				logMessage("EE (Overall): " + dEE, EnumLogLevel.DEBUG);
				logMessage("NegEE (Overall): " + dNegEE, EnumLogLevel.DEBUG);
				logMessage("-----------------", EnumLogLevel.DEBUG);
			}
		}

		return resultTable;
	}

	/**
	 * Walks the sorted table in blocks of equal type and item, each ordered by date. Effective EE
	 * is the running maximum of EE within a block. EPE and effective EPE are date_diff-weighted
	 * averages up to the block's last date with positive EE, written to the block's first row,
	 * e.g. EE 10, 20, 0 with date_diff 0, 30, 31 gives (10×0 + 20×30) / 30 = 20.
	 */
	private void computeEPE(TableAdapter table) {

		String sOldItem = "";
		String sOldType = "";

		int iEpeRow = 0;
		List<ExpInfo> listExp = new ArrayList<ExpInfo>();

		int iLastActiveIndex = 0;
		int iIndex = 0;
		double dExpSum = 0;
		double dDateDiffSum = 0;
		double dEffExpSum = 0;
		double dRollingMaxEE = 0;

		int iNumRows = table.getRowCount();
		for (int i = 0; i < iNumRows; i++) {
			String sType = table.getString(iColType, i);
			String sItem = table.getString(iColItem, i);

			// A change of type or item closes the previous block; empty previous values mean this
			// is the first row.
			if ((!sOldType.isEmpty() && !sOldType.equals(sType)) || (!sOldItem.isEmpty() && !sOldItem.equals(sItem))) {
				// Process the past results
				dExpSum = 0;
				dDateDiffSum = 0;
				// Only entries up to the last positive EE count; later dates are left out of the
				// average.
				for (int j = 0; j <= iLastActiveIndex; j++) {
					ExpInfo expInfo = listExp.get(j);
					dExpSum += expInfo.ee * expInfo.dateDiff;
					// dEffExpSum is not reset before this loop, unlike dExpSum. It is zeroed only
					// further down in the group reset, so its running value carries in until then.
					dEffExpSum += expInfo.effEE * expInfo.dateDiff;
					dDateDiffSum += expInfo.dateDiff;
				}

				logMessage(sOldType + " / " + sOldItem + " Row: " + iEpeRow, EnumLogLevel.DEBUG);
				logMessage("  EE: " + dExpSum, EnumLogLevel.DEBUG);
				logMessage("Diff: " + dDateDiffSum, EnumLogLevel.DEBUG);
				logMessage(" EPE: " + (dDateDiffSum == 0 ? 0 : dExpSum / dDateDiffSum), EnumLogLevel.DEBUG);
				logMessage("EEPE: " + (dDateDiffSum == 0 ? 0 : dEffExpSum / dDateDiffSum), EnumLogLevel.DEBUG);

				// Add results
				table.setDouble(iColEPE, iEpeRow, dDateDiffSum == 0 ? 0 : dExpSum / dDateDiffSum);
				table.setDouble(iColEffEPE, iEpeRow, dDateDiffSum == 0 ? 0 : dEffExpSum / dDateDiffSum);

				// Setup for next pass
				iIndex = 0;
				iLastActiveIndex = 0;
				// The next block's EPE goes on its first row.
				iEpeRow = i;
				listExp.clear();

				dExpSum = 0;
				dDateDiffSum = 0;
				dEffExpSum = 0;
				dRollingMaxEE = 0;
			}

			sOldItem = sItem;
			sOldType = sType;

			double expValue = table.getDouble(iColEE, i);
			int iDateDiff = table.getInt(iColDateDiff, i);

			if (expValue > 0) {
				iLastActiveIndex = iIndex;
			}

			// Running maximum within the block, e.g. EE 10, 20, 15 gives effective EE 10, 20, 20.
			dRollingMaxEE = Math.max(expValue, dRollingMaxEE);
			table.setDouble(iColEffEE, i, dRollingMaxEE);

			listExp.add(new ExpInfo(expValue, dRollingMaxEE, iDateDiff));

			iIndex++;
		}

		// Process the past results
		dExpSum = 0;
		dDateDiffSum = 0;
		for (int j = 0; j <= iLastActiveIndex; j++) {
			ExpInfo expInfo = listExp.get(j);
			dExpSum += expInfo.ee * expInfo.dateDiff;
			dEffExpSum += expInfo.effEE * expInfo.dateDiff;
			dDateDiffSum += expInfo.dateDiff;
		}

		logMessage(sOldType + " / " + sOldItem + " Row: " + iEpeRow, EnumLogLevel.DEBUG);
		logMessage("  EE: " + dExpSum, EnumLogLevel.DEBUG);
		logMessage("Diff: " + dDateDiffSum, EnumLogLevel.DEBUG);
		logMessage(" EPE: " + (dDateDiffSum == 0 ? 0 : dExpSum / dDateDiffSum), EnumLogLevel.DEBUG);
		logMessage("EEPE: " + (dDateDiffSum == 0 ? 0 : dEffExpSum / dDateDiffSum), EnumLogLevel.DEBUG);

		// Add the last group
		table.setDouble(iColEPE, iEpeRow, dDateDiffSum == 0 ? 0 : dExpSum / dDateDiffSum);
		table.setDouble(iColEffEPE, iEpeRow, dDateDiffSum == 0 ? 0 : dEffExpSum / dDateDiffSum);
	}


	/**
	 * Holds the EE, effective EE and days since the previous reporting date for one date within a
	 * block.
	 */
	private class ExpInfo {
		double ee;
		double effEE;
		int dateDiff;

		public ExpInfo(double ee, double effEE, int dateDiff) {
			this.ee = ee;
			this.effEE = effEE;
			this.dateDiff = dateDiff;
		}
	}
}
