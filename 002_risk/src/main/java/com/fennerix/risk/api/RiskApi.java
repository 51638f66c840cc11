package com.fennerix.risk.api;

import com.fennerix.embedded.application.EnumScriptCategory;
import com.fennerix.openrisk.control.EnumLaunchableType;
import com.fennerix.openrisk.control.EnumServiceType;
import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumInsType;
import com.fennerix.openrisk.trading.EnumInstrumentFieldId;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.GridPointShockSettings;
import com.fennerix.risk.common.util.VolatilityCalibrationInfo;
import com.fennerix.risk.service.ColorSchemaSettings;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.CounterpartyCorrelationInfo;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.GlobalReportSettings;
import com.fennerix.risk.service.ProcessScript;
import com.fennerix.risk.service.RatingsShockInfo;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.TimeSeriesData;
import com.fennerix.risk.service.configuration.InputFieldManager;
import com.fennerix.risk.service.configuration.field.ListField;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.util.LogUtilities;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.TSAUtilities;
import com.fennerix.risk.util.misc.ReportingDates;

import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Defines the API for use by external parties when interacting with the RiskVision Report Manager.
 */
public class RiskApi {
	/**
	 * The single instance is created eagerly when the class loads, so getInstance never returns
	 * null and needs no locking; the private constructor keeps it the only one.
	 */
	private static RiskApi riskAPI = new RiskApi();
	
	/** Internal Non-API Methods - DO NOT USE!! */
	public static final long SLEEP_TIME = 500;
	/**
	 * This is a mutable static copied from RiskConstants when the class loads; assigning to it
	 * later does not change RiskConstants.DoubleNull, so sentinel checks should compare against
	 * the constant itself.
	 */
	public static double DoubleNull = RiskConstants.DoubleNull;
	
	
	/** Alias for a Olf-Run Local Script File */
	public static final String RUN_LOCAL = "<Local>";
	/**
	 * Singleton object
	 */
	private RiskApi() {}
	
	/**
	 * Returns the shared instance; every caller gets the same object, and the class holds no
	 * per-instance state, so all methods simply delegate to static utilities.
	 */
	public static RiskApi getInstance() {
		return riskAPI;
	}
	
	/**
	 * Returns the default service name for the service type 
	 * @param type service type
	 * @return service name for the service type
	 */
	public String getDefaultServiceName(EnumServiceType type) {
		return RiskConstants.getDefaultServiceName(type);
	}
	
	/**
	 * Returns if ADS is enabled
	 * @return is ADS enabled
	 */
	public boolean isADSEnabled() {
		return RiskConstants.isADSEnabled();
	}
	
	/**
	 *  Used by forms that support autofilling of path variables.
	 */
	public String getPathVariables() {
		return RiskUtilities.getPathVariables();
	}

	/**
	 * Used by forms that support autofilling of path variables.
	 * Validates whether the input path variable is a valid RiskVision path variable.
	 * @param token
	 * @return
	 */
	public String validatePathVariable(String token) {
		return RiskUtilities.validatePathVariable(token);
	}
	
	/**
	 * Returns whether the tooltips are loaded from a custom file.
	 * @return
	 */
	public boolean isCustomToolTipFile() {
		return RiskUtilities.isCustomToolTipFile();
	}
	
	/**
	 * Returns whether or not the tooltips should be shown or not.
	 * @return
	 */
	public boolean showToolTips() {
		return RiskUtilities.showToolTips();
	}

	/**
	 * Toggle the tooltips on and off.
	 */
	public void toggleToolTips() {
		RiskUtilities.toggleToolTips();
	}

	/**
	 * Returns whether or not the tooltips should include key names or not.
	 * @return
	 */
	public boolean showToolTipNames() {
		return RiskUtilities.showToolTipNames();
	}

	/**
	 * Toggle the tooltip key names on and off.
	 */
	public void toggleToolTipNames() {
		RiskUtilities.toggleToolTipNames();
	}
	
	/**
	 * @return the name of the delivered tooltip file.
	 */
	public String getDefaultToolTipFileName() {
		return RiskUtilities.getDefaultToolTipFileName();
	}

	/**
	 * @return the name of the custom tooltip file in-use or blank if standard.
	 */
	public String getLoadedToolTipFileName() {
		return RiskUtilities.getLoadedToolTipFileName();
	}

	/**
	 * Get the tooltip information for a specific functionality.
	 * @param tip
	 * @return
	 */
	public String getToolTip(EnumToolTip tip) {
		// Delegates with includeName set to false, so key names are left out of the tip text
		// whatever showToolTipNames reports.
		return RiskUtilities.getToolTip(tip, false);
	}

	/**
	 * Get the tooltip information for a specific functionality, including name if optional flag set.
	 * @param tip
	 * @param includeName
	 * @return
	 */
	public String getToolTip(EnumToolTip tip, boolean includeName) {
		return RiskUtilities.getToolTip(tip, includeName);
	}
	
	/**
	 * Update the tooltip details for the component. Must be saved to disk to be retained.
	 * @param enumToolTip
	 * @param description
	 */
	public void setToolTip(EnumToolTip enumToolTip, String description) {
		// The change is held in memory only; saveToolTips must be called afterwards or the text is
		// lost when the tooltips are next loaded or cleared.
		RiskUtilities.setToolTip(enumToolTip, description);
	}
	
	/**
	 * Save the tooltips information to disk. Will use the default file unless attached to a custom one.
	 */
	public void saveToolTips() {
		RiskUtilities.saveToolTips();
	}

