/*
 * Holds process-wide configuration in one static Properties object, loaded on the first
 * getInstance call through double-checked locking on a volatile flag. Loading reads the file
 * SystemUtil names. When there is none, defaults are built from fixed values, JVM system
 * properties and RiskConstants settings. All readers and setters share that object, and
 * saveProperties writes it back to the same file. Read failures during loading are printed, not
 * thrown, so initialisation completes with whatever was loaded and is never retried.
 */
package com.fennerix.risk.core.properties;

import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.util.SystemUtil;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.util.RiskConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CoreProperties {

	private static CoreProperties instance = new CoreProperties();

	/**
	 * Shared by every caller; setters change it only in memory until saveProperties runs.
	 */
	private static Properties properties = null;

	/**
	 * Volatile, so a thread that reads true also sees the properties assigned before it.
	 */
	private static volatile boolean initialized = false;

	private CoreProperties() {
	}

	public static CoreProperties getInstance() throws SystemConfigurationException {
		initialize();
		return instance;
	}

	private static void initialize() throws SystemConfigurationException {
		if (!initialized) {
			synchronized (CoreProperties.class) {
				if (!initialized) {
					// loadProperties and useDefaults both assign the static field themselves.
					// Assigning the returned value again leaves the field on the final object.
					properties = loadProperties();
					initialized = true;
				}
			}
		}
	}

	private static Properties loadProperties() throws SystemConfigurationException {
		// Starting empty means a failed read leaves the table empty or partly filled, while
		// initialized still becomes true.
		properties = new Properties();

		File propertiesFile = SystemUtil.getPropertiesFile();

		try {
			if (propertiesFile != null) {
				properties.load(new FileInputStream(propertiesFile));
			} else {
				useDefaults();
			}
		} catch (FileNotFoundException ioe) {
			// Only printed; getInstance still succeeds with an empty table.
			System.out.println("Please ensure the " + propertiesFile.getName() + " file exists in the risk applications path.");
		} catch (IOException ioe) {
			System.out.println("There was an error reading the properties file.\n" + ioe.getMessage());
		}
		return properties;
	}

	/**
	 * Each connection setting prefers a JVM system property and otherwise uses a RiskConstants
	 * setting or a fixed value. For example, -DOC.SG.RequestDbServer=host1 stores host1 as the
	 * server name; without it the AB_LOGON_SERVER setting is stored. The gateway and config group
	 * names are set only when their system properties exist.
	 */
	private static void useDefaults() {
		System.out.println("Properties file not set, using Defaults.");
		properties = new Properties();
		properties.put("data.adapter", "CONNEX");
		properties.put("ecom.riskpak.subject", "//riskpak_channel/");
		properties.put("ecom.riskpak.session", "riskpak_service");
		
		Properties systemProps = System.getProperties();

		System.out.println("#######OC.Gateway.ProcessMgr.Id exists " + systemProps.containsKey("OC.Gateway.ProcessMgr.Id") + " value = " + systemProps.getProperty("OC.Gateway.ProcessMgr.Id"));
		System.out.println("#######OC.Gateway.Name exists" + systemProps.containsKey("OC.Gateway.Name") + " value = " + systemProps.getProperty("OC.Gateway.Name"));
		System.out.println("#######OC.Config.Group.Name exists" + systemProps.containsKey("OC.Config.Group.Name") + " value = " + systemProps.getProperty("OC.Config.Group.Name"));

		if (systemProps.containsKey("OC.Gateway.ProcessMgr.Id")) {
			properties.put("data.adapter.GATEWAY.group.id", systemProps.getProperty("OC.Gateway.ProcessMgr.Id"));
		}
		if (systemProps.containsKey("OC.Gateway.Name")) {
			properties.put("data.adapter.GATEWAY.instance.name", systemProps.getProperty("OC.Gateway.Name"));
		}

		if (systemProps.containsKey("OC.Config.Group.Name")) {
			properties.put("data.adapter.CONNEX.config.group.name", systemProps.getProperty("OC.Config.Group.Name"));
		}

		if (systemProps.containsKey("OC.SG.RequestDatabase")) {
			properties.put("data.adapter.CONNEX.database.name", systemProps.getProperty("OC.SG.RequestDatabase"));
		} else {
			// Properties is a Hashtable, so put throws NullPointerException if a setting returns
			// null.
			properties.put("data.adapter.CONNEX.database.name", RiskConstants.getSystemSetting("AB_LOGON_DATABASE"));
		}

		if (systemProps.containsKey("OC.SG.RequestDbServer")) {
			properties.put("data.adapter.CONNEX.database.server.name", systemProps.getProperty("OC.SG.RequestDbServer"));
		} else {
			properties.put("data.adapter.CONNEX.database.server.name", RiskConstants.getSystemSetting("AB_LOGON_SERVER"));
		}

		if (systemProps.containsKey("OC.SG.RequestServiceGroupName")) {
			properties.put("data.adapter.CONNEX.queue.name", systemProps.getProperty("OC.SG.RequestServiceGroupName"));
		} else {
			properties.put("data.adapter.CONNEX.queue.name", "Default");
		}

		if (systemProps.containsKey("OC.SG.RequestEncryptMsg")) {
			// Only the system property is lowercased, so "TRUE" becomes "true"; the fallback
			// setting is stored unchanged.
			properties.put("data.adapter.CONNEX.use.encryption", systemProps.getProperty("OC.SG.RequestEncryptMsg").toLowerCase());
		} else {
			properties.put("data.adapter.CONNEX.use.encryption", RiskConstants.getSystemSetting("AB_ECOM_ENABLE_ENCRYPTION"));
		}

		if (systemProps.containsKey("OC.SG.RequestECOMType")) {
			properties.put("data.adapter.CONNEX.transport", systemProps.getProperty("OC.SG.RequestECOMType"));
		} else {
			properties.put("data.adapter.CONNEX.transport", RiskConstants.getSystemSetting("AB_ECOM_EXTERNAL"));
		}

		if (systemProps.containsKey("OC.SG.RequestRvDaemon")) {
			properties.put("data.adapter.CONNEX.ecom.daemon", systemProps.getProperty("OC.SG.RequestRvDaemon"));
		} else {
			properties.put("data.adapter.CONNEX.ecom.daemon", RiskConstants.getSystemSetting("AB_ECOM_EXTERNAL_DAEMON"));
		}

		if (systemProps.containsKey("OC.SG.RequestRvService")) {
			properties.put("data.adapter.CONNEX.service", systemProps.getProperty("OC.SG.RequestRvService"));
		} else {
			properties.put("data.adapter.CONNEX.service", RiskConstants.getSystemSetting("AB_ECOM_EXTERNAL_SERVICE"));
		}

		if (systemProps.containsKey("OC.SG.RequestRvNetwork")) {
			properties.put("data.adapter.CONNEX.network", systemProps.getProperty("OC.SG.RequestRvNetwork"));
		} else {
			properties.put("data.adapter.CONNEX.network", RiskConstants.getSystemSetting("AB_ECOM_EXTERNAL_NETWORK"));
		}
	}

	public String getValue(CoreProperty key) {
		return getValue(key.toString());
	}

	/**
	 * Returns null for a null key or a key that is absent.
	 */
	public String getValue(String key) {
		String value = null;

		if (key != null && properties != null) {
			value = properties.getProperty(key);
		}

		return value;
	}

	public boolean containsProperty(String key) {
		boolean containsProperty = false;

		if (key != null && properties != null) {
			containsProperty = properties.containsKey(key);
		}

		return containsProperty;
	}

	public boolean containsProperty(CoreProperty key) {
		return containsProperty(key.toString());
	}

	public String setProperty(CoreProperty key, String value) {
		return setProperty(key.toString(), value);
	}

	/**
	 * A null value is stored as "", because the table cannot hold null. The result is the replaced
	 * string, or null when the key was new.
	 */
	public String setProperty(String key, String value) {
		String previousValue = null;

		if (properties != null) {
			if (value == null) {
				value = "";
			}

			Object setValue = properties.setProperty(key, value);

			if (setValue != null && setValue instanceof String) {
				previousValue = (String) setValue;
			}
		}

		return previousValue;
	}

	/**
	 * Builds a new list of string copies in the table's iteration order, which is unspecified.
	 */
	public List<KeyValuePair> getPropertyPairs() {
		List<KeyValuePair> keyValuePairs = new ArrayList<KeyValuePair>();

		if (properties != null) {
			Map.Entry<Object, Object> entry;

			String key;
			String value;
			for (Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator(); iterator.hasNext();) {
				entry = iterator.next();
				key = "";
				value = "";

				if (entry.getKey() != null) {
					key = entry.getKey().toString();
				}

				if (entry.getValue() != null) {
					value = entry.getValue().toString();
				}

				keyValuePairs.add(new KeyValuePair(key, value));
			}
		}

		return keyValuePairs;
	}

	/**
	 * Returns the live shared object, so changes made through it affect every caller and are saved
	 * by saveProperties.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Overwrites the file with every current entry, including any defaults. Without a configured
	 * file path it throws instead of saving.
	 */
	public void saveProperties() throws SystemConfigurationException {
		if (properties != null) {
			File propertiesFile = SystemUtil.getPropertiesFile();

			try {
				if (propertiesFile != null) {
					properties.store(new FileOutputStream(propertiesFile), "Risk2 Core Properties");
				} else {
					throw new SystemConfigurationException("Please set the risk.server.properties.path java property of the properties file to use.");
				}

			} catch (FileNotFoundException ioe) {
				throw new SystemConfigurationException("Please ensure the " + propertiesFile.getName() + " file exists in the risk applications path.");
			} catch (IOException ioe) {
				throw new SystemConfigurationException("There was an error saving the properties file.\n" + ioe.getMessage());
			}
		}
	}
}
