/*
 * Builds a picklist from a database table named in a pipe-separated extraInfo string, selecting
 * distinct id and label columns with an optional where clause. The constructor parses and checks
 * the string, then loads the choices. A failed load is reported with the same format error as a
 * bad string. getInstance builds a new field on each call.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.util.RiskConstants;

public class UserDefinedListField extends ReferenceChoiceListField
{
    private String sUserTableName = null;
    private String sIDCol = null;
    private String sNameCol = null;
    private String sWhere = null;
    
    public static UserDefinedListField getInstance(String sExtraInfo) throws Exception
    {
        return new UserDefinedListField(sExtraInfo);
    }

    
    public UserDefinedListField(String sExtraInfo) throws Exception
    {
        // Refresh is deferred until the table and column names below are set.
        super(true); // defer refresh
        
        if(sExtraInfo == null || sExtraInfo.isEmpty())
            throw new Exception("Empty 'ExtraInfo' - Required for User Defined Picklist Fields");
        
        // For example "my_tbl|id|label|active = 1" gives table my_tbl, columns id and label, and
        // where clause active = 1; parts after the fourth are ignored.
        String[] params = sExtraInfo.split("\\|");
        
        if(params.length < 3)
            throw new Exception("Invalid format for 'ExtraInfo' - Required for User Defined Picklist Fields\n" + 
                                "Expected Format: <UserTableName>|<ID Col Name>|<Label Col Name>|<Where Clause(Optional)>\n" +
                                "Given Format: " + sExtraInfo);
           
        sUserTableName = params[0];
        sIDCol = params[1];
        sNameCol = params[2];
        
        if(params.length > 3)
            sWhere = params[3];
        
        try
        {
            refresh();
        }
        catch(Exception e)
        {
            throw new Exception("Invalid format for 'ExtraInfo' - Required for User Defined Picklist Fields\n" + 
                                "Expected Format: <UserTableName>|<ID Col Name>|<Label Col Name>|<Where Clause(Optional)>\n" +
                                "Given Format: " + sExtraInfo);            
        }            
    }


    @Override
    protected void populateRefChoices()
    {
        refChoices = RiskConstants.getStaticData().createReferenceChoices(); 
        
        try
        {
            // Load the SQL Table into memory and allow querying
            TableAdapter table = new TableAdapter(RiskConstants.getIO().runSQL(String.format("SELECT DISTINCT %s,%s FROM %s%s", sIDCol, sNameCol, sUserTableName, (sWhere == null ? "" : " WHERE " + sWhere))));
            int rowCount = table.getRowCount();
            
            for(int row = 0; row < rowCount; row++)
                refChoices.add(table.getInt(0, row), table.getString(1, row));
        }
        catch (Exception e)
        {
            RiskConstants.logMessage(null, "Unable to Populate UserDefinedPickList... " + e.getMessage(), EnumLogLevel.DEBUG);
        }    
    }    
}
