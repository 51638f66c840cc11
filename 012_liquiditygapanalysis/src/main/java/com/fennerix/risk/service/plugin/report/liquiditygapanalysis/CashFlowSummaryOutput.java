package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.SummaryGroups;

import java.util.ArrayList;
import java.util.List;

public class CashFlowSummaryOutput extends OutputReportBase {

  public CashFlowSummaryOutput() {
    super("CashFlowSummary");
  }
  
  
  @Override
  protected void createParamTable() {
    // so far no parameters were defined
    super.createParamTable();
  }



  @Override
  protected void populateParamTable(final Configuration configuration) {
    // no parameters exist yet
    super.populateParamTable(configuration);
  }



  /**
   * Conversion to a tree node data structure.
   */
  @Override
  public void asDataTree(final DataTreeNodeBase dataTree, final TableAdapter table) {
      
    TableAdapter data = table.getTable(0, 0);
      
    // sort the rows according to the specified order
    data.sortColumnsByName("category_id,ccy,sum_group_label,group", true);
    
    int colIdxCCY = data.getColumnIndex("ccy");
    int colIdxLabel = data.getColumnIndex("sum_group_label");
    int colIdxAttr = data.getColumnIndex("category");
    int colIdxBase = data.getColumnIndex("bucket1");
    int nBuckets = determineBuckets(table.getTable(0, 1));
    SummaryGroups hierarchy = CfgUtilities.getGroupHierarchy(getConfig());
    // An empty hierarchy gives summary group nodes an empty type label.
    String groupLabel = hierarchy.isEmpty() ? "" : hierarchy.get(0).getName();

    DataTreeNodeBase nodeAttr = null;
    DataTreeNodeBase nodeCCY = null;
    String oldAttr = "";
    String oldCCY = "";
    int cIdx = 0;

    int nRows = data.getRowCount();
    // Row index r also advances inside the bucket loop, so one logical entry can span several
    // physical rows; the outer loop's r++ then moves to the next entry.
    for (int r=0; r<nRows; r++) {
      // slot 0 holds the node label, the rest the bucket values
      String[] columns = new String[nBuckets + 1];
      for (int c=1; c<=nBuckets; c++) {
        columns[c] = RiskConstants.formatDouble(data.getDouble(colIdxBase+cIdx, r));
        
        cIdx++;
        
        // new row if current row completed
        if (c%8 == 0 && c<nBuckets) {
          r++;
          cIdx = 0;
        }
      }

      cIdx = 0;
      
      // Labels are read from the last physical row of the entry, after r has been advanced by the
      // bucket loop.
      String newAttr = data.getString(colIdxAttr, r);
      String newCCY = data.getString(colIdxCCY, r);
      String newLabel = data.getString(colIdxLabel, r);
      
      //
      // create nodes based on hierarchy
      //
      
      if (newAttr.equals(oldAttr) == false) {
        //
        // create a new category node
        //
        columns[0] = newAttr;
        nodeAttr = tnFactory.createTreeNode(columns, "Category");
        dataTree.add(nodeAttr);
        oldAttr = newAttr;
        // Resetting the currency ensures the first currency row under a new category is treated as
        // a new currency.
        oldCCY = "";
        nodeCCY = null;

        logMessage(newAttr, EnumLogLevel.INFO);
        
      } else {
        if (newCCY.equals(oldCCY) == false) {
          if (newLabel.isEmpty()) {
            //
            // create a new currency node
            //
            columns[0] = newCCY;
            nodeCCY = tnFactory.createTreeNode(columns, "Currency");
            oldCCY = newCCY;
            if (nodeAttr != null) {
              nodeAttr.add(nodeCCY);
            }
            // A currency row without a summary group label only creates and attaches the node;
            // labelled rows then add their sums to it.
            continue;
            
          } else {
            //
            // create a new currency level
            //
            nodeCCY = tnFactory.createParentNode(newCCY, "Currency");
            oldCCY = newCCY;
            if (nodeAttr != null) {
              nodeAttr.add(nodeCCY);
            }
          }
        }
        
        //
        // will now have a sum group node
        //
        
        columns[0] = newLabel;
        
        if (nodeCCY != null) {
          nodeCCY.addSum(tnFactory.createTreeNode(columns, groupLabel));
          
        } else if (nodeAttr != null) {
          nodeAttr.add(tnFactory.createTreeNode(columns, groupLabel));
          
        }
      }
    }
  }

  
  
  /**
   * Registers the bucket column titles found in the given table with the tree node factory.
   * 
   * @param table table holding the bucket titles
   * @return number of buckets
   */
  private int determineBuckets(TableAdapter table) {
    // Titles are read row by row from column 1 onward; the first empty cell stops both loops by
    // pushing c and r to their limits.
    List<String> columnTitles = new ArrayList<String>();
    List<DataColumnType> columnTypes = new ArrayList<DataColumnType>();
    List<Boolean> columnVisibility = new ArrayList<Boolean>();
    
    int nRows = table.getRowCount();
    for (int r=0; r<nRows; r++) {
      int nCols = table.getColumnCount();
      for (int c=1; c<nCols; c++) {
        String col = table.getString(c, r);
        if (col.isEmpty()) {
          c=nCols;
          r=nRows;
        } else {
          columnTitles.add(col);
          columnTypes.add(DataColumnType.DOUBLE);
          columnVisibility.add(true);
        }
      }
    }
    
    // The factory's column lists are appended to, not replaced, so each call adds more bucket
    // columns.
    tnFactory.getColumnTitles().addAll(columnTitles);
    tnFactory.getColumnTypes().addAll(columnTypes);
    tnFactory.getColumnVisibility().addAll(columnVisibility);
    
    return columnTitles.size();
  }

}
