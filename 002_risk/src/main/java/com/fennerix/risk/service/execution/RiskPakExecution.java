package com.fennerix.risk.service.execution;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.ProcessInfo;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.service.exception.DecommissionException;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.Reportable;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RemoteObservableManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

/**
 * This class allows RiskPak reports to be executed from other code.
 * All the reports that are run are saved to the output specified in their output configuration.
 */
public class RiskPakExecution {

    /** Prints out an exception. */
    private static void printException(Exception e) {
        System.err.println("Exception Occurred: in class " + e.getClass().getName() + "\n" + e.getMessage());
        for (StackTraceElement ste : e.getStackTrace()) {
            System.err.println(ste.toString());
        }
    }

    /** Prints out an error. */
    private static void printError(Error err) {
        System.err.println("Error Occurred: in class " + err.getClass().getName() + "\n" + err.getMessage());
        for (StackTraceElement ste : err.getStackTrace()) {
            System.err.println(ste.toString());
        }
    }

    /**
     * Executes a ConfigurationGroup. Note: This method will directly run the {@link ConfigurationGroup} on whichever thread
     * it is called on.
     * 
     * @param reportsGroup ConfigurationGroup
     */
    public static void runGroup(ConfigurationGroup reportsGroup) {
        OutputInfo output = null;

        // The output stays null unless the group uses general settings, in which case every report
        // in the group is sent to the group's output instead of its own.
        if (reportsGroup.isUseGeneralSettings()) {
            output = reportsGroup.getOutput();
        }

        // Each id is looked up separately, and one missing or
        // inaccessible report only skips that id, not the whole group.
        for (Integer fileId : reportsGroup.getFileIds()) {
            SavedConfiguration savedConfig = ReportCfgManager.getInstance().getConfiguration(fileId);

            if (savedConfig == null) {
                System.out.println("Could not find report or you do not have access to run it.");
                continue;
            }

            Configuration cfg = savedConfig.getConfiguration();
            // Both flags are checked so an unset saved-data flag counts as false and the reports
            // are run live.
            if (reportsGroup.isSetUseSavedData() && reportsGroup.isUseSavedData()) {
                // Saved Data Selected
                TrendReportInfo info = new TrendReportInfo(output, cfg.getName(), cfg.getParentName(), reportsGroup.getEndDate(), fileId, reportsGroup.getStartDate());
                generateReportOutput(info);
            } else {
                // Run The Report
                if (output != null) {
                    cfg.setOutput(output);
                }
                runReport(savedConfig);
            }
        }
    }

    /**
     * Runs the RiskPakDispatcher script with a serialized object and the name of the service to use.
     * @param serviceName service name
     * @param obj serializable object
     */
    public static void runOnRiskPakService(String serviceName, Object obj) {

        TableAdapter requestTable = new TableAdapter();

        int col = requestTable.addColumn("serialized_obj", EnumColType.String);
        int row = requestTable.addRows(1);
        // The object is passed to the dispatcher as marshalled XML text in a single string cell.
        requestTable.setString(col, row, XMLUtilities.getInstance().marshall(obj));

        // the service name to run
        col = requestTable.addColumn("service_name", EnumColType.String);
        // The table has exactly one row from addRows(1), so the service name goes into row 0
        // beside the serialized object.
        row = 0;
        requestTable.setString(col, row, serviceName);

        // run script using script engine
        RiskConstants.getControl().runScript("RiskPakDispatcher", requestTable.getTable());
    }

    /**
     * Generate report from reference data.
     * 
     * @param information Information required for this type of report run
     */
    public static void generateReportOutput(TrendReportInfo information) {
        // Get the Saved Configuration
        int fileId = information.getFileId();
        SavedConfiguration savedConfig = ReportCfgManager.getInstance().getConfiguration(fileId);

        if (savedConfig == null) {
            System.out.println("Could not find report or you do not have access to run it.");
            return;
        }

        // Get the Report to run
        Configuration cfg = savedConfig.getConfiguration();
        String parentName = cfg.getParentName();
        Reportable report = ReportManager.getInstance().getReport(parentName);
        if (report == null) {
            System.err.println(RiskUtilities.getDecommissionMessage(parentName));
            return;
        }

        // The logger is created once per report and reused afterwards. Its directory name is the
        // report's short name plus the file id, e.g. "ABC 42".
        if (report.getLogger() == null) {
            String logDirName = ReportManager.getInstance().getReport(parentName).getShortName();
            report.setLogger(RiskConstants.initializeLogger(cfg.getName(), true, logDirName + " " + fileId));
        }

        try {
            // Instantiate the OutputReport class
            OutputReportBase outputReport = report.getOutputReport();

            report.updateStatus("Generating Trend Report...", 25);
            outputReport.generateTrendReport(cfg, information, report.getLogger());
            report.updateStatus("Completed!", 100);
        } catch (Exception ex) {
            report.updateStatus("Completed With Errors", -1);
            printException(ex);
        } catch (UnknownError err) {
            report.updateStatus("Completed With Errors", -1);
            printError(err);
        }
    }

