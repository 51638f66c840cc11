package com.fennerix.risk.api;

import com.fennerix.risk.common.enums.EnumDecommissionStatus;
import com.fennerix.risk.common.util.DecommissionDetails;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.exception.DecommissionException;
import com.fennerix.risk.service.plugin.report.DecommissionManager;
import com.fennerix.risk.service.plugin.report.ReportManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class provides access to functionality related to Report plugins.
 */
public class ReportApi {
	
	private static ReportApi reportApi = new ReportApi();

	/**
	 * Private Constructor for the ReportApi
	 */
	private ReportApi(){
		
	}
	
	/**
	 * Get an instance of the ReportApi
	 * @return ReportApi The ReportApi instance.
	 */
	public static ReportApi getInstance(){
		return reportApi;
	}
	
	/**
	 * Get the short name of a report with a given name.
	 * @param reportName The name of the report.
	 * @return String The short name of the report.
	 */
	public String getShortName(String reportName) {
		// Throws NullPointerException if the manager has no report by that name, since
		// getShortName is called on the result directly.
		return ReportManager.getInstance().getReport(reportName).getShortName();
	}

	/**
	 * Get the report name associated with a report short name
	 * @param name The report short name.
	 * @return String The report name.
	 */
	public String getReportName(String name) {
		// A short name absent from the map gives null.
		return ReportManager.getInstance().getReverseAvailableReportsMap().get(name);
	}
	
	/**
	 * Get the map of available reports. Includes all reports regardless of whether they have configurations saved
	 * @return Map of available reports.
	 */
	public Map<String,String> getAvailableReportsMap() {
		return ReportManager.getInstance().getAvailableReportsMap();
	}
	
	
	/**
	 * Returns the report type of a report with a given report id.
	 * @param reportId Report ID
	 * @return String Name of report type.
	 */
	public String getReportType(int reportId) {
		return ReportManager.getInstance().getReportType(reportId);
	}

	
	/**
	 * Get a sorted list of available report names, filtered on existing tables if requested.
	 * @param filterOnTablesExist if true filter on tables exist else don't filter.
	 * @return List<String> The sorted list of report names.
	 */
	public List<String> getAvailableReportNames(boolean filterOnTablesExist)
	{
		// Copied before sorting so the manager's own collection is left in its order and
		// unchanged.
		List<String> names = new ArrayList<String>(ReportManager.getInstance().getAvailableReportNames(filterOnTablesExist));
		// Natural String order is case sensitive, so for example "Zeta" sorts before "alpha".
		Collections.sort(names);
		return names;
	}
	
	/**
	 * Get the configuration template from a report with a given name.
	 * @param reportName The name of the report.
	 * @return ConfigurationTemplate The template from the report.
	 */
	public ConfigurationTemplate getReportTemplate(String reportName) {
		return ReportManager.getInstance().getTemplate(reportName);
	}
	
	/**
	 * Update the available report type map.
	 */
	public void updateReportTypeMap() {
		ReportManager.getInstance().updateReportTypeMap();
	}

	
	/**
	 * Get a list of configurations assigned to a report.
	 * @param reportName The name of the report 
	 * @return List<Configuration>
	 */
	public List<Configuration> getConfigurations(String reportName) {
		return ReportManager.getInstance().getConfigurations(reportName);
	}
	
	/**
	 * Removes a configuration from a report.
	 * @param reportName The name of the report.
	 * @param configurationName The name of the configuration to be removed
	 */
	public void removeConfiguration(String reportName, String configurationName) {
		ReportManager.getInstance().removeConfiguration(reportName, configurationName);
	}
	
	/**
	 * Get a List of the items of a plugin.
	 * @param reportName The name of the plugin
	 * @return List<String> The names of the PluginItems
	 */
	public List<String> getPluginItems(String reportName){
		return ReportManager.getInstance().getPluginItems(reportName);
	}
	
	/**
	 * Get the class names of all Report plugin types
	 * @return Collection<String>
	 */
	public Collection<String> getReportPlugins(){
		return ReportManager.getInstance().getReportPlugins();
	}
	
