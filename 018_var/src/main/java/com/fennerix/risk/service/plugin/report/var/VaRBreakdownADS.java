/*
 * Publishes VaR breakdown results as five OLAP cubes and five matching data-grid caches: overall
 * VaR, VaR by index, by index gridpoint, by transaction, and Monte Carlo statistics.
 * addCubesToSchema defines each cube's dimensions and measures, and createAndPopulateADSCache
 * fills each cache from a view of the adapter's data, choosing rows by the class_name column. A
 * cube and its cache share a name constant and the column-name constants, so the cube's levels and
 * measures refer to fields the cache defines. Every cache row starts with iUniqueID as DataSetId
 * and is written in batches through putAll.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.ads.cache.datagridcache.IDataGridCache;
import com.fennerix.ads.cache.datagridcache.metadata.Field;
import com.fennerix.ads.cache.datagridcache.metadata.IField;
import com.fennerix.ads.cache.datagridcache.metadata.TYPES;
import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.IHierarchy;
import com.fennerix.metadata.interfaces.olap.ISchema;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.plugin.report.ADSOutputBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ADS Output layer for the VaR data.
 */
public class VaRBreakdownADS extends ADSOutputBase {

    /**
     * Passed to createCube as the cube name and appended to PREFIX for the cache name, so each
     * constant links one cube to one cache.
     */
    private static final String OVERALL = "OverallVaR";
    private static final String INDEX = "VaRByIndex";
    private static final String INDEX_GRIDPOINT = "VaRByIndexGridpoint";
    private static final String TRANSACTION = "VaRByTransaction";
    private static final String STATISTICS = "VaRStatistics";

    /**
     * Cache field names. The cube levels below use the same constants, so renaming one changes the
     * cache field and the cube level together.
     */
    private static final String SUM_GROUP_COL = "SummaryGroup";
    private static final String SUM_GROUP_VALUE_COL = "SummaryGroupValue";
    private static final String IDX_ID_COL = "IndexId";
    private static final String IDX_NAME_COL = "IndexName";
    private static final String GPT_ID_COL = "GptId";
    private static final String GPT_NAME_COL = "GptName";
    private static final String TRAN_ID_COL = "TranId";
    private static final String TRAN_REF_COL = "TranRef";
    private static final String STATS_COL = "StatisticType";

    /**
     * Measure field names. In the overall, index and transaction caches res_val fills
     * ParametricVaR; in the statistics cache it fills MonteCarloVaR.
     */
    private static final String MCARLO_VAR_COL = "MonteCarloVaR";
    private static final String PARAM_VAR_COL = "ParametricVaR";
    private static final String COMP_VAR_COL = "ComponentVaR";
    private static final String EXP_SF_COL = "ExpectedShortFall";
    private static final String DELTA_VAR_COL = "DeltaVaR";
    private static final String VEGA_VAR_COL = "VegaVaR";

    /**
     * Display names of the degenerate dimensions built in the cube methods.
     */
    private static final String GRP_DIMENSION = "Summary Group";
    private static final String IDX_DIMENSION = "Index";
    private static final String GPT_DIMENSION = "Gridpoint";
    private static final String TRAN_DIMENSION = "Transaction";

    /**
     * Display titles of levels and hierarchies; the cache field each one shows is given separately
     * by a *_COL constant.
     */
    private static final String SUM_GROUP_TITLE = "Group Level";
    private static final String SUM_ITEM_TITLE = "Item Level";
    private static final String IDX_ID_TITLE = "Index ID";
    private static final String IDX_NAME_TITLE = "Index Name";
    private static final String GPT_NAME_TITLE = "Gridpoint Name";
    private static final String TRAN_ID_TITLE = "Transaction ID";
    private static final String TRAN_REF_TITLE = "Transaction Reference";
    private static final String STATS_TITLE = "Statistic Type";

    /**
     * Display titles of measures, each paired with a *_COL field in the cube methods.
     */
    private static final String MCARLO_VAR_TITLE = "Monte Carlo VaR";
    private static final String PARAM_VAR_TITLE = "Parametric VaR";
    private static final String COMP_VAR_TITLE = "Component VaR";
    private static final String EXP_SF_TITLE = "Expected ShortFall";
    private static final String DELTA_VAR_TITLE = "Delta VaR";
    private static final String VEGA_VAR_TITLE = "Vega VaR";

