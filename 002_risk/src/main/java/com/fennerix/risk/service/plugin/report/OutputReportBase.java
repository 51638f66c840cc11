/*
 * Turns a finished result table into the outputs a configuration asks for, and can also build a
 * display tree from it. The public generateOutput first writes saved data and ADS output, then has
 * the subclass fill the one-row parameter table, checks that both super hooks ran, and hands over
 * to the overridable generateOutput. That method shows the table, exports CSV, and passes every
 * other output type to sendToCrystal in one batch. Most settings are chosen in the same order: the
 * output's own setting, then the global settings, then a RiskConstants default. The static
 * reportType and analysisDate are shared by every instance and are read by PathVariable when it
 * expands %NAME% tokens.
 */
package com.fennerix.risk.service.plugin.report;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.EnumReportEngineType;
import com.fennerix.openrisk.io.EnumReportTargetType;
import com.fennerix.openrisk.io.ReportData;
import com.fennerix.openrisk.io.ReportEngine;
import com.fennerix.openrisk.io.ReportLayout;
import com.fennerix.openrisk.io.ReportParameters;
import com.fennerix.openrisk.io.ReportTarget;
import com.fennerix.openrisk.table.ColumnFormatterAsDouble;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumFormatDouble;
import com.fennerix.openrisk.table.TableFormatter;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.OutputMapType;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.GlobalReportSettings;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.activation.UnsupportedDataTypeException;

import org.apache.log4j.Logger;

/**
 * This class is to determine the output formats and send the data to the right
 * destination.
 */
public abstract class OutputReportBase {

	/**
	 * Static, so all instances share it. generateOutput and generateTrendReport set it from the
	 * configuration's parent name. getReportType and the REPORT_TYPE and REPORT_ACRONYM path
	 * variables read it, so they always see the value from the most recent run.
	 */
	protected static String reportType;
	/**
	 * Serves three roles. It is the row-configuration key in getResultsAsDataTree when non-empty,
	 * the default layout template name, and the file name base when a uid is set under VERSION_2.
	 */
	protected String reportName;

	/**
	 * When this is non-null under VERSION_2, getReportDir switches to the temp report dir plus
	 * this value. getTargetFileName then switches to reportName plus the current milliseconds.
	 */
	private String uuid = null;
	/**
	 * Assigned only by getResultsAsDataTree, so getConfig returns null until that method has run.
	 */
	private Configuration runtimeConfig = null;

	/**
	 * Holds one row whose columns sendToCrystal turns into named report parameters, one per
	 * column. The constructor creates it through createParamTable, and initializeParamTable fills
	 * row 0.
	 */
	protected TableAdapter tbl_params = null;
	/**
	 * Stays null until setLogger is called; logMessage passes it as is to
	 * RiskConstants.logMessage.
	 */
	private Logger logger = null;

	protected TreeNodeFactory tnFactory;
	/**
	 * Static, set once at class load from the market's current date. setAnalysisDate changes it
	 * for every instance. It feeds the analysis_date parameter, the ADS cache and the REPORT_DATE
	 * path variable.
	 */
	protected static Date analysisDate = RiskConstants.getMarketObject().getCurrentDate();
	
	/**
	 * Both flags are set only by the base createParamTable and initializeParamTable.
	 * generateOutput and generateTrendReport throw a RuntimeException if either is still false.
	 */
	private boolean bSuperCreateCalled = false;
	private boolean bSuperInitCalled = false;
	
	private GlobalReportSettings globalSettings;
	
	/**
	 * Fallback decimal and grouping characters, used when neither the output nor the global
	 * settings define them.
	 */
	private DecimalFormatSymbols separators;

	/**
	 * Create a new instance of the OutputReportBase class.
	 */
	
	public OutputReportBase(String reportName) {
		// The cast throws ClassCastException unless RiskConstants.getDecimalFormat returns a
		// DecimalFormat.
		DecimalFormat df = (DecimalFormat)(RiskConstants.getDecimalFormat());
		separators = df.getDecimalFormatSymbols(); 
		
		this.reportName = reportName;
		globalSettings = RiskUtilities.retrieveGlobalSettings();
		// createParamTable can be overridden and is called from this base constructor. A subclass
		// override therefore runs before the subclass's own field initializers and constructor
		// body, so it should touch only tbl_params and base state.
		createParamTable();
	}
	