    /**
     * Generate report from saved data.
     *
     * @param information Saved Data Information required for this type of report run
     *
     * @return File Path of the generated output
     */
    public static String generateReportOutput(SavedDataInfo information) {
        // Get the Saved Data Configuration
        int fileId = information.getFileId();
        String date = information.getDateDirName();

        // An empty string is returned whenever the saved data or the report cannot be found or
        // generation fails.
        String fileLocation = "";
        SavedConfiguration savedDataCfg = SavedDataManager.getInstance().getSavedDataConfig(date, fileId);
        if (savedDataCfg == null) {
            System.err.println("ERROR - The Saved Data that you have selected is corrupted.");
            return fileLocation;
        }

        Configuration cfg = savedDataCfg.getConfiguration();

        String parentName = cfg.getParentName();
        Reportable report = ReportManager.getInstance().getReport(parentName);
        if (report == null) {
            System.err.println(RiskUtilities.getDecommissionMessage(parentName));
            return fileLocation;
        }

        if (report.getLogger() == null) {
            String logDirName = ReportManager.getInstance().getReport(parentName).getShortName();
            report.setLogger(RiskConstants.initializeLogger(cfg.getName(), true, logDirName + " " + fileId));
        }

        try {
            // Instantiate the OutputReport class
            OutputReportBase outputReport = report.getOutputReport();

            // A date directory name that does not match dirDateFormat throws here and ends in the
            // "Completed With Errors" status.
            Date saveDate = RiskConstants.dirDateFormat.parse(date);
            outputReport.setAnalysisDate(saveDate);

            TableAdapter table = SavedDataManager.getInstance().getSavedDataTable(date, fileId);

            // The output name is suffixed with the date directory, e.g. "Risk" becomes "Risk -
            // <dateDir>".
            cfg.setName(cfg.getName() + " - " + date);
            // SAVE_DATA is removed from the caller's own OutputInfo list, so the change remains on
            // the passed-in object after this call.
            information.getOutput().getOutputTypes().remove(OutputType.SAVE_DATA);
            cfg.setOutput(information.getOutput());

            report.updateStatus("Generating Output...", 25);
            fileLocation = outputReport.generateOutput(table, savedDataCfg, report.getLogger());
            report.updateStatus("Completed!", 100);

            // The table is disposed only when output generation returns normally; if an exception
            // is thrown first, it is not disposed.
            if (table != null) {
                table.dispose();
                table = null;
            }
        } catch (Exception ex) {
            report.updateStatus("Completed With Errors", -1);
            printException(ex);
        } catch (Error err) {
            report.updateStatus("Completed With Errors", -1);
            printError(err);
        }

        return fileLocation;
    }