    /**
     * Constructor
     *
     * @param aLogger
     */
    public VaRBreakdownADS(final Logger aLogger) {
        // Passes the report name, a short code and the logger to the base; the logger is the one
        // used by the logMessage calls below.
        super("VaRBreakdown", "VAR", aLogger);
    }

    /*
     * (non-Javadoc)
     * @see com.fennerix.risk.service.plugin.report.ADSOutputBase#addCubesToSchema(com.fennerix.metadata.interfaces.olap.ISchema)
     */
    @Override
    protected void addCubesToSchema(final ISchema theSchema) throws Exception {
        // Each create method returns early if createCube gives null, so a cube that cannot be
        // created is skipped and the others are still built.
        createOverallVaRCube(theSchema);
        createVaRByIndexCube(theSchema);
        createVaRByTranCube(theSchema);
        createVaRStatsCube(theSchema);
        createVaRByIndexGptCube(theSchema);
    }

    /*
     * (non-Javadoc)
     * @see com.fennerix.risk.service.plugin.report.ADSOutputBase#createAndPopulateADSCache(com.fennerix.risk.common.adapter.TableAdapter)
     */
    @Override
    public void createAndPopulateADSCache(TableAdapter theAdapter) throws Exception {
        // No exception is caught here, so a failure in one cache method stops the caches after it
        // from being built.
        createOverallVaRCache(theAdapter);
        createVaRByIndexCache(theAdapter);
        createVaRByIndexGridpointCache(theAdapter);
        createVaRByTranCache(theAdapter);
        createVaRStatsCache(theAdapter);
    }

