package com.fennerix.risk.util;

import com.fennerix.embedded.application.Context;
import com.fennerix.openrisk.application.Debug;
import com.fennerix.openrisk.application.EnumDebugLevel;
import com.fennerix.openrisk.application.EnumOlfDebugType;
import com.fennerix.openrisk.application.EnumSecurityPrivilege;
import com.fennerix.openrisk.application.EnumUtilDebugType;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.calendar.CalendarFactory;
import com.fennerix.openrisk.connex.ConnexFactory;
import com.fennerix.openrisk.control.ControlFactory;
import com.fennerix.openrisk.control.EnumServiceType;
import com.fennerix.openrisk.control.Service;
import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.io.IOFactory;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.limits.LimitsFactory;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.MarketFactory;
import com.fennerix.openrisk.simulation.SimulationFactory;
import com.fennerix.openrisk.staticdata.Person;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.staticdata.StaticDataFactory;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.TableFactory;
import com.fennerix.openrisk.trading.TradingFactory;
import com.fennerix.openrisk.valuation.ValuationFactory;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.EcomLogAppender;
import com.fennerix.risk.common.util.EcomMessageSender;
import com.fennerix.risk.common.util.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Contains static constants used throughout the RiskPak (ESP) Engine
 *
 */
public class RiskConstants {

	//Dispatcher Table Columns
	public final static String DISPATCHER_SCRIPT_NAME = "RiskPakDispatcher";
	/**
	 * These column names must match the columns of the dispatcher table.
	 */
	public final static String DISPATCHER_SERVICE_COLUMN = "service_name";
	public final static String DISPATCHER_CONFIG_COLUMN = "config_id";
	public final static String DISPATCHER_BATCH_COLUMN = "batch_id";
	public final static String DISPATCHER_OBJECT_COLUMN = "serialized_obj";

	/**
	 * These public statics are not final, so any caller can change them for the whole process.
	 */
	public static int			XML_VERSION					= 2;

	public static int 	TABLE_OFFSET = 0;
	public static String DECOMMISSION_PHASE_1 = "11/15/2014";
	
	public static final long	SLEEP_TIME					= 500;
	public static double DoubleNull = 1.0E-32;
	
	private static EcomMessageSender ecomMessageSender = null;
	
