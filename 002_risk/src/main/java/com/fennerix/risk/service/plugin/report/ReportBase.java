package com.fennerix.risk.service.plugin.report;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.control.Service;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.io.UserTable;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.ConfigurationField;
import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumModificationCorrelation;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.EnumTaskFieldId;
import com.fennerix.openrisk.simulation.ResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.simulation.Task;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.Field;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumDecommissionStatus;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.enums.EnumUDSRAttribute;
import com.fennerix.risk.common.enums.EnumUDSRCfgGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.common.enums.EnumVaRInputSource;
import com.fennerix.risk.common.enums.EnumVaRTimePeriods;
import com.fennerix.risk.common.enums.EnumVolatilityCalcMethod;
import com.fennerix.risk.common.util.DataTreeXmlConverter;
import com.fennerix.risk.common.util.DataUtilities;
import com.fennerix.risk.common.util.DecommissionDetails;
import com.fennerix.risk.common.util.EcomMessageSender;
import com.fennerix.risk.exception.ExceptionUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataTree;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.ExecutionStatus;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.RiskProcessConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockScenario;
import com.fennerix.risk.service.StatusType;
import com.fennerix.risk.service.exception.RiskProcessException;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.shock.Shockable;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RemoteObservableManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;
import com.fennerix.risk.util.misc.GptInfo;

import java.rmi.server.UID;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;

import javax.activation.UnsupportedDataTypeException;
import javax.xml.bind.DataBindingException;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

/**
 * Base class for all Report plugins. This provides a basic API and base implementation for
 * the following tasks: <br>
 * <ul>
 *  <li> Initializing the Plugin
 *      <ul>
 *          <li> License and decommission checking </li>
 *          <li> init: governs various initialization steps to run once for the plugin after construction </li> 
 *      </ul>
 *  </li>
 *  <li>
 *      Plugin Configuration Management
 *      <ul>
 *          <li> Ability to create/remove/add configurations </li>
 *      </ul>
 *  </li>
 *  <li>
 *      Basic Reval Clients
 *      <ul>
 *          <li> Simulation Creation (default setup) </li>
 *          <li> Simulation Result retrieval options </li> 
 *      </ul>
 *  </li>
 *  <li> 
 *      Configuration Execution/Calculation
 *      <ul>
 *          <li> Core method: compute() </li>
 *      </ul>
 *  </li> 
 * </ul>
 * 
 * Since there is so much functionality around setting up Scenarios (where applicable) and Simulations correctly,
 * and the UDSR API, it is best to examine an existing Report.
 */
public abstract class ReportBase extends Observable implements Reportable, Comparator<ReportBase> {
	
	/**
	 * Plugin's version.
	 */
	private int iVersion;
	
	/**
	 * Generates the output for this report's results. 
	 * Some plugins will make a new {@link OutputReportBase} class, while others will use a shared {@link OutputReportBase} class.
	 */
	private OutputReportBase outputReport;
	
	private String uid = null; // When running online we use the same unique identifier to initialize our log file and remotely send messages.
	private String scenarioToCompute;
	
	/**
	 * The short name of this report.
	 */
	private String shortName;
	
	/**
	 * The name of this report that gets shown to the user.
	 */
	private String displayName;
	
	// plugin decommission details
	private String supportedThroughVersion = "1";
	private DecommissionDetails decommDetails = null;
	
	/**
	 * Indicates if this report must be run exclusively
	 */
	private boolean runExclusive = false;
	
	/**
	 * Status will contain execution details after running the report's compute() method.
	 */
	private ExecutionStatus executionStatus;
	
	/**
	 * A map of Configurations against their names, which is used in calculation ({@link #compute(String)}) and re-execution or visualization of data ({@link #executeReport(SavedConfiguration, String)}).
	 */
	private HashMap<String, Configuration> configurationList;
	
	/**
	 * File ids of the {@link SavedConfiguration}s added to this report, keyed by configuration name.
	 */
	private HashMap<String, Integer> fileIDList;
	
	/**
	 * Used to log this object's overall execution progress. 
	 */
	public static Logger logger = null;
	
	/**
	 * Format used to parse decommission dates.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
	
	/**
	 * Returns the String package name for the class provided.
	 * @param c	The class to return the package name for.
	 * @return	The package name for the class given.
	 */
	@Override
	public final String getPluginPackage(Class<?> c) {
		return c.getPackage().getName();
	}
	@Override
	public final int getVersion(){
		return iVersion;
	}
	
	
	
	@Override
	public DecommissionDetails getDecommissionDetails(){
		return this.decommDetails;
	}
	
	/**
	 * This method returns the qualified name of the argument class. See {@link Class#getName()}
	 * @param c			The class to get the name for.
	 * @return			The fully Qualified Name of the given argument class.
	 */
	public final String getName(Class<?> c){
		return c.getName();
	}
	
	/**
	 * This method gets the simple name of the given argument class.
	 * @param c			The class to extract the simple name from.
	 * @return			The simple name for the given argument class, see {@link Class#getSimpleName()} for more information.
	 */
	public final String getSimpleName(Class<?> c){
		return c.getSimpleName();
	}
	
	/**
	 * Returns the SimpleName of the runtime class of this object.
	 * @return			The simple name of this object's class.
	 */
	public final String getSimpleName(){
		return getClass().getSimpleName();
	}
	
	/**
	 * Checks the license for the given class and each of its superclasses up to ReportBase.
	 * @throws RuntimeException License not valid for current license manager, exception thrown.
	 */
	private final void checkLicense(Class<?> c){
		// Walks up the class hierarchy, so every subclass between the runtime class and ReportBase
		// must be licensed on its own; Risk2 licenses skip the package check entirely.
		if(c.equals(ReportBase.class))
			return;
		else if(!LicenseManager.getInstance().isRisk2() && !LicenseManager.getInstance().isLicensedPackage(getPluginPackage(c), getName(c)))
			throw new RuntimeException("You are not Licensed to run this report: '" + getSimpleName(c) + "'");
		else
			checkLicense(c.getSuperclass());
	}
	
	/**
	 * Checks this report for any decommissioning deadlines to be considered.
	 */
	private final void checkDecommission(String decommissionedDate, String decommissionedVersion){
		if(decommissionedDate == null || decommissionedVersion == null){
			return;
		} else {
			//parse the date
			Date fromDate = null;
			try {
				// The shared static SimpleDateFormat is not thread safe, so concurrent
				// construction of reports can share its parse state.
				fromDate = dateFormat.parse(decommissionedDate);												
			} catch (ParseException e) {
				//the date could not be parsed
				e.printStackTrace();
				// Without a parsable date decommDetails stays null, and the report is treated as
				// not decommissioned.
				return;  // just return. We can't do anything to decommission this report without the info we require to do so.
			}
			
			// default status is ACTIVE
			EnumDecommissionStatus status = EnumDecommissionStatus.ACTIVE;
			
			/*
			 * Determine which of the decommission states the report is in, relative to the 'current date':
			 * ACTIVE - more than 1 year before the decommission date
			 * EARLY_WARNING - between 3 months -> 1 year before decommission date.
			 * WARNING - within 3 months before the decommission date
			 * GRACE_PERIOD - after decommission date - less than 1 month 
			 * DECOMMISSIONED - anything over 1 month from the decommission date   
			 */
			Calendar cal = Calendar.getInstance();
			Date asOfDate = RiskConstants.getMarketObject().getCurrentDate();
			// A current date equal to the decommission date is not after it, so it falls into the
			// WARNING branch below.
			if(asOfDate.after(fromDate)){
				cal.setTime(fromDate);
				cal.add(Calendar.MONTH, +1);
				//still in the grace period - reports can be in this state for up to a month after the decommission date
				if(asOfDate.before(cal.getTime())){
					status = EnumDecommissionStatus.GRACE_PERIOD;
				//we are beyond the grace period - now decommissioned
				} else {
					status = EnumDecommissionStatus.DECOMMISSIONED;
				}
			} else {
				cal.setTime(fromDate);
				// cal is reused, so it is reset to the decommission date before each offset is
				// applied.
				cal.add(Calendar.YEAR, -1);
				//all good, ACTIVE, more than 1 year from the decommissioned date 
				if(asOfDate.before(cal.getTime())){
					status = EnumDecommissionStatus.ACTIVE;
				} else {
					//now within 1 year, so need to check for warning levels
					cal.setTime(fromDate);
					cal.add(Calendar.MONTH, -3);
					// Before three months ahead is EARLY_WARNING; from three months ahead up to
					// the date itself is WARNING.
					if(asOfDate.before(cal.getTime())){
						status = EnumDecommissionStatus.EARLY_WARNING;
					} else {
						status = EnumDecommissionStatus.WARNING;
					}
				}
			}
			// Built only when both the decommission date and version are given and the date
			// parses.
			this.decommDetails = new DecommissionDetails(this.displayName, decommissionedVersion, RiskConstants.formatDate(fromDate), status);
			return;
		}
	}
	