	/**
	 * Save the tooltips information to disk.
	 * @param fileName
	 */
	public void saveToolTips(String fileName) {
		RiskUtilities.saveToolTips(fileName);
	}

	/**
	 * Load any saved tooltips from disk. Will load the default tooltip file unless attached to a custom one.
	 */
	public void loadToolTips() {
		RiskUtilities.loadToolTips();
	}

	/**
	 * Load any saved tooltips from disk.
	 * @param fileName
	 */
	public void loadToolTips(String fileName) {
		RiskUtilities.loadToolTips(fileName);
	}
	
	/**
	 * Remove any reference to custom tooltip file and retrieve the default values.
	 */
	public void clearToolTips() {
		RiskUtilities.clearToolTips();
	}
	
	/**
	 * Get a list of all the available Custom ToolTip Files 
	 * @return possible tip files
	 */
	public String[] getCustomToolTipFileNames() {
		return RiskUtilities.getCustomToolTipFileNames();
	}
	
	/**
	 * Sets the log level for Logging
	 */
	public void setLogLevel(EnumLogLevel level) {
		RiskConstants.setLogLevel(level);
	}
	
	/**
	 * Returns if we are running in debug mode
	 */
	public boolean isDebugMode() {
		return RiskConstants.isDebugMode();
	}
	
	/**
	 * Returns the list of Scripts which have been defined in the Report Manager.
	 * @param scriptCategory Category of script to return.
	 * @return process script details.
	 */
	public List<ProcessScript> getScriptList(EnumScriptCategory scriptCategory) {
		return RiskUtilities.getScriptList(scriptCategory);
	}
	
	/**
	 * Returns an ImageIcon of the specified report filename, using the supplied extension. For web Page reports.
	 * @param fileName
	 * @param extension
	 * @return
	 */
	public ImageIcon getPreviewImage(String fileName, String extension) {
		return RiskUtilities.getPreviewImage(fileName, extension);
	}
	
	/** 
	 * Returns if the license is for a developer user.
	 * @return if license is for a developer.
	 */
	public boolean isDevLicense() {
		return LicenseManager.getInstance().isDeveloper();
	}
	
	/**
	 * Runs a Java/Olf script.
	 * @param process definition of the script to execute.
	 */
	public void runScript(ProcessScript process) {
		RiskUtilities.runScript(process);
	}
	
	/**
	 * Formats the date using the system medium format.
	 * @return date as string.
	 */
	public String formatDate(Date date) {
		return RiskConstants.formatDate(date);
	}
	/**
	 * Formats the datetime using the system medium format.
	 * @return date as string.
	 */
	public String formatDateTime(Date date) {
		return RiskConstants.formatDateTime(date);
	}
	
	/**
	 * Formats a double value for display.
	 * @return value as string.
	 */
	public String formatDouble(Double value) {
		return RiskConstants.formatDouble(value);
	}
	
	/**
	 * Parses a double value from its display string.
	 * @param value string to be parsed
	 * @return parsed double value.
	 */
	public Double parseDouble(String value) {
		return RiskConstants.parseDouble(value);
	}
	
	/**
	 * Checks if the user is a super user and has permission to change the configuration details.
	 */
	public boolean isSuperUser() {
		return RiskConstants.isSuperUser();
	}

	/** 
	 * Saves the color schema settings to a file on disk.
	 */
	public void saveColorSettings(ColorSchemaSettings settings) {
		RiskUtilities.saveColorSettings(settings);
	}
	
	/** 
	 * Loads the color schema settings from the file on disk.
	 */
	public ColorSchemaSettings loadColorSettings() {
		return RiskUtilities.loadColorSettings();
	}
	
	/** 
	 * Returns an error message if the filename contains invalid characters, otherwise returns an Empty String.
	 * @param fileName
	 * @return
	 */
	public String checkFileName(String fileName) {
		// An empty string, not null, means the name is acceptable, so callers should test isEmpty
		// rather than null. A null name also yields the empty string, because the null guard
		// short-circuits the character checks.
		String msg = "";
		// Rejects any name containing '%', '#', '/', '\' or ','. For example "Q1,Desk" gives the
		// error message and "Q1 Desk" gives the empty string. Spaces and other characters pass.
		if (fileName != null && (fileName.contains("%")|| fileName.contains("#")|| fileName.contains("/")|| fileName.contains("\\")|| fileName.contains(","))) {
			// The message lists exactly the characters tested above, so adding or removing a
			// character in the condition also means updating this text.
			msg = "Configuration names may not contain the following characters:\n '%' '#' ',' '/' '\\'";
		}
		return msg;
	}
	
	/**
	 * Launches the Transaction viewer to display the selected trade. 
	 * @param tranNum deal number of trade to launch.
	 */
	public void launchTransactionViewer(int tranNum) {
		RiskUtilities.launchTransactionViewer(tranNum);
	}
	
	/**
	 * Launches the Transaction viewer to display the selected trade parts. 
	 * @param tranNum deal number of trade to launch.
	 * @param insNumStr comma separated list of instrument sequence numbers
	 * @param legNumStr comma separated list of leg numbers
	 */
	public void launchTransactionViewer(int tranNum, String insNumStr, String legNumStr) {
		RiskUtilities.launchTransactionViewer(tranNum, insNumStr, legNumStr);	
	}
	