	/**
	 * Get the name of the plugin containing a Report Class
	 * @param reportName The simple class name of the Report
	 * @return String The name of the plugin
	 */
	public String getPluginName(String  reportName){
		return ReportManager.getInstance().getPluginName(reportName);
	}
	
	/**
	 * Get the package of the Plugin containing the Report Class
	 * @param reportName The simple class name of the Report
	 * @return String The package of the plugin
	 */
	public String getPluginPackage(String reportName){
		return ReportManager.getInstance().getPluginPackage(reportName);
	}
	
	public List<String> getConfigurationNames(String reportName){
		return ReportManager.getInstance().getConfigurationNames(reportName);
	}
	
	/**
	 * Evaluate whether a report has any configurations saved.
	 * @param reportName The name of the report.
	 * @return boolean <code>true</code> if there are any saved configurations for the report,
	 *         <code>false</code> otherwise.
	 */
	public boolean hasConfigurations(String reportName){
		return ReportManager.getInstance().hasConfigurations(reportName);
	}  

	/**
	 * Check whether a report with a given name has been decommissioned.
	 * @param reportName The name of the Report to check.
	 * @return boolean <code>true</code> if the Report has been decommissioned,
	 *         <code>false</code> otherwise.
	 */
	public boolean isDecommissioned(String reportName){
		return DecommissionManager.getInstance().isDecommissioned(reportName);
	} 
	
	/**
	 * Return the list of decommissioned reports
	 * @return A list of report names that have been decommissioned
	 */
	public List<String> getDecommissionedReports() {
		return DecommissionManager.getInstance().getDecommissionedReports();
	}

	/**
	 * Return a map with details of decommissioned reports.
	 * @return A map of reports to decommission details.
	 */
	public Map<String, DecommissionDetails> getDecommissionDetailsMap() {
		return DecommissionManager.getInstance().getDecommissionDetailsMap();
	}

	/**
	 * Get the status of a decommissioned report.
	 * @param reportName The name of the report for which to check the decommissioned status.
	 * @return {@link EnumDecommissionStatus} The status of a given report, ACTIVE if no details exist.
	 */
	public EnumDecommissionStatus getDecommissionStatus(String reportName) {
		// Missing details count as ACTIVE, so a report never decommissioned yields ACTIVE rather
		// than null.
		EnumDecommissionStatus status;
		DecommissionDetails details = DecommissionManager.getInstance().getDecommissionDetails(reportName);
		if (details == null) {
			status = EnumDecommissionStatus.ACTIVE;
		} else {
			status = details.getStatus();
		}
		
		return status;
	}
	
	/**
	 * Get the details of a decommissioned report.
	 * @param reportName The name of the report for which to check the decommissioned details.
	 * @return {@link DecommissionDetails} The details of a given report.
	 */
	public DecommissionDetails getDecommissionDetails(String reportName) {
		// Unlike getDecommissionStatus this returns null unchanged when no details exist, so
		// callers must check for it.
		return DecommissionManager.getInstance().getDecommissionDetails(reportName);
	} 

	/**
	 * Generate warnings for a given report.
	 * @param processStatuses <code>true</code> to render warnings according to status, 
	 * <code>false</code> to render generic decommission warning. 
	 * @param details The details of the report to generate warnings for.
	 */
	public void generateWarnings(boolean processStatuses, DecommissionDetails details) 
	{
		// A DecommissionException here never reaches the caller, so a failed warning leaves no
		// trace; other exceptions still propagate.
		try {
			// The second argument is always passed as false here; callers of this overload cannot
			// set it.
			DecommissionManager.getInstance().generateWarnings(processStatuses, false, details);
		} catch (final DecommissionException decEx) {
			// Exception is deliberately suppressed.
		}
	}
	

	/**
	 * Generate warnings for a given report name.
	 * @param processStatuses <code>true</code> to render warnings according to status, 
	 * <code>false</code> to render generic decommission warning. 
	 * @param reportName The name of the report to generate warnings for.
	 * @return The decommission status.
	 */
	public EnumDecommissionStatus generateWarnings(boolean processStatuses, String reportName) 
	{
		// Unlike the details overload, this does not catch DecommissionException, so any the
		// manager throws reaches the caller.
		return DecommissionManager.getInstance().generateWarnings(processStatuses, reportName);
	}
	

}
