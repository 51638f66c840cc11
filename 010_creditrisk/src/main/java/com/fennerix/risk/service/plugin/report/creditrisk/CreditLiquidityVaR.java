/*
 * Computes a credit VaR report by running one market simulation per credit rating and then
 * sampling rating migrations and defaults for each netted counterparty. computeCfgResults drives
 * the flow: it reads the configuration, loads the transition matrix and curve mappings from user
 * tables, and calls runSimulation, whose scenarios are shaped by the two modifyScenario overloads.
 * It then hands the results to extractNetResults, which fills the base tables and the per-rating
 * results map. Correlated uniform draws from createProbabilityMatrix pick a rating bucket per
 * trial, giving one loss per trial and row for each entity, and createBucketTable turns each
 * sorted loss list into histogram rows and one statistics row. These steps share instance fields,
 * so computeCfgResults must set them in its own order before the helpers read them.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import JSci.maths.statistics.BetaDistribution;
import JSci.maths.statistics.NormalDistribution;

import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.EnumIndexType;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Scenarios;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.CreditRatingSource;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.LegalEntity;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.common.enums.EnumVaRInputSource;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.netting.Nettable;
import com.fennerix.risk.service.plugin.extension.netting.NettingManager;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.TransitionMatrix;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Credit VaR Report
 * 
 */
public class CreditLiquidityVaR extends ReportBase {

    /**
     * Schema version handed to the base class by the no-argument constructor.
     */
    private static final int XML_VERSION = 1;   

    // Report Level Variables
    private boolean bMarketJointDist;

    // Statistics Table Mappings
    private int iColLentity;
    /**
     * Column positions in the statistics table, assigned by createStatisticsTable and read by
     * createBucketTable, so the table must be created before any statistics row is written.
     */
    private int iColRating;
    private int iColProb;
    private int iColBaseMTM;
    private int iColVaR1;
    private int iColVaR2;
    private int iColVaR3;
    private int iColVaR4;
    private int iColMin;
    private int iColMax;
    private int iColStdDev;
    private int iColMean;
    private int iColMedian;
    private int iColMode;
    private int iColKey;

    // VaR Configuration Variables
    private String sDate;
    /**
     * Positions in each sorted loss list that are read as var_1 to var_4; each is a confidence
     * level times the rows-times-trials count, e.g. 0.95 with 1,000 losses gives 950.
     */
    private int[] confIndex = new int[4];

    // Calculation Variables
    private TableAdapter tNetBaseMTM;
    /**
     * Netted Base scenario results, one column per legal entity and one row per market trial, or a
     * single MTM row when the joint distribution is off; filled by extractNetResults.
     */
    private TableAdapter tNetBaseResults;

    /**
     * Rows of USER_CreditCurveMapping for the chosen rating source; runSimulation builds one
     * scenario per distinct rating found here.
     */
    private TableAdapter tCurveMappings;
    /**
     * Raw transition rows; the TransitionMatrix below derives the holding-period rating
     * probabilities from them.
     */
    private TableAdapter tTransitionMatrix;
    /**
     * Stays null when the configured source cannot be found, in which case the 'Internal' tables
     * and each entity's internal rating are used.
     */
    private CreditRatingSource ratingSource = null;
    private TransitionMatrix transitionMatrix;
    /**
     * Netted results of each non-Base scenario keyed by scenario name, but looked up by the
     * migrated rating name, so each rating scenario's name must equal its rating string.
     */
    private Map<String, TableAdapter> resultsMap;

    // Misc Variables
    private boolean bCountZeros;
    private boolean bDebug;
    /**
     * Formats default probabilities as percentages with up to four decimals, e.g. 0.0123 becomes
     * 1.23%.
     */
    private DecimalFormat formatDouble = new DecimalFormat("##0.####%");
    /**
     * Created at the start of computeCfgResults and used by createProbabilityMatrix, so it must
     * exist before the draws are made.
     */
    private NormalDistribution standardNormalDist;

    /** Constructor **/
    public CreditLiquidityVaR() {
        super("CLV", "Credit/Liquidity VaR" , XML_VERSION, new CreditLiquidityVaROutput());
    }

    /**
     * Constructor
     *
     * @param code short name or code for the report
     * @param description description of the report
     * @param outputReport output report object associated to this report object   
     */
    public CreditLiquidityVaR(String code, String description, int version, OutputReportBase outputReport) {
        super(code, description, version, outputReport);
    }

