/*
 * Splits the transaction grid point vega results into one DataPt per deal and volatility, each
 * holding a table of grid point rows whose vega and vega_gamma columns are renamed delta and
 * gamma. populateData walks the vega table sorted by deal, volatility and grid point, closing the
 * previous group whenever either key changes and then filling in grid points that had no result.
 * Filling joins against the VaR grid point raw data by volatility and grid point id; the
 * single-argument overload reads the grid points from the volatility's layer dimension. No
 * currency conversion is applied to these results.
 */
package com.fennerix.risk.util.results.trangpt;

import com.fennerix.openrisk.market.VarianceDimension;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.results.base.DataPt;
import com.fennerix.risk.util.results.base.EnumPivotField;
import com.fennerix.risk.util.results.base.ResultsContainerBase;

public class TranGptVegaContainer extends ResultsContainerBase {

    public TranGptVegaContainer(RevalResults results, Currency scenarioCcy) {
        super(results, scenarioCcy);
    }
    
    @Override
    protected void populateData(RevalResults results) {

        TableAdapter vegaAdapter, gridPointAdapter;
        // A failure to fetch either result is printed and leaves the container with no data.
        try {
            vegaAdapter = new TableAdapter(results.getResultsGen(EnumResultType.TranGptVega, 0, 0, 0));
            gridPointAdapter = new TableAdapter(results.getResultsGen(EnumResultType.VaRGridPointRawData, 0, 0, 0));   
        } catch (Exception e) {
            System.out.println("Unable to extract Tran Gpt Vega Results: " + e.getMessage());
            return;
        }
        
        // An absent or empty vega table adds no DataPt.
        if (vegaAdapter.getTable() == null || vegaAdapter.isEmpty()) {
            return;
        }
        
        // Sorting keeps each deal and volatility pair contiguous, which the grouping below depends
        // on.
        vegaAdapter.sortColumnsByName("deal_num,vol/cor,gpt_id1", true);
        TableAdapter pivotAdapter = null;
        DataPt pt = null;
        int lastVolId = -1;
        int lastDealNum = -1;
        int volCol = vegaAdapter.getColumnIndex("vol/cor");
        int dealNumCol = vegaAdapter.getColumnIndex("deal_num");
        int vegaCol = vegaAdapter.getColumnIndex("vega");
        int gammaCol = vegaAdapter.getColumnIndex("vega_gamma");
        int numRows = vegaAdapter.getRowCount();
        for (int i=0; i<numRows; i++) {
            int volId = vegaAdapter.getInt(volCol, i);
            int dealNum =  vegaAdapter.getInt(dealNumCol, i);
            if (volId != lastVolId || dealNum != lastDealNum) {
                if (pt != null) {
                    // vegaCol and gammaCol index the pivot table too, since cloneStructure keeps
                    // the vega table's layout; the renames give the join the same delta and gamma
                    // column names the delta results use.
                    pivotAdapter.setColumnName(vegaCol, "delta");
                    pivotAdapter.setColumnName(gammaCol, "gamma");
                    pt.setValue(pivotAdapter);
                    insertZeroValueVolGpts(pt, gridPointAdapter);
                }
                pivotAdapter = vegaAdapter.cloneStructure();
                // The volatility id is stored through the index id field, which
                // insertZeroValueVolGpts reads back; the name comes from the market's variance
                // data for that id.
                pt = new DataPt(new TranGptPivot(dealNum, volId, RiskConstants.getMarketObject().getVarianceData(volId).getName()));
                addData(pt);
                lastVolId = volId;
                lastDealNum = dealNum;
            }
            pivotAdapter.copyRowData(vegaAdapter, i, pivotAdapter.addRows(1));
        }
        // The last group is finished here because the loop closes a group only when the next one
        // starts.
        if (pt != null) {
            pivotAdapter.setColumnName(pivotAdapter.getColumnIndex("vega"), "delta");
            pivotAdapter.setColumnName(pivotAdapter.getColumnIndex("vega_gamma"), "gamma");
            pt.setValue(pivotAdapter);
            pt.setValue(pivotAdapter);
            insertZeroValueVolGpts(pt, gridPointAdapter);
        }
    }
    
