package com.fennerix.risk.service.plugin.report;

import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.util.DecommissionDetails;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.exception.RiskProcessException;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.RiskProcess;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Public API interface for Report type plug-ins.
 */
public interface Reportable extends Pluggable, RiskProcess {

	/**
	 * Returns the report's output handler.
	 */
	OutputReportBase getOutputReport();

	Logger getLogger();
	void setLogger(Logger logger);

	/**
	 * Short identifier for the report.
	 */
	String getShortName();

	/**
	 * Returns the last version through which this report is supported.
	 *
	 * @see #isRunExclusive()
	 */
	String getSupportedThroughVersion();
	/**
	 * Tells the system if this report type should be prevented from running with others.
	 *
	 * @return true if the {@link #execute(String) execute} method of the implementing class has to
	 * 	run exclusively, false otherwise, meaning that the implementing class's execute method can
	 * 	run in parallel to other report types
	 */
	boolean isRunExclusive();
	/**
	 * Counterpart of isRunExclusive; ReportManager.isReportRunExclusive reads the value set here.
	 */
	void setRunExclusive(boolean val);
	/**
	 * Compared with RiskUtilities.isCurrentVersion when ReportManager builds the available-report
	 * list on version "2".
	 */
	void setSupportedThroughVersion(String newVal);

	/**
	 * Executes the report for the given configuration data.
	 *
	 * @param cfgName name of the configuration to execute
	 *
	 * @return adapter containing the result table
	 *
	 * @throws RiskProcessException if the report fails
	 */
	public TableAdapter execute(String cfgName) throws RiskProcessException;

	/**
	 * Reports progress while execute runs.
	 */
	public void updateStatus(String updateMessage, int progress);
	public void updateSimulationWarnings(SimResults result);

	/**
	 * Creates a new configuration to be used for a results table.
	 *
	 * @return the new configuration created
	 */
	public Configuration createCfg(String newCfgName);
	/**
	 * Adds a configuration in the internal map, using the name of the configuration as the key.
	 *
	 *  @param toBeAdded configuration to be added
	 */
	public Configuration addCfg(SavedConfiguration toBeAdded);
	/**
	 * Adds a configuration in the internal map, using the name of the configuration as the key.
	 *
	 *  @param toBeAdded configuration to be added
	 */
	public Configuration addCfg(Configuration toBeAdded);
	/**
	 * Removes a configuration from the internal map using the configuration name.
	 *
	 * @param cfgName name of the configuration to be removed
	 */
	public void removeCfg(String cfgName);
	/**
	 * Keyed by configuration name; ReportManager builds its name and configuration lists from this
	 * map's keys and values.
	 */
	public HashMap<String, Configuration> getConfigurations();
	/**
	 * Passed on through ReportManager when the report is registered with DecommissionManager.
	 */
	public DecommissionDetails getDecommissionDetails();
}
