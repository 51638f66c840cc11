package com.fennerix.risk.tools.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.tools.util.AttachedRun;

/** The installer run as a user runs it, on a RiskApplications folder made here, attached first (AttachedRun). */
public class RiskAppInstallerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/** A RiskApplications folder with two or more files of each kind. */
	private Path binFolder() throws Exception {
		Path ra = temp.newFolder("bin").toPath().resolve("RiskApplications");
		write(ra.resolve("internal/delete.out"), "");
		write(ra.resolve("internal/import.out"), "\"RiskScriptA.class\" 1\n\"RiskScriptB.class\" 1\n");
		write(ra.resolve("internal/RiskUdsr.out"), "\"RiskUdsrResult.class\" 1\n");
		write(ra.resolve("internal/RiskScriptA.class"), "A");
		write(ra.resolve("internal/RiskScriptB.class"), "B");
		write(ra.resolve("internal/RiskUdsrResult.class"), "U");
		for (String imp : new String[] { "UDSR", "UDSR2", "UDSR3", "RiskCredit" }) {
			write(ra.resolve("internal/" + imp + ".imp"), imp);
		}
		write(ra.resolve("resource/crystal/VaR.rpt"), "var layout");
		write(ra.resolve("resource/crystal/Credit.RPT"), "credit layout");
		write(ra.resolve("resource/previews/VaR.png"), "png");
		write(ra.resolve("resource/previews/Credit.PNG"), "png");
		String template = "<?xml version=\"1.0\"?><ConfigurationTemplate ParentName=\"%s\" Version=\"25\"/>";
		write(ra.resolve("resource/xml/template/VaR.ict.xml"), String.format(template, "VaR"));
		write(ra.resolve("resource/xml/template/Credit Risk.ict.xml"), String.format(template, "Credit Risk"));
		// Neither a template kind nor XML: the loader passes them by
		write(ra.resolve("resource/xml/XmlVersion.xml"), "xml.version=1");
		write(ra.resolve("resource/xml/template/readme.txt"), "templates");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Module-Name", "RiskPak");
		manifest.getMainAttributes().putValue("Major-Version", "4");
		manifest.getMainAttributes().putValue("Minor-Version", "2");
		manifest.getMainAttributes().putValue("Build-Version", "7");
		manifest.getMainAttributes().putValue("Build-Date", "2026-12-01");
		manifest.getMainAttributes().putValue("Build-Tag", "r42");
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(ra.resolve("ra-riskpak.jar")), manifest)) {
		}
		return ra.getParent();
	}

	private static int count(Connection c, String sql) throws Exception {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static final String PRIVILEGES = "3017,3602,3604,3612,23000,22074";

	/** Runs the installer from its own work folder; returns the InstallLog.log it wrote. */
	private String install(Path home, String... args) throws Exception {
		Path work = temp.newFolder().toPath();
		String out = AttachedRun.run(work, home, RiskAppInstaller.class.getName(), args);
		Path log = work.resolve("InstallLog.log");
		assertTrue(out, Files.exists(log));
		return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
	}

	private static String text(Path file) throws Exception {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	private static Connection database(Path home) throws Exception {
		return DriverManager.getConnection("jdbc:h2:" + home.resolve("db/openrisk") + ";NON_KEYWORDS=VALUE,LIMIT", "sa", "");
	}

	@Test
	public void fullInstallFillsTheHostFileSystemAndTables() throws Exception {
		Path bin = binFolder();
		Path home = AttachedRun.home(temp.newFolder("home").toPath(), "AB_USER_PRIVILEGES", PRIVILEGES);
		Path tree = home.resolve("files/riskapplications");
		// A system already at the code's XML version: the upgrade has nothing to do
		write(tree.resolve("XmlVersion.xml"), "xml.version=" + XMLUtilities.getCurrentVersion());

		String log = install(home, "FULL", bin.toString());

		assertTrue(log, log.contains("XML is Up To Date") && log.contains("RiskPak Service Creator was successful") && !log.contains("FAILED"));
		assertEquals(Arrays.asList("Credit Risk.ict", "VaR.ict"), Arrays.asList(tree.resolve("template").toFile().list()).stream().sorted().collect(Collectors.toList()));
		assertEquals("xml.version=" + XMLUtilities.getCurrentVersion(), text(tree.resolve("XmlVersion.xml")));
		assertTrue(Files.exists(tree.resolve("previews/VaR.PNG")) && Files.exists(tree.resolve("previews/Credit.PNG")));
		assertTrue(Files.exists(home.resolve("crystal_dir/VaR.rpt")) && Files.exists(home.resolve("crystal_dir/Credit.RPT")));
		assertEquals(1, tree.resolve("InstallLog").toFile().list().length);
		String table = text(tree.resolve("InstallLogTable"));
		assertTrue(table, table.contains("Succeeded") && table.contains("r42"));
		try (Connection c = database(home)) {
			assertEquals(3, count(c, "SELECT COUNT(*) FROM script_plugin WHERE name LIKE 'Risk%'"));
			assertEquals(16, count(c, "SELECT COUNT(*) FROM imported_object"));
			assertEquals(1, count(c, "SELECT COUNT(*) FROM launchable WHERE name = 'RiskPak' AND command = 'RiskApplications/RunRiskPak.cmd'"));
		}
	}

	@Test
	public void eachPartialInstallLoadsOnlyItsKind() throws Exception {
		Path bin = binFolder();
		Path home = AttachedRun.home(temp.newFolder("home").toPath(), "AB_USER_PRIVILEGES", PRIVILEGES);
		Path tree = home.resolve("files/riskapplications");
		write(tree.resolve("XmlVersion.xml"), "xml.version=" + XMLUtilities.getCurrentVersion());

		String log = install(home, "CRYSTAL", bin.toString());
		assertTrue(log, log.contains("Installing Crystal Templates Only") && !log.contains("FAILED"));
		assertTrue(Files.exists(home.resolve("crystal_dir/VaR.rpt")) && Files.exists(tree.resolve("previews/Credit.PNG")));
		assertTrue(tree.resolve("template").toFile().list().length == 0);

		log = install(home, "XML", bin.toString());
		assertTrue(log, log.contains("Installing XML Templates Only") && !log.contains("FAILED"));
		assertTrue(Files.exists(tree.resolve("template/VaR.ict")));
		try (Connection c = database(home)) {
			assertEquals(0, count(c, "SELECT COUNT(*) FROM imported_object"));
			assertEquals(0, count(c, "SELECT COUNT(*) FROM launchable WHERE name = 'RiskPak'"));
		}

		log = install(home, "CLASS_UDSR", bin.toString());
		assertTrue(log, log.contains("Installing Classes & UDSR Only") && !log.contains("FAILED"));
		try (Connection c = database(home)) {
			assertEquals(3, count(c, "SELECT COUNT(*) FROM script_plugin WHERE name LIKE 'Risk%'"));
			assertEquals(16, count(c, "SELECT COUNT(*) FROM imported_object"));
			assertEquals(0, count(c, "SELECT COUNT(*) FROM launchable WHERE name = 'RiskPak'"));
		}
		assertEquals(3, tree.resolve("InstallLog").toFile().list().length);
	}

	@Test
	public void installsNothingUnlessTheSystemIsAtTheCodesXmlVersion() throws Exception {
		Path bin = binFolder();
		// A system newer than the code is refused
		Path newer = AttachedRun.home(temp.newFolder("newer").toPath(), "AB_USER_PRIVILEGES", PRIVILEGES);
		Path version = newer.resolve("files/riskapplications/XmlVersion.xml");
		write(version, "xml.version=" + (XMLUtilities.getCurrentVersion() + 1));
		// (the bin folder given with a closing quote, as a Windows shell passes "C:\bin\")
		String log = install(newer, "XML", bin.toString() + "\"");
		assertTrue(log, log.contains("ERROR - System's Installed XML Version is " + (XMLUtilities.getCurrentVersion() + 1)));
		assertTrue(text(version).endsWith("xml.version=" + (XMLUtilities.getCurrentVersion() + 1)));
		assertEquals(0, newer.resolve("files/riskapplications/template").toFile().list().length);
		assertTrue(text(newer.resolve("files/riskapplications/InstallLogTable")).contains("Failed"));

		// An older one needs the host's UpgradeXML script, which the stand-in does not run: the
		// version is not advanced
		Path older = AttachedRun.home(temp.newFolder("older").toPath(), "AB_USER_PRIVILEGES", PRIVILEGES);
		log = install(older, "XML", bin.toString());
		assertTrue(log, log.contains("XML Upgrade Exception") && log.contains("XML Upgrade FAILED"));
		assertTrue(!Files.exists(older.resolve("files/riskapplications/XmlVersion.xml")));
		assertEquals(0, older.resolve("files/riskapplications/template").toFile().list().length);
		assertTrue(text(older.resolve("files/riskapplications/InstallLogTable")).contains("Failed"));
	}
}
