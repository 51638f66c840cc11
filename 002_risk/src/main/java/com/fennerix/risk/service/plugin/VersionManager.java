package com.fennerix.risk.service.plugin;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.OutOfSyncTemplateInfo;
import com.fennerix.risk.service.SyncDetails;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.VersionMatchType;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.util.LogUtilities;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * A class for version manager
 */
public class VersionManager {

	/**
	 * VersionManager Instance
	 */
	private static final VersionManager versionManager = new VersionManager();

	/**
	 * OutOfSync Map
	 */
	private static Map<String, Integer> outOfSync = new TreeMap<String, Integer>();

	/**
	 * OutOfSyncType Map
	 */
	private static Map<String, String> outOfSyncType = new TreeMap<String, String>();

	/**
	 * VersonMap
	 */
	private static Map<String, Integer> versionMap = new TreeMap<String, Integer>();

	/**
	 * Installed version details
	 */
	private VersionInformation installedVersion = null;

	/**
	 * Current code version
	 */
	private VersionInformation currentVersion = null;

	/**
	 * Enumeration type for version match
	 */
	private VersionMatchType versionMatchType = null;

	/**
	 * Synchronization details
	 */
	private SyncDetails syncDetails = null;

	/**
	 * @return VersionManager instance
	 */
	public static VersionManager getInstance() {
		return versionManager;
	}

	/**
	 * Returns the version of installed application
	 *
	 * @return version information
	 */
	public VersionInformation getLastInstalledVersion() {
		// Cached after the first success; an empty install log returns null and will be read again
		// on the next call.
		if (installedVersion == null) {
			final TableAdapter installLogTable = LogUtilities
					.getInstallLogTable();
			final int lastRow = installLogTable.getRowCount() - 1;
			if (lastRow < 0) {
				return null;
			}

			installedVersion = new VersionInformation();
			// The stored version must have at least three dot-separated parts, e.g. "10.2.345", or
			// indexing throws.
			final String[] version = installLogTable.getString(
					LogUtilities.getVersionIndex(), lastRow).split("\\.");
			installedVersion.setMajorVersion(version[0]);
			installedVersion.setMinorVersion(version[1]);
			installedVersion.setBuildVersion(version[2]);
			installedVersion.setBuildTag(installLogTable.getString(
					LogUtilities.getBuildTagIndex(), lastRow));
			installedVersion.setBuildDate(installLogTable.getString(
					LogUtilities.getBuildDateIndex(), lastRow));
			installedVersion.setModuleName(installLogTable.getString(
					LogUtilities.getInstallationTypeIndex(), lastRow));

			int xmlVersion = installLogTable.getInt(
					LogUtilities.getXmlVersionIndex(), lastRow);
			// A stored XML version of 0 falls back to the system version.
			if (xmlVersion == 0) {
				xmlVersion = RiskUtilities.getSystemVersion();
			}
			installedVersion.setXmlVersion(xmlVersion);
		}

		return installedVersion;
	}

	/**
	 * Returns the current code version for riskpak
	 *
	 * @return version information
	 */
	public VersionInformation getCurrentCodeVersion() {
		if (currentVersion == null) {
			currentVersion = getCurrentCodeVersion("ra-riskpak.jar");
		}
		return currentVersion;
	}

	/**
	 * Returns the current code version based on the manifest file
	 *
	 * @param jarName :riskpak jar name
	 * @return version information
	 */
	public VersionInformation getCurrentCodeVersion(final String jarName) {
		// The search order is OLF_BIN, then AB_BIN, then the working directory; if all of these
		// fail, the path starts with "null".
		String binDirectory = System.getenv("OLF_BIN");
		if (binDirectory == null) {
			binDirectory = System.getenv("AB_BIN");
			if (binDirectory == null) {
				try {
					binDirectory = new File(".").getCanonicalPath() + "/";
				} catch (final Exception e) {
				}
			}
		}

		try {
			final JarFile jarFile = new JarFile(binDirectory
					+ "/RiskApplications/" + jarName);
			return createFromManifest(jarFile.getManifest());
		} catch (final Exception e) {
			System.out
					.println("Unable to read Manifest file from: '"
							+ binDirectory + "/RiskApplications/" + jarName
							+ "' --" + e.getMessage());
		}

		return null;
	}

	/**
	 * Returns VersionInformation from the manifest file
	 *
	 * @param mf :Manifest file
	 * @return version information
	 */
	public VersionInformation createFromManifest(final Manifest mf) {
		final Attributes atts = mf.getMainAttributes();

		final VersionInformation version = new VersionInformation();
		version.setModuleName(atts.getValue("Module-Name"));
		final String packageName = atts.getValue("Package-Name");
		// Package-Name falls back to Module-Name when the manifest has no Package-Name.
		version.setPackageName(packageName == null ? atts
				.getValue("Module-Name") : packageName);
		version.setMajorVersion(atts.getValue("Major-Version"));
		version.setMinorVersion(atts.getValue("Minor-Version"));
		version.setBuildVersion(atts.getValue("Build-Version"));
		version.setBuildDate(atts.getValue("Build-Date"));
		version.setBuildTag(atts.getValue("Build-Tag"));
		// The XML version always comes from the running code, not from the manifest.
		version.setXmlVersion(XMLUtilities.getCurrentVersion());

		return version;
	}

	/**
	 * Returns version string
	 *
	 * @param version
	 * @return String
	 */
	public String getVersionString(final VersionInformation version) {
		return version.getMajorVersion() + "." + version.getMinorVersion()
				+ "." + version.getBuildVersion();
	}

	/**
	 * Returns formatted display string
	 *
	 * @param version
	 * @return String
	 */
	public String getDisplayString(final VersionInformation version) {
		return getDisplayString(version, "%s: %s Built: %s For: %s");
	}