	/**
	 * Looks up the row configuration by reportName, or by the config's parent name when reportName
	 * is empty. It throws UnsupportedDataTypeException for a null table or an unknown report type.
	 * Any exception raised while building nodes is rewrapped with only its message.
	 */
	public final DataTreeNode getResultsAsDataTree(String name, TableAdapter results, Configuration config) throws UnsupportedDataTypeException { 
		if(results == null) {
			throw new UnsupportedDataTypeException("The DataTreeNode could not be generated because the input table was invalid.");
		}

		this.runtimeConfig = config;
		tnFactory = new TreeNodeFactory(RiskUtilities.getDataRowConfiguration(reportName.isEmpty() ? config.getParentName() : reportName));
		if(tnFactory.rowConfiguration == null) {
			throw new UnsupportedDataTypeException("Report Type: \'" + (reportName.isEmpty() ? config.getParentName() : reportName) + "\' is not yet supported in Dashboard.");
		}
		int rowCount = getResultRowCount(results);
		
		logMessage("Total data rows = " + rowCount, EnumLogLevel.INFO);
		
		try{
			DataTreeNodeBase topNode = tnFactory.createTopLevelNode(name, tnFactory.rowConfiguration.getReportTitle());

			// With zero rows the result is just the top node carrying the report title; asDataTree
			// is not called.
			if(rowCount > 0) {
				asDataTree(topNode, results);
			}

			return topNode.getTreeNode();
		} catch (Exception e) {
			throw new UnsupportedDataTypeException(e.getMessage());
		}
	}
	
	/**
	 * A null table counts as zero rows.
	 */
	protected int getResultRowCount(TableAdapter results) {
		int rowCount = 0;

		if(results != null) {
			rowCount = results.getRowCount();
		}
		
		return rowCount;
	}

	protected final Configuration getConfig() {
		return runtimeConfig;
	}
	
	/**
	 * Used to modify this report to present DataTreeNodes for Dashboard. 
	 */
	protected void asDataTree(DataTreeNodeBase topNode, TableAdapter results) { /* Override me to provide implementation */ }
	
	public final boolean isSetUid() {
		return uuid != null;
	}
	
	public final String getUid() {
		return uuid;
	}
	
	public final void setUid(String uuid) {
		this.uuid = uuid;
	}
	
	public final void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	/**
	 * Used to initialize the paramTable. This should be used to identify the columns
	 * to be used in the Params Table when passing this data to Crystal.
	 *  
	 * <code>
	 * <pre>
	 * protected void createParamTable() {
	 * 		//for the super to set initialisation flag, acts as a replacement for a constructor
	 *		super.createParamTable();
	 * 		tbl_params.addColumn("argt_param", EnumColType.Int);
	 * } 
	 * </pre>
	 * </code>
	 */
	protected void createParamTable() {
		// The flag is set first, so any override that calls super passes the check in
		// generateOutput.
		this.bSuperCreateCalled = true;
		// Each call replaces the table, starting with the two base columns that
		// initializeParamTable fills.
		tbl_params = new TableAdapter();
		tbl_params.addColumn("cfg_name", EnumColType.String);
		tbl_params.addColumn("analysis_date", EnumColType.String);
	}
	
	/**
	 * This method is used to populate the tbl_params. It should be implemented by any sub class to fill in 
	 * tbl_params with any relevent data for consumption by crystal reports. This method is always called before
	 * generating output and so may be used to update values as necessary.
	 * 
	 * @param config The configuration for the context.
	 */
	protected void populateParamTable(Configuration config) {
		// An override must call super, because only initializeParamTable sets bSuperInitCalled and
		// writes the base columns.
		initializeParamTable(config.getName());
	}
	
	/**
	 * Prevents the need for User Implementations to forget to call required super constructor.
	 */
	private final void initializeParamTable(String configName) {
		//this method exists to prevent users having to manually add this line.
		bSuperInitCalled = true;
		
		// A row is added only when the table is empty, so repeat runs, such as each trend date,
		// overwrite row 0 in place.
		if(tbl_params.isEmpty()) { tbl_params.addRows(1); } 
		tbl_params.setString(tbl_params.getColumnIndex("cfg_name"), 0, configName);
		// Reads the static analysisDate and formats it in the default locale's medium date style,
		// so a setAnalysisDate made before this call shows up here.
		tbl_params.setString(tbl_params.getColumnIndex("analysis_date"), 0, DateFormat.getDateInstance(DateFormat.MEDIUM).format(analysisDate));
	}
	
	public final void setAnalysisDate(Date date) { OutputReportBase.analysisDate = date; }
	
	/**
	 * Disposes only the parameter table; tables passed in by callers are left to their owners.
	 */
	public final void dispose() {
		if(tbl_params != null) { tbl_params.dispose(); }
	}
	
	/**
	 * Returning null marks ADS as unsupported for the report type; saveToADS then logs a warning.
	 */
	protected ADSOutputBase getADSOutput(Logger logger) {
		// Override in a subclass to provide ADS output for the report.
		return null;
	}
	
