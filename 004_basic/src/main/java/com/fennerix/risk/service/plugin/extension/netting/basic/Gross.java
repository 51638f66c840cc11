/*
 * Counts only one-sided exposure before summing through Full. Positive values are kept, or
 * negative ones when the inherited bReverse flag is set, and the opposite sign is treated as zero.
 * For a trial where two deals are +5 and -3, the group total is 5, not 2.
 */
package com.fennerix.risk.service.plugin.extension.netting.basic;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;

public class Gross extends Full {
	
	
  /**
   * Version 1 - Initial
   */
  private static final int XML_VERSION = 1;
  
  /**
   * Constructor
   */
	public Gross() {
	   super(XML_VERSION);
	 }

  /**
   * {@inheritDoc}
   */
  @Override
  protected double computeNettedMTM(TableAdapter alProf) {
    // For example, Base MTM values 10, -4 and 3 with bReverse false keep 10 and 3, giving 13.
    TableAdapter alProf2 = alProf.cloneData("Base MTM", "[Base MTM] " + (bReverse?"<":">") + " 0.0");
    double dAmount = 0.0;
    // An empty filtered table leaves the amount at 0.0.
    if (!alProf2.isEmpty())
     dAmount = alProf2.calcAsDouble(0, EnumColumnOperation.Sum);
    return dAmount;
  }

  
  /**
   * Make matrix Gross - where all negative numbers (positive ones when reversed) are replaced by zeros
   */
  private void convertToGross(TableAdapter tbl) {
	  int iColNum = tbl.getColumnCount();
	  for (int iCol = 0; iCol < iColNum; iCol++) {
		  if (tbl.getColumnType(iCol).equals(EnumColType.Double)) {
			int iRowNum = tbl.getRowCount();
			for (int iRow = 0; iRow < iRowNum; iRow ++) {
				if ((!bReverse && (tbl.getDouble(iCol, iRow) < 0.0)) ||
					(bReverse && (tbl.getDouble(iCol, iRow) > 0.0))) {
					tbl.setDouble(iCol, iRow, 0.0);
				}	
			}
		  }
	  }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected TableAdapter computeNettedDistribution(TableAdapter alProf) {
	  // Zeroes cells in the caller's table in place, so alProf holds gross values after this
	  // returns.
	  convertToGross(alProf);
	  return super.computeNettedDistribution(alProf);
  }
}