    /**
     * Returns a one-column table of sub-tables: the statistics table in its first row and the
     * histogram in its second, or a table with no rows if any loading, simulation or per-entity
     * step fails.
     */
    public TableAdapter computeCfgResults(Configuration report) {
        TableAdapter tResults = new TableAdapter();
        tResults.addColumn("sub_table", EnumColType.Table);

        // Instantiate Variables
        TableAdapter tStats = createStatisticsTable();
        TableAdapter tHistogram = createHistogramTable();
        standardNormalDist = new NormalDistribution();

        // Extract Misc Values
        bDebug = CfgUtilities.getFieldValueAsBoolean(report, ConfigurationFieldType.USER_DEFINED_YES_NO, "Debug");

        // Extract Report Level Values
        logMessage("Extract Use Market Joint Distribution Value", EnumLogLevel.INFO);
        // Must be read before runSimulation, since modifyScenario adds trial MTM results only when
        // it is set and extractNetResults then nets trials instead of the single base MTM.
        bMarketJointDist = CfgUtilities.getFieldValueAsBoolean(report, ConfigurationFieldType.USER_DEFINED_YES_NO, "Use Market Joint Distribution");

        // Compute Holding Period Date (in Months)
        int holdingPeriod = CfgUtilities.getFieldValueAsInteger(report,ConfigurationFieldType.USER_DEFINED,"Holding Period");
        // The holding period is in months, e.g. 12 becomes the symbolic date '12m'; modifyScenario
        // sets this expression as each scenario date, and it is also written back into the
        // report's HOLDING_PERIOD field below.
        sDate = RiskConstants.getCalendar().createSymbolicDate(holdingPeriod + "m").getExpression();

        List<ConfigurationValueItem> lFields = new ArrayList<ConfigurationValueItem>();
        lFields.add(new ConfigurationValueItem("", sDate));
        List<ConfigurationFieldValue> lValues = new ArrayList<ConfigurationFieldValue>();
        lValues.add(new ConfigurationFieldValue(lFields, ""));
        CfgUtilities.setFieldValue(report, ConfigurationFieldType.HOLDING_PERIOD, lValues);

        // Extract Transition Matrix / Curve Mapping Tables
        try {
            // A missing or unknown rating source is swallowed here and leaves ratingSource null.
            ratingSource = (CreditRatingSource) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.CreditRatingSource,
                    CfgUtilities.getFieldValueAsString(report, ConfigurationFieldType.CREDIT_RATING_SOURCE));
        } catch (Exception e) {}

        // Both user-table queries below are filtered by this source name.
        String sSource = ratingSource == null ? "Internal" : ratingSource.getName();
        // Escape quotes for use in SQL literals
        String sSourceSql = sSource.replace("'", "''");

        logMessage("Extract Transition Matrix User Table", EnumLogLevel.INFO);
        try {
            // A failing query ends the report with the empty result table.
            tTransitionMatrix = new TableAdapter(RiskConstants.getIO().runSQL("SELECT " +
                    "begin_rating,end_rating,transition_probability,is_default " +
                    "FROM USER_CreditTransitionMatrix WHERE rating_source = '" + sSourceSql + "'"));
        } catch (Exception e) {
            logMessage("Invalid User Table - " +
                    "USER_CreditTransitionMatrix must be in the following format:" +
                    "\n'rating_source' (String)," +
                    " 'begin_rating' (String)," +
                    " 'end_rating' (String)," +
                    " 'transition_probability' (Double)," +
                    " 'is_default' (Integer)", EnumLogLevel.ERROR);
            return tResults;
        }
        if (bDebug) tTransitionMatrix.viewTable();

        try {
            transitionMatrix = new TransitionMatrix();
            // Builds the rating probabilities for the holding period from the user rows; a table
            // the matrix rejects ends the report.
            transitionMatrix.calculateProbMatrix(tTransitionMatrix, holdingPeriod, null);
        } catch (Exception e) {
            logMessage("Error in User Table - USER_CreditTransitionMatrix: \n" + e.getMessage(), EnumLogLevel.ERROR);
            return tResults;
        }

        logMessage("Extract Curve Mappings User Table", EnumLogLevel.INFO);
        try {
            // Curve mappings must be loaded before runSimulation, which builds its scenarios from
            // them.
            tCurveMappings = new TableAdapter(RiskConstants.getIO().runSQL("SELECT * FROM USER_CreditCurveMapping WHERE rating_source = '" + sSourceSql + "'"));
        } catch (Exception e) {
            logMessage("Invalid User Table - " +
                    "USER_CreditCurveMapping must be in the following format:" +
                    "\n'rating_source' (String)," +
                    " 'rating' (String)," +
                    " 'index_id' (Integer)," +
                    " 'proj_map_idx_id' (Integer)," +
                    " 'disc_map_idx_id' (Integer)", EnumLogLevel.ERROR);
            return tResults;
        }
        if (bDebug) tCurveMappings.viewTable();

        // Simulation
        SimResults simResults = runSimulation(report);
        // runSimulation returns null, among other cases, when the summary group result type cannot
        // be added to the last scenario.
        if (simResults == null) {
            logMessage("Simulation Failed", EnumLogLevel.FATAL);
            return tResults;
        } else {
            if (bDebug) RiskConstants.getDebug().viewTable(simResults.asTable());
            updateStatus("Extracting Results", 30);
            // Fills tNetBaseResults, tNetBaseMTM and resultsMap, which every later step reads.
            extractNetResults(report, simResults);
            if (bDebug) tNetBaseResults.viewTable();
        }

        // Generate Probability Matrix
        int nCol = tNetBaseResults.getColumnCount();
        // Each netted column is one legal entity, so the matrix holds one row of uniform draws per
        // entity and one entry per credit trial.
        logMessage("Create Probability Matrix", EnumLogLevel.INFO);
        int nTrials = CfgUtilities.getFieldValueAsInteger(report, ConfigurationFieldType.USER_DEFINED, "Number of Trials (Credit)");
        // The percentage is turned into a fraction, e.g. 30 becomes 0.3.
        double cpCorr = CfgUtilities.getFieldValueAsDouble(report, ConfigurationFieldType.USER_DEFINED, "Counterparty Correlation (%)") / 100;
        double[][] dData = createProbabilityMatrix(nCol, nTrials, cpCorr);

