/*
 * Runs saved configurations as report or risk-process plug-ins and returns what they produce. A
 * configuration comes from the risk file system by id as unmarshalled XML, from saved data for a
 * date, or from translating an ad hoc request. Each start method sets the shared current version,
 * runs init, validates the configuration, asks PluginFactory for a plug-in by the configuration's
 * parent name and runs it. The report methods run a ReportBase plug-in and can render a PDF into
 * the dated report directory, which getReportFile then reads back with its MD5 sum. Shared state
 * lives in static singletons such as CoreProperties, EcomService and the extension managers.
 */
package com.fennerix.risk.core.execution;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.data.EcomService;
import com.fennerix.risk.core.exception.CoreException;
import com.fennerix.risk.core.exception.LicenseException;
import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.fs.FileSystemAccess;
import com.fennerix.risk.core.plugin.PluginFactory;
import com.fennerix.risk.core.properties.CoreProperties;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.DataTable;
import com.fennerix.risk.service.DataTree;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.ReportFile;
import com.fennerix.risk.service.RiskProcessConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataFilter;
import com.fennerix.risk.service.configuration.InputFieldManager;
import com.fennerix.risk.service.exception.RiskProcessException;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.RiskProcess;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.hedge.HedgeManager;
import com.fennerix.risk.service.plugin.extension.netting.NettingManager;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationCfgManager;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationManager;
import com.fennerix.risk.service.plugin.extension.riskfactor.RiskFactorCfgManager;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupManager;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Declares no fields, so an instance carries nothing between calls; every method works from its
 * arguments and static singletons.
 */
public class ProcessExecutor {
	
	/**
	 * Gets the underlying raw data from the Process Configuration's 'Variable' reports.
	 * @param reportFileId
	 * @param dated
	 * @return
	 * @throws Exception
	 */
	public DataTable getRawReportData(Integer reportFileId, Boolean dated) throws Exception {
		//Retrieve the RiskPak config specified by the file name.
		SavedConfiguration cfg = this.getConfiguration(reportFileId);
		// A null configuration means no file has this id, or its XML did not unmarshal to a
		// SavedConfiguration; that case returns null rather than throwing.
		if(cfg != null) {
			// The plug-in is chosen by the configuration's parent name, not by the file id.
			ReportBase plugin = getReport(cfg);
			TableAdapter results = executeReport(plugin, cfg, dated);
			return(results.asDataTable());
		}
		return null;
	}
	
	/**
	 * Generates a PDF report for the Process Configuration with the file name specified that can be converted to a String representation
	 * of a byte array.
	 * @param reportFileId
	 * @param dated
	 * @return
	 * @throws Exception
	 */
	public ReportFile generatePDF(Integer reportFileId, Boolean dated) throws Exception {
		//Retrieve the RiskPak config specified by the file name.
		
		ReportFile reportFile;
		SavedConfiguration cfg = this.getConfiguration(reportFileId);
		// The output settings below change the loaded configuration in place, and generateOutput
		// receives that configuration, so they must be set before it runs.
		if(cfg != null) {
			ReportBase plugin = this.getReport(cfg);
			TableAdapter results = this.executeReport(plugin, cfg, dated);
			OutputInfo output = cfg.getConfiguration().getOutput();
			// Naming the output after the id lets getReportFile find it afterwards as "<id>.pdf".
			output.setFileName(Integer.toString(reportFileId));
			// Generation and lookup both call getReportDirectory, which depends on the market's
			// current date, so both steps must fall on the same market date for the file to be
			// found.
			output.setDirectoryPath(this.getReportDirectory());
			// Clearing first leaves PDF as the only output type, whatever the saved configuration
			// listed.
			output.getOutputTypes().clear();
			output.getOutputTypes().add(OutputType.PDF);
			plugin.getOutputReport().generateOutput(results, cfg, null);
			reportFile = null;
			// The catch only rethrows, so a SystemConfigurationException from the lookup reaches
			// the caller unchanged.
			try {
				reportFile = this.getReportFile(Integer.toString(reportFileId));
			} catch(SystemConfigurationException sce) {
				throw sce;
			}
			return reportFile;
		}
		return null;
	}
	