	/**
	 * Launches the Report Viewer application.
	 */
	public void launchReportViewer() {
		// Shortcut for launching the ReportViewer through the enum-based AFE launcher, so it
		// behaves exactly like launchAfeService(EnumLaunchableType.ReportViewer).
		launchAfeService(EnumLaunchableType.ReportViewer);
	}
	
	/**
	 * Launches/activates the volatility surface viewer.
	 */
	public void launchVolatilityViewer(String volName) {
		RiskUtilities.launchVolatilityViewer(volName);
	}
	
	/**
	 * Launches/activates the VaR Definition screen.
	 * @param varConfig name of the VaR Configuration to open.
	 */
	public void launchVaRDefViewer(String varConfig) {
		RiskUtilities.launchVaRDefViewer(varConfig);
	}
	
	/**
	 * Launches/activates the Query Viewer.
	 * @param queryName name of the query to launch 
	 * @param actionListener target to receive notifications from the query screen, if required.
	 * @param resultType result type of the query data.
	 */
	public void launchQueryViewer(String queryName, ActionListener actionListener, EnumQueryType resultType) {
		RiskUtilities.launchQueryViewer(queryName, actionListener, resultType);
	}
	
	/**
	 * Launches/activates a specified AFE component, using its name.
	 * @param serviceName
	 */
	public void launchAfeService(String serviceName) {
		RiskUtilities.launchAfeService(serviceName);
	}
	
	/**
	 * Launches/activates a specified AFE component, using its enum.
	 * @param launchable
	 */
	public void launchAfeService(EnumLaunchableType launchable) {
		RiskUtilities.launchAfeService(launchable);
	}
	
	
	/**
	 * Returns the Correlation information for the counter parties.
	 * @param queryName query to use for the population of the counterparties to correlate
	 * @return
	 */
	public CounterpartyCorrelationInfo getCounterpartyCorrelationInfo(String queryName) {
		return RiskUtilities.getCounterpartyCorrelationInfo(queryName);
	}
	
	/**
	 * Gets the available netting pools.
	 * @param userName name of the user to use when retrieving the netting pool information.
	 * @param isNampa does the user have NAMPA support
	 * @return netting pool names
	 */
	public String[] getNettingPools(String userName, boolean isNampa) {
		return RiskUtilities.getNettingPools(userName, isNampa);
	}
	/**
	 * Returns a suitable String array for the Reference Data Object.
	 * @param refData Reference Data reference Object
	 * @return
	 */
	public String[] getChoices(EnumReferenceTable refData) {
		return RiskUtilities.getChoices(refData);
	}
	
	/**
	 * Returns a list of all of the defined Credit Rating source.
	 * @return
	 */
	public String[] getCreditRatingSources() {
		return RiskUtilities.getCreditRatingSources();
	}

	/**
	 * Returns a String array containing the Survival Curves defined on the database.
	 * @return
	 */
	public String[] getSurvivalCurves() {
		return RiskUtilities.getSurvivalCurves();
	}
	
	/**
	 * Returns a String array containing the Recovery Curves defined on the database.
	 * @return
	 */
	public String[] getRecoveryCurves() {
		return RiskUtilities.getRecoveryCurves();
	}
	
	/**
	 * Returns a RatingsShockInfo object, which contains the XRR to Security ID mapping.
	 * 
	 * @param ratingsSourceId
	 * @param queryName
	 * @return Ratings Shock Info object.
	 */
	public RatingsShockInfo getRatingsShockInfo(int ratingsSourceId, String queryName) {
		return RiskUtilities.getRatingsShockInfo(ratingsSourceId, queryName);
	}
	
	/** 
	 * Returns Instrument information for the specified transaction.
	 * <br/>The String array contains the following information: 
	 * <br/>Instrument Details Position, Ins Type, Reference, Start Date, End Date, Days (if applicable).
	 * <br/>Transaction Number and Toolset are returned as Integers.
	 * @param tranNum Transaction identifier		
	 * @return deal/instrument information
	 */
	public  String[] getInstrumentInfo(int tranNum){
		return RiskUtilities.getInstrumentInfo(tranNum);
	}
	
	/**
	 * Returns the field names for the Transaction Information.
	 * <br>Field names are: 
	 * <br>- Acquire Date 
	 * <br>- Credit Delivery Type 
	 * <br>- Contract date 
	 * <br>- Deal No 
	 * <br>- Internal Bunit
	 * <br>- Internal Contract
	 * <br>- Internal Desk
	 * <br>- Internal Portfolio
	 * <br>- Transaction Status
	 * <br>- Transaction Type
	 * <br>- Ext Bunit
	 * <br>- Ext Contract
	 * <br>- External Business Unit
	 * <br>- External Legal Entity
	 * <br>- Trade Date
	 * @return 
	 */
	public String[] getTranInfoFieldNames() {
		return RiskUtilities.getTranInfoFieldNames();
	}
	
	/**
	 * Returns the "build" version of the OLF core system.
	 * @return
	 */
	public String getCoreBuildVersion() {
		return RiskUtilities.getCoreBuildVersion();
	}
	
	/**
	 * Returns the "build" tag of the OLF core system.
	 * @return
	 */
	public String getCoreBuildTag() {
		return RiskUtilities.getCoreBuildTag();
	}

	/**
	 * Returns a map of grid points available for the specified shock template.
	 * Key is Grid Point Id, Value is the Grid Point Name.
	 * @param template
	 * @return grid point id to name map
	 */
	public Map<Integer, String> getGridPointsByName(String template) {
		return RiskUtilities.getGridPointsByName(template);
	}
	
