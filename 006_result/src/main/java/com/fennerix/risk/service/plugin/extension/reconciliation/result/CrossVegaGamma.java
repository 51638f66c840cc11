/*
 * Reconciles the cross vega gamma that a base simulation reports per deal against a
 * finite-difference value built from four bumped revaluations of each volatility grid-point pair.
 * initialize reads the settings, builds the deal join and creates the report table, which also
 * sets the iCol* indices, so it must run before gatherReconciliationResults. That method runs the
 * base simulation, keeps one row per deal and grid-point pair, and runs one four-scenario
 * simulation per distinct pair through bumpEachGpt and runModifiedSimulation. extractResults joins
 * each scenario's summed PV per deal onto the matching rows and copies them into tReport.
 * computeCrossVegaGamma and the inherited difference check then fill the reconciliation columns.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation.result;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.EnumVarianceInput;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Iterator;
import java.util.List;

/**
 * Custom extension to gather and reconcile Cross Vega Gamma for Individual Vol Grid Pairs
 */
@SuppressWarnings("serial")
public class CrossVegaGamma extends ReconciliationBase {

    private static final int XML_VERSION = 1;

    /**
     * Report table shared by all methods: cleared at the start of each gather, filled pair by pair
     * by extractResults, and replaced by a filtered copy when only unreconciled rows are wanted.
     */
    private TableAdapter tReport;
    /**
     * Configuration text for vega on vol adjustments; "No" in any case keeps only dimension 0 of
     * both volatilities in the base results, and the same text is passed to the base scenario's
     * vega settings.
     */
    private String compVegaForVolAdj;
    /**
     * Volatilities to test; an empty list lets every grid-point pair through, otherwise both
     * volatilities of a pair must be in the list for it to be bumped.
     */
    private List<Volatility> volatilityList;
    /**
     * Inner join on deal_num, deal_leg and deal_pdc, built once in initialize and reused by
     * extractResults to copy each scenario's summed PV onto result rows for the same deal leg.
     */
    private JoinSpecification joinSpec;
    /**
     * Cross epsilon from the configuration, passed to the base scenario as a vega result setting.
     */
    private double dEpsilon;

    // Report Column numbers
    int iColCVG;
    /**
     * Assigned only in createReportTable. extractResults also uses them on views of the base
     * results table, so that table's column layout has to match the report's.
     */
    int iColInput1;
    int iColInput2;
    int iColMTMUpUp;
    int iColMTMDownUp;
    int iColMTMUpDown;
    int iColMTMDownDown;
    int iColCompCVG;
    int iColTolerance;
    int iColDifference;
    int iColReconcile;

    /**
     * Only the version is fixed here; settings, join and report table stay null until initialize
     * runs.
     */
    public CrossVegaGamma() {
        super(XML_VERSION);
    }

    @Override
    public String getOutputReportName() {
        return "CrossVegaGammaReconciliation";
    }

    @Override
    public void modifyOutputParams(TableAdapter tParams, ReconciliationConfiguration reconCfg) {
        // Adds one text column per setting this reconciliation depends on and writes each into row
        // 0: the result type's name, the vega-for-vol-adjustments choice and the epsilon as text.
        TableAdapter tData = tParams;
        int iCol;
        iCol = tData.addColumn("result_type", EnumColType.String);
        tData.setString(iCol, 0, EnumResultType.retrieve(reconCfg.getResultType()).getName());
        iCol = tData.addColumn("comp_vega_for_vol_adj", EnumColType.String);
        tData.setString(iCol, 0, CfgUtilities.getFieldValueAsString(reconCfg, ConfigurationFieldType.COMP_VEGA_FOR_VOL_ADJUSTMENTS));
        iCol = tData.addColumn("sensitivity_epsilon", EnumColType.String);
        tData.setString(iCol, 0, CfgUtilities.getFieldValueAsString(reconCfg, ConfigurationFieldType.SENSITIVITY_EPSILON, false));
    }

    @Override
    public void initialize(ReportBase origin,
                           QueryResult userSelection,
                           String simName,
                           String sSourceName,
                           ClosingDatasetType closingDataSet,
                           double tolerance,
                           boolean bDisplayUnreconciled,
                           ReconciliationConfiguration reconCfg) {

        // The shared reconciliation setup runs before the class-specific settings below are read
        // from the same configuration.
        super.initialize(origin, userSelection, simName, sSourceName, closingDataSet, tolerance, bDisplayUnreconciled, reconCfg);

        // These three values are read once here and used by every later simulation in the run.
        compVegaForVolAdj = CfgUtilities.getFieldValueAsString(reconCfg, ConfigurationFieldType.COMP_VEGA_FOR_VOL_ADJUSTMENTS);
        volatilityList = CfgUtilities.getVolatilityList(reconCfg);
        dEpsilon = CfgUtilities.getFieldValueAsDouble(reconCfg, ConfigurationFieldType.SENSITIVITY_EPSILON);

        // Both sides use the same three key columns, so a deal leg in the scenario PV table
        // matches exactly the result rows of that leg.
        joinSpec = RiskConstants.getTable().createJoinSpecification("deal_num, deal_leg, deal_pdc", "deal_num, deal_leg, deal_pdc", EnumTableJoin.Inner);

        // Besides building the columns, createReportTable sets every iCol* index field, which the
        // compute and reconcile steps rely on.
        this.tReport = createReportTable();
    }

