package com.fennerix.risk.util.results.var;

import com.fennerix.risk.util.results.base.EnumPivotField;
import com.fennerix.risk.util.results.base.PivotBase;

/**
 * Pivot that keys a correlation block by its row and column category names.
 */
public class VaRCorrelationPivot extends PivotBase
{
    /**
	 * Constructor
     * @param sIndexName1 - Index name 1
     * @param sIndexName2 - Index name 2
     */
    public VaRCorrelationPivot(String sIndexName1, String sIndexName2)
    {
        setXIndexName(sIndexName1);
        setYIndexName(sIndexName2);
    }
    
    /**
     * Set the first index name
     * @param sIndexName - The index name
     */
    public void setXIndexName(String sIndexName)
    {
        // The first name is stored as the row category of the block.
        setDataField(EnumPivotField.IndexName1, sIndexName);
    }
    
    /**
     * Set the second index name
     * @param sIndexName - The index name
     */
    public void setYIndexName(String sIndexName)
    {
        // The second name is stored as the column category of the block.
        setDataField(EnumPivotField.IndexName2, sIndexName);
    }

}