	/**
	 * Returns a map of grid points available for the specified shock template.
	 * Key is Grid Point Name, Value is the Grid Point date.
	 * @param template
	 * @return grid point name to date map
	 */
	public Map<String, Date> getGridPointsByDate(String template) {
		return RiskUtilities.getGridPointsByDate(template);
	}

	/**
	 * Returns a map of grid points available for the specified shock template and modification index.
	 * Key is Grid Point date, Value is its value for the specified index
	 * @param template
	 * @param index modification index
	 * @return grid point date to grid point value map
	 */
	public Map<String, Double> getGridPointsValuesByDate(String template, EnumModificationIndex index) {
		return RiskUtilities.getGridPointsValuesByDate(template, index);
	}
	
	/**
	 * Returns a map of grid points available for the specified shock template.
	 * Key is Grid Point Name, Value is the Grid Point Id.
	 * @param template
	 * @return
	 */
	public Map<String, Integer> getGridPointsById(String template) {
		return RiskUtilities.getGridPointsById(template);
	}

	/**
	 * Returns the holder object grid point shock settings for the particular configuration.<br>
	 * @param config
	 * @return holder object containing the appropriate shock information.
	 */
	public GridPointShockSettings getGridPointShockSettings(ShockConfiguration config) {
		return RiskUtilities.getGridPointShockSettings(config);
	}
	
	/**
	 * API function used to generate the VolatilityCalibrationInfo for the different packages through the Olf standard.
	 * Method will return the calibration information the Volatility Data retrieved from the ProcessVolatilities service.
	 * 
	 * @param processId the process identifier.
	 * @param calId the calibration identifier.
	 * @param specId identifier for the forward vol specification.
	 * @param specificInstrument identifier for a specific instrument.
	 * @param dateIndex volatility date, offset by day or event maturity.
	 * @param optFlagId identifier for the option flag details.
	 * @return VolatilityCalibrationInfo object
	 */
	public VolatilityCalibrationInfo createVolatilityCalibrationInfo(int processId, int calId, int specId, int specificInstrument, int dateIndex, int optFlagId) {
		return RiskUtilities.createVolatilityCalibrationInfo(processId, calId, specId, specificInstrument, dateIndex, optFlagId);
	}
	
	/**
	 * API function used to generate the VolatilityCalibrationInfo for the different packages through the Olf standard.
	 * Method will return the calibration information the Volatility Data retrieved from the ProcessVolatilities service.
	 * 
	 * @param volatilityName name of the volatility surface name
	 * @param modelId identifier for the volatility pricing model
	 * @param spotGrid 
	 * @param maturityGrid 
	 * @param logMoneyingness 
	 * @param sigmaMoneyingness 
	 * @return VolatilityCalibrationInfo object
	 */
	public VolatilityCalibrationInfo createVolatilityCalibrationInfo(String volatilityName, int modelId, String spotGrid, String maturityGrid, String logMoneyingness, String sigmaMoneyingness) {
		return RiskUtilities.createVolatilityCalibrationInfo(volatilityName, modelId, spotGrid, maturityGrid, logMoneyingness, sigmaMoneyingness);
	}
	

	/**
	 * Retrieves the name of a curve associated with the specified template
	 * @param templateId
	 * @return
	 */
	public String getCurveFromTemplate(int templateId) {
		return RiskUtilities.getCurveFromTemplate(templateId);
	}
	
	/**
	 * Retrieves the instrument type associated with the specified template.
	 * @param templateId
	 * @return
	 */
	public String getInsTypeFromTemplate(int templateId) {
		return RiskUtilities.getInsTypeFromTemplate(templateId);
	}
	
	/**
	 * Method returns the volatility interpolated 
	 * @param volatilityName volatility name 
	 * @param fieldIds fieldnames
	 * @return volatilities
	 */
	public Double[] getVolatilityInputs(String volatilityName, String[] fieldIds) {
		return RiskUtilities.getVolatilityInputs(volatilityName, fieldIds);
	}
	
	/**
	 * Retrieves the volatility name associated with the specified template for the curve
	 * @param currency
	 * @param curveName
	 * @param insType 
	 * @return volatility
	 */
	public String getVolatility(String currency, String curveName, String insType) {
		return RiskUtilities.getVolatility(currency, curveName, insType);
	}
	
	/**
	 * Gets an array of the available volatilities for a specified curve name.
	 * @param curveName name of the curve.
	 * @return list of volatilities
	 */
	public String[] getVolatilitiesForCurve(String curveName) {
		return RiskUtilities.getVolatilitiesForCurve(curveName);
	}

	/**
	 * Retrieves the pricing model associated with the specified template for the curve
	 * @param templateId
	 * @return pricing model
	 */
	public String getPricingModelFromTemplate(int templateId) {
		return RiskUtilities.getPricingModelFromTemplate(templateId);
	}

	/**
	 * Gets an array of the available Price Models for a specified volatility name.
	 * @param volName name of the surface.
	 * @return pricing models
	 */
	public String[] getPricingModelsForVol(String volName) {
		return RiskUtilities.getPricingModelsForVol(volName);
	}

	/**
	 * Method returns a list of all of the instrument id for the specified query
	 * @param queryName query name
	 * @param toolset instrument toolset
	 * @return instrument ids
	 */
	public Integer[] getInstrumentNumList(String queryName, EnumToolset toolset) {
		return RiskUtilities.getInstrumentNumList(queryName, toolset);
	}
	