	private ReportBase getReport(SavedConfiguration cfg) {
		// Sets the shared current version before any plug-in is created; each public path that
		// creates a plug-in does the same first.
		RiskUtilities.setCurrentVersion(RiskUtilities.VERSION_2);
		try {
			PluginFactory pfact = new PluginFactory();
			Pluggable plugin = pfact.createPlugin(cfg.getConfiguration().getParentName());
			// Only a ReportBase is returned; any other plug-in, or a failure inside the factory,
			// gives null.
			if((plugin != null) && (plugin instanceof ReportBase)) {
				return (ReportBase)plugin;
			}
		} catch(Exception e) {
			// A plug-in that cannot be created is reported as no report.
		}
		return null;
	}
	
	public TableAdapter executeReport(ReportBase plugin, SavedConfiguration cfg, Boolean dated) throws Exception {
		String dateString = null;
		// The Boolean is unboxed here, so dated must not be null; when false the plug-in gets a
		// null date string.
		if(dated) {
			dateString = FileSystemAccess.getDirectoryDateFormat(RiskConstants.getCurrentDateAsString());
		}
		return plugin.executeReport(cfg, dateString);
	}

	/**
	 * Starts a Risk Process plug-in using the specified RiskPak configuration.
	 * @param configFileId
	 * @param requestId
	 * @param savedDataDisplay
	 * @param label
	 * @param comment
	 * @param outTypes
	 * @param dateDir
	 * @param startProgress
	 * @param processLogger
	 * @throws CoreException
	 * @throws SystemConfigurationException
	 * @throws RiskProcessException
	 */
	public synchronized void startProcess( 
		Integer configFileId,
		String requestId,
		String savedDataDisplay,
		String label,
		String comment,
		OutputType[] outTypes,
		Boolean dateDir,
		Double startProgress,
		Logger processLogger)
	throws CoreException, SystemConfigurationException, RiskProcessException {
		RiskUtilities.setCurrentVersion(RiskUtilities.VERSION_2);
		// A whitespace-only value such as "  " is not empty, so it is logged as saved data here,
		// but the trimmed check below then turns it into null and the live configuration is run.
		if((savedDataDisplay != null) && !savedDataDisplay.isEmpty()) {
			processLogger.info("Requested Saved Data " + savedDataDisplay + " for id " + configFileId + ".");
		} else {
			processLogger.info("Requested Risk Process " + configFileId + "...");
		}
		if((savedDataDisplay != null) && savedDataDisplay.trim().equals("")) {
			savedDataDisplay = null;
		}
		FileSystemAccess access = new FileSystemAccess();
		SavedConfiguration savedCfg = null;
		// With a saved date the configuration comes from that date's saved data, and a status of
		// 25 is sent for the request once it is found.
		if(savedDataDisplay != null) {
			//This is being run for a particular saved date.
			savedCfg = access.getSavedDataConfig(configFileId, savedDataDisplay);
			if(savedCfg != null) {
				processLogger.info("Found Configuration " + configFileId + " for " + savedDataDisplay + ".  Verifying...");
				EcomService.getInstance().sendStatusUpdate(requestId, 25);
			}
		} else {
			savedCfg = getConfiguration(configFileId);
			if(savedCfg != null) {
				processLogger.info("Found Configuration " + configFileId + ". Verifying...");
			}
		}
		// A missing configuration, or a saved one with no configuration set, falls through to the
		// error branch at the end.
		if((savedCfg != null) && savedCfg.isSetConfiguration()) {
			// init must come before validate; it does nothing once InputFieldManager reports it is
			// initialized.
			ProcessExecutor.init();
			// Validation sits outside the try below, so an exception from it propagates to the
			// caller instead of only being logged.
			ConfigurationTranslator.validate(savedCfg.getConfiguration(), requestId);
			savedCfg.getConfiguration().getOutput().getOutputTypes().clear();
			// outTypes must not be null, since Arrays.asList of a null array throws; the caller's
			// list fully replaces the saved output types.
			savedCfg.getConfiguration().getOutput().getOutputTypes().addAll(Arrays.asList(outTypes));
			Configuration theCfg = savedCfg.getConfiguration();
			//Create the appropriate plug-in based on the configuration.
			PluginFactory pgFact = new PluginFactory();
			try {
				Pluggable plugin = pgFact.createPlugin(theCfg.getParentName());
				if((plugin != null) && (plugin instanceof RiskProcess)) {
					RiskProcess process = (RiskProcess)plugin;
					// This temporary directory is the same one getDataTree reads ".dt" files from.
					String dir = CoreProperties.getInstance().getValue("risk.report.tempdir");
					processLogger.info(savedCfg.getConfiguration().getName() + " (" + process.getClass().getSimpleName() + ") Started.");
					// For saved data the display date is converted to directory format; a live run
					// passes null.
					process.startProcess(savedCfg, processLogger, requestId, dir, (savedDataDisplay != null) ? FileSystemAccess.getDirectoryDateFormat(savedDataDisplay) : null, label, comment, dateDir, startProgress, EcomService.getInstance());
					processLogger.info(savedCfg.getConfiguration().getName() + " (" + process.getClass().getSimpleName() + ") Finished.");
				} else {
					// A parent name that does not yield a RiskProcess gets a decommission message
					// instead of a run.
					processLogger.error(RiskUtilities.getDecommissionMessage(theCfg.getParentName()));
					processLogger.info("%-1%");
				}
			} catch(RiskProcessException rpe) {
				processLogger.error("A RiskProcessException Occurred\n" + rpe.getMessage(), rpe);
				processLogger.info("%-1%");
			} catch(LicenseException le) {
				processLogger.error("A LicenseException Occurred\n" + le.getMessage(), le);
				processLogger.info("%-1%");
			} catch(Exception e) {
				processLogger.error("An Exception Occurred\n" + e.getMessage(), e);
				processLogger.info("%-1%");
			}
			
		} else {
			// A missing configuration is logged, not thrown.
			processLogger.error("Process Configuration Id " + configFileId + " does not exist. Please check which database you are using.");
			processLogger.info("%-1%");
		}
	}
	
