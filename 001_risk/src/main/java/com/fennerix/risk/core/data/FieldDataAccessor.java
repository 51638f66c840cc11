package com.fennerix.risk.core.data;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.simulation.SimulationFactory;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.core.exception.CoreException;
import com.fennerix.risk.core.execution.ProcessExecutor;
import com.fennerix.risk.core.fs.FileSystemAccess;
import com.fennerix.risk.core.plugin.PluginFactory;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.CustomSummaryGroup;
import com.fennerix.risk.service.CustomSummaryGroupFieldData;
import com.fennerix.risk.service.CustomSummaryGroupMetaData;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.EnumProcessFieldData;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.FileSystemNode;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.service.ProcessDataFields;
import com.fennerix.risk.service.ProcessFieldMetaData;
import com.fennerix.risk.service.ReconciliationFieldConfiguration;
import com.fennerix.risk.service.ReconciliationFieldData;
import com.fennerix.risk.service.ReconciliationTemplate;
import com.fennerix.risk.service.RequestReconciliationCreateFieldConfigurationMetaData;
import com.fennerix.risk.service.RequestReconciliationFieldConfigurationMetaData;
import com.fennerix.risk.service.RequestReconciliationListMetaData;
import com.fennerix.risk.service.RequestReconciliationSaveFieldConfigurationMetaData;
import com.fennerix.risk.service.RequestShockCreateFieldConfigurationMetaData;
import com.fennerix.risk.service.RequestShockFieldConfigurationMetaData;
import com.fennerix.risk.service.RequestShockListMetaData;
import com.fennerix.risk.service.RequestShockSaveFieldConfigurationMetaData;
import com.fennerix.risk.service.ScenarioProcessFieldData;
import com.fennerix.risk.service.ScenarioProcessFieldMetaData;
import com.fennerix.risk.service.ShockFieldConfiguration;
import com.fennerix.risk.service.ShockFieldData;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.SummaryGroupFieldConfiguration;
import com.fennerix.risk.service.configuration.InputFieldManager;
import com.fennerix.risk.service.configuration.field.ListField;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class will be responsible for collecting the values for a given field and 
 * store it in the ProcessDataFields class.  Based on the field type that data will
 * be different.
 * 
 * The field meta data will be populated according to the rules below:
 * Fields of Type: SCEN_TEMPLATE will contain:
 * <ul>
 *  <li>The simulation field ID and its Values</li>
 *  <li>The scenario Field ID and its values</li>
 * </ul>
 */
public class FieldDataAccessor
{	
    
	/**
	 * Builds the choice list for a field type. Netting types come straight from the plugins. Every
	 * other type is looked up in the configured input fields by type and typeID.
	 */
	public ProcessDataFields getFieldValue(ConfigurationFieldType type, String typeID) throws CoreException 
	{
		ProcessDataFields ret_val = new ProcessDataFields();		
		
		// The netting type is not configured:
		if (type.equals(ConfigurationFieldType.NETTING_TYPE)) 
		{
			// Each netting type is both key and value, so the chosen value is the netting type
			// name itself.
			List<String> netTypes = new PluginFactory().getNettingTypes();
			
			List<KeyValuePair> keyValuePairs = new ArrayList<KeyValuePair>();
			// A null list from the plugins still adds one EnumProcessFieldData, only with no
			// pairs.
			if (netTypes != null) 
			{
				for (String netType : netTypes) 
				{
					keyValuePairs.add(new KeyValuePair(netType, netType));
				}
			}
			
			EnumProcessFieldData conversionData = new EnumProcessFieldData(keyValuePairs);
			ret_val.getProcessDataFieldBase().add(conversionData);
		} 
		else 
		{
			// the rest are configurable.
			ProcessExecutor.init();			
			// Runs after ProcessExecutor.init(), which only this branch calls. If no field is
			// configured, the returned ProcessDataFields holds no field data at all.
			ListField configured = InputFieldManager.getInstance().getField(type, typeID);

			if (configured != null) 
			{
				List<KeyValuePair> keyValuePairs = configured.getValuePairs();
				EnumProcessFieldData conversionData = new EnumProcessFieldData(keyValuePairs);
				ret_val.getProcessDataFieldBase().add(conversionData);
			}
		}		
		return ret_val;
	}

