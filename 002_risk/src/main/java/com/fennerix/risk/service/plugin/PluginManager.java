/*
 * Reads plugin descriptor XML files and registers each plugin under a key in shared static maps,
 * together with the version information taken from its jar's manifest. Licensed plugin jars are
 * added to the class loader. Each licensed item class is then instantiated and handed either to
 * the report manager or to a matching extension manager. initialize clears the maps, registers the
 * standard files and then the custom files, and registers the extension and configuration managers
 * before loading anything. setCustomPlugins stores the paths of the custom plugins in a
 * "CustomPlugins" table, which getCustomPluginFiles reads back on the next initialize.
 */
package com.fennerix.risk.service.plugin;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.Serializable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.Plugin;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricManager;
import com.fennerix.risk.service.plugin.extension.hedge.HedgeManager;
import com.fennerix.risk.service.plugin.extension.netting.NettingManager;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationCfgManager;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationManager;
import com.fennerix.risk.service.plugin.extension.riskfactor.RiskFactorCfgManager;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.Reportable;
import com.fennerix.risk.util.RiskUtilities;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;

/**
 *A class for plugin manager
 */
public class PluginManager {

	/**
	 * PluginManager Instance
	 */
	private static final PluginManager pluginManager = new PluginManager();

	/**
	 * Custom Map
	 */
	private static Map<String, File> custom = new HashMap<String, File>();

	/**
	 * Plugin Map
	 */
	private static Map<String, Plugin> plugins = new HashMap<String, Plugin>();

	/**
	 * Version Info Map
	 */
	private static Map<String, VersionInformation> versions = new TreeMap<String, VersionInformation>();

	/**
	 * Class loader used to load plugin libraries
	 */
	private static ClassLoader classLoader = null;

	/**
	 * Constructor
	 */
	private PluginManager() {

	}

	/**
	 * @return PluginManager instance
	 */
	public static PluginManager getInstance() {
		return pluginManager;
	}

	/**
	 * Returns the classloader
	 *
	 * @return Class loader
	 */
	private ClassLoader getClassLoader() {
		// The loader is cached on the first call, so the context loader of whichever thread calls
		// first is used for every later addURL and Class.forName.
		if (classLoader == null) {
			classLoader = Thread.currentThread().getContextClassLoader();
			if (classLoader == null) {
				classLoader = ClassLoader.getSystemClassLoader();
			}
		}

		return classLoader;
	}

	/**
	 * initializes plugins
	 *
	 * @param reload
	 */
	public void initialize(final boolean reload) {
		// Clearing all three maps drops plugins registered since startup; custom plugins come back
		// only if they are listed in the stored CustomPlugins table.
		plugins.clear();
		versions.clear();
		custom.clear();

		// Get standard plugins
		final File[] standardPluginFiles = getStandardPluginFiles();
		// Null when the plugins directory is missing, or when listFiles hits an I/O error.
		if (standardPluginFiles != null) {
			for (final File file : standardPluginFiles) {
				registerPlugin(file, false);
			}
		}

		// Get custom plugins
		final List<File> customPluginFiles = getCustomPluginFiles();
		for (final File file : customPluginFiles) {
			// Custom files are registered after the standard ones, so a custom plugin with the
			// same key replaces the standard entry in the plugins map.
			registerPlugin(file, true);
		}

		// These managers must be registered before loadPluggables, because a pluggable whose
		// manager cannot be found there is dropped.
		final List<ExtensionManager> extensionManagers = new ArrayList<ExtensionManager>();
		extensionManagers.add(NettingManager.getInstance());
		extensionManagers.add(ReconciliationManager.getInstance());
		extensionManagers.add(ShockManager.getInstance());
		extensionManagers.add(RuleSetManager.getInstance());
		extensionManagers.add(HedgeManager.getInstance());
		extensionManagers.add(SummaryGroupManager.getInstance());
		extensionManagers.add(ExposureMetricManager.getInstance());

		// Add extension managers
		for (final ExtensionManager extensionManager : extensionManagers) {
			ExtensionManager.addExtensionManager(extensionManager);
		}

		// Extension Configuration Managers
		ExtensionCfgManager.addExtensionCfgManager(ReconciliationCfgManager
				.getInstance());
		ExtensionCfgManager.addExtensionCfgManager(ShockCfgManager
				.getInstance());
		ExtensionCfgManager.addExtensionCfgManager(RiskFactorCfgManager
				.getInstance());

		// Pluggables are loaded first, so the reports and extensions they add are already in place
		// when the managers are initialized.
		loadPluggables();
		ReportManager.getInstance().initialize(reload);
		ExtensionManager.initializeManagers();
		ExtensionCfgManager.initializeCfgManagers();
	}