	/**
	 * Runs the process once for each saved date that the filter matches, stopping at the first
	 * failure.
	 */
	public void startProcessDateRange(
		Integer configFileId,
		String requestId,
		SavedDataFilter filter,
		String label,
		Boolean dateDir,
		Double startProgress,
		Logger processLogger)
	throws CoreException, SystemConfigurationException, RiskProcessException {
		RiskUtilities.setCurrentVersion(RiskUtilities.VERSION_2);
		if(filter != null) {
			// A filter whose symbolic flag is unset counts as empty and is only logged.
			if(filter.isSetSymbolic()) {
				if(filter.isSymbolic()) {
					processLogger.info("Requested Saved Data with symbolic date range" + filter.getStartDateSymbolic() + " to " + filter.getEndDateSymbolic() + ".");
				} else {
					processLogger.info("Requested Saved Data with calendar date range" + filter.getStartDate() + " to " + filter.getEndDate() + ".");
				}
				FileSystemAccess access = new FileSystemAccess();
				// Only the keys of this map, the saved date strings, are used.
				Map<String, ?> dates = access.getSavedDataDatesFromFilter(filter);
				EcomService.getInstance().sendStatusUpdate(requestId, 5);
				String dir = CoreProperties.getInstance().getValue("risk.report.tempdir");
				// A null or empty date map ends the method without any log line or marker.
				if((dates != null) && (dates.size() > 0)) {
					ProcessExecutor.init();
					Pluggable plugin = null;
					//Create the appropriate plug-in based on the configuration.
					PluginFactory pgFact = new PluginFactory();
					EcomService.getInstance().sendStatusUpdate(requestId, 10);
					String[] dateStrings = dates.keySet().toArray(new String[0]);
					// Sorting is by string order, which matches date order only where the key
					// format sorts that way.
					Arrays.sort(dateStrings);
					for(String currentDate : dateStrings) {
						SavedConfiguration savedCfg = null;
						// A date with no saved configuration is logged and skipped, and the loop
						// goes on.
						savedCfg = access.getSavedDataConfig(configFileId, currentDate);
						if(savedCfg != null) {
							processLogger.info("Found Configuration " + configFileId + " for " + currentDate + ".  Verifying...");
							// A found entry without a configuration throws, which stops the loop
							// and leaves the remaining dates unrun.
							if((savedCfg != null) && savedCfg.isSetConfiguration()) {
								ConfigurationTranslator.validate(savedCfg.getConfiguration(), requestId);
								Configuration theCfg = savedCfg.getConfiguration();
								try {
									// A new plug-in is created for each date.
									plugin = pgFact.createPlugin(theCfg.getParentName());
									if((plugin != null) && (plugin instanceof RiskProcess)) {
										RiskProcess process = (RiskProcess)plugin;
										processLogger.info(savedCfg.getConfiguration().getName() + " (" + process.getClass().getSimpleName() + ") Started for " + currentDate + ".");
										process.startProcess(savedCfg, processLogger, requestId, dir, FileSystemAccess.getDirectoryDateFormat(currentDate), label, "", dateDir, startProgress, EcomService.getInstance());
										// Each finished date raises the start progress by 0.01, so
										// with 0.5 and three dates the runs start at 0.5, 0.51 and
										// 0.52; startProgress must not be null, since it is
										// unboxed here.
										startProgress += 0.01d;
										processLogger.info(savedCfg.getConfiguration().getName() + " (" + process.getClass().getSimpleName() + ") Finished for " + currentDate + ".");
									} else {
										processLogger.error(RiskUtilities.getDecommissionMessage(theCfg.getParentName()));
										processLogger.info("%-1%");
									}
								} catch(RiskProcessException rpe) {
									processLogger.error("A RiskProcessException Occurred\n" + rpe.getMessage(), rpe);
									processLogger.info("%-1%");
									throw rpe;
								} catch(LicenseException le) {
									processLogger.error("A LicenseException Occurred\n" + le.getMessage(), le);
									processLogger.info("%-1%");
									// The license failure reaches the caller as a CoreException
									// carrying the original message.
									throw new CoreException("There was a problem licensing this process.\n" + le.getMessage());
								}
								
							} else {
								processLogger.error("Process Configuration Id " + configFileId + " does not exist. Please check which database you are using.");
								processLogger.info("%-1%");
								throw new CoreException("Could not find Process Configuration Id " + configFileId);
							}
						} else {
							// A skipped date logs no failure marker.
							processLogger.info("No saved date for " + currentDate + ".");
						}
					}
				}
			} else {
				processLogger.info("Requested Data with empty Saved Data Filter.");
				processLogger.info("%-1%");
			}
		} else {
			// A null filter is logged as an error and nothing runs.
			processLogger.error("You must provide a date range to run a range of reports.");
			processLogger.info("%-1%");
		}
	}
	
	
	/**
	 * Runs an AdHoc report specified by the supplied <code>RiskProcessConfiguration</code>.
	 * @param requestId
	 * @param rpc
	 * @param label
	 * @param dateDir
	 * @param startProgress
	 * @param processLogger
	 * @throws CoreException
	 * @throws SystemConfigurationException
	 * @throws RiskProcessException
	 */
	public void startProcessAdHoc(String requestId, RiskProcessConfiguration rpc, String label, Boolean dateDir, Double startProgress, Logger processLogger)
	throws CoreException, SystemConfigurationException, RiskProcessException {
		RiskUtilities.setCurrentVersion(RiskUtilities.VERSION_2);
		processLogger.info("Started running AdHoc report...");
		// The ad hoc request is translated into the same SavedConfiguration form the other start
		// methods use.
		SavedConfiguration savedCfg = ConfigurationTranslator.createSavedConfiguration(rpc);
		if((savedCfg != null) && savedCfg.isSetConfiguration()) {
			ProcessExecutor.init();
			ConfigurationTranslator.validate(savedCfg.getConfiguration(), requestId);
			// The request's output types are appended to those the translation produced; unlike
			// startProcess nothing is cleared first.
			savedCfg.getConfiguration().getOutput().getOutputTypes().addAll(rpc.getOutputTypes());
			Configuration theCfg = savedCfg.getConfiguration();
			//Create the appropriate plug-in based on the configuration.
			PluginFactory pgFact = new PluginFactory();
			try {
				Pluggable plugin = pgFact.createPlugin(theCfg.getParentName());
				if((plugin != null) && (plugin instanceof RiskProcess)) {
					RiskProcess process = (RiskProcess)plugin;
					String dir = CoreProperties.getInstance().getValue("risk.report.tempdir");
					processLogger.info(savedCfg.getConfiguration().getName() + " (" + process.getClass().getSimpleName() + ") Started.");
					// No saved date is passed, and the request's run label goes in as the comment
					// argument.
					process.startProcess(savedCfg, processLogger, requestId, dir, null, label, rpc.getRunLabel(), dateDir, startProgress, EcomService.getInstance());
					processLogger.info(savedCfg.getConfiguration().getName() + " (" + process.getClass().getSimpleName() + ") Finished.");
				} else {
					// A plug-in that is not a RiskProcess is logged only at debug level here, not
					// as an error.
					processLogger.debug("Could not create plugin for the RiskProcess.");
					processLogger.info("%-1%");
				}
			} catch(RiskProcessException rpe) {
				processLogger.error("A RiskProcessException Occurred\n" + rpe.getMessage(), rpe);
				processLogger.info("%-1%");
				throw rpe;
			} catch(LicenseException le) {
				processLogger.error("A LicenseException Occurred\n" + le.getMessage(), le);
				processLogger.info("%-1%");
				throw new CoreException("There was a problem licensing this process.\n" + le.getMessage());
			}
		} else {
			processLogger.error("Could not translate RiskProcessConfiguration to RiskPak format.");
			processLogger.info("%-1%");
			// A failed translation is both logged and thrown.
			throw new CoreException("Could not translate RiskProcessConfiguration to RiskPak format.");
		}
		
	}