	/**
	 * Logged in User's Decimal Setting: IE: 1,234,567.89 or 1.234.567,89
	 */
	private static NumberFormat decimalFormat = null;
	/**
	 * This string is built once from DoubleNull using the decimal format in force on the first
	 * call.
	 */
	private static String strDoubleNull = null;
	public static final String RUN_LOCAL = "<Local>";
	
	
	//Hard-Coded Date Formats
	public static SimpleDateFormat dirDateFormat = new SimpleDateFormat("yyMMMdd",Locale.ENGLISH);
	public static SimpleDateFormat sortableDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
	//Medium Date Formats (uses getDateInstance())
	public static DateFormat medDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
	public static DateFormat medDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM, Locale.ENGLISH);
	/**
	 * This pattern has no locale, so the AM/PM marker follows the JVM default locale.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
	
	//Cached Vairables
	private static Boolean bIsDeveloper = null;
	private static Session session = null;
	private static String strCurrentDate = null;
	private static String reportDir = null;
	private static String crystalDir = null;
	private static String clusterLoc = null;
	private static String previewDir = null;
	private static ReferenceChoices rcIndexLabels = null;
	private static boolean bInit = false;
	/**
	 * The log level starts from the RISKPAK_LOG_LEVEL environment variable and can be null when it
	 * is not set.
	 */
	private static String LOG_LEVEL = System.getenv("RISKPAK_LOG_LEVEL");
	
	private static Boolean bADSEnabled = null;
	
	/**
	 * Format for Database Type - Some Table/Column names might be Uppercase 
	 * in SQL Server and Lowercase in Oracle
	 */
	public static String formatUserTableName(String name){
		// Only Oracle lowers the case of the name, and every other database type gets it back
		// unchanged. A null session throws here.
		switch(session.getDatabaseType()){
			case Oracle:
				return name.toLowerCase();
		}
		return name;
	}
	
	/**
	 * Get the user's preferred decimal locale
	 */
	public static NumberFormat getDecimalFormat(){
		// The locale is looked up once and then cached, so a later change to the setting needs a
		// restart.
		if(decimalFormat == null){
			String strSetting = getSystemSetting("AB_NUMBER_LOCALE");
			// The setting value is added straight into the SQL text, and an empty result table
			// makes getString fail.
			String strLocaleSetting = getIO().runSQL("SELECT number_locale FROM number_locale_table WHERE id_number = " + strSetting).getString(0, 0);

			// The "Europe" setting picks the Italian locale, which writes 1.234.567,89. Every
			// other value, including null from the query, gives US formatting, 1,234,567.89.
			if("Europe".equals(strLocaleSetting)){
				decimalFormat = NumberFormat.getNumberInstance(Locale.ITALY);
			}
			else{
				decimalFormat = NumberFormat.getNumberInstance(Locale.US);
			}
		}
		return decimalFormat;
	}
	
	/**
	 * Get the DoubleNull Value as a String
	 */
	public static String getDoubleNullAsString(){
		if(strDoubleNull == null){
			strDoubleNull = formatDouble(DoubleNull);
		}
		return strDoubleNull;
	}
	
	/**
	 * Format a double using the Logged in User's local decimal setting
	 */
	public static String formatDouble(double dbl){
		// The 12-digit fraction limit is applied once, to the shared cached format, and it also
		// affects parseDouble and any other caller of getDecimalFormat.
		if(!bInit){
			getDecimalFormat().setMaximumFractionDigits(12);
			bInit = true;
		}
		return getDecimalFormat().format(dbl);
	}
	
	/**
	 * Parses a String into a Double based on User Locale
	 */
	public static Double parseDouble(String dblString){
		try {
			// Any failure, including unparsable or null input, returns null instead of throwing.
			// NumberFormat.parse stops at the first character it cannot read, so "12abc" gives
			// 12.0.
			return getDecimalFormat().parse(dblString).doubleValue();
		} 
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Formats a given Date as a date/time string using the user's local
	 */
	public static String formatDateTime(Date dt){
		return session.getCalendarFactory().getDisplayString(dt);
	}
	
	/**
	 * Formats a given Date as a date string using the user's local
	 */
	public static String formatDate(Date dt){
		return session.getCalendarFactory().getDateDisplayString(dt);
	}
	
	/**
	 * Formats a given Date as a time string
	 */
	public static String formatTime(Date dt){
		return timeFormat.format(dt);
	}
	
	/**
	 * Formats the given Date as a String in the following format: 
	 * yyyy-mm-dd 
	 */
	public static String formatDateSortable(Date dt){
		return sortableDateFormat.format(dt);
	}
	
	/**
	 * Returns the Shared Session Instance
	 */
	public static Session getSession() {
		// This null check returns the same value as the plain return below.
		if(session == null){
			return null;
		}
		return session;
	}
	
	/**
	 * Checks if this is running as a plugin
	 */
	public static boolean isRunningEmbedded() {
		boolean isEmbedded = false;
		// The session only counts as a plugin when it is an embedded Context, and a null session
		// means the code is not embedded.
		if(session != null && session instanceof Context) {
			isEmbedded = true;
		}
		return isEmbedded;
	}
	
	/**
	 * Returns TRUE if ADS (Report Visualizer) is ENABLED, otherwise returns
	 * FALSE.
	 */
	public static boolean isADSEnabled() {
		// The result is worked out once and cached, and any failure along the way caches false for
		// the rest of the process.
		if(bADSEnabled == null) {
			try {
				ConstTable remoteTable = session.getLicenseDataTable("ADS_STORAGE_NODES");
				// ADS needs at least one licensed storage-node row.
				if(remoteTable == null || remoteTable.getRowCount() < 1) {
					RiskConstants.logMessage(null, "ADS is not licensed - All ADS Functionality within RiskPak will be disabled!", EnumLogLevel.DEBUG);
					bADSEnabled = false;
				}
				else {
					try{
						// The license alone is not enough, because the ADS classes must also be
						// loadable.
						Class.forName("com.fennerix.metadata.common.impl.DomainManager");
						bADSEnabled = true;
					}
					catch(ClassNotFoundException ex){
						RiskConstants.logMessage(null, "ADSX APIs are missing/invalid -- All ADS Functionality within RiskPak will be disabled!\n" + ex.getMessage(), EnumLogLevel.DEBUG);
						bADSEnabled = false;
					}
					catch(Error ex){
						RiskConstants.logMessage(null, "ADS Error: " + ex.getMessage() + " -- Please verify setup before attempting to use ADS Functionality in RiskPak!", EnumLogLevel.WARN);
						if(RiskConstants.isDebugMode()){
							ex.printStackTrace();
						}
						bADSEnabled = false;
					}
				}		
			}
			catch(Exception ex) {
				RiskConstants.logMessage(null, ex.getMessage() + " All ADS Functionality will be disabled!", EnumLogLevel.WARN);
				bADSEnabled = false;
				RiskConstants.logMessage(null, "ADS is not Available: " + ex.getMessage(), EnumLogLevel.DEBUG);
				if(RiskConstants.isDebugMode()){
					ex.printStackTrace();
				}
			}
		}
		return bADSEnabled;
	}
	
	/**
	 * Gets the Name of the Default Service of the given type
	 * 
	 * @param type The Service Type
	 * @return the name of the default service of the specified type, or
	 * 		RUN_LOCAL if there is no default service of the specified type.
	 */
	public static String getDefaultServiceName(EnumServiceType type){
		Service service = getControl().getDefaultService(type);
		// With no default service of this type, the call runs locally.
		return (service == null) ? RUN_LOCAL : service.getName();
	}
	
	/**
	 * Set the current RiskPak Shared Session 
	 * This should only be called by RiskPak methods
	 * 
	 * @param session
	 */
	public static void setSession(Session session){
		// This replaces the shared session, but cached values that were worked out from the old
		// session stay in place.
		RiskConstants.session = session;
	}
	
	/**
	 * Convenience method to retrieve the Calendar Factory
	 */
	public final static CalendarFactory getCalendar(){
		return session.getCalendarFactory();
	}
	
	/**
	 * Convenience method to retrieve the Control Factory
	 */
	public final static ControlFactory getControl(){
		return session.getControlFactory();
	}
	
	/**
	 * Convenience method to retrieve the Connex Factory
	 */
	public final static ConnexFactory getConnex(){
		return session.getConnexFactory();
	}

	/**
	 * Convenience method to retrieve the Debug Object
	 */
	public final static Debug getDebug(){
		return session.getDebug();
	}

	/**
	 * Convenience method to retrieve the IO Factory
	 */
	public final static IOFactory getIO(){
		return session.getIOFactory();
	}

	/**
	 * Convenience method to retrieve the Market Object
	 */
	public final static Market getMarketObject(){
		return session.getMarket();
	}
	
	/**
	 * Convenience method to retrieve the Market Data Factory
	 */
	public final static MarketFactory getMarket(){
		return session.getMarketFactory();
	}
	
	/**
	 * Convenience method to retrieve the Limits Factory
	 */
	public final static LimitsFactory getLimits(){
		return session.getLimitsFactory();
	}
		
	/**
	 * Convenience method to retrieve the Simulation Factory
	 */
	public final static SimulationFactory getSimulation(){
		return session.getSimulationFactory();
	}

	/**
	 * Convenience method to retrieve the Static Data Factory
	 */
	public final static StaticDataFactory getStaticData(){
		return session.getStaticDataFactory();
	}

	
	/**
	 * Convenience method to retrieve the Table Factory
	 */
	public final static TableFactory getTable(){
		return session.getTableFactory();
	}

	/**
	 * Convenience method to retrieve the Trading Factory
	 */
	public final static TradingFactory getTrading(){
		return session.getTradingFactory();
	}	
	
	/**
	 * Convenience method to retrieve the valuation Factory
	 */
	public final static ValuationFactory getValuation(){
		return session.getValuationFactory();
	}
	
	/**
	 * Convenience method to retrieve a System Setting String Value
	 */
	public final static String getSystemSetting(String strSetting){
		// Without a session the result is an empty string instead of null. With a session, the
		// value returned is whatever the session gives back.
		String strVal = "";
		if(session != null){
			strVal = session.getSystemSetting(strSetting);
		}
		return strVal;
	}
	
	/**
	 * Convenience method to get the current logged in user
	 */
	public final static Person getUser() {
		return session.getUser();
	}
	
	/**
	 * Convenience method to get the current logged in user's nane
	 */
	public final static String getUserName() {
		return session.getUser().getName();
	}
	
	/**
	 * Convenience method to get the current database name
	 */
	public final static String getDatabaseName() {
		return session.getDatabaseName();
	}
	
	/**
	 * Convenience method to get the current major version number
	 */
	public static int getSystemVersion() {
		return session.getMajorVersion();
	}
	
	/**
	 * Checks if the current user has superuser privilages
	 */
	public static boolean isSuperUser(){
		return session.hasSecurityPrivilege(EnumSecurityPrivilege.DirectorySystemSuperuser);
	}

	/**
	 * Set the current log level
	 * 
	 * @param eLevel New Log Level
	 */
	public static void setLogLevel(EnumLogLevel eLevel){
		LOG_LEVEL = eLevel.name();
	}
	
	/**
	 * Gets the name of the current log level
	 */
	public static String getLogLevel(){
		return LOG_LEVEL;
	}
	
	/**
	 * Checks if this plugin is running in debug mode
	 * 
	 * @return Log Level is set to Debug OR Debug Settings for Open Components is Enabled
	 */
	public static boolean isDebugMode(){
		// Debug mode comes on either from the DEBUG log level or from the active Opencomponent
		// debug type. The second check needs a session.
		if(LOG_LEVEL != null){
			if(LOG_LEVEL.equals("DEBUG")){
				return true;
			}
		}
		return getDebug().isDebugTypeActive(EnumOlfDebugType.Opencomponent);
	}
	
	
	/**
	 * Initializes a Log File that is written to the current report directory.
	 * 
	 * @param strLog Name of the Log File
	 * @param bWriteToConsole if TRUE, all Log Message will be written to the console
	 * @param strProcess Optional Process Name or Label
	 * @return A New Logger Object that is configured to write to the Log File
	 */
	public final static Logger initializeLogger(String strLog, boolean bWriteToConsole, String strProcess){
		return initializeLogger(strLog, bWriteToConsole, strProcess, null);
	}
	
	/**
	 * Initializes a Log File that is written to the current report directory.
	 * 
	 * @param strLog Name of the Log File
	 * @param bWriteToConsole if TRUE, all Log Message will be written to the console
	 * @param strProcess Optional Process Name or Label
	 * @param strEcomPath Optional Ecom Service Path, if any logs should be sent to Ecom, include the path to the Service
	 * @return A New Logger Object that is configured to write to the Log File
	 */
	public final static Logger initializeLogger(String strLog, boolean bWriteToConsole, String strProcess, String strEcomPath){
		// Loggers are shared by name, so removing the appenders resets any appenders that an
		// earlier call added under the same name.
		Logger log = Logger.getLogger(strLog);	
		log.removeAllAppenders();
		
		if(bWriteToConsole){
			log.addAppender(new ConsoleAppender(new PatternLayout("%-5p: %m%n")));
		}

		String strProcessInfo;
		if(!StringUtilities.isNullOrEmpty(strProcess)){
			strProcessInfo = strProcess;
		}
		else{
			// With no process label, the session's process id is used as the label. This needs a
			// session.
			strProcessInfo = "ProcID: " + getSession().getProcessId();
		}
		
		FileAppender fileAppender;
		try{
			// The log file is named after the logger with unsafe characters replaced, placed in
			// the dated report directory, and given the extension ".log".
			fileAppender = new FileAppender(new PatternLayout("%-5p [" + getUserName() + ", " + strProcessInfo + "] [%d{dd MMM yyyy HH:mm:ss}] %m%n"), getReportDirectory() + formatFileName(strLog) + ".log");
			log.addAppender(fileAppender);
		}
		catch(IOException ex){
			System.err.println("Unable to Initialize Log File: " + ex.getMessage());
		}
		
		//If an Ecom Path has been passed in, send all log messages to ECom
		if (!StringUtilities.isNullOrEmpty(strEcomPath))
		{
			EcomLogAppender ecomAppender = new EcomLogAppender(new PatternLayout("%-5p [" + strProcessInfo + "] %m [%d{dd MMM yyyy HH:mm:ss}] %n"), getEcomMessageSender(), strEcomPath);
			log.addAppender(ecomAppender);
			ActiveReportLogAppender arAppender = new ActiveReportLogAppender(new PatternLayout("%-5p [" + strProcessInfo + "] %m [%d{dd MMM yyyy HH:mm:ss}]"), strEcomPath);
			log.addAppender(arAppender);
		}
		
		if(isDebugMode()){
			log.setLevel(Level.DEBUG);
		}
		else{
			log.setLevel(Level.INFO);
		}
		return log;
	}
	
	/**
	 * Initializes a Log File that is written to the current report directory.
	 * 
	 * @param strLog Name of the Log File
	 * @param bWriteToConsole if TRUE, all Log Message will be written to the console
	 * @return A New Logger Object that is configured to write to the Log File
	 */
	public final static Logger initializeLogger(String strLog, boolean bWriteToConsole){
		return initializeLogger(strLog, bWriteToConsole, null);
	}
	
	/**
	 * Writes a Message to the logger at the given level
	 * 
	 * @param logger Logger for the current process, can be null if there is no log
	 * @param strMessage Message to log
	 * @param eLevel Level of the Log Message
	 * @param bLogToConsole If TRUE, the Message will also be written to Olisten
	 */
	public final static void logMessage(Logger logger, String strMessage, EnumLogLevel eLevel, boolean bLogToConsole){
		// The Olisten console gets the message before the logger is chosen, so it still gets it
		// when the logger is null.
		if(bLogToConsole){
			logToOlistenConsole(strMessage, eLevel);
		}
		
		if(logger == null){
			// Levels with a message severity go to stderr, and the rest go to stdout. DEBUG output
			// is held back unless debug mode is on.
			if(eLevel.getMessageSeverity() != null){
				System.err.println(strMessage);
			}
			else{
				//Only Print Debug Messages if Debug Mode is enabled
				if(eLevel.equals(EnumLogLevel.DEBUG) && !isDebugMode()){ 
					return;
				}
				System.out.println(strMessage);
				
			}
			return;
		}
		
		// Levels not listed here are dropped without any output.
		switch(eLevel){
			case DEBUG : logger.debug(strMessage);
				break;
			case ERROR: logger.error(strMessage);
				break;
			case FATAL: logger.fatal(strMessage);
				break;
			case INFO: logger.info(strMessage);
				break;
			case WARN: logger.warn(strMessage);
				break;
		}
	}
	
	/**
	 * Logs a Message to the current logger at the given level
	 * 
	 * @param logger Logger for the current process, can be null if there is no log
	 * @param strMessage Message to Log
	 * @param eLevel Level of the Log Message
	 */
	public final static void logMessage(Logger logger, String strMessage, EnumLogLevel eLevel){
		logMessage(logger, strMessage, eLevel, true);
	}
	
	/**
	 * Logs a message to the OLISTEN console
	 * 
	 * @param message message to be logged
	 * @param eLevel Level to write the log at
	 */
	public static void logToOlistenConsole(String message, EnumLogLevel eLevel){
		// Levels with a severity are always logged as errors. They are also printed as a plain
		// line unless developer mode is on and Elog debugging is active.
		if(eLevel.getMessageSeverity() != null){
			getDebug().logError(message, eLevel.getMessageSeverity());
			
			// The developer flag is read once and then cached. An unset setting parses as false.
			if(bIsDeveloper == null){
				bIsDeveloper = Boolean.parseBoolean(RiskUtilities.getSystemSetting("AB_OLF_DEVELOPER"));
			}
			
			//If Developer mode is not enabled 
			//AND(Debug is disabled
			// OR the Elog Debug Type is not enabled)
			
			if(!bIsDeveloper && (getDebug().getDebugLevel().equals(EnumDebugLevel.Disabled) || !getDebug().isDebugTypeActive(EnumUtilDebugType.Elog))){
				getDebug().printLine(message);
			}
		}
		else{
			//Print without a debug level if the level has no debug setting
			if(eLevel.getDebugLevel().equals(EnumDebugLevel.Disabled)){
				getDebug().printLine(message);
			}
			else{
				getDebug().printLine(message, eLevel.getDebugLevel());
			}
		}
		
	}
	
	/**
	 * Formats a Given Name as a Valid File Name
	 */
	public final static String formatFileName(String strName){
		// Each character that is not allowed in a file name becomes an underscore. For example,
		// "a/b:c" becomes "a_b_c". A null name throws.
		return strName
			.replace('\\', '_')
			.replace('/', '_')
			.replace(':' , '_')
			.replace('*' , '_')
			.replace('?' , '_')
			.replace('"' , '_')
			.replace('<' , '_')
			.replace('>' , '_')
			.replace('|' , '_')
			.replace('&', '_');

	}
	
	/**
	 * Checks the Current Market Date and Returns it as a String 
	 * 
	 * @return Current Martket Date in the following format: YYMMMDD
	 */
	public final static String getCurrentDateAsString() {
		Date dtCurrent;
		// The market date is formatted once and then cached. For example, 15 Nov 2014 gives
		// "14Nov15" with the yyMMMdd pattern.
		if(strCurrentDate == null){

			dtCurrent = getMarketObject().getCurrentDate();
			strCurrentDate = dirDateFormat.format(dtCurrent);
		}
		return strCurrentDate;
	}

	/**
	 * Gets standard RiskPak Report Directory in the Fowlowing Format:
	 * AB_OUTDIR\reports\YYMMMDD\
	 */
	public final static String getReportDirectory() {
		if(reportDir == null){
			// This path ends in a separator, so callers add file names directly to it.
			reportDir = getSystemSetting("AB_OUTDIR") + "/reports/" + getCurrentDateAsString() + "/";
			(new File(reportDir)).mkdirs();
		}
		return reportDir;
	}

	/**
	 * Gets the Crystal Report Directory
	 * Configured in AB_CRYSTAL_DIR system setting
	 * 
	 * @return Crystal Report Directory 
	 */
	public final static String getCrystalDirectory() {
		if(crystalDir == null){
			crystalDir = getSession().getSystemSetting("AB_CRYSTAL_DIR");
		}
		return crystalDir;
	}
	
	/**
	 * Gets the ADS Cluster Server from AB_ADS_CLUSTER_NAME
	 */
	public final static String getADSClusterLocation() {
		if(clusterLoc == null){
			clusterLoc = getSession().getSystemSetting("AB_ADS_CLUSTER_NAME");
		}
		return clusterLoc;
	}
	
	/**
	 * Gets the ADS Directory for Reports
	 */
	public final static String getADSDirectoryLocation() {
		// %REPORT_DATE% is left as a placeholder in the returned text.
		return "/RiskPak/%REPORT_DATE%";
	}
	
	/**
	 * Gets the Crystal Report Preview Directory
	 * 
	 * @return Fixed Preview Folder path
	 */
	public final static String getPreviewDirectory() {
		if(previewDir == null){
			previewDir = "/User/riskapplications/previews";
		}
		return previewDir;
	}

	/**
	 * Get the Temporary Directory inside the current Report Directory
	 */
	public static String getTempReportDir(){
		// The tmp folder is only named here, not created.
		return getReportDirectory() + "tmp" + File.separator;
	}
	
	/**
	 * Get Index Labels
	 * @return Index Labels, or Names if a Label has not been Specified
	 */
	public static ReferenceChoices getIndexLabels(){
		if(rcIndexLabels == null){
			rcIndexLabels = getStaticData().createReferenceChoices();
			// Only rows with db_status 1 are loaded, and the label, then the name, is read by
			// column position in the order of the select.
			String strSQL = "SELECT index_id, label, index_name FROM idx_def WHERE db_status = 1";
			TableAdapter tabIndices = new TableAdapter(getIO().runSQL(strSQL));
			int iRowCount = tabIndices.getRowCount();
			
			int iIndexId;
			String strLabel;
			
			//Add all indice to ReferenceChoices object
			for(int iRow = 0; iRow < iRowCount; iRow++){
				iIndexId = tabIndices.getInt(0, iRow);
				strLabel = tabIndices.getString(1, iRow);
				// A blank or null label falls back to the index name.
				if(strLabel == null || strLabel.trim().isEmpty()){
					//If the Label is Empty, use the Name Instead
					strLabel = tabIndices.getString(2, iRow);
				}
				
				//Skip an index whose ID is already in the Reference Choices
				if(!rcIndexLabels.isValid(iIndexId)){
					rcIndexLabels.add(iIndexId, strLabel);
				}
			}
		}
		return rcIndexLabels;
	}
	
	/**
	 * Retrieves the results of the given transaction Query ID
	 * If the ID is not a transaction query, use the other getQueryResult(int, EnumQueryType) method to return the query result
	 * 
	 * @param iQueryId - Query ID to be retrieved
	 * @return Query Result Table with the Results of the given query ID
	 */
	public static QueryResult getQueryResult(int iQueryId){
		// This overload always asks for a transaction query.
		return getQueryResult(iQueryId, EnumQueryType.Transaction);
	}
	
	/**
	 * Retrieves the results of the given Query ID as a Query Result Table
	 * 
	 * @param iQueryId - Query ID
	 * @param eType - Type of Query being retrieved
	 * @return Query Result Table with the Results of the given query ID
	 */
	public static QueryResult getQueryResult(int iQueryId, EnumQueryType eType){
		return getIO().retrieveQueryResult(iQueryId, eType);
	}

	public static EcomMessageSender getEcomMessageSender()
	{
		// Without a sender set through setEcomMessageSender, the RiskPak Ecom service is used,
		// created on first use.
		if (ecomMessageSender == null)
		{
			getDebug().printLine("Initializing Ecom Message Sender!");
			ecomMessageSender = RiskPakEcomService.getInstance();
		}
		return ecomMessageSender;
	}
	
	/**
	 * Sets the Ecom message sender for the system
	 * @param sender
	 */
	public static void setEcomMessageSender(EcomMessageSender sender) {
		ecomMessageSender = sender;
	}

	/**
	 * Returns the path for the 'java' executable that should be used to launch child processes
	 * <p>
	 * The following filesystem locations are checked:
	 * <ol>
	 * <li>%RISKPAK_JRE_HOME%/bin/java (highest priority)</li>
	 * <li>%AB_JRE_HOME%/bin/java</li>
	 * <li>%JAVA_HOME%/jre/bin/java (lowest priority)</li>
	 * <li>java (default)</li>
	 * </ol>
	 * @return OS specific java executable path
	 */
	public static String getRiskPakJavaPath() {
		String jreHome = System.getenv("RISKPAK_JRE_HOME");
		// The environment variables are tried in priority order. Only the JAVA_HOME fallback adds
		// "jre" to the path, where that folder is there (a JDK from 9 on has none).
		if(null==jreHome) {
			jreHome = System.getenv("AB_JRE_HOME");
			if(null==jreHome) {
				jreHome = System.getenv("JAVA_HOME");
				if(null!=jreHome && new File(jreHome, "jre").isDirectory()) {
					jreHome += File.separator + "jre";
				}
			}
		}
		String javaPath;
		// With none of them set, the bare "java" is returned so the system PATH can find it, after
		// a message is printed to stdout.
		if(null==jreHome) {
			jreHome = "Error - You MUST have RISKPAK_JRE_HOME defined in your runscript";
			System.out.println(jreHome);
			javaPath = "java";	// Rely on system PATH
		} else {
			javaPath = jreHome + File.separator + "bin" + File.separator + "java";
		}
		return javaPath;
	}

	/**
	 * Returns a string of extra java arguments that should be passed to child processes
	 * <p>
	 * The following sources are checked:
	 * <ol>
	 * <li>%RISKPAK_JAVA_ARGS% (highest priority)</li>
	 * <li>-server -Xms64m -Xmx512m (default)</li>
	 * </ol>
	 * @return extra java arguments
	 */
	public static String getRiskPakJavaArgs() {
		String jArgs = System.getenv("RISKPAK_JAVA_ARGS");
		// When RISKPAK_JAVA_ARGS is set, it replaces the default arguments completely and is not
		// merged with them.
		if(jArgs!=null) {
			return jArgs;
		} else {
			return "-server -Xms64m -Xmx512m";
		}
	}

}
