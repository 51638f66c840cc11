package com.fennerix.risk.service.license;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.LicenseFeature;
import com.fennerix.risk.service.LicenseWrapper;
import com.fennerix.risk.service.RiskFeature;
import com.fennerix.risk.service.RiskFeatureItem;
import com.fennerix.risk.service.RiskPluginFeatures;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the RiskPak licence from the licence data of the session (the host's licence data table of
 * the RiskPak feature) and answers what it licenses: plugins, packages and their items, their
 * expiration dates, the developer and desktop service options.
 * <p>
 * The licence is the XML of a RiskPluginFeatures (TROLL licence) or, in the old form, of a
 * LicenseWrapper bound to a database. Without a licence that can be read nothing is licensed.
 */
public class LicenseManager {

	/** Name of the licence feature whose licence data holds the RiskPak licence. */
	private static final String LICENSE_DATA_NAME = "OPENRISK_RISKPAK";

	/** Plugins expiring within this number of days are reported as expiring. */
	private static final int EXPIRY_WARNING_DAYS = 10;

	/**
	 * Created eagerly, but the licence is read only on the first query that needs it.
	 */
	private static LicenseManager instance = new LicenseManager();

	/** The licence read, or null when there is none. */
	private RiskPluginFeatures features = null;
	private boolean initialized = false;
	private boolean old = false;
	private boolean risk2 = false;

	/** Registered plugins and their providers. */
	private Map<String, String> plugins = new LinkedHashMap<String, String>();
	private Set<String> customPlugins = new LinkedHashSet<String>();
	/** Plugins chosen as active; null means all licensed plugins. */
	private List<String> activePlugins = null;

	private LicenseManager() {
	}

	public static LicenseManager getInstance() {
		return instance;
	}

	/**
	 * Reads the licence once a session is there.
	 */
	public synchronized void initialize() {
		// Once a session has been seen the licence is read only once. Later changes to the host's
		// licence data are not picked up by this instance.
		if (!initialized) {
			features = readLicense();
			// Stays false while there is no session, so the next query reads again instead of
			// caching "no licence" from before the attach.
			initialized = RiskConstants.getSession() != null;
		}
	}

	/**
	 * Reads the licence from the licence data of the current session.
	 *
	 * @return the licensed features, or null when no licence could be read
	 */
	private RiskPluginFeatures readLicense() {
		// Reset on each read so a retry does not keep the flag from an earlier old licence.
		old = false;
		Session session = RiskConstants.getSession();
		if (session == null) {
			RiskConstants.logMessage(null, "No session - RiskPak is not licensed", EnumLogLevel.WARN);
			return null;
		}

		String xml = null;
		try {
			ConstTable licenseData = session.getLicenseDataTable(LICENSE_DATA_NAME);
			// The licence XML is the first cell. A missing table, or one with no rows or no
			// columns, counts as no licence.
			if (licenseData != null && licenseData.getRowCount() > 0 && licenseData.getColumnCount() > 0) {
				xml = licenseData.getString(0, 0);
			}
		} catch (Exception e) {
			RiskConstants.logMessage(null, "Unable to read the RiskPak licence: " + e.getMessage(), EnumLogLevel.WARN);
			return null;
		}

		if (xml == null || xml.trim().length() == 0) {
			RiskConstants.logMessage(null, "No RiskPak licence found - no plugins are licensed", EnumLogLevel.WARN);
			return null;
		}

		// The result is checked by type: a LicenseWrapper takes the old-licence path, and anything
		// else, null included, means no licence.
		Object license = XMLUtilities.getInstance().unmarshall(xml, RiskPluginFeatures.class);
		if (license instanceof RiskPluginFeatures) {
			return (RiskPluginFeatures) license;
		} else if (license instanceof LicenseWrapper) {
			return readOldLicense((LicenseWrapper) license, session);
		}

		RiskConstants.logMessage(null, "The RiskPak licence could not be read - no plugins are licensed", EnumLogLevel.WARN);
		return null;
	}

	/**
	 * An old licence names whole plugins with their package and expiration date, for one database.
	 */
	private RiskPluginFeatures readOldLicense(LicenseWrapper wrapper, Session session) {
		// A licence naming a database applies only to that database, compared ignoring case. A
		// licence with no database name applies to any.
		if (wrapper.isSetDatabaseName() && !wrapper.getDatabaseName().equalsIgnoreCase(session.getDatabaseName())) {
			RiskConstants.logMessage(null, "The RiskPak licence is for database " + wrapper.getDatabaseName()
					+ " - no plugins are licensed", EnumLogLevel.WARN);
			return null;
		}

		old = true;
		RiskPluginFeatures oldFeatures = new RiskPluginFeatures();
		// Each element of the old licence becomes one feature with its plugin name, package and
		// expiration date.
		for (LicenseFeature lf : wrapper.getElements()) {
			oldFeatures.getFeatures().add(new RiskFeature(null, Boolean.TRUE, lf.getExpirationDate(), null,
					lf.getPluginName(), lf.getPackageName(), null));
		}
		return oldFeatures;
	}

