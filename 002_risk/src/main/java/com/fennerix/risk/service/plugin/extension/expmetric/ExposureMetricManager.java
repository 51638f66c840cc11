/*
 * Keeps the registry of exposure metrics: the fixed ones from EnumExposureMetric and the
 * user-defined ones. User-defined metrics are also kept in a label-sorted map and saved as XML
 * files in the extension directory. initialize must run first, since it creates that map, and it
 * registers fixed metrics before custom ones. Adding, renaming and removing custom metrics update
 * the registry and then refresh the exposure metric cache entry. Metrics imported through
 * addExtension carry temporary negative ids until saveExtensionConfigs saves them and rewrites
 * configuration values to their real file ids.
 */
package com.fennerix.risk.service.plugin.extension.expmetric;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.risk.common.enums.EnumExposureMetric;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.ExposureMetric;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomExposureMetric;
import com.fennerix.risk.service.ExportableExposureMetric;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.cache.CacheManager;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExposureMetricManager extends ExtensionManager {
	private static final Logger LOGGER = Logger.getLogger(ExposureMetricManager.class.getName());

	private static final ExposureMetricManager exposureMetricManager = new ExposureMetricManager(); 
	
	/**
	 * Custom metrics keyed by label; the map is created by initialize, so it is null before that
	 * call.
	 */
	private static Map<String,CustomExposureMetric> customMetrics;
	
	public static ExposureMetricManager getInstance() {
		return exposureMetricManager;
	}
	
	public ExposureMetricManager() {
		super(null, ExportableExposureMetric.class,DirectoryPath.EXPOSURE_METRIC);
	}

	@Override
	public void addApplicableFieldTypes() {
		addExportableField(this,ConfigurationFieldType.EXPOSURE_METRIC);
	}

	@Override
	public boolean addExtension(Object object) {
		// Import path: the metric gets a temporary negative id from ExposureMetricBase and is
		// registered without saving a file. The result is false when its label is already taken.
		return addCustomExposureMetric(new ExposureMetricBase((ExportableExposureMetric)object).asCustomExposureMetric(), false);
	}

	@Override
	public void saveExtensionConfigs(SavedConfiguration modifiedConfig) {
		
		try {
			List<ConfigurationFieldValue> configFieldValues = (List<ConfigurationFieldValue>)(List)CfgUtilities.getConfigurationFieldValues(modifiedConfig.getConfiguration(),ConfigurationFieldType.EXPOSURE_METRIC);
			if (configFieldValues == null || configFieldValues.isEmpty()) {
				return;
			}
			
			for(ConfigurationFieldValue configFieldValue:configFieldValues) {
				try {
					List<ConfigurationValueItem> configValues=(List<ConfigurationValueItem>)(List)configFieldValue.getConfigurationValueItems();
					if(configValues.isEmpty()) {
						continue;
					}
					// The first value item holds the metric id as text; a parseInt failure lands
					// in the per-field catch below.
					Integer exposureMetricId=Integer.parseInt(configValues.get(0).getValue());
					if(exposureMetricId<0) {
						// A new exposureMetric value has been added to the configuration
						// So the existing config field value must be updated in the saved configuration.
						
						if(!replacementMap.containsKey(exposureMetricId)) {
							// replacementMap makes a metric shared by several fields get saved
							// only once. Passing the same label as both old and new name lets
							// updateCustomExposureMetric write the file and re-register the
							// metric, whose new file id is then looked up by label.
							ExposureMetricBase emb = (ExposureMetricBase)getExtension(exposureMetricId.intValue());
							if(updateCustomExposureMetric(emb.getLabel(),emb.getLabel(),emb.getDealCol(), emb.getResultCol(), emb.getResultType().getName())) {
								replacementMap.put(exposureMetricId, getExtension(emb.getLabel()).getFileId());
							}
						}
						
						// Do the replacement
						configValues.get(0).setValue(String.valueOf(replacementMap.get(exposureMetricId)));
					}
				} catch(Exception e) {
					// A metric that fails is logged and skipped; the remaining metrics are still saved.
					LOGGER.log(Level.WARNING, "Could not save the exposure metric of a configuration field", e);
				}
			}
			
		} catch(Exception e) {
			LOGGER.log(Level.WARNING, "Could not save exposure metrics for the configuration", e);
		}
	}
	
	@Override
	public void initialize() {
		
		// Initialise the custom exposure metric cache then add the fixed exposure metrics
		
		customMetrics = new TreeMap<>();
		
		// Fixed metrics go in first, so a custom metric whose label matches a fixed one is turned
		// away by the duplicate-label check in addCustomExposureMetric. Fixed metrics are not
		// entered in customMetrics and no file is written for them.
		for (EnumExposureMetric metric : EnumExposureMetric.values()) {
			addExtension(new ExposureMetricBase(metric));
		}
		
		// Load up the Custom Exposure Metrics
		for(CustomExposureMetric cem : RiskUtilities.getCustomExposureMetrics()) {
			// Stored metrics are registered with newlyAdded false, so no file is rewritten and the
			// cache is not refreshed.
			addCustomExposureMetric(cem,false);
		}
	}

	public boolean addCustomExposureMetric(String metricName, String dealCol, String resultCol, String resultType) {
		// The result type name is resolved to its static-data id, and -1 serves as the file id
		// until the save returns a real one.
		return addCustomExposureMetric(new CustomExposureMetric(dealCol, -1, metricName, resultCol, (int)RiskConstants.getStaticData().getId(EnumReferenceTable.ResultType,resultType)), true);
	}
	
	public boolean addCustomExposureMetric(CustomExposureMetric metric) {
		return addCustomExposureMetric(metric, true);
	}
	
	/**
	 * Returns false when the label is already registered or when registration throws
	 * OpenRiskException. With newlyAdded true the metric is first saved as an XML file and takes
	 * the returned file id unless the save returns -1. Stored and imported metrics skip the save.
	 */
	private boolean addCustomExposureMetric(CustomExposureMetric metric, boolean newlyAdded) {
		boolean bResult = false;
		if (!extensions.containsKey((metric.getLabel()))) {
			// Save the metric configuration file
			if(newlyAdded) {
				int iRet = RiskFileSystem.getInstance().save(extensionDir, XMLFile.newInstance(metric.getLabel(), 
						      											             XMLUtilities.getInstance().marshall(metric),
						      											             metric.getFileId(),
						      											             extensionDir.getId(),
						      											             FileExtension.EXP_METRIC,0));
				if(iRet != -1) {
					metric.setFileId(iRet);
				}
			}
			
			// Convert to session object and register it as an extension
			try {
				this.addExtension(new ExposureMetricBase(metric));
				// The metric enters customMetrics only after the extension is registered, so a
				// failed registration leaves both maps unchanged.
				customMetrics.put(metric.getLabel(), metric);
				
				if(newlyAdded) {
					// Tell the configuration plugins that a change has been applied
					CacheManager.getInstance().refresh(ConfigurationFieldType.EXPOSURE_METRIC.value());
				}
				bResult = true;
			} catch (OpenRiskException e) {
				System.out.println("Unable to add Extension: " + metric.getLabel() + " -- " + e.getMessage());
				bResult = false;
			}
		}
		return bResult;
	}

	public boolean updateCustomExposureMetric(String currentMetricLabel, String metricName, String dealCol, String resultCol, String resultType) {
		return updateCustomExposureMetric(currentMetricLabel, metricName, dealCol, resultCol, (int)RiskConstants.getStaticData().getId(EnumReferenceTable.ResultType,resultType));
	}
	
	/**
	 * Removes the current entry first, so keeping the same label, as saveExtensionConfigs does,
	 * passes the label check. If another metric already has the new label, the old entry is put
	 * back and false is returned with nothing changed. Otherwise the stored CustomExposureMetric
	 * is edited in place, its file is rewritten under its existing file id, and it is
	 * re-registered under the new label.
	 */
	public boolean updateCustomExposureMetric(String currentMetricLabel, String metricName, String dealCol, String resultCol, int resultType) {
		
		boolean bUpdated = false;
		ExposureMetricBase toUpdate = (ExposureMetricBase)extensions.remove(currentMetricLabel);
		
		if(!extensions.containsKey(metricName)) {
			// Update the corresponding CustomExposureMetric since no other metric uses the new label
			CustomExposureMetric metric = customMetrics.remove(currentMetricLabel);
			metric.setLabel(metricName);
			metric.setDealColName(dealCol);
			metric.setResultColName(resultCol);
			metric.setResultId(resultType);
			
			// Overwrite the corresponding file
			int iRet = RiskFileSystem.getInstance().save(extensionDir, XMLFile.newInstance(metric.getLabel(), 
																			   					 XMLUtilities.getInstance().marshall(metric),
				                                                                                 metric.getFileId(),
				                                                                                 extensionDir.getId(),
				                                                                                 FileExtension.EXP_METRIC,0));
			// A -1 return means the save failed; the metric keeps its old file id.
			if(iRet != -1) {
				metric.setFileId(iRet);
			}
			// A fresh wrapper is registered so the new label, columns and result type are picked
			// up.
			this.addExtension(new ExposureMetricBase(metric));
			customMetrics.put(metric.getLabel(),metric);
			
			// Tell the configuration plugins that the exposure metric has been updated
			CacheManager.getInstance().refresh(ConfigurationFieldType.EXPOSURE_METRIC.value());
		
			bUpdated = true;
		} else {
			extensions.put(currentMetricLabel, toUpdate);  // Put it back
		}
		
		return bUpdated;
	}

	public boolean updateCustomExposureMetric(String currentMetricLabel, CustomExposureMetric newMetric) {
		return updateCustomExposureMetric(currentMetricLabel, newMetric.getLabel(), newMetric.getDealColName(), newMetric.getResultColName(), newMetric.getResultId());
	}
	
	@Override
	public void removeExtension(String metric) {
		super.removeExtension(metric);
		customMetrics.remove(metric);
		CacheManager.getInstance().refresh(ConfigurationFieldType.EXPOSURE_METRIC.value());
	}
	
	/**
	 * Lists fixed and custom metrics alike, each converted to the ExposureMetric form with its
	 * result type given by name.
	 */
	public Collection<ExposureMetric> getExposureMetrics() {
				
		List<ExposureMetric> exposureMetrics = new ArrayList<>();

		for(Extensible e : this.extensions.values()) {
			exposureMetrics.add(((ExposureMetricBase)e).asExposureMetric());
		}
		
		return exposureMetrics;
	}

	/**
	 * Returns null when no metric has this id.
	 */
	public ExposureMetricBase getExposureMetric(int iId) {
		Extensible ret = getExtension(iId);
		return (ret == null) ? null : (ExposureMetricBase)ret;
	}
	
	public ExposureMetricBase getExposureMetric(String sLabel) {
		Extensible ret = getExtension(sLabel);
		return (ret == null) ? null : (ExposureMetricBase)ret;
	}

}
