/*
 * Picklist of the distinct limit_type values in USER_limit_data that are also names in the VaR
 * summary group table, each keyed by that group's id. A missing table or invalid data yields a
 * single id -1 entry carrying a message instead. getInstance returns one shared instance.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.io.UserTable;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.RiskConstants;

public class VaRLimitTypes extends ReferenceChoiceListField
{	
	private static VaRLimitTypes listField = new VaRLimitTypes();

	
	@Override
	protected void populateRefChoices()
	{
		refChoices = RiskConstants.getStaticData().createReferenceChoices();
		
		UserTable userTable = null;
		
		try
		{
		    userTable = RiskConstants.getIO().getUserTable("USER_limit_data");
		}
		catch(Exception e)
		{
		    userTable = null;
		}
		finally
		{
		    // This return inside finally ends the method whether the lookup threw or returned
		    // null.
		    if(userTable == null)
		    {
		        refChoices.add(-1, "Database table 'USER_limit_data' does not exist");
		        return;
		    }
		}

		
		TableAdapter data = new TableAdapter(userTable.retrieveTable());
		
		if(!data.isValid()) 
		{
		    userTable.dispose();
		    refChoices.add(-1, "Database table 'USER_limit_data' is Empty");
		    return;
		}

		TableAdapter distinctData = data.getDistinctValues("limit_type");
		ReferenceChoices refSumGroup = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.VarSummaryGroup);
		int row = 0;
		int rowCount = distinctData.getRowCount();
		
		for(row = 0; row < rowCount; row++)
		{
			String limitType = distinctData.getString(0, row);
			// Types that are not summary group names are dropped: with types Equity and Foo and an
			// Equity group of id 5, the result is just (5, Equity).
			if(refSumGroup.isValidName(limitType))
				refChoices.add(refSumGroup.getId(limitType), limitType);
		}

		refSumGroup.dispose();
		distinctData.dispose();
		data.dispose();
		userTable.dispose();
	}
	
	
	public static VaRLimitTypes getInstance()
	{
		return listField;
	}	
}