    @Override
    public TableAdapter gatherReconciliationResults() {

        // Drops rows from any earlier run; the table keeps its columns, so the cached column
        // indices stay valid.
        tReport.clearData();

        try {

            updateStatus("Running Base Simulation", 0);

            // The base run uses the scenario prepared in modifyBaseScenario and produces the
            // reported cross vega gamma per deal and grid-point pair.
            SimResults baseSimResults = runBaseSimulation();

            updateStatus("Extracting Results", 30);

            // Filter Results from Base simulation for deal num, vol and gpt names
            TableAdapter baseResults = extractCrossVegaGammaInfo(baseSimResults);

            // Disposed as soon as its table has been extracted; nothing below reads the base
            // simulation again.
            baseSimResults.dispose();

            // A null table means the base run produced no results of this type; the still-empty
            // report is returned as output.
            if (baseResults == null) {
                logMessage("Either the deals retrieved are not options or  all the options have expired ...", EnumLogLevel.INFO);
                return createCrystalOutputTable(tReport);
            }

            // One row per distinct pair of grid points, so each pair costs one modified simulation
            // however many deals share it. For example, 40 deal rows on the same vol1/vol2 cells
            // give a single row here.
            TableAdapter tGridPointPairs = baseResults.getDistinctValues("vol1, vol1_dim_id, vol1_gpt1_name, vol1_gpt2_name," +
                    "vol2, vol2_dim_id, vol2_gpt1_name, vol2_gpt2_name");

            updateStatus("Bumping Grid Points, Running Modified Simulation & Extracting Results", 60);

            // Column indices are looked up by name because getDistinctValues builds its own column
            // order.
            bumpEachGpt(baseResults, tGridPointPairs,
                    tGridPointPairs.getColumnIndex("vol1"),
                    tGridPointPairs.getColumnIndex("vol1_dim_id"),
                    tGridPointPairs.getColumnIndex("vol1_gpt1_name"),
                    tGridPointPairs.getColumnIndex("vol1_gpt2_name"),
                    tGridPointPairs.getColumnIndex("vol2"),
                    tGridPointPairs.getColumnIndex("vol2_dim_id"),
                    tGridPointPairs.getColumnIndex("vol2_gpt1_name"),
                    tGridPointPairs.getColumnIndex("vol2_gpt2_name"));

            updateStatus("Reconciling", 80);

            // With no rows copied in, the compute, reconcile and filter steps are skipped.
            if (!tReport.isEmpty()) {
                computeCrossVegaGamma();
                // Compares the reported cross_vega_gamma with the computed value and fills
                // tolerance, diff and reconcile for every row.
                computeDiffAndReconcile(tReport, iColCVG, iColCompCVG, iColDifference, iColReconcile, iColTolerance);

                // excludeReconciledResults builds a new table, so the old one is disposed only
                // after tReport points to the filtered result.
                if (bUnreconciledOnly) {
                    TableAdapter tempTable = tReport;
                    tReport = excludeReconciledResults(tempTable, "reconcile");
                    tempTable.dispose();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; the method still finishes and returns whatever
            // rows tReport held when the exception was thrown.
            logMessage(e.getMessage(), EnumLogLevel.FATAL);
            e.printStackTrace();
        }

        updateStatus("Finalizing", 90);

        // Reached after success or after a caught exception.
        return createCrystalOutputTable(tReport);
    }

    /**
     * Bump each grid point for Vol1 & Vol2 (Gpt Pairs) & run simulation
     *
     * @param resultsTable (IN) results table
     * @param gptPair      (IN) Gpt Pair Table
     * @param iColVol1     (IN) Col No. for Volatilities
     * @param iColVol1Dim  (IN) Col No. for Volatilities Dimension
     * @param iColGpt1     (IN) Col No. for Gpt1
     * @param iColGpt2     (IN) Col No. for Gpt2
     * @param iColVol2     (IN) Col No. for Volatilities
     * @param iColVol2Dim  (IN) Col No. for Volatilities Dimension
     * @param iColGpt3     (IN) Col No. for Gpt1
     * @param iColGpt4     (IN) Col No. for Gpt2
     */
    private void bumpEachGpt(TableAdapter resultsTable, TableAdapter gptPair, int iColVol1, int iColVol1Dim, int iColGpt1, int iColGpt2, int iColVol2, int iColVol2Dim, int iColGpt3, int iColGpt4) {

        // Names the tables, presumably for their display in logs or viewers.
        resultsTable.setName("Cross Vega Gamma");
        gptPair.setName("Gpt Pair");

        // Each pair is handled on its own: its grid values are read, it is bumped four ways and
        // its rows are copied into tReport before the next pair starts.
        for (int pairNum = 0; pairNum < gptPair.getRowCount(); pairNum++) {

            // The vol ids in the pair row are turned into market volatility objects, whose layers,
            // grids and vega method drive the bump.
            Volatility vol1 = (Volatility) RiskConstants.getMarketObject().getVarianceData(gptPair.getInt(iColVol1, pairNum));
            Volatility vol2 = (Volatility) RiskConstants.getMarketObject().getVarianceData(gptPair.getInt(iColVol2, pairNum));

            // An empty configured list means no restriction; otherwise a pair is skipped unless
            // both of its volatilities are listed.
            if ((volatilityList.isEmpty()) || ((volatilityList.contains(vol1)) && (volatilityList.contains(vol2)))) {

                String vol1Gpt1 = gptPair.getString(iColGpt1, pairNum);
                String vol1Gpt2 = gptPair.getString(iColGpt2, pairNum);

                String vol2Gpt1 = gptPair.getString(iColGpt3, pairNum);
                String vol2Gpt2 = gptPair.getString(iColGpt4, pairNum);

                // Vol gpt1 or gpt2 name is either null or empty
                if (StringUtilities.isNullOrEmpty(vol1Gpt1) || StringUtilities.isNullOrEmpty(vol1Gpt2)) {
                    // A pair with a missing grid-point name is logged and skipped, and no
                    // simulation is run for it.
                    logMessage("Invalid/Empty Gpt Name Found in Vol: " + vol1.getName(), EnumLogLevel.ERROR);
                } else if (StringUtilities.isNullOrEmpty(vol2Gpt1) || StringUtilities.isNullOrEmpty(vol2Gpt2)) {
                    logMessage("Invalid/Empty Gpt Name Found in Vol: " + vol2.getName(), EnumLogLevel.ERROR);
                } else {
                    // The dimension ids from the results pick which layer of each volatility is
                    // read and bumped.
                    int vol1Layer = gptPair.getInt(iColVol1Dim, pairNum);
                    int vol2Layer = gptPair.getInt(iColVol2Dim, pairNum);

                    // The input table is used to choose the grid point to bump
                    TableAdapter vol1InputTable = new TableAdapter(vol1.getLayer(vol1Layer).getInputTable());
                    // Both tables come from the same layer, so row and column names line up
                    // between the grid values and their vega shifts.
                    TableAdapter vol2InputTable = new TableAdapter(vol2.getLayer(vol2Layer).getInputTable());

                    // The vega input table is used to bump the grid points
                    TableAdapter vol1VegaTable = new TableAdapter(vol1.getLayer(vol1Layer).getInputTable(EnumVarianceInput.VegaShift));
                    // The VegaShift input holds, per grid cell, the size of the bump applied to
                    // that cell.
                    TableAdapter vol2VegaTable = new TableAdapter(vol2.getLayer(vol2Layer).getInputTable(EnumVarianceInput.VegaShift));

                    double vol1GridInput = 0;
                    double vol1GridShift = 0;
                    // All vol grid points are bumped
                    if (StringUtilities.isNullOrEmpty(vol1Gpt1)) {
                        vol1GridInput = vol1InputTable.calcAsDouble(vol1InputTable.getColumnIndex(vol1Gpt2), EnumColumnOperation.Sum);
                    } else if (StringUtilities.isNullOrEmpty(vol1Gpt2)) {
                        for (int iColIndex = 0; iColIndex < vol1VegaTable.getColumnCount(); iColIndex++) {
                            vol1GridInput += vol1InputTable.getDouble(iColIndex, vol1InputTable.getRowIndex(vol1Gpt1));
                            vol1GridShift += vol1VegaTable.getDouble(iColIndex, vol1VegaTable.getRowIndex(vol1Gpt1));
                        }
                    } else {
                        // Getting vol grid value for feedback
                        vol1GridInput = vol1InputTable.getDouble(vol1Gpt2, vol1InputTable.getRowIndex(vol1Gpt1));
                        // With both names set, the input and the shift come from the single cell
                        // at row gpt1, column gpt2. For example, row "1Y", column "100" with input
                        // 0.25 and shift 0.01 gives input 0.25 and shift 0.01.
                        vol1GridShift = vol1VegaTable.getDouble(vol1Gpt2, vol1VegaTable.getRowIndex(vol1Gpt1));
                    }

                    double vol2GridInput = 0;
                    double vol2GridShift = 0;
                    // All vol grid points are bumped
                    if (StringUtilities.isNullOrEmpty(vol2Gpt1)) {
                        vol2GridInput = vol2InputTable.calcAsDouble(vol2InputTable.getColumnIndex(vol2Gpt2), EnumColumnOperation.Sum);
                    } else if (StringUtilities.isNullOrEmpty(vol2Gpt2)) {
                        for (int iColIndex = 0; iColIndex < vol2VegaTable.getColumnCount(); iColIndex++) {
                            vol2GridInput += vol2InputTable.getDouble(iColIndex, vol2InputTable.getRowIndex(vol2Gpt1));
                            vol2GridShift += vol2VegaTable.getDouble(iColIndex, vol2VegaTable.getRowIndex(vol2Gpt1));
                        }
                    } else {
                        // Getting vol grid value for feedback
                        vol2GridInput = vol2InputTable.getDouble(vol2Gpt2, vol2InputTable.getRowIndex(vol2Gpt1));
                        vol2GridShift = vol2VegaTable.getDouble(vol2Gpt2, vol2VegaTable.getRowIndex(vol2Gpt1));
                    }

                    // Row names are taken from the input table and used as the row list when a
                    // volatility is bumped by column.
                    String[] vol1Rows = new String[vol1VegaTable.getRowCount()];
                    for (int iRowIndex = 0; iRowIndex < vol1VegaTable.getRowCount(); iRowIndex++) {
                        vol1Rows[iRowIndex] = vol1InputTable.getRowName(iRowIndex);
                    }

                    String[] vol2Rows = new String[vol2InputTable.getRowCount()];
                    for (int iRowIndex = 0; iRowIndex < vol2InputTable.getRowCount(); iRowIndex++) {
                        vol2Rows[iRowIndex] = vol2InputTable.getRowName(iRowIndex);
                    }

                    // The full list of column names becomes the column list when a volatility is
                    // bumped by row.
                    String[] vol1Cols = vol1InputTable.getColumnNames();
                    String[] vol2Cols = vol2InputTable.getColumnNames();

                    // Input tables are not used after this point
                    vol1InputTable.dispose();
                    // Names and grid values have already been copied into local variables, so both
                    // input tables can be released here.
                    vol2InputTable.dispose();

                    // Row and column shifts extracted
                    double[] vol1RowShift = new double[vol1VegaTable.getColumnCount()];
                    // Row shift: one value per grid column, taken from row gpt1 of the vega table,
                    // used when the whole row is bumped.
                    for (int iColIndex = 0; iColIndex < vol1RowShift.length; iColIndex++) {
                        vol1RowShift[iColIndex] = vol1VegaTable.getDouble(iColIndex, vol1VegaTable.getRowIndex(vol1Gpt1));
                    }

                    // Column shift: one value per grid row, taken from column gpt2, used when the
                    // whole column is bumped.
                    double[] vol1ColShift = vol1VegaTable.getColumnValuesAsDouble(vol1VegaTable.getColumnIndex(vol1Gpt2));

                    double[] vol2RowShift = new double[vol2VegaTable.getColumnCount()];
                    for (int iColIndex = 0; iColIndex < vol2RowShift.length; iColIndex++) {
                        vol2RowShift[iColIndex] = vol2VegaTable.getDouble(iColIndex, vol2VegaTable.getRowIndex(vol2Gpt1));
                    }

                    double[] vol2ColShift = vol2VegaTable.getColumnValuesAsDouble(vol2VegaTable.getColumnIndex(vol2Gpt2));

                    // Each shift is now held in a local array; the vega tables are not needed for
                    // the simulation.
                    vol1VegaTable.dispose();
                    vol2VegaTable.dispose();

                    // Stays null if either vega method falls through to a default branch, which
                    // leads to the failure message below.
                    SimResults upUpDownDown = null;

                    // Determine the Vega method and run simulation accordingly
                    switch (vol1.getVegaMethod()) {

                        // Each volatility's vega method chooses how much of its grid moves. ByCell
                        // moves one cell, ByRow moves every column of row gpt1 and ByCol moves
                        // every row of column gpt2. The nine combinations only differ in the rows,
                        // columns and shifts they pass.
                        case ByCell: {
                            switch (vol2.getVegaMethod()) {
                                case ByCell: {
                                    // Both bumped by cell: one row, one column and one shift for
                                    // each volatility, so each of the four scenarios changes
                                    // exactly two cells.
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, new String[]{vol1Gpt1}, new String[]{vol1Gpt2}, new double[]{vol1GridShift}, vol2, vol2Layer, new String[]{vol2Gpt1}, new String[]{vol2Gpt2}, new double[]{vol2GridShift});
                                    break;
                                }
                                case ByRow: {
                                    // vol2 by row: its single row gpt1 is paired with every
                                    // column, and vol2RowShift supplies one shift per column.
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, new String[]{vol1Gpt1}, new String[]{vol1Gpt2}, new double[]{vol1GridShift}, vol2, vol2Layer, new String[]{vol2Gpt1}, vol2Cols, vol2RowShift);
                                    break;
                                }
                                case ByCol:
                                    // vol2 by column: every row name is paired with the single
                                    // column gpt2, and vol2ColShift supplies one shift per row.
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, new String[]{vol1Gpt1}, new String[]{vol1Gpt2}, new double[]{vol1GridShift}, vol2, vol2Layer, vol2Rows, new String[]{vol2Gpt2}, vol2ColShift);
                                    break;
                                // Any other vega method runs no simulation for this pair.
                                default:
                                    break;
                            }
                            break;
                        }
                        case ByRow: {
                            switch (vol2.getVegaMethod()) {
                                case ByCell: {
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, new String[]{vol1Gpt1}, vol1Cols, vol1RowShift, vol2, vol2Layer, new String[]{vol2Gpt1}, new String[]{vol2Gpt2}, new double[]{vol2GridShift});
                                    break;
                                }
                                case ByRow: {
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, new String[]{vol1Gpt1}, vol1Cols, vol1RowShift, vol2, vol2Layer, new String[]{vol2Gpt1}, vol2Cols, vol2RowShift);
                                    break;
                                }
                                case ByCol:
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, new String[]{vol1Gpt1}, vol1Cols, vol1RowShift, vol2, vol2Layer, vol2Rows, new String[]{vol2Gpt2}, vol2ColShift);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case ByCol: {
                            switch (vol2.getVegaMethod()) {
                                case ByCell: {
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, vol1Rows, new String[]{vol1Gpt2}, vol1ColShift, vol2, vol2Layer, new String[]{vol2Gpt1}, new String[]{vol2Gpt2}, new double[]{vol2GridShift});
                                    break;
                                }
                                case ByRow: {
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, vol1Rows, new String[]{vol1Gpt2}, vol1ColShift, vol2, vol2Layer, new String[]{vol2Gpt1}, vol2Cols, vol2RowShift);
                                    break;
                                }
                                case ByCol:
                                    upUpDownDown = runModifiedSimulation(vol1, vol1Layer, vol1Rows, new String[]{vol1Gpt2}, vol1ColShift, vol2, vol2Layer, vol2Rows, new String[]{vol2Gpt2}, vol2ColShift);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // results extracted here
                    if (upUpDownDown != null) {
                        // The vol1 and vol2 inputs are passed along so they are written into the
                        // input1 and input2 columns of every matching result row.
                        extractResults(upUpDownDown, resultsTable, vol1.getId(), vol1Gpt1, vol1Gpt2, vol1Layer, vol1GridInput, vol2.getId(), vol2Gpt1, vol2Gpt2, vol2Layer, vol2GridInput);
                    } else {
                        // Logged when runModifiedSimulation returned null after an exception, or
                        // when no vega-method branch ran a simulation; the pair then adds no rows
                        // and the loop carries on.
                        logMessage("Simulation Failed", EnumLogLevel.FATAL);
                    }
                }
            }
        }
    }

    /**
     * Method to modify base simulation scenario
     */
    @Override
    protected void modifyBaseScenario(Scenario scenario) {
        // Modify Result Types
        ResultTypes resultTypes = scenario.getResultTypes();
        // Replaces every configured result type with just the one being reconciled, so the base
        // run computes only that result.
        resultTypes.clear();
        resultTypes.add(getResultType());
        // Vega adjustment and cross epsilon settings
        addResultCfg(scenario, EnumResultAttributeGroup.Vega, EnumResultAttribute.VegaAdj, compVegaForVolAdj);
        // Both vega settings are attached to the base scenario only; the bumped scenarios ask for
        // plain MTM.
        addResultCfg(scenario, EnumResultAttributeGroup.Vega, EnumResultAttribute.CrossEpsilon, dEpsilon);
        if (getResultType().equals(EnumResultType.NextDayCrossVegaGamma)) {
            // The next-day variant also needs the next-day results date to be set on the scenario.
            addResultCfg(scenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.NextDayDate, nextDayResultsDate);
        }
    }

    /**
     * Modifies bumped grid scenarios
     *
     * @param scenario modification scenario
     */
    protected void modifyBumpedScenario(Scenario scenario) {
        // Bumped runs only need per-deal PV, which extractResults reads from MtmDetail.
        ResultTypes resultTypes = scenario.getResultTypes();
        resultTypes.clear();
        resultTypes.add(EnumResultType.MtmDetail);
    }

    /**
     * Bump Up & Bump Down each grid point & run modified simulation
     *
     * @param vol1      (IN) Volatilities to be modified
     * @param vol1Layer (IN) Volatilities Dimension to be modified
     * @param vol1Rows  (IN) Row Grid points of the Volatilities to be modified
     * @param vol1Cols  (IN) Columns of the Volatilities to be modified
     * @param vol1Shift (IN) Vol1 Grid points shift
     * @param vol2      (IN) Volatilities to be modified
     * @param vol2Layer (IN) Volatilities Dimension to be modified
     * @param vol2Rows  (IN) Row Grid points of the Volatilities to be modified
     * @param vol2Cols  (IN) Columns of the Volatilities to be modified
     * @param vol2Shift (IN) Vol2 Grid points shift
     * @return simResult for modified simulation
     */
    protected SimResults runModifiedSimulation(Volatility vol1, int vol1Layer, String[] vol1Rows, String[] vol1Cols, double[] vol1Shift, Volatility vol2, int vol2Layer, String[] vol2Rows,
                                               String[] vol2Cols, double[] vol2Shift) {

        try {

            SimResults simResults = null;
            Simulation scenariosSim = null;

            // An empty simName gives a newly created simulation; otherwise the named simulation is
            // retrieved and the four scenarios are added to it.
            if (simName.isEmpty()) {
                scenariosSim = RiskConstants.getSimulation().createSimulation(simName);
            } else {
                scenariosSim = RiskConstants.getSimulation().retrieveSimulation(simName);
            }

            // The vol names make scenario names unique per pair. extractResults matches on the
            // "mtm(...)" prefix only, so the suffix does not affect which column gets the PV.
            String scenarioSuffix = " (" + vol1.getName() + "/" + vol2.getName() + ")";
            Scenario upUp = RiskConstants.getSimulation().createScenario("mtm(up,up)" + scenarioSuffix);
            Scenario downUp = RiskConstants.getSimulation().createScenario("mtm(down,up)" + scenarioSuffix);
            Scenario upDown = RiskConstants.getSimulation().createScenario("mtm(up,down)" + scenarioSuffix);
            Scenario downDown = RiskConstants.getSimulation().createScenario("mtm(down,down)" + scenarioSuffix);

            // Vol1 Grid Points Scenarios
            for (int iRowIndex = 0; iRowIndex < vol1Rows.length; iRowIndex++) {
                for (int iColIndex = 0; iColIndex < vol1Cols.length; iColIndex++) {
                    // The shift is indexed by the row position, except for ByRow bumps where
                    // vol1Rows has one entry and the shift array has one value per column, so
                    // each column in the row receives its own shift.
                    double dVol1Shift = vol1Shift[vol1Rows.length == 1 ? iColIndex : iRowIndex];
                    // vol1 moves up in upUp and upDown and down in downUp and downDown. Each shift
                    // is written as a signed relative change, for example "+0.01" or "-0.01".
                    upUp.setValue(EnumModificationVolatility.Input, vol1, vol1Layer, vol1Rows[iRowIndex], vol1Cols[iColIndex], "+" + RiskConstants.formatDouble(dVol1Shift));
                    downUp.setValue(EnumModificationVolatility.Input, vol1, vol1Layer, vol1Rows[iRowIndex], vol1Cols[iColIndex], "-" + RiskConstants.formatDouble(dVol1Shift));
                    upDown.setValue(EnumModificationVolatility.Input, vol1, vol1Layer, vol1Rows[iRowIndex], vol1Cols[iColIndex], "+" + RiskConstants.formatDouble(dVol1Shift));
                    downDown.setValue(EnumModificationVolatility.Input, vol1, vol1Layer, vol1Rows[iRowIndex], vol1Cols[iColIndex], "-" + RiskConstants.formatDouble(dVol1Shift));
                }
            }

            // Vol2 Grid Points Scenarios
            for (int iRowIndex = 0; iRowIndex < vol2Rows.length; iRowIndex++) {
                for (int iColIndex = 0; iColIndex < vol2Cols.length; iColIndex++) {
                    double dVol2Shift = vol2Shift[vol2Rows.length == 1 ? iColIndex : iRowIndex];
                    // vol2 moves up in upUp and downUp and down in upDown and downDown; the first
                    // word of each scenario name is vol1's direction and the second is vol2's.
                    upUp.setValue(EnumModificationVolatility.Input, vol2, vol2Layer, vol2Rows[iRowIndex], vol2Cols[iColIndex], "+" + RiskConstants.formatDouble(dVol2Shift));
                    downUp.setValue(EnumModificationVolatility.Input, vol2, vol2Layer, vol2Rows[iRowIndex], vol2Cols[iColIndex], "+" + RiskConstants.formatDouble(dVol2Shift));
                    upDown.setValue(EnumModificationVolatility.Input, vol2, vol2Layer, vol2Rows[iRowIndex], vol2Cols[iColIndex], "-" + RiskConstants.formatDouble(dVol2Shift));
                    downDown.setValue(EnumModificationVolatility.Input, vol2, vol2Layer, vol2Rows[iRowIndex], vol2Cols[iColIndex], "-" + RiskConstants.formatDouble(dVol2Shift));
                }
            }

            // All four scenarios are limited to MtmDetail before being added to the simulation.
            modifyBumpedScenario(upUp);
            modifyBumpedScenario(downUp);
            modifyBumpedScenario(upDown);
            modifyBumpedScenario(downDown);

            // Results come back as one RevalResults item per scenario, and extractResults tells
            // them apart by name.
            scenariosSim.addScenario(upUp);
            scenariosSim.addScenario(downUp);
            scenariosSim.addScenario(upDown);
            scenariosSim.addScenario(downDown);

            scenariosSim.setClearCache(true);

            // Runs the simulation; the results object outlives the scenarios and simulation
            // disposed below, and the caller consumes it.
            simResults = getSimResults(scenariosSim);

            upUp.dispose();
            downUp.dispose();
            upDown.dispose();
            downDown.dispose();
            scenariosSim.dispose();

            return simResults;
        } catch (Exception e) {
            // Any failure while building or running the simulation is logged, and null tells
            // bumpEachGpt that this pair failed.
            logMessage(e.getMessage(), EnumLogLevel.ERROR);
            e.printStackTrace();

            return null;
        }

    }

    /**
     * Method to extract MTM Results & order them for Cross Vega Gamma computation
     *
     * @param baseResults Base simulation results
     */
    private TableAdapter extractCrossVegaGammaInfo(SimResults baseResults) {

        // Reads the configured result type from the first reval result (the base scenario), using
        // 0 for the three index arguments.
        TableAdapter baseTable = new TableAdapter(((RevalResults) baseResults.getItem(0)).getResultsGen(getResultType(), 0, 0, 0));

        if (baseTable.isNull()) {
            return null;
        } else {
            TableAdapter baseResultsTable = null;

            // The sort puts rows for the same deal and the same pair of grid points next to each
            // other.
            baseTable.sortColumnsByName("deal_num, deal_leg, deal_pdc, vol1, vol2, vol1_gpt1, vol2_gpt1, vol1_gpt1_lbl, vol2_gpt1_lbl, vol1_gpt2, vol2_gpt2, vol1_gpt2_lbl, vol2_gpt2_lbl", true);

            String strColsToRetrieve = "deal_num, deal_leg, deal_pdc, vol1, vol1_dim_id,  vol1_gpt1, vol1_gpt1_lbl, vol1_gpt1_name, vol1_gpt2, vol1_gpt2_lbl, " +
                    "vol1_gpt2_name, vol2, vol2_dim_id, vol2_gpt1, vol2_gpt1_lbl, vol2_gpt1_name, vol2_gpt2, vol2_gpt2_lbl, vol2_gpt2_name, cross_vega_gamma, currency";

            // With "No", only rows on dimension 0 of both volatilities are kept; any other value
            // keeps every dimension.
            if (compVegaForVolAdj.equalsIgnoreCase("No")) {
                baseResultsTable = baseTable.cloneData(strColsToRetrieve, "vol1_dim_id == 0 And vol2_dim_id == 0");
            } else {
                baseResultsTable = baseTable.cloneData(strColsToRetrieve);
            }

            // Volatility id-to-name choices, used to fill the vol1_lbl and vol2_lbl text columns
            // placed at positions 0 and 1, as in the report layout.
            ReferenceChoices volChoices = RiskConstants.getMarketObject().getElementChoices(EnumElementType.Volatility);
            baseResultsTable.insertColumn("vol1_lbl", EnumColType.String, 0);
            baseResultsTable.insertColumn("vol2_lbl", EnumColType.String, 1);
            baseResultsTable.fillColumn("vol1", "vol1_lbl", volChoices);
            baseResultsTable.fillColumn("vol2", "vol2_lbl", volChoices);

            // Empty columns for the inputs, bump shifts, PVs of the four scenarios and
            // reconciliation outputs, added in the order createReportTable uses so rows can be
            // copied into tReport.
            baseResultsTable.addColumn("input1", EnumColType.Double);
            baseResultsTable.addColumn("input2", EnumColType.Double);
            baseResultsTable.addColumn("vega_shift1", EnumColType.Double);
            baseResultsTable.addColumn("vega_shift2", EnumColType.Double);
            baseResultsTable.addColumn("scurrency", EnumColType.String);

            // Filled later by extractResults through joinSpec, one column per scenario.
            baseResultsTable.addColumn("mtm(up_up)", EnumColType.Double);
            baseResultsTable.addColumn("mtm(down_up)", EnumColType.Double);
            baseResultsTable.addColumn("mtm(up_down)", EnumColType.Double);
            baseResultsTable.addColumn("mtm(down_down)", EnumColType.Double);

            baseResultsTable.addColumn("computed_cross_vega_gamma", EnumColType.Double);
            baseResultsTable.addColumn("tolerance", EnumColType.Double);
            baseResultsTable.addColumn("diff", EnumColType.Double);

            baseResultsTable.addColumn("reconcile", EnumColType.String);

            // The numeric currency id is turned into its name. The original column is then dropped
            // and the text column takes over the name "currency", so it sits right after
            // vega_shift2 as in the report table.
            baseResultsTable.fillColumn("currency", "scurrency", EnumReferenceTable.Currency);
            baseResultsTable.removeColumn("currency");
            baseResultsTable.setColumnName(baseResultsTable.getColumnIndex("scurrency"), "currency");

            return baseResultsTable;
        }
    }

    /**
     * Extract Simulation Results for each scenario & add it to the Results Table
     *
     * @param simResult     (IN) Simulation Results
     * @param resultsTable  (IN) Results Table
     * @param iVol1Id       (IN) Corresponding Volatility ID
     * @param sGpt1Vol1Name (IN) Corresponding Gpt1 Name
     * @param sGpt2Vol1Name (IN) Corresponding Gpt2 Name
     * @param iVol1Dim      (IN) Dimension ID of Volatility 1
     * @param dVol1Input    (IN) Original Input Value of Volatility 1
     * @param iVol2Id       (IN) Corresponding Volatility ID
     * @param sGpt1Vol2Name (IN) Corresponding Gpt1 Name
     * @param sGpt2Vol2Name (IN) Corresponding Gpt2 Name
     * @param iVol2Dim      (IN) Dimension ID of Volatility 2
     * @param dVol2Input    (IN) Original Input Value of Volatility 2
     */
    private void extractResults(SimResults simResult, TableAdapter resultsTable, int iVol1Id, String sGpt1Vol1Name, String sGpt2Vol1Name, int iVol1Dim, double dVol1Input,
                                int iVol2Id, String sGpt1Vol2Name, String sGpt2Vol2Name, int iVol2Dim, double dVol2Input) {

        // The filter picks the base rows of exactly this pair: both vol ids, both grid-point names
        // and both dimension ids must match.
        String sFilter = "[vol1] == " + iVol1Id + " AND [vol1_gpt1_name] == '" + sGpt1Vol1Name + "' AND [vol1_gpt2_name] == '" + sGpt2Vol1Name + "' AND [vol1_dim_id] == " + iVol1Dim;
        sFilter += " And [vol2] == " + iVol2Id + " AND [vol2_gpt1_name] == '" + sGpt1Vol2Name + "' AND [vol2_gpt2_name] == '" + sGpt2Vol2Name + "' AND [vol2_dim_id] == " + iVol2Dim;

        // A view over resultsTable with every column, so values set on it update the matching base
        // rows.
        StaticTable tResultsFiltered = resultsTable.createView(resultsTable.getColumnNamesAsString(), sFilter);
        // Every filtered row gets the same grid input per volatility, since the pair's cells are
        // the same for all its deals.
        tResultsFiltered.setColumnValues(iColInput1, dVol1Input);
        tResultsFiltered.setColumnValues(iColInput2, dVol2Input);

        // If no base row matches, nothing is copied and the simulation results are left unused.
        if (tResultsFiltered.getRowCount() > 0) {

            String groupByCols = "deal_num, deal_leg, deal_pdc";

            // One item per scenario; the scenario name decides which MTM column its PV goes to.
            Iterator<?> itrResults = simResult.iterator();

            while (itrResults.hasNext()) {

                RevalResults result = (RevalResults) itrResults.next();
                String strScenarioName = result.getScenarioName();

                // PV is summed per deal, leg and pdc, which gives the "Sum pv" column used in the
                // join fill.
                Table tableMTM = result.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0).calcByGroup(groupByCols, "pv");

                // The prefixes are distinct and none is a prefix of another, so each scenario
                // fills exactly one of the four columns. A name that matches none leaves the row
                // unchanged.
                if (strScenarioName.startsWith("mtm(up,up)")) {
                    // Deal legs missing from the scenario's PV table drop out of the inner join,
                    // so their column is left unfilled.
                    joinSpec.fill(tResultsFiltered, "mtm(up_up)", tableMTM, "Sum pv");
                } else if (strScenarioName.startsWith("mtm(down,up)")) {
                    joinSpec.fill(tResultsFiltered, "mtm(down_up)", tableMTM, "Sum pv");
                } else if (strScenarioName.startsWith("mtm(up,down)")) {
                    joinSpec.fill(tResultsFiltered, "mtm(up_down)", tableMTM, "Sum pv");
                } else if (strScenarioName.startsWith("mtm(down,down)")) {
                    joinSpec.fill(tResultsFiltered, "mtm(down_down)", tableMTM, "Sum pv");
                }

                tableMTM.dispose();
            }

            // Filled rows are added to tReport, which collects all pairs before computing and
            // reconciling.
            tReport.copyRowsFromTable(tResultsFiltered);

            // The scenario PV tables are disposed inside the loop; here only the view is released.
            tResultsFiltered.dispose();
        }
    }

    /**
     * Method to compute Cross Vega Gamma from the results obtained
     */
    private void computeCrossVegaGamma() {

        // Cross difference of the four bumped PVs: (upUp - downUp - upDown + downDown) / 4. For
        // example, with 110, 100, 104 and 98 this gives (110 - 100 - 104 + 98) / 4 = 1.
        for (int iRowIndex = 0; iRowIndex < tReport.getRowCount(); iRowIndex++) {
            double dComputedCVG = (tReport.getDouble(iColMTMUpUp, iRowIndex) - tReport.getDouble(iColMTMDownUp, iRowIndex) - tReport.getDouble(iColMTMUpDown, iRowIndex) + tReport.getDouble(iColMTMDownDown, iRowIndex)) / 4;
            tReport.setDouble(iColCompCVG, iRowIndex, dComputedCVG);
        }
    }

    @Override
    protected TableAdapter createReportTable() {

        // Sets the report layout and caches the index of each column that later steps read or
        // write; extractCrossVegaGammaInfo builds its rows in the same column order.
        TableAdapter reportTable = new TableAdapter();
        reportTable.addColumn("vol1_lbl", EnumColType.String);
        reportTable.addColumn("vol2_lbl", EnumColType.String);

        reportTable.addColumn("deal_num", EnumColType.Int);
        reportTable.addColumn("deal_leg", EnumColType.Int);
        reportTable.addColumn("deal_pdc", EnumColType.Int);

        reportTable.addColumn("vol1", EnumColType.Int);
        reportTable.addColumn("vol1_dim_id", EnumColType.Int);
        reportTable.addColumn("vol1_gpt1", EnumColType.Int);
        reportTable.addColumn("vol1_gpt1_lbl", EnumColType.String);
        reportTable.addColumn("vol1_gpt1_name", EnumColType.String);
        reportTable.addColumn("vol1_gpt2", EnumColType.Int);
        reportTable.addColumn("vol1_gpt2_lbl", EnumColType.String);
        reportTable.addColumn("vol1_gpt2_name", EnumColType.String);

        reportTable.addColumn("vol2", EnumColType.Int);
        reportTable.addColumn("vol2_dim_id", EnumColType.Int);
        reportTable.addColumn("vol2_gpt1", EnumColType.Int);
        reportTable.addColumn("vol2_gpt1_lbl", EnumColType.String);
        reportTable.addColumn("vol2_gpt1_name", EnumColType.String);
        reportTable.addColumn("vol2_gpt2", EnumColType.Int);
        reportTable.addColumn("vol2_gpt2_lbl", EnumColType.String);
        reportTable.addColumn("vol2_gpt2_name", EnumColType.String);

        // The reported value the computed one is compared with.
        iColCVG = reportTable.addColumn("cross_vega_gamma", EnumColType.Double);
        iColInput1 = reportTable.addColumn("input1", EnumColType.Double);
        iColInput2 = reportTable.addColumn("input2", EnumColType.Double);
        reportTable.addColumn("vega_shift1", EnumColType.Double);
        reportTable.addColumn("vega_shift2", EnumColType.Double);
        reportTable.addColumn("currency", EnumColType.String);

        // The four scenario PV columns read by computeCrossVegaGamma.
        iColMTMUpUp = reportTable.addColumn("mtm(up_up)", EnumColType.Double);
        iColMTMDownUp = reportTable.addColumn("mtm(down_up)", EnumColType.Double);
        iColMTMUpDown = reportTable.addColumn("mtm(up_down)", EnumColType.Double);
        iColMTMDownDown = reportTable.addColumn("mtm(down_down)", EnumColType.Double);
        iColCompCVG = reportTable.addColumn("computed_cross_vega_gamma", EnumColType.Double);
        iColTolerance = reportTable.addColumn("tolerance", EnumColType.Double);
        iColDifference = reportTable.addColumn("diff", EnumColType.Double);

        // Filled by computeDiffAndReconcile and read by name when only unreconciled rows are kept.
        iColReconcile = reportTable.addColumn("reconcile", EnumColType.String);

        return reportTable;
    }
}