	/**
	 * @return the supportedThroughVersion
	 */
	@Override
	public final String getSupportedThroughVersion() {
		return supportedThroughVersion;
	}
	
	/**
	 * @param supportedThroughVersion the supportedThroughVersion to set
	 */
	@Override
	public final void setSupportedThroughVersion(String supportedThroughVersion) {
		this.supportedThroughVersion = supportedThroughVersion;
	}
	
	@Override
	public final boolean isRunExclusive() {
		return runExclusive;
	}
	
	@Override
	public final void setRunExclusive(boolean runExclusive) {
		this.runExclusive = runExclusive;
	}
	
	/**
	 * @return the executionStatus
	 */
	public final ExecutionStatus getStatus() {
		return executionStatus;
	}
	
	/**
	 * @param executionStatus the executionStatus to set
	 */
	public final void setStatus(ExecutionStatus executionStatus) {
		this.executionStatus = executionStatus;
	}
		
	/**
	 * Constructor to be used to create a new plugin.
	 * @param shortName 		{@link #shortName}
	 * @param displayName 		{@link #displayName}
	 * @param pluginVersion 	{@link #iVersion}
	 * @param outputReport 		{@link #outputReport}
	 */
	public ReportBase(String shortName, String displayName,  int pluginVersion, OutputReportBase outputReport){
		this(shortName, displayName, pluginVersion, outputReport, null, (String) null);
	}
	
	/**
	 * Constructor to be used for plugins that are being (or will need to be) decommissioned.
	 * @param shortName						{@link #shortName}
	 * @param displayName 					{@link #displayName}
	 * @param pluginVersion 				{@link #iVersion}
	 * @param outputReport 					{@link #outputReport}
	 * @param decommissionedDate 			The date of decommission in the format MM/dd/yyyy
	 * @param decommissionedVersion 		The version the report is decommissioned in
	 */
	public ReportBase(String shortName, String displayName, int pluginVersion, OutputReportBase outputReport, String decommissionedDate, String decommissionedVersion) {
		// Runs before any field is set, so an unlicensed report fails in construction and no
		// instance is created.
		checkLicense(getClass());
		
		// displayName must be set before checkDecommission(), which uses it.
		this.shortName = shortName;
		this.displayName = displayName;
		checkDecommission(decommissionedDate, decommissionedVersion);
		// init must run before outputReport and the version are set; the maps it creates are
		// needed by addCfg and compute.
		init(RiskConstants.getSession());
		
		this.outputReport = outputReport;
		iVersion = pluginVersion;
		
	}
	
	/**
	 * Initializes this class by setting up the {@link #configurationList} and {@link #fileIDList} maps and adding the {@link RemoteObservableManager} as an observer.
	 * @param session 
	 */
	public final void init(Session session){
		configurationList = new HashMap<String, Configuration>();
		fileIDList = new HashMap<String, Integer>();
		executionStatus = new ExecutionStatus();
		// Every report registers the shared RemoteObservableManager, so each updateStatus call is
		// pushed to it.
		addObserver(RemoteObservableManager.getInstance());
	}
	
	/**
	 * Releases the configuration maps.
	 */
	@Override
	protected void finalize() throws Throwable {
		configurationList = null;
		fileIDList = null;
		super.finalize();
	}
	
	/**
	 * Computes and returns the report results for the given configuration.
	 * @throws RiskProcessException
	 */
	public abstract TableAdapter computeCfgResults(Configuration cfg) throws RiskProcessException;
	
	/**
	 * Must be implemented by the developer in order to modify this report's scenario object with the correct attributes based on the given configuration.
	 * @param cfg						The configuration used to modify the given Scenario.
	 * @param scenario					A Scenario object, used by a Simulation object to extract results.
	 * @see						{@link Scenario} {@link Simulation}
	 * 
	 */
	protected abstract void modifyScenario(Configuration cfg, Scenario scenario) throws Exception;
	
	public final SavedConfiguration createSavedConfiguration(String configName, Integer fileId){
		return ReportCfgManager.getInstance().createConfiguration(getSimpleName(), configName, fileId);
	}
	
	@Override
	public final String getShortName(){
		return shortName;
	}
	
	/**
	 * @return 	This object's {@link #displayName}.
	 */
	@Override
	public final String toString() {
		return displayName;
	}
	

	@Override
	public final OutputReportBase getOutputReport() {
		return outputReport;
	}
	
	@Override
	public final HashMap<String, Configuration> getConfigurations(){
		return configurationList;
	}
	
	/**
	 * Clears both the {@link #configurationList} and {@link #fileIDList}.
	 */
	public final void clearConfigurations(){
		configurationList.clear();
		fileIDList.clear();
	}
	
	/**
	 * Computes the results of the named configuration.
	 * 
	 * @param scenarioToCompute		The name of a {@link Configuration} object.
	 * @return		The results table, or null if the configuration is not found or the computation failed.
	 */
	public final TableAdapter compute(String scenarioToCompute) throws RiskProcessException {
		checkLicense(getClass());
		//Add Decommission Messages if necessary to the Log
		DecommissionManager.getInstance().generateWarnings(false, true, this.displayName);
		
		if(isRunExclusive()){
			logMessage("This report is designed to run exclusively - no other reports should be run at this time.", EnumLogLevel.INFO);
		}
		TableAdapter results = null;
		// An unknown name returns null rather than throwing, the same as a failed computation.
		if(!configurationList.isEmpty() && configurationList.containsKey(scenarioToCompute)){
			Configuration cfg = configurationList.get(scenarioToCompute);
			if(cfg != null){
				try{
					// Errors from computeCfgResults are logged and swallowed, so callers see only
					// a null result.
					results = computeCfgResults(cfg);
				} catch(Exception e){
					logMessage(ExceptionUtilities.getStackTrace(e), EnumLogLevel.ERROR);
				}
			}
		}
		return results;
	}
	
	/**
	 * Adds a ResultType to a given ResultTypes so that this object will know what to extract from a Simulation Object.
	 * @param resultTypes	A collection of Result Types, used when extracting results from a Simulation object.
	 * @param enumResultType	Enum of a standard ResultType.
	 */
	public final void addResultType(ResultTypes resultTypes, EnumResultType enumResultType){
		resultTypes.add(enumResultType);
	}
	
	public final void addResultType(ResultTypes resultTypes, EnumUDSRType udrsByDisplayName) throws Exception {
		try{
			resultTypes.add(udrsByDisplayName.getValue());
		}catch(Exception e){
			throw new Exception("Invalid '"+udrsByDisplayName.getName()+"' Results - Please Verify UDSR Installation/Configuration");
		}
	}
	
	/**
	 * Configures the modifications to a Scenario to set a specific attribute for a specific AttributeGroup.
	 * Only the first field with a matching id is set.
	 * @param theScenario			An existing Scenario that will be modified.
	 * @param enumResultAttributeGroup		The name of a standard Group that already exists in the system.
	 * @param enumResultAttribute		The standard Attribute of the given Group.
	 * @param value				The value to be set to the standard attribute.
	 */
	public final void addResultCfg(Scenario theScenario, EnumResultAttributeGroup enumResultAttributeGroup, EnumResultAttribute enumResultAttribute, String value){
		// add() returns the group's configuration; only the first field whose id matches the
		// attribute is set, and if none matches nothing changes.
		for (Iterator<?> iter = theScenario.add(EnumConfiguration.Result, enumResultAttributeGroup.getName()).getFields().iterator(); iter.hasNext();) {
			ConfigurationField field = (ConfigurationField) iter.next();
			if (field.getId() == enumResultAttribute.getValue()) {
				field.setValue (value);
				break;
			}
		}	
	}
	
	
	/**
	 * Configures the modifications to a Scenario to set a specific attribute for a specific UDSR configuration group.
	 * @param scenario			An existing Scenario that will be modified.
	 * @param enumUDSRCfgGroup		The name of a Group that already exists in the system.
	 * @param enumUDSRAttribute		The name of an Attribute for the given Group that already exists in the system.
	 * @param value				The value to be set to the attribute.
	 */
	public final void addResultCfg(Scenario scenario, EnumUDSRCfgGroup enumUDSRCfgGroup, EnumUDSRAttribute enumUDSRAttribute, String value) throws Exception {
		try{
			// The group is added before its value is set; any failure is reported as a missing
			// UDSR group or attribute.
			scenario.add(EnumConfiguration.Result, enumUDSRCfgGroup.getName());
			scenario.setValue(EnumConfiguration.Result, enumUDSRCfgGroup.getName(), enumUDSRAttribute.getName(), value);
		}catch (Exception e){
			throw new Exception("Invalid '"+enumUDSRCfgGroup.getName() + "' Simulation Result Configuration Group - Please Verify UDSR Installation/Configuration... Missing '"+enumUDSRAttribute.getName()+"'");
		}	
	}
	
