package com.fennerix.risk.core.util;

import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.util.RiskUtilities;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Class to get provide risk system services with system properties (i.e. oc bin locations, etc)
 */
public class SystemUtil {


    /**
     *  Get files in the plugins directory
     *
     * @return set of files in the directory, null if failure
     * @throws SystemConfigurationException
     */
    public static File[] getStandardPluginFiles() throws SystemConfigurationException {
        // Throws rather than returning null when the directory is missing, so the null branch
        // below is reached only if getPluginDirectory is changed to return null.
        File pluginDirectory = getPluginDirectory();
        FilenameFilter filter = null;
        if (pluginDirectory != null) {
            // The filter accepts only names ending in lowercase ".xml" or uppercase ".XML"; mixed
            // case such as ".Xml" is skipped. The directory argument is ignored.
            filter = new FilenameFilter() {
                public boolean accept(File f, String name) {
                    // only consider XML files.
                    if (name.endsWith(".xml") ||
                            name.endsWith(".XML")) {
                        return true;
                    }
                    return false;
                }
            };

            // listFiles returns null on an I/O error and an empty array when no XML files are
            // present, so callers must handle both.
            return pluginDirectory.listFiles(filter);
        }
        return null;
    }

    /**
     * Get the directory for the installed plugins.
     * These will be XML files that describe plugins and the
     * classes used to run the plugins.
     *
     * @return the plugins directory
     * @throws SystemConfigurationException
     */
    public static File getPluginDirectory() throws SystemConfigurationException {

        File pluginsDirectory = null;
        // The directory comes from RiskUtilities; the exception messages point at OLF_BIN or
        // AB_BIN as the settings behind it.
        File riskApplicationDir = RiskUtilities.getRiskAppsDirectory();

        if (riskApplicationDir == null)
            throw new SystemConfigurationException("RiskApplications Directory Not Found - Please verify OLF_BIN or AB_BIN is set in your runscript.");

        // For example, a risk directory of /opt/risk gives /opt/risk/plugins.
        pluginsDirectory = new File(riskApplicationDir + File.separator + "plugins");

        // A relative path is rejected even if it names an existing directory, so the result is
        // always absolute.
        if ((pluginsDirectory.isAbsolute()) && pluginsDirectory.isDirectory()) {
            return pluginsDirectory;
        }
        else {
            // The message is printed to stderr as well as thrown, so it still shows if a caller
            // swallows the exception.
            System.err.println("Cannot Find RiskApplications\\plugins Directory.");
            throw new SystemConfigurationException("Cannot Find RiskApplications\\plugins Directory - Please verify OLF_BIN or AB_BIN is set in your runscript.");
        }

    }

    /**
     * Returns the risk.server.properties file
     *
     * @return the properties file, or null if no existing path was given
     * @throws SystemConfigurationException
     */
    public static File getPropertiesFile() throws com.fennerix.risk.core.exception.SystemConfigurationException {
        File propertiesFile = null;
        // The path comes from the JVM system property risk.server.properties.path, typically set
        // with -D on the command line.
        String propsPath = System.getProperty("risk.server.properties.path");

        /*
         * If a path was passed in use it,
         * otherwise fall back to the default configuration
         */
        if (propsPath != null) {
            propertiesFile = new File(propsPath);
            // A path that does not exist gives null with no message, the same result as giving no
            // path at all.
            if (!propertiesFile.exists()) { // If it doesn't exist set it back to null
                propertiesFile = null;
            }
        }
        else {
            // Only the missing-property case logs; a bad path falls back silently.
            System.out.println("Using default configuration");
        }
        return propertiesFile;
    }
}
