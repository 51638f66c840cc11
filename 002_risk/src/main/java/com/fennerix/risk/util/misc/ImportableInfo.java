package com.fennerix.risk.util.misc;

import com.fennerix.risk.service.ConfigurationFieldValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for information related to an "Importable".
 *
 * <p>
 * This container holds a list of {@link ConfigurationFieldValue} objects.
 */
public class ImportableInfo {
	
	private List<ConfigurationFieldValue> convertedValues;
	
	public ImportableInfo() {
		convertedValues = new ArrayList<>();
	}
	
	/**
	 * Keeps the given list as is, so later adds go into the caller's list, and a null list makes
	 * addConvertedValue throw.
	 */
	public ImportableInfo(List<ConfigurationFieldValue> convertedValues) {
		this.convertedValues = convertedValues;
	}
	
	public void addConvertedValue(ConfigurationFieldValue value) {
		convertedValues.add(value);
	}
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<ConfigurationFieldValue> getConvertedValues() {
		return convertedValues;
	}
}