	/**
	 * Returns the plugin directory
	 *
	 * @return
	 */
	public static File getPluginDirectory() {
		final File pluginDirectory = new File(RiskUtilities
				.getRiskAppsDirectory() + File.separator + "plugins");
		// A relative path is rejected even when it exists, and null is returned.
		if (pluginDirectory.isAbsolute() && pluginDirectory.isDirectory()) {
			return pluginDirectory;
		}

		System.err.println("Cannot Find RiskApplications\\plugins Directory.");
		return null;
	}

	/**
	 * Returns the standard plugin files
	 *
	 * @return
	 */
	private File[] getStandardPluginFiles() {
		// Names are matched exactly and case-sensitively, so "PFE-Plugin.XML" would pass the
		// filter while "PFE-Plugin.xml" does not.
		final List<String> excludedFiles = Arrays
				.asList(new String[] { "BackOffice-Plugin.xml",
						"CVA-Plugin.xml", "EarningsAtRisk-Plugin.xml",
						"Findur-Plugin.xml", "Limits-Plugin.xml",
						"MarketData-Plugin.xml", "PFE-Plugin.xml",
						"PositionGreeks-Plugin.xml", "ProfitLoss-Plugin.xml",
						"PVImpact-Plugin.xml", "Reconciliation-Plugin.xml",
						"Simulation-Plugin.xml", "Test-Plugin.xml",
						"VaRBackTesting-Plugin.xml", "VaRBasic-Plugin.xml",
						"VaRPremium-Plugin.xml" });

		final File pluginDirectory = getPluginDirectory();
		if (pluginDirectory != null) {
			return pluginDirectory.listFiles((FilenameFilter) new FilenameFilter() {
				@Override
				public boolean accept(final File dir, final String name) {
					// Only the all-lower or all-upper extension is accepted; "a.Xml" is skipped.
					if (!(name.endsWith(".xml") || name.endsWith(".XML"))) {
						return false;
					} else if (excludedFiles.contains(name)) {
						return false;
					}

					return true;
				}
			});
		}

		return null;
	}

	/**
	 * Returns the custom plugin files
	 *
	 * @return
	 */
	private List<File> getCustomPluginFiles() {
		final com.fennerix.openrisk.io.File customFile = RiskFileSystem
				.getInstance().getRootDirectory().getFile("CustomPlugins");
		final List<File> fileList = new ArrayList<File>();
		if (customFile != null) {
			final TableAdapter customTable = new TableAdapter(customFile);
			final int rowCount = customTable.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				// Column 0 of each row holds an absolute path written by setCustomPlugins; a
				// missing table gives an empty list.
				fileList.add(new File(customTable.getString(0, i)));
			}
		}