    /**
     * Builds the overall cache: one row per summary group and item, holding Monte Carlo,
     * parametric, component VaR and expected shortfall from the 'Overall VaR' rows, with delta and
     * vega VaR joined in from the 'Delta VaR' and 'Vega VaR' rows that share the same group and
     * item.
     */
    private void createOverallVaRCache(final TableAdapter theAdapter) throws Exception {
        final String sCacheName = PREFIX + "_" + OVERALL;
        // Field order must match the order in which values are added to aCombo below, because each
        // row is a positional list. DataSetId comes first. The flag is true for the key and label
        // fields and false for the double measures.
        final IField[] fields = new IField[] { //
                new Field("DataSetId", TYPES.LONG, true), //
                new Field(SUM_GROUP_COL, TYPES.STRING, true), //
                new Field(SUM_GROUP_VALUE_COL, TYPES.STRING, true), //
                new Field(MCARLO_VAR_COL, TYPES.DOUBLE, false), //
                new Field(PARAM_VAR_COL, TYPES.DOUBLE, false), //
                new Field(COMP_VAR_COL, TYPES.DOUBLE, false), //
                new Field(EXP_SF_COL, TYPES.DOUBLE, false), //
                new Field(DELTA_VAR_COL, TYPES.DOUBLE, false), //
                new Field(VEGA_VAR_COL, TYPES.DOUBLE, false) //
        };
        // The cache is created before any data is read, so it is created even when every view
        // below turns out empty.
        final IDataGridCache c = createDataCache(sCacheName, fields);
        RiskConstants.logMessage(logger,
                "Populating Cache: " + sCacheName, EnumLogLevel.DEBUG);

        // Relabel the rows of the "== Overall ==" group as "Overall VaR" so that they appear clearer.
        final JoinSpecification js = RiskConstants.getTable().createJoinSpecification("grp_name,grp_label", "grp_name,grp_label");
        StaticTable orgTable = theAdapter.createView("grp_name,grp_label,mc_val,res_val,comp_val,exp_sf", "[class_name] == 'Overall VaR'");
        // Rows of the '== Overall ==' group are found by grp_name, and only their label is
        // overwritten; grp_name stays as it is.
        int[] rowIds = orgTable.findRowIds("[grp_name] == '== Overall =='");
        for (int row : rowIds) {
            orgTable.setString("grp_label", row, "Overall VaR");
        }

        // Groups the view into one row per grp_name and grp_label pair over the four value
        // columns, so overall rows that now share the 'Overall VaR' label fall into one row. The
        // loop below reads t by position, which assumes the two group columns come first and the
        // four values follow in the view's order.
        Table t = orgTable.calcByGroup("grp_name,grp_label", "mc_val,res_val,comp_val,exp_sf");
        // Added after the grouping so they sit at positions 6 and 7, where the row loop reads
        // them. A row with no matching delta or vega entry keeps whatever addColumn put there.
        t.addColumn("delta_var", EnumColType.Double);
        t.addColumn("vega_var", EnumColType.Double);

        // 'Delta VaR' rows carry their figure in res_val. A null or empty view leaves delta_var
        // unfilled.
        StaticTable incompleteTable = theAdapter.createView("grp_name,grp_label,res_val",
                "[class_name] == 'Delta VaR'");
        if ( incompleteTable != null && incompleteTable.getRowCount() > 0) {
            // Relabelled the same way as the main view. Without this, the '== Overall ==' row here
            // would keep its own label and fail to pair with the 'Overall VaR' row in t.
            rowIds = incompleteTable.findRowIds("[grp_name] == '== Overall =='");
            for (int row : rowIds) {
                incompleteTable.setString("grp_label", row, "Overall VaR");
            }
            // Uses js to fill t's delta_var from this view's res_val, pairing rows on grp_name and
            // grp_label.
            js.fill(t, "delta_var", incompleteTable, "res_val");
        }

        // Reuses the variable for the 'Vega VaR' rows, which are handled the same way as the delta
        // rows but fill vega_var.
        incompleteTable = theAdapter.createView("grp_name,grp_label,res_val",
                "[class_name] == 'Vega VaR'");
        if ( incompleteTable != null && incompleteTable.getRowCount() > 0) {
            rowIds = incompleteTable.findRowIds("[grp_name] == '== Overall =='");
            for (int row : rowIds) {
                incompleteTable.setString("grp_label", row, "Overall VaR");
            }
            js.fill(t, "vega_var", incompleteTable, "res_val");
        }

        final List<List<Object>> entities = new ArrayList<>();
        final int iRowCount = t.getRowCount();

        // Each row of t becomes one positional entry. col advances once per read, so the reads
        // follow t's column order, from 0 to 7.
        for (int row = 0; row < iRowCount; row++) {
            int col = 0;
            final List<Object> aCombo = new ArrayList<Object>();
            // Every row of every cache gets the same iUniqueID as DataSetId, tagging them all with
            // one data set.
            aCombo.add(Long.valueOf(iUniqueID));
            aCombo.add(t.getString(col++, row)); // grp_name
            aCombo.add(t.getString(col++, row)); // grp_label
            aCombo.add(t.getDouble(col++, row)); // mc_val
            aCombo.add(t.getDouble(col++, row)); // res_val
            aCombo.add(t.getDouble(col++, row)); // comp_val
            aCombo.add(t.getDouble(col++, row)); // exp_sf
            aCombo.add(t.getDouble(col++, row)); // delta_var
            aCombo.add(t.getDouble(col++, row)); // vega_var

            // Flushes the pending batch just before adding rows 10, 21, 32 and so on. The first
            // putAll therefore carries rows 0 to 9 and each later one eleven rows. Example: 25
            // rows give putAll calls for rows 0-9 and 10-20, then rows 21-24 after the loop.
            if ((row % 11) == 10) {
                c.putAll(entities);
                entities.clear();
            }

            // Added after the flush check, so the row that triggered a flush starts the next batch
            // instead of being dropped.
            entities.add(aCombo);
        }

        // Writes the rows left after the last flush. With no rows at all, no putAll call is made.
        if (!entities.isEmpty()) {
            c.putAll(entities);
            entities.clear();
        }
    }