	/**
	 * Method returns a list of all of the deal no for the specified query
	 * @param queryName query name
	 * @param insType instrument type
	 * @return deals
	 */
	public String[] getDealNumList(String queryName, EnumInsType insType) {
		return RiskUtilities.getDealNumList(queryName, insType);
	}
	
	/**
	 * Method returns a list of all of the deal no for the specified query for the listed toolsets
	 * @param queryName query name
	 * @param toolsets instrument toolsets
	 * @return toolset to deal map
	 */
	public Map<EnumToolset, String[]> getDealNumList(String queryName, EnumToolset[] toolsets) {
		return RiskUtilities.getDealNumList(queryName, toolsets);
	}
	
	
	/**
	 * Method returns the deal no for the instrument id
	 * @param queryName query name
	 * @param instrumentNum instrument id
	 * @return deal no
	 */
	public Integer getDealNumFromInstrument(String queryName, int instrumentNum) {
		return RiskUtilities.getDealNumFromInstrument(queryName, instrumentNum);
	}
	
	
	/**
	 * Method returns the deal information and the specified deal fields.
	 * @param queryName query name
	 * @param transactionFields array of required deal fields
	 * @param instrumentFields array of required instrument fields
	 * @return table data model
	 */ 
	public TableModel getDealInfo(String queryName, EnumTransactionFieldId[] transactionFields, EnumInstrumentFieldId[] instrumentFields) {
		return RiskUtilities.getDealInfo(queryName, transactionFields, instrumentFields);
	}

	/**
	 * Returns the DecimalFormat object. System specific setting should not be created again only this version of it should be used.
	 * @return
	 */
	public NumberFormat getDecimalFormat() {
		return RiskConstants.getDecimalFormat();
	}
	
	/**
	 * Checks if the specified query is valid.
	 * @param queryId
	 * @return
	 */
	public boolean isQueryValid(String queryId) {
		return RiskUtilities.isQueryValid(queryId);
	}
	
	/**
	 * Checks if the specified query is valid.
	 * @param queryId
	 * @return
	 */
	public boolean isQueryValid(int queryId) {
		return RiskUtilities.isQueryValid(queryId);
	}
	
	/**
	 * Provides access to the list of value associated with a pre-defined list.
	 * Refer to the {@code ConfigurationFieldType} documentation for further details.
	 * @param fieldType standard list type.
	 * @param list list details.
	 * @return list of values
	 */
	public List<String> getFieldValues (ConfigurationFieldType fieldType, String list) {
		// Unlike getFieldValueFromId and getFieldId, this does not check the looked-up field for
		// null, so if getField returns null for an unknown type/list pair the getValues call
		// throws NullPointerException.
		return InputFieldManager.getInstance().getField(fieldType, list).getValues();
	}
	
	/**
	 * Returns the value associated with the list and id, if it is valid.
	 * Refer to the {@code ConfigurationFieldType} documentation for further details.
	 * @param fieldType standard list type. 
	 * @param list list details.
	 * @param id identifier for the value as used in the system.
	 */
	public String getFieldValueFromId(ConfigurationFieldType fieldType, String list, String id) {
		// The field is fetched fresh from the manager on each call and nothing is cached here.
		ListField fieldList= InputFieldManager.getInstance().getField(fieldType, list);
		// An unknown field type/list pair gives null instead of an exception. The same null is
		// also returned when the field exists but holds no such id, so callers cannot tell the two
		// apart.
		if (fieldList == null) {
			return null;
		} else {
			return fieldList.getValue(id);
		}
	}
	
	/**
	 * Returns a data model of the RiskVision&trade; installation log.
	 * @return data model for the RiskVision&trade; installation log.
	 */
	public DefaultTableModel getInstallLogTableModel() {
		return LogUtilities.getInstallLogTableModel();
	}
	/**
	 * Returns the Id associated with the list and value, if it is valid.
	 * Refer to the {@code ConfigurationFieldType} documentation for further details.
	 * @param fieldType standard list type. 
	 * @param list list details.
	 * @param value name of the details to find the id for.
	 */
	public String getFieldId (ConfigurationFieldType fieldType, String list, String value) {
		// This mirrors getFieldValueFromId, mapping the other way, from value to id.
		ListField fieldList= InputFieldManager.getInstance().getField(fieldType, list);
		// Null means either no matching field list or, depending on getId, no matching value.
		if (fieldList == null) {
			return null;
		} else {
			return fieldList.getId(value);
		}
	}
	

	/** 
	 * Gets all the valid simulation names currently available in the system for scenario configuration. 
	 * @return list of simulation names 
	 */
	public List<String> getSimulationNames() {
		return RiskUtilities.getSimulationNames();
	}

	/** 
	 * Gets all the valid scenario names currently available in the system.
	 * Only scenarios which have not been added to a scenario set will be returned. All Simulations will be searched.
	 * @param runName simulationName
	 * @return list of scenario names 
	 */
	public List<String> getScenarioNames(String runName) {
		return RiskUtilities.getScenarioNames(runName);
	}

	/**
	 * Gets the general scenario details from the database
	 * @param simId simulation identifier
	 * @param scenId scenario identifier
	 * @return scenario details
	 */
	public ScenarioInfo getScenarioInfo(int simId, int scenId) {
		return RiskUtilities.getScenarioInfo(simId, scenId);
	}

