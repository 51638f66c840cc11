package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

/**
 * The class uses the key rate duration data along with the summary group
 * information, to create a treeview of the data. The deal level data is
 * aggregated to the tenor level, below the summary group item and
 * summary group type levels.
 */
public class KeyRateDurationOutput extends OutputReportBase {
  // Column layouts for tenor and group nodes
  private List<String> hiddenTitles = null;
  private List<String> tenorTitles = null;
  private List<Boolean> hiddenVisible = null;
  private List<Boolean> tenorVisible = null;
  private List<DataColumnType> hiddenTypes = null;
  private List<DataColumnType> tenorTypes = null;

  /**
   * Constructor used to set the config xml name associated with this output.
   */
  public KeyRateDurationOutput() {
    super("KeyRateDuration");
  }

  /**
   * Builds the tree group type > group item > tenor > deal; it depends on the sort below so that
   * each break is seen only once.
   */
  public void asDataTree(DataTreeNodeBase dataTree, TableAdapter table) {
    table.sortColumnsByName("sum_group_type, sum_group_item, tenor_date, cflow_date, deal_num", true);
    // The group sums come out in the same order as the sorted table, and each new group item reads
    // the next summary row, so the two orders must match.
    TableAdapter summary = table.calcByGroup("sum_group_type, sum_group_item,", "total_mtm");

    final int iColGroupType = table.getColumnIndex("sum_group_type");
    final int iColGroupItem = table.getColumnIndex("sum_group_item");
    final int iColTenor = table.getColumnIndex("tenor_string");
    final int iColTenorJD = table.getColumnIndex("tenor_date");
    final int iColDeal = table.getColumnIndex("deal_num");
    final int iColColDate = table.getColumnIndex("cflow_string");
    final int iColCFlow = table.getColumnIndex("cflow_date");
    final int iColDCF = table.getColumnIndex("dcf");
    final int iColDF = table.getColumnIndex("df");
    final int iColDiscCFlow = table.getColumnIndex("discounted_cflow");
    final int iColDuration = table.getColumnIndex("duration");

    // Sum of position MTM
    final int iColSumMTM = summary.getColumnIndex("Sum total_mtm");
    
    adjustColumns();
    
    String sSumGroupType = "";
    String sSumGroupItem = "";
    String sTenor = "";
    DataTreeNodeBase dtrnSumGroupType = null;
    DataTreeNodeBase dtrnSumGroupItem = null;
    DataTreeNodeBase dtrnTenor = null;
    int iRow = 0;
    double dGroupMTM = 0.0;
    double dGroupDuration = 0.0;
    
    int iRowLimit = table.getRowCount();
    for (int iCF = 0; iCF < iRowLimit; iCF++) {
      String sType = table.getString(iColGroupType, iCF);
      String sItem = table.getString(iColGroupItem, iCF);
      String sTen = table.getString(iColTenor, iCF);

      // Process summary group type breaks
      if (!sType.equals(sSumGroupType) || dtrnSumGroupType == null) {
        if (dtrnTenor != null) {
          // update tenor for the previous group
          dtrnTenor.getData().get(3).setValue(
              RiskConstants.formatDouble((-1.0) * dGroupDuration * dGroupMTM));
          dtrnTenor = null;
        }

        // Clearing the item node forces an item break under the new type even when the item label
        // repeats.
        dtrnSumGroupItem = null;
        
        dtrnSumGroupType = tnFactory.createParentNode(sType,
           "Summary Group Type", hiddenTitles, hiddenVisible, hiddenTypes);
        dataTree.add(dtrnSumGroupType);

        sSumGroupType = sType;
      }

      // Process summary group item breaks and spawns new branches
      if (!sItem.equals(sSumGroupItem) || dtrnSumGroupItem == null) {
        if (dtrnTenor != null) {
          // update tenor for the previous group
          dtrnTenor.getData().get(3).setValue(
              RiskConstants.formatDouble((-1.0) * dGroupDuration * dGroupMTM));
          dtrnTenor = null;
        }

        dtrnSumGroupItem = tnFactory.createParentNode(sItem,
           "Summary Group Item", hiddenTitles, hiddenVisible, hiddenTypes);
        dtrnSumGroupType.add(dtrnSumGroupItem);
        sSumGroupItem = sItem;

        // Position MTM
        dGroupMTM = summary.getDouble(iColSumMTM, iRow++);
      }

      // Process tenor breaks and spawns trees with tenor aggregated field
      if (!sTen.equals(sTenor) || dtrnTenor == null) {
        if (dtrnTenor != null) {
          // update tenor for the previous group
          dtrnTenor.getData().get(3).setValue(
              RiskConstants.formatDouble((-1.0) * dGroupDuration * dGroupMTM));
        }

        dtrnTenor = tnFactory.createTreeNode(
           new String[] { sTen, Integer.toString(table.getInt(iColTenorJD, iCF)), 
                          RiskConstants.formatDouble(0.0), RiskConstants.formatDouble(0.0) },
                          tenorTitles, tenorVisible, tenorTypes);
        dtrnSumGroupItem.add(dtrnTenor);

        sTenor = sTen;
        // Duration is reset per tenor, while the MTM is kept for the whole group item.
        dGroupDuration = 0.0;
      }

      // leaf contains deal level data
      int iDealNum = table.getInt(iColDeal, iCF);
      double dDuration = table.getDouble(iColDuration, iCF);
      dGroupDuration += dDuration;

      String data[] = new String[] { Integer.toString(iDealNum),
                                     table.getString(iColColDate, iCF),
                                     Integer.toString(table.getInt(iColCFlow, iCF)),
                                     RiskConstants.formatDouble(table.getDouble(iColDCF, iCF)), 
                                     RiskConstants.formatDouble(table.getDouble(iColDF, iCF)),
                                     RiskConstants.formatDouble(table.getDouble(iColDiscCFlow, iCF)), 
                                     RiskConstants.formatDouble(dDuration) };

      dtrnTenor.addSum(tnFactory.createDealServiceNode("Deal Number", iDealNum, data),
                       "Duration");
    }

    // update final tenor summary
    if (dtrnTenor != null) {
      dtrnTenor.getData().get(3).setValue(RiskConstants.formatDouble(
          (-1.0) * dGroupDuration * dGroupMTM));
    }
    
    summary.dispose();
    summary = null;
  }
  
  /* initialize data regarding tenor aggregated column data */
  private void adjustColumns() {

    // tenor aggregated row presentation
    tenorTitles = Arrays.asList(new String[] { "Tenor", "Tenor Date", 
                                               "Duration", "Dollar Duration" });
    tenorVisible = Arrays.asList(new Boolean[] { true, false, true, true });
    tenorTypes   = Arrays.asList(new DataColumnType[] { DataColumnType.STRING, 
                                                        DataColumnType.INT, 
                                                        DataColumnType.DOUBLE_6, 
                                                        DataColumnType.DOUBLE });
    
    hiddenTitles = Arrays.asList(new String[] { "Group" });
    hiddenVisible = Arrays.asList(new Boolean[] { true });
    hiddenTypes   = Arrays.asList(new DataColumnType[] { DataColumnType.STRING });
  }
}
