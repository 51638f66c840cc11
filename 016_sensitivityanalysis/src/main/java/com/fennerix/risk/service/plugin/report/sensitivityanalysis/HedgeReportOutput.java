/*
 * Builds the hedge report tree from the output table of HedgeReport, grouping rows by index with
 * one leaf per gridpoint and hedge instrument under each index node. Before the walk it derives a
 * notional hedge column and a net delta column for every row, and each index node takes its leaves
 * through addSum on three named columns.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

public class HedgeReportOutput extends OutputReportBase {

    /** Constructor */
    public HedgeReportOutput() {
        super("HedgeReport");
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void asDataTree(DataTreeNodeBase dtFolderRoot, TableAdapter table) {
        // Sorting by index name first makes each index one contiguous run, so the loop creates one
        // node per index name.
        table.sortColumnsByName("idx_name, gpt_date, hedge_name", true);
        int iColIndexName = table.getColumnIndex("idx_name");
        int iColGptLabel = table.getColumnIndex("gpt_label");
        int iColHedgeName = table.getColumnIndex("hedge_name");
        int iColCcy = table.getColumnIndex("ccy");
        int iColDelta = table.getColumnIndex("delta");
        int iColNotnl = table.getColumnIndex("notnl");
        int iColGptDelta = table.getColumnIndex("gpt_delta");
        int iColHedgeAmt = table.getColumnIndex("hedge_amount");
        
        //Compute the derived metrics
        int iColNotnlHedge = table.addColumn("notnl_hedge", EnumColType.Double);
        int iColNetDelta = table.addColumn("net_delta", EnumColType.Double);
        // notnl_hedge = hedge_amount × notnl and net_delta = delta × hedge_amount + gpt_delta;
        // since HedgeReport sets hedge_amount to -(gpt_delta / delta), gpt_delta 500 with delta
        // 250 gives hedge_amount -2 and net_delta 250 × -2 + 500 = 0.
        table.mathColumnDouble(iColHedgeAmt, iColNotnl, iColNotnlHedge, EnumMathOperation.Multiply);
        table.mathColumnDouble(iColDelta, iColHedgeAmt, iColNetDelta, EnumMathOperation.Multiply);
        table.mathColumnDouble(iColGptDelta, iColNetDelta, iColNetDelta, EnumMathOperation.Add);
        
        String lastIndexName = null;
        DataTreeNodeBase dtnIndex = null;
        for (int row = 0, rows = table.getRowCount(); row < rows; row++) {
            String strIndexName = table.getString(iColIndexName, row);
            
            if (lastIndexName == null || !strIndexName.equals(lastIndexName) || dtnIndex == null) {
                // The index id is looked up from the index choices by name; the three 0.0 cells
                // sit at the same positions as the gpt delta, notional hedge and net delta cells
                // of each leaf.
                dtnIndex = tnFactory.createIndexServiceNode("Index", 
                        RiskConstants.getMarketObject().getIndexChoices().getId(strIndexName), 
                        new String[] { strIndexName, "", "0.0", "", "", "0.0", "", "0.0"});
                dtFolderRoot.add(dtnIndex);
                
                lastIndexName = strIndexName;
            }
            
            DataTreeNodeBase dnTreeNodeCur = tnFactory.createTreeNode(
                    new String[] { table.getString(iColGptLabel, row), 
                            table.getString(iColHedgeName, row), 
                            RiskConstants.formatDouble(table.getDouble(iColGptDelta, row)), 
                            RiskConstants.formatDouble(table.getDouble(iColDelta, row)), 
                            RiskConstants.formatDouble(table.getDouble(iColHedgeAmt, row)), 
                            RiskConstants.formatDouble(table.getDouble(iColNotnlHedge, row)), 
                            table.getString(iColCcy, row), 
                            RiskConstants.formatDouble(table.getDouble(iColNetDelta, row))
                    }, "Gpt Name");
            dtnIndex.addSum(dnTreeNodeCur, new String[] {"Delta", "Notional", "Net Delta"});
        }
    }
}
