/*
 * Builds a greeks report from one simulation whose shock scenario is cut down to grid point and
 * parallel delta and vega results, cost of carry and the tran listing. computeCfgResults runs the
 * simulation and passes the first reval result to extractResults. extractResults calls
 * computeDeltaGamma and computeVegaGamma, sums cost of carry into theta, and appends each block of
 * rows to one results table. computeDeltaGamma fills an index table that extractResults later
 * extends and joins with the instrument types found in the results. A block that throws is logged
 * and left out, and the output holds the index table and the results table as two sub tables.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.EnumIdxMarket;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.exception.RiskProcessException;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

/**
 * The greeks report is used to generate delta, gamma, theta, vega and vega gamma results.
 * <p>
 * Greeks report calculates the following greek's:<br/>
 * <ul>
 * <li>Delta</li>
 * <li>Gamma</li>
 * <li>Theta</li>
 * <li>Vega</li>
 * <li>Vega Gamma</li>
 * </ul>
 * </p>
 * <p>Following steps are used to calculate these gpt values</p>
 * <ul>
 * <li>The scenario requests only the following result types:
 * <ul>
 * <li>TranGptDelta</li>
 * <li>ParallelIndexDelta</li>
 * <li>TranGptVega</li>
 * <li>ParallelVolatilityVega.</li>
 * <li>CostOfCarry</li>
 * <li>CostOfCarryDetail</li>
 * <li>TranListing</li>
 * </ul>
 * </li>
 * <li>Delta, gamma and vega are read using
 * getResultsGen from RevalResults class.</li>
 * <li>Theta is calculated using cost of carry results.</li>
 * <li>Cross effect is calculated as:
 * <ul>
 * <li>For delta/gamma, the parallel index result minus the sum of the grid point
 * results, per index and instrument type.</li>
 * <li>For vega/vega gamma, the parallel volatility result minus the sum of the grid
 * point results, per volatility and instrument type.</li>
 * <li>The theta value doesn't require any cross effect</li>
 * </ul>
 * </li>
 * <li>The results are formated so that we have a row per gpt for each
 * instrument type. However individual tran results are not displayed.
 * <ul>
 * <li>We have also a row for the cross effect.</li>
 * <li>The field [delta/vega] is used to save result type of current row.
 * (delta or vega).</li>
 * </ul>
 * </li>
 * </ul>
 */
public class GreeksReport extends ReportBase
{
    /**
     * Configuration XML version passed to the base class by the no-argument constructor.
     */
    private static final int XML_VERSION= 1;

    public GreeksReport()
    {
        // Passes the fixed report name, description, XML version and a new GreeksReportOutput to
        // the protected constructor.
        this(
              "GRK",
              "Greeks Report",
              XML_VERSION,              
              new GreeksReportOutput());
    }

    /**
     * Constructor used by sub-classes to set different data.
     * 
     * @param reportName   report name
     * @param description  report description
     * @param xmlVersion   report configuration XML version
     * @param outputReport report output table view helper
     */
    public GreeksReport(final String reportName, final String description, final int xmlVersion, OutputReportBase outputReport)
    {
        // All of the report's identity and its output helper are held by the base class.
        super(reportName, description, xmlVersion, outputReport);
    }

    /** {@inheritDoc}  */
    @Override
    public TableAdapter computeCfgResults(final Configuration config) throws RiskProcessException
    {
        // An empty list from either call means no filter: the extract steps keep every index or
        // volatility when the list is empty.
        final List<Index> indexList= CfgUtilities.getIndexList(config);
        final List<Volatility> volList= CfgUtilities.getVolatilityList(config);

        // The status percentages rise from 5 and 50 here to 70 and 90 in extractResults.
        updateStatus("Running Simulation", 5);
        // May return null; extractResults logs that case as fatal.
        final SimResults results = runSimulation(config);
        updateStatus("Extracting Results", 50);
        return extractResults(results, indexList, volList);
    }

    /**
     * {@inheritDoc}. The shock scenario is modified to request only the results used by this report.
     */
    @Override
    protected Scenario createBaseScenario(Configuration config) throws Exception
    {
        // The shock scenario is built first and then trimmed, so its result types are replaced
        // rather than extended.
        Scenario baseScenario = createShockScenario(config);
        modifyScenario(config, baseScenario);
        return baseScenario;
    }