        // Default List Zeroes
        int nRows = tNetBaseResults.getRowCount();
        List<Double> dZeroes = new ArrayList<Double>();
        for (int i = 0; i < nRows; i++) dZeroes.add(Double.valueOf(0));

        // Calculation Level Variables
        logMessage("Extract # of Buckets", EnumLogLevel.INFO);
        // Number of histogram buckets, used for every entity and for the overall row.
        int nBuckets = CfgUtilities.getFieldValueAsInteger(report, ConfigurationFieldType.NUM_BUCKETS);

        logMessage("Extract Use Collateral Value", EnumLogLevel.INFO);
        boolean bUseCollat = CfgUtilities.getFieldValueAsBoolean(report, ConfigurationFieldType.USER_DEFINED_YES_NO, "Use Collateral");

        logMessage("Extract Include Zero Losses Value", EnumLogLevel.INFO);
        // Kept in a field because createBucketTable reads it when counting bucket frequencies.
        bCountZeros = CfgUtilities.getFieldValueAsBoolean(report, ConfigurationFieldType.USER_DEFINED_YES_NO, "Include Zero Losses");

        logMessage("Extract Recovery Rate", EnumLogLevel.INFO);
        // Used directly as the recovery for each default when no beta distribution can be built.
        double dRecoveryRate = CfgUtilities.getFieldValueAsDouble(report, ConfigurationFieldType.USER_DEFINED, "Expected Recovery Rate (%)") / 100;

        logMessage("Extract Standard Deviation of Recovery", EnumLogLevel.INFO);
        // Fits a beta distribution to the expected recovery and its standard deviation; a null
        // result means the fixed recovery rate is used for every default.
        BetaDistribution betaDist = createBetaDistribution(dRecoveryRate, CfgUtilities.getFieldValueAsDouble(report, ConfigurationFieldType.USER_DEFINED, "Standard Deviation of Recovery (%)") / 100);

        logMessage("Extract Confidence Level / Compute Percentile Index", EnumLogLevel.INFO);
        // Each entity yields one loss per netted row per trial, so confidence positions are taken
        // over nRows * nTrials losses.
        int nTotal = nRows * nTrials;
        List<Double> confLevels = CfgUtilities.getConfidenceLevels(report);
        // Tops the list up to four levels by adding the first of 0.95, 0.99, 0.90 and 0.98 not yet
        // present; e.g. a configured 0.975 alone ends as 0.90, 0.95, 0.975 and 0.99 after sorting.
        while (confLevels.size() < 4) {
            if (!confLevels.contains(0.95))
                confLevels.add(0.95);
            else if (!confLevels.contains(0.99))
                confLevels.add(0.99);
            else if (!confLevels.contains(0.90))
                confLevels.add(0.90);
            else if (!confLevels.contains(0.98))
                confLevels.add(0.98);
        }
        // Sorted ascending, so var_1 holds the lowest confidence level and var_4 the highest of the
        // four lowest levels; any further levels are not reported.
        Collections.sort(confLevels);
        int iConfCnt = 0;
        for (double dLevel : confLevels) {
            if (iConfCnt == confIndex.length) break;
            logMessage("Conf Level: " + dLevel + " / Index: " + (int)(dLevel * nTotal), EnumLogLevel.INFO);
            // The cast truncates toward zero, e.g. 0.99 of 2,000 losses gives position 1980.
            confIndex[iConfCnt++] = (int)(dLevel * nTotal);
        }

        // Variables for Tracking Losses/Results
        List<Double> dLossesOverall = new ArrayList<Double>(nTotal);
        // Running totals over all entities, used for the overall statistics row.
        double dOverallLoss = 0d;
        double dOverallMTM = 0d;
        // Collects each entity's draws and migrated ratings; it is only filled and shown in debug
        // mode.
        TableAdapter tTrialsTest = new TableAdapter("Credit Trials"); 

