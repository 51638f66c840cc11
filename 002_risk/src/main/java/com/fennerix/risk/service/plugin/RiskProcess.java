package com.fennerix.risk.service.plugin;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.util.EcomMessageSender;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.exception.RiskProcessException;

import org.apache.log4j.Logger;

/**
 * Common interface for executing risk processes.
 */
public interface RiskProcess {

	/**
	 * Runs the risk process.
	 *
	 * @param info Saved configuration describing the process
	 * @param logger Logger for the process
	 * @param runName Name associated with the run
	 * @param tag Tag associated with the run
	 * @param propertiesFile Name of the runtime properties file
	 * @param overrideFile Name of the configuration overrides file
	 * @param logLevel Log level
	 * @param verboseLogging Verbose logging flag
	 * @param ecomCleanPeriod Ecom clean period
	 * @param messageSender Sender attached to ecom messages
	 */
	public void startProcess(SavedConfiguration info, Logger logger, String runName, String tag, String propertiesFile, String overrideFile, String logLevel, boolean verboseLogging, Double ecomCleanPeriod, EcomMessageSender messageSender) throws RiskProcessException;

	/**
	 * Executes the reports of the risk process.
	 *
	 * @param info Saved configuration describing the process
	 * @param tag Tag associated with the run
	 * @return The report results
	 */
	public TableAdapter executeReport(SavedConfiguration info, String tag) throws RiskProcessException;
}