	/**
	 * Fetches the field meta data for a certain field type.
	 * 
	 * @param type the type of the field
	 * @param data the request meta data for the field
	 * @return the field data, empty if the type or data is not handled
	 */
	public ProcessDataFields getFieldValue(ConfigurationFieldType type, ProcessFieldMetaData data) 
	{
	    ProcessDataFields ret_val = new ProcessDataFields();
	    
	    // A null data gives an empty result. So does a data of the wrong subclass for
	    // SCEN_TEMPLATE or GROUPING_HIERARCHY; neither raises an error.
	    if (data != null) 
	    {
	    	// type must not be null, since switching on a null enum throws NullPointerException.
	    	switch (type) 
	    	{
	    	case SCEN_TEMPLATE:
	    		// make sure this is of the correct type before calling
	    		if (data instanceof ScenarioProcessFieldMetaData) {
	            	ret_val = getScenarioValues((ScenarioProcessFieldMetaData)data);
	    		}
	            break;
	    	// Both shock types share one handler, which branches on the runtime class of data
	    	// rather than on type.
	    	case SHOCK_ELEMENT_TYPES:
	    	case CURVE_SHOCKS:
	    		ret_val = getShockFieldValues(data);
	    		break;
	    	case RECONCILIATION_RESULT:
	    		ret_val = getReconciliationFieldValues(data);
	    		break;
	    	case GROUPING_HIERARCHY:
	    		// check to make sure this is the correct data.
	    		if (data instanceof CustomSummaryGroupMetaData) {
	    			
	    			ret_val = getCustomSummaryGroupValues((CustomSummaryGroupMetaData)data);
	    		}
	    		
	    		break;
	    	default: // all other cases.
	    		break;
	    	}		        
	    }
	    return ret_val;
	}
	
	/**
	 * Lists the built-in groups first, in EnumSummaryGroup declaration order, with their enum
	 * value as id and isCustom false. The custom groups follow, with their file id as id and
	 * isCustom true.
	 */
	private ProcessDataFields getCustomSummaryGroupValues(CustomSummaryGroupMetaData data) 
	{
		ProcessDataFields ret_val = new ProcessDataFields();
        
		// add the summary group data object to the list
		CustomSummaryGroupFieldData groupFieldData = new CustomSummaryGroupFieldData();
		ret_val.getProcessDataFieldBase().add(groupFieldData);
		
		groupFieldData.setType(data.getType());
		
		if(data != null) 
		{ 
			for (EnumSummaryGroup group : EnumSummaryGroup.values()) 
			{
				SummaryGroupFieldConfiguration configuration = new SummaryGroupFieldConfiguration();
				configuration.setId(group.getValue() + "");
				configuration.setIsCustom(false);
				configuration.setName(group.getName());
				
				// A built-in group without a transaction field or reference table gets an empty
				// string, never a null id.
				if (group.getTranFieldId() != null) {
					configuration.setTransactionFieldId(group.getTranFieldId().getValue() + ""); 
				} else {
					configuration.setTransactionFieldId("");
				}
				
				if (group.getRefTable() != null) {
					configuration.setReferenceTableId(group.getRefTable().getValue() + "");
				} else {
					configuration.setReferenceTableId("");
				}
								
				groupFieldData.getSummaryGroupConfigurations().add(configuration);				
			}
			
			List<CustomSummaryGroup> customs = RiskUtilities.getCustomSummaryGroups2();
			
			// now add the custom summary groups into the list.
			if (customs != null) 
			{				
				for (CustomSummaryGroup custom : customs) 
				{					
					SummaryGroupFieldConfiguration configuration = new SummaryGroupFieldConfiguration();
					configuration.setId(custom.getFileId() + "");
					configuration.setIsCustom(true);
					configuration.setName(custom.getLabel());
					configuration.setTransactionFieldId(custom.getTranFieldEnumId() + "");
					configuration.setReferenceTableId(custom.getRefTableEnumId() + "");
					groupFieldData.getSummaryGroupConfigurations().add(configuration);				
				}
			}									
		}
		
		return ret_val;
	}
	
