/*
 * Facade over ExposureMetricManager for listing exposure metrics and for adding, updating and
 * removing custom ones. It is reached through the eagerly created shared instance that getInstance
 * returns. The add and update methods return the manager's boolean result.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.common.util.ExposureMetric;
import com.fennerix.risk.service.CustomExposureMetric;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricManager;

import java.util.Collection;

public class ExposureMetricApi {
	
	private static ExposureMetricApi exposureMetricApi = new ExposureMetricApi();

    public static ExposureMetricApi getInstance() {
        return exposureMetricApi;
    }

	
	public Collection<ExposureMetric> getExposureMetrics() {
		return ExposureMetricManager.getInstance().getExposureMetrics();
	}
	
	public Collection<String> getExposureMetricLabels() {
		return ExposureMetricManager.getInstance().getExtensionNames();
	}
	
	public boolean addCustomExposureMetric(String name, String dealCol, String resultCol, String resultType) {
		return ExposureMetricManager.getInstance().addCustomExposureMetric(name, dealCol, resultCol, resultType);
	}
	
	public boolean addCustomExposureMetric(CustomExposureMetric exp) {
		return ExposureMetricManager.getInstance().addCustomExposureMetric(exp);
	}
	
	/**
	 * Both update forms take the original name separately from the new values; the second form
	 * also takes newName, so a metric can be renamed.
	 */
	public boolean updateCustomExposureMetric(String originalName, CustomExposureMetric exp) {
		return ExposureMetricManager.getInstance().updateCustomExposureMetric(originalName, exp);
	}
	
	public boolean updateCustomExposureMetric(String originalName, String newName, String dealCol, String resultCol, String resultType) {
		return ExposureMetricManager.getInstance().updateCustomExposureMetric(originalName, newName, dealCol, resultCol, resultType);
	}
	
	/**
	 * Removal uses the manager's generic removeExtension by name; the labels listed above come
	 * from getExtensionNames on the same manager.
	 */
	public void removeCustomExposureMetric(String name) {
		ExposureMetricManager.getInstance().removeExtension(name);
	}
}
