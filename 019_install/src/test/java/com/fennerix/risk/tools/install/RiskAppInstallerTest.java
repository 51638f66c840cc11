/*
 * Runs RiskAppInstaller in a child JVM through AttachedRun against the RiskApplications folder
 * under the OLF_BIN path. It then checks what the run left behind: the InstallLog.log text, the
 * files copied into the home, rows in the home's H2 database, and the InstallLogTable. Each test
 * builds its own home in the TemporaryFolder, so runs within one test see each other's results but
 * tests share nothing. The last test instead runs the UpgradeXML plug-in in this JVM through the
 * session's runScript.
 */
package com.fennerix.risk.tools.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.tools.util.AttachedRun;
import com.fennerix.risk.util.RiskConstants;

/**
 * The installer run as a user runs it, on the shipped RiskApplications folder (the bin folder
 * OLF_BIN) and a home made from the example's settings, attached first (AttachedRun).
 */
public class RiskAppInstallerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Read when the class loads, so OLF_BIN must be set for any test here to run.
	 */
	private static final Path BIN = Paths.get(System.getenv("OLF_BIN"));

	private static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the first column of the first row, which fits the COUNT(*) queries the tests pass,
	 * since those always return exactly one row.
	 */
	private static int count(Connection c, String sql) throws Exception {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Counts the direct entries of a shipped folder, not recursively, so the tests compare
	 * installed and shipped counts without hard-coding how many files ship.
	 */
	private static int shipped(String folder) {
		return BIN.resolve("RiskApplications").resolve(folder).toFile().list().length;
	}

	/** Runs the installer from its own work folder; returns the InstallLog.log it wrote. */
	private String install(Path home, String... args) throws Exception {
		// A fresh work folder per run means the InstallLog.log read below can only come from this
		// run.
		Path work = temp.newFolder().toPath();
		String out = AttachedRun.run(work, home, RiskAppInstaller.class.getName(), args);
		Path log = work.resolve("InstallLog.log");
		// The child's output is the failure message, so a run that never wrote its log shows why.
		assertTrue(out, Files.exists(log));
		return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
	}

	private static String text(Path file) throws Exception {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	private static Connection database(Path home) throws Exception {
		// The database file is db/openrisk under the home; in H2, NON_KEYWORDS=VALUE,LIMIT lets
		// those words be used as plain identifiers.
		return DriverManager.getConnection("jdbc:h2:" + home.resolve("db/openrisk") + ";NON_KEYWORDS=VALUE,LIMIT", "sa", "");
	}

	@Test
	public void fullInstallOnAFreshHomeAndAgain() throws Exception {
		Path home = AttachedRun.home(temp.newFolder("home").toPath());
		Path tree = home.resolve("files/riskapplications");

		String log = install(home, "FULL", BIN.toString());

		// Any "FAILED" anywhere in the log fails the test, not only in the upgrade step.
		assertTrue(log, log.contains("XML Successfully Upgraded to Version " + XMLUtilities.getCurrentVersion())
				&& log.contains("RiskPak Service Creator was successful") && !log.contains("FAILED"));
		// Each installed folder must hold as many entries as its shipped source folder.
		assertEquals(shipped("resource/xml/template"), tree.resolve("template").toFile().list().length);
		assertEquals(shipped("resource/previews"), tree.resolve("previews").toFile().list().length);
		assertEquals(shipped("resource/crystal"), home.resolve("crystal_dir").toFile().list().length);
		try (Connection c = database(home)) {
			// All four plug-ins must be registered under these names; the second run below relies
			// on finding them.
			assertEquals(4, count(c, "SELECT COUNT(*) FROM script_plugin WHERE name IN ('UpgradeXML', 'RunBatchTasks', 'RiskPakDispatcher', 'DistributedAdapter')"));
			assertEquals(12, count(c, "SELECT COUNT(*) FROM imported_object"));
			assertEquals(1, count(c, "SELECT COUNT(*) FROM launchable WHERE name = 'RiskPak' AND command = 'RiskApplications/RunRiskPak.cmd'"));
		}
		assertTrue(text(tree.resolve("InstallLogTable")).contains("Succeeded"));

		// a second run finds the plug-ins registered and the system up to date, and replaces what it put there
		log = install(home, "FULL", BIN.toString());
		// The second run must report the XML as already current rather than upgrading it again.
		assertTrue(log, log.contains("XML is Up To Date") && !log.contains("FAILED"));
		// Splitting with limit -1 keeps trailing empty parts, so parts minus one counts
		// occurrences. For example, "xSucceeded" gives ["x", ""], which is 2 parts and so 1
		// occurrence; without -1 it would give 0. Exactly 2 shows the table gains one entry per
		// run.
		assertEquals(2, text(tree.resolve("InstallLogTable")).split("Succeeded", -1).length - 1);
	}

	@Test
	public void eachPartialInstallLoadsOnlyItsKind() throws Exception {
		Path home = AttachedRun.home(temp.newFolder("home").toPath());
		Path tree = home.resolve("files/riskapplications");

		String log = install(home, "CRYSTAL", BIN.toString());
		assertTrue(log, log.contains("Installing Crystal Templates Only") && !log.contains("FAILED"));
		assertTrue(Files.exists(home.resolve("crystal_dir/VaRBreakdown.rpt")) && Files.exists(tree.resolve("previews/VaRBreakdown.PNG")));
		// Crystal-only mode must leave the template folder empty.
		assertTrue(tree.resolve("template").toFile().list().length == 0);

		log = install(home, "XML", BIN.toString());
		assertTrue(log, log.contains("Installing XML Templates Only") && !log.contains("FAILED"));
		assertTrue(Files.exists(tree.resolve("template/VaRBreakdown.ict")));
		try (Connection c = database(home)) {
			// Still 0 after the CRYSTAL and XML runs, so neither mode imports objects.
			assertEquals(0, count(c, "SELECT COUNT(*) FROM imported_object"));
		}

		log = install(home, "CLASS_UDSR", BIN.toString());
		assertTrue(log, log.contains("Installing Classes & UDSR Only") && !log.contains("FAILED"));
		try (Connection c = database(home)) {
			assertEquals(12, count(c, "SELECT COUNT(*) FROM imported_object"));
			// CLASS_UDSR imports the same 12 objects as FULL but registers no RiskPak launchable.
			assertEquals(0, count(c, "SELECT COUNT(*) FROM launchable WHERE name = 'RiskPak'"));
		}
		// One "Succeeded" for each of the three partial runs.
		assertEquals(3, text(tree.resolve("InstallLogTable")).split("Succeeded", -1).length - 1);
	}

	@Test
	public void olderSystemIsUpgradedAndANewerOneRefused() throws Exception {
		int current = XMLUtilities.getCurrentVersion();
		// An older system: a saved-data folder at an older version
		Path older = AttachedRun.home(temp.newFolder("older").toPath());
		Path tree = older.resolve("files/riskapplications");
		// The home's XmlVersion.xml holds a property line, while each saved-data folder's
		// XML_Version.xml holds the bare number.
		write(tree.resolve("XmlVersion.xml"), "xml.version=" + (current - 1));
		write(tree.resolve("data/26Dec01/XML_Version.xml"), String.valueOf(current - 1));

		String log = install(older, "XML", BIN.toString());
		assertTrue(log, log.contains("XML Successfully Upgraded to Version " + current) && !log.contains("FAILED"));
		// Only the end is checked, after trimming, so a header or a trailing line break the
		// installer writes does not matter.
		assertTrue(text(tree.resolve("XmlVersion.xml")).trim().endsWith("xml.version=" + current));
		// Must be exactly the bare number, which is what UpgradeXML writes into each version file
		// it saves.
		assertEquals(String.valueOf(current), text(tree.resolve("data/26Dec01/XML_Version.xml")));
		assertTrue(Files.exists(tree.resolve("template/VaRBreakdown.ict")));

		// A system newer than the code is refused
		Path newer = AttachedRun.home(temp.newFolder("newer").toPath());
		Path version = newer.resolve("files/riskapplications/XmlVersion.xml");
		write(version, "xml.version=" + (current + 1));
		// (the bin folder given with a closing quote, as a Windows shell passes "C:\bin\")
		log = install(newer, "XML", BIN.toString() + "\"");
		assertTrue(log, log.contains("ERROR - System's Installed XML Version is " + (current + 1)));
		// A refused install leaves the version file as it was.
		assertTrue(text(version).endsWith("xml.version=" + (current + 1)));
		// Nothing is copied when the version is refused, and the InstallLogTable records the run
		// as Failed.
		assertEquals(0, newer.resolve("files/riskapplications/template").toFile().list().length);
		assertTrue(text(newer.resolve("files/riskapplications/InstallLogTable")).contains("Failed"));
	}

	@Test
	public void upgradeWithLoadConfigsSavesTheDefaultConfigurationsInTheCurrentForm() throws Exception {
		// This test attaches the test JVM itself, unlike the others, which attach only the child.
		TestHome.attach();
		// a default configuration in an older form (here: with a comment the current form doesn't write)
		Configuration cfg = new Configuration();
		cfg.setName("VaR default");
		cfg.setParentName("VaRBreakdown");
		// The marshalled SavedConfiguration is the text the code writes now, which is what the
		// upgrade is expected to produce.
		String current = XMLUtilities.getInstance().marshall(new SavedConfiguration(cfg, null, -1, -1, null));
		RiskFileSystem fs = RiskFileSystem.getInstance();
		Directory defaults = fs.getDirectory(DirectoryPath.DEFAULT, false);
		// The regex "\\?>" matches a literal "?>", so replaceFirst puts the comment right after
		// the XML declaration.
		fs.save(defaults, XMLFile.newInstance("VaRBreakdown", current.replaceFirst("\\?>", "?><!-- older -->"), FileExtension.CONFIGURATION_DEFAULT, 0));

		Table argt = RiskConstants.getTable().createTable();
		argt.addColumn(XmlUpgrade.COL_DIR_NODE_ID, EnumColType.Int);
		// No rows are added. With zero rows, UpgradeXML loads no saved-data directories and sets
		// start_dir to -1. Because it checks only that load_configs is a valid column, the
		// column's values never matter.
		argt.addColumn(XmlUpgrade.COL_LOAD_CONFIGS, EnumColType.Int);
		Table output = RiskConstants.getControl().runScript(XmlUpgrade.XML_UPGRADE_SCRIPT, argt);

		// UpgradeXML adds the exception column only when the upgrade threw.
		assertTrue(!output.isValidColumn(XmlUpgrade.COL_EXCEPTION));
		// Unmarshalling and marshalling drop the comment, so the saved .icd file must match the
		// current text exactly.
		assertEquals(current, new String(defaults.getFile("VaRBreakdown.icd").retrieve(), StandardCharsets.UTF_8));
		// Removed so that the file does not stay in the attached home's defaults.
		defaults.removeFile("VaRBreakdown.icd");
	}
}