    /**
     * Executes a RiskPak report.
     * 
     * @param savedConfig the configuration detailing how to run the report
     */
    public static String runReport(SavedConfiguration savedConfig) {
        Configuration cfg = savedConfig.getConfiguration();
        String reportName = cfg.getName();

        ProcessInfo processInfo = cfg.getProcessInfo();
        String fileDestination = "";

        // Execute Pre-Process
        if (processInfo != null) {

            // A failing pre-process script stops the run before the report is looked up, and null
            // is returned.
            if (processInfo.isSetPreProcess()) {

                try {
                    System.out.println("Running Pre-Process Script '" + processInfo.getPreProcess().getScriptName() + "'");
                    RiskUtilities.runScript(processInfo.getPreProcess());
                } catch (Exception ex) {
                    System.err.println("Pre-Process Script '"
                            + processInfo.getPreProcess().getScriptName()
                            + "' FAILED for the following reason: " + ex.getMessage() + "\n"
                            + "The '" + reportName + "' RiskPak report will not be run...");
                    // Returns null for pre-process or execution failures, and an empty string when
                    // the parent report no longer exists.
                    return null;
                }
            }
        }

        // Get the Report to run
        Reportable report = ReportManager.getInstance().getReport(cfg.getParentName());
        if (report == null) {
            System.err.println(RiskUtilities.getDecommissionMessage(cfg.getParentName()));
            return fileDestination;
        }

        // The configuration must be registered on the report before execute is called with its
        // name.
        report.addCfg(savedConfig);

        try {
            // Instantiate the OutputReport class
            OutputReportBase outputReport = report.getOutputReport();

            // Execute
            long startTime = System.currentTimeMillis();
            // Only the execute call is timed; output generation and post-processing fall outside
            // the measured span.
            TableAdapter result = report.execute(reportName);
            long endTime = System.currentTimeMillis();

            Logger logger = report.getLogger();

            RiskConstants.logMessage(logger, "Generating Output...", EnumLogLevel.INFO);
            // A null result still lets the post-process run and ends with the "Completed!" status;
            // only the file destination stays empty.
            if (result == null) {
                RiskConstants.logMessage(logger, "Unable to Generate Output - Data Table is Invalid/Missing", EnumLogLevel.ERROR);
            } else {
                // Output Results
                fileDestination = outputReport.generateOutput(result, savedConfig, logger);
                // The result table is disposed as soon as its output is written.
                result.dispose();
                result = null;
            }

            // Execute Post-Process
            if (processInfo != null) {
                if (processInfo.isSetPostProcess()) {
                    System.out.println("Running Post-Process Script '" + processInfo.getPostProcess().getScriptName() + "'");
                    // A failing post-process script is handled by the catch blocks below, so the
                    // run returns null even if its output was already written.
                    RiskUtilities.runScript(processInfo.getPostProcess());
                }
            }

            report.updateStatus("Completed!", 100);
            logExecutionTime(logger, reportName, startTime, endTime);
        } catch (DecommissionException dex) {
            report.updateStatus("Report Decommissioned", -1);
            return null;
        } catch (Exception ex) {
            report.updateStatus("Completed With Errors", -1);
            printException(ex);
            return null;
        } catch (Error err) {
            report.updateStatus("Completed With Errors", -1);
            printError(err);
            return null;
        }

        return fileDestination;
    }

    /**
     * Executes a RiskPak report and returns the raw output.
     * 
     * @param savedConfig the configuration detailing how to run the report
     *
     * @return raw report data table
     */
    public static TableAdapter generateRawReportData(SavedConfiguration savedConfig) {
        // Get the Report to run
        Configuration cfg = savedConfig.getConfiguration();
        Reportable report = ReportManager.getInstance().getReport(cfg.getParentName());
        if (report == null) {
            System.err.println(RiskUtilities.getDecommissionMessage(cfg.getParentName()));
            return null;
        }

        try {
            // Any exception from registering or executing is swallowed and null is returned
            // without a message.
            report.addCfg(savedConfig);

            // Execute
            long startTime = System.currentTimeMillis();
            String cfgName = cfg.getName();
            TableAdapter result = report.execute(cfgName);
            long endTime = System.currentTimeMillis();

            logExecutionTime(report.getLogger(), cfgName, startTime, endTime);

            return result;
        } catch (Exception e) {
            // Do nothing
        }

        return null;
    }

    /**
     * Logs the Execution Time of the Report
     */
    private static void logExecutionTime(Logger logger, String report, long start, long end) {
        long timeTaken = end - start;
        // For example, a 1500 ms run is logged as 1.5 seconds.
        double timeTakenInSeconds = (double) timeTaken / 1000;
        RiskConstants.logMessage(logger, "Report Execution time for " + report + " was " + timeTakenInSeconds + " seconds.", EnumLogLevel.INFO);
    }

    /**
     * Executes a RiskPak report, passing in the desired transactions.
     * 
     * @param configFileId the configuration id detailing how to run the report
     * @param deals the desired TPM transactions
     * @return Crystal Report filename
     */
    public static String executeRiskPakReport(final int configFileId, final Transactions deals, final boolean labels) {
        System.out.println("Load Configuration");

        SavedConfiguration cfg = ReportCfgManager.getInstance().getConfiguration(configFileId);

        List<ConfigurationFieldValue> fieldVals = new ArrayList<ConfigurationFieldValue>();
        List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();

        System.out.println("Serialize Transactions");
        // The deals are carried inside the configuration as one Base64 string holding their
        // serialized bytes.
        String serializedDeals = DatatypeConverter.printBase64Binary(deals.serialize());

        valueItems.add(new ConfigurationValueItem("", serializedDeals));
        fieldVals.add(new ConfigurationFieldValue(valueItems, ""));

        // This replaces any transactions already set on the TRANSACTIONS field of the saved
        // configuration.
        CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.TRANSACTIONS, fieldVals);

        // Update the output settings if necessary
        OutputInfo output = cfg.getConfiguration().getOutput();

