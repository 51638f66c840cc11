/*
 * Finds plugin definitions in XML files, lists the licensed short class names within a package,
 * and creates plugin instances by type. Definitions are unmarshalled once into the static
 * pluginList, which every instance shares. getAvailableTypes loads that list lazily, and
 * getLicensedReportTypes then filters items by package prefix and by licence. createPlugin makes
 * sure the list is loaded and finds the first item whose class name ends with the type. It then
 * adds the plugin's library to a cached class loader where possible and instantiates the class
 * reflectively.
 */
package com.fennerix.risk.core.plugin;

import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.exception.CoreException;
import com.fennerix.risk.core.exception.LicenseException;
import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.util.SystemUtil;
import com.fennerix.risk.service.Plugin;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.Pluggable;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PluginFactory {

	/**
	 * getPluginDefinitions never returns null, so once loaded the list is cached even when empty
	 * and is never reread.
	 */
	private static List<Plugin> pluginList = null;
	private static ClassLoader classLoader = null;

	
	public PluginFactory() {
	}

	public Pluggable createPlugin(String type) throws CoreException, LicenseException, SystemConfigurationException {
		if (pluginList == null) {
			// Called only to fill pluginList as a side effect; the returned type names are
			// discarded.
			getRiskProcessTypes(null);
		}
		Plugin plugin;
		PluginItem pi;
		for (ListIterator<Plugin> listIterator = pluginList.listIterator(); listIterator.hasNext();) {
			plugin = listIterator.next();
			if (plugin.isSetItemList()) {
				for (ListIterator<PluginItem> listItemIterator = plugin.getItemList().listIterator(); listItemIterator
						.hasNext();) {
					pi = listItemIterator.next();
					// Matching uses endsWith, so type "Report" also matches "a.b.MyReport". The
					// first match in list order wins, and no match gives null.
					if (pi.isSetClassName() && pi.getClassName().endsWith(type))
						return createPluggable(plugin, pi, type);
				}
			} else
				continue;
		}
		return null;
	}
	
	/**
	 * The session and licensed-plugin arguments are ignored.
	 */
	public List<String> getRiskProcessTypes(Integer ocSessionUse, String licensedPlugin, Logger logger) throws CoreException {
		
		return getRiskProcessTypes(logger);
	}
	
	public List<String> getRiskProcessTypes(Logger logger) throws CoreException {
		return getAvailableTypes("com.fennerix.risk.service.plugin.report", logger);
	}

	public List<String> getNettingTypes() throws CoreException {
		return getAvailableTypes("com.fennerix.risk.service.plugin.extension.netting", null);
	}

	public List<String> getShockTypes() throws CoreException {
		return getAvailableTypes("com.fennerix.risk.service.plugin.extension.shock", null);
	}

	public List<String> getReconciliationTypes() throws CoreException {
		return getAvailableTypes("com.fennerix.risk.service.plugin.extension.reconciliation", null);
	}

	/**
	 * Levels other than the five listed, such as TRACE, are dropped, and so is everything when
	 * logger is null.
	 */
	private void logMsg(Logger logger, Level level, String msg) {
		if (logger != null) {
			if (level.equals(Level.DEBUG)) {
				logger.debug(msg);
			} else if (level.equals(Level.INFO)) {
				logger.info(msg);
			} else if (level.equals(Level.WARN)) {
				logger.warn(msg);
			} else if (level.equals(Level.ERROR)) {
				logger.error(msg);
			} else if (level.equals(Level.FATAL)) {
				logger.fatal(msg);
			}
		}
	}
	
	/**
	 * With no definitions the result is an empty list and licensing is not consulted.
	 */
	private List<String> getAvailableTypes(String pluginPackage, Logger logger) throws CoreException {
		List<String> reportTypes = new ArrayList<String>();

		logMsg(logger, Level.DEBUG, "Getting available types");
		if (pluginList == null) {
			pluginList = getPluginDefinitions(logger);
			if (pluginList == null) {
				logMsg(logger, Level.WARN, "plugin list is still empty");
			} else {
				logMsg(logger, Level.DEBUG, "plugin list count " + pluginList.size());
			}
		}

		if (pluginList != null && pluginList.size() > 0) {
			reportTypes = getLicensedReportTypes(pluginPackage, logger);
		}

		return reportTypes;
	}

	/**
	 * Needs pluginList to be loaded first, through getAvailableTypes or createPlugin, because it
	 * iterates that field directly.
	 */
	public List<String> getLicensedReportTypes(String pluginPackage, Logger logger) {
		List<String> reportTypes = new ArrayList<String>();
		boolean isLicensed;
		PluginItem pluginItem;
		LicenseManager lm = LicenseManager.getInstance();
		lm.initialize();
		// When the whole package is licensed, every item under it passes. Otherwise each plugin is
		// checked as a whole, and if that fails each item is checked by its class name.
		boolean packageLicensed = lm.isPackageComplete(pluginPackage);
		isLicensed = packageLicensed;

		for (Plugin plugin : pluginList) {
			if (!packageLicensed) {
				isLicensed = lm.isLicensedPlugin(plugin.getName());
			}

			// Every plugin reached here must have an item list and every item a class name, since
			// neither is checked.
			Iterator<PluginItem> pluginItemIterator = ((List<PluginItem>) plugin.getItemList()).iterator();
			while (pluginItemIterator.hasNext()) {
				pluginItem = pluginItemIterator.next();
				// This is a string prefix match, so classes in subpackages of pluginPackage are
				// included.
				if (pluginItem.getClassName().startsWith(pluginPackage)) {
					if (isLicensed) {
						reportTypes.add(getProcessType(pluginItem));
					} else {
						if (lm.isItemLicensed(plugin.getName(), pluginItem.getClassName())) {
							reportTypes.add(getProcessType(pluginItem));
						} else {
							logMsg(logger, Level.DEBUG, "PluginItem " + pluginItem.getClassName() + " is NOT licensed");
						}
					}
				}
			}
		}

		return reportTypes;
	}

	/**
	 * Returns the text after the last dot, so "com.x.report.VaRReport" gives "VaRReport". A name
	 * with no dot, or a null item, gives "".
	 */
	private String getProcessType(PluginItem pluginItem) {
		String processType = "";

		if (pluginItem != null && pluginItem.getClassName() != null) {
			int indexOfDot = pluginItem.getClassName().lastIndexOf('.');
			if (indexOfDot != -1) {
				try {
					processType = pluginItem.getClassName().substring(indexOfDot + 1);
				} catch (Exception e) {
				}
			}
		}

		return processType;
	}

	/**
	 * Cached statically from the first caller's context class loader, falling back to the system
	 * loader. Later calls from other threads reuse that first loader.
	 */
	private ClassLoader getClassLoader() {
		if (classLoader == null) {
			classLoader = Thread.currentThread().getContextClassLoader();
			if (classLoader == null) {
				classLoader = ClassLoader.getSystemClassLoader();
			}
		}
		return classLoader;
	}

	private Pluggable createPluggable(Plugin plugin, PluginItem item, String type) {
		ClassLoader scl = getClassLoader();
		// A class loader that is no URLClassLoader (Java 9 and later) already has the plug-in classes on its class path.
		if (scl instanceof URLClassLoader) try {
			// addURL is protected, so it is invoked reflectively to append the jar at plugin
			// directory + separator + library. Any failure is printed, and loading then relies on
			// the existing class path.
			Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
			addURL.setAccessible(true);
			addURL.invoke((URLClassLoader)scl, new Object[] {new File(SystemUtil.getPluginDirectory() + File.separator + plugin.getLibrary ()).toURI().toURL()});
		} catch (Throwable t) {
		    t.printStackTrace ();
		}

		Pluggable pluggable = null;
		Class<?> pluginClass = null;
		try {
			// Loads and initialises the class. A class that does not implement Pluggable yields
			// null, and so does any exception from loading or from no-argument construction.
			pluginClass = Class.forName(item.getClassName(), true, scl);
			if (Pluggable.class.isAssignableFrom(pluginClass)) {
				Class<? extends Pluggable> concreteClass = pluginClass
						.asSubclass(Pluggable.class);
				pluggable = concreteClass.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return pluggable;
	}

	/**
	 * Files that fail to unmarshall into a Plugin are skipped. A null file array logs a warning
	 * and yields an empty list.
	 */
	private List<Plugin> getPluginDefinitions(Logger logger) throws CoreException {
		List<Plugin> pluginDefinitions = new ArrayList<Plugin>();

		File[] standardPluginFiles = SystemUtil.getStandardPluginFiles();

		if (standardPluginFiles != null) {
			Plugin newPlugin;
			Object object;
			for (File file : standardPluginFiles) {
				object = XMLUtilities.getInstance().unmarshall(file);
				if (object != null && object instanceof Plugin) {
					newPlugin = (Plugin) object;
					pluginDefinitions.add(newPlugin);
				}
			}
		} else {
			logMsg(logger, Level.WARN, "Failed to retrieve standard plugin files...");
		}

		return pluginDefinitions;
	}
}
