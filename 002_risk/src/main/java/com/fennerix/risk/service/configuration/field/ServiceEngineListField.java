/*
 * Each choice is keyed by the service's ConfiguredServices id, with "<Local>" fixed at id -1, and
 * getInstance caches one field per service type. A second set maps positional ids 0, 1, 2 and on
 * to the same service names, so getValue can still resolve values saved in that older form.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.control.EnumServiceType;
import com.fennerix.openrisk.control.Service;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.util.RiskConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Picklist of the configured services of a service type, plus the local option.
 */

public class ServiceEngineListField extends ReferenceChoiceListField
{	
	private EnumServiceType serviceType = null;
	private ReferenceChoices convertFromOldChoices = null;
	private static final Map<EnumServiceType, ServiceEngineListField> mapFields = new HashMap<>();

    
	public ServiceEngineListField(EnumServiceType serviceType)
	{
		// serviceType is unset during the superclass constructor, so refresh is deferred and
		// populateRefChoices is then called directly; both choice sets exist from here on, but the
		// name lists stay empty until a getter triggers refresh.
		super(true); // defer refresh
		this.serviceType = serviceType;	
		populateRefChoices();
	}
	

	@Override
	protected void populateRefChoices()
	{
	    refChoices = RiskConstants.getStaticData().createReferenceChoices(); 
	    convertFromOldChoices = RiskConstants.getStaticData().createReferenceChoices();
	    
	    // The counter gives "<Local>" id -1 and then numbers services in order in the old-format
	    // set: with services A and B, A gets 0 and B gets 1.
	    int dummyIterator = -1;
	    // Add in the Default name for local servers.
	    refChoices.add(dummyIterator++, "<Local>");
        
	    try
	    {
	        for (Service serviceToAdd : RiskConstants.getControl().getServices(serviceType))
	        {
	            // A service named "<Local>" is logged and skipped so it cannot clash with the
	            // built-in entry.
	            if (serviceToAdd.getName().equals("<Local>"))
	            {
	                RiskConstants.logMessage(null, "Encountered a '" + serviceType.getName() + "' Service called '" + "<Local>" + "' - This name is protected and this service will NOT be available.", EnumLogLevel.ERROR);
	                continue;
	            }
	            
	            refChoices.add(RiskConstants.getStaticData().getId(EnumReferenceTable.ConfiguredServices, serviceToAdd.getName()), serviceToAdd.getName());
	            // Add values in case they were stored based on in a previous format... 
	            convertFromOldChoices.add(dummyIterator++, serviceToAdd.getName());
	        }
	    }
        catch (Exception e)
        {
            // A failure while listing services is logged at debug level and keeps whatever choices
            // were added before it.
            RiskConstants.logMessage(null, "ServiceEngineListField '" + serviceType.getName() + "' - " + e.getMessage(), EnumLogLevel.DEBUG);
        }
	}

	
	public static ServiceEngineListField getInstance(EnumServiceType serviceType)
	{
		if (mapFields.containsKey(serviceType))
			return mapFields.get(serviceType);

		ServiceEngineListField refChoiceList = new ServiceEngineListField(serviceType);
		mapFields.put(serviceType, refChoiceList);
		
		return refChoiceList;
	}
		
	
	@Override
	public String getValue(String sId)
	{
	    // Falls back to the positional set only when the normal lookup yields an empty string; any
	    // failure there keeps the empty result.
	    String sValue = super.getValue(sId);
	    
	    if(sValue.isEmpty())
	    {
	        try
            {
                sValue = convertFromOldChoices.getName(Integer.parseInt(sId));
            }
            catch (Exception e) { }
	    }
	    
	    return sValue;
	}	
}