	/**
	 * Fetch all available scenario and simulations for a given 
	 * {@link ScenarioProcessFieldMetaData} field that was passed in.
	 * 
	 * @param data the field to retrieve the scenario values for.
	 * @return <code>ProcessDataFields</code> containing the scenario/simulation
	 * list for the given scenario field.
	 */
	private ProcessDataFields getScenarioValues(ScenarioProcessFieldMetaData data) 
	{
		ProcessDataFields ret_val = new ProcessDataFields();
        
		// add the scenario data object to the list
		ScenarioProcessFieldData scenarioData = new ScenarioProcessFieldData();
		ret_val.getProcessDataFieldBase().add(scenarioData);
		
		scenarioData.setType(data.getType());
		
		// A missing or non-numeric simulation id falls back to 0, so only a simulation with id 0
		// can then supply scenarios.
		int id = 0;
		try
		{
			id = Integer.parseInt(data.getSimulationId());								
		} catch (NumberFormatException nfe) { }	// keep the default id of 0
		
		
		// load the simulation and scenario data		    
		try
		{
			// fetch all scenario and simulation names:
			SimulationFactory simulationFactory = RiskConstants.getSimulation();
			if (simulationFactory != null) {
				ReferenceChoices simulations = simulationFactory.retrieveSimulationDefinitions();
				if (simulations != null) 
				{
					List<KeyValuePair> sims = new ArrayList<KeyValuePair>();
					List<KeyValuePair> scens = new ArrayList<KeyValuePair>();
					// Scenarios are collected only for the simulation whose id matches. Every
					// simulation goes into the simulation list unless only scenarios were
					// requested.
					for (Iterator<?> iterator = simulations.iterator(); iterator.hasNext();) 
					{
						ReferenceChoice simulation = (ReferenceChoice) iterator.next();
						if (simulation.getId() == id) 
						{
							Simulation sim = RiskConstants.getSimulation().retrieveSimulation(id);
							
							if (sim != null && sim.getScenarios() != null) 
							{
								for (Iterator<?> scenIterator = sim.getScenarios().iterator(); scenIterator.hasNext();) 
								{
									Scenario tempScen = (Scenario) scenIterator.next();
									KeyValuePair pair = new KeyValuePair();
									pair.setKey(tempScen.getId()+""); // filtered by id, not name
									pair.setValue(tempScen.getName());
									scens.add(pair);
								}
							}
						}
						
						// only the scenarios were requested, so the simulation list is not filled
			            if ((data.isSetRequestScenariosOnly()) && (data.isRequestScenariosOnly()))
			            {
					        // The continue comes after the scenario lookup, so the scenarios of
					        // the matching simulation are still collected.
					        continue;
			            }				        					
						
						sims.add(new KeyValuePair(simulation.getId()+"", simulation.getName()));
					}
					// Both lists are added only once the loop ends. If an OpenRiskException
					// interrupts it, neither is added, but scenarioData is still returned with its
					// type set.
					scenarioData.getScenarios().addAll(scens);
					scenarioData.getSimulations().addAll(sims);
				}
			}
			
		} catch (OpenRiskException or) {
			// wasn't able to get simulations or scenarios
		}
		
		return ret_val;
	}		
        