	/**
	 * Registers the extension managers and initializes them, then the extension configuration
	 * managers, then the input field manager, in that order; the whole block is skipped once
	 * InputFieldManager reports it is initialized.
	 */
	public static void init() {
		if(!InputFieldManager.isInitialized()) {
			//Initialize Extensions and Extension Configurations.
			ExtensionManager.addExtensionManager(NettingManager.getInstance());
			ExtensionManager.addExtensionManager(ReconciliationManager.getInstance());
			ExtensionManager.addExtensionManager(ShockManager.getInstance());
			ExtensionManager.addExtensionManager(RuleSetManager.getInstance());
			ExtensionManager.addExtensionManager(HedgeManager.getInstance());
			ExtensionManager.addExtensionManager(SummaryGroupManager.getInstance()); 
			ExtensionManager.initializeManagers();
			
			ExtensionCfgManager.addExtensionCfgManager(ReconciliationCfgManager.getInstance());
			ExtensionCfgManager.addExtensionCfgManager(ShockCfgManager.getInstance());
			ExtensionCfgManager.addExtensionCfgManager(RiskFactorCfgManager.getInstance());
			ExtensionCfgManager.initializeCfgManagers();
			
			InputFieldManager.getInstance().initialize();
		}
	}
	
	/**
	 * The int parameter unboxes the callers' Integer, so a null id throws here; a missing file or
	 * XML of another type returns null.
	 */
	private SavedConfiguration getConfiguration(int fileId) {
		SavedConfiguration savedCfg = null;
		Object obj = null;
		XMLUtilities xmlUtils = XMLUtilities.getInstance();
		XMLFile fileObj = RiskFileSystem.getInstance().getFile(fileId);
		if(fileObj != null) {
			obj = xmlUtils.unmarshall(fileObj.getXML(), SavedConfiguration.class);
			if(obj instanceof SavedConfiguration) {
				savedCfg = (SavedConfiguration)obj;
				// The returned object carries the file id and gains the file's permissions
				// appended to any it already had.
				savedCfg.setFileId(fileObj.getId());
				savedCfg.getPermissions().addAll(FSUtilities.getFilePermissions(fileObj));
			}
		}
		return savedCfg;
	}
	
