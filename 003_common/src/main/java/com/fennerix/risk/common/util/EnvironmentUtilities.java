/*
 * Builds a plain-text configuration report and opens it in the desktop's default viewer. The
 * report gathers version details, environment variables, Java system properties, the rows of two
 * table models, and the text of the newest installation log. exportToFile assigns the shared
 * static writer and then calls the section writers in a fixed order. Every private helper writes
 * through that field, so they only work during an export. getVariableMap is also public: the
 * export uses its unfiltered form, and the filtered form returns a fixed key list.
 */
package com.fennerix.risk.common.util;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.service.VersionInformation;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.DefaultTableModel;

public final class EnvironmentUtilities {
    private static BufferedWriter writer = null;

    public static void exportToFile(DefaultTableModel pluginModel, DefaultTableModel installationModel) throws IOException {
        Date date = new Date();
        // The file name uses the pattern MMddyy-hhmm, where hh is a 12-hour hour with no AM/PM
        // marker, so the name records only month, day, two-digit year, hour and minute.
        File f = new File(RiskApi.getInstance().getReportDirectory() + "/RiskPakConfig-" + new SimpleDateFormat("MMddyy-hhmm").format(date) + ".txt");
        // Every add* helper writes through this static field, so it must be assigned before any of
        // them runs.
        writer = new BufferedWriter(new FileWriter(f));
        addFileHeader(date);
        addVersionInfo();
        addEnvironmentVars();
        addJavaSystemInfo();
        addPluginList(pluginModel);
        addInstallationList(installationModel);
        addLastInstallationLog(installationModel);
        // Closing flushes the buffer, so the file holds its full content before the desktop
        // application opens it.
        writer.close();
        Desktop.getDesktop().open(f);
    }

    private static void addVersionInfo() throws IOException {
        addHeader("Version Info");
        addCoreVersionInfo();
        // addCoreVersionInfo ends without a line break, so two breaks leave one blank line before
        // the next subsection.
        newLine(2);
        addVersionInfo("RiskPak Client", VersionApi.getInstance().getVersion("ra-riskpak.jar"));
        newLine(2);
        addVersionInfo("Risk Service Info", VersionApi.getInstance().getVersion("ra-service.jar"));
        newLine();
    }

    private static void newLine(int i) throws IOException {
        for (int j = 0; j < i; j++)
            writer.newLine();
    }

    private static void newLine() throws IOException {
        newLine(1);
    }

    /**
     * Writes a subheader, the module name, the build date (skipped when empty), the version string
     * and the build tag, plus the XML version when it is above zero. It stops without a trailing
     * line break, so the caller controls spacing.
     */
    private static void addVersionInfo(String s, VersionInformation info) throws IOException {
        addSubHeader(s);
        writer.write("Module Name: " + info.getModuleName());
        newLine();
        if (!info.getBuildDate().isEmpty()) {
            writer.write("Build Date: " + info.getBuildDate());
            newLine();
        }
        writer.write("Build Version: " + VersionApi.getInstance().getVersionString(info));
        newLine();
        writer.write("Build Tag: " + info.getBuildTag());
        // The break sits inside the condition, so the block ends without a trailing break whether
        // or not the XML line is written.
        if (info.getXmlVersion() > 0) {
            newLine();
            writer.write("XML Version: " + String.valueOf(info.getXmlVersion()));
        }
    }

    private static void addCoreVersionInfo() throws IOException {
        addSubHeader("Endur/Findur");
        writer.write("Build Version: " + RiskApi.getInstance().getCoreBuildVersion());
        newLine();
        writer.write("Build Tag: " + RiskApi.getInstance().getCoreBuildTag());
    }

    private static void addSubHeader(String s) throws IOException {
        writer.write("------------------------------");
        newLine();
        writer.write(s + ":");
        newLine();
        writer.write("------------------------------");
        newLine();
    }

    private static void addFileHeader(Date date) throws IOException {
        writer.write("RiskPak Configuration");
        newLine();
        writer.write("Generated on " + new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(date));
    }

    private static void addEnvironmentVars() throws IOException {
        addHeader("Environment Variables");
        // The map is a TreeMap, so keys come out in sorted order. %-35s left-pads each key to 35
        // characters; longer keys are not cut and run straight into the value.
        for (Map.Entry<String, String> entry : getVariableMap(false).entrySet()) {
            writer.write(String.format("%-35s", entry.getKey()) + entry.getValue());
            newLine();
        }
    }

    private static void addJavaSystemInfo() throws IOException {
        addHeader("Java System Properties");
        // Keys are sorted by natural ordering so the properties list in a stable order; each value
        // is then read back by its key.
        Object[] o = System.getProperties().keySet().toArray();
        Arrays.sort(o);
        for (Object s : o) {
            writer.write(String.format("%-35s", s.toString()) + System.getProperty(s.toString()));
            newLine();
        }
    }