    /**
     * Builds the by-index cache from the 'VaR by Index' rows. p_1 and p_1_name give the index ID
     * and name, grp_name and grp_label the summary group and item, res_val the parametric VaR and
     * comp_val the component VaR.
     */
    private void createVaRByIndexCache(final TableAdapter theAdapter) throws Exception {
        final String sCacheName = PREFIX + "_" + INDEX;
        final IField[] fields = new IField[] { //
                new Field("DataSetId", TYPES.LONG, true), //
                new Field(IDX_ID_COL, TYPES.LONG, true), //
                new Field(IDX_NAME_COL, TYPES.STRING, true), //
                new Field(SUM_GROUP_COL, TYPES.STRING, true), //
                new Field(SUM_GROUP_VALUE_COL, TYPES.STRING, true), //
                new Field(PARAM_VAR_COL, TYPES.DOUBLE, false), //
                new Field(COMP_VAR_COL, TYPES.DOUBLE, false), //
        };
        final IDataGridCache c = createDataCache(sCacheName, fields);
        RiskConstants.logMessage(logger, "Populating Cache: " + sCacheName, EnumLogLevel.DEBUG);

        // A const view is enough here because nothing is relabelled. The column list order fixes
        // the positions read in the loop.
        final ConstTable orgTable = theAdapter.createConstView("p_1,p_1_name,grp_name,grp_label,res_val,comp_val",
                "[class_name] == 'VaR by Index'");
        final List<List<Object>> entities = new ArrayList<>();
        final int iRowCount = orgTable.getRowCount();

        // Same batching as the overall cache: a flush before rows 10, 21, 32 and so on, then a
        // final flush after the loop.
        for (int row = 0; row < iRowCount; row++) {
            int col = 0;
            final List<Object> aCombo = new ArrayList<Object>();
            aCombo.add(Long.valueOf(iUniqueID));
            aCombo.add(orgTable.getInt(col++, row)); // p_1, Index ID
            aCombo.add(orgTable.getString(col++, row)); // p_1_name, Index Name
            aCombo.add(orgTable.getString(col++, row)); // grp_name
            aCombo.add(orgTable.getString(col++, row)); // grp_label
            aCombo.add(orgTable.getDouble(col++, row)); // res_val
            aCombo.add(orgTable.getDouble(col++, row)); // comp_val

            if ((row % 11) == 10) {
                c.putAll(entities);
                entities.clear();
            }

            entities.add(aCombo);
        }

        if (!entities.isEmpty()) {
            c.putAll(entities);
            entities.clear();
        }
    }

    /**
     * Builds the index-gridpoint cache from the 'VaR by Index Gridpoint' rows. p_1 and p_1_name
     * identify the index, p_2 and p_2_name the gridpoint, and the summary and measure columns
     * follow the by-index cache.
     */
    private void createVaRByIndexGridpointCache(final TableAdapter theAdapter) throws Exception {
        final String sCacheName = PREFIX + "_" + INDEX_GRIDPOINT;
        final IField[] fields = new IField[] { //
                new Field("DataSetId", TYPES.LONG, true), //
                new Field(IDX_ID_COL, TYPES.LONG, true), //
                new Field(IDX_NAME_COL, TYPES.STRING, true), //
                new Field(GPT_ID_COL, TYPES.LONG, true), //
                new Field(GPT_NAME_COL, TYPES.STRING, true), //
                new Field(SUM_GROUP_COL, TYPES.STRING, true), //
                new Field(SUM_GROUP_VALUE_COL, TYPES.STRING, true), //
                new Field(PARAM_VAR_COL, TYPES.DOUBLE, false), //
                new Field(COMP_VAR_COL, TYPES.DOUBLE, false), //
        };
        final IDataGridCache c = createDataCache(sCacheName, fields);
        RiskConstants.logMessage(logger, "Populating Cache: " + sCacheName, EnumLogLevel.DEBUG);


        // Eight columns in the order read below: two for the index, two for the gridpoint, two for
        // the summary group, then res_val and comp_val.
        final ConstTable orgTable = //
                theAdapter.createConstView("p_1,p_1_name,p_2,p_2_name,grp_name,grp_label,res_val,comp_val",
                "[class_name] == 'VaR by Index Gridpoint'");
        final List<List<Object>> entities = new ArrayList<>();
        final int iRowCount = orgTable.getRowCount();

        for (int row = 0; row < iRowCount; row++) {
            int col = 0;
            final List<Object> aCombo = new ArrayList<Object>();
            aCombo.add(Long.valueOf(iUniqueID));
            aCombo.add(orgTable.getInt(col++, row)); // p_1, Index ID
            aCombo.add(orgTable.getString(col++, row)); // p_1_name, Index Name
            aCombo.add(orgTable.getInt(col++, row)); // p_2, Gridpoint ID
            aCombo.add(orgTable.getString(col++, row)); // p_2_name, Gridpoint Name
            aCombo.add(orgTable.getString(col++, row)); // grp_name
            aCombo.add(orgTable.getString(col++, row)); // grp_label
            aCombo.add(orgTable.getDouble(col++, row)); // res_val
            aCombo.add(orgTable.getDouble(col++, row)); // comp_val

            // Batches as in the other caches. Example: 11 rows give one putAll of rows 0-9 before
            // row 10 is added, then a final putAll of row 10 alone.
            if ((row % 11) == 10) {
                c.putAll(entities);
                entities.clear();
            }

            entities.add(aCombo);
        }

        if (!entities.isEmpty()) {
            c.putAll(entities);
            entities.clear();
        }
    }

