/*
 * Checks that a saved configuration survives a trip through a file. A VaRBreakdown configuration
 * is created in one project with its trial count set, written as XML under the test home's export
 * folder, and named in a .imp list. It is then read back from the path that list gives and saved
 * into a second project. The class setup attaches the test home, switches the licence to Risk2 and
 * registers the report, and both tests rely on that shared state. The second test checks that an
 * XML file with a different root element gives null instead of a configuration.
 */
package com.fennerix.risk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.var.VaRBreakdown;
import com.fennerix.risk.test.TestHome;

/**
 * Export of a configuration to a file and its import into a project, as the export and import
 * wizards do it.
 */
public class ImportExportJobsTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		// The report registry outlives this class, so the report is added only when no earlier
		// setup has registered it already.
		if (ReportManager.getInstance().getReport("VaRBreakdown") == null) {
			ReportManager.getInstance().addReport("VaR", new VaRBreakdown());
		}
	}

	@Test
	public void exportThenImportIntoAnotherProject() throws Exception {
		LightDirNode from = IOApi.getInstance().addProject("Export Desk");
		SavedConfiguration cfg = ConfigurationApi.getInstance().createConfiguration("VaRBreakdown", "VaR: Exported", from.getId());
		ConfigurationApi.getInstance().setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.NUM_TRIALS, "", "500");
		// saveConfiguration returns the file id, and a positive id is taken as a successful save.
		assertTrue(ConfigurationApi.getInstance().saveConfiguration(cfg) > 0);

		// the export wizard: <dir>/<list>.imp naming <project>/<name>.xml, and that file
		File dir = TestHome.folder().resolve("export").toFile();
		// The entry is relative to base, the form the list file holds, and the configuration name
		// goes through formatFileName before it becomes part of a file name.
		String entry = "Export Desk/" + RiskApi.getInstance().formatFileName("VaR: Exported") + ".xml";
		String base = dir.getPath() + "/";
		// Base is given twice: once inside the target path, and once on its own with a trailing
		// slash as the root the entry is relative to.
		assertTrue(ConfigurationApi.getInstance().saveConfigurationToFile(cfg.getConfiguration(), base + entry, base));
		Files.write(new File(dir, "desk.imp").toPath(), (entry + "\n").getBytes());
		assertTrue(new File(base + entry).isFile());

		// the import wizard reads the list relative to its folder and saves into the project
		String listed = Files.readAllLines(new File(dir, "desk.imp").toPath()).get(0);
		// The listed entry is resolved against base, the folder that holds the list, so it names
		// the same file the export wrote.
		Configuration read = ConfigurationApi.getInstance().createConfigurationFromFile(new File(base + listed), base);
		assertNotNull(read);
		assertEquals("VaR: Exported", read.getName());
		assertEquals("VaRBreakdown", read.getParentName());
		assertEquals("500", ConfigurationApi.getInstance().getFieldValueAsString(read, ConfigurationFieldType.NUM_TRIALS, "", false));

		LightDirNode into = IOApi.getInstance().getDirectoryNode("Import Desk", true);
		// The read configuration is wrapped with the import project's directory id, and the
		// returned id is then checked against that directory.
		int id = ConfigurationApi.getInstance().saveConfiguration(new SavedConfiguration(read, null, into.getId(), -1, null));
		assertTrue(id > 0);
		assertTrue(IOApi.getInstance().containsFile(id, into.getId()));
		assertEquals("VaR: Exported", ConfigurationApi.getInstance().getConfiguration(id).getConfiguration().getName());
	}

	@Test
	public void aFileThatIsNoExportedConfigurationIsNotImported() throws Exception {
		File bad = TestHome.folder().resolve("export/not-a-config.xml").toFile();
		bad.getParentFile().mkdirs();
		Files.write(bad.toPath(), "<Workspace Name=\"x\"/>".getBytes());
		// The folder is passed with a trailing slash, in the same form as base in the export test.
		assertNull(ConfigurationApi.getInstance().createConfigurationFromFile(bad, bad.getParent() + "/"));
	}
}