	/**
	 * Gets the general scenario details from the database
	 * @param runName simulation name
	 * @param scenarioName scenario name
	 * @return scenario details
	 */
	public ScenarioInfo getScenarioInfo(String runName, String scenarioName) {
		return RiskUtilities.getScenarioInfo(runName, scenarioName);
	}
	
	
	/**
	 * Gets the current user name being used to run the application.
	 * @return user name
	 */
	public String getUserName() {
		return RiskConstants.getUserName();
	}
	
	/**
	 * Retrieves the name of the database.
	 * @return database name.
	 */
	public String getDatabaseName() {
		return RiskConstants.getDatabaseName();
	}
	
	/**
	 * Retrieves the report directory details.
	 * @return report directory location.
	 */
	public String getReportDirectory() {
		return RiskConstants.getReportDirectory();
	}

	/**
	 * Retrieves the Crystal report directory details.
	 * @return Crystal report directory location.
	 */
	public String getCrystalDirectory() {
		return RiskConstants.getCrystalDirectory();
	}
	
	/**
	 * Retrieves the name of the ADS Cluster.
	 * @return name of the ADS Cluster.
	 */
	public String getADSClusterLocation() {
		return RiskConstants.getADSClusterLocation();
	}
	
	/**
	 * Retrieves the ADS Directory location.
	 * @return location of the ADS Directory.
	 */
	public String getADSDirectoryLocation() {
		return RiskConstants.getADSDirectoryLocation();
	}
	
	/**
	 * Retrieves the Preview image directory location.
	 * @return location of the preview images.
	 */
	public String getPreviewDirectory() {
		return RiskConstants.getPreviewDirectory();
	}
	
	
	/**
	 * Retrieves the current date from the backend database.
	 * @return current date
	 */
	public Date getCurrentDate() {
		return RiskUtilities.getCurrentDate();
	}
	
	/**
	 * Utility function which replaces and returns a file path containing path variables (EDITOR_START)
	 * @param path containing path variables
	 * @return path without path variables
	 */
	public String replaceVariablesInPath(String path) {
		return RiskUtilities.replaceVariablesInPath(path);
	}
	
	/**
	 * Returns the current Dataset Session details.
	 * @return dataset session properties.
	 */
	public String getDatasetCurrentSessionAsString() {
		return RiskUtilities.getDatasetCurrentSessionAsString();
	}
	
	/**
	 * Returns the current date formatted for display to a user, using the system medium format.
	 * @return formatted date
	 */
	public String getCurrentDateFormatted() {
		// Formats with the shared medium format object. java.text.DateFormat is not thread-safe,
		// so concurrent callers of this shared instance can corrupt each other's output.
		DateFormat medFormat = RiskConstants.medDateFormat;
		return medFormat.format(RiskUtilities.getCurrentDate());	
	}
	
	/**
	 * Returns the count of warning associated with the specified results dataset.
	 * Dataset {@code <code>resultDataset = StringRplcUtil.getDataset(RunTimePaths.RISKVISION_RESULT_DATASET);</code> 
	 * @param resultDataset
	 * @return the number of warnings.
	 */
	public int getSimWarningsCount(String resultDataset) {
		return RiskUtilities.getSimWarningsCount(resultDataset);
	}
	
	/**
	 * Method calls the user to view the associated simulation warnings.
	 * @param resultDataset name of the results dataset to use when displaying the simulation warnings.
	 * @param supportEmail e-mail details to send to if issue is detected.
	 */
	public void viewSimWarnings(String resultDataset, String supportEmail) {
		RiskUtilities.viewSimWarnings(resultDataset, supportEmail);
	}
	
	/**
	 * Returns if the simulation warnings alert option is available to the user. ('simEngineEmailNotifications')
	 * @return
	 */
	public boolean isSimWarningsAvailable() {
		return RiskUtilities.isSimWarningsAvailable();
	}
	
	/**
	 * Returns the parameter value associated with the setting name on the 'SYSTEM_SETTINGS' table.
	 * @param name name of the system settings value.
	 * @return value associated with the name.
	 */
	public String getSystemSetting(String name) {
		return RiskUtilities.getSystemSetting(name);
	}

	/**
	 * Returns the system number locale. ('numLocale')
	 * @return
	 */
	public String getSystemNumberLocale() {
		return RiskUtilities.getSystemNumberLocale();
	}

	/**
	 * Returns the system date locale. ('dateLocale')
	 * @return
	 */
	public String getSystemDateLocale() {
		return RiskUtilities.getSystemDateLocale();	
	}
	
	/**
	 * Retrieves the short date format specified by the system.
	 * @return date format
	 */
	public SimpleDateFormat getDirDateFormat() {
		// The shared SimpleDateFormat instance is returned rather than a copy, so calling
		// setPattern or setTimeZone on it changes formatting for every other user, and it is not
		// thread-safe.
		return RiskConstants.dirDateFormat;
	}
	
	/**
	 * Retrieves the medium date format specified by the system.
	 * @return date format
	 */
	public DateFormat getDateFormat() {
		// The shared medium date format is returned, the same object getCurrentDateFormatted uses;
		// any change a caller makes to it affects every other user.
		return RiskConstants.medDateFormat;
	}
	
	/**
	 * Retrieves the medium datetime format specified by the system.
	 * @return datetime format
	 */
	public DateFormat getDateTimeFormat() {
		// The shared medium datetime format is returned; it is not thread-safe and changes made to
		// it are seen by every other user.
		return RiskConstants.medDateTimeFormat;
	}
	