    /**
     * Fetches the shock data for the given request: a single shock configuration,
     * the shock templates applicable to an element type, the shock files within the
     * {@link DirectoryPath#SHOCK} folder, or a newly created shock configuration.
     * 
     * @param data the shock request meta data
     * @return the shock field data
     */
    private ProcessDataFields getShockFieldValues(ProcessFieldMetaData data) 
    {
        ProcessDataFields ret_val = new ProcessDataFields();	
        
    	ShockFieldData shockFieldData = new ShockFieldData();
    	ret_val.getProcessDataFieldBase().add(shockFieldData); 	
    	shockFieldData.setType(data.getType());
        
        FileSystemAccess fileSystem = new FileSystemAccess();
        
    	// Dispatch is on the runtime class of data. A request of any other class returns
    	// ShockFieldData with only its type set.
    	if (data instanceof RequestShockFieldConfigurationMetaData) 
    	{
    	    RequestShockFieldConfigurationMetaData shockMeta = (RequestShockFieldConfigurationMetaData)data;
    	    ShockFieldConfiguration config = fileSystem.getShockFieldConfiguration(shockMeta.getShockId());
    	    if (config != null) 
    	    {    	    	
    	    	shockFieldData.getShockConfigurations().add(config);    	    	    	    
    	    }
    	    	    	    
    	} 
    	else if (data instanceof RequestShockListMetaData) 
    	{
    	    RequestShockListMetaData shockList = (RequestShockListMetaData)data;
    	    
    	    // if the shock element type was requested then we will need to get the available fields.
    	    if (shockList.getShockType() != null && !shockList.getShockType().isEmpty()) 
    	    {    	        
    	        List<ExtensionTemplate> shockTemplates = RiskUtilities.getExtensionTemplates(DirectoryPath.SHOCK, FileExtension.SHOCK_TEMPLATE);
    	        
    	        if (shockTemplates != null) 
    	        {
    	            for (ExtensionTemplate temp: shockTemplates) 
    	            {
    	                if (temp instanceof ShockTemplate) {
    	                    ShockTemplate shockTemp = (ShockTemplate)temp;
    	                    // A template matches when its applicable elements include the
    	                    // requested element type. Each match adds the template name as both
    	                    // key and value.
    	                    ElementType type = ElementType.fromValue(shockList.getShockType());                    
    	                    if (shockTemp.getApplicableElements().contains(type)) {
    	                        shockFieldData.getAvailableShocksInstanceTypes().add(new KeyValuePair(shockTemp.getName(), shockTemp.getName()));
    	                    }
    	                }
    	            }
    	        }    	        
    	        
    	    } else {
    	    	// need to just return the list of available shocks.
    	    	FileSystemNode root = fileSystem.getFileSystem(DirectoryPath.SHOCK, false, false);
    	    	
    	    	if (root != null) 
    	    	{
    	    		// getNodes() is cast through a raw List to read the children as
    	    		// FileSystemNode. Only the direct children of the SHOCK root are listed, keyed
    	    		// by node id and shown without their extension.
    	    		for (FileSystemNode fsNode : (List<FileSystemNode>)(List)root.getNodes())
    	    		{
    	    			shockFieldData.getAvailableShocks().add(new KeyValuePair(fsNode.getId()+"", removeExtension(fsNode.getName())));
    	    		}    	    		
    	    	}    	    	
    	    }    	    
    	    
    	} 
    	else if (data instanceof RequestShockSaveFieldConfigurationMetaData)
    	{
    	    RequestShockSaveFieldConfigurationMetaData saveMeta = (RequestShockSaveFieldConfigurationMetaData)data;
    	} 
    	else if (data instanceof RequestShockCreateFieldConfigurationMetaData) 
    	{
    	    RequestShockCreateFieldConfigurationMetaData createMeta = (RequestShockCreateFieldConfigurationMetaData)data;
    	    // The new configuration is reported back as the single entry of the available shocks
    	    // list.
    	    KeyValuePair pair = fileSystem.createShockFieldConfiguration(createMeta.getName(), createMeta.getShockTypeId(), createMeta.getShockInstanceTypeId());
    	    
    	    shockFieldData.getAvailableShocks().add(pair);
    	}
    	    	               
        return ret_val;
    }
    
