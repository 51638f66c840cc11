/*
 * Splits the transaction grid point delta results into one DataPt per deal and index. Each DataPt
 * holds its own table of grid point rows, with delta and gamma converted into the scenario
 * currency. populateData walks the delta table sorted by deal, index and grid point, and opens a
 * new pivot table whenever the deal or index changes. It closes the previous table by setting it
 * as the DataPt's value and currency, then fills in grid points that had no result by joining
 * against the VaR grid point raw data on index and grid point id. The single-argument overload
 * reads the index's grid points from the database. Each DataPt is registered through addData as
 * soon as it is created, so its value is filled in or replaced afterwards on the same object.
 */
package com.fennerix.risk.util.results.trangpt;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.results.base.DataPt;
import com.fennerix.risk.util.results.base.EnumPivotField;
import com.fennerix.risk.util.results.base.ResultsContainerBase;

import java.util.HashMap;
import java.util.Map;

public class TranGptDeltaContainer extends ResultsContainerBase {

    public TranGptDeltaContainer(RevalResults results, Currency scenarioCcy) {
        super(results, scenarioCcy);

    }
    
    @Override
    protected void populateData(RevalResults results) {
        TableAdapter deltaAdapter = new TableAdapter(results.getResultsGen(EnumResultType.TranGptDelta, 0, 0, 0));
        TableAdapter gridPointAdapter = new TableAdapter(results.getResultsGen(EnumResultType.VaRGridPointRawData, 0, 0, 0));
        
        // populate FX table for scenario ccy conversions
        TableAdapter fxAdapter = new TableAdapter(results.getResultsGen(EnumResultType.Fx, 0, 0, 0));
        Map<Integer, Double> ccyMap = populateCcyMap(fxAdapter);
        int scenarioCcyId = scenarioCcy.getId();
        // Rates are looked up by currency id from the FX result; a currency missing from it makes
        // get return null and the unboxing throw a NullPointerException.
        double scenarioCcyRate = ccyMap.get(scenarioCcyId); 
        
        // Sorting makes all rows of one deal and index contiguous, which the grouping relies on:
        // rows (deal 5, index 10), (5, 10), (5, 12) give two DataPts, one with two rows and one
        // with one.
        deltaAdapter.sortColumnsByName("deal_num,index,gpt_id", true);
        TableAdapter pivotAdapter = null;
        DataPt pt = null;
        // The -1 sentinels make the first row always open a group, so pt and pivotAdapter are set
        // before any row is copied.
        int lastIndexId = -1;
        int lastDealNum = -1;
        int lastIndexCcyId = -1;
        int indexCol = deltaAdapter.getColumnIndex("index");
        int dealNumCol = deltaAdapter.getColumnIndex("deal_num");
        int deltaCol = deltaAdapter.getColumnIndex("delta");
        int gammaCol = deltaAdapter.getColumnIndex("gamma");
        int indexCcyId = -1;
        int numRows = deltaAdapter.getRowCount();
        for (int i=0; i<numRows; i++) {
            int indexId = deltaAdapter.getInt(indexCol, i);
            int dealNum = deltaAdapter.getInt(dealNumCol, i);
            indexCcyId = RiskConstants.getMarketObject().getIndex(indexId).getBaseCurrency().getId();
            if (indexId != lastIndexId || dealNum != lastDealNum) {
                // Closes the previous group before the new one starts; lastIndexCcyId holds the
                // base currency of that group's index, not the current row's.
                if (pt != null) {
                    pt.setValue(pivotAdapter);
                    pt.setDataField(EnumPivotField.Currency, String.valueOf(lastIndexCcyId));
                    insertZeroValueIndexGpts(pt, gridPointAdapter);
                }
                // cloneStructure keeps the delta table's column layout, so deltaCol and gammaCol
                // index the pivot table as well.
                pivotAdapter = deltaAdapter.cloneStructure();
                pt = new DataPt(new TranGptPivot(dealNum, indexId, RiskConstants.getStaticData().getName(EnumReferenceTable.Index, indexId)));
                addData(pt);
                lastIndexId = indexId;
                lastDealNum = dealNum;
                lastIndexCcyId = indexCcyId;
            }
            int row = pivotAdapter.addRows(1);
            pivotAdapter.copyRowData(deltaAdapter, i, row);
            // if currency is not scen ccy, need to FX
            if (indexCcyId != scenarioCcyId) {
                // Converts from the index currency to the scenario currency: with delta 100, an
                // index currency rate of 2.0 and a scenario rate of 1.5, the stored delta becomes
                // 100 / 2.0 * 1.5 = 75, and gamma is scaled the same way.
                double indexCcyRate = ccyMap.get(indexCcyId); 
                double val = pivotAdapter.getDouble(deltaCol, row);
                pivotAdapter.setDouble(deltaCol, row, (val/indexCcyRate)*scenarioCcyRate);
                val = pivotAdapter.getDouble(gammaCol, row);
                pivotAdapter.setDouble(gammaCol, row, (val/indexCcyRate)*scenarioCcyRate);
            }
        }
        // The loop closes a group only when the next one starts, so the last group is finished
        // here; indexCcyId still holds the last row's currency, which belongs to that group's
        // index.
        if (pt != null) {
            pt.setValue(pivotAdapter);
            pt.setDataField(EnumPivotField.Currency, String.valueOf(indexCcyId));
            insertZeroValueIndexGpts(pt, gridPointAdapter);
        }
    }
    
