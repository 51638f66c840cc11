package com.fennerix.risk.util.results.var;

import com.fennerix.risk.util.results.base.EnumPivotField;
import com.fennerix.risk.util.results.base.PivotBase;

/**
 * Pivot that keys a trial MTM vector by deal number.
 */
public class MCTrialMTMsPivot extends PivotBase
{
    /**
	 * Constructor
     * @param nDealNumber - The deal number
     */
    public MCTrialMTMsPivot(int nDealNumber)
    {
        setDealNum(nDealNumber);
    }
    
    /**
     * Set the deal number
     * @param nDealNum - The deal number
     */
    public void setDealNum(int nDealNum)
    {
        // The deal number is stored as its decimal string.
        setDataField(EnumPivotField.Deal, String.valueOf(nDealNum));
    }
}