        // Loop Through Each Lentity Using Trial Results
        for (int iCol = 0; iCol < nCol; iCol++) {
            // Netted result columns are named "<summary group>:<legal entity>"; the part after the ':' is
            // used for the lookup.
            String sLentity = tNetBaseResults.getColumnName(iCol).split(":")[1];
            logMessage("Computing Lentity: " + sLentity, EnumLogLevel.INFO);

            try {
                // Looks up the legal entity by the name taken from the netted column.
                LegalEntity le = (LegalEntity) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity, sLentity);

                // Variables for Current Counterparty
                double dNLV = 0d;
                // Without collateral, or when the entity has no NLV field, the threshold stays 0
                // and the whole positive exposure is at risk on default.
                if (bUseCollat)
                    try {
                        dNLV = le.getConstField("NLV").getValueAsDouble();
                    } catch (Exception e) {
                        logMessage("Missing 'NLV' Field for Legal Entity: " + sLentity, EnumLogLevel.INFO);
                    }
                String sRating;
                try {
                    logMessage("Extract Credit Rating", EnumLogLevel.INFO);
                    // Takes the rating from the configured source, or the internal rating when no
                    // source was found; any failure falls back to rating 'F'.
                    sRating = (ratingSource == null ? le.getInternalCreditRating() : le.getCreditRating(ratingSource)).getRatingName();
                } catch (Exception e) {
                    logMessage(e.getMessage(), EnumLogLevel.WARN);
                    sRating = "F";
                }
                // This entity's uniform draws, one per credit trial.
                double[] dTrials = dData[iCol];
                List<Double> lLosses = new ArrayList<Double>();
                // Restarts at 0 for each entity, so the k-th loss of every entity is added into
                // the same slot of dLossesOverall, which is the same trial and row.
                int iLossCnt = 0;
                double dLossTtl = 0d;

                // This object is used to keep track of the credit trials (and their rating buckets) if debug mode is on
                int trialCol = tTrialsTest.addColumn(sLentity, EnumColType.Double);
                int ratingCol = tTrialsTest.addColumn(sLentity + " Rating", EnumColType.String);
                if (bDebug && tTrialsTest.getRowCount() < 1) tTrialsTest.addRows(nTrials);
                int trialRow = 0;

                // This object is used to keep track of the current losses (and recovery rates) if debug mode is on
                Table tTest = RiskConstants.getTable().createTable(sLentity + " Losses");
                tTest.addColumn("loss", EnumColType.Double);
                tTest.addColumn("recovery_rate", EnumColType.Double);

                logMessage("Loop through Credit Trials", EnumLogLevel.INFO);
                for (double dTrial : dTrials) {

                    // Compute Rating Bucket
                    TransitionMatrix.RatingBucket rBucket = transitionMatrix.getRatingBucket(sRating, dTrial);
                    // A rating the matrix cannot place stops this entity's trials, keeping only
                    // the losses gathered so far.
                    if (rBucket == null) {
                        logMessage("Invalid Rating Bucket - " + sRating, EnumLogLevel.ERROR);
                        break;
                    } else if (bDebug) {
                        tTrialsTest.setDouble(trialCol, trialRow, dTrial);
                        tTrialsTest.setString(ratingCol, trialRow++, rBucket.getRating());
                    }

                    // If Current Rating Is Default, Loss = Exposure Above NLV * (1 - Recovery)
                    if (rBucket.isDefault()) {
                        for (int i = 0; i < nRows; i++) {
                            double dValue = tNetBaseResults.getDouble(iCol, i);
                            // A fresh recovery is drawn for each row by inverting the beta
                            // distribution at a uniform draw.
                            double dRecovery = betaDist == null ? dRecoveryRate : betaDist.inverse(Math.random());
                            // E.g. exposure 1,000,000, NLV 200,000 and recovery 0.4 give
                            // (1,000,000 - 200,000) * 0.6 = 480,000; an exposure below the NLV
                            // loses nothing.
                            double dLoss = dValue < dNLV ? 0d : (dValue - dNLV) * (1 - dRecovery);

                            // If Debug Enabled - Update Output Table Used for Testing
                            if (bDebug) {
                                int iRow = tTest.addRows(1);
                                tTest.setDouble(0, iRow, dLoss);
                                tTest.setDouble(1, iRow, dRecovery);
                            }

                            lLosses.add(dLoss);
                            dLossTtl += dLoss;
                            dOverallLoss += dLoss;
                            // The first entity appends each slot and later entities add into it,
                            // so the overall list holds the joint loss of all entities per trial
                            // and row.
                            if (dLossesOverall.size() <= iLossCnt)
                                dLossesOverall.add(dLoss);
                            else
                                dLossesOverall.set(iLossCnt, dLossesOverall.get(iLossCnt) + dLoss);
                            iLossCnt++;
                        }

                        // If Current Rating Is NOT Default, Compute New Rating Ladder and Expected Value
                    } else {
                        // Net results of the scenario mapped for the migrated rating; the same
                        // column index is taken to denote the same entity in both tables.
                        TableAdapter tLadders = resultsMap.get(rBucket.getRating());
                        for (int i = 0; i < nRows; i++) {
                            // A drop in value after migration counts as loss, e.g. base 100 and
                            // migrated 92 give 8, while a rise to 105 gives -5 and so no loss.
                            double dValue = tNetBaseResults.getDouble(iCol, i) - tLadders.getDouble(iCol, i);
                            double dLoss = dValue < 0d ? 0d : dValue;

                            // If Debug Enabled - Update Output Table Used for Testing
                            if (bDebug) {
                                int iRow = tTest.addRows(1);
                                tTest.setDouble(0, iRow, dLoss);
                                // For migrations this column holds the unclipped value change
                                // rather than a recovery rate.
                                tTest.setDouble(1, iRow, dValue);
                            }

                            lLosses.add(dLoss);
                            dLossTtl += dLoss;
                            dOverallLoss += dLoss;
                            if (dLossesOverall.size() <= iLossCnt)
                                dLossesOverall.add(dLoss);
                            else
                                dLossesOverall.set(iLossCnt, dLossesOverall.get(iLossCnt) + dLoss);
                            iLossCnt++;
                        }
                    } 
                }
                // Sorting ascending lets the confidence positions, min, max and median be read
                // directly by index.
                Collections.sort(lLosses);

                // Compute Losses,Min,Max,Mean,Bucket Frequencies
                if (lLosses.isEmpty()) continue;

                if (bDebug) {
                    // If Debug Enabled - View Losses/Recovery Rates Table Used for Testing
                    RiskConstants.getDebug().viewTable(tTest);
                }
                tTest.dispose();

                // Base MTM is read from the first row of the net MTM table under the same column
                // name.
                double dBaseMTM = tNetBaseMTM.getDouble(tNetBaseResults.getColumnName(iCol), 0);
                dOverallMTM += dBaseMTM;
                double dDefProb = transitionMatrix.getDefaultProbability(sRating);

                logMessage("Add Info to Histogram Table", EnumLogLevel.INFO);
                // Writes this entity's statistics row into tStats and appends its histogram rows,
                // keyed by the entity's column index.
                tHistogram.copyRows(createBucketTable(
                        lLosses,
                        nBuckets,
                        tStats,
                        iCol,
                        sLentity, 
                        sRating,
                        dDefProb,
                        dLossTtl,
                        dBaseMTM));
            } catch (Exception e) {
                // A failure for any single entity ends the whole report, returning tResults before
                // any rows were added to it.
                e.printStackTrace();
                logMessage("Computing Lentity Failed - " + sLentity + ": " + e, EnumLogLevel.FATAL);
                return tResults;
            }
        }

        if (bDebug) tTrialsTest.viewTable();

        // Compute Aggregate Stats
        Collections.sort(dLossesOverall);

        if (bDebug) {
            // If Debug Enabled - Update Output Table Used for Testing
            Table tOverall = RiskConstants.getTable().createTable("Overall Losses");
            tOverall.addColumn("loss", EnumColType.Double);
            for (double dValue : dLossesOverall) {
                tOverall.setDouble(0, tOverall.addRows(1), dValue);
            }
            RiskConstants.getDebug().viewTable(tOverall);
            tOverall.dispose();
        }

        logMessage("Add Overall Info to Histogram Table", EnumLogLevel.INFO);
        // The overall row uses key -1, no rating and a zero default probability, with statistics
        // over the summed joint losses.
        tHistogram.copyRows(createBucketTable(
                dLossesOverall,
                nBuckets,
                tStats,
                -1,
                "* Overall *",
                "",
                0,
                dOverallLoss,
                dOverallMTM));

        // Statistics go in the first row and the histogram in the second.
        tResults.setTable(0, tResults.addRows(1), tStats);
        tResults.setTable(0, tResults.addRows(1), tHistogram);

        return tResults;
    }

    /**
     * Create Table To Store Statistics
     * 
     * @return Statistics TableAdapter
     */
    private TableAdapter createStatisticsTable() {
        // Records each column position in the iCol fields so createBucketTable can write
        // statistics by position.
        TableAdapter t = new TableAdapter();

        iColLentity = t.addColumn("lentity", EnumColType.String);
        iColRating = t.addColumn("rating", EnumColType.String);
        iColProb = t.addColumn("probability", EnumColType.String);
        iColBaseMTM = t.addColumn("base_mtm", EnumColType.Double);

        iColVaR1 = t.addColumn("var_1", EnumColType.Double);
        iColVaR2 = t.addColumn("var_2", EnumColType.Double);
        iColVaR3 = t.addColumn("var_3", EnumColType.Double);
        iColVaR4 = t.addColumn("var_4", EnumColType.Double);
        iColMin = t.addColumn("min_mtm", EnumColType.Double);
        iColMax = t.addColumn("max_mtm", EnumColType.Double);
        iColStdDev = t.addColumn("std_dev", EnumColType.Double);
        iColMean = t.addColumn("mean", EnumColType.Double);
        iColMedian = t.addColumn("median", EnumColType.Double);
        iColMode = t.addColumn("mode", EnumColType.Double);
        iColKey = t.addColumn("crystal_key", EnumColType.Int);

        return t;
    }

    /**
     * Create Table To Store Histogram
     * 
     * @return Histogram TableAdapter
     */
    private TableAdapter createHistogramTable() {
        // One row per bucket per entity, linked to the statistics rows through crystal_key.
        TableAdapter t = new TableAdapter();

        t.addColumn("bucket", EnumColType.Double);
        t.addColumn("frequency", EnumColType.Int);
        t.addColumn("crystal_key", EnumColType.Int);

        return t;
    }

    /**
     * Generates a scenario with specific settings and runs a simulation
     * 
     * @param report Configuration Object Containing Report Parameters
     */
    @Override
    protected SimResults runSimulation(Configuration report) {
        // Base is added first and the rating scenarios after it; the summary group result type
        // goes on the last scenario, which is where extractNetResults reads it.
        Simulation vSim = createSimulation(report);   

        logMessage("Creating Base Scenario", EnumLogLevel.INFO);
        Scenario vBase = CfgUtilities.getScenario(report, "Base");
        // The Base scenario takes the curve mappings listed under the rating 'Std'.
        modifyScenario(report, vBase, "Std");
        vSim.addScenario(vBase);      

        // Create a Scenario for Each Mapped Rating
        String[] sRatings = tCurveMappings.getDistinctValues("rating").getColumnValuesAsString(0);

        // One scenario per distinct mapped rating except 'Std' in any letter case, which Base
        // already uses.
        for (String sRtg : sRatings) {
            if (!sRtg.equalsIgnoreCase("Std")) {
                logMessage("Creating Scenario for Rating: " + sRtg, EnumLogLevel.INFO);
                Scenario vCurrent = CfgUtilities.getScenario(report, sRtg);
                modifyScenario(report, vCurrent, sRtg);
                vSim.addScenario(vCurrent);      
            }
        }

        try {
            Scenarios scenarios = vSim.getScenarios();
            ResultTypes resultTypes = ((Scenario)scenarios.get(scenarios.getCount() - 1)).getResultTypes();
            addResultType(resultTypes, EnumUDSRType.SummaryGroupInfo);
        } catch (Exception e) {
            logMessage(e.getMessage(), EnumLogLevel.ERROR);
            return null; 
        }

        updateStatus("Running Simulation", 30);
        return getSimResults(vSim, report);
    }

    /**
     * Modify a scenario as desired.
     * 
     * @param report Configuration Object Containing Report Parameters
     * @param scenario the scenario to modify
     */
    protected void modifyScenario(Configuration report, Scenario scenario, String sRating) {
        // Applies the shared result types, date and VaR settings first, then the curve remappings
        // for the rating.
        modifyScenario(report, scenario);

        // Keeps the three index columns of the mapping rows whose rating equals sRating.
        TableAdapter tCurves = tCurveMappings.cloneData("index_id, proj_map_idx_id, disc_map_idx_id", "[rating] == '" + sRating + "'");
        int iRows = tCurves.getRowCount();
        for (int iRow = 0; iRow < iRows; iRow++) {
            try {
                // Each row remaps the base index to one projection and one discount index in this
                // scenario; a row whose indexes cannot be resolved is logged and skipped.
                Index indexBase = RiskConstants.getMarketObject().getIndex(tCurves.getInt(0, iRow));
                Index indexProj = RiskConstants.getMarketObject().getIndex(tCurves.getInt(1, iRow));
                Index indexDisc = RiskConstants.getMarketObject().getIndex(tCurves.getInt(2, iRow));
                scenario.addMapping(indexBase, indexProj, EnumIndexType.Projection);
                scenario.addMapping(indexBase, indexDisc, EnumIndexType.Discount);
            } catch (Exception e) {
                logMessage("Invalid Curve Mapping - " + ((ratingSource == null ? "Internal" : ratingSource.getName()) + " / " + sRating + ":" + e.getMessage()), EnumLogLevel.WARN);
            }
        }
        tCurves.dispose();
    }

    protected void modifyScenario(Configuration report, Scenario scenario) {

        // Set Result Types to Compute
        ResultTypes rTranTypes = scenario.getResultTypes();
        // Clearing first means the scenario computes only the results added below.
        rTranTypes.clear();
        addResultType(rTranTypes, EnumResultType.TranListing);
        addResultType(rTranTypes, EnumResultType.BaseMtm);
        if (bMarketJointDist) {
            addResultType(rTranTypes, EnumResultType.MonteCarloVaRTrialsMtms);
        }

        // Scenario Date
        setScenarioDate(scenario, sDate);

        // Monte Carlo VaR Configuration
        addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.VaRCorrMatType, CfgUtilities.getFieldValueAsString(report, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));
        // Monte Carlo VaR is summarised at deal level; grouping by legal entity happens later in
        // extractNetResults through netting.
        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.SumGroups, EnumSummaryGroup.Deal.getName());
        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumHistBuckets, CfgUtilities.getFieldValueAsString(report, ConfigurationFieldType.NUM_BUCKETS));
        addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.DealValMeth, CfgUtilities.getFieldValueAsString(report, ConfigurationFieldType.DEAL_VALUATION_METHOD));

        List<ConfigurationFieldValue> lFieldValues = new ArrayList<ConfigurationFieldValue>();
        List<ConfigurationValueItem> vFieldValueList = new ArrayList<ConfigurationValueItem>();
        vFieldValueList.add(new ConfigurationValueItem("", "" + EnumVaRInputSource.RANDOM.getValue()));
        lFieldValues.add(new ConfigurationFieldValue(vFieldValueList, ""));
        // Sets the risk factor source to random in the report itself before
        // addMonteCarloVaRConfigs is given the report.
        CfgUtilities.setFieldValue(report, ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE, lFieldValues);

        addMonteCarloVaRConfigs(scenario, report);
        scenario.setVaRDefinition(CfgUtilities.getVaRDefinition(report));
        scenario.useMarketPriceIndexes(false);
    }

    /**
     * Extracts base and ladder results for each counterparty
     * 
     * @param report Configuration Object Containing Report Parameters
     * @param simResults Results from Simulation
     */
    private void extractNetResults(Configuration report, SimResults simResults) {
        // The netting type comes from the report configuration.
        Nettable vNetting = NettingManager.getInstance().getNetting(CfgUtilities.getFieldValueAsString(report, ConfigurationFieldType.NETTING_TYPE));
        TableAdapter sumGroupInfo;
        // Summary group info is taken from the last scenario's results, the one runSimulation
        // added that result type to.
        sumGroupInfo = new TableAdapter(((RevalResults)simResults.get(simResults.getCount() - 1)).getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0));
        List<SummaryGroupBase> lSummaryGroups = new ArrayList<SummaryGroupBase>();
        lSummaryGroups.add(new SummaryGroupBase(EnumSummaryGroup.ExternalLegalEntity));
        // Netting groups by external legal entity, which makes each netted column one entity.
        vNetting.populateSummaryGroups(lSummaryGroups, sumGroupInfo);
        resultsMap = new HashMap<String, TableAdapter>();

        // Loop Through Each Scenario
        for (Iterator i = simResults.iterator(); i.hasNext();) {
            RevalResults rResults = (RevalResults) i.next();
            String scenarioName = rResults.getScenarioName();
            logMessage("Extracting Results for Scenario: " + scenarioName, EnumLogLevel.INFO);
            TableAdapter tTranResult = new TableAdapter(rResults.getResultsForClass(EnumResultClass.Tran));
            TableAdapter tJointResults = null;
            // Under the joint distribution a scenario without valid trial MTMs is skipped, so its
            // rating gets no entry in resultsMap.
            if (bMarketJointDist) {
                tJointResults = new TableAdapter(rResults.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0));
                if (!tJointResults.isValid()) {
                    logMessage("Invalid MonteCarlo VaR Trial MTMs for Scenario: " + scenarioName, EnumLogLevel.ERROR);
                    continue;
                }
            }

            vNetting.initialize(tTranResult, tJointResults, false);
            TableAdapter tNetBaseMTM = vNetting.getNetMTMTable();
            // With valid joint trials the rows are market trials; otherwise the net MTM table is
            // used, giving one row.
            TableAdapter tNetBaseResults = tJointResults != null && tJointResults.isValid() ? vNetting.getNetTrialsTable() : tNetBaseMTM;

            if (bDebug) {
                tNetBaseResults.setName(scenarioName);
                tNetBaseResults.viewTable();
            }

            // The scenario named Base in any letter case fills the base fields; every other
            // scenario is stored under its name.
            if (scenarioName.equalsIgnoreCase("Base")) {
                // Clones are kept because the tables obtained here are disposed at the end of this
                // iteration.
                this.tNetBaseMTM = tNetBaseMTM.cloneData();
                this.tNetBaseResults = tNetBaseResults.cloneData();
            } else {
                resultsMap.put(scenarioName, tNetBaseResults.cloneData());
            }
            tTranResult.dispose();
            if (tJointResults != null && tJointResults.isValid()) tJointResults.dispose();
            tNetBaseMTM.dispose();
            tNetBaseResults.dispose();
        }
    }

    /**
     * Creates a probability matrix based on correlation specs
     * 
     * @param nCol Number of Lentities
     * @param nTrials Number of Trials
     * @param coef Correlation Coefficient
     * 
     * @return probability matrix
     */
    private double[][] createProbabilityMatrix(int nCol, int nTrials, double coef) {
        // Rows are entities and columns are trials.
        double[][] dMatrix = new double[nCol][nTrials];
        // Scaling the shared factor by sqrt(coef) and the own draw by sqrt(1 - coef) keeps each
        // combined draw standard normal, and any two entities correlated by coef; e.g. coef 0.3
        // gives factors of about 0.548 and 0.837. A coefficient outside 0 to 1 makes this NaN.
        double sqrt = Math.sqrt(1 - coef);
        for (int i = 0; i < nTrials; i++) {
            // One shared draw per trial is applied to every entity, which is what correlates them.
            double rnd1 = standardNormalDist.inverse(Math.random());
            double axis1 = rnd1 * Math.sqrt(coef);
            for (int j = 0; j < nCol; j++) {
                double rnd2 = standardNormalDist.inverse(Math.random());
                double axis2 = rnd2 * sqrt;
                // The normal CDF maps the combined draw back to a uniform value between 0 and 1,
                // which getRatingBucket turns into a rating.
                dMatrix[j][i] = standardNormalDist.cumulative(axis1+axis2);
            }
        }
        return dMatrix;
    }

    /**
     * Creates a beta distribution based on the given mean and standard deviation
     * 
     * @param dMean Mean
     * @param dStdDev Standard Deviation
     * 
     * @return Beta Distribution, or null if it cannot be created
     */
    private BetaDistribution createBetaDistribution(double dMean, double dStdDev) {
        // Method of moments: for mean m and deviation s, alpha + beta = m(1 - m)/s^2 - 1 and alpha
        // = m times that sum. E.g. m 0.4 and s 0.2 give 0.24 / 0.04 - 1 = 5, so alpha 2 and beta
        // 3, whose mean is 0.4 and variance 0.04.
        double vf = ((dMean * (1 - dMean)) / (dStdDev * dStdDev)) - 1;
        double va = vf * dMean;
        BetaDistribution betaDist = null;
        try {
            // Beta is the remainder vf - va, which equals vf times (1 - m); if construction
            // throws, null is returned and the caller uses the fixed recovery.
            betaDist = new BetaDistribution(va, vf - va);
        } catch (Exception e) {
            logMessage("Unable to Model Recovery Rate - Please Check Std Dev Values!", EnumLogLevel.ERROR);
        }
        return betaDist;
    }

    /**
     * Create Bucket Table
     * 
     * @param lLosses List of Losses
     * @param nBuckets Number of Buckets
     * @param tStats Statistics Table Adapter
     * @param iCrystalKey Crystal Key (Column Number in Output)
     * @param sLentity Lentity
     * @param sRating Rating
     * @param dDefProb Default Probability
     * @param dLossTtl Total Loss
     * @param dBaseMTM Base MTM
     * 
     * @return Bucket Table
     */
    private TableAdapter createBucketTable(
            List<Double> lLosses,
            int nBuckets, 
            TableAdapter tStats, 
            int iCrystalKey,
            String sLentity, 
            String sRating, 
            double dDefProb, 
            double dLossTtl, 
            double dBaseMTM) {
        TableAdapter tCurrent = new TableAdapter();
        int iBuckCol = tCurrent.addColumn("bucket", EnumColType.Double);
        int iFreqCol = tCurrent.addColumn("freq", EnumColType.Int);
        int iKeyCol = tCurrent.addColumn("crystal_key", EnumColType.Int);
        tCurrent.addRows(nBuckets);

        // Buckets Setup
        int nLoss = lLosses.size();
        // The list must be sorted ascending and non-empty, since min, max, median and the VaR
        // positions are read by index.
        double dMin = lLosses.get(0);
        double dMax = lLosses.get(nLoss - 1);
        // Buckets split min to max evenly; e.g. losses 0 to 1000 with 4 buckets give upper edges
        // 250, 500, 750 and 1000.
        double dBuckSize = (dMax - dMin) / nBuckets;
        double dBucketEnd = dMin + dBuckSize;

        // Iteration Variables
        int i = 0;
        int iCurrentFreq;

        // Mode Variables
        double dMode = 0;
        // The mode is the value with the longest run of equal entries in the sorted list; the -1
        // start lets the first run win, and a later run must be strictly longer, so ties keep the
        // smaller value.
        int iModeCandidateCount = -1;
        double dCurrentMaxValue = Double.NEGATIVE_INFINITY;
        int itemsizeCandidateCount = 0;

        // Stats Variables
        double dMean = dLossTtl / nLoss;
        // The middle entry, or the lower of the two middle entries for an even count, e.g.
        // position 1 of 4 losses.
        double dMedian = lLosses.get((nLoss - 1) / 2);
        double sumSquaredErrors = 0;

        for (int iBuckCount = 0; iBuckCount < nBuckets; iBuckCount++) {
            iCurrentFreq = 0;

            // Each bucket takes the next losses up to its edge rounded up to a whole number, so
            // each loss is consumed at most once across the buckets.
            while (i < nLoss && lLosses.get(i) <= Math.ceil(dBucketEnd)) {

                // Record Value Frequency For Mode Computation
                double dCurrentValue = lLosses.get(i);
                // A new value closes the previous run, which becomes the mode if it is longer than
                // the best so far.
                if (dCurrentMaxValue != dCurrentValue) {
                    if (itemsizeCandidateCount > iModeCandidateCount) {
                        dMode = dCurrentMaxValue;
                        iModeCandidateCount = itemsizeCandidateCount;
                    }
                    dCurrentMaxValue = dCurrentValue;
                    itemsizeCandidateCount = 1;
                } else {
                    itemsizeCandidateCount += 1;
                }

                // Record Sum of Squared Errors for Std Dev Computation
                double diff = dCurrentValue - dMean;
                sumSquaredErrors += diff * diff;

                // Zero losses are only counted if requested
                if (dCurrentValue != 0 || bCountZeros) {
                    // Zero losses still count toward the mean, deviation, median and mode even
                    // when left out of the frequencies.
                    iCurrentFreq += 1;
                }
                i++;
            }

            // Compute Stats
            if (i == nLoss) {
                if (itemsizeCandidateCount  > iModeCandidateCount) {
                    dMode = dCurrentMaxValue;
                    iModeCandidateCount = itemsizeCandidateCount;
                }
            }

            // Add New Row
            tCurrent.setDouble(iBuckCol, iBuckCount, Math.ceil(dBucketEnd));
            tCurrent.setInt(iFreqCol, iBuckCount, iCurrentFreq);
            tCurrent.setInt(iKeyCol, iBuckCount, iCrystalKey);

            // Increment Bucket
            dBucketEnd += dBuckSize;  
        }

        // Sample standard deviation over n - 1; a single loss gives 0/0, which is NaN.
        double dStdDev = Math.sqrt(sumSquaredErrors / (nLoss - 1));

        // Add Results to Stat Table
        int iNewRow = tStats.addRows(1);
        tStats.setString(iColLentity, iNewRow, sLentity);
        tStats.setString(iColRating, iNewRow, sRating);
        tStats.setString(iColProb, iNewRow, formatDouble.format(dDefProb));
        tStats.setDouble(iColBaseMTM, iNewRow, dBaseMTM);
        tStats.setInt(iColKey, iNewRow, iCrystalKey);
        // The VaR columns read the sorted losses at the precomputed confidence positions, e.g.
        // position 950 of 1,000 for 95%.
        tStats.setDouble(iColVaR1, iNewRow, lLosses.get(confIndex[0]));
        tStats.setDouble(iColVaR2, iNewRow, lLosses.get(confIndex[1]));
        tStats.setDouble(iColVaR3, iNewRow, lLosses.get(confIndex[2]));
        tStats.setDouble(iColVaR4, iNewRow, lLosses.get(confIndex[3]));
        tStats.setDouble(iColMin, iNewRow, dMin);
        tStats.setDouble(iColMax, iNewRow, dMax);
        tStats.setDouble(iColStdDev, iNewRow, dStdDev);
        tStats.setDouble(iColMean, iNewRow, dMean);
        tStats.setDouble(iColMedian, iNewRow, dMedian);
        tStats.setDouble(iColMode, iNewRow, dMode);

        return tCurrent;
    }

}