	/**
	 * Method returns an ordered map of dates based on the date range and frequency.
	 * @param startDate start date, included in output
	 * @param endDate end date, included in output
	 * @param frequency date frequency (see pre-defined enumeration)
	 * @param fullPeriodShock whether to shock only whole periods of time (often true for quarterly, for example, to shock the end-of-period dates)
	 * @return set of reporting dates
	 */
	public TreeSet<ReportingDate> getReportingDates(String startDate, String endDate, String frequency, boolean fullPeriodShock ) {
		// A new ReportingDates object is built on each call and returned as a TreeSet, so the
		// dates come back in the order ReportingDate defines. Both the start and end dates are
		// included.
		return new ReportingDates(startDate, endDate, frequency, fullPeriodShock);
	}
	
	
	   /** 
     * Creates a symbolic date from an actual date. 
     * <br/>Uses the system stored values to find an offset if possible.
     */
	public Date createSymbolicDate(String refDate, Date thisDate) {
		return RiskUtilities.createSymbolicDate(refDate, thisDate);
	}
	
	/** 
     * Creates a symbolic date from an actual date. 
     * <br/>Allows the user to determine the type of Symbolic Data to create.
     */
	public Date createSymbolicDate(String refDate, Date thisDate, boolean isAbsolute) {
		return RiskUtilities.createSymbolicDate(refDate, thisDate, isAbsolute);
	}
	
	/**
	 * Method generates a list of valid dates, starting from the specified start date until the end year.
	 * @param startDate start date for dates
	 * @param endYear Year to keep generating dates to.
	 * @return
	 */
	public List<Date> getDateList(String startDate, String endYear) {
		return RiskUtilities.getDateList(startDate, endYear);
	} 
	
	/** 
	 * Will generate a list of dates based on a specified interval & range.
	 * @param startYear beginning of range
	 * @param endYear end of range
	 * @return
	 */
	public List<Date> getDateList(int startYear, int endYear) {
		return RiskUtilities.getDateList(startYear, endYear);
	}
	/**
	 * Retrieve the date string displayed to the user. 
	 * @param date date to display
	 * @return
	 */
	public String getDateDisplayString(Date date) {
		return RiskUtilities.getDateDisplayString(date);
	}
	
	/**
	 * Converts a reference date string into its user display form by delegating to RiskUtilities.
	 */
	public String convertToDisplayDate(String refDate) {
		return RiskUtilities.convertToDisplayDate(refDate);
	}

	/** 
	 * Converts the julian date to a Date object.
	 * @param julianDate number date to be converted.
	 * @return
	 */
	public Date convertJulianDate(int julianDate) {
		return RiskUtilities.convertJulianDate(julianDate);
	}
	
	/**
	 * Converts the supplied date into the julian date format.
	 * @param date
	 * @return
	 */
	public int convertJulianDate(Date date) {
		return RiskUtilities.convertJulianDate(date);
	}
	

	/**
	 * Method removes any invalid characters within a file name and returns a valid filename.
	 * Will replace the character with an empty space.
	 * @param fileName
	 * @return
	 */
	public String formatFileName(String fileName) {
		return RiskConstants.formatFileName(fileName);
	}
	
	/**
	 * Connects to a database. This is mandatory before any further interaction can be performed with RiskVision.
	 * If console mode is set it will connect to the database using Odbc Details.  
	 * @param consoleMode mode which the service is running.
	 * @param attachAtt attaches the attachment database
	 * @param isUpgrade is the system being upgraded
	 * @param clientId client identifier
	 * @param ps password string of Base64
	 * @param dsName data source name
	 * @param ts table suffix
	 */
	public void connect(boolean consoleMode, boolean attachAtt, boolean isUpgrade, int clientId, String ps, String dsName, String ts) {
		// The API method is named connect but calls attach; isConnected reports the same state
		// through isAttached, and disconnect undoes it through detach.
		RiskUtilities.attach(consoleMode, attachAtt, isUpgrade, clientId, ps, dsName, ts);
	}
	
	
	/**
	 * Connects to a database. This is mandatory before any further interaction can be performed with RiskVision.
	 * If console mode is set it will connect to the database using Odbc Details.  
	 * <br>Uses no table suffix.  
	 * @param consoleMode mode which the service is running.
	 * @param attachAtt attaches the attachment database
	 * @param isUpgrade is the system being upgraded
	 * @param clientId client identifier
	 * @param ps password string of Base64
	 * @param dsName data source name
	 */
	public void connect(boolean consoleMode, boolean attachAtt, boolean isUpgrade, int clientId, String ps, String dsName) {
		// Same as the seven-argument connect but with no table-suffix argument.
		RiskUtilities.attach(consoleMode, attachAtt, isUpgrade, clientId, ps, dsName);
	}
	
	/**
	 * Connects to a database only. Skips the mandatory steps of validating the user and data source etc.
	 * Used during generation of inputs, to flush the database of all service connections.  
	 * @param clientId client identifier
	 * @param ps password string of Base64
	 * @param dsName data source name and table suffix
	 */
	public void connectOnly(int clientId, String ps, String dsName) {
		// Here dsName carries both the data source name and the table suffix, unlike connect,
		// which takes them separately.
		RiskUtilities.connectOnly(clientId, ps, dsName);
	}
	
	/**
	 * Checks if the API for the service has been created.
	 * @return
	 */
	public boolean isConnected() {
		return RiskUtilities.isAttached();
	}
	