	/**
	 * Gets the current system date of the session's market.
	 * @return
	 */
	public static final String getCurrentDateAsString() {
		// The English locale keeps the three-letter month abbreviation the same whatever the
		// default locale; the result is a two-digit year, the month abbreviation and a two-digit
		// day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMMdd", Locale.ENGLISH);
		return formatter.format(OCSession.getSession().getMarket().getCurrentDate());
	}
	
	/**
	 * Gets the outputDirectory for a related report.
	 * IE: AB_OUTDIR/reports/currentdate
	 * @return
	 */
	public static final String getReportDirectory() {
		// Builds AB_OUTDIR, then "reports", then the market's current date as returned above.
		return RiskConstants.getSystemSetting("AB_OUTDIR") + 
			File.separator + "reports" + File.separator + getCurrentDateAsString();
	}
	
	/**
	 * Gets the ReportFile object for aReport Execution.  They do a report
	 * and the user wants the file associated with the generated report.
	 * Returns the generated PDF file with the supplied name if it exists.<br>
	 * @param reportFileName
	 * @return
	 */
	public ReportFile getReportFile(String reportFileName)
	throws SystemConfigurationException {
		// Starting with an empty array means a failed read still leaves the MD5 step and the file
		// data with an empty array to work on.
		byte[] fileBytes = new byte[0];
		ReportFile reportFile = new ReportFile();
		String outputDir = getReportDirectory();
		//Now try to get the output directory.
		if((outputDir != null) && !outputDir.isEmpty()) {
			// The requested name gets ".pdf" appended and is looked up only inside the report
			// directory.
			File theFile = new File(outputDir + File.separator + reportFileName + ".pdf");
			String creationDate = "";
			boolean found = false;
			// The canonical-path check drops names that would resolve outside the report
			// directory.
			if(theFile != null && theFile.exists() && isInsideDirectory(new File(outputDir), theFile)) {
				reportFile.setFileName(theFile.getName());
				reportFile.setReportType("PDF");
				// The creation date holds the last-modified time in milliseconds as a decimal
				// string.
				creationDate = theFile.lastModified() + "";
				reportFile.setCreationDate(creationDate);
				found = true;
			}
			// When no file is found the method returns an empty ReportFile with no fields set, not
			// null.
			if(found && theFile != null) {
				MessageDigest md;
				byte[] md5sum;
				//Read the whole file into memory.
				try (FileInputStream fIn = new FileInputStream(theFile)) {
					FileChannel fc = fIn.getChannel();
					// The buffer is sized from the channel and filled by one read call.
					fileBytes = new byte[(int) fc.size()];
					fc.read(ByteBuffer.wrap(fileBytes));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//Get md5sum
				try {
					// The MD5 digest of the bytes read is stored as an uppercase hex string.
					md = MessageDigest.getInstance("MD5");
					md.update(fileBytes);
					md5sum = md.digest();
					reportFile.setMd5Sum(getHex(md5sum));
				} catch (Exception e) {
					e.printStackTrace();
				}
				reportFile.setOutputType(OutputType.PDF);
				reportFile.setFileData(fileBytes);
			}
		}
		return reportFile;
	}
	
	/**
	 * Get the data tree and association xml for one of the reports.
	 * @param treeFileName
	 * @return
	 */
	public DataTree getDataTree(String treeFileName)
		throws SystemConfigurationException {
		System.out.println("\n\nIn getDataTree for " + treeFileName + "\n\n");
		DataTree dt =  null;
		// Tree files are read from the same temporary directory that the start methods pass to
		// their processes.
		String outputDir = CoreProperties.getInstance().getValue("risk.report.tempdir");
		System.out.println("Looking in " + outputDir + " for the DataTree file.");
		if((outputDir != null) && !outputDir.isEmpty()) {
			System.out.println("The directory exists and is not empty.");
			// The requested name gets ".dt" appended.
			File theFile = new File(outputDir + File.separator + treeFileName + ".dt");
			if(theFile != null && theFile.exists() && isInsideDirectory(new File(outputDir), theFile)) {
				try (FileInputStream fIn = new FileInputStream(theFile);
						ObjectInputStream oIn = new ObjectInputStream(fIn)) {
					// The file holds a Java-serialized object; anything other than a DataTree
					// leaves the result null.
					Object obj = oIn.readObject();
					if(obj instanceof DataTree) {
						System.out.println("Got DataTree successfully, setting/casting it.");
						dt = (DataTree)obj;
					} else {
						System.out.println("The DataTree object must be corrupt because the Object type isnt DataTree.");
					}
					System.out.println("It seems as though the DataTree read didn't throw any exceptions.");
				} catch(FileNotFoundException fnfe) {
					System.out.println("FileNotFoundException " + fnfe.getMessage());
					fnfe.printStackTrace();
				} catch(IOException ioe) {
					System.out.println("IOException " + ioe.getMessage());
					ioe.printStackTrace();
				} catch(ClassNotFoundException cne) {
					System.out.println("ClassNotFoundException " + cne.getMessage());
					cne.printStackTrace();
				}
			} else {
				System.out.println("The DataTree Object was not found for " + theFile.getAbsolutePath());
			}
		}
		// The XML string is only used for its printed length; the method returns the object
		// itself.
		String xmlString = XMLUtilities.getInstance().marshallNonElement(dt);
		System.out.println("Create Xml String from Data Tree. Size = " + xmlString.length());
		System.out.println("Returning from getDataTree now.\n\n");
		return dt;
	}

	/**
	 * Canonical paths resolve "." and ".." parts and symbolic links, so a name like "../x" is
	 * compared by where it really points; an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDir, File candidate) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = candidate.getCanonicalPath();
			// The trailing separator stops "/out/reports" from matching "/out/reportsX/file",
			// which shares the same leading text.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch(IOException e) {
			return false;
		}
	}

	/**
	 * Turns bytes into uppercase hex, two characters per byte, so a 16-byte MD5 digest becomes 32
	 * characters.
	 */
	private static String getHex( byte [] raw ) {
		final StringBuffer hex = new StringBuffer( 2 * raw.length );
		for ( final byte b : raw ) {
			// Masking with 0xFF turns a signed byte into 0 to 255, so a byte of -1 becomes 255 and
			// then "ff", not a negative value.
			String digits = Integer.toHexString(b & 0xFF);
			//Pad single digits so every byte takes two characters.
			if (digits.length() == 1) {
				// A byte of 10 gives "a", which is padded to "0a" so each byte keeps its two
				// places.
				digits = "0" + digits;
			}
			hex.append(digits);
		}
		return hex.toString().toUpperCase();
	}
}
