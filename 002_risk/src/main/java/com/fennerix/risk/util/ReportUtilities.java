package com.fennerix.risk.util;

import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.ExecutionJob;
import com.fennerix.risk.service.LightTreeNode;
import com.fennerix.risk.service.LightTreeNodeUserObject;
import com.fennerix.risk.service.LightTreeNodeUserObjectPoint;
import com.fennerix.risk.service.ReportDataNode;
import com.fennerix.risk.service.ReportDataPoint;
import com.fennerix.risk.service.ReportDataset;
import com.fennerix.risk.service.ReportDatasetInfo;
import com.fennerix.risk.service.ReportOutline;
import com.fennerix.risk.service.RiskProcessConfiguration;
import com.fennerix.risk.service.execution.ExecutionManager;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;

import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that bridge report calls to the report, configuration, execution and file-system
 * managers, and turn the tree-node model into the report dataset model.
 */
public class ReportUtilities {
	
	/**
	 * Create a new report configuration
	 * The user should use this function to allocate a skeleton configuration
	 * for which all required information will then be updated.
	 * 
	 * @param reportName
	 * @param reportTemplate
	 * @param directoryId -1 ensures the user directory exists
	 * @return a skeleton RiskProcessConfiguration for updating and saving
	 */
	public static RiskProcessConfiguration createReport(String reportName, String reportTemplate, int directoryId) {
		RiskProcessConfiguration configuration = new RiskProcessConfiguration();
		configuration.setName(reportName);
		configuration.setProcessType(reportTemplate);
		configuration.setFolderId(directoryId);
		// A directory id of -1 places the configuration in the USER directory, creating it if
		// needed, before the new configuration is handed back for the caller to fill in and save.
		if(directoryId == -1) {
			configuration.setFolderId(RiskFileSystem.getInstance().getDirectoryId(DirectoryPath.USER, true));
		}
		return configuration;
	}
	
	/**
	 * Get the outline of the specified report
	 * 
	 * @param templateName
	 * @return ReportOutline from the template with the 
	 * specified name, or null if there is no such template.
	 */
	public static ReportOutline getReportOutline(String templateName) {
		ReportOutline preview = null;
		// An unknown template name leaves the outline null, so callers must check for null.
		ConfigurationTemplate template = ReportManager.getInstance().getTemplate(templateName);
		if(template != null) {
			preview = new ReportOutline();
			// The template's requirements are added into the outline's own list, and its parent
			// name becomes the report type.
			preview.getConfigurationRequirements().addAll(template.getConfigurationRequirements());
			preview.setReportType(template.getParentName());
		}
		return preview;
	}
	
	/**
	 * Remove the report definition.
	 * 
	 * @param id
	 */
	public static boolean removeFile(int id) {
		boolean removed = true;
		ReportCfgManager.getInstance().removeConfiguration(id);
		return removed;
	}
	
	/**
	 * Get the current status of the specified report
	 * @param name
	 */
	public static List<ExecutionJob> getReportStatus(String name) {
		// The job list comes straight from the execution manager for this report name.
		return ExecutionManager.getExecutionManager().getStatus(name);
	}
	
	
	
	/**
	 * Add a sub folder to the current tree.
	 * 
	 * @param folderName
	 * @param parentId
	 */
	public static LightDirNode createFolder(String folderName, int parentId) 
	{
		return RiskFileSystem.getInstance().addDirectory(folderName, parentId);
	}
	
	/**
	 * Remove a sub folder, and all its contents from the current tree.
	 * @param folderId
	 */
	public static boolean removeFolder(int folderId) 
	{
		// The whole subtree under this folder id in the USER path is removed along with its
		// contents.
		boolean removed = RiskFileSystem.getInstance().removeAll(DirectoryPath.USER, folderId);
		
		return removed;
	}

	/**
	 * Construct and return a complete dataset based on the specified tree structure
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static ReportDataset translateDataset(LightTreeNode datasetRoot) {
		// Only the fields the source node has set are copied, so unset ids, data nodes and child
		// lists stay at their defaults.
		ReportDataset dataset = new ReportDataset();
		if(datasetRoot.isSetNodeId()) {
			dataset.setId(datasetRoot.getNodeId());
		}
		if(datasetRoot.isSetUserObject()) {
			dataset.setDataNode(translateDataNode(datasetRoot.getUserObject()));
		}
		// Each non-null child is translated recursively, so the depth of the call stack follows
		// the depth of the tree, and null children are dropped without leaving a gap.
		if(datasetRoot.isSetChildNodes()) {
			Iterator<LightTreeNode> iterator = datasetRoot.getChildNodes().iterator();
			List<ReportDataset> children = dataset.getDatasets();
			while(iterator.hasNext()) {
				LightTreeNode current = iterator.next();
				if(current != null) {
					children.add(translateDataset(current));
				}
			}
		}
		
		return dataset;
	}
	
	/**
	 * Get the information required for retrieving the report datasets
	 */
	public static List<ReportDatasetInfo> getDatasetInfo() {
		return ReportCfgManager.getInstance().getDatasetInfo();
	}

	@SuppressWarnings("unchecked")
	private static ReportDataNode translateDataNode(LightTreeNodeUserObject userObject) {
		// The name and data points are copied only when they are set, and null points are skipped.
		ReportDataNode dataNode = new ReportDataNode();
		if(userObject.isSetName()) {
			dataNode.setName(userObject.getName());
		}
		if(userObject.isSetDataPoints()) {
			Iterator<LightTreeNodeUserObjectPoint> iterator = userObject.getDataPoints().iterator();
			List<ReportDataPoint> dataPoints = dataNode.getDataPoints();
			while(iterator.hasNext()) {
				LightTreeNodeUserObjectPoint dataPoint = iterator.next();
				if(dataPoint != null) {
					dataPoints.add(translateDataPoint(dataPoint));
				}
			}
		}
		
		return dataNode;
	}
	
	/**
	 * Each of name, value and visible is copied only when it is set, so an unset flag keeps the
	 * data point's default value.
	 */
	private static ReportDataPoint translateDataPoint(LightTreeNodeUserObjectPoint dataPoint) {
		ReportDataPoint reportDataPoint = new ReportDataPoint();
		if(dataPoint.isSetName()) {
			reportDataPoint.setName(dataPoint.getName());
		}
		if(dataPoint.isSetValue()) {
			reportDataPoint.setValue(dataPoint.getValue());
		}
		if(dataPoint.isSetVisible()) {
			reportDataPoint.setVisible(dataPoint.isVisible());
		}
		return reportDataPoint;
	}

}