        // With labels, Crystal Report is the only output; otherwise the configured outputs are
        // kept except SAVE_DATA.
        if (labels) {
            output.getOutputTypes().clear();
            output.getOutputTypes().add(OutputType.CRYSTAL_RPT);
        } else {
            output.getOutputTypes().remove(OutputType.SAVE_DATA);
        }

        String fileLocation = runReport(cfg);

        // Remove the transactions from the configuration again.
        fieldVals.clear();
        // Writing the now empty list removes the transactions from the configuration once the run
        // has finished.
        CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.TRANSACTIONS, fieldVals);

        // The ".rpt" extension is appended only when runReport returned a file location.
        return (fileLocation == null || fileLocation.isEmpty()) ? fileLocation : fileLocation + ".rpt";
    }

    public static TableAdapter generateRawReportData(final int configFileId, final Transactions deals) {
        System.out.println("Load Configuration");

        SavedConfiguration cfg = ReportCfgManager.getInstance().getConfiguration(configFileId);

        List<ConfigurationFieldValue> fieldVals = new ArrayList<ConfigurationFieldValue>();
        List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();

        System.out.println("Serialize Transactions");
        String serializedDeals = DatatypeConverter.printBase64Binary(deals.serialize());

        valueItems.add(new ConfigurationValueItem("", serializedDeals));
        fieldVals.add(new ConfigurationFieldValue(valueItems, ""));

        CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.TRANSACTIONS, fieldVals);

        TableAdapter table = generateRawReportData(cfg);

        // Remove the transactions from the configuration again.
        fieldVals.clear();
        CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.TRANSACTIONS, fieldVals);

        return table;
    }

    /**
     * Executes a RiskPak report and returns the raw output.
     * 
     * @param configFileId the configuration id detailing how to run the report
     * @return raw report data table
     */
    public static TableAdapter generateRawReportData(final int configFileId) {
        // The cast selects the QueryResult overload rather than the Transactions one.
        return generateRawReportData(configFileId, (QueryResult) null);
    }

    public static TableAdapter generateRawReportData(final int configFileId, final QueryResult qr) {
        System.out.println("Load Configuration");
        SavedConfiguration cfg = ReportCfgManager.getInstance().getConfiguration(configFileId);

        // With a null query the configuration's own QUERY field is left as saved.
        if (qr != null) {
            List<ConfigurationFieldValue> fldVals = new ArrayList<ConfigurationFieldValue>();
            List<ConfigurationValueItem> vItems = new ArrayList<ConfigurationValueItem>();

            // Only the query result id is stored, as decimal text.
            vItems.add(new ConfigurationValueItem("", String.valueOf(qr.getId())));
            fldVals.add(new ConfigurationFieldValue(vItems, ""));

            // Update the Saved Configuration 
            CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.QUERY, fldVals);
        }

        return generateRawReportData(cfg);
    }

    /**
     * Executes a RiskPak report, passing in a QueryResult.
     * 
     * @param configFileId the configuration id detailing how to run the report
     * @return Crystal Report filename
     */
    public static String executeRiskPakReport(final int configFileId, final QueryResult qr, final boolean labels) {
        System.out.println("Load Configuration");
        SavedConfiguration cfg = ReportCfgManager.getInstance().getConfiguration(configFileId);

        if (qr != null) {
            List<ConfigurationFieldValue> fldVals = new ArrayList<ConfigurationFieldValue>();
            List<ConfigurationValueItem> vItems = new ArrayList<ConfigurationValueItem>();

            vItems.add(new ConfigurationValueItem("", String.valueOf(qr.getId())));
            fldVals.add(new ConfigurationFieldValue(vItems, ""));

            // Update the Saved Configuration 
            CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.QUERY, fldVals);
        }

        // Update the output settings if necessary
        OutputInfo output = cfg.getConfiguration().getOutput();

        if (labels) {
            output.getOutputTypes().clear();
            output.getOutputTypes().add(OutputType.CRYSTAL_RPT);
        } else {
            output.getOutputTypes().remove(OutputType.SAVE_DATA);
        }

        // Run the Report
        String filePath = runReport(cfg);
        if (filePath == null || filePath.isEmpty()) {
            return filePath;
        }
        filePath += ".rpt";
        return filePath;
    }

    /**
     * Executes a RiskPak report by using the latest saved report configuration.
     * 
     * @param configFileId config file id to use to generate report.
     * @param labels produce Crystal report labels
     * @return Crystal Report filename
     */
    public static String generateSavedRiskPakReport(final int configFileId, final boolean labels) {
        System.out.println("Load Configuration");
        // The latest saved configuration is fetched and its output is changed in place before the
        // saved data is regenerated.
        Configuration cfg = ReportCfgManager.getInstance().getConfiguration(configFileId).getConfiguration();

        // Set the correct output
        OutputInfo output = cfg.getOutput();
        if (labels) {
            output.getOutputTypes().clear();
            output.getOutputTypes().add(OutputType.CRYSTAL_RPT);
        }

        // Now get the last date of saved data
        String date = SavedDataManager.getInstance().getLastSavedDataDate(configFileId);
        // An empty string means no saved data exists for this file id.
        if (date == null) {
            return "";
        }

        // Now run the saved data
        SavedDataInfo sdi = new SavedDataInfo(output, cfg.getName(), cfg.getParentName(), date, configFileId);
        String fileLocation = generateReportOutput(sdi);

        // Append the Crystal Report File Extension
        return fileLocation + " - " + date + ".rpt";
    }

    public static void executeRiskPakReport(final SavedConfiguration cfg) {

        try {
            System.out.println("Execute Report");
            ExecutionManager.getExecutionManager().executeReport(cfg);

            List<?> status = ExecutionManager.getExecutionManager().getStatus();
            // Polls every 50 ms, applying remote changes and clearing finished entries, until no
            // status entries remain.
            while (!status.isEmpty()) {

                try {
                    // Wait for 50ms
                    Thread.sleep(50);
                    if (RemoteObservableManager.getInstance().hasChanged()) {
                        ExecutionManager.getExecutionManager().update(RemoteObservableManager.getInstance().getChanged());
                    }

                    ExecutionManager.getExecutionManager().clearFinished();

                    // now refresh the status ...
                    status = ExecutionManager.getExecutionManager().getStatus();
                } catch (InterruptedException e) {
                    // An interrupt is printed and polling continues; the loop only ends when the
                    // status list is empty.
                    e.printStackTrace();
                }
            }

            // Shutdown the Execution Manager
            ExecutionManager.getExecutionManager().shutdown();
        } catch (Exception ex) {
            System.out.println("*** EXCEPTION *** ");
            ex.printStackTrace();
        }
    }

    public static String executeRiskPakReportFromExtract(final int configFileId, final int dealExtractFileId, final int queryId, List<OutputType> types, String uniqueId) {
        RiskConstants.getDebug().printLine("Load Configuration");
        SavedConfiguration cfg = ReportCfgManager.getInstance().getConfiguration(configFileId);

        List<ConfigurationFieldValue> fldVals = new ArrayList<>();
        List<ConfigurationValueItem> vItems = new ArrayList<>();

        RiskConstants.getDebug().printLine("Set Deal Extract ID");

        // A value of -1 leaves the list empty, so setting the field clears any extract file saved
        // in the configuration.
        if (dealExtractFileId != -1) {
            vItems.add(new ConfigurationValueItem("", String.valueOf(dealExtractFileId)));
            fldVals.add(new ConfigurationFieldValue(vItems, ""));
        }
        CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.EXTRACT_FILE, fldVals);

        List<ConfigurationFieldValue> fldVals2 = new ArrayList<>();
        List<ConfigurationValueItem> vItems2 = new ArrayList<>();

        // A query id of -1 likewise clears the saved QUERY field.
        if (queryId != -1) {
            vItems2.add(new ConfigurationValueItem("", String.valueOf(queryId)));
            fldVals2.add(new ConfigurationFieldValue(vItems2, ""));
        }
        CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.QUERY, fldVals2);

        OutputInfo output = cfg.getConfiguration().getOutput();

        // A null list of types means PDF is the only output.
        if (types != null) {
            output.getOutputTypes().clear();
            output.getOutputTypes().addAll(types);
        } else {
            output.getOutputTypes().clear();
            output.getOutputTypes().add(OutputType.PDF);
        }

        // Both the date stamp and the time stamp are always switched on for extract runs, whatever
        // the saved configuration says.
        output.setIncludeDateStamp(true);
        output.setIncludeTimeStamp(true);

        RiskConstants.getDebug().printLine("*** Setting UID to " + uniqueId);
        // The caller's unique id is set on the configuration before the run.
        cfg.setUID(uniqueId);

        String outputPath = runReport(cfg);

        // Clear
        fldVals2.clear();
        // An empty list is written to EXTRACT_FILE after the run.
        CfgUtilities.setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.EXTRACT_FILE, fldVals2);

        RiskConstants.getDebug().printLine("Return OutputFilePath: " + outputPath);

        return outputPath;
    }
}