	/**
	 * Every failure path logs and returns rather than throwing, so the remaining outputs still
	 * run. The stack trace is printed only in debug mode.
	 */
	private void saveToADS(SavedConfiguration config, String target, String directory, TableAdapter rslt) {
		if(!RiskConstants.isADSEnabled()) {
			RiskConstants.logMessage(logger, "Unable to save to ADS - ADS isn't Licensed or Set Up correctly...", EnumLogLevel.WARN);
			return;
		}
		
		ADSOutputBase adsOutput = getADSOutput(logger);
		
		if(adsOutput == null) {
			RiskConstants.logMessage(logger, "ADS is not yet supported for this Report Type...", EnumLogLevel.WARN);
		} else {
			if(adsOutput.domain != null) {
				RiskConstants.logMessage(logger, "Saving Data to ADS...", EnumLogLevel.INFO);
				
				try {
					adsOutput.createAndPopulateADSCache(config, analysisDate, target, directory, rslt);
					adsOutput.generateSchemaFile();
				} catch (Exception e) {
					RiskConstants.logMessage(logger, "Unable to Save Data to ADS: " + e.getMessage(), EnumLogLevel.ERROR);
					if(RiskConstants.isDebugMode()) {
						e.printStackTrace();
					}
				}
			} else {
				RiskConstants.logMessage(logger, "Unable to Save Data to ADS - Functionality Not Available", EnumLogLevel.ERROR);
			}
		}
	}
	
	/**
	 * The order of steps matters. reportType is set first because getTargetFileName reads it for
	 * the ADS name. Saved data and ADS come next, then populateParamTable, and the flag checks run
	 * only after populateParamTable has had its chance to set bSuperInitCalled.
	 */
	public final String generateOutput(TableAdapter tbl_rslt, SavedConfiguration config, Logger logger) {
		Configuration configuration = config.getConfiguration();
		OutputReportBase.reportType = configuration.getParentName();
		setLogger(logger);
		
		OutputInfo outputs = configuration.getOutput();

		// Saved Data and ADS outputs are generated here, before the report specific output.
		if(outputs.getOutputTypes().contains(OutputType.SAVE_DATA)) {
			try {
				// A saved-data failure is logged and not rethrown, so ADS and the report outputs
				// are still produced.
				SavedDataManager.getInstance().saveData(tbl_rslt, config, outputs.getSecurityInfo());
				RiskConstants.logMessage(logger, "Generated Saved Data", EnumLogLevel.INFO);
			} catch (Exception e) {
				RiskConstants.logMessage(logger, "Unable to Save Data - " + e.getLocalizedMessage(), EnumLogLevel.ERROR);
			}
		}
		
		if(outputs.getOutputTypes().contains(OutputType.ADS)) {
			// The ADS target name is built with the ADS-specific include flags (isAds true), which
			// are separate from the file-output flags.
			saveToADS(config, getTargetFileName(configuration.getName(), outputs, true), getADSDirectory(outputs), tbl_rslt);	
		}
		//populate table params
		populateParamTable(configuration);
		
		String message = "";
		if(!bSuperCreateCalled) {
			message += "Invalid Implementation of \'createParamTable()\' - \'super.createParamTable()\' was not called. Please see Javadocs and Development User Guide for more details.\n";
		}
		
		if(!bSuperInitCalled) {
			message += "Invalid Implementation of \'populateParamTable()\' - \'super.populateParamTable()\' was not called.Please see Javadocs and Development User Guide for more details.\n";	
		}
		
		if(!message.isEmpty()) {
			throw new RuntimeException(message);
		}
		
		return generateOutput(tbl_rslt, configuration);
	}
	
	/**
	 * The base path comes from the output setting, then the global setting, then the RiskConstants
	 * default. Each loop pass replaces the first %NAME% pair with a PathVariable value or, failing
	 * that, an environment variable. For example, with reportType "VaR", "D:\ads\%REPORT_TYPE%\x"
	 * becomes "D:\ads\VaR\x".
	 */
	private String getADSDirectory(OutputInfo outputs) {
		String info = outputs.isSetADSDirectoryPath() ? outputs.getADSDirectoryPath() : 
						globalSettings.isSetADSDirectoryPath() ? globalSettings.getADSDirectoryPath() :
						RiskConstants.getADSDirectoryLocation();
		
		// replace each %NAME% with a path variable or an environment variable
		while(info.contains("%")) {
			int start = info.indexOf("%");
			int end = info.indexOf("%", start+1);
			
			String val = "";
			if(start > 0) {
				val = info.substring(0, start);
			}
			
			String substitute = info.substring(start+1, end);

			try {
				// fromName throws for an unknown name, which sends control to the environment
				// lookup. For example, %TEMP% resolves through System.getenv("TEMP").
				val += PathVariable.fromName(substitute).getValue();				
			} catch (Exception e) {
				//probably an environment variable - we can check here.
				String res = System.getenv(substitute);
				if(StringUtilities.isNullOrEmpty(res)) {
					// If the name is neither a PathVariable nor a set environment variable, the
					// token is dropped from the path after the error is logged.
					logMessage("Invalid Variable Flag in ADS Output Path: %" + substitute + "%", EnumLogLevel.ERROR);
				} else {
					val += res;
				}
			}
			
			val += info.substring(end+1);
			info = val;
		}
		
		return info;
	}