    /**
     * Method to modify the scenario before the simulation is executed.
     * 
     * @param cfg      Current configuration
     * @param scenario Scenario used to calculate all the required results
     */
    protected void modifyScenario(Configuration cfg, Scenario scenario)
    {
        // The ResultTypes object is changed in place, so clearing and adding act directly on the
        // scenario.
        final ResultTypes rt= scenario.getResultTypes();
        // Clearing the result types of the shock scenario leaves only the seven types below to be
        // computed (the tran listing keys the theta rows).
        rt.clear();

        addResultType(rt, EnumResultType.TranGptDelta);
        addResultType(rt, EnumResultType.ParallelIndexDelta);
        addResultType(rt, EnumResultType.TranGptVega);
        addResultType(rt, EnumResultType.ParallelVolatilityVega);
        addResultType(rt, EnumResultType.CostOfCarry);
        addResultType(rt, EnumResultType.CostOfCarryDetail);
        addResultType(rt, EnumResultType.TranListing);

        // Turned off before the run so that index values are not taken from market prices.
        scenario.useMarketPriceIndexes(false);
        // Sets the DeltaGamma attribute TranGptDeltaFullDisplay on the scenario, with "Expand DF
        // Deltas" as its value.
        addResultCfg(scenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaFullDisplay, "Expand DF Deltas");
    }