	private RiskPluginFeatures getFeatures() {
		initialize();
		return features;
	}

	/**
	 * @return the TROLL licence features; with no licence, features that license nothing
	 */
	public RiskPluginFeatures getTrollLicensedFeatures() {
		RiskPluginFeatures licensed = getFeatures();
		if (licensed == null) {
			// Callers get an empty feature list instead of null.
			licensed = new RiskPluginFeatures(new ArrayList<RiskFeature>(), Boolean.FALSE, Boolean.FALSE, null, null, null);
		}
		return licensed;
	}

	// Modes

	public void setRisk2() {
		risk2 = true;
	}

	public boolean isRisk2() {
		return risk2;
	}

	/**
	 * @return whether the licence read is in the old form (plugins named by module)
	 */
	public boolean isOld() {
		// Called only for its side effect, because old is set while the licence is read.
		getFeatures();
		return old;
	}

	public boolean isDeveloper() {
		RiskPluginFeatures licensed = getFeatures();
		// Needs the whole licence unexpired and the flag both set and true.
		return licensed != null && isLicenseValid(licensed) && licensed.isSetDeveloper() && licensed.isDeveloper();
	}

	public boolean isLicensedDesktopService() {
		RiskPluginFeatures licensed = getFeatures();
		return licensed != null && isLicenseValid(licensed) && licensed.isSetDesktopService() && licensed.isDesktopService();
	}

	// Dates

	private Date today() {
		return new Date();
	}

	/**
	 * A licence with an expiration date is valid until then.
	 */
	private boolean isLicenseValid(RiskPluginFeatures licensed) {
		// Expiry is strict: a date equal to now is already expired. No date means the licence as a
		// whole never expires.
		return !licensed.isSetExpirationDate() || licensed.getExpirationDate().after(today());
	}

	private Date getExpirationDate(RiskFeature feature) {
		if (feature.isSetExpirationDate()) {
			return feature.getExpirationDate();
		}
		// Falls back to the licence's date, which may also be null.
		return getFeatures().getExpirationDate();
	}

	/**
	 * Precedence is the item's date, then the feature's date, then the licence's date.
	 */
	private Date getExpirationDate(RiskFeature feature, RiskFeatureItem item) {
		if (item.isSetExpirationDate()) {
			return item.getExpirationDate();
		}
		return getExpirationDate(feature);
	}

	private boolean isCurrent(Date expirationDate) {
		// A null date is not current, so a feature with no date at any level is never complete. It
		// is also never reported as expired.
		return expirationDate != null && expirationDate.after(today());
	}

	// Features

	/**
	 * @param name the plugin name or the package of a feature
	 * @return the licensed feature, or null
	 */
	private RiskFeature getFeature(String name) {
		RiskPluginFeatures licensed = getFeatures();
		if (licensed == null || name == null || !isLicenseValid(licensed)) {
			return null;
		}
		for (RiskFeature feature : licensed.getFeatures()) {
			// Matches on plugin name or package, and the first match in licence order wins.
			if (name.equals(feature.getName()) || name.equals(feature.getPackage())) {
				return feature;
			}
		}
		return null;
	}

	/**
	 * @param className the full or simple class name of the item
	 */
	private RiskFeatureItem getItem(RiskFeature feature, String className) {
		if (feature == null || className == null || !feature.isSetItems()) {
			return null;
		}
		for (RiskFeatureItem item : feature.getItems()) {
			// Matches the full class name, or the simple name after a dot. "VaRBreakdown" matches
			// "a.b.VaRBreakdown" but not "a.b.MyVaRBreakdown".
			if (item.isSetClassName() && (item.getClassName().equals(className) || item.getClassName().endsWith("." + className))) {
				return item;
			}
		}
		return null;
	}

	private boolean isComplete(RiskFeature feature) {
		return feature != null && feature.isSetComplete() && feature.isComplete() && isCurrent(getExpirationDate(feature));
	}

	private boolean isItemLicensed(RiskFeature feature, String className) {
		if (isComplete(feature)) {
			return true;
		}
		RiskFeatureItem item = getItem(feature, className);
		return item != null && isCurrent(getExpirationDate(feature, item));
	}

