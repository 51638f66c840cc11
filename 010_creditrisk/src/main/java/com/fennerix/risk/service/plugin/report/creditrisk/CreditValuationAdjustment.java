/*
 * Computes credit valuation adjustment for each counterparty group. computeCfgResults first runs a
 * PFEwithRollUp sub report, built from a copy of the configuration, to get exposure profiles and
 * legal entity curve data. For each distinct sum_grp_item it then resolves survival and recovery
 * curves and passes that group's exposure rows to calculateCVA. calculateCVA adds marginal default
 * probability, loss given default and CVA columns, then appends the rows to the shared output
 * table. Instance fields carry state between these steps: column indices, the output table, the
 * base-currency discount curve and a discount factor cache keyed by date.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.ForwardCurve;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.YieldCurve;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.LegalEntity;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CreditValuationAdjustment extends ReportBase {
	// XML version passed to the report base
	private static final int XML_VERSION = 2;

	/**
	 * Name of the sub report's configuration, set in computePFRResults and used to run that
	 * configuration in computeCfgResults.
	 */
	private String cfgName;

	// Column numbers used within credit info every time we reference it
	private int iColSurvival;
	private int iColRecovery;
	
	private TableAdapter tLentityInfo;
	private TableAdapter tPFR;
	private TableAdapter tOutput;
	
	/**
	 * Curve ids from the calculation method: element 0 is read as a yield curve for reverse
	 * survival and element 1 as a forward curve for reverse recovery, so a non-empty array needs
	 * at least two entries.
	 */
	private int[] calcMethodCurves;
	
	private YieldCurve discountIndex;
	/**
	 * Discount factors cached by Julian date for the life of the instance; nothing here clears it,
	 * so repeated calls reuse factors computed earlier.
	 */
	private Map<Integer, Double> discFactorMap;
	
	public CreditValuationAdjustment() {
		super("CVA", 
			  "Credit Valuation Adjustment",
			  XML_VERSION,
			  new CreditValuationAdjustmentOutput());
		
		discFactorMap = new HashMap<Integer, Double>();	
	}
	
	/**
	 * Lets a caller supply its own schedule name, description, XML version and output object; the
	 * cache is created here as in the default constructor.
	 */
	public CreditValuationAdjustment(String scheduleName,
            							String scheduleDescription,
            							int xmlVersion,
            							OutputReportBase outputObject) {
		super(scheduleName, scheduleDescription, xmlVersion, outputObject);
		
		discFactorMap = new HashMap<Integer, Double>();			
	}
	
	public TableAdapter computeCfgResults(Configuration cfg) {
		// Create the output table
		tOutput = createOutputTable();
		
		calcMethodCurves = CfgUtilities.extractCalcMethod(cfg);
		boolean hasCalcMethod = (calcMethodCurves.length > 0);
		
		updateStatus("Computing PFR Results", 10);
		
		// Run pfr sub schedule to obtain data needed for Simulation
		PFEwithRollUp pfrSim = computePFRResults(cfg);
		// The sub report shares this report's status object, and its simulation warnings are
		// copied over when it succeeds.
		try {
			tPFR = pfrSim.compute(cfgName);
			getStatus().setSimulationWarnings(pfrSim.getStatus().getSimulationWarnings());
		} catch (Exception e) {
			logMessage("Error running report: " + e.getMessage(), EnumLogLevel.FATAL);
			e.printStackTrace();
			// On failure the freshly created output table is returned, so the caller gets the
			// column layout with no rows.
			return tOutput;
		}
		
		// Populate Column Indices
		tLentityInfo = pfrSim.getLentityInfo();
		
		// These two indices must be set before getSurvivalCurve and getRecoveryCurve run, since
		// both read them from fields.
		iColSurvival = tLentityInfo.getColumnIndex("survival_index");
		iColRecovery = tLentityInfo.getColumnIndex("recovery_index");
		
		updateStatus("Extracting Results", 30);
		
		// Set Discount Curve
		discountIndex = (YieldCurve) RiskConstants.getMarketObject().getDefaultIndex(
				RiskConstants.getMarketObject().getBaseCurrency());		

		// Initialize Calculation Method Curves if necessary
		YieldCurve coSurvivalIndex = null;
		ForwardCurve coRecoveryIndex = null;
		// Without calculation method curves the reverse curves stay null and calculateCVA skips
		// the reverse terms.
		if (hasCalcMethod) {
			coSurvivalIndex = (YieldCurve)
				RiskConstants.getMarketObject().getElement(EnumElementType.YieldCurve, calcMethodCurves[0]);
			coRecoveryIndex = (ForwardCurve)
				RiskConstants.getMarketObject().getElement(EnumElementType.ForwardCurve, calcMethodCurves[1]);
		}
		
		TableAdapter items = tPFR.getDistinctValues("sum_grp_item");
		
		int row = 0;
		int rows = items.getRowCount();
		int iProgress = 35;
		// Progress spreads 55 points over the groups with integer division: 4 groups step by 13
		// (35, 48, 61, 74), while more than 55 groups give a step of 0.
		int iProgressStep = rows > 0 ? 55 / rows : 0;
		
		while (row < rows) {
			String name = items.getString(0, row);
			
			// Update Status
			updateStatus("Computing Lentity: " + name, iProgress);
			iProgress += iProgressStep;
			
			// Extract Survival and Recovery Indices
			YieldCurve survivalIndex = null;
			ForwardCurve recoveryIndex = null;
			try {			
				LegalEntity le = (LegalEntity) RiskConstants.getStaticData().getReferenceObject(
						EnumReferenceObject.LegalEntity, name);
		
				int indexRow = getLentityRowID(tLentityInfo, le.getId());
				
				// When the entity has no info row the curves stay null, so calculateCVA uses a
				// default probability of 1 and an LGD of 1: the first row takes its whole
				// discounted exposure and later rows add zero.
				if (indexRow > -1) {
					survivalIndex = getSurvivalCurve(tLentityInfo, indexRow);
					recoveryIndex = getRecoveryCurve(tLentityInfo, indexRow);					
				}

			} catch (Exception e) {
				// Any exception during the lookup skips the group entirely, so it gets no output
				// rows.
				logMessage("Exception Occurred for Legal Entity: '" + name + "' - " 
						+ e.getMessage(), EnumLogLevel.WARN);
				row++;
				continue;
			}
					
			// Extract Exposure for this LEntity
			TableAdapter exposureData = tPFR.cloneData(
					"sum_grp_type,sum_grp_item,mat_date,str_date,base_mtm,ee,neg_ee", 
					"[sum_grp_item] == '" + name + "'");
					
			// The cloned exposure rows belong to this group only; calculateCVA adds columns to
			// this copy, and it is disposed once its rows have been copied into the output.
			logMessage("Calculating CVA", EnumLogLevel.DEBUG);
			calculateCVA(exposureData, survivalIndex, recoveryIndex,
					coSurvivalIndex, coRecoveryIndex, hasCalcMethod);
			
			logMessage("Cleanup Tables", EnumLogLevel.DEBUG);
			exposureData.dispose();
			row++;
		}
		
		updateStatus("Preparing Results Table", 95);

		return tOutput;
	}
	
	private TableAdapter createOutputTable() {
		TableAdapter tOutputTemp = new TableAdapter();

		tOutputTemp.addColumn("sum_grp_type", EnumColType.String);
		tOutputTemp.addColumn("sum_grp_item", EnumColType.String);
		tOutputTemp.addColumn("mat_date", EnumColType.Int);
		tOutputTemp.addColumn("str_date", EnumColType.String);
		
		// Base
		tOutputTemp.addColumn("base_mtm", EnumColType.Double);
		tOutputTemp.addColumn("exposure", EnumColType.Double);
		tOutputTemp.addColumn("prob_default", EnumColType.Double);
		tOutputTemp.addColumn("lgd", EnumColType.Double);
		tOutputTemp.addColumn("cva", EnumColType.Double);
		
		// Calculation Method (Reverse)
		tOutputTemp.addColumn("reverse_exposure", EnumColType.Double);
		tOutputTemp.addColumn("reverse_prob_default", EnumColType.Double);
		tOutputTemp.addColumn("reverse_lgd", EnumColType.Double);
		tOutputTemp.addColumn("reverse_cva", EnumColType.Double);		
		
		// Total CVA
		tOutputTemp.addColumn("total_cva", EnumColType.Double);
		
		return tOutputTemp;
	}

	/**
	 * Builds a fresh configuration on a new PFEwithRollUp by copying the source's query, dates,
	 * simulation, netting, credit mapping and shared simulation settings. Transactions are copied
	 * only when the source has some. A few flags are forced: deal-level PFE off, legal entity info
	 * and EE/EPE on. computeCfgResults later reads the entity info table and the ee and neg_ee
	 * columns from the result.
	 */
	private PFEwithRollUp computePFRResults(Configuration cfgToCopy) {
		// Construct PFR Report and set Parameters
		PFEwithRollUp pfrSim = new PFEwithRollUp();
		pfrSim.setStatus(this.getStatus());
		Configuration nC = pfrSim.addCfg();
		cfgName = nC.getName();
		
		// Copy appropriate parameters
		
		// QUERY
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.QUERY, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.QUERY));
		
		// TRANSACTIONS
		if (CfgUtilities.hasTransactions(cfgToCopy)) {
			CfgUtilities.setFieldValue(nC, ConfigurationFieldType.TRANSACTIONS, 
					CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.TRANSACTIONS));
		}

		// DATE_SEQ
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.DATE_SEQ, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.DATE_SEQ));

		// SAVE_SIM_DEF
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.SAVE_SIM_DEF, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.SAVE_SIM_DEF));

		// REVAL_SERVICE
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.REVAL_SERVICE, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.REVAL_SERVICE));
		
		// SCEN_TEMPLATE
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.SCEN_TEMPLATE, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.SCEN_TEMPLATE));

		// MARKET_DATA_TYPE
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.MARKET_DATA_TYPE, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.MARKET_DATA_TYPE));

		// ROLL_UP_NETTING
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.ROLL_UP_NETTING, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.ROLL_UP_NETTING));

		// NETTING_TYPE_BASIC
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.NETTING_TYPE_BASIC, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.NETTING_TYPE_BASIC));
		
		// Adjust Exposure To Expected
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.USER_DEFINED_YES_NO, 
				"Adjust Exposure to Expected", "", String.valueOf(EnumYesNo.NO.getValue()));
		
		// The yes/no field of this name is forced to NO while the checkbox of the same name copies
		// the source value; both are set.
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.USER_DEFINED_CHECKBOX, 
				"Adjust Exposure to Expected", "", 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Adjust Exposure to Expected"));

		// Include Deal Level PFE
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.USER_DEFINED_CHECKBOX, 
				"Include Deal-Level PFE", "", 
				String.valueOf(EnumYesNo.NO.getValue()));

		// Apply CSA Adjustment to PFE
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.USER_DEFINED_CHECKBOX, 
				"Apply CSA Adjustment to PFE", "", 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment to PFE"));
		
		// COMPUTE_LENTITY_INFO
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.USER_DEFINED_YES_NO, 
				"Compute Lentity Info", "", 
				String.valueOf(EnumYesNo.YES.getValue()));

		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.USER_DEFINED_CHECKBOX, 
				"Compute EE/EPE", "", 
				String.valueOf(EnumYesNo.YES.getValue()));
		
		// CREDIT_MAPPING
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.CREDIT_MAPPING, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.CREDIT_MAPPING));
		
		// VAR_DEF
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.VAR_DEF, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, ConfigurationFieldType.VAR_DEF));
		
		// Shared Parameters
		
		// NUM_TRIALS
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.NUM_TRIALS, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.NUM_TRIALS));

		// NUM_BUCKETS
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.NUM_BUCKETS, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.NUM_BUCKETS));
		
		// RANDOM_NUM_SEED
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.RANDOM_NUM_SEED, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.RANDOM_NUM_SEED));
		
		// DEAL_VALUATION_METHOD
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.DEAL_VALUATION_METHOD, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.DEAL_VALUATION_METHOD));
		
		// CORRELATION_MATRIX_TYPE
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.CORRELATION_MATRIX_TYPE, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.CORRELATION_MATRIX_TYPE));
		
		CfgUtilities.setFieldValue(nC, ConfigurationFieldType.INC_SIGMA_DRIFT, 
				CfgUtilities.getConfigurationFieldValues(cfgToCopy, 
						ConfigurationFieldType.INC_SIGMA_DRIFT));

		return pfrSim;
	}
	
	/**
	 * Leaves the scenario unchanged.
	 */
	protected void modifyScenario(Configuration cfg, Scenario scenario) {} 

	/**
	 * Rows are taken in table order and expected ascending by mat_date, with CVA = ee × (PD(t) −
	 * PD(previous row)) × discount factor × LGD. Example: a survival factor of 0.97 gives PD 0.03,
	 * and a previous PD of 0.01 leaves 0.02. With ee 1,000,000, discount 0.95 and recovery 0.4
	 * (LGD 0.6), CVA = 1,000,000 × 0.02 × 0.95 × 0.6 = 11,400.
	 */
	private void calculateCVA(TableAdapter tPFR, 
							  YieldCurve survivalIndex,
							  ForwardCurve recoveryIndex, 
							  YieldCurve coSurvivalIndex, 
							  ForwardCurve coRecoveryIndex,
							  boolean hasCalcMethod) {
		
		// Running values start fresh on each call, so total_cva accumulates within one group only
		// and its last row holds the group's CVA.
		double cVA = 0.0;
		double probDefOld = 0.0;
		double coProbDefOld = 0.0;
		
		int eeIndex = tPFR.getColumnIndex("ee");
		int dateIndex = tPFR.getColumnIndex("mat_date");
		int negEEIndex = tPFR.getColumnIndex("neg_ee");
		
		// New columns go in front of neg_ee, shifting it right
		int iColCVA = negEEIndex;
		
		// Each insert lands at the former neg_ee position, and the incremented position keeps
		// prob_default, lgd and cva in that order ahead of neg_ee.
		int iColProbDef = tPFR.insertColumn("prob_default", EnumColType.Double, iColCVA++);
		int iColLGD = tPFR.insertColumn("lgd", EnumColType.Double, iColCVA++);
		int iColCVAInd = tPFR.insertColumn("cva", EnumColType.Double, iColCVA++);
		// neg_ee has moved three places right after the inserts, so its index is read again.
		int iColCoNegEE = tPFR.getColumnIndex("neg_ee");
		
		// The reverse and total columns are appended at the end even without a calculation method;
		// in that case the loop never writes the reverse ones.
		int iColCoProbDef = tPFR.addColumn("reverse_prob_default", EnumColType.Double);
		int iColCoLGD = tPFR.addColumn("reverse_lgd", EnumColType.Double);
		int iColCoCVAInd = tPFR.addColumn("reverse_cva", EnumColType.Double);
		
		int iColTotalCVA = tPFR.addColumn("total_cva", EnumColType.Double);
		
		logMessage("Survival Curve: " + 
				((survivalIndex != null) ? survivalIndex.getName() : "N/A"), 
				EnumLogLevel.DEBUG);
		logMessage("Recovery Curve: " + 
				((recoveryIndex != null) ? recoveryIndex.getName() : "N/A"), 
				EnumLogLevel.DEBUG);
		logMessage("Reverse Survival Curve: " + 
				((coSurvivalIndex != null) ? coSurvivalIndex.getName() : "N/A"), 
				EnumLogLevel.DEBUG);
		logMessage("Reverse Recovery Curve: " + 
				((coRecoveryIndex != null) ? coRecoveryIndex.getName() : "N/A"), 
				EnumLogLevel.DEBUG);
		
		int row = 0;
		int rows = tPFR.getRowCount();
		
		while (row < rows) {
			
			int jd = tPFR.getInt(dateIndex, row);
			
			Date priceDate = RiskConstants.getCalendar().getDate(jd);
			
			// The discount factor comes from the base-currency curve and is shared by the base and
			// reverse terms.
			double discFactor = getDiscountFactor(jd, priceDate);
			
			double lgd = getLossGivenDefault(recoveryIndex, priceDate);
			double probDef = getConditionalProbabilityOfDefault(survivalIndex, priceDate);			
			
			double cvaIndividual = tPFR.getDouble(eeIndex, row) 
					* (probDef - probDefOld) * discFactor * lgd;
			
			tPFR.setDouble(iColProbDef, row, probDef - probDefOld);
			tPFR.setDouble(iColLGD, row, lgd);
			tPFR.setDouble(iColCVAInd, row, cvaIndividual);
			
			probDefOld = probDef;
			cVA += cvaIndividual;
			
			// Calculation Method Curves
			if (hasCalcMethod) {
				double coLGD = getLossGivenDefault(coRecoveryIndex, priceDate);
				double coProbDef = getConditionalProbabilityOfDefault(coSurvivalIndex, priceDate);
				
				double coCVAIndividual = tPFR.getDouble(iColCoNegEE, row) 
						* (coProbDef - coProbDefOld) * discFactor * coLGD;
				
				tPFR.setDouble(iColCoProbDef, row, coProbDef - coProbDefOld);
				tPFR.setDouble(iColCoLGD, row, coLGD);
				tPFR.setDouble(iColCoCVAInd, row, coCVAIndividual);
				
				coProbDefOld = coProbDef;
				cVA += coCVAIndividual;
			}
			
			// total_cva is cumulative: row CVAs of 11,400 and 5,000 give 11,400, then 16,400.
			tPFR.setDouble(iColTotalCVA, row, cVA);

			row++;
		}
		
		// Rows are appended to tOutput, so the groups accumulate there one after another.
		tOutput.copyRows(tPFR);
	}
	
	/**
	 * Default probability up to the date is one minus the survival curve's discount factor; a
	 * missing curve means certain default (1.0).
	 */
	private double getConditionalProbabilityOfDefault(YieldCurve survival, Date priceDate) {
		if (survival == null)
			return 1.0;
		
		return 1.0 - survival.getDiscountFactor(priceDate);
	}
	
	/**
	 * LGD is one minus the recovery curve's value at the date; a missing curve means no recovery
	 * (1.0).
	 */
	private double getLossGivenDefault(ForwardCurve recovery, Date priceDate) {
		if (recovery == null)
			return 1.0;
		
		return 1.0 - recovery.getOutput(priceDate);
	}
	
	/**
	 * Returns the matching row, or -1 with an error logged when find gives a negative result.
	 */
	private int getLentityRowID(TableAdapter lentityInfo, int lEntityId) {
		int iRow = lentityInfo.find(0, lEntityId, 0);
		if (iRow < 0) {
			logMessage("Legal Entity Info Not Found for ID: " + lEntityId, EnumLogLevel.ERROR);
			return -1;
		}
		
		return iRow;
	}
	
	/**
	 * Reads the survival index id from the entity row and casts the market index to YieldCurve. A
	 * failed lookup or a curve of another type is logged, with the curve name if found and
	 * otherwise the id, and gives null.
	 */
	private YieldCurve getSurvivalCurve(TableAdapter lentityInfo, int iRow) {
		int id = -1;
		Index survIndex = null;
		try {
			id = lentityInfo.getInt(iColSurvival, iRow);
			survIndex = RiskConstants.getMarketObject().getIndex(id);

			return (YieldCurve) survIndex;
					
		} catch (Exception e) {
			logMessage( ((survIndex != null) ? (survIndex.getName() + " : ") : id) + e.getMessage(),
						EnumLogLevel.ERROR);
			return null;
		}
	}
	
	/**
	 * Works like getSurvivalCurve but reads the recovery column and casts to ForwardCurve.
	 */
	private ForwardCurve getRecoveryCurve(TableAdapter lentityInfo, int iRow) {
		int id = -1;
		Index recIndex = null;
		try {			
			id = lentityInfo.getInt(iColRecovery, iRow);
			recIndex = RiskConstants.getMarketObject().getIndex(id);

			return (ForwardCurve) recIndex;
			
		} catch (Exception e) {
			logMessage( ((recIndex != null) ? (recIndex.getName() + " : ") : id) + e.getMessage(),
					EnumLogLevel.ERROR);
			return null;
		}
	}
	
	/**
	 * Memoizes the factor per Julian date, so a date repeated across groups is read from the curve
	 * only once.
	 */
	private double getDiscountFactor(Integer date, Date priceDate) {
		if (!discFactorMap.containsKey(date)) {
			double discFactor = discountIndex.getDiscountFactor(priceDate);
			discFactorMap.put(date, discFactor);
			
			return discFactor;
		}
		
		return discFactorMap.get(date);
	}
}
