package com.fennerix.risk.util.misc;

import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.plugin.Extensible;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for information related to an "Exportable".
 * <p>
 * This container provides the created {@link Configuration} objects, a list of {@link ConfigurationFieldValue} items which should
 * be converted, and a list of {@link Extensible} objects to which the {@link Configuration} should be added.
 */
public class ExportableInfo {
	/**
	 * The getters return these live lists, so anything added through them or through the add
	 * methods is seen by every holder of this object.
	 */
	private List<ConfigurationFieldValue> convertedValues = new ArrayList<>();
	private List<Extensible> extensionList = new ArrayList<>();
	private List<Configuration> configurationList = new ArrayList<>();
	
	
	public void addConfiguration(Configuration standardConfiguration) {
		configurationList.add(standardConfiguration);
	}
	
	public void addExtension(Extensible extensible) {
		extensionList.add(extensible);
	}
	
	public void addConvertedValue(ConfigurationFieldValue value) {
		convertedValues.add(value);
	}
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<Configuration> getConfigurationList() {
		return configurationList;
	}
	
	public List<ConfigurationFieldValue> getConvertedValues() {
		return convertedValues;
	}
	
	public List<Extensible> getExtensionList() {
		return extensionList;
	}
}
