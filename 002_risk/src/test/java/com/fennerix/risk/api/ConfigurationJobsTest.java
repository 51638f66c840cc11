package com.fennerix.risk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.RiskProcessConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.var.VaRBreakdown;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.ReportUtilities;
import com.fennerix.risk.util.RiskUtilities;

/**
 * Report configurations as the desktop's wizard, tree and save actions handle them, through the
 * facades those actions call: create, edit a field, save, reload, rename, copy and cut/paste,
 * delete; configuration groups.
 */
public class ConfigurationJobsTest {

	private static final String REPORT = "VaRBreakdown";

	private static LightDirNode project;

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		// past the plug-in gate as the Risk2 path and PluginManager.loadPluggables enter it
		LicenseManager.getInstance().setRisk2();
		if (ReportManager.getInstance().getReport(REPORT) == null) {
			// the display-name maps are built before the report is registered
			ReportManager.getInstance().getReverseAvailableReportsMap();
			ReportManager.getInstance().addReport("VaR", new VaRBreakdown());
		}
		// New > Project, as NewNodeAction makes it
		project = IOApi.getInstance().addProject("Cfg Jobs");
	}

	/** What the wizard's Finish does: the name as the wizard composes it, then create. */
	private static SavedConfiguration create(String typed) {
		String name = typed.isEmpty() ? "" : ReportApi.getInstance().getShortName(REPORT) + ": " + typed;
		return ConfigurationApi.getInstance().createConfiguration(REPORT, name, project.getId());
	}

	@Test
	public void createEditSaveReloadRenameDelete() {
		// a report registered after the name maps were built is offered and created
		assertTrue(ReportApi.getInstance().getAvailableReportsMap().containsValue(REPORT));
		SavedConfiguration cfg = create("Desk");
		assertEquals(REPORT, cfg.getConfiguration().getParentName());
		assertTrue(ConfigurationApi.getInstance().isDirty(cfg.getFileId()));

		ConfigurationApi.getInstance().setFieldValue(cfg.getConfiguration(), ConfigurationFieldType.CONF_LEVEL, "", "99");
		int id = ConfigurationApi.getInstance().saveConfiguration(cfg);
		assertTrue(id > 0);
		assertFalse(ConfigurationApi.getInstance().isDirty(id));

		// reload: the cached copy is dropped and the stored one read back
		ConfigurationApi.getInstance().refreshConfiguration(id);
		SavedConfiguration read = ConfigurationApi.getInstance().getConfiguration(id);
		assertEquals(cfg.getConfiguration().getName(), read.getConfiguration().getName());
		assertEquals("99", ConfigurationApi.getInstance().getFieldValueAsString(read.getConfiguration(),
				ConfigurationFieldType.CONF_LEVEL, "", false));
		assertEquals(ReportManager.getInstance().getReport(REPORT).toString(), ConfigurationApi.getInstance().getReportType(id));

		// rename as the tree editor does, then save
		read.getConfiguration().setName("VaR: Desk Renamed");
		ConfigurationApi.getInstance().updateConfiguration(id, read);
		assertTrue(ConfigurationApi.getInstance().isDirty(id));
		assertEquals(id, ConfigurationApi.getInstance().saveConfiguration(read));
		ConfigurationApi.getInstance().refreshConfiguration(id);
		assertEquals("VaR: Desk Renamed", ConfigurationApi.getInstance().getConfiguration(id).getConfiguration().getName());

		// delete
		ConfigurationApi.getInstance().removeConfiguration(id);
		ConfigurationApi.getInstance().refreshConfiguration(id);
		assertNull(ConfigurationApi.getInstance().getConfiguration(id));
	}

	@Test
	public void blankNameIsMadeFromTheShortNameAndBadCharactersAreRefused() {
		SavedConfiguration cfg = create("");
		String name = cfg.getConfiguration().getName();
		assertTrue(name, name.startsWith(ReportApi.getInstance().getShortName(REPORT) + ": "));
		// the mistake the wizard and the tree editor check for
		assertFalse(RiskApi.getInstance().checkFileName("Q1,Desk").isEmpty());
		assertTrue(RiskApi.getInstance().checkFileName("Q1 Desk").isEmpty());
		ConfigurationApi.getInstance().refreshConfiguration(cfg.getFileId());
	}

	@Test
	public void copyAndCutPaste() {
		SavedConfiguration cfg = create("Copy Source");
		int id = ConfigurationApi.getInstance().saveConfiguration(cfg);
		LightDirNode target = IOApi.getInstance().addDirectory("Paste Here", project.getId());
		assertNotNull(target);

		// copy, paste: a new configuration in the target with the source's fields
		SavedConfiguration copy = ConfigurationApi.getInstance().copyConfiguration(cfg, "VaR: Copy Source(1)", target.getId());
		int copyId = ConfigurationApi.getInstance().saveConfiguration(copy);
		assertTrue(copyId > 0 && copyId != id);
		assertTrue(IOApi.getInstance().containsFile(copyId, target.getId()));
		assertTrue(IOApi.getInstance().containsFile(id, project.getId()));

		// cut, paste: the source moves
		int movedId = ConfigurationApi.getInstance().moveNode(id, target.getId(), FileExtension.CONFIGURATION);
		assertTrue(movedId > 0);
		assertTrue(IOApi.getInstance().containsFile(movedId, target.getId()));
		assertFalse(IOApi.getInstance().containsFile(id, project.getId()));
		assertEquals(target.getId(), RiskUtilities.getConfiguration(movedId).getDirectoryId());
	}

	@Test
	public void configurationGroup() {
		SavedConfiguration cfg = create("Grouped");
		int id = ConfigurationApi.getInstance().saveConfiguration(cfg);
		ConfigurationGroup group = ConfigurationApi.getInstance().createGroup("Nightly VaR", project.getId());
		assertTrue(group.getFileId() < 0);
		group.getFileIds().add(id);
		assertTrue(ConfigurationApi.getInstance().isGroupDirty(group.getFileId()));
		assertEquals(group, ConfigurationApi.getInstance().getConfigurationGroup(group.getFileId()));

		// rename as the tree does; the old name is free again
		group.setName("Nightly VaR 1");
		ConfigurationApi.getInstance().updateGroup(group.getFileId(), group);
		ConfigurationGroup copy = ConfigurationApi.getInstance().copyGroup(group, "Nightly VaR", project.getId());
		assertEquals(group.getFileIds(), copy.getFileIds());
		assertTrue(copy.getFileId() < 0 && copy.getFileId() != group.getFileId());

		// a group's first save makes its host task (on the batch plug-in the installer registers)
		int oldId = group.getFileId();
		assertTrue(ConfigurationApi.getInstance().saveGroup(group) > 0);
		assertFalse(ConfigurationApi.getInstance().isGroupDirty(oldId));

		// delete the unsaved copy: it is dropped, not left to save
		ConfigurationApi.getInstance().removeGroup(copy.getFileId());
		assertFalse(ConfigurationApi.getInstance().isDirty(copy.getFileId()));
	}

	@Test
	public void reportSkeletonKeepsItsNameTemplateAndDirectory() {
		RiskProcessConfiguration inProject = ReportUtilities.createReport("VaR: Skeleton", REPORT, project.getId());
		assertEquals("VaR: Skeleton", inProject.getName());
		assertEquals(REPORT, inProject.getProcessType());
		assertEquals(project.getId(), inProject.getFolderId());
		// -1: the user's own directory
		assertEquals(RiskFileSystem.getInstance().getDirectoryId(DirectoryPath.USER, true), ReportUtilities.createReport("VaR: Mine", REPORT, -1).getFolderId());
	}

	@Test
	public void saveAsUserDefaultLeavesTheConfigurationInItsProject() {
		SavedConfiguration cfg = create("Default Source");
		int id = ConfigurationApi.getInstance().saveConfiguration(cfg);

		// File > Save As... > User Default, as SaveAction calls it
		assertTrue(ConfigurationApi.getInstance().saveDefault(id, true) > 0);

		assertTrue(RiskFileSystem.getInstance().getDirectory(project.getId()).containsFile(id));
		assertTrue(RiskFileSystem.getInstance().getDirectory(DirectoryPath.DEFAULT, true).containsFile(REPORT + FileExtension.CONFIGURATION_DEFAULT.getValue()));
	}
}