    /**
     * Replaces the DataPt's table with one row per grid point of its volatility from the raw grid
     * point data, left-joined to the result rows on volatility and grid point id so grid points
     * without vega still appear, ordered by gpt_date with gpt_label renamed gpt_name1.
     */
    private void insertZeroValueVolGpts(DataPt pt, TableAdapter gridPointAdapter) {
        if (gridPointAdapter == null) {
            insertZeroValueVolGpts(pt);
        }
        int volId = Integer.parseInt(pt.getDataField(EnumPivotField.IndexId));
        String query = "[vol_id] == " + volId;
        int[] rowIds = gridPointAdapter.findRowIds(query);
        TableAdapter volGpts = gridPointAdapter.cloneData(rowIds);
        TableAdapter joined = volGpts.join("vol_id, gpt_id", "gpt_label, gpt_date", (TableAdapter)pt.getValue(),
                "vol/cor, gpt_id1", "deal_num, delta, gamma", EnumTableJoin.LeftOuter);
        volGpts.dispose();
        joined.setColumnName(joined.getColumnIndex("gpt_label"), "gpt_name1");
        joined.sortColumn(joined.getColumnIndex("gpt_date"), true);
        int dealNumCol = joined.getColumnIndex("deal_num");
        // Grid points without a result get no deal number from the join, so the column maximum,
        // the single deal of this DataPt, is written to every row.
        int dealNum = joined.calcAsInt(dealNumCol, EnumColumnOperation.Max);
        joined.setColumnValues(dealNumCol, dealNum);
        pt.setValue(joined);
    }

    /**
     * Adds each grid point of the volatility's layer dimension that is missing from the DataPt's
     * table as a zero delta and gamma row, and writes each grid point's Date text as its name.
     */
    private void insertZeroValueVolGpts(DataPt pt) {
        int volId = Integer.parseInt(pt.getDataField(EnumPivotField.IndexId));
        Volatility vol = (Volatility) RiskConstants.getMarketObject().getVarianceData(volId);
        VarianceDimension dim;
        TableAdapter gridPointsTA = null;
        // A failure while reading the dimension is printed with the volatility name and leaves the
        // DataPt's table unchanged.
        try {
            dim = vol.getLayer().getDimension();
            gridPointsTA = new TableAdapter(dim.getGridPointTable());
            gridPointsTA = gridPointsTA.cloneData();
            gridPointsTA.getFormatter().clearFormatter();
        } catch (Exception e) {
            System.out.println("*$* Corrupt Dimension: " + vol.getName());
            return;
        }
        
        int gptNameColId = gridPointsTA.getColumnIndex("Date");
        int gptIdColId = gridPointsTA.getColumnIndex("Id");
        // Renaming changes only the names, so gptNameColId and gptIdColId still index the same
        // columns in the loop below.
        gridPointsTA.setColumnName(gptNameColId, "gpt_name1");
        gridPointsTA.setColumnName(gptIdColId, "gpt_id1");      

        
        TableAdapter ptaComponents = (TableAdapter)pt.getValue();
        
        // Columns
        int gptIdColId2 = ptaComponents.getColumnIndex("gpt_id1");
        int gptNameColId2 = ptaComponents.getColumnIndex("gpt_name1");
        int deltaColId2 = ptaComponents.getColumnIndex("delta");
        int gammaColId2 = ptaComponents.getColumnIndex("gamma");
        
        ptaComponents.sortColumn(gptIdColId2,  true);
        
        int numRows = gridPointsTA.getRowCount();
        for (int i=0; i<numRows; i++) {
            int gptId = gridPointsTA.getInt(gptIdColId, i);
            int row = ptaComponents.find(gptIdColId2, gptId, 0);
            if (row < 0) {
                row = ptaComponents.addRows(1);
                // The new row copies the row above it, so the deal and volatility columns carry
                // over before the id and values are overwritten.
                ptaComponents.copyRowData(row-1, row);
                ptaComponents.setInt(gptIdColId2, row, gptId);
                ptaComponents.setDouble(deltaColId2, row, 0.0);
                ptaComponents.setDouble(gammaColId2, row, 0.0);
            }
            String label = gridPointsTA.getString(gptNameColId, i);
            // When the label contains '@' anywhere, its first character is dropped, so '@3M'
            // becomes '3M'.
            if (label.indexOf('@') >= 0) {
                label = label.substring(1, label.length());
            }
            ptaComponents.setString(gptNameColId2, row, label);
            ptaComponents.sortColumn(gptIdColId2, true);
        }
        gridPointsTA.dispose();
        
    }
    
}
