/*
 * Exposes CoreProperties to callers as key/value pairs and single keys. Each call goes through
 * getInstance, which loads the properties on first use.
 */
package com.fennerix.risk.core.properties;

import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.service.KeyValuePair;

import java.util.List;

public class SystemPropertyAccess {

	public List<KeyValuePair> getSystemProperties() throws SystemConfigurationException {
		return CoreProperties.getInstance().getPropertyPairs();
	}

	public String setProperty(KeyValuePair keyValuePair) throws SystemConfigurationException {
		return setProperty(keyValuePair.getKey(), keyValuePair.getValue());
	}

	/**
	 * Each set saves the whole file at once. A failed save throws after the in-memory value has
	 * already changed.
	 */
	public String setProperty(String key, String value) throws SystemConfigurationException {
		String previousValue = CoreProperties.getInstance().setProperty(key, value);
		CoreProperties.getInstance().saveProperties();
		return previousValue;
	}
	
	public String getPropertyValue(String key) throws SystemConfigurationException {
		return CoreProperties.getInstance().getValue(key);
	}
}
