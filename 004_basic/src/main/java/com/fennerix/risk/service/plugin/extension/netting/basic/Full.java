/*
 * Sums exposure across deals without offsetting anything beyond plain addition. computeNettedMTM
 * totals the "Base MTM" column. computeNettedDistribution walks the inherited tmSumGrpsDealIds map
 * (group name to index name to deal numbers). For each index it adds the deal trial columns titled
 * "Deal:\n<number>" element by element into one Double column of a new "Net Trials" table, using
 * addArrays.
 */
package com.fennerix.risk.service.plugin.extension.netting.basic;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.plugin.extension.netting.NettingBase;

import java.util.Map;
import java.util.Set;

public class Full extends NettingBase {
  
  
  /**
   * Version 1 - Initial
   */
  private static final int XML_VERSION = 1;

  /**
   * Constructor
   */
	public Full() {
	   super(XML_VERSION);
	 }

	 /**
	  * Lets subclasses such as Gross pass their own version number to NettingBase.
	  */
	 protected Full(int version) {
		 super(version);
	}

	

  /**
   * {@inheritDoc}
   */
  @Override
  protected double computeNettedMTM(TableAdapter alProf) {
    return alProf.calcAsDouble(alProf.getColumnIndex("Base MTM") , EnumColumnOperation.Sum);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected TableAdapter computeNettedDistribution(TableAdapter alProf) {
    TableAdapter retTbl = new TableAdapter("Net Trials");
    for (Map.Entry<String, Map<String, Integer[]>> sgGroup : tmSumGrpsDealIds.entrySet()) {
      String strSgName = sgGroup.getKey();
      for (Map.Entry<String, Integer[]> indexGroup: sgGroup.getValue().entrySet()) {
        String strIndex = indexGroup.getKey();
        boolean bFirst = true;
        double[] dSums = null;
        // The first deal's array becomes the running total, and later deals are added into it in
        // place.
        for (int lDealNum: indexGroup.getValue()) {
          String sTitle = "Deal:\n" + lDealNum;
          double[] dArray = alProf.getColumnValuesAsDouble(alProf.getColumnIndex(sTitle));
          if (bFirst) {
            bFirst = false;
            dSums = dArray;
            }
          else {
            // sum two arrays here
            addArrays(dSums, dArray); 
          }
        }
        int iColIndex = retTbl.addColumn(strSgName + ":" + strIndex, EnumColType.Double);
        // Rows are sized once, from the first column written, so every later group is expected to
        // have the same trial count.
        if (retTbl.getRowCount() < 1) {
        	retTbl.addRows(dSums.length);
        }
        retTbl.setColumnValues(iColIndex, dSums);
      }
    }
    return retTbl;
  }


  /**
   * Adds the second array into the first element by element, over the first array's length. For
   * example, {1,2} plus {3,4} leaves {4,6} in the first array.
   */
  public void addArrays (double[] dArrayS, double[] dArrayNext) {
    int iLength = dArrayS.length;
    for (int i=0; i<iLength; i++) {
      dArrayS[i] +=  dArrayNext[i];
    } 
  }

	
  
}