    /**
     * Builds the by-transaction cache from the 'VaR by Transaction' rows. Here p_2 and p_2_name
     * carry the transaction ID and reference, and there are no summary group columns.
     */
    private void createVaRByTranCache(final TableAdapter theAdapter) throws Exception {
        final String sCacheName = PREFIX + "_" + TRANSACTION;
        final IField[] fields = new IField[] { //
                new Field("DataSetId", TYPES.LONG, true), //
                new Field(TRAN_ID_COL, TYPES.LONG, true), //
                new Field(TRAN_REF_COL, TYPES.STRING, true), //
                new Field(PARAM_VAR_COL, TYPES.DOUBLE, false), //
                new Field(COMP_VAR_COL, TYPES.DOUBLE, false), //
        };
        final IDataGridCache c = createDataCache(sCacheName, fields);
        RiskConstants.logMessage(logger, "Populating Cache: " + sCacheName, EnumLogLevel.DEBUG);

        // Only four columns are read, so with DataSetId each row has five values, matching the
        // five fields.
        final ConstTable orgTable = theAdapter.createConstView("p_2,p_2_name,res_val,comp_val",
                "[class_name] == 'VaR by Transaction'");
        final List<List<Object>> entities = new ArrayList<>();
        final int iRowCount = orgTable.getRowCount();

        for (int row = 0; row < iRowCount; row++) {
            int col = 0;
            final List<Object> aCombo = new ArrayList<Object>();
            aCombo.add(Long.valueOf(iUniqueID));
            aCombo.add(orgTable.getInt(col++, row)); // p_2, Transaction ID
            aCombo.add(orgTable.getString(col++, row)); // p_2_name, Transaction Ref
            aCombo.add(orgTable.getDouble(col++, row)); // res_val
            aCombo.add(orgTable.getDouble(col++, row)); // comp_val

            if ((row % 11) == 10) {
                c.putAll(entities);
                entities.clear();
            }

            entities.add(aCombo);
        }

        if (!entities.isEmpty()) {
            c.putAll(entities);
            entities.clear();
        }
    }

    /**
     * Builds the statistics cache from the 'Monte-Carlo VaR Statistics' rows. p_1_name names the
     * statistic type, grp_name and grp_label the summary group and item, and res_val becomes the
     * MonteCarloVaR measure.
     */
    private void createVaRStatsCache(final TableAdapter theAdapter) throws Exception {
        final String sCacheName = PREFIX + "_" + STATISTICS;
        final IField[] fields = new IField[] { //
                new Field("DataSetId", TYPES.LONG, true), //
                new Field(STATS_COL, TYPES.STRING, true), //
                new Field(SUM_GROUP_COL, TYPES.STRING, true), //
                new Field(SUM_GROUP_VALUE_COL, TYPES.STRING, true), //
                new Field(MCARLO_VAR_COL, TYPES.DOUBLE, false), //
        };
        final IDataGridCache c = createDataCache(sCacheName, fields);
        RiskConstants.logMessage(logger, "Populating Cache: " + sCacheName, EnumLogLevel.DEBUG);

        final ConstTable orgTable = theAdapter.createConstView("p_1_name,grp_name,grp_label,res_val",
                "[class_name] == 'Monte-Carlo VaR Statistics'");
        final List<List<Object>> entities = new ArrayList<>();
        final int iRowCount = orgTable.getRowCount();

        // Each entry holds DataSetId plus four values, in the same order as the five fields
        // declared above.
        for (int row = 0; row < iRowCount; row++) {
            int col = 0;
            final List<Object> aCombo = new ArrayList<Object>();
            aCombo.add(Long.valueOf(iUniqueID));
            aCombo.add(orgTable.getString(col++, row)); // p_1_name
            aCombo.add(orgTable.getString(col++, row)); // grp_name
            aCombo.add(orgTable.getString(col++, row)); // grp_label
            aCombo.add(orgTable.getDouble(col++, row)); // res_val

            if ((row % 11) == 10) {
                c.putAll(entities);
                entities.clear();
            }

            entities.add(aCombo);
        }

        if (!entities.isEmpty()) {
            c.putAll(entities);
            entities.clear();
        }
    }