	/**
	 * Sets the date of the given scenario to the given String.
	 * <br>
	 * Adds an unnamed Date configuration to the scenario and sets its "Scenario Date" field.
	 * @param theScenario The scenario to modify.
	 * @param dateToSet The scenario date.
	 */
	public final void setScenarioDate(Scenario theScenario, String dateToSet){
		 // The Date configuration is added under an empty name, and the same empty name is used to
		 // look up its "Scenario Date" field.
		 theScenario.add(EnumConfiguration.Date, 		"");  
		 theScenario.getConfigurationField(EnumConfiguration.Date, 		"", "Scenario Date").setValue(dateToSet);
	}
	
	/**
	 * Utility method to abstract the procedure of adding Monte Carlo VaR configurations.
	 * Depending on the input source in the plugin configuration, the attribute values for one of the following sources are set:<br>
	 * <ul>
	 * 	<li> File </li>
	 * 	<li> Historical Dataset </li>
	 * 	<li> Random </li>
	 * </ul>
	 * @param scenario
	 * @param cfg
	 */
	public final void addMonteCarloVaRConfigs(Scenario scenario, Configuration cfg) {
		
		EnumVaRInputSource varSrc = EnumVaRInputSource.retrieve(CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE));
		// The input source name is always written; the switch below adds only the attributes that
		// source needs.
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RiskInpModSrce, varSrc.getName());
		
		switch(varSrc){
		case FILE:
			addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RiskInpModSrceFileName, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.MOD_SOURCE_FILE));
			break;
		case HISTORICAL_DATASET:
			addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.HistSimDataset, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.HISTORICAL_SIM_DATASET));
			break;
		case RANDOM:
			addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RandNumSeed, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.RANDOM_NUM_SEED));
			addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumTrials, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_TRIALS));
			// The scaling factor is formatted as text because scenario attributes take string
			// values.
			addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(CfgUtilities.getInputScalingFactor(cfg)));
			addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.LognormalRiskFactors, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.INC_SIGMA_DRIFT));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Utility method to create a shocked Scenario from a given configuration. For a custom shock scenario, a Scenario is created and modified using the specified Shock configurations;
	 * otherwise the Scenario is retrieved from its saved Simulation. <br>
	 * Only the first shock scenario is used. If none yields a Scenario, the report's base Scenario is returned.
	 * @param cfg The given configuration.
	 */
	protected Scenario createShockScenario(Configuration cfg){
		Scenario originalScenario = null;
		Scenario shockedScenario = null;
	
		List<ShockScenario> shockScenList = CfgUtilities.getShockScenarios(cfg);
		if(!shockScenList.isEmpty()){
			ShockScenario shockScen = shockScenList.get(0);
			//Invoke the Shock manager to modify shockScen created from the shocks.
			if(shockScen.isCustom()){
				// The scenario is fetched only on the first saved configuration, and every shock
				// after that modifies the same scenario in turn.
				for(SavedConfiguration sc : shockScen.getSavedConfiguration()){
					if(shockedScenario == null){
						originalScenario = CfgUtilities.getScenario(cfg, shockScen.getName());
						shockedScenario = originalScenario;
					}
					ShockConfiguration shockCfg = (ShockConfiguration) sc.getConfiguration();
					Shockable shock = ShockManager.getInstance().getShock(shockCfg.getParentName());
					shock.initialize(shockScen.getName(), shockCfg);
					shock.modifyScenario(shockedScenario);
				}
				// A custom scenario with no saved configurations gives null here and falls through
				// to the base scenario.
				if(shockedScenario != null)
					return shockedScenario;
			}
			else{
				ScenarioInfo scenarioInfo = shockScen.getScenarioInfo();
				Simulation simulation = 
						RiskConstants.getSimulation().retrieveSimulation(scenarioInfo.getSimulationId());
				if(simulation != null){
					shockedScenario = simulation.getScenario(scenarioInfo.getScenarioId());
					if(shockedScenario != null)
						return shockedScenario;
				}
			}
		}
		// Used when there are no shock scenarios, when a custom one has no shocks, or when a saved
		// simulation or scenario cannot be found.
		return CfgUtilities.getScenario(cfg, getShortName());
	}
	
	/**
	 * Creates a Simulation object with default choices for the common fields & settings based on a given plugin configuration.
	 * @param reportConfiguration - The given plugin configuration.
	 * @return simulation - The Simulation object.
	 */
	public final Simulation createSimulation(Configuration reportConfiguration){
		String simDefinition = CfgUtilities.getFieldValueAsString(reportConfiguration, ConfigurationFieldType.SAVE_SIM_DEF);
		Simulation simulation = RiskConstants.getSimulation().createSimulation(simDefinition);
		
		//common defaults
		simulation.setClearCache(true);
		simulation.useMarketPrices(false);
		
		//use the closing dataset if one is set, else Universal or the current session's market data
		
		try{
		final ClosingDatasetType dataset = CfgUtilities.getClosingDataset(reportConfiguration);
		// "Universal" as a closing dataset is not used as closing prices; it falls through to the
		// market data type check.
		if (dataset != null && !dataset.getName().equals("Universal")) {
			simulation.setClosingDatasetType(dataset);
			simulation.useClosingPrices(true);
			logMessage("Using Market Data: Closing - " + dataset.getName(), EnumLogLevel.INFO);
		} else if (CfgUtilities.getFieldValueAsString(reportConfiguration, ConfigurationFieldType.MARKET_DATA_TYPE).equals("Universal")) {
			simulation.setRefreshMarket(true);
			simulation.useClosingPrices(false);
			logMessage("Using Market Data: Universal", EnumLogLevel.INFO);
		} else {
			simulation.useClosingPrices(false);
			simulation.setRefreshMarket(false);
			logMessage("Using Market Data: Current Session", EnumLogLevel.INFO);
		}
			
		} catch (Exception e){
			simulation.useClosingPrices(false);
			simulation.setRefreshMarket(false);
			if (CfgUtilities.isFieldDefined(reportConfiguration, ConfigurationFieldType.MARKET_DATA_TYPE))
				logMessage("Exception encountered while Extracting Dataset...\n" + e.getMessage(), EnumLogLevel.ERROR);
			logMessage("Using Market Data: Current Session", EnumLogLevel.INFO);
		}
		
		return simulation;
	}
	
	/**
	 * Creates a new scenario based on the given configuration, then calls the report writer developer callback
	 * {@link #modifyScenario(Configuration, Scenario)} so that the scenario can be modified.
	 * @param cfg
	 * @return The Scenario associated with cfg.
	 * @throws Exception 
	 */
	protected Scenario createBaseScenario(Configuration cfg) throws Exception {
		Scenario scenario;
		scenario = CfgUtilities.getScenario(cfg, shortName);
		modifyScenario(cfg, scenario);
		return scenario;
	}
	
	/**
	 * Returns a List of Scenario objects that have been created or retrieved based on the ShockScen selection made in the given Configuration.
	 * @param cfg
	 * @return List - List of Scenario objects that have been created or retrieved based on the ShockScen selection made in the given Configuration.
	 */
	protected final List<Scenario> createShockScenarios(Configuration cfg) {
		Scenario originalScenario = null; 
		Scenario shockedScenario = null;

		List<ShockScenario> shockScenList = CfgUtilities.getShockScenarios(cfg);
		List<Scenario> shockedScenariosList = new ArrayList<Scenario>(); 
		ShockScenario shockScen;
		for(Iterator<ShockScenario> iter = shockScenList.iterator(); iter.hasNext();){
			shockScen = iter.next();
			//Invoke the Shock manager to modify shockScen created from the shocks.
			if(shockScen.isCustom()){
				// Reset for each shock scenario so that custom scenarios do not build on the
				// previous one's shocks.
				originalScenario = null; 
				shockedScenario = null;
				for(SavedConfiguration sc : shockScen.getSavedConfiguration()){
					if(shockedScenario == null){
						originalScenario = CfgUtilities.getScenario(cfg, shockScen.getName());
						shockedScenario = originalScenario;
					}
					ShockConfiguration shockCfg = (ShockConfiguration) sc.getConfiguration();
					Shockable shock = ShockManager.getInstance().getShock(shockCfg.getParentName());
					shock.initialize(shockScen.getName(), shockCfg);
					shock.modifyScenario(shockedScenario);
				}
				if(shockedScenario != null)
					shockedScenariosList.add(shockedScenario);
			}
			else{
				ScenarioInfo scenarioInfo = shockScen.getScenarioInfo();
				Simulation simulation = 
						RiskConstants.getSimulation().retrieveSimulation(scenarioInfo.getSimulationId());
				if(simulation != null){
					shockedScenario = simulation.getScenario(scenarioInfo.getScenarioId());
					if(shockedScenario != null) {
						// Saved scenarios are renamed "simulationName|scenarioName", so results
						// from different saved simulations can be told apart.
						shockedScenario.setName(scenarioInfo.getSimulationName()+"|"+scenarioInfo.getScenarioName());
						shockedScenariosList.add(shockedScenario);
					}
				}
			}
		}
		return shockedScenariosList;
	}
	
	/**
	 * Utility method for creating and running a Simulation. Configures the simulation and then runs it with a sim task if an extract file is set,
	 * otherwise with either transactions or by query, based on {@link CfgUtilities#hasTransactions(Configuration)}.
	 * @param cfg		The {@link Configuration} being run.
	 * @return 			A {@link SimResults} object with tables of results, or null if the simulation create or run fails.
	 */
	protected SimResults runSimulation(Configuration cfg){
		SimResults simResults = null;
		try{
			Simulation simulation = this.createSimulation(cfg);
			Scenario scenario = createBaseScenario(cfg);
			simulation.addScenario(scenario);
			
			if(CfgUtilities.hasExtractFile(cfg)){								//We have an extract file
				logMessage("Running Sim Using Sim Task... Name: " + simulation.getName(), EnumLogLevel.INFO);
				// The task refers to the simulation definition by name, so an unnamed simulation
				// is given the report's class name and saved first.
				if(simulation.getName().isEmpty())
					simulation.setName(getSimpleName());
				simulation.save();
				logMessage("Running Sim Using Sim Task... Name: " + simulation.getName(), EnumLogLevel.INFO);
				//Create the task
				UID uid = new UID();
				String sTaskId = uid.toString();
				//register the task parameters
				UserTable userTable = RiskConstants.getIO().getUserTable("USER_sim_task_params");
				Table userTable_TS = userTable.getTableStructure();
				// The task parameter row holds task id, extract file id, and query id, with -1
				// when there is no query; the task finds its row by the task name set below.
				int row = userTable_TS.addRows(1);
				userTable_TS.setString(0, row, sTaskId);
				userTable_TS.setInt(1, row, CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.EXTRACT_FILE));
				userTable_TS.setInt(2, row, 
						(CfgUtilities.hasQuery(cfg)?CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.QUERY):-1));
				userTable.insertRows(userTable_TS);
				logMessage("Running Sim Using UID: " + sTaskId, EnumLogLevel.INFO);
				
				Task task = RiskConstants.getSimulation().createTask();
				task.setValue(EnumTaskFieldId.TaskName.getValue(), sTaskId);
				task.setValue(EnumTaskFieldId.SimulationDefinition.getValue(), simulation.getName());
				task.setValue(EnumTaskFieldId.TradeSource.getValue(), "Olf.RAAS.DealSourcePlugins.GenericTradeSource");
				// Results from the task path are saved to the regression directory here; the other
				// two paths save inside getSimResults.
				simResults = task.execute();
				// Save the results to the regression directory, if set
				this.saveSimResultsToDirNode(simResults);
			}
			else if(CfgUtilities.hasTransactions(cfg)){						//Running With Transactions
				logMessage("Running Sim Using Transactions...", EnumLogLevel.INFO);
				simResults=getSimResults(simulation, CfgUtilities.getTransactions(cfg)) ;
			}
			else{															//Running With Query
				logMessage("Running Sim Using Query...", EnumLogLevel.INFO);
				String revalClientService = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.REVAL_SERVICE);
				simResults=getSimResults(simulation, CfgUtilities.getQuery(cfg), revalClientService);
			}
			// Not reached on failure, so the simulation is left undisposed whenever an error is
			// caught.
			simulation.dispose();
		}catch(Throwable e){
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
		}
		return simResults;
	}
	
	/**
	 * Wrapper for creating a simulation using {@link ReportBase#createSimulation(Configuration)}, creating a scenario and running it with the given query result. See {@link ReportBase#createBaseScenario(Configuration)}.
	 * @param cfg
	 * @param qr
	 * @return the simulation results, or null on failure
	 */
	protected final SimResults runSimulation(Configuration cfg, QueryResult qr){
		try{
			Simulation simulation = this.createSimulation(cfg);
			Scenario scenario = createBaseScenario(cfg);
			simulation.addScenario(scenario);
			
			String revalClientService = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.REVAL_SERVICE);
			SimResults simResults = getSimResults(simulation, qr, revalClientService);
			
			//save to the regression directory, if set
			saveSimResultsToDirNode(simResults);
			
			simulation.dispose();
			return simResults;
		}catch(Throwable e){
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}
	}
	
	/**
	 * Wrapper for creating a simulation using {@link ReportBase#createSimulation(Configuration)}, creating a scenario and running it with the given Transactions. See {@link ReportBase#createBaseScenario(Configuration)}.
	 * @param cfg
	 * @param transactions
	 * @return the simulation results, or null on failure
	 */
	protected final SimResults runSimulation(Configuration cfg, Transactions transactions){
		try{
			Simulation simulation = this.createSimulation(cfg);
			Scenario scenario = createBaseScenario(cfg);
			simulation.addScenario(scenario);
			
			SimResults simResults = getSimResults(simulation, transactions);
			//save to the regression directory, if set
			saveSimResultsToDirNode(simResults);
			simulation.dispose();
			return simResults;
		}catch(Exception e){
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}
	}
	
	/**
	 * Write the given SimResults as a Table to the directory path found in a system property, with ".sim" as the file extension.
	 * If no directory is given, then no sim results will be saved.
	 * @param simResults
	 */
	protected final void saveSimResultsToDirNode(SimResults simResults){
		// Saving is turned on only through this system property; if it is unset or empty, nothing
		// is written.
		final String simResultDirectory = System.getProperty("RP_REGRESSION_DIR");
		final String simResultFileName = System.getProperty("RP_REGRESSION_FILE");
		
		if(simResultDirectory == null || simResultDirectory.isEmpty()){
			return;
		}
		
		if (simResults == null){
			logMessage("Unable to Save Sim Results Table to "+ simResultDirectory + "/" + simResultFileName + " -- NULL Results!", EnumLogLevel.INFO);
			return;
		}
		
		final Directory systemDirectory = getDirectory(simResultDirectory, true /* (re)create missing paths*/);
		int counter = 0; /* counter used for file name if multiple files with same name exist */
		String tempFileName = simResultFileName;
		
		// Picks the first free name: name.sim, then name_1.sim, name_2.sim, and so on, so earlier
		// results are never overwritten.
		while(systemDirectory.containsFile(tempFileName + ".sim")) 
			tempFileName = simResultFileName + "_" + ++counter;
		
		logMessage("Saving Sim Results Table to "+ simResultDirectory + "/" + tempFileName + ".sim", EnumLogLevel.INFO);
		systemDirectory.createNewFile(tempFileName + ".sim", (ConstTable) simResults.asTable());
	}
	
	private Directory getDirectory(final String directoryName, boolean createAllSubDirsRequestedIfMissing) {
		if(directoryName == null){
			throw new RuntimeException("Invalid Directory Path. Directory Path not specified.");
		}
		Directory rootDir = RiskConstants.getIO().getRootDirectory();  // get system root
		// The path is resolved from the system root, one "/" separated element at a time; an empty
		// element from a leading or doubled slash is looked up as a directory name too.
		String[] elements = directoryName.split("/");
		
		// iterates through all elements of the provided path  and returns the corresponding directory object
		// method: step through iteratively: test whether directory exists, if no then if create then create else exception; then shift context to that directory. 
		for (String element : elements){ 
			if (!rootDir.containsDirectory(element)){
				if(createAllSubDirsRequestedIfMissing)
					// create missing element of path
					rootDir.createDirectory(element);
				else
					throw new RuntimeException("Could not locate Directory: " + element + " in given Directory Path: " + directoryName);
			} 
			rootDir = rootDir.getDirectory(element);
		}
		return rootDir;
	}
	
	/**
	 * Runs the given Simulation with either the configuration's transactions or its query.
	 */
	protected final SimResults getSimResults(Simulation simulation, Configuration cfg){
		SimResults simResults;
		if(CfgUtilities.hasTransactions(cfg)){
			logMessage("Running Sim Using Transactions...", EnumLogLevel.DEBUG);
			simResults = getSimResults(simulation, CfgUtilities.getTransactions(cfg));
		}
		else{
			logMessage("Running Sim Using Query...", EnumLogLevel.DEBUG);
			String revalClientService = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.REVAL_SERVICE);
			simResults = getSimResults(simulation, CfgUtilities.getQuery(cfg), revalClientService);
		}
		return simResults;
	}
	
	protected final SimResults getSimResults(Simulation simulation, QueryResult qr, String revalClientService) throws OpenRiskException{

		simulation.setClearCache(true);
		simulation.useMarketPrices(false);

		// Only named simulations are saved; an unnamed one runs without being stored.
		if (!(simulation.getName().equals(""))) 
			simulation.save(true);
		
		
		// A null or empty service name runs in process; "<Local>" runs on local reval; any other
		// value names a service, which is started if it is not running.
		if(revalClientService != null && revalClientService.length() >= 1){
			if(revalClientService.equals("<Local>")){
				logMessage("Executing Core Simulation on Local Reval...", EnumLogLevel.INFO);
				
				SimResults simResults = simulation.runLocally(qr);
				this.saveSimResultsToDirNode(simResults);
				
				logMessage("Core Simulation Execution Completed", EnumLogLevel.INFO);
				updateSimulationWarnings(simResults);
				return simResults;
			}
			else{
				Service service = RiskConstants.getControl().getService(revalClientService);
				if(!service.isRunning())
					service.start();
				
				logMessage("Executing Core Simulation on Remote Reval Service '" + revalClientService + "'...", EnumLogLevel.INFO);
				logMessage("NOTE: To monitor progress of remote reval process, please monitor the server associated with that reval service.", EnumLogLevel.INFO);
				
				SimResults simResults = simulation.runDistributed(qr, service);
				this.saveSimResultsToDirNode(simResults);
				
				logMessage("Core Simulation Execution Completed", EnumLogLevel.INFO);
				updateSimulationWarnings(simResults);
				return simResults;
			}
		}
		logMessage("Executing Core Simulation in Process...", EnumLogLevel.INFO);
		SimResults simResults = simulation.run(qr);
		this.saveSimResultsToDirNode(simResults);
		
		logMessage("Core Simulation Execution Completed", EnumLogLevel.INFO);
		updateSimulationWarnings(simResults);
		
		return simResults;
	}
	
	/**
	 * Wrapper for setting simulation settings and running a given Simulation in process with the given transactions.
	 * The simulation is saved first if it has a name.
	 * @param simulation
	 * @param transactions
	 * @throws OpenRiskException 
	 */
	protected final SimResults getSimResults(Simulation simulation, Transactions transactions) throws OpenRiskException{

		simulation.setClearCache(true);
		simulation.useMarketPrices(false);
		
		if (!(simulation.getName().equals("")))
			simulation.save(true);
		logMessage("Executing Core Simulation in Process...", EnumLogLevel.INFO);
		SimResults simResults = simulation.run(transactions);
		this.saveSimResultsToDirNode(simResults);
		
		logMessage("Core Simulation Execution Completed", EnumLogLevel.INFO);
		updateSimulationWarnings(simResults);
		return simResults;
	}
	
	/**
	 * Adds a saved configuration, also sets the unique identifier (uid) for this report execution
	 * @param cfg			The cfg to add.
	 */
	@Override
	public final Configuration addCfg(SavedConfiguration cfg) {
		this.uid = cfg.getUID();
		RiskConstants.getDebug().printLine("Setting Report UID to " + this.uid);
		return addCfg(cfg.getConfiguration(), cfg.getFileId());
	}
	
	/**
	 * Adds a configuration with a file ID of -1, indicating a configuration that has not yet been saved.
	 * @param cfg			The cfg to add.
	 */
	@Override
	public final Configuration addCfg(Configuration cfg) {
		return addCfg(cfg, -1);
	}
	
	/**
	 * Add cfg to this.cfglist and file id to fileIDList  so its data can be retrieved via savedDataManger
	 * @param cfg
	 * @param fileId
	 */
	public final Configuration addCfg(Configuration cfg, int fileId) {
		cfg.setParentName(getSimpleName());
		// A configuration with an empty name is stored under the null key, so a second unnamed
		// configuration replaces the first.
		if(!cfg.getName().isEmpty()){
			configurationList.put(cfg.getName(),cfg);
			fileIDList.put(cfg.getName(),fileId);
		}
		else{
			configurationList.put(null, cfg);
			fileIDList.put(null,fileId);
		}
		return cfg;
	}
	
	@Override
	public final Configuration createCfg(String cfgName) {
		// The generated number starts one above the current count and increases until the name is
		// free, e.g. with two cfgs and "X : Cfg3" already taken the result is "X : Cfg4".
		int i = configurationList.size();
		if(cfgName == null || cfgName.isEmpty())
			cfgName = getShortName() + " : Cfg"+String.valueOf(++i); 
		while(getCfg(cfgName) != null) 
			cfgName = getShortName() + " : Cfg"+String.valueOf(++i); 
		
		// A file id of 0 is passed here, while addCfg(Configuration) records -1 for unsaved
		// configurations.
		SavedConfiguration sc = createSavedConfiguration(cfgName, 0);
		return sc.getConfiguration();
	}
	
	/**
	 * Creates and adds an empty configuration with a generated name "&lt;shortName&gt; : Cfg(N)", where N starts one above the number of this report's cfgs.
	 * @return	The configuration created.
	 */
	public final Configuration addCfg() {
		Configuration cfg = createCfg("");
		return addCfg(cfg);
	}
	
	/**
	 * Extract a cfg from this.cfgList by name.
	 * @param cfgName
	 * @return
	 */
	public final Configuration getCfg(String cfgName){
		if(this.configurationList != null && this.configurationList.containsKey(cfgName)) 
			return this.configurationList.get(cfgName);
		return null;
	}
	
	/**
	 * Retrieves a configuration at a given index.
	 * @param n Index of configuration to extract.
	 * @return The given configuration.
	 */
	public final Configuration getCfg(int n){
		try{
			// Indexing follows HashMap iteration order, which is not insertion order and can
			// change as entries are added.
			return configurationList.values().toArray(new Configuration[0])[n];
		}catch(RuntimeException e){throw new RuntimeException("ResultCfg: Scenario Configuration " + n + " does not exist.");}
	}

	/**
	 * Gets the file id associated with a named configuration
	 * @param CfgToTest - the given configuration
	 * @return file id of selected saved configuration or '-1' if it cannot be found
	 */
	public final int getFileId(Configuration CfgToTest) {
		return getFileId(CfgToTest.getName());
	}
	
	/**
	 * Gets the file id associated with a named configuration
	 * @param CfgNameToTest - the name of the configuration to find the id of
	 * @return file id of selected saved configuration or '-1' if it cannot be found
	 */
	public final int getFileId(String CfgNameToTest) {
		if(this.fileIDList != null && this.fileIDList.containsKey(CfgNameToTest)) 
			return this.fileIDList.get(CfgNameToTest);
		return -1;
	}
	
	/**
	 * Gets a file id associated with a particular configuration
	 * @param n - the index of the configuration that we want to return the file id for
	 * @return file id
	 * @throws RuntimeException if there is no file id at that index
	 */
	public final int getFileId(int n){
		try{
			// This order is that of a separate map, so index n here need not refer to the same
			// configuration as getCfg(n).
			return fileIDList.values().toArray(new Integer[0])[n];
		}catch(RuntimeException e){throw new RuntimeException("ResultCfg: Scenario Configuration " + n + " does not exist.");}
	}
	
	/**
	 * Removes a saved configuration by name from the cfglist and the filelist associated with that saved configuration
	 * @param cfgName	The name of the cfg to remove.
	 */
	@Override
	public final void removeCfg(String cfgName){
		if(getCfg(cfgName) != null) {
			configurationList.remove(cfgName);
			fileIDList.remove(cfgName);
		}
	}
	
	/**
	 * Compare two reports by their display names.
	 */
	@Override
	public final int compare(ReportBase o1, ReportBase o2) {
		return o1.toString().compareTo(o2.toString());
	}
	
	@Override
	public final boolean equals(Object obj){
		// Equality is by display name only, and a non-ReportBase argument throws
		// ClassCastException; hashCode is not overridden to match.
		return this.toString().equals(((ReportBase)obj).toString());
	}

	/**
	 * Adds the given saved configuration and either executes the report for it, or, if a saved date is given,
	 * returns the saved data table for that date.
	 * 
	 * @param cfg						The SavedConfiguration to run.
	 * @param savedDate					The saved data date, or null to execute the report.
	 * @return The table {@link TableAdapter} of results, or null if no configuration is given.
	 * @throws RiskProcessException
	 */
	@Override
	public final TableAdapter executeReport(SavedConfiguration cfg, String savedDate) throws RiskProcessException{
		if(cfg == null || !cfg.isSetConfiguration())
			return null;
		Configuration reportConfiguration = cfg.getConfiguration();
		addCfg(cfg);
		if (savedDate == null) {
			// Runs under the configuration's own name, which addCfg has just registered.
			return execute(reportConfiguration.getName());
		} else {
			return SavedDataManager.getSavedDataTable2(cfg.getFileId(), savedDate);
		}
	}
	
	/**
	 * Runs the risk process for the given saved configuration, or retrieves its saved data for the given date,
	 * generates the configured output, converts the results to a DataTree and sends it as XML via ECOM.
	 * 
	 * @param cfg The SavedConfiguration to run.
	 * 
	 */
	@Override
	public final void startProcess(SavedConfiguration cfg, Logger logger, String remoteLogName, String remoteLogPassword, String savedDate, String dateFormat, String cfgDate, boolean isRegenerateOutputOnly, Double eftOrder, EcomMessageSender msgr) throws RiskProcessException {
		Map<String, String> messageData = null;
		
		if (msgr != null) {
			messageData = new HashMap<String, String>();
			if (savedDate != null)
				messageData.put("start", savedDate);
			else
				messageData.put("start", cfgDate);
			
			msgr.sendMessage("data", remoteLogName, messageData);
			
			// progress marker
			logger.info("%" + (1) + "%");
			messageData.clear();
			messageData = null;
		} else {
			logger.error("ECOM is not setup correctly or the connection has been lost.");
			logger.info("%" + -1 + "%");
		}
		
		// The logger is static, so setting it here changes logging for every report instance.
		ReportBase.logger = logger;
		if(cfg == null || !cfg.isSetConfiguration()){
			logger.error("A RiskProcessException occured, You must provide a SavedConfiguration run a process.");
			logger.info("%" + -1 + "%");
			throw new RiskProcessException("You must provdide a SavedConfiguration run a process.");
		}
		
		DataTreeNode outputDataTree = null;
		Configuration reportConfiguration = cfg.getConfiguration();
		
		List<OutputType> outputTypes = null;
		
		if(reportConfiguration.getOutput() != null) {
			outputTypes = reportConfiguration.getOutput().getOutputTypes();
		}
		
		addCfg(cfg);
		OutputReportBase outputRpt = getOutputReport();
		outputRpt.setLogger(logger);
		
		// Initializing a string to denote the date label to use with the saved data.
		String cfgDateLabel;
		cfgDateLabel = savedDate;
		
		try {
		      SimpleDateFormat readFormat = new SimpleDateFormat("yyMMMdd");
		      Date x = null;
		      // The saved date label is expected in yyMMMdd form; if it is null or does not parse,
		      // the exception is ignored and the raw label is kept.
		      x = readFormat.parse(cfgDateLabel);
		      
		      SimpleDateFormat writeFormat = new SimpleDateFormat(dateFormat);
		      if (x != null) {
		    	  cfgDateLabel = writeFormat.format(x);
		      }
		      
		}
		catch (Exception rpx) { 
			// keep the unformatted label
		}
		
		TableAdapter report = null;
		if (savedDate == null) {
			logger.info("Executing Report");
			report = execute(reportConfiguration.getName());
			if (outputTypes != null && !outputTypes.isEmpty()) {
				logger.info("Generating Output");
				outputRpt.generateOutput(report, cfg, logger);
			}
			logger.info("Risk Process Completed. " + reportConfiguration.getName());
			// After a fresh run, only regenerate-output mode goes on to build and send the
			// DataTree, labelled with cfgDate.
			if (!isRegenerateOutputOnly) {
				return;
			}
			cfgDateLabel = cfgDate;
		} else {
			logger.info("%50%");
			logger.debug("Extracting Saved Data Table");
			report = SavedDataManager.getSavedDataTable2(cfg.getFileId(), savedDate);
			logger.debug("Extracting Saved Data Config");
			// cfg is replaced by the configuration saved with the data, so the file id and runtime
			// configuration below come from the saved copy.
			cfg = SavedDataManager.getSavedDataConfig2(cfg.getFileId(), savedDate);
			// This if has no braces and governs only the if that follows, so both checks must hold
			// before the output is regenerated.
			if(cfg.getConfiguration() != null && cfg.getConfiguration().getOutput() != null)
			if (outputTypes != null && !outputTypes.isEmpty()) {
				logger.info("Updating Output Settings");
				cfg.getConfiguration().getOutput().getOutputTypes().clear();
				cfg.getConfiguration().getOutput().getOutputTypes().addAll(outputTypes);
				cfg.getConfiguration().getOutput().setFileName(remoteLogName);
				cfg.getConfiguration().getOutput().setIncludeDateStamp(false);
				cfg.getConfiguration().getOutput().setIncludeTimeStamp(false);
				logger.info("Generating Output");
				outputRpt.generateOutput(report, cfg, logger);
				if (!isRegenerateOutputOnly) 
					return;
			}
			
			// In saved data mode this sets the name needed by the check below; in a fresh run
			// execute() has already set it.
			this.scenarioToCompute = reportConfiguration.getName();
			
			logger.info("Saved Data Retrieved Successfully for " + reportConfiguration.getName());
			logger.info("%75%");
		}
		
		// scenarioToCompute is an instance field and may still hold the name from an earlier run
		// if this one did not set it.
		if(scenarioToCompute != null && report != null) {
			try {
				outputDataTree = outputRpt.getResultsAsDataTree(scenarioToCompute, report, reportConfiguration);
			} catch (UnsupportedDataTypeException e) {
				logger.fatal(e.getMessage());
				logger.info("%" + -1 + "%");
			} catch (Exception e) {
				logger.fatal("An error occurred while trying to generate the Report DataTree: " + e.getMessage());
				StackTraceElement[] elems = e.getStackTrace();
				
				for (StackTraceElement stackTraceElement : elems) {
					logger.fatal(stackTraceElement.toString());
				}
				logger.info("%" + -1 + "%");
			} finally {
				// The report table is disposed even on success, so only the DataTree is used from
				// here on.
				if (report != null) {
					report.dispose();
					report = null;
				}
			}
			
			if (outputDataTree != null){
				// tag the node with the file id and the date label
				outputDataTree.setNodeId(outputDataTree.getNodeId() + " (" + cfg.getFileId() + ") - " + cfgDateLabel);
				logger.debug("*** Setting " + outputDataTree.getNodeId() + " to: "+ eftOrder);
				
				outputDataTree.setOrder(eftOrder);
				
				logger.info("Converting Risk Process output to Data Tree...");
				DataTree dataTree = new DataTree();
				dataTree.setName(reportConfiguration.getParentName());
				dataTree.setDateCreated(new Date().toString());
				dataTree.setProcessId(remoteLogName);						
				dataTree.setRootNode(outputDataTree);
				
				logger.info("Tree Node Conversion Complete...");
				
				// add the runtime configuration to the Data Tree
				try {
					// Loaded by reflection, so a missing class or method only logs a message and
					// the tree is sent without a configuration.
					Class<?> clazz = Class.forName("com.fennerix.risk.core.fs.FileSystemAccess");
					Object clazzObject = clazz.getConstructor().newInstance();
					// get the process configuration for this report and set that on the data tree
					RiskProcessConfiguration runtimeConfig = (RiskProcessConfiguration) clazz.getMethod("getProcessConfiguration", new Class[]{SavedConfiguration.class}).invoke(clazzObject, cfg);
					dataTree.setConfig(runtimeConfig);
					logger.info("Successfully added runtime configuration to the Data Tree.");
				} catch(Exception e) {
					logger.info("Could not add the configuration to the data tree.\n" + e.getMessage());
				}
				
				String datatreeXML = null;
				String configXML = null;
				
				try {
					DataTreeXmlConverter converter = new DataTreeXmlConverter();
					logger.info("Trying to convert report to Xml.");
					datatreeXML = converter.convertToXml(dataTree);
					logger.info("Converted report to Xml successfully.");
					configXML = converter.convertConfigToXml(dataTree);
					
					if (datatreeXML == null || configXML == null) {
						logger.error("DataTree to XML Conversion failed.");
					} else {
						NumberFormat nf = NumberFormat.getInstance();
						nf.setGroupingUsed(true);
						nf.setMaximumFractionDigits(0);
						
						// Integer division by 1024 rounds down, so XML under 1024 bytes is
						// reported as 0kb.
						logger.info("DataTree XML with length "+ nf.format(datatreeXML.getBytes().length/1024)+"kb successfully created.");
					}
					
					if (msgr != null){
						messageData = new HashMap<String, String>();
						messageData.put("datatree", datatreeXML);
						messageData.put("config", configXML);
						messageData.put("processid", remoteLogName);
						if (savedDate != null)
							messageData.put("saveddate", savedDate);
						else
							messageData.put("saveddate", cfgDateLabel);
						
						logger.info("Trying to send data.");
						// Compresses the "datatree" entry in the message map before it is sent.
						DataUtilities.processDataWithCompress(messageData, "datatree", logger);
						
						msgr.sendMessage("data", remoteLogName, messageData);
						
						logger.info("DataTree sent via ECOM.");
						logger.info("%" + (100) + "%");
						messageData.clear();
						messageData = null;
						datatreeXML = null;
					} else {
						logger.error("ECOM is not setup correctly or the connection has been lost.");
						logger.info("%" + -1 + "%");
					}
					
				
				} catch ( XMLStreamException sxe ) { 
		            // Rethrow exception to calling function 
		            throw new RiskProcessException("Could not generate XML for report " + sxe.getMessage() ); 
		        } catch (DataBindingException dbe ) { 
		        	logger.error(dbe.getMessage());
		            logger.info("%" + (-1) + "%");

					throw new RiskProcessException(dbe.getMessage()); 
		        } catch ( Throwable t ) { 
		            logger.error("There was not enough memory to translate this report into Xml."); 
					logger.error(t.getMessage());
					StackTraceElement[] elems = t.getStackTrace();
					
					for (StackTraceElement stackTraceElement : elems) {
						logger.error(stackTraceElement.toString());
					}
					logger.info("%" + (-1) + "%");
		            throw new RiskProcessException("Not enough memory." + t.getMessage());                
		       }
			} else {
				logger.error("AsDataSet failed to return Report Data.");
				logger.info("%" + (-1) + "%");
			}
		} else {
			logger.error("Scenario and Report Output was not found, This Risk Process has failed.");
			logger.info("%" + (-1) + "%");
		}
		report = null;
		outputDataTree = null;
		outputTypes = null;
		// Asks for a collection after releasing the large report, tree, and XML references.
		System.gc();
	}
	
	/**
	 * Executes report calculation for the named configuration.
	 * @param scenarioToCompute					The name of a {@link Configuration} object.
	 * @return
	 * @throws RiskProcessException
	 */
	@Override
	public final TableAdapter execute( String scenarioToCompute ) throws RiskProcessException {
		this.scenarioToCompute = scenarioToCompute;
		return executeInProcess();
	}
	
	public final TableAdapter executeInProcess() throws RiskProcessException{
		TableAdapter report;
		// Prepare the execution logger...
		logger = RiskConstants.initializeLogger(scenarioToCompute, true, String.format("%s %d", shortName, getFileId(scenarioToCompute)), uid);
		
		executionStatus.setLightRootTreeNode(null);
		executionStatus.setConfigurationName(scenarioToCompute);
		executionStatus.setParentName(getSimpleName());
		executionStatus.setStatus(StatusType.STARTED);
		
		updateStatus("Process calculation begun: " + scenarioToCompute, 0);
		
		executionStatus.setStatus(StatusType.RUNNING);
		
		report = compute(scenarioToCompute);
		
		return report;
	}
	
	
	@Override
	public final void updateStatus(String message, int percentComplete) {
		executionStatus.setMessage(message); 
		executionStatus.setPercentComplete(percentComplete);
		logMessage(message, EnumLogLevel.INFO);
		// The "%N%" progress line is written only when the current version is "2".
		if(RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2)){
			logMessage("%" + (percentComplete) + "%", EnumLogLevel.INFO);
		}
		setChanged();
		// Observers get a copy of the status, so later changes to executionStatus do not change
		// what they received.
		notifyObservers(CfgUtilities.createProcessExecutionStatusCopy(executionStatus));
	}
	
	@Override
	public final void updateSimulationWarnings(SimResults simResults){
		
		if (!RiskUtilities.isSimWarningsAvailable()) return;
		
		/*
		 * Merges the simulation's message table with the warnings already recorded:
		 * 1> read the existing warnings table
		 * 2> copy the new rows into it
		 * 3> keep the distinct rows and store them as a string
		 */
		TableAdapter debugTable = new TableAdapter(simResults.getMessageTable().cloneData());
		String execWarnings = debugTable.asXMLString(); 
		
		//logic for working out whether to append or set..
		if(!executionStatus.isSetSimulationWarnings()){//is empty
			// The first warnings are stored as is, even if the table has no rows.
			executionStatus.setSimulationWarnings(execWarnings);
			debugTable.dispose();
			return;
		} else if(debugTable.getRowCount() == 0) {//incoming table is empty
			debugTable.dispose();
			return;
		} else{
			TableAdapter oldTable = new TableAdapter();
			try{
				oldTable.fromXMLString(executionStatus.getSimulationWarnings());
			} catch(Exception e) {
				// If the stored warnings cannot be parsed, they are replaced by the new ones
				// rather than merged.
				executionStatus.setSimulationWarnings(execWarnings);
				
				//dispose local tables
				oldTable.dispose();
				debugTable.dispose();
				return;
			}
			
			oldTable.copyRows(debugTable);
			
			// Distinct over all columns, so the same warning from several runs is kept only once.
			TableAdapter newTable = oldTable.getDistinctValues(oldTable.getColumnNamesAsString());

			executionStatus.setSimulationWarnings(newTable.asXMLString());
			// dispose local tables
			oldTable.dispose();
			newTable.dispose();
			debugTable.dispose();
		}
	}
	
	public final void logMessage(String message, EnumLogLevel level) {
		RiskConstants.logMessage(logger, message, level);
	}
	
	@Override
	public final Logger getLogger(){
		return logger;
	}
	
	@Override
	public void setLogger(Logger logger) {
		ReportBase.logger = logger;
	}
	
	/**
	 * Reads the comma separated summary group names from the configuration and maps each to its {@link EnumSummaryGroup}.
	 * "None" is mapped to null; unsupported names are logged and skipped.
	 * @return
	 */
	protected final List<EnumSummaryGroup> createSumGroups(Configuration cfg){
		ReferenceChoices sumGpType = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.VarSummaryGroup);
		String sumGpFld = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.SUM_GROUPS);
		// An empty field gives one empty name, which goes to the lookup and, if it fails, is
		// logged as unsupported.
		String[] sgList = sumGpFld.split(",");
		
		List<EnumSummaryGroup> enumSumGpList = new ArrayList<EnumSummaryGroup>();
		for (int i =0, n=sgList.length; i < n; i++) {
			
			try{
				// "None" adds a null group; createSumGroupsTable skips it.
				if ("None".equals(sgList[i]))
					enumSumGpList.add((EnumSummaryGroup) null);
				else
					enumSumGpList.add(EnumSummaryGroup.retrieve(sumGpType.getId(sgList[i])));
			}catch (Exception e){
				logMessage("'"+sgList[i]+"' is not supported at this time" , EnumLogLevel.WARN);
			}
		}
		return enumSumGpList;
	}
	
	/**
	 * Creates a single TableAdapter table with a row per deal and summary group of the configuration's query,
	 * with the columns sum_group_type, sum_group_type_name, sum_group_item, sum_group_item_name and deal_num.
	 * @param cfg
	 * @return The TableAdapter table
	 */
	protected final TableAdapter createSumGroupsTable(Configuration cfg){
		
		// get the transactions from query	
		Transactions trans = RiskConstants.getTrading().retrieveTransactions (CfgUtilities.getQuery(cfg));
		
		// get the dimensions desired for aggregating data
		List<EnumSummaryGroup> enumSumGpList = createSumGroups(cfg);
		
		// Creating the relationships table of results...	
		TableAdapter dimTable = new TableAdapter();

		// cols
		int typeCol = dimTable.addColumn("sum_group_type", EnumColType.Int);
		int type_nameCol = dimTable.addColumn ("sum_group_type_name", EnumColType.String);
		int itemCol = dimTable.addColumn("sum_group_item", EnumColType.Int);
		int item_nameCol = dimTable.addColumn ("sum_group_item_name", EnumColType.String);
		int dealNumCol = dimTable.addColumn("deal_num", EnumColType.Int);
		
		// One row per deal per summary group, e.g. 10 deals and 3 groups give 30 rows.
		for (Iterator<Transaction> it = trans.iterator(); it.hasNext();) {
			Transaction transaction = it.next();
			int dealNum = transaction.getDealTrackingId();
			for (EnumSummaryGroup sg : enumSumGpList) {
				if (sg == null)
					continue;
				Field fld = transaction.getField(sg.getTranFieldId());
			
				//add a row with the group type and item for each deal num
				int row = dimTable.addRows(1);
				dimTable.setInt   (typeCol, row, sg.getValue());
				dimTable.setString(type_nameCol, row, sg.getName());
				
				dimTable.setInt(itemCol, row, fld.getValueAsInt());
				dimTable.setString(item_nameCol, row, fld.getValueAsString());
				
				// add the deal num info
				dimTable.setInt(dealNumCol, row, dealNum);
			}
		}
		return dimTable;
	}
	
	/**
	 * Returns a copy of the general result table as a TableAdapter. See {@link #extractGenResults(RevalResults, EnumResultType)}.
	 * @param revalResults
	 * @param enumResultType
	 */
	protected TableAdapter extractGenResultsMod(RevalResults revalResults, EnumResultType enumResultType){
		return new TableAdapter(extractGenResults(revalResults, enumResultType).cloneData());
		
	}	
	
	/**
	 * Returns a copy of the general result table as a TableAdapter. See {@link #extractGenResults(RevalResults, EnumUDSRType)}.
	 * @param revalResults
	 * @param enumUDSRType
	 */
	protected TableAdapter extractGenResultsMod(RevalResults revalResults, EnumUDSRType enumUDSRType){
		return new TableAdapter(extractGenResults(revalResults, enumUDSRType).cloneData());
	}
	
	/**
	 * Wrapper for extracting a General Result.
	 * @param revalResults
	 * @param enumResultType
	 * @throws OpenRiskException if the result is missing or empty
	 */
	protected ConstTable extractGenResults(RevalResults revalResults, EnumResultType enumResultType) {
		logMessage("Extracting Gen Result: '"+enumResultType+"'", EnumLogLevel.DEBUG);
		// Only the general result table at position 0,0,0 is read.
		final ConstTable results = revalResults.getGeneralResultTable(enumResultType,0,0,0);	
		// Missing or empty results throw, so reports fail fast instead of working on no data.
		if(results == null || results.getRowCount() < 1){
			throw new OpenRiskException("Invalid/Missing Required Simulation Result - '"+enumResultType+"'");
		}
		return results;
	}
	
	/**
	 * Wrapper for extracting a UDSR General Result.
	 * @param revalResults
	 * @param enumUDSRType
	 * @throws OpenRiskException if the result is missing or empty
	 */
	protected ConstTable extractGenResults(RevalResults revalResults, EnumUDSRType enumUDSRType) {
		logMessage("Extracting Gen Result: '"+enumUDSRType+"'", EnumLogLevel.DEBUG);
		ResultType resultType = (ResultType) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ResultType, enumUDSRType.getValue());
		final ConstTable results = revalResults.getGeneralResultTable(resultType,0,0,0);
		if(results == null || results.getRowCount() < 1){
			throw new OpenRiskException("Invalid/Missing Required Simulation Result - '"+enumUDSRType+"'");
		}
		return results;
	}
	
	/**
	 * Returns the result table of the given result class.
	 * @param revalResults
	 * @param resultClass
	 */
	protected ConstTable extractClassResults(RevalResults revalResults, EnumResultClass resultClass){
		return revalResults.getResultClassTable(resultClass);
	}
	
	/**
	 * Returns the results for the given result type.
	 * @param revalResults
	 * @param resultType
	 */
	protected ConstTable extractResultsByType(RevalResults revalResults, ResultType resultType){
		return revalResults.getResultsForType(resultType.getId());
	}
	
	/**
	 * Returns a copy of the results for the given result type as a TableAdapter.
	 * @param revalResults
	 * @param resultType
	 */
	protected TableAdapter extractResultsByTypeMod(RevalResults revalResults, ResultType resultType){
		return new TableAdapter(extractResultsByType(revalResults, resultType).cloneData());
	}
	
	/**
	 * Applies the configured VaR time period: either scales the volatilities to expiry, or sets the input volatility scaling factor.
	 * @param cfg The configuration.
	 * @param scenario The scenario to modify.
	 * @param var The VaR definition.
	 */
	protected void applyVaRtoExpirySetting(Configuration cfg, Scenario scenario, VaRDefinition var) { 
		Object[] period = CfgUtilities.extractVaRTimePeriod(cfg);
		
		if(period != null){
			// period[0] selects the mode; for any mode other than VAR_TO_EXPIRY, period[1] must be
			// a String scaling factor input.
			if(period[0].equals(EnumVaRTimePeriods.VAR_TO_EXPIRY))
				modVaRtoExpiry(cfg, scenario, var, period);
			else{
				// The same factor is written to both the Monte Carlo and the parametric VaR
				// groups, so either VaR method picks it up.
				double adjFactor = CfgUtilities.getInputScalingFactor((String)period[1]);
				addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(adjFactor));
				addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(adjFactor));
			}
		}
	}
	
	/**
	 * Scales the volatilities of the VaR definition to expiry and, if requested, the correlation matrix.
	 * @param cfg The configuration.
	 * @param scenario The scenario to modify.
	 * @param var The VaR definition.
	 * @param period The extracted VaR time period settings.
	 */
	private void modVaRtoExpiry(Configuration cfg, Scenario scenario, VaRDefinition var, Object[] period) { 
		updateStatus("Scaling Volatilies", 20);
		
		/* Process */
		TableAdapter varTable_Correlations = new TableAdapter(var.getCorrelationsTable()); //get all correlations objects.
		
		// Only the vol1_id column is used to collect volatilities, so a vol that appears only as
		// vol2_id is never scaled and its correlation pairs are skipped.
		TableAdapter distinctTable_Vols = varTable_Correlations.getDistinctValues("vol1_id");
		
		// get current date as julian date
		int currentJulianDate = RiskConstants.getCalendar().getJulianDate(RiskConstants.getMarketObject().getCurrentDate());

		// In the to-expiry mode, period[1] holds the volatility calculation method rather than a
		// scaling string.
		boolean avgVol = period[1].equals(EnumVolatilityCalcMethod.AVERAGE);
		Volatility vol;
		Map<Integer, List<GptInfo>> volToLvlListMap = new HashMap<Integer, List<GptInfo>>();
		
		TableAdapter volGptTable,volTable;
		double period_out, sum_out = 0;
		List<GptInfo> gptList;
		
		for (int index = 0, numColRow=distinctTable_Vols.getRowCount() ; index < numColRow; ++index) {
			vol = (Volatility)RiskConstants.getMarketObject().getVarianceData(distinctTable_Vols.getInt(0, index));
			
			volGptTable = new TableAdapter((vol.getLayer().getDimension().getGridPointTable())); 
			
			gptList = new ArrayList<GptInfo>();
			int lablColNum= volGptTable.getColumnIndex("Label");
			int dateColNum = -1;
			try{
				dateColNum = volGptTable.getColumnIndex("DateTime");
			} catch(Exception e) { // no DateTime column
				System.out.println("Volatility: " + vol.getName() + " / " + vol.getId() + "  cannot be scaled.");
				// A volatility without dates cannot be scaled to expiry, so it is left unchanged
				// and gets no entry in the grid point map.
				continue;
			}
			
			volTable = new TableAdapter(vol.getInputTable());
			sum_out = 0;
			// Starts at 1 so the first running mean divides by one; it is only incremented in the
			// AVERAGE branch.
			int count = 1;
			
			for (int gpRowNum = 0, numRows = volGptTable.getRowCount() ; gpRowNum < numRows; gpRowNum++) {
				String lbl_out = volGptTable.getString(lablColNum, gpRowNum);
				
				//get this dates to expiry
				period_out = Math.sqrt((RiskConstants.getCalendar().getJulianDate(volGptTable.getDate(dateColNum, gpRowNum))) - currentJulianDate);
				// check if period is still NaN
				if (Double.isNaN(period_out) || Double.isInfinite(period_out)){
					period_out = 0.;        	
				}
				
				sum_out += volTable.getDouble(0, gpRowNum);
				
				try{											
					//average: set the running average scaled by the period, otherwise multiply by the period
					scenario.setValue(EnumModificationVolatility.Input, 
							vol, 
							0,
							lbl_out, 
							"", 
							(avgVol)?("=" + RiskConstants.formatDouble(sum_out/count++*period_out)):("*" + RiskConstants.formatDouble(period_out)));
					gptList.add(new GptInfo(lbl_out,period_out));
				} catch (Exception e){
					logMessage("Vol: " + vol.getName() + " | Gpt: " + lbl_out + " -- " + e.getMessage(), EnumLogLevel.WARN);
				}
			}
			// Only volatilities that have a DateTime grid column get an entry here; the
			// correlation step skips pairs whose vol has no entry.
			volToLvlListMap.put(vol.getId(), gptList);
		}

		// period[2] must be a Boolean; it is unboxed here, so null would throw.
		if((Boolean)period[2]){
			updateStatus("Scaling Correlation Matrix", 30);
			
			Correlation corr;
			
			List<GptInfo> gptList_0, gptList_1;
			double adjust;
			for (int i = 0, numRows=varTable_Correlations.getRowCount(); i < numRows; ++i) {
				corr = (Correlation) RiskConstants.getMarketObject().getVarianceData(varTable_Correlations.getInt(2, i));
	
				// Columns 0 and 1 of the correlations table are read as the two vol ids and column
				// 2 as the correlation id.
				gptList_0 = volToLvlListMap.get(varTable_Correlations.getInt(0, i));
				gptList_1= volToLvlListMap.get(varTable_Correlations.getInt(1, i));
				
				if(gptList_0 != null && gptList_1 != null)
					for (Iterator<GptInfo> iter_0 = gptList_0.iterator(); iter_0.hasNext();) {
						GptInfo lvl_0 = iter_0.next();
						
						for (Iterator<GptInfo> iter_1 = gptList_1.iterator(); iter_1.hasNext();) {
							GptInfo lvl_1 = iter_1.next();
							
							// The correlation factor is the smaller scale over the larger, so it
							// stays within 0..1; e.g. scales 5 and 10 give 0.5. Two zero scales
							// give 0/0 = NaN, which is set to 0.
							adjust = Math.min(lvl_0.scale,lvl_1.scale)/Math.max(lvl_0.scale,lvl_1.scale);
							if (Double.isNaN(adjust) || Double.isInfinite(adjust)){
								adjust = 0;        	
							}
							
							try{	
								scenario.setValue(
										EnumModificationCorrelation.Input, 
										corr,
										lvl_0.label,
										lvl_1.label, 
										"*" + RiskConstants.formatDouble(adjust));
							} catch (Exception e){
								// grid points that cannot be set are skipped
							}
						}	
					}
			}
		}
	}
}