	/**
	 * This is the default output step, and subclasses may override it. It returns the directory
	 * plus the formatted file name without any extension, and it returns that path even when some
	 * outputs failed and were only logged.
	 */
	protected String generateOutput(TableAdapter rslt, Configuration configuration) {		
		String outputName = configuration.getName();
		rslt.setName(outputName);
		
		List<OutputMapType> outputTypes = new ArrayList<OutputMapType>();
		OutputInfo outputInfo = configuration.getOutput();
		
		// getReportDir also creates the directory when it is missing.
		String directory = getReportDir(outputInfo);
		String fileName = getTargetFileName(outputName, outputInfo, false);
		
		String crystalDirectory = getCrystalDir(outputInfo);
		String crystalTemplate = outputInfo.isSetTemplateName() ? outputInfo.getTemplateName() : reportName;
		// For example, a template "Summary" becomes "Summary.rpt", while "Summary.rpt" is left
		// unchanged.
		if(!crystalTemplate.endsWith(".rpt")) { crystalTemplate += ".rpt"; }
		
		String thousandsSep = getThousandsSep(outputInfo);
		String decimalPoint = getDecimalPoint(outputInfo);

		for(OutputType type : outputInfo.getOutputTypes()) {
			// Under VERSION_2 a report view request is turned into a saved report file.
			if(RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2) && type.equals(OutputType.CRYSTAL_VIEW)) {
				type = OutputType.CRYSTAL_RPT;
			}
			
			switch(type) {
			// SAVE_DATA and ADS were already written by the public generateOutput before this
			// method was called.
			case SAVE_DATA:
				//handled prior to call to child .generateOutput();
					break;
			case ADS:
					break;
			case TABLE_VIEW:
				// Under VERSION_2, TABLE_VIEW produces nothing.
				if(!RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2)) {
					EnumFormatDouble efd = null;
					int p = -1;
					int w = -1;
					
					// When the output defines the apply flag, it alone decides, and a false value
					// means no formatting even if global settings define one. Only when the flag
					// is unset does the global format apply. p and w stay -1 only when efd stays
					// null.
					if(outputInfo.isSetApplyDoubleFormat()) {
						if(outputInfo.isApplyDoubleFormat()) { 
							efd = EnumFormatDouble.retrieve(outputInfo.getDoubleFormat());
							p = outputInfo.getDoublePrecision();
							w = outputInfo.getDoubleWidth();
						}
					} else if(globalSettings.isSetDoubleFormat()) { 
						efd = EnumFormatDouble.retrieve(globalSettings.getDoubleFormat());
						p = globalSettings.getDoublePrecision();
						w = globalSettings.getDoubleWidth();
					}
					
					if(efd != null) {
						TableFormatter formatter = rslt.getFormatter();
						ColumnFormatterAsDouble cf = formatter.createColumnFormatterAsDouble(efd, p, w);
						
						// A single formatter instance is shared by every Double column.
						for(int iCol = rslt.getColumnCount() - 1; iCol >= 0; iCol--) {
							if(rslt.getColumnType(iCol).equals(EnumColType.Double)) {
								formatter.setColumnFormatter(iCol, cf);
							}
						}
					}
					rslt.viewTable();
				}
				break;
			case EXCEL_CSV:
				try {
					// CSV is written straight from the table rather than through the report
					// engine. A failure is only logged.
					String target = addFileExt(OutputMapType.SaveCSV, fileName);
					logMessage("Generating CSV File: " + directory + target, EnumLogLevel.INFO);
					rslt.exportCSV(directory + target, true);
				} catch (Exception e) {
					logMessage("Exception raised in generateOutput:" + e.getMessage(), EnumLogLevel.ERROR);
				}
				break;
			default:
				// All remaining types are collected so that sendToCrystal loads the layout and
				// builds the report data only once for all of them.
				outputTypes.add(OutputMapType.retrieve(type));
				break;
			}	
		}
		
		if(!outputTypes.isEmpty()) {
			try { 
				sendToCrystal(rslt, outputTypes, directory, fileName, crystalDirectory, crystalTemplate, thousandsSep,decimalPoint);
			} catch (Exception e) {
				logMessage(e.getLocalizedMessage(), EnumLogLevel.ERROR);
			}
		}
		
		return directory + RiskConstants.formatFileName(fileName);
	}

	/**
	 * Precedence is the output setting, then the global setting, then the locale decimal separator
	 * from separators.
	 */
	private String getDecimalPoint(OutputInfo outputInfo) {
		if(outputInfo.isSetDecimalPoint()) { return outputInfo.getDecimalPoint(); }
		if(globalSettings.isSetDecimalPoint()) { return globalSettings.getDecimalPoint(); }
		return Character.toString(separators.getDecimalSeparator());
	}

	/**
	 * Precedence is the output setting, then the global setting, then the locale grouping
	 * separator.
	 */
	private String getThousandsSep(OutputInfo outputInfo) {
		if(outputInfo.isSetThousandsSep()) { return outputInfo.getThousandsSep(); }
		if(globalSettings.isSetThousandsSep()) { return globalSettings.getThousandsSep(); }
		return Character.toString(separators.getGroupingSeparator());
	}

	/**
	 * The template directory comes from the output setting, then the global setting, then the
	 * RiskConstants Crystal directory.
	 */
	private String getCrystalDir(OutputInfo outputs) {
		if(outputs.isSetTemplatePath()) { return outputs.getTemplatePath(); }
		if(globalSettings.isSetTemplatePath()) { return globalSettings.getTemplatePath(); }
		return RiskConstants.getCrystalDirectory();
	}

	/**
	 * Runs the same super-hook checks as the public generateOutput, then dispatches to the
	 * overridable trend method.
	 */
	public final void generateTrendReport(Configuration config, TrendReportInfo trendReportInfo, Logger logger) {
		populateParamTable(config);
		OutputReportBase.reportType = config.getParentName();
		setLogger(logger);
		
		String message = "";
		if(!bSuperCreateCalled) {
			message += "Invalid Implementation of \'createParamTable()\' - \'super.createParamTable()\' was not called. Please see Javadocs and Development User Guide for more details.\n";
		}
		
		if(!bSuperInitCalled) {
			message += "Invalid Implementation of \'populateParamTable()\' - \'super.populateParamTable()\' was not called.Please see Javadocs and Development User Guide for more details.\n";	
		}
		
		if(!message.isEmpty()) {
			throw new RuntimeException(message);
		}
		
		generateTrendReport(config, trendReportInfo);
	}
	
	/**
	 * The default builds one ordinary report per date that has valid saved data. It changes the
	 * passed config by replacing its output when the trend defines one and by renaming it on each
	 * pass. It also changes the shared static analysisDate, and neither is restored afterwards.
	 */
	protected void generateTrendReport(Configuration config, TrendReportInfo trendReportInfo) {
		logMessage("Note: " + config.getParentName() + " does not currently support a \'Trend Report\'. "
				+ "Individual Reports will be created based on the Saved Data dates specified.", EnumLogLevel.INFO);
		
		if (trendReportInfo.isSetOutput())
			config.setOutput(trendReportInfo.getOutput());
		
		List<Date> dates = RiskUtilities.getDateList(trendReportInfo.getStartDate(), trendReportInfo.getEndDate());
		String name = config.getName();
		
		for(Date date : dates) {
			// The date in dirDateFormat, together with the file id, is the key used to look up the
			// saved data table.
			String dateString = RiskConstants.dirDateFormat.format(date);
			
			TableAdapter rslt = SavedDataManager.getInstance().getSavedDataTable(dateString, trendReportInfo.getFileId());
			// Dates with no valid saved data are skipped without a log entry.
			if(rslt != null && rslt.isValid()) {
				setAnalysisDate(date);
				// The base name is captured before the loop so suffixes don't pile up. For
				// example, "Risk" becomes "Risk - " plus that date's formatted text each time.
				config.setName(name + " - " + RiskConstants.formatDate(date));
				generateOutput(rslt, config);
				
				if(rslt != null) {
					rslt.dispose();
					rslt = null;
				}
			}
		}
		
	}

	/**
	 * The directory comes from the output path, then the global path, then the default report
	 * directory, with variables replaced. Under VERSION_2 a set uid overrides all of these. The
	 * result always ends in File.separator and is created if it is missing.
	 */
	protected final String getReportDir(OutputInfo cfgOutput) {
		String dir = ""; 
		String directory;
		
		if(!StringUtilities.isNullOrEmpty(cfgOutput.getDirectoryPath())) {
			directory = cfgOutput.getDirectoryPath();
		} else if(!StringUtilities.isNullOrEmpty(globalSettings.getDirectoryPath())) {
			directory = globalSettings.getDirectoryPath();
		} else {
			directory = RiskConstants.getReportDirectory();
		}
		
		dir = RiskUtilities.replaceVariablesInPath(directory);
		if(RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2) && isSetUid()) {
			dir = RiskConstants.getTempReportDir() + uuid + File.separator;
		}
		
		if(!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		
        File folder = new File(dir);
        if(!folder.exists()) {
        	folder.mkdirs();
        }
        
        return dir;
	}
		
	/**
	 * The name is built as type prefix, base name, date stamp and time stamp. For example, type
	 * "VaR", name "Daily", date stamp on and time stamp off gives "VaR_Daily_" plus the date.
	 * Under VERSION_2 with a uid it is reportName, a dot and the current milliseconds instead.
	 */
	protected final String getTargetFileName(String outputName, OutputInfo outputInfo, boolean isAds) {		
		
		String reportType = getReportType(outputInfo, isAds);		
		String fileName = getFileName(outputName, outputInfo, isAds);		
		String dateStamp = getDateStamp(outputInfo, isAds);		
		String timeStamp = getTimeStamp(outputInfo, isAds);
		
		return RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2) && isSetUid() ? reportName + "." + (new Date()).getTime() : reportType + fileName + dateStamp + timeStamp;
	}
		
	/**
	 * The output's flag, when set, decides alone. Otherwise the prefix is added only if the global
	 * flag is both set and true. The prefix is the static reportType plus "_".
	 */
	protected final String getReportType(OutputInfo outputInfo, boolean isAds) {	
		if (isAds) {
			if (outputInfo.isSetIncludeADSReportType()) {
				if (outputInfo.isIncludeADSReportType())
					return reportType + "_";			
			} else if (globalSettings.isSetIncludeADSReportType() && globalSettings.isIncludeADSReportType()) {
				return reportType + "_";	
			}	
			
			return "";
		} else {
			if (outputInfo.isSetIncludeReportType()) {
				if (outputInfo.isIncludeReportType())
					return reportType + "_";			
			} else if (globalSettings.isSetIncludeReportType() && globalSettings.isIncludeReportType()) {
				return reportType + "_";	
			}	
			
			return "";
		}			
	}
		
	/**
	 * The configured file name (or ADS file name) is used when present; otherwise outputName is
	 * used.
	 */
	protected final String getFileName(String outputName, OutputInfo outputInfo, boolean isAds) {
		if (isAds) {
			return StringUtilities.isNullOrEmpty(outputInfo.getADSFileName()) ? outputName : outputInfo.getADSFileName();	
		} else {
			return StringUtilities.isNullOrEmpty(outputInfo.getFileName()) ? outputName : outputInfo.getFileName();	
		}			
	}
	
	protected final String getDateStamp(OutputInfo outputInfo, boolean isAds) {
		// The stamp uses the market's current date, not analysisDate. It is computed even when it
		// ends up unused.
		String dateStamp = RiskConstants.getCalendar().getDateDisplayString(RiskConstants.getMarketObject().getCurrentDate());
		
		if (isAds) {
			if (outputInfo.isSetIncludeADSDateStamp()) {
				if (outputInfo.isIncludeADSDateStamp())
					return "_" + dateStamp;			
			} else if (globalSettings.isSetIncludeADSDateStamp() && globalSettings.isIncludeADSDateStamp()) {
				return "_" + dateStamp;
			}	
			
			return "";
		} else {
			if (outputInfo.isSetIncludeDateStamp()) {
				if (outputInfo.isIncludeDateStamp())
					return "_" + dateStamp;			
			} else if (globalSettings.isSetIncludeDateStamp() && globalSettings.isIncludeDateStamp()) {
				return "_" + dateStamp;
			}	
			
			return "";
		}			
	}
	
	/**
	 * Uses wall-clock time at the moment of the call, so the ADS name and the report file name may
	 * carry different times.
	 */
	protected final String getTimeStamp(OutputInfo outputInfo, boolean isAds) {
		Calendar cal = Calendar.getInstance();
		String timeStamp = RiskConstants.formatTime(cal.getTime());
		
		if (isAds) {
			if (outputInfo.isSetIncludeADSTimeStamp()) {
				if (outputInfo.isIncludeADSTimeStamp())
					return "_" + timeStamp;			
			} else if (globalSettings.isSetIncludeADSTimeStamp() && globalSettings.isIncludeADSTimeStamp()) {
				return "_" + timeStamp;
			}	
			
			return "";
		} else {
			if (outputInfo.isSetIncludeTimeStamp()) {
				if (outputInfo.isIncludeTimeStamp())
					return "_" + timeStamp;			
			} else if (globalSettings.isSetIncludeTimeStamp() && globalSettings.isIncludeTimeStamp()) {
				return "_" + timeStamp;
			}	
			
			return "";
		}			
	}

	/**
	 * Formats the name through RiskConstants.formatFileName before appending the type's extension.
	 */
	protected final String addFileExt(OutputMapType type, String fileName) {
		String base = RiskConstants.formatFileName(fileName);
		String ext = type.getFileExtension();
		return base + ext;
	}

	/**
	 * Loads the layout and passes row 0 of tbl_params as typed parameters. It then adds the result
	 * table, or its nested tables, as report data and sends the data to each target. A layout
	 * failure throws, while a single target's failure is logged and the loop moves on to the next
	 * type.
	 */
	public final void sendToCrystal(TableAdapter rslt, List<OutputMapType> outputTypes, String directory, String fileName, String templateDirectory, String layoutName, String thousandsSep, String decimalPoint) throws Exception {
		ReportLayout layout = null;
		ReportData data = null;
		ReportTarget target = null;
		ReportParameters params = null;
		boolean addDummy = false;
		
		ReportEngine engine = RiskConstants.getIO().getReportEngine(EnumReportEngineType.CrystalReportEngine);
		
		// This exact directory value makes the engine retrieve a stored report with a "Site\"
		// prefix instead of loading a layout file from a path.
		if(templateDirectory.equals("\\Crystal\\Site")) {
			layout = engine.retrieveReport("Site\\" + layoutName);
			
			if(layout == null) {
				throw new Exception("The Crystal Report layout could not be loaded: \'" + 
									templateDirectory + "\\" + layoutName + "\'\n" +
									"Please check your Crystal Configuration.");
			}
		} else {
			try {
				layout = engine.getReportLayout(templateDirectory + "\\" + layoutName);
			} catch (Exception e) {
				throw new Exception("The Crystal Report layout could not be loaded: \'" + 
						templateDirectory + "\\" + layoutName + "\'\n" +
						"Please check your Crystal Configuration.\n" + e.getMessage());
			}
		}
		
		data = engine.createReportData();

		
		params = data.getReportParameters();
		// Row 0 must exist, which initializeParamTable ensures. Columns of any type other than
		// Double, String, Int or Date are skipped.
		if(tbl_params != null) {
			int nCols = tbl_params.getColumnCount();
			for(int iCol = 0; iCol < nCols; iCol++) {
				EnumColType type = tbl_params.getColumnType(iCol);
				
				switch(type) {
				case Double:
					params.add(RiskConstants.getIO().createReportParameter(tbl_params.getColumnName(iCol), tbl_params.getDouble(iCol, 0)));
					break;
				case String:
					params.add(RiskConstants.getIO().createReportParameter(tbl_params.getColumnName(iCol), tbl_params.getString(iCol, 0)));
					break;
				case Int:
					params.add(RiskConstants.getIO().createReportParameter(tbl_params.getColumnName(iCol), tbl_params.getInt(iCol, 0)));
					break;
				case Date:
					params.add(RiskConstants.getIO().createReportParameter(tbl_params.getColumnName(iCol), tbl_params.getDate(iCol, 0)));
					break;
				default:
					break;
				}
			}
		}
		
		// A Table-typed first column means each row holds a sub-table, and each sub-table is added
		// to the report data in place of the outer table.
		if(rslt.getColumnType(0).equals(EnumColType.Table)) {
			int nRows = rslt.getRowCount();
			
			for(int iRow = 0; iRow < nRows; iRow++) {
				TableAdapter colTable = rslt.getTable(0, iRow);
				// For a second level of nesting, each inner table goes in as subreport data. It
				// gets a parameter flag1, flag2 and so on, set to 1 when a blank row had to be
				// added and 0 otherwise.
				if(colTable.getColumnType(0).equals(EnumColType.Table)) {
					//its not a first level breakout, its more deeply nested
					int nColTables = colTable.getRowCount();
					for(int iColTable = 0; iColTable < nColTables; iColTable++) {
						TableAdapter colTableTable = colTable.getTable(0, iColTable);
						if(colTableTable.isEmpty()) {
							colTableTable.addRows(1);
							params.add(RiskConstants.getIO().createReportParameter("flag" + (iColTable + 1), 1));
						} else {
							params.add(RiskConstants.getIO().createReportParameter("flag" + (iColTable + 1), 0));
						}
						data.addSubReportTable(colTableTable.getTable());
					}
					
				} else {
					// An empty table gets one blank row so the report data has at least one row.
					// addDummy then sets the flag parameter to 1.
					if(colTable.isEmpty()) {
						addDummy = true;
						colTable.addRows(1);
					}
					data.addTable(colTable.getTable());
				}
				
				// The wrapper is disposed after its table has been added to the report data.
				colTable.dispose();
			}
		} else {
			if(rslt.isEmpty()) {
				addDummy = true;
				rslt.addRows(1);
			}
			data.addTable(rslt.getTable());
		}
		
		params.add(RiskConstants.getIO().createReportParameter("flag", (addDummy ? 1 : 0)));
		params.add(RiskConstants.getIO().createReportParameter("thousands_sep", thousandsSep));
		params.add(RiskConstants.getIO().createReportParameter("decimal_point", decimalPoint));
		
		for(OutputMapType type : outputTypes) {
			// Under VERSION_2 a view request is sent as ViewReport.
			if(RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2) && type.getOutputType().equals(OutputType.CRYSTAL_VIEW)) {
				type = OutputMapType.ViewReport;
			}
			
			EnumReportTargetType targetType = type.getTargetType();
			
			// A type without a target type is logged and skipped.
			if(targetType == null) {
				logMessage("A null target was found when attempting to generate output: " + type.getOutputType(), EnumLogLevel.ERROR);
			} else {
				try {
					// Each target writes to the directory plus the formatted file name plus the
					// type's extension.
					target = engine.getReportTarget(targetType, directory + addFileExt(type, fileName));
					target.send(layout, data);
					logMessage("Generated Output: " + type.getOutputType(), EnumLogLevel.INFO);
				} catch (OpenRiskException e) {
					// CSV fallback: dump the table to file through a script
					if(type.equals(OutputMapType.SaveCSV)) {
						try {
							String fullFile = directory + addFileExt(type, fileName);
							fullFile = fullFile.replace("\\", "\\\\").replace("\"", "\\\"");
						
							// The script is given the result table as its argument table and dumps
							// it to the escaped path.
							RiskConstants.getControl().runScriptText("void main() { TABLE_PrintTableDumpToFile(argt, \"" + fullFile + "\");}", rslt.getTable());
							logMessage("Generated Output: " + type.getOutputType(), EnumLogLevel.INFO);
						} catch (Exception p) {
							logMessage("Unable to generate output: " + type.getOutputType(), EnumLogLevel.ERROR);
							logMessage(p.getLocalizedMessage(), EnumLogLevel.ERROR);
						}
					} else {
						logMessage("An Error Occurred when generating Output: " + type.getOutputType(), EnumLogLevel.ERROR);
						logMessage(e.getMessage(), EnumLogLevel.ERROR);
					}
				}
			}
			
		}
		
		// Layout, target and data are released only after every output type has been tried.
		if(layout != null) {
			layout.dispose();	
		}
		
		if(target != null) {
			target.dispose();
		}
		
		if(data != null) {
			data.dispose();
		}
	}

	/**
	 * Every message from this class goes through here, using whichever logger setLogger last
	 * stored.
	 */
	protected void logMessage(String message, EnumLogLevel logLevel) {
		RiskConstants.logMessage(logger, message, logLevel);
	}
	
	public Logger getLogger() {
		return logger;
	}
	
	
	/**
	 * Names must match the %NAME% text exactly. Values are read at call time, so REPORT_DATE and
	 * REPORT_TYPE reflect the latest static analysisDate and reportType.
	 */
	public enum PathVariable {
		CUR_DATE {
			public String getValue() {
				return RiskConstants.formatDateSortable(RiskConstants.getMarketObject().getCurrentDate());
			}
		},
		REPORT_DATE{
			public String getValue() {
				return RiskConstants.formatDateSortable(analysisDate);
			}
		},
		REPORT_TYPE {
			public String getValue() {
				return reportType;
			}
		},
		REPORT_ACRONYM {
			public String getValue() {
				// Looks up the report registered under the current static reportType and returns
				// its short name.
				return ReportManager.getInstance().getReport(reportType).getShortName();
			}
		},
		USER {
			public String getValue() {
				return RiskConstants.getUserName();
			}
		};
		
		public abstract String getValue();
		
		/**
		 * Does a linear, case-sensitive match against the constant names. When nothing matches it
		 * throws IllegalArgumentException, which getADSDirectory takes as the cue to try an
		 * environment variable.
		 */
		public static PathVariable fromName(String name) {
			for(PathVariable variable : PathVariable.values()) {
				if(variable.name().equals(name)) {
					return variable;
				}
			}
			
			throw new IllegalArgumentException("Can't Find Name: " + name);
		}
	}

}
