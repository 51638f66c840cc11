/*
 * Picklist of time series analyses whose gen_hist_sim is 1, read by SQL on each refresh;
 * getInstance returns one shared instance, which loads them when the class is initialized.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.util.RiskConstants;

public class TimeSeriesAnalyzersListField extends ReferenceChoiceListField
{
	private static final TimeSeriesAnalyzersListField listField = new TimeSeriesAnalyzersListField();

	@Override
	protected void populateRefChoices()
	{
        refChoices = RiskConstants.getStaticData().createReferenceChoices(); 
        
        Table table = RiskConstants.getIO().runSQL("SELECT tsa_id, tsa_name FROM tseries_analysis_cfg WHERE gen_hist_sim = 1"); 
        int rowCount = table.getRowCount();

        // Column 0 supplies the integer id and column 1 the display name.
        for(int row = 0; row < rowCount; row++)
            refChoices.add(table.getInt(0, row), table.getString(1, row));
	}
	
	
	public static TimeSeriesAnalyzersListField getInstance()
	{
		return listField;
	}	
}