    /**
     * Defines the overall cube: a two-level summary dimension (group, then item) over SummaryGroup
     * and SummaryGroupValue, and six measures matching the overall cache's double fields.
     */
    private void createOverallVaRCube(final ISchema theSchema) throws Exception {
        final ICube cube = createCube(theSchema, OVERALL);
        // When createCube gives null the cube is skipped entirely and no dimension or measure is
        // added.
        if (cube == null) {
            return;
        }

        // add a new summary dimension
        final IDimension summaryDim = olapObjectFactory.createDegenerateDimension(GRP_DIMENSION);
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_GROUP_TITLE, SUM_GROUP_COL, DataType.String));
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_ITEM_TITLE, SUM_GROUP_VALUE_COL, DataType.String));
        cube.addDimension(summaryDim);

        // add measures
        cube.addMeasure(olapObjectFactory.createMeasure(MCARLO_VAR_TITLE, MCARLO_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
        // Monte Carlo, parametric, delta and vega VaR use MAX, while component VaR and expected
        // shortfall use SUM, so a roll-up shows the largest of the first group and the total of
        // the second. Example: two items with component VaR 3 and 4 show 7 at group level, while
        // parametric VaR of 5 and 6 shows 6.
        cube.addMeasure(olapObjectFactory.createMeasure(PARAM_VAR_TITLE, PARAM_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(COMP_VAR_TITLE, COMP_VAR_COL, DataType.Numeric, Aggregator.SUM.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EXP_SF_TITLE, EXP_SF_COL, DataType.Numeric, Aggregator.SUM.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(DELTA_VAR_TITLE, DELTA_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(VEGA_VAR_TITLE, VEGA_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
    }

    /**
     * Defines the by-index cube: an Index dimension with separate name and ID hierarchies, the
     * two-level summary dimension, and the parametric (MAX) and component (SUM) measures.
     */
    private void createVaRByIndexCube(final ISchema theSchema) throws Exception {
        final ICube cube = createCube(theSchema, INDEX);
        if (cube == null) {
            return;
        }

        // add a new Index dimension
        final IDimension indexDim = olapObjectFactory.createDegenerateDimension(IDX_DIMENSION);
        // Two hierarchies let the index be browsed by name or by ID on its own; each has a single
        // level over its own cache field.
        final IHierarchy nameHier = olapObjectFactory.createHierarchy(IDX_NAME_TITLE);
        nameHier.addLevel(olapObjectFactory.createLevel(IDX_NAME_TITLE, IDX_NAME_COL, DataType.String));
        indexDim.addHierarchy(nameHier);
        final IHierarchy idHier = olapObjectFactory.createHierarchy(IDX_ID_TITLE);
        idHier.addLevel(olapObjectFactory.createLevel(IDX_ID_TITLE, IDX_ID_COL, DataType.Integer));
        indexDim.addHierarchy(idHier);
        cube.addDimension(indexDim);

        // add a new summary dimension
        final IDimension summaryDim = olapObjectFactory.createDegenerateDimension(GRP_DIMENSION);
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_GROUP_TITLE, SUM_GROUP_COL, DataType.String));
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_ITEM_TITLE, SUM_GROUP_VALUE_COL, DataType.String));
        cube.addDimension(summaryDim);

        // add measures
        cube.addMeasure(olapObjectFactory.createMeasure(PARAM_VAR_TITLE, PARAM_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(COMP_VAR_TITLE, COMP_VAR_COL, DataType.Numeric, Aggregator.SUM.getValue()));
    }

    /**
     * Defines the by-transaction cube with a Transaction dimension holding reference and ID
     * hierarchies. It has no summary dimension, since its cache has no summary group fields.
     */
    private void createVaRByTranCube(final ISchema theSchema) throws Exception {
        final ICube cube = createCube(theSchema, TRANSACTION);
        if (cube == null) {
            return;
        }

        // add a new Transaction dimension
        final IDimension tranDim = olapObjectFactory.createDegenerateDimension(TRAN_DIMENSION);
        final IHierarchy nameHier = olapObjectFactory.createHierarchy(TRAN_REF_TITLE);
        nameHier.addLevel(olapObjectFactory.createLevel(TRAN_REF_TITLE, TRAN_REF_COL, DataType.String));
        tranDim.addHierarchy(nameHier);
        final IHierarchy idHier = olapObjectFactory.createHierarchy(TRAN_ID_TITLE);
        idHier.addLevel(olapObjectFactory.createLevel(TRAN_ID_TITLE, TRAN_ID_COL, DataType.Integer));
        tranDim.addHierarchy(idHier);
        cube.addDimension(tranDim);

        // add measures
        cube.addMeasure(olapObjectFactory.createMeasure(PARAM_VAR_TITLE, PARAM_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(COMP_VAR_TITLE, COMP_VAR_COL, DataType.Numeric, Aggregator.SUM.getValue()));
    }

    /**
     * Defines the statistics cube: a Statistic Type dimension over StatisticType built by the base
     * helper, the summary dimension, and the Monte Carlo VaR measure with MAX.
     */
    private void createVaRStatsCube(final ISchema theSchema) throws Exception {
        final ICube cube = createCube(theSchema, STATISTICS);
        if (cube == null) {
            return;
        }

        // add a new Statistic Type dimension
        cube.addDimension(createBasicDegenDimension(STATS_TITLE, STATS_COL, DataType.String));

        // add a new summary dimension
        final IDimension summaryDim = olapObjectFactory.createDegenerateDimension(GRP_DIMENSION);
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_GROUP_TITLE, SUM_GROUP_COL, DataType.String));
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_ITEM_TITLE, SUM_GROUP_VALUE_COL, DataType.String));
        cube.addDimension(summaryDim);

        // add measures
        cube.addMeasure(olapObjectFactory.createMeasure(MCARLO_VAR_TITLE, MCARLO_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
    }

    /**
     * Defines the index-gridpoint cube, which places a Gridpoint dimension between the Index and
     * summary dimensions and uses the same measures as the by-index cube.
     */
    private void createVaRByIndexGptCube(final ISchema theSchema) throws Exception {
        final ICube cube = createCube(theSchema, INDEX_GRIDPOINT);
        if (cube == null) {
            return;
        }

        // add a new Index dimension
        final IDimension indexDim = olapObjectFactory.createDegenerateDimension(IDX_DIMENSION);
        final IHierarchy nameHier = olapObjectFactory.createHierarchy(IDX_NAME_TITLE);
        nameHier.addLevel(olapObjectFactory.createLevel(IDX_NAME_TITLE, IDX_NAME_COL, DataType.String));
        indexDim.addHierarchy(nameHier);
        final IHierarchy idHier = olapObjectFactory.createHierarchy(IDX_ID_TITLE);
        idHier.addLevel(olapObjectFactory.createLevel(IDX_ID_TITLE, IDX_ID_COL, DataType.Integer));
        indexDim.addHierarchy(idHier);
        cube.addDimension(indexDim);

        // add a new Gridpoint dimension
        final IDimension gptDim = olapObjectFactory.createDegenerateDimension(GPT_DIMENSION);
        // The gridpoint level shows GptName and is also given GptId through createSortableLevel.
        // The cache fills both fields from p_2 and p_2_name.
        gptDim.addLevel(createSortableLevel(GPT_NAME_TITLE, GPT_NAME_COL, GPT_ID_COL, DataType.String));
        cube.addDimension(gptDim);

        // add a new summary dimension
        final IDimension summaryDim = olapObjectFactory.createDegenerateDimension(GRP_DIMENSION);
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_GROUP_TITLE, SUM_GROUP_COL, DataType.String));
        summaryDim.addLevel(olapObjectFactory.createLevel(SUM_ITEM_TITLE, SUM_GROUP_VALUE_COL, DataType.String));
        cube.addDimension(summaryDim);

        // add measures
        cube.addMeasure(olapObjectFactory.createMeasure(PARAM_VAR_TITLE, PARAM_VAR_COL, DataType.Numeric, Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(COMP_VAR_TITLE, COMP_VAR_COL, DataType.Numeric, Aggregator.SUM.getValue()));
    }

}