	/**
	 * Uses Date Label database table to dump all of the cached data held by the system (non-session).
	 */
	public void flushSystemCache() {
		RiskUtilities.flushSystemCache();
	}
	
	/**
	 * Detach the API from the database and tidy up all table instances otherwise stuff doesn't get removed properly.
	 */
	public void disconnect() {
		RiskUtilities.detach();
	}
	/**
	 * Detach the API from the database and tidy up all table instances otherwise stuff doesn't get removed properly and lock the Service to stop any future runs.
	 */
	public void disconnect(int userId, String serviceName) {
		// Always passes lockFlag as true, so this overload locks the service against future runs;
		// use the three-argument version to detach without locking.
		RiskUtilities.detach(true, userId, serviceName);
	}
	
	/**
	 * Detach the API from the database and tidy up all table instances otherwise stuff doesn't get removed properly.
	 * Setting the lockFlag  to true the Service to stop any future runs.
	 */
	public void disconnect(boolean lockFlag, int userId, String serviceName) {
		RiskUtilities.detach(lockFlag, userId, serviceName);
	}
	
	/**
	 * Method initialises the various components needed within the RiskPak.
	 * @param loadToolTips should the tool-tips be loaded as well
 	 * @param loadConfigSettings should the configuration settings be also be loaded 
	 */
	public void init(boolean loadToolTips, boolean loadConfigSettings) {
		RiskUtilities.init(loadToolTips, loadConfigSettings);
	}
	
	/**
	 * Launches the RiskPak CHM help file
	 */
	public void launchHelpFile() {
		RiskUtilities.launchHelpFile();
	}
	
	/**
	 * Retrieves the specific Install Log File, based on the specific build and installation ID.
	 * @param build build details
	 * @param installId installation identifier
	 * @return handle to the build log file.
	 */
	public File getInstallLogFile(String build, String installId) {
		return LogUtilities.getInstallLogFile(build, installId);
	}
	
	/**
	 * Launches the Log file associated with the specific installration.
	 * @param installedOn installed on date
	 * @param buildDate build date
	 */
	public void launchInstallLogFile(String installedOn, String buildDate) {
		LogUtilities.launchInstallLogFile(installedOn, buildDate);
	}
	
	/**
	 * Returns the index of the Build Date column in the Install Log table model.
	 * @return the build date index
	 */
	public int getBuildDateIndex() {
		return LogUtilities.getBuildDateIndex();
	}
	
	/**
	 * Returns the index of the Installed On column in the Install Log table model.
	 * @return the installed on index
	 */
	public int getInstalledOnIndex() {
		return LogUtilities.getInstalledOnIndex();
	}
	
	/**
	 * Returns the index of the Installation ID column in the Install Log table model.
	 * @return the installation id index
	 */
	public int getInstallationNumIndex() {
		return LogUtilities.getInstallationNumIndex();
	}
	
	
	
	/**
	 * Returns a list of Query Based Reports defined within the RiskVision system.
	 */
	public List<String> getQueryBasedReportList() {
		return ReportManager.getInstance().getQueryBasedReportList();
	}
	
	/**
	 * Method returns the time series data setup table row. 
	 * @param tsaname name of the TSA 
	 * @return time series data records
	 */
	public TimeSeriesData getTimeSeries(String tsaname) {
		return TSAUtilities.getTimeSeries(tsaname);
	}
	
	/**
	 * Method saves the supplied data to TSA_DATA table
	 * @param data
	 */
	public void saveTimeSeries(TimeSeriesData data) {
		TSAUtilities.saveTimeSeries(data);
	}
	
	/**
	 * Method checks if the specified TSA already exist on the database
	 * @param tsaname name of the TSA.
	 * @return whether the TSA exists or not
	 */
	public boolean TSAExists(String tsaname) {
		return TSAUtilities.TSAExists(tsaname);
	}
	
	/**
	 * Method marks the Service as Shutdown on the SERVICE_STATUE table and is no longer available within the system.
	 */
	public void shutdown() {
		RiskUtilities.shutdown();
	}
	
	/**
	 * Returns the path to the Java.exe used in the RiskVision service. 
	 * @return
	 */
	public String getRiskPakJavaPath() {
		return RiskConstants.getRiskPakJavaPath();
	}
	
	/**
	 * Returns any arguments within the java.exe call noted in the configuration file.
	 * @return
	 */
	public String getRiskPakJavaArgs() {
		return RiskConstants.getRiskPakJavaArgs();
	}
	
	/** 
	 * Save the report options to the default file. 
	 */
	public void saveGlobalSettings(GlobalReportSettings settings) {
		RiskUtilities.saveGlobalSettings(settings);
	}
	
	/** 
	 * Retrieves any saved report options from disk. Will create a new holder if none in-use
	 * @return global report settings object
	 */
	public GlobalReportSettings retrieveGlobalSettings() {
		return RiskUtilities.retrieveGlobalSettings();
	}

	/**
	 * Checks if the specified service is running.
	 * @param serviceName name of the service to check.
	 * @return flag denoting if the service is running or not.
	 */
	public boolean isServiceRunning(String serviceName) {
		return RiskUtilities.isServiceRunning(serviceName);
	}
	
	/**
	 * Method starts the specified service if it start button is available.
	 * @param serviceName name of the service to start.
	 * @return flag denoting the success of the start operation.
	 */
	public boolean startService(String serviceName) {
		return RiskUtilities.startService(serviceName);
	}
}