    private static void addPluginList(DefaultTableModel table) throws IOException {
        addHeader("RiskPak Installed Plugins");
        // There are eight widths for the eight headings. addTableData also needs the plugin model
        // to have exactly eight columns.
        int[] spaces = {30, 30, 10, 10, 12, 15, 12, 1};
        String headerFormat = getHeaderSpacingFormat(spaces);
        String header = String.format(headerFormat, "Plugin", "Report", "Code XML", "DB XML", "Version", "Build Date", "Build Tag", "Expiration Date");
        writer.write(header);
        newLine();
        // Formatting an empty string to the header's width gives that many spaces, which become
        // dashes. For example, a 125-character header gets a 125-dash rule.
        writer.write(String.format("%" + header.length() + "s", "").replace(' ', '-'));
        newLine();
        addTableData(table, spaces);
    }

    /**
     * Joins one left-aligned specifier per width, for example {30, 10} becomes "%-30s%-10s".
     */
    private static String getHeaderSpacingFormat(int[] spaces) {
        String ans = "";
        for (int i = 0; i < spaces.length; i++) {
            ans += "%-" + spaces[i] + "s";
        }
        return ans;
    }

    private static void addInstallationList(DefaultTableModel table) throws IOException {
        addHeader("RiskPak Installation Log");
        // There are ten widths for the ten installation headings, and the same array pads each
        // data row.
        int[] spaces = {5, 15, 12, 15, 12, 5, 12, 15, 30, 1};
        String headerFormat = getHeaderSpacingFormat(spaces);
        String header = String.format(headerFormat, "ID #", "Install Type", "Version", "Build Date", "Build Tag", "XML", "Status", "Installed By", "Installed On", "Details");
        writer.write(header);
        newLine();
        writer.write(String.format("%" + header.length() + "s", "").replace(' ', '-'));
        newLine();
        addTableData(table, spaces);
    }

    private static void addLastInstallationLog(DefaultTableModel table) throws IOException {
        addHeader("Last Installation Log");
        if (table.getRowCount() == 0) {
            writer.write("No installations found.");
            return;
        }
        // Row 0 is taken as the last installation. The log name is built from that row's
        // installed-on value, and the row's installation number is passed as well; both column
        // indices come from RiskApi.
        int lastIndex = 0;
        File f = RiskApi.getInstance().getInstallLogFile("InstallLog (" + table.getValueAt(lastIndex, RiskApi.getInstance().getInstalledOnIndex()) + ").log", (String) table.getValueAt(lastIndex, RiskApi.getInstance().getInstallationNumIndex()));
        // A null file means no log was found, so a message is written and the section ends.
        if (f == null) {
            writer.write("Could not open last installation log - file not found.");
            return;
        }
        BufferedReader reader = new BufferedReader((new FileReader(f)));
        String line;
        // Copies the log line by line, adding this writer's own line separator after each line.
        while ((line = reader.readLine()) != null) {
            writer.write(line);
            newLine();
        }
    }

    private static void addTableData(DefaultTableModel table, int[] spaces) throws IOException {
        // The check runs before any row is written, so a width/column mismatch leaves the section
        // with only its headings.
        if (spaces.length != table.getColumnCount()) {
            throw new ArrayIndexOutOfBoundsException("spaces.length != table.getColumnCount()");
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++) {
                // Each cell is padded to its column width with %s, so a null cell prints as
                // "null".
                writer.write(String.format("%-" + spaces[j] + "s", table.getValueAt(i, j)));
            }
            newLine();
        }
    }

    private static void addHeader(String s) throws IOException {
        // Builds a rule of 50 '=' characters, printed above and below the tab-indented title.
        String hashes = String.format("%50s", "").replace(' ', '=');
        newLine(2);
        writer.write(hashes);
        newLine(2);
        writer.write("\t" + s);
        newLine(2);
        writer.write(hashes);
        newLine(2);
    }

    /**
     * When unfiltered, the map holds every environment variable, and the interface DLL entry is
     * then replaced by the system setting. When filtered, it holds only the listed keys, each
     * taken from the environment or else the system setting.
     */
    public static Map<String, String> getVariableMap(boolean filtered) {
        Map<String, String> map = new TreeMap<>();
        final String interfaceDllNameKey = "AB_CRYSTAL_INTERFACE_DLL_NAME";
        if (!filtered) {
            map.putAll(System.getenv());
            map.put(interfaceDllNameKey, RiskApi.getInstance().getSystemSetting(interfaceDllNameKey));
            return map;
        }
        String[] keys = new String[] {"AB_CRYSTAL_DIR", interfaceDllNameKey, "AB_JRE_HOME", "AB_CLASSPATH", "AB_OPENCOMPONENT_CLASSPATH", "OLF_BIN", "Path", "RISKPAK_JRE_HOME", "RISKPAK_JAVA_ARGS", "AB_RISKPAK_HELPFILE_LOCATION", "TEMP", "TMP", "AB_DBTYPE", "AB_DB_TYPE", "OLF_DBTYPE", "MSSQL", "ORACLE_HOME", "SYBASE", "TNS_ADMIN", "RISKPAK_XML_UPGRADE_LIMIT", "RISKPAK_SHOW_TOOLTIPS", "RISKPAK_TOOLTIPS_FILE"};
        // Environment value wins; fall back to the system setting
        for (String key : keys) {
            String val = System.getenv(key);
            map.put(key, val != null ? val : RiskApi.getInstance().getSystemSetting(key));
        }
        return map;
    }
}
