/*
 * Renders credit VaR results into a parameter table and a tree of legal entities. createParamTable
 * adds VaR definition, bucket count, holding period and confidence level columns, and
 * populateParamTable fills them in row 0 from the configuration. The results arrive as a table
 * whose cell at column 0, row 0 holds a details table with one row per legal entity. asDataTree
 * sorts it by entity and gives each entity a node with two child rows, Default and Total, of loss
 * statistics. getResultRowCount counts rows of that inner table rather than of the outer one.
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

public class CreditVaRReportOutput extends OutputReportBase
{
   public CreditVaRReportOutput()
   {
      super("CreditVaRReport");
   }
   
   @Override
   protected void createParamTable()
   {
      super.createParamTable();
      
      tbl_params.addColumn("var_def", EnumColType.String);
      // num_buckets is the only integer column here; the others hold preformatted strings.
      tbl_params.addColumn("num_buckets", EnumColType.Int);
      tbl_params.addColumn("holding_period", EnumColType.String);
      tbl_params.addColumn("conf_level", EnumColType.String);            
   }

   @Override
   protected void populateParamTable(final Configuration config)
   {
      super.populateParamTable(config);
      
      tbl_params.setString(tbl_params.getColumnIndex("var_def"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.VAR_DEF));
      // The bucket count is parsed from its string form, so a non-numeric value throws
      // NumberFormatException here.
      tbl_params.setInt(tbl_params.getColumnIndex("num_buckets"), 0, 
                        new Integer(CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_BUCKETS)));
      
      // The holding period is read from the user-defined field of that name and suffixed with m,
      // so 12 is shown as 12m.
      tbl_params.setString(tbl_params.getColumnIndex("holding_period"), 0, CfgUtilities.getFieldValueAsString(config, 
                           ConfigurationFieldType.USER_DEFINED, "Holding Period", false) + "m");                          
      
      // The fraction is scaled to a percentage and concatenated as a double, so 0.95 is shown as
      // 95.0%.
      tbl_params.setString(tbl_params.getColumnIndex("conf_level"), 0, 
                           CfgUtilities.getConfidenceLevel(config) * 100.0 + "%");
      
   }

   public void asDataTree(DataTreeNodeBase root, TableAdapter resultsTbl)
   {
      // This method reads the outer table only to reach the nested details table in its first
      // cell.
      final TableAdapter detailsTbl = resultsTbl.getTable(0, 0);
      
      // Sorting ascending by legal entity fixes the order of entity nodes under the root.
      detailsTbl.sortColumnsByName("lentity", true);
      
      final int iLEntityColIx = detailsTbl.getColumnIndex("lentity");
      final int iBaseMtmColIx = detailsTbl.getColumnIndex("base_mtm");
      final int iRatingColIx = detailsTbl.getColumnIndex("rating");
      final int iProbabilityColIx = detailsTbl.getColumnIndex("probability");
      
      
      final int iDefLossColIx = detailsTbl.getColumnIndex("default_loss");
      final int iDefExpLossColIx = detailsTbl.getColumnIndex("default_exp_loss");
      // Trial counts are read as ints and printed with Integer.toString, unlike the other
      // statistics, which go through formatDouble.
      final int iDefNumTrialsColIx = detailsTbl.getColumnIndex("default_num_trials");
      final int iDefExpSFColIx = detailsTbl.getColumnIndex("default_exp_sf");
      final int iDefIncrVaRColIx = detailsTbl.getColumnIndex("default_incr_var");
      final int iDefMinLossColIx = detailsTbl.getColumnIndex("default_min_loss");
      final int iDefMaxLossColIx = detailsTbl.getColumnIndex("default_max_loss");
      final int iDefStdDevColIx = detailsTbl.getColumnIndex("default_std_dev");
      final int iDefMedianColIx = detailsTbl.getColumnIndex("default_median");

      // Each default_ column has a total_ counterpart, read below in the same order to build the
      // Total row.
      final int iTotLossColIx = detailsTbl.getColumnIndex("total_loss");
      final int iTotExpLossColIx = detailsTbl.getColumnIndex("total_exp_loss");
      
      final int iTotNumTrialsColIx = detailsTbl.getColumnIndex("total_num_trials");
      final int iTotExpSFColIx = detailsTbl.getColumnIndex("total_exp_sf");
      final int iTotIncrVaRColIx = detailsTbl.getColumnIndex("total_incr_var");
      final int iTotMinLossColIx = detailsTbl.getColumnIndex("total_min_loss");
      final int iTotMaxLossColIx = detailsTbl.getColumnIndex("total_max_loss");
      final int iTotStdDevColIx = detailsTbl.getColumnIndex("total_std_dev");
      final int iTotMedianColIx = detailsTbl.getColumnIndex("total_median");
      
      // Two copies of the factory visibility are edited independently. From column 1 on, entity
      // nodes show columns 1 to 3 and detail rows show column 4 onward. Column 0 keeps its factory
      // setting in both. With 14 columns, entity nodes show columns 1 to 3 and detail rows columns
      // 4 to 13, plus column 0 wherever the factory shows it.
      final List<Boolean> detailsVisibilityList = new ArrayList<Boolean>(tnFactory.getColumnVisibility());
      final List<Boolean> lEntityVisibilityList = new ArrayList<Boolean>(tnFactory.getColumnVisibility());

      final int nColumns = tnFactory.getColumnCount();
      for (int i = 1; i < nColumns; i++)
      {
         detailsVisibilityList.set(i, i >= 4);
         lEntityVisibilityList.set(i, i < 4);
      } 
      
      for (int row = 0, nRows = detailsTbl.getRowCount(); row < nRows; ++row)
      {
         // Entity node values fill the first four columns: legal entity, rating, probability and
         // base MTM formatted as a number.
         DataTreeNodeBase lEntityNode = tnFactory.createTreeNode(new String[] { detailsTbl.getString(iLEntityColIx, row),
                                                                                detailsTbl.getString(iRatingColIx, row),
                                                                                detailsTbl.getString(iProbabilityColIx, row),
                                                                                RiskConstants.formatDouble(detailsTbl.getDouble(iBaseMtmColIx, row))
                                                                              }, "Legal Entity", 
                                                                 null, lEntityVisibilityList, null);

         root.add(lEntityNode);
         
         // Loss in excess of expected loss, floored at zero: loss 120 and expected loss 80 give
         // 40, while loss 70 and expected loss 80 give 0. This is computed here and shown next to,
         // not instead of, the stored default_incr_var value.
         final double defIncrVaR = Math.max(detailsTbl.getDouble(iDefLossColIx, row) -
                                            detailsTbl.getDouble(iDefExpLossColIx, row),
                                            0.0);
         
         // The three blank strings hold columns 1 to 3, which are hidden on detail rows, so the
         // statistics start at column 4. They are loss, expected loss, excess over expected,
         // exp_sf, incremental VaR, trial count, minimum, maximum, standard deviation and median.
         lEntityNode.add(tnFactory.createTreeNode(
                                          new String[] { "Default",
                                                         "",
                                                         "",
                                                         "",
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefLossColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefExpLossColIx, row)),
                                                         RiskConstants.formatDouble(defIncrVaR),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefExpSFColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefIncrVaRColIx, row)),
                                                         Integer.toString(detailsTbl.getInt(iDefNumTrialsColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefMinLossColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefMaxLossColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefStdDevColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iDefMedianColIx, row))
                                        
                                                       },
                                          "Details",
                                          null,
                                          detailsVisibilityList,
                                          null));
         

         // Same excess-over-expected calculation, applied to total loss instead of default loss.
         final double totIncrVaR = Math.max(detailsTbl.getDouble(iTotLossColIx, row) -
                                            detailsTbl.getDouble(iTotExpLossColIx, row),
                                            0.0);                                          
         
         // The Total row mirrors the Default row's layout, drawing on the total_ columns.
         lEntityNode.add(tnFactory.createTreeNode(
                                          new String[] { "Total",
                                                         "",
                                                         "",
                                                         "",
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotLossColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotExpLossColIx, row)),
                                                         RiskConstants.formatDouble(totIncrVaR),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotExpSFColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotIncrVaRColIx, row)),
                                                         Integer.toString(detailsTbl.getInt(iTotNumTrialsColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotMinLossColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotMaxLossColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotStdDevColIx, row)),
                                                         RiskConstants.formatDouble(detailsTbl.getDouble(iTotMedianColIx, row))
                                        
                                                       },
                                          "Details",
                                          null,
                                          detailsVisibilityList,
                                          null));
      }
   }

   /**
    * Returns 0 when there are no results or no nested details table, otherwise the number of
    * legal-entity rows in that nested table, which is what asDataTree turns into nodes.
    */
   protected int getResultRowCount(TableAdapter resultsTbl)
   {
      if (resultsTbl == null || resultsTbl.getTable(0,0) == null)
      {
         return 0;
      }
      else
      {
         return resultsTbl.getTable(0, 0).getRowCount();
      }
   }

   
}