	/**
	 * @param name plugin name or package
	 * @return whether the whole plugin or package is licensed, with every item in it
	 */
	public boolean isPackageComplete(String name) {
		return isComplete(getFeature(name));
	}

	/**
	 * @return whether the plugin is licensed as a whole or for at least one of its items
	 */
	public boolean isLicensedPlugin(String pluginName) {
		RiskFeature feature = getFeature(pluginName);
		if (feature == null) {
			return false;
		}
		if (isComplete(feature)) {
			return true;
		}
		for (RiskFeatureItem item : feature.getItems()) {
			if (isCurrent(getExpirationDate(feature, item))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param name plugin name or package
	 * @param className class name of the item
	 */
	public boolean isItemLicensed(String name, String className) {
		return isItemLicensed(getFeature(name), className);
	}

	/**
	 * @param pluginPackage the Java package of the class
	 * @param className the class name
	 */
	public boolean isLicensedPackage(String pluginPackage, String className) {
		return isItemLicensed(getFeature(pluginPackage), className);
	}

	public Date getExpirationDate(String pluginName) {
		RiskFeature feature = getFeature(pluginName);
		return feature != null ? getExpirationDate(feature) : null;
	}

	public Date getExpirationDate(String name, String className) {
		RiskFeature feature = getFeature(name);
		if (feature == null) {
			return null;
		}
		RiskFeatureItem item = getItem(feature, className);
		return item != null ? getExpirationDate(feature, item) : getExpirationDate(feature);
	}

	public boolean isExpiredPlugin(String pluginName) {
		RiskFeature feature = getFeature(pluginName);
		if (feature == null) {
			return false;
		}
		Date expirationDate = getExpirationDate(feature);
		// The date equal to now counts as expired. With no date the plugin is never expired.
		return expirationDate != null && !expirationDate.after(today());
	}

	public boolean isAboutToExpirePlugin(String pluginName) {
		RiskFeature feature = getFeature(pluginName);
		if (feature == null) {
			return false;
		}
		Date expirationDate = getExpirationDate(feature);
		if (!isCurrent(expirationDate)) {
			return false;
		}
		// Expiring means after now but before now plus 10 days. Adding to DAY_OF_MONTH rolls over
		// into the next month and year.
		Calendar warning = Calendar.getInstance();
		warning.setTime(today());
		warning.add(Calendar.DAY_OF_MONTH, EXPIRY_WARNING_DAYS);
		return expirationDate.before(warning.getTime());
	}

	private List<String> getFeatureNames() {
		List<String> names = new ArrayList<String>();
		RiskPluginFeatures licensed = getFeatures();
		if (licensed != null && isLicenseValid(licensed)) {
			for (RiskFeature feature : licensed.getFeatures()) {
				// A feature known only by package adds null here. getFeature(null) returns null,
				// so it never counts as expiring or expired.
				names.add(feature.getName());
			}
		}
		return names;
	}

	public List<String> getExpiringPlugins() {
		List<String> expiring = new ArrayList<String>();
		for (String name : getFeatureNames()) {
			if (isAboutToExpirePlugin(name)) {
				expiring.add(name);
			}
		}
		return expiring;
	}

	public List<String> getExpiredPlugins() {
		List<String> expired = new ArrayList<String>();
		for (String name : getFeatureNames()) {
			if (isExpiredPlugin(name)) {
				expired.add(name);
			}
		}
		return expired;
	}

	// Registered, custom and active plugins

	public synchronized void addPlugin(String pluginName, String provider) {
		plugins.put(pluginName, provider);
	}

	public synchronized void addCustomPlugin(String pluginName) {
		customPlugins.add(pluginName);
	}

	/**
	 * Makes every licensed plugin active.
	 */
	public synchronized void setActivePluginsAll() {
		activePlugins = null;
	}

	public synchronized void setActivePlugins(List<String> pluginNames) {
		// Copied, so later changes to the caller's list do not change the active set. A null list
		// throws.
		activePlugins = new ArrayList<String>(pluginNames);
	}

	/**
	 * @return the registered plugins that are active and licensed
	 */
	public synchronized List<String> getActivePlugins() {
		List<String> active = new ArrayList<String>();
		// Only registered plugins are returned, in the order they were added.
		for (String pluginName : plugins.keySet()) {
			if (isActivePlugin(pluginName)) {
				active.add(pluginName);
			}
		}
		return active;
	}

	public synchronized boolean isActivePlugin(String pluginName) {
		// A plugin outside the chosen set is inactive even when licensed. With no set chosen, only
		// the licence decides.
		if (activePlugins != null && !activePlugins.contains(pluginName)) {
			return false;
		}
		return isLicensedPlugin(pluginName);
	}
}