		return fileList;
	}

	/**
	 * Sets custom plugins
	 */
	public void setCustomPlugins() {
		final Directory dir = RiskFileSystem.getInstance().getRootDirectory();
		final TableAdapter customPlugins = new TableAdapter();
		customPlugins.addColumn("FileName", EnumColType.String);
		// Rebuilds the table from the custom map, one row per plugin, in HashMap iteration order.
		for (final File file : custom.values()) {
			final int row = customPlugins.addRows(1);
			customPlugins.setString(0, row, file.getAbsolutePath());
			// The license manager gets the file path here, while registerPlugin passes it the
			// plugin key for the same plugin.
			LicenseManager.getInstance().addCustomPlugin(file.getAbsolutePath());
		}
		if (dir.containsFile("CustomPlugins")) {
			final com.fennerix.openrisk.io.File customFile = dir
					.getFile("CustomPlugins");
			try {
				// A save failure is only printed, so the caller is not told the list was not
				// stored.
				customFile.save(customPlugins.getTable());
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			dir.createNewFile("CustomPlugins",
					(Serializable) customPlugins.getTable());
		}
	}

	/**
	 * Checks whether the given object is a plugin
	 *
	 * @param obj
	 * @return
	 */
	public boolean isPlugin(final Object obj) {
		// null is not a Plugin, so a null unmarshall result also takes the invalid-file path.
		return obj instanceof Plugin;
	}

	/**
	 * Checks the plugin as a custom plugin
	 *
	 * @param id
	 * @return
	 */
	public boolean isCustomPlugin(final String id) {
		return custom.containsKey(id);
	}

	/**
	 * Returns a plugin based on the given id
	 *
	 * @param id
	 * @return
	 */
	public Plugin getPlugin(final String id) {
		// Returns null for an id that is not registered.
		return plugins.get(id);
	}

	/**
	 * Returns a set of installed plugins
	 *
	 * @return
	 */
	public Set<String> getInstalledPlugins() {
		// A live view of the static map, so it changes with later register and unregister calls.
		return plugins.keySet();
	}

	/**
	 * Registers plugin
	 *
	 * @param file
	 * @param custom
	 * @return
	 */
	public String registerPlugin(final File file, final boolean custom) {
		final Object obj = XMLUtilities.getInstance().unmarshall(file);
		if (!isPlugin(obj)) {
			System.err.println("Given file: '" + file.getName()
					+ "' is not a valid Plugin");
			return null;
		}

		// Returns the key the plugin was stored under, or null.
		return registerPlugin(file, (Plugin) obj, custom);
	}

	/**
	 * Registers plugin
	 *
	 * @param file
	 * @param plugin
	 * @param isCustom
	 * @return
	 */
	public String registerPlugin(final File file, final Plugin plugin,
			final boolean isCustom) {
		try {
			// A descriptor without a library is skipped entirely; nothing is put into any map.
			if (!plugin.isSetLibrary() || plugin.getLibrary().isEmpty()) {
				return null;
			}
			// The jar is looked up relative to the descriptor file's folder.
			final JarFile jarFile = new JarFile(file.getParentFile() + "/"
					+ plugin.getLibrary());
			// One VersionInformation from the jar manifest is shared by every item of this plugin.
			// A jar without a manifest makes createFromManifest throw, and that ends in the catch
			// below.
			final VersionInformation vInfo = VersionManager.getInstance()
					.createFromManifest(jarFile.getManifest());
			String key = "";
			// The same key is used for the plugins map, the custom map and the license calls. With
			// an old license it is the manifest's Module-Name instead of the descriptor's name.
			if (LicenseManager.getInstance().isOld()) {
				key = vInfo.getModuleName();
			} else {
				key = plugin.getName();
			}
			plugins.put(key, plugin);
			for (final PluginItem item : plugin.getItemList()) {
				final String name = item.getClassName();
				// Keyed by simple class name, for example "a.b.Foo" gives "Foo", and a name with
				// no dot is kept whole. Items with the same simple name in different plugins
				// overwrite each other.
				versions.put(name.substring(name.lastIndexOf(".") + 1), vInfo);
			}
			LicenseManager.getInstance().addPlugin(key, plugin.getProvider());
			if (isCustom) {
				custom.put(key, file);
				LicenseManager.getInstance().addCustomPlugin(key);
			}

			// Only licensed plugins get their jar added to the class loader; unlicensed ones stay
			// registered but cannot be loaded. A loader that is no URLClassLoader (Java 9 and
			// later) already has the program's jar on its class path.
			if (LicenseManager.getInstance().isLicensedPlugin(key)
					&& getClassLoader() instanceof URLClassLoader) {
				// This local shadows the static field but holds the same cached loader.
				final ClassLoader classLoader = getClassLoader();
				try {
					// Any failure of the reflective addURL call becomes an IOException.
					final Method addUrlMethod = URLClassLoader.class
							.getDeclaredMethod("addURL",
									new Class[] { URL.class });
					// addURL is protected in URLClassLoader, so it is called by reflection with
					// access checks turned off.
					addUrlMethod.setAccessible(true);
					addUrlMethod.invoke((URLClassLoader) classLoader,
							new Object[] { new File(file.getParentFile() + "/"
									+ plugin.getLibrary()).toURI().toURL() });
				} catch (final Throwable th) {
					th.printStackTrace();
					// The catch below returns null, yet the plugin stays in the maps and license
					// registrations made above.
					throw new IOException(
							"Error, could not add URL to system classloader");
				}
			}
			return key;
		} catch (final Exception e) {
			// Reached for any failure: a missing jar, a missing manifest or the class loader
			// error.
			System.err.println("Unable to read Manifest file for "
					+ plugin.getLibrary());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Reloads pluggables
	 */
	public void reloadPluggables() {
		// Reports and managers are reset, then every active plugin is loaded again. Unlike
		// initialize, the plugin maps and the class loader URLs are left as they are.
		ReportManager.getInstance().clearReports();
		ExtensionManager.reloadManagers();
		loadPluggables();
		ReportManager.getInstance().initialize(false);
		ExtensionManager.initializeManagers();
	}

	/**
	 * loads pluggables
	 */
	public void loadPluggables() {
		for (final String id : LicenseManager.getInstance().getActivePlugins()) {
			// Ids that are active in the license but not registered here return at once in the
			// overload.
			loadPluggables(id);
		}
	}

	/**
	 * Loads specific pluggables
	 *
	 * @param id
	 */
	public void loadPluggables(final String id) {
		final ClassLoader classLoader = getClassLoader();
		final Plugin plugin = plugins.get(id);
		if (plugin == null) {
			return;
		}

		// The license checks use plugin.getName(), which differs from id when an old license keyed
		// the plugin by module name.
		if (LicenseManager.getInstance().isExpiredPlugin(plugin.getName())) {
			System.out.println("License has expired for plugin: " + id);
			return;
		}

		// A complete package license loads every item; otherwise each item class is checked on its
		// own.
		final boolean licensePackage = LicenseManager.getInstance()
				.isPackageComplete(plugin.getName());

		for (final PluginItem item : plugin.getItemList()) {
			if (!licensePackage) {
				if (!LicenseManager.getInstance().isItemLicensed(
						plugin.getName(), item.getClassName())) {
					continue;
				}
			}
			try {
				// The class must be visible to the cached loader, which for licensed plugins has
				// their jar added during registration; its static initializers run here.
				final Class<?> cls = Class.forName(item.getClassName(), true,
						classLoader);
				// Reportable is tested first, so a class that is both Reportable and Pluggable
				// goes only to the report manager.
				if (Reportable.class.isAssignableFrom(cls)) {
					final Reportable report = cls.asSubclass(Reportable.class)
							.newInstance();
					// The optional descriptor attributes are applied only when present, so the
					// report's own defaults stay otherwise.
					if (item.isSetSupportedThroughVersion()) {
						report.setSupportedThroughVersion(item
								.getSupportedThroughVersion());
					}
					if (item.isSetRunExclusive()) {
						report.setRunExclusive(item.isRunExclusive());
					}
					ReportManager.getInstance().addReport(id, report);
				} else if (Pluggable.class.isAssignableFrom(cls)) {
					final Pluggable pluggable = cls
							.asSubclass(Pluggable.class).newInstance();
					final ExtensionManager extensionManager = ExtensionManager
							.getExtensionManager(pluggable);
					// A pluggable for which no manager is found is silently dropped.
					if (extensionManager != null) {
						extensionManager.addPlugin(pluggable);
					}
				}
			} catch (final Throwable th) {
				// Catching Throwable per item keeps one failing class, such as one without a
				// public no-argument constructor, from stopping the rest.
				th.printStackTrace();
			}
		}
	}

	/**
	 * Unregiters plugin
	 *
	 * @param id
	 */
	public void unregisterPlugin(final String id) {
		// versions is keyed by item simple class names, so this removes an entry only when the id
		// equals such a name. A URL already added to the class loader stays.
		versions.remove(id);
		plugins.remove(id);
		custom.remove(id);
	}

	/**
	 * Returns the array of versionInformation
	 *
	 * @return array of versionInfo
	 */
	public VersionInformation[] getVersionInformation() {
		final int size = versions.size();
		// The values come in TreeMap order of the simple class names, and the same object appears
		// once for each item of a plugin.
		return versions.values().toArray(new VersionInformation[size]);
	}

	/**
	 * Returns the version information map
	 *
	 * @return version map
	 */
	public Map<String, VersionInformation> getVersionInformationMap() {
		// The live map is returned, so any change a caller makes alters this manager's state.
		return versions;
	}
}