    /**
     * Strips from the last '.' onward: "rates.shk" gives "rates" and "a.b.c" gives "a.b". A null
     * name, or one without any '.', gives an empty string rather than the name.
     */
    private String removeExtension(String fileName) 
    {
    	String ret_val = "";
    	
    	if (fileName != null) 
    	{
	    	int index = fileName.lastIndexOf('.');
	    	
	    	if (index != -1) {
	    		ret_val = fileName.substring(0, index);
	    	}
    	}
    	
    	return ret_val;
    }
    
    
    private ProcessDataFields getReconciliationFieldValues(ProcessFieldMetaData data) 
    {
        ProcessDataFields ret_val = new ProcessDataFields();	
        
    	ReconciliationFieldData reconData = new ReconciliationFieldData();
        ret_val.getProcessDataFieldBase().add(reconData);
    	reconData.setType(data.getType());
        
        FileSystemAccess fileSystem = new FileSystemAccess();
        
    	if (data instanceof RequestReconciliationFieldConfigurationMetaData) 
    	{
    	    RequestReconciliationFieldConfigurationMetaData reconMeta = (RequestReconciliationFieldConfigurationMetaData)data;
    	    // -1 is passed on when the id is missing or not numeric. What
    	    // getReconciliationFieldConfiguration returns for it decides whether any configuration
    	    // is added.
    	    int reconciliationId = -1;
    	    
    	    try {
    	    	reconciliationId = Integer.parseInt(reconMeta.getReconciliationId());    	    	
    	    } catch (Exception ex) {    	    	
    	    }    	    
    	    
    	    ReconciliationFieldConfiguration config = fileSystem.getReconciliationFieldConfiguration(reconciliationId);
    	    
    	    if (config != null) 
    	    {    	    	
    	    	reconData.getReconciliationConfigurations().add(config);
    	    }
    	    	    	    
    	} 
    	else if (data instanceof RequestReconciliationListMetaData) 
    	{
    	    RequestReconciliationListMetaData reconList = (RequestReconciliationListMetaData)data;
    	    
    	    // if the result type was requested then we will need to get the available fields.
    	    if (reconList.getResultType() != null && !reconList.getResultType().isEmpty()) 
    	    {    	        
    	        List<ExtensionTemplate> reconTemplates = RiskUtilities.getExtensionTemplates(DirectoryPath.RECONCILIATION, FileExtension.RECONCILATION_TEMPLATE);
    	        
    	        if (reconTemplates != null) 
    	        {
    	            for (ExtensionTemplate temp: reconTemplates) 
    	            {
    	                if (temp instanceof ReconciliationTemplate) {
    	                    ReconciliationTemplate reconTemp = (ReconciliationTemplate)temp;
    	                    
    	                    // The result type is parsed again for every template. A non-numeric
    	                    // value leaves -1, which matches only a template whose applicable
    	                    // results contain -1.
    	                    int type = -1;
    	                    
    	                    try {
    	                    	type = Integer.parseInt(reconList.getResultType());
    	                    } catch (Exception ex) { }    	                    
    	                    
    	                    if (reconTemp.getApplicableResults().contains(type)) {
    	                    	reconData.getAvailableReconciliationInstanceTypes().add(new KeyValuePair(reconTemp.getName(), reconTemp.getName()));
    	                    }
    	                }
    	            }
    	        }    	        
    	        
    	    } else {
    	    	// need to just return the list of available recons.
    	    	FileSystemNode root = fileSystem.getFileSystem(DirectoryPath.RECONCILIATION, false, false);
    	    	
    	    	if (root != null) 
    	    	{
    	    		// Same listing as for shocks: direct children of the RECONCILIATION root,
    	    		// keyed by id, names without extension.
    	    		for (FileSystemNode fsNode : (List<FileSystemNode>)(List)root.getNodes())
    	    		{
    	    			reconData.getAvailableReconciliations().add(new KeyValuePair(fsNode.getId() + "", removeExtension(fsNode.getName())));
    	    		}    	    		
    	    	}    	    	
    	    }    	    
    	    
    	} 
    	else if (data instanceof RequestReconciliationSaveFieldConfigurationMetaData)
    	{
    	    RequestReconciliationSaveFieldConfigurationMetaData saveMeta = (RequestReconciliationSaveFieldConfigurationMetaData)data;
    	} 
    	else if (data instanceof RequestReconciliationCreateFieldConfigurationMetaData) 
    	{
    	    RequestReconciliationCreateFieldConfigurationMetaData createMeta = (RequestReconciliationCreateFieldConfigurationMetaData)data;
    	    // The new reconciliation is reported back as the single entry of the available
    	    // reconciliations list.
    	    KeyValuePair pair = fileSystem.createReconciliationFieldConfiguration(createMeta.getName(), createMeta.getResultTypeId(), createMeta.getReconciliationType());
    	    
    	    reconData.getAvailableReconciliations().add(pair);
    	}
    	    	               
        return ret_val;
    }    
}