    /**
    * Extract data to the returned output table. The output table is composed
    * of a table for index and a table for data.
    * @param simResults Simulation results
    * @param indexList  List of indices included on the report
    * @param volList    List of volatility included on the report
    * @return table with extracted data
    */
    private TableAdapter extractResults(final SimResults simResults, final List<Index> indexList, final List<Volatility> volList)
    {
        // Ten columns shared by all three blocks of rows; each block fills only its own columns
        // and the delta/vega marker.
        final TableAdapter resultsTable= new TableAdapter();
        final int indexID_col= resultsTable.addColumn("index_id", EnumColType.Int);
        final int gptLabel_col= resultsTable.addColumn("gpt_label", EnumColType.String);
        final int insType_col= resultsTable.addColumn("ins_type", EnumColType.Int);
        final int delta_col= resultsTable.addColumn("delta", EnumColType.Double);
        final int gamma_col= resultsTable.addColumn("gamma", EnumColType.Double);
        final int theta_col= resultsTable.addColumn("theta", EnumColType.Double);
        final int vega_col= resultsTable.addColumn("vega", EnumColType.Double);
        final int vegagamma_col= resultsTable.addColumn("vega_gamma", EnumColType.Double);
        final int volName_col= resultsTable.addColumn("vol_name", EnumColType.String);
        final int dv_col= resultsTable.addColumn("delta/vega", EnumColType.String);

        // Starts empty and is filled as a side effect of computeDeltaGamma; it is reassigned near
        // the end, when it is joined with instrument types.
        TableAdapter indexTable= createIndexTable();
        // computeDeltaGamma joins its own copy, so this table keeps only the grid point rows added
        // to it and its joined result comes back as the method's return value.
        final TableAdapter gridpointTable= createGridPointTable();
        RevalResults result= null;
        if (simResults != null)
        {
            // Only the first item of the simulation results is read.
            result= (RevalResults)simResults.getItem(0);
        }
        else
        {
            logMessage("Simulation Failed", EnumLogLevel.FATAL);
        }

        updateStatus("Computing Delta/Gamma", 70);
        // A null return means the delta/gamma step failed and was logged, so no delta rows are
        // added.
        final TableAdapter tableDeltaGamma= computeDeltaGamma(result, indexTable, gridpointTable, indexList);
        if (tableDeltaGamma != null)
        {
            // The results table is still empty here, so the new rows are rows 0 to n-1 and the
            // copied columns line up with the source rows.
            resultsTable.addRows(tableDeltaGamma.getRowCount());

            resultsTable.copyColumnData(tableDeltaGamma, tableDeltaGamma.getColumnIndex("index_id"), indexID_col);
            resultsTable.copyColumnData(tableDeltaGamma, tableDeltaGamma.getColumnIndex("gpt_label"), gptLabel_col);
            resultsTable.copyColumnData(tableDeltaGamma, tableDeltaGamma.getColumnIndex("ins_type"), insType_col);
            resultsTable.copyColumnData(tableDeltaGamma, tableDeltaGamma.getColumnIndex("Sum delta"), delta_col);
            resultsTable.copyColumnData(tableDeltaGamma, tableDeltaGamma.getColumnIndex("Sum gamma"), gamma_col);

            // Setting the whole column is correct only because the delta rows are the only rows so
            // far; it must run before the vega rows are appended.
            resultsTable.setColumnValues(dv_col, "Delta");
        }

        updateStatus("Computing Vega/Vega Gamma", 90);
        // Receives the index table, but the vega step does not read or change it.
        final TableAdapter tableVegaGamma= computeVegaGamma(result, indexTable, volList);
        if (tableVegaGamma != null)
        {
            // Remembers where the vega block starts, so the values below land only on the appended
            // rows.
            int row_min= resultsTable.getRowCount();
            resultsTable.addRows(tableVegaGamma.getRowCount());
            int row_max= resultsTable.getRowCount();
            // Example: 12 delta rows plus 5 vega rows give row_min 12 and row_max 17, so rows
            // holds 12 to 16.
            int[] rows= new int[row_max - row_min];
            for (int row= row_min, i=0; row < row_max; row++, i++)
            {
                rows[i]= row;
            }

            // The index id of a vega row is the index of its volatility, as set in
            // computeVegaGamma.
            resultsTable.setColumnValues(indexID_col, rows, tableVegaGamma.getColumnValuesAsInt(tableVegaGamma.getColumnIndex("index")));
            resultsTable.setColumnValues(gptLabel_col, rows, tableVegaGamma.getColumnValuesAsString(tableVegaGamma.getColumnIndex("gpt_lbl1")));
            resultsTable.setColumnValues(insType_col, rows, tableVegaGamma.getColumnValuesAsInt(tableVegaGamma.getColumnIndex("ins_type")));

            resultsTable.setColumnValues(vega_col, rows, tableVegaGamma.getColumnValuesAsDouble(tableVegaGamma.getColumnIndex("Sum vega")));
            resultsTable.setColumnValues(vegagamma_col, rows, tableVegaGamma.getColumnValuesAsDouble(tableVegaGamma.getColumnIndex("Sum vega_gamma")));

            resultsTable.setColumnValues(volName_col, rows, tableVegaGamma.getColumnValuesAsString(tableVegaGamma.getColumnIndex("vol_name")));

            // Vega rows keep the default values in the delta, gamma and theta columns, just as
            // delta rows do in the vega columns.
            resultsTable.setColumnValues(dv_col, rows, "Vega");
        }

        try
        {
            // The tran-class results carry the tran listing in a column named by the numeric value
            // of EnumResultType.TranListing, and the code reads it as a double.
            TableAdapter tableTheta= new TableAdapter(result.getResultsForClass(EnumResultClass.Tran));
            // Converts the tran listing into an int tran_num column so that it can serve as a join
            // key.
            tableTheta.convertDoubleColumnToInt(tableTheta.getColumnIndex("" + EnumResultType.TranListing.getValue()), tableTheta.addColumn("tran_num", EnumColType.Int));
            TableAdapter tableCostCarry= new TableAdapter(result.getResultsGen(EnumResultType.CostOfCarryDetail, 0, 0, 0));
            // Empty columns added so that the join below has somewhere to write the projection
            // index and instrument type of each cost of carry row.
            tableCostCarry.addColumn("proj_idx", EnumColType.Int);
            tableCostCarry.addColumn("ins_type", EnumColType.Int);
            // Matches cost of carry detail rows to tran rows on tran_num and deal_leg and copies
            // proj_idx and ins_type across from the tran rows.
            RiskConstants.getTable().createJoinSpecification("tran_num,deal_leg", "tran_num,deal_leg").fill(tableCostCarry.getTable(), "proj_idx,ins_type", tableTheta.getTable(), "proj_idx,ins_type");
            // Sums cost of carry per projection index and instrument type; the result's columns 0,
            // 1 and 2 are read by position below.
            tableTheta= tableCostCarry.calcByGroup("proj_idx, ins_type", "cost_of_carry");

            int row_min= resultsTable.getRowCount();
            resultsTable.addRows(tableTheta.getRowCount());
            int row_max= resultsTable.getRowCount();
            int[] rows= new int[row_max - row_min];
            for (int row= row_min, i=0; row < row_max; row++, i++)
            {
                rows[i]= row;
            }
            // The projection index becomes the index_id of a theta row, which ties theta to the
            // index table.
            resultsTable.setColumnValues(indexID_col, rows, tableTheta.getColumnValuesAsInt(0));
            resultsTable.setColumnValues(insType_col, rows, tableTheta.getColumnValuesAsInt(1));
            resultsTable.setColumnValues(theta_col, rows, tableTheta.getColumnValuesAsDouble(2));

            resultsTable.setColumnValues(dv_col, rows, "Delta");
        }
        catch (Exception e)
        {
            // The theta rows are appended only after every table step has worked, so a failure
            // there leaves the delta and vega rows as they were.
            logMessage("Unable to calculate Theta", EnumLogLevel.ERROR);
        }

        // Add to the index table the indices that have results but are not yet in it (their test sum stays 0).
        TableAdapter tableIndexGptID= resultsTable.getDistinctValues("index_id");
        // A marker column: indices found in the results get 0 here, and rows from the index table
        // get -1 below.
        tableIndexGptID.addColumn("test", EnumColType.Int);
        tableIndexGptID.setColumnValues(1, 0);
        if (!tableIndexGptID.isEmpty())
        {
            TableAdapter tableTmp= tableIndexGptID.cloneStructure();
            tableTmp.addRows(indexTable.getRowCount());
            // Copies index_id, column 0 of the index table, into column 0 of the temporary table.
            tableTmp.copyColumnData(indexTable, 0, 0);
            tableTmp.setColumnValues(1, -1);
            // After this, each index has one -1 row per index table entry and one 0 row if it has
            // results.
            tableTmp.copyRows(tableIndexGptID);
            // Example: index table {10} and results {10, 20} give sums 10 -> -1 and 20 -> 0, so
            // only 20 is missing from the index table.
            tableTmp= tableTmp.calcByGroup("index_id", "test");
            int[] rows= tableTmp.findRowIds("[Sum test] == 0");
            // The found rows are only read here; the reverse order just decides the order in which
            // the missing indices are appended.
            for (int i= rows.length - 1; i >= 0; i--)
            {
                int index_id= tableTmp.getInt(0, rows[i]);
                try
                {
                    Index index= RiskConstants.getMarketObject().getIndex(index_id);
                    // The same filter as computeDeltaGamma: an empty list keeps every index.
                    if (indexList.isEmpty() || indexList.contains(index))
                    {
                        // Fills the four columns in the order createIndexTable defines them, as
                        // computeDeltaGamma does.
                        int row= indexTable.addRows(1);
                        indexTable.setInt(0, row, index_id);
                        indexTable.setString(1, row, RiskConstants.getIndexLabels().getName(index_id));
                        EnumIdxMarket market= index.getMarketSegment();
                        indexTable.setString(2, row, market.toString());
                        indexTable.setInt(3, row, market.getValue());
                    }
                }
                catch (OpenRiskException e)
                {
                    // Do nothing since no index exists.
                }
            }
        }

        // One row per index and instrument type pair that occurs among the delta, vega and theta
        // rows.
        TableAdapter tableInsType= resultsTable.getDistinctValues("index_id,ins_type");
        tableInsType.addColumn("ins_name", EnumColType.String);

        // Looks up each instrument type id among the InsType reference choices and writes its name
        // into ins_name.
        tableInsType.fillColumn("ins_type", "ins_name",
                                RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.InsType));
        // The inner join keeps only pairs whose index is in the index table, so the index table
        // becomes one row per index and instrument type found.
        indexTable= indexTable.join("index_id", "index_name,market", tableInsType, "index_id", "ins_type,ins_name", EnumTableJoin.Inner);

