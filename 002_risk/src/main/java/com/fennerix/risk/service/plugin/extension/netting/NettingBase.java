/*
 * Nets per-deal simulation results over summary groups and leaves the netting rule itself to
 * subclasses. populateSummaryGroups must run first: it maps each group type and item name to the
 * deal numbers and input-row ids of that item. initialize then sums base MTM per item, asks the
 * subclass for a netted MTM and, given valid trial results, for a netted trial table with one
 * 'type:item' column per item. computeNettedPFE and computeExpectedExposure read that trial table
 * column by column and pair column i with column i of tBaseMTM, so both tables must keep the same
 * column order.
 */
package com.fennerix.risk.service.plugin.extension.netting;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.service.plugin.extension.ExtensionBase;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.util.RiskUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NettingBase extends ExtensionBase implements Nettable {
    
    /**
     * Group type name mapped to (item name mapped to the deal numbers of its input rows).
     */
    protected Map<String, Map<String,Integer[]>> tmSumGrpsDealIds;
    /**
     * Same keys, holding row ids into the input rows table; populateBaseMTM uses these to cut the
     * deal MTM table.
     */
    protected Map<String, Map<String,Integer[]>> tmSumGrpsRowIds;
    /**
     * tNetTrials stays null until initialize gets valid trial results; tBaseMTM and tNetMTM hold
     * one row with one 'type:item' column per item.
     */
    protected TableAdapter tNetTrials, tSummaryInfo, tNetMTM, tBaseMTM;
    protected boolean bReverse;
    
    public NettingBase(int pluginId) {
        super(pluginId);
    }

    /**
     * Subclass hook: reduce one item's deal MTM rows (grouping column first, summed MTM second) to
     * a single netted value.
     */
    protected abstract double computeNettedMTM(TableAdapter tDealMTM);
    
    /**
     * Subclass hook: one row per trial, one column per item, each named 'type:item' as the ':'
     * split below expects.
     */
    protected abstract TableAdapter computeNettedDistribution(TableAdapter tDealTrials);
    
    /**
     * An empty input list gets the External Legal Entity group added to it, so the caller's list
     * is changed. The input table must hold a '<group>' and a '<group> ID' column for each group.
     */
    @Override
    public void populateSummaryGroups(List<SummaryGroupBase> inputSummaryGroups, TableAdapter tInputRowsInfo) {
        tSummaryInfo = tInputRowsInfo;
        tmSumGrpsDealIds = new HashMap<String, Map<String,Integer[]>>();
        tmSumGrpsRowIds = new HashMap<String, Map<String,Integer[]>>();
        if (inputSummaryGroups.isEmpty()) {
            inputSummaryGroups.add(new SummaryGroupBase(EnumSummaryGroup.ExternalLegalEntity));
            System.out.println("No Valid Summary Groups were selected... running with default Summary Group: 'External Legal Entity'");
        }
        int iDealColIndx = tInputRowsInfo.getColumnIndex("Deal Number");
        for (SummaryGroupBase sumGrp: inputSummaryGroups) {
            String summaryGrp = sumGrp.getName();
            Map<String,Integer[]> mGroupDeals = new HashMap<String, Integer[]>();
            Map<String,Integer[]> mGroupRows = new HashMap<String, Integer[]>();
            
            // Distinct (name, ID) pairs: column 0 is the item name, column 1 its ID.
            TableAdapter tSummaryFields = tInputRowsInfo.getDistinctValues(summaryGrp + "," + summaryGrp + " ID");
            // Sorting by deal number before the searches fixes the row order the stored ids point
            // into; populateBaseMTM relies on the deal MTM table being in that same order.
            tInputRowsInfo.sortColumn(tInputRowsInfo.getColumnIndex("Deal Number"), true);
            
            boolean bIsMulti = sumGrp.isMulti();
            // Rows are visited from last to first, so if two IDs share one name the entry for the
            // lower row is put last and kept.
            for (int row=tSummaryFields.getRowCount()-1; row >= 0; row--) {
                String summaryName = tSummaryFields.getString(0, row);
                int[] iMatchingRowIds;
                // Multi groups compare the ID as a quoted string with single quotes
                // backslash-escaped; other groups compare it as an integer.
                if (bIsMulti) {
                    String summaryId = tSummaryFields.getString(1, row);
                    iMatchingRowIds = tInputRowsInfo.findRowIds("[" + summaryGrp + " ID] == '" + summaryId.replaceAll("'", "\\\\'") + "'");
                } else {
                    int summaryId = tSummaryFields.getInt(1, row);
                    iMatchingRowIds = tInputRowsInfo.findRowIds("[" + summaryGrp + " ID] == " + summaryId);
                }
                mGroupDeals.put(summaryName, tInputRowsInfo.getColumnValuesAsInteger(iDealColIndx, iMatchingRowIds));
                mGroupRows.put(summaryName, RiskUtilities.convertIntArray(iMatchingRowIds));
            }
            tmSumGrpsDealIds.put(summaryGrp, mGroupDeals);
            tmSumGrpsRowIds.put(summaryGrp, mGroupRows);
        }
    }

    
    /**
     * Same as the three-argument form with bReverse false.
     */
    public void initialize(TableAdapter dealResults, TableAdapter trialResults) {
        initialize(dealResults, trialResults, false);
    }
    
    /**
     * Needs populateSummaryGroups to have run, since populateBaseMTM walks tmSumGrpsRowIds.
     */
    @Override
    public void initialize(TableAdapter dealResults, TableAdapter trialResults, boolean bReverse) {
        // Set first so the subclass hooks called below already see the new value.
        this.bReverse = bReverse;
        
        // Compute BaseMTM table
        TableAdapter tDealMTMTemp = dealResults.calcByGroup(EnumResultType.TranListing.getValue() + "", EnumResultType.BaseMtm.getValue() + "");
        // Sorting on the grouping column lines this table up with the deal-sorted input rows, so
        // the stored row ids select the matching deals.
        tDealMTMTemp.sortColumn(0, true);
        tDealMTMTemp.setColumnName(1, "Base MTM");
        populateBaseMTM(tDealMTMTemp);
        // Without valid trial results tNetTrials is left as it was; the PFE and expected exposure
        // methods read it.
        if (trialResults != null && trialResults.isValid()) {
            tNetTrials = computeNettedDistribution(trialResults);
        }
    }
    
    /**
     * tBaseMTM gets the plain sum of column 1 over each item's deals, tNetMTM the subclass's
     * netted value; HashMap iteration order decides the column order.
     */
    private void populateBaseMTM(TableAdapter tDealMTM) {
        tBaseMTM = new TableAdapter("Base MTM");
        tNetMTM = new TableAdapter("Net MTM");
        String colNames = tDealMTM.getColumnNamesAsString();
        for (Map.Entry<String, Map<String, Integer[]>> parentMap: tmSumGrpsRowIds.entrySet()) {
            String grpBy = parentMap.getKey();
            for (Map.Entry<String, Integer[]> childMap: parentMap.getValue().entrySet()) { // sub group key, and row ids
                String subGrpName = childMap.getKey();
                int[] criteriaRowIds = RiskUtilities.convertIntegerArray(childMap.getValue());
                TableAdapter tsubGrpDealMTM = tDealMTM.cloneData(colNames, criteriaRowIds);
                int col = tBaseMTM.addColumn(grpBy + ":" + subGrpName, EnumColType.Double);
                // The first column added also creates the only row (addRows returns its index);
                // later columns write to row 0.
                tBaseMTM.setDouble(col, tBaseMTM.isEmpty() ? tBaseMTM.addRows(1) : 0, tsubGrpDealMTM.calcAsDouble(1, EnumColumnOperation.Sum));
                int netCol = tNetMTM.addColumn(grpBy + ":" + subGrpName, EnumColType.Double);
                tNetMTM.setDouble(netCol, tNetMTM.isEmpty() ? tNetMTM.addRows(1) : 0, computeNettedMTM(tsubGrpDealMTM));
            }
        }
    }
    
    /**
     * One output row per netted trial column, with exposureN and reverse_exposureN columns
     * numbered from 1 in list order. Each level times the trial count must give an index from 1 up
     * to the trial count.
     */
    @Override
    public TableAdapter computeNettedPFE(List<Double> confidenceLevels) {
        TableAdapter tPFE = new TableAdapter();
        int iSumGrpTypeCol = tPFE.addColumn("sum_grp_type", EnumColType.String); 
        int iSumGrpItemCol = tPFE.addColumn("sum_grp_item", EnumColType.String);
        int iBaseMTMCol = tPFE.addColumn("base_mtm", EnumColType.Double);
        for (int i = 1; i <= confidenceLevels.size(); i++) {
            tPFE.addColumn("exposure" + i, EnumColType.Double);
        }
        for (int i = 1; i <= confidenceLevels.size(); i++) {
            tPFE.addColumn("reverse_exposure" + i, EnumColType.Double);
        }
        int colCount = tNetTrials.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            String[] subGrpInfo = tNetTrials.getColumnName(i).split(":");
            String sumGrpType = subGrpInfo[0];
            String sumGrpItem = subGrpInfo[1];
            double[] dNetResults = tNetTrials.getColumnValuesAsDouble(i);
            // Ascending order: high positions give the upper tail (exposure), low positions the
            // lower tail (reverse exposure).
            Arrays.sort(dNetResults);
            int iPFERow = tPFE.addRows(1);
            tPFE.setString(iSumGrpTypeCol, iPFERow, sumGrpType);
            tPFE.setString(iSumGrpItemCol, iPFERow, sumGrpItem);
            tPFE.setDouble(iBaseMTMCol, iPFERow, tBaseMTM.getDouble(i, 0));
            int iExp = 1;
            for (Double dConf: confidenceLevels) {
                // Quantile index is truncated: for 1000 trials and 0.95, index 950 gives exposure
                // at position 949 and reverse exposure at position 50.
                int iConfIndx = new Double(dConf*dNetResults.length).intValue();
                // Another case: 200 trials at 0.99 gives index 198, so exposure is sorted value
                // 197 and reverse exposure sorted value 2.
                tPFE.setDouble(tPFE.getColumnIndex("exposure"+ iExp), iPFERow, dNetResults[iConfIndx - 1]);
                // Reverse 
                tPFE.setDouble(tPFE.getColumnIndex("reverse_exposure"+ iExp), iPFERow, dNetResults[dNetResults.length - iConfIndx]);
                iExp++;
            }
        }
        return tPFE;
    }
    
    /**
     * Per item, exposure is the mean of the trial values floored at zero and reverse_exposure the
     * mean of the values capped at zero. With trials -2, 1, 3, -4: exposure (0+1+3+0)/4 = 1.0,
     * reverse (-2+0+0-4)/4 = -1.5.
     */
    @Override
    public TableAdapter computeExpectedExposure() {
        TableAdapter tExpExp = new TableAdapter();
        int iSumGrpTypeCol = tExpExp.addColumn("sum_grp_type", EnumColType.String); 
        int iSumGrpItemCol = tExpExp.addColumn("sum_grp_item", EnumColType.String);
        int iBaseMTMCol = tExpExp.addColumn("base_mtm", EnumColType.Double);
        int iExpectedExpCol = tExpExp.addColumn("exposure", EnumColType.Double);
        // Reverse
        int iReverseeExpectedExpCol = tExpExp.addColumn("reverse_exposure", EnumColType.Double);
        int colCount = tNetTrials.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            String[] subGrpInfo = tNetTrials.getColumnName(i).split(":");
            String sumGrpType = subGrpInfo[0];
            String sumGrpItem = subGrpInfo[1];
            double[] dNetResults = tNetTrials.getColumnValuesAsDouble(i);
            Arrays.sort(dNetResults);
            int iPFERow = tExpExp.addRows(1);
            tExpExp.setString(iSumGrpTypeCol, iPFERow, sumGrpType);
            tExpExp.setString(iSumGrpItemCol, iPFERow, sumGrpItem);
            tExpExp.setDouble(iBaseMTMCol, iPFERow, tBaseMTM.getDouble(i, 0));
            double dExpectedExposure = 0;
            double dReverseExpectedExposure = 0;
            for (double x: dNetResults) {
                dExpectedExposure += x < 0 ? 0 : x;
                // Reverse
                dReverseExpectedExposure += x > 0 ? 0 : x;
            }
            int iLength = dNetResults.length;
            // A column with no trials leaves both exposure cells unset instead of dividing by
            // zero.
            if (iLength > 0) {
                dExpectedExposure /= iLength;
                // Reverse
                dReverseExpectedExposure /= iLength;
                tExpExp.setDouble(iExpectedExpCol, iPFERow, dExpectedExposure);
                // Reverse
                tExpExp.setDouble(iReverseeExpectedExpCol, iPFERow, dReverseExpectedExposure);
            }
        }
        return tExpExp;
    }

    @Override
    public TableAdapter getNetTrialsTable() {
        return tNetTrials;
    }

    /**
     * One row, with the subclass's netted MTM under each 'type:item' column.
     */
    @Override
    public TableAdapter getNetMTMTable() {
        return tNetMTM;
    }
    
}