    /**
     * Builds a currency id to rate map from the FX result's id and result columns; a repeated id
     * keeps the rate of its last row.
     */
    private Map<Integer, Double> populateCcyMap(TableAdapter fxAdapter) {
        Map<Integer, Double> ccyMap = new HashMap<Integer, Double>();
        int idCol = fxAdapter.getColumnIndex("id");
        int rateCol = fxAdapter.getColumnIndex("result");
        int numRows = fxAdapter.getRowCount();
        for (int i=0; i<numRows; i++) {
            ccyMap.put(fxAdapter.getInt(idCol, i), fxAdapter.getDouble(rateCol, i));
        }
        return ccyMap;
    }
    
    /**
     * Replaces the DataPt's table with one row per grid point of its index from the raw grid point
     * data, left-joined to the result rows on index and grid point id so grid points with no
     * result still appear, with gpt_label renamed gpt_name and rows ordered by gpt_date.
     */
    private void insertZeroValueIndexGpts(DataPt pt, TableAdapter gridPointAdapter) {
        if (gridPointAdapter == null) {
            insertZeroValueIndexGpts(pt);
        }
        int indexId = Integer.parseInt(pt.getDataField(EnumPivotField.IndexId));
        String query = "[index_id] == " + indexId;
        int[] rowIds = gridPointAdapter.findRowIds(query);
        TableAdapter indexGpts = gridPointAdapter.cloneData(rowIds);
        TableAdapter joined = indexGpts.join("index_id, gpt_id", "gpt_label, gpt_date", (TableAdapter)pt.getValue(),
                "index, gpt_id", "deal_num, delta, gamma", EnumTableJoin.LeftOuter);
        indexGpts.dispose();
        joined.setColumnName(joined.getColumnIndex("gpt_label"), "gpt_name");
        joined.sortColumn(joined.getColumnIndex("gpt_date"), true);
        int dealNumCol = joined.getColumnIndex("deal_num");
        // Grid points without a result get no deal number from the join, so the column maximum,
        // the single deal of this DataPt, is written to every row.
        int dealNum = joined.calcAsInt(dealNumCol, EnumColumnOperation.Max);
        joined.setColumnValues(dealNumCol, dealNum);
        pt.setValue(joined);        
    }

    /**
     * Adds each grid point defined for the index in the database but missing from the DataPt's
     * table as a zero delta and gamma row, and writes each grid point's name into a new gpt_name
     * column.
     */
    private void insertZeroValueIndexGpts(DataPt pt) {
        String query = "select idx_gpt_def.gpt_id, idx_gpt_def.gpt_name from idx_def, idx_gpt_def "
                + "where idx_def.index_id = " + "'" + pt.getDataField(EnumPivotField.IndexId) + "'"
                + " and idx_def.db_status = 1 and idx_def.index_version_id = idx_gpt_def.index_version_id";
        TableAdapter taGridpoints = new TableAdapter(RiskConstants.getIO().runSQL(query));
        TableAdapter ptaComponents = (TableAdapter)pt.getValue();
        ptaComponents.addColumn("gpt_name", EnumColType.String);
        
        // Columns
        int gptIdColId = ptaComponents.getColumnIndex("gpt_id");
        int gptNameColId = ptaComponents.getColumnIndex("gpt_name");
        int deltaColId = ptaComponents.getColumnIndex("delta");
        int gammaColId = ptaComponents.getColumnIndex("gamma");
        
        ptaComponents.sortColumn(gptIdColId,  true);
        
        int gptIdColId2 = taGridpoints.getColumnIndex("gpt_id");
        int gptNameColId2 = taGridpoints.getColumnIndex("gpt_name");
        
        int numRows = taGridpoints.getRowCount();
        for (int i=0; i<numRows; i++) {
            int gptId = taGridpoints.getInt(gptIdColId2, i);
            int row = ptaComponents.find(gptIdColId, gptId, 0);
            if (row < 0) {
                row = ptaComponents.addRows(1);
                // The new row copies the row above it, so the deal and index columns carry over
                // before gpt_id, delta and gamma are overwritten.
                ptaComponents.copyRowData(row-1, row);
                ptaComponents.setInt(gptIdColId, row, gptId);
                ptaComponents.setDouble(deltaColId, row, 0.0);
                ptaComponents.setDouble(gammaColId, row, 0.0);
            }
            String label = taGridpoints.getString(gptNameColId2, i);
            // When the name contains '@' anywhere, its first character is dropped, so '@3M'
            // becomes '3M'.
            if (label.indexOf('@') >= 0) {
                label = label.substring(1, label.length());
            }
            ptaComponents.setString(gptNameColId, row, label);
            // Re-sorting moves an appended row into gpt_id order before the next lookup.
            ptaComponents.sortColumn(gptIdColId, true);
        }
        taGridpoints.dispose();
    }

    
}