	/**
	 * Returns formatted display string
	 *
	 * @param version
	 * @param prefix
	 * @return String
	 */
	public String getDisplayString(final VersionInformation version,
			final String prefix) {
		return String.format(prefix, version.getModuleName(),
				getVersionString(version), version.getBuildDate(),
				version.getBuildTag());
	}

	/**
	 * Adds template to local map
	 *
	 * @param id
	 * @param type
	 * @param xmlVersion
	 * @param version
	 * @return boolean
	 */
	public boolean addTemplate(final String id, final String type,
			final int xmlVersion, final int version) {
		// The XML version is recorded for every template; only templates whose XML version differs
		// from the expected version are also kept as out of sync.
		versionMap.put(id, xmlVersion);
		if (xmlVersion == version) {
			return true;
		} else {
			RiskConstants.logMessage(null, type + " Template: '" + id
					+ "' is out of sync - please re-run the " + "Risk App "
					+ "Installer/XML Loader!", EnumLogLevel.ERROR);
			outOfSync.put(id, version);
			outOfSyncType.put(id, type);
		}

		return false;
	}

	/**
	 * Returns the version by template id
	 *
	 * @param id
	 * @param attemptCodeVersion
	 * @return version
	 */
	public int getVersion(final String id, final boolean attemptCodeVersion) {
		// For out-of-sync templates, attemptCodeVersion returns the expected code version instead
		// of the stored XML version; an unknown id gives -1.
		if (attemptCodeVersion && outOfSync.containsKey(id)) {
			return outOfSync.get(id);
		} else if (versionMap.containsKey(id)) {
			return versionMap.get(id);
		}
		return -1;
	}

	/**
	 * Returns type by template
	 *
	 * @param id
	 * @return type
	 */
	public String getType(final String id) {
		return outOfSyncType.get(id);
	}

	/**
	 * Returns a set of templates with synchronization issues
	 *
	 * @return set of attributes
	 */
	public Set<String> getOutOfSyncTemplates() {
		return outOfSync.keySet();
	}

	/**
	 * Checks if there are any version mismatch
	 *
	 * @return boolean
	 */
	public boolean hasVersionMismatch() {
		return !compareVersions().equals(VersionMatchType.SAME);
	}

	/**
	 * Compares last Installed and current code version
	 *
	 * @return Version status: SAME, OLDER or NEWER
	 */
	public VersionMatchType compareVersions() {
		// The result is cached for the process lifetime, so later changes to the install log are
		// not seen.
		if (versionMatchType != null) {
			return versionMatchType;
		}

		// If either version is missing, the result counts as NEWER, so verifyVersion asks for the
		// installer to be run.
		if (getLastInstalledVersion() == null
				|| getCurrentCodeVersion() == null) {
			versionMatchType = VersionMatchType.NEWER;
			return versionMatchType;
		}

		// Only the build numbers are compared, so the major and minor versions are ignored; a
		// non-numeric build number throws.
		final int installedBuild = Integer.parseInt(installedVersion
				.getBuildVersion());
		final int currentBuild = Integer.parseInt(currentVersion
				.getBuildVersion());

		if (installedBuild < currentBuild) {
			versionMatchType = VersionMatchType.NEWER;
			return versionMatchType;
		} else if (installedBuild > currentBuild) {
			versionMatchType = VersionMatchType.OLDER;
			return versionMatchType;
		} else {
			// With equal build numbers, a different build tag counts as NEWER whatever the tags
			// are; only then are the XML versions compared.
			if (!installedVersion.getBuildTag().equals(
					currentVersion.getBuildTag())) {
				versionMatchType = VersionMatchType.NEWER;
				return versionMatchType;
			} else if (installedVersion.getXmlVersion() < currentVersion
					.getXmlVersion()) {
				versionMatchType = VersionMatchType.NEWER;
				return versionMatchType;
			} else if (installedVersion.getXmlVersion() > currentVersion
					.getXmlVersion()) {
				versionMatchType = VersionMatchType.OLDER;
				return versionMatchType;
			}
		}

		versionMatchType = VersionMatchType.SAME;
		return versionMatchType;
	}

	/**
	 * Returns synchronization details
	 *
	 * @return SyncDetails
	 */
	public SyncDetails getSyncDetails() {
		// Built once, so templates marked out of sync after the first call are not included.
		if (syncDetails == null) {
			final List<OutOfSyncTemplateInfo> templates = new ArrayList<OutOfSyncTemplateInfo>();
			for (final String id : getOutOfSyncTemplates()) {
				templates.add(new OutOfSyncTemplateInfo(getVersion(id, false),
						getVersion(id, true), id, getType(id)));
			}
			syncDetails = new SyncDetails(getCurrentCodeVersion(),
					getLastInstalledVersion(), templates, LicenseManager
							.getInstance().isDeveloper(), compareVersions());
		}

		return syncDetails;
	}

	/**
	 * Verifies version, severe exception on mismatched versions
	 */
	public void verifyVersion() {
		if (hasVersionMismatch()) {
			// NEWER means the running code is ahead of the last install; OLDER means the install
			// is ahead of the running code.
			if (compareVersions().equals(VersionMatchType.NEWER)) {
				throw new OpenRiskException("The Risk Applications "
						+ "Installer has not been run for the current "
						+ "version of RiskPak. You must re-run the Risk "
						+ "Applications Installer.");
			} else {
				throw new OpenRiskException("The installed version of RiskPak "
						+ "is NEWER than the version currently running! You "
						+ "must update the RiskApplications folder with the "
						+ "correct version of RiskPak.");
			}
		}
	}
}
