/*
 * Renders cash flow at risk results: it extends the parameter table with grouping, VaR and
 * currency fields and converts the results table into a tree. populateParamTable fills row 0 from
 * the configuration, splitting the trade grouping into its first two parts. asDataTree sorts the
 * results by summary group type, summary group item and date. It then nests an item node under a
 * type node for each distinct pair and adds one leaf per row with bucket, MTM, cash flow, CFaR and
 * a running CFaR that restarts at zero for each item node.
 */
package com.fennerix.risk.service.plugin.report.economiccapital;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

public class CashFlowAtRiskOutput extends OutputReportBase
{
   public CashFlowAtRiskOutput()
   {
      super("CashFlowAtRisk");
   }
   
   @Override
   protected void createParamTable()
   {
      super.createParamTable();
      
      tbl_params.addColumn("group1", EnumColType.String);
      tbl_params.addColumn("group2", EnumColType.String);
      tbl_params.addColumn("var_method", EnumColType.String);
      tbl_params.addColumn("var_def", EnumColType.String);
      tbl_params.addColumn("conf_level", EnumColType.String);
      tbl_params.addColumn("num_trials", EnumColType.String);
      tbl_params.addColumn("num_buckets", EnumColType.String);
      tbl_params.addColumn("currency", EnumColType.String);            
   }   
   
   @Override
   protected void populateParamTable(final Configuration config)
   {
      super.populateParamTable(config);
      
      final String sTradeGrouping = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.TRADE_GROUPING);
      
      // Only the first two comma-separated parts are used: Desk,Book,Trader gives group1 Desk and
      // group2 Book, and a value with no comma leaves group2 empty.
      final String[] tradeGroupingParts = sTradeGrouping.split(",");
            

      tbl_params.setString(tbl_params.getColumnIndex("group1"), 0, tradeGroupingParts.length > 0 ? tradeGroupingParts[0] : "");
      tbl_params.setString(tbl_params.getColumnIndex("group2"), 0, tradeGroupingParts.length > 1 ? tradeGroupingParts[1] : "");
      
      // The var_method column takes the deal valuation method field.
      tbl_params.setString(tbl_params.getColumnIndex("var_method"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.DEAL_VALUATION_METHOD));
      tbl_params.setString(tbl_params.getColumnIndex("var_def"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.VAR_DEF));
      tbl_params.setString(tbl_params.getColumnIndex("conf_level"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CONF_LEVEL));
      tbl_params.setString(tbl_params.getColumnIndex("num_trials"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_TRIALS));
      tbl_params.setString(tbl_params.getColumnIndex("num_buckets"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_BUCKETS));
      tbl_params.setString(tbl_params.getColumnIndex("currency"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CURRENCY));
   }

   public void asDataTree(DataTreeNodeBase root, TableAdapter resultsTbl)
   {      
      // First, sort by summary group type and summary group item, then by date.
      resultsTbl.sortColumnsByName("sum_group_type, sum_group_item, date", true);
      
      // Column indexes are looked up once by name after sorting and reused for every row.
      final int iTypeColIx = resultsTbl.getColumnIndex("sum_group_type");
      final int iItemColIx = resultsTbl.getColumnIndex("sum_group_item");
      final int iBktColIx = resultsTbl.getColumnIndex("bucket");
      final int iMtmColIx = resultsTbl.getColumnIndex("base_mtm");
      final int iCFaRColIx = resultsTbl.getColumnIndex("cfar");
      
      // A copy of the factory's column visibility is edited so the factory's own list is left
      // unchanged; the loop below hides every column except the first, so type and item nodes show
      // only their label.
      final List<Boolean> summaryVisibilityList = new ArrayList<Boolean>(tnFactory.getColumnVisibility());

      for (int i = summaryVisibilityList.size() - 1; i > 0; i--)
      {
         summaryVisibilityList.set(i, false);            
      } 
      
      double runningCFaR = 0.0;
      
      // Starting from null means the first row always opens a new type and item node, even when
      // its type and item are themselves empty.
      String prevType = null, prevItem = null, curType, curItem;

      DataTreeNodeBase newTypeNode = null, newItemNode = null;
      
      for (int row = 0, nRows = resultsTbl.getRowCount(); row < nRows; ++row)
      {
         curType = resultsTbl.getString(iTypeColIx, row);
         curItem = resultsTbl.getString(iItemColIx, row);
         
         // Because rows are sorted by type, then item, each type appears in one contiguous run; a
         // new item node opens whenever either value changes, so the same item name under two
         // types yields two separate item nodes.
         if (!curType.equals(prevType) || !curItem.equals(prevItem))
         {
            if (!curType.equals(prevType))
            {            
               newTypeNode = tnFactory.createParentNode(curType, "Summary Group Type",  
                                                        null, summaryVisibilityList);
               root.add(newTypeNode);                  
               prevType = curType;
            }
            
            newItemNode = tnFactory.createParentNode(curItem, "Summary Group Item",  
                                                     null, summaryVisibilityList);
            newTypeNode.add(newItemNode);            
            prevItem = curItem;
            // The running total restarts per item node: CFaR values 10, 5 and 3 in one item show
            // cumulative 10, 15 and 18.
            runningCFaR = 0.0;
         }
         
         final double dMtm = resultsTbl.getDouble(iMtmColIx, row);
         final double dCFaR = resultsTbl.getDouble(iCFaRColIx, row);
         // Cash flow is MTM minus CFaR; for example MTM 100 and CFaR 15 give a cash flow of 85.
         final double dCashFlow = dMtm - dCFaR;
         
         runningCFaR += dCFaR;
         
         // Leaf values in column order: bucket, MTM, cash flow, CFaR for the row and the
         // cumulative CFaR for its item.
         final String[] values = { resultsTbl.getString(iBktColIx, row), 
                                   RiskConstants.formatDouble(dMtm), 
                                   RiskConstants.formatDouble(dCashFlow), 
                                   RiskConstants.formatDouble(dCFaR),
                                   RiskConstants.formatDouble(runningCFaR)
                                 };
                  
         newItemNode.add(tnFactory.createTreeNode(values, "Scenario Date"));            
      }
   }   

}