        // A one-column table of nested tables: the index table is added in the first row and the
        // results table in the second.
        TableAdapter output= new TableAdapter();
        final int tableCol=output.addColumn("sub_tables", EnumColType.Table);
        int row= output.addRows(1);
        output.setTable(tableCol, row, indexTable);
        row= output.addRows(1);
        output.setTable(tableCol, row, resultsTable);
        return output;
    }

    /**
     * Creates the index table.<br>
     *
     * Output Table Structure:<br>
     * <ul>
     *  <li>  NAME |  DATA<br/></li>
     *  <li>index_id             |   index_id</li>
     *  <li>index_name           |   index_name.</li>
     *  <li>market               |   market.</li>
     *  <li>market_id            |   market id.</li>
     * </ul>
     * @return Index table structure
     */
    private TableAdapter createIndexTable()
    {
        // The column order matters: other methods write these columns by position 0 to 3.
        TableAdapter indexTable= new TableAdapter();
        indexTable.addColumn("index_id", EnumColType.Int);
        indexTable.addColumn("index_name", EnumColType.String);
        indexTable.addColumn("market", EnumColType.String);
        indexTable.addColumn("market_id", EnumColType.Int);
        return indexTable;
    }

    /**
     * Creates the gridpoint table.<br>
     *
     * Output Table Structure:<br>
     * <ul>
     *  <li>  NAME |  DATA<br/></li>
     *  <li>index_id             |   index_id</li>
     *  <li>gpt_id               |   gpt_id</li>
     *  <li>gpt_name             |   gpt_name.</li>
     *  <li>gpt_label            |   gpt_label.</li>
     *  <li>end_date             |   end_date</li>
     *  <li>delta_shift          |   delta_shift</li>
     *  <li>contract             |   contract</li>
     *  <li>market               |   market</li>
     * </ul>
     * @return Grid point table structure
     */
    private TableAdapter createGridPointTable()
    {
        // Other code writes these columns by position, 0 to 6, so their order has to stay as
        // listed.
        TableAdapter gridpointTable= new TableAdapter();
        gridpointTable.addColumn("index_id", EnumColType.Int);
        gridpointTable.addColumn("gpt_id", EnumColType.Int);
        gridpointTable.addColumn("gpt_name", EnumColType.String);
        gridpointTable.addColumn("gpt_label", EnumColType.String);
        gridpointTable.addColumn("end_date", EnumColType.Int);
        gridpointTable.addColumn("delta_shift", EnumColType.Double);
        gridpointTable.addColumn("contract", EnumColType.Double);
        gridpointTable.addColumn("market", EnumColType.String);
        return gridpointTable;
    }

    /**
     * Computes Delta Gamma of the returned simulation results.
     * @param result     Simulation results
     * @param indexTable Index table including index data
     * @param gptTable   Gridpoint table including gridpoint data
     * @param indexList  List of indices included on the report
     * @return table with gridpoint delta/gamma sensitivities
     */
    private TableAdapter computeDeltaGamma(final RevalResults result, final TableAdapter indexTable, TableAdapter gptTable, final List<Index> indexList)
    {
        try
        {
            // Grouped per index and instrument type; columns 2 and 3 of the grouped table hold
            // delta and gamma and are read by position below.
            TableAdapter tableParallelIndexDelta= new TableAdapter(result.getResultsGen(EnumResultType.ParallelIndexDelta, 0, 0, 0));
            tableParallelIndexDelta= tableParallelIndexDelta.calcByGroup("index,ins_type", "delta,gamma");

            TableAdapter tableTranGptDelta= new TableAdapter(result.getResultsGen(EnumResultType.TranGptDelta, 0, 0, 0));
            // Summed per index, instrument type and grid point, which gives the Sum delta and Sum
            // gamma columns that the join carries into the grid point table.
            tableTranGptDelta= tableTranGptDelta.calcByGroup("index,ins_type,gpt_id", "delta,gamma", EnumColumnOperation.Sum);

            TableAdapter tableIndex= tableTranGptDelta.getDistinctValues("index");
            int row, index_id;
            Index index;
            // Only indices that have grid point delta results reach the index table; indices left
            // out by the filter get no grid point rows either.
            for (int irow= tableIndex.getRowCount() - 1; irow >= 0; irow--)
            {
                index_id= tableIndex.getInt(0, irow);
                // An index id the market object cannot resolve throws, and the catch block then
                // drops the whole delta/gamma block.
                index= RiskConstants.getMarketObject().getIndex(index_id);
                if (indexList.isEmpty() || indexList.contains(index))
                {
                    row= indexTable.addRows(1);
                    indexTable.setInt(0, row, index_id);
                    indexTable.setString(1, row, RiskConstants.getIndexLabels().getName(index_id));
                    EnumIdxMarket market= index.getMarketSegment();
                    indexTable.setString(2, row, market.toString());
                    indexTable.setInt(3, row, market.getValue());

                    for (GridPoint gpt: index.getGridPoints())
                    {
                        int rowgp= gptTable.addRows(1);
                        gptTable.setInt(0, rowgp, index_id);
                        gptTable.setInt(1, rowgp, gpt.getId());
                        gptTable.setString(2, rowgp, gpt.getName());
                        gptTable.setString(3, rowgp, gpt.getLabel());
                        // Stores the grid point end date as a julian date; the final sort orders
                        // rows by this column.
                        gptTable.setInt(4, rowgp, RiskConstants.getCalendar().getJulianDate(gpt.getEndDate()));
                        gptTable.setDouble(5, rowgp, gpt.getDeltaShift());

                        // The contract size is the Notional of the first row of the grid point's
                        // instrument table.
                        TableAdapter tranTable= new TableAdapter(gpt.getInstrumentAsTable());
                        gptTable.setDouble(6, rowgp, tranTable.getDouble(tranTable.getColumnIndex("Notional"), 0));
                    }
                }
            }
            // The inner join keeps one row per grid point and instrument type that has tran
            // results, and it drops grid points without results and trans on filtered indices.
            gptTable= gptTable.join("index_id,gpt_id", tableTranGptDelta, "index,gpt_id", EnumTableJoin.Inner);

            // Columns are looked up by name after the join, because the join changes the table
            // layout.
            int indexID_col= gptTable.getColumnIndex("index_id");
            int insType_col= gptTable.getColumnIndex("ins_type");
            int gptLabel_col= gptTable.getColumnIndex("gpt_label");
            int gptDate_col= gptTable.getColumnIndex("end_date");
            int deltaTran_col= gptTable.getColumnIndex("Sum delta");
            int gammaTran_col= gptTable.getColumnIndex("Sum gamma");
            int gptShift_col= gptTable.getColumnIndex("delta_shift");
            int contract_col= gptTable.getColumnIndex("contract");

            double gammatot, deltatot, gammacross, deltacross, f, g;
            int[] rows, rowsj, parallelRows;
            TableAdapter tableData, unique;
            // The index table holds only the rows added above, because extractResults passes it in
            // empty.
            for (int i= indexTable.getRowCount() - 1; i >= 0; i--)
            {
                index_id= indexTable.getInt(0, i);
                EnumIdxMarket market= EnumIdxMarket.retrieve(indexTable.getInt(3, i));

                // This row set is taken before any cross effect row is added, so those rows never
                // enter the later sums.
                rows= gptTable.findRowIds("[index_id] == " + index_id);
                unique= gptTable.cloneData(rows).getDistinctValues("ins_type");
                for (int j= unique.getRowCount() - 1; j >= 0; j--)
                {
                    int ins_type= unique.getInt(0, j);
                    rowsj= gptTable.findRowIds("[ins_type] == " + ins_type, rows);
                    if (rowsj.length > 0)
                    {
                        tableData= gptTable.cloneData("Sum delta, Sum gamma, delta_shift, contract", rowsj);

                        double[] deltas= tableData.getColumnValuesAsDouble(0);
                        double[] gammas= tableData.getColumnValuesAsDouble(1);
                        double[] deltaShifts= tableData.getColumnValuesAsDouble(2);
                        double[] contracts= tableData.getColumnValuesAsDouble(3);

                        // For commodity indices the sensitivities are rescaled per grid point.
                        // Example: delta 500 and gamma 200 with delta shift 0.5 and contract 100
                        // give f 50 and g 25, so delta becomes 10 and gamma becomes 8.
                        if (market.equals(EnumIdxMarket.Commodities))
                        {
                            for (int m= 0, lgth= deltas.length; m < lgth; m++)
                            {
                                f= deltaShifts[m] * contracts[m];
                                g= deltaShifts[m] * deltaShifts[m] * contracts[m];
                                deltas[m]/= f;
                                gammas[m]/= g;
                            }
                            // The rescaled values are written back, so both the grid point rows
                            // and the sums below use them.
                            gptTable.setColumnValues(deltaTran_col, rowsj, deltas);
                            gptTable.setColumnValues(gammaTran_col, rowsj, gammas);
                        }

                        // The parallel result is rescaled with the average shift and contract over
                        // this index and instrument type, because it has no single grid point.
                        double deltaShift= gptTable.calcAsDouble(gptShift_col, EnumColumnOperation.Average, rowsj);
                        double contract= gptTable.calcAsDouble(contract_col, EnumColumnOperation.Average, rowsj);
                        deltatot= gptTable.calcAsDouble(deltaTran_col, EnumColumnOperation.Sum, rowsj);
                        gammatot= gptTable.calcAsDouble(gammaTran_col, EnumColumnOperation.Sum, rowsj);
                        deltacross= 0;
                        gammacross= 0;
                        // The grouped parallel table has at most one row per index and instrument
                        // type, so only the first match is read.
                        parallelRows= tableParallelIndexDelta.findRowIds("[index] == " + index_id + " and [ins_type] == " + ins_type);
                        if (parallelRows.length > 0)
                        {   //Parallel delta and gamma
                            deltacross= tableParallelIndexDelta.getDouble(2, parallelRows[0]);
                            gammacross= tableParallelIndexDelta.getDouble(3, parallelRows[0]);
                            if (market.equals(EnumIdxMarket.Commodities))
                            {
                                deltacross/= deltaShift * contract;
                                gammacross/= deltaShift * deltaShift * contract;
                            }
                        }

                        // Cross effect is the parallel move minus the sum over grid points.
                        // Example: a parallel delta of 30 and grid point deltas summing to 25 give
                        // 5, and with no parallel row the cross effect is minus the sum.
                        deltacross= deltacross - deltatot;
                        gammacross= gammacross - gammatot;

                        // One cross effect row per index and instrument type, filled only in the
                        // key, label, date and delta/gamma columns.
                        row= gptTable.addRows(1);
                        gptTable.setInt(indexID_col, row, index_id);
                        gptTable.setString(gptLabel_col, row, "Cross Effect");
                        // End date -1 sets the cross effect row apart from the julian dates of
                        // real grid points in the sort below.
                        gptTable.setInt(gptDate_col, row, -1);
                        gptTable.setInt(insType_col, row, ins_type);
                        gptTable.setDouble(deltaTran_col, row, deltacross);
                        gptTable.setDouble(gammaTran_col, row, gammacross);
                    }
                }
            }

            // Sorts all rows by end date, which interleaves the indices; the caller copies this
            // order into the results table.
            gptTable.sortColumn(gptDate_col, true);
            return gptTable;
        }
        catch (Exception e)
        {
            // Any failure drops the whole delta/gamma block; index table rows added before the
            // failure stay in place.
            logMessage("Unable to calculate Delta/Gamma Results - " + e.getMessage(), EnumLogLevel.ERROR);
            return null;
        }
    }

    /**
     * Computes Vega Vega Gamma of the returned simulation results.
     * @param resultsTable    Simulation results
     * @param indexTable Index table including index data
     * @param volList    List of volatility included on the report
     * @return table with gridpoint vega/vegagamma sensitivities
     */
    private TableAdapter computeVegaGamma(final RevalResults resultsTable, final TableAdapter indexTable, final List<Volatility> volList)
    {
        try
        {
            // One row per tran grid point vega result, keyed by the vol/cor id.
            TableAdapter tabletTranGamma= new TableAdapter(resultsTable.getResultsGen(EnumResultType.TranGptVega, 0, 0, 0));

            // One row per volatility id, with its name and index id added so that the join below
            // can attach them.
            TableAdapter tableCor= tabletTranGamma.getDistinctValues("vol/cor");
            tableCor.addColumn("vol_name", EnumColType.String);
            tableCor.addColumn("index", EnumColType.Int);
            Volatility vol;
            // Removes rows inside the loop; iterating in reverse keeps the indexes of the
            // unvisited rows valid.
            for (int i= tableCor.getRowCount() - 1; i >= 0; i--)
            {
                // The variance data object is cast to Volatility through Object.
                vol= (Volatility) (Object) RiskConstants.getMarketObject().getVarianceData(tableCor.getInt(0, i));
                if (volList.isEmpty() || volList.contains(vol))
                {
                    tableCor.setString(1, i, vol.getName());
                    tableCor.setInt(2, i, vol.getIndex().getId());
                }
                else
                {
                    // Volatilities outside a non-empty filter list are dropped, and the inner join
                    // below then drops their grid point rows.
                    tableCor.removeRow(i);
                }
            }
            // No volatility left means no vega rows at all; the caller skips the block on null.
            if (tableCor.isEmpty())
                return null;

            // Adds vol_name and index to each grid point row, for kept volatilities only.
            tabletTranGamma= tabletTranGamma.join("vol/cor", tableCor, "vol/cor", EnumTableJoin.Inner);

            // Sums vega and vega gamma per grid point and instrument type, which gives the Sum
            // vega and Sum vega_gamma columns read below.
            tabletTranGamma= tabletTranGamma.calcByGroup("index,gpt_id1,gpt_lbl1,ins_type,vol/cor,vol_name", "vega,vega_gamma");

            TableAdapter tableParallelVega= new TableAdapter(resultsTable.getResultsGen(EnumResultType.ParallelVolatilityVega, 0, 0, 0));

            // Grouped per volatility and instrument type; columns 0 to 3 are read by position in
            // the loop.
            tableParallelVega= tableParallelVega.calcByGroup("vol/cor,ins_type", "vega,vega_gamma");

            double vega, vegagamma, vegacross, vegagammacross;
            int volCor, ins_type;
            int gptLabel_col= tabletTranGamma.getColumnIndex("gpt_lbl1");
            int gptID_col= tabletTranGamma.getColumnIndex("gpt_id1");
            int vega_col= tabletTranGamma.getColumnIndex("Sum vega");
            int vegagamma_col= tabletTranGamma.getColumnIndex("Sum vega_gamma");
            // Each volatility and instrument type pair occurs once in the grouped parallel table,
            // so the cross row added for a pair is never summed again.
            for (int i= tableParallelVega.getRowCount() - 1; i >= 0; i--)
            {
                volCor= tableParallelVega.getInt(0, i);
                ins_type= tableParallelVega.getInt(1, i);
                vega= tableParallelVega.getDouble(2, i);
                vegagamma= tableParallelVega.getDouble(3, i);

                int[] rows= tabletTranGamma.findRowIds("[vol/cor] == " + volCor + " and [ins_type] == " + ins_type);
                // A pair with no grid point rows, for example a volatility removed by the filter,
                // gets no cross effect row.
                if (rows.length > 0)
                {
                    // Example: a parallel vega of 12 and grid point vegas summing to 9 give a
                    // cross effect of 3.
                    vegacross= vega - tabletTranGamma.calcAsDouble(vega_col, EnumColumnOperation.Sum, rows);
                    vegagammacross= vegagamma - tabletTranGamma.calcAsDouble(vegagamma_col, EnumColumnOperation.Sum, rows);
                    int row= tabletTranGamma.addRows(1);

                    // Copying the first grid point row carries over index, instrument type,
                    // vol/cor and vol_name; the lines below then overwrite the grid point fields
                    // and values.
                    tabletTranGamma.copyRowData(rows[0], row);
                    // Grid point id -1 sets the cross effect row apart from real grid point ids in
                    // the sort below.
                    tabletTranGamma.setInt(gptID_col, row, -1);
                    tabletTranGamma.setString(gptLabel_col, row, "Cross Effect");
                    tabletTranGamma.setDouble(vega_col, row, vegacross);
                    tabletTranGamma.setDouble(vegagamma_col, row, vegagammacross);
                }
            }
            tabletTranGamma.sortColumn(gptID_col, true);
            return tabletTranGamma;
        }
        catch (Exception e)
        {
            // Any failure drops the whole vega block and leaves the other blocks as they were.
            logMessage("Unable to calculate Vega/Vega Gamma Results", EnumLogLevel.ERROR);
            return null;
        }
    }

}
