/*
 * Exercises plug-in registration, the install log and version checks, decommission warnings and
 * template version tracking, all through the API singletons that the dialogs and the run and save
 * actions call. A custom plug-in XML is written into the custom folder of the applications
 * directory. It is registered, checked as installed, custom and unlicensed, and then unregistered.
 * The install log test compares the log's last row with the current code version and build date.
 * The template test adds one template whose two versions differ and one whose versions agree, and
 * expects only the first to be listed as out of sync.
 */
package com.fennerix.risk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.enums.EnumDecommissionStatus;
import com.fennerix.risk.common.util.DecommissionDetails;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.exception.DecommissionException;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.service.plugin.report.DecommissionManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.LogUtilities;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The plug-in manager, the about window's install log and versions, and the decommission and
 * out-of-sync warnings, through the calls those dialogs and the run/save actions make.
 */
public class PluginVersionJobsTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
	}

	@Test
	public void pluginManagerRegistersACustomPluginFile() throws Exception {
		File dir = new File(RiskUtilities.getRiskAppsDirectory(), "custom");
		dir.mkdirs();
		File xml = new File(dir, "DeskReports-Plugin.xml");
		// The entry names a library path relative to the custom folder and one report class, and
		// registerPlugin answers with the Name attribute when it accepts the file.
		Files.write(xml.toPath(), ("<Plugin Name=\"DeskReports\" Library=\"../ra-riskpak.jar\">"
				+ "<ItemList ClassName=\"com.fennerix.risk.service.plugin.report.var.VaRBreakdown\"/></Plugin>").getBytes());
		assertEquals("DeskReports", PluginApi.getInstance().registerPlugin(xml));
		assertTrue(PluginApi.getInstance().getInstalledPlugins().contains("DeskReports"));
		assertTrue(PluginApi.getInstance().isCustomPlugin("DeskReports"));
		// no licence: registered, not licensed
		assertFalse(PluginApi.getInstance().isLicensedPlugin("DeskReports"));
		// Unregistering restores the installed list, so the custom plug-in does not linger for
		// other tests in the run.
		PluginApi.getInstance().unregisterPlugin("DeskReports");
		assertFalse(PluginApi.getInstance().getInstalledPlugins().contains("DeskReports"));

		// the dialog's "Not a Valid Plugin": a file that is no plug-in registry entry
		File template = new File(RiskUtilities.getRiskAppsDirectory(), "resource/xml/template/VaRBreakdown.ict.xml");
		// A report template is a readable XML file but not a plug-in entry, so registration yields
		// null instead of a name.
		assertNull(PluginApi.getInstance().registerPlugin(template));
	}

	@Test
	public void aboutWindowShowsTheInstallLogAndVersion() {
		DefaultTableModel log = RiskApi.getInstance().getInstallLogTableModel();
		assertTrue(log.getRowCount() >= 1);
		// The newest install is taken to be the last row of the log model.
		int last = log.getRowCount() - 1;
		VersionInformation code = VersionApi.getInstance().getCurrentCodeVersion();
		// The version column index comes from LogUtilities and the build date index from RiskApi,
		// and both index into the same table model.
		assertEquals(VersionApi.getInstance().getVersionString(code), log.getValueAt(last, LogUtilities.getVersionIndex()));
		assertEquals(code.getBuildDate(), log.getValueAt(last, RiskApi.getInstance().getBuildDateIndex()));
		assertEquals("Succeeded", log.getValueAt(last, log.findColumn("Status")));
		assertFalse(VersionApi.getInstance().hasVersionMismatch());
	}

	@Test
	public void decommissionWarningsStopOnlyDecommissionedReports() throws Exception {
		DecommissionManager manager = DecommissionManager.getInstance();
		// WARNING and GRACE_PERIOD details must return normally. The two boolean arguments are the
		// same in all three calls, so only the status and the replacement name differ.
		manager.generateWarnings(false, true, new DecommissionDetails("Old Report", "", "Jan 1, 2027", EnumDecommissionStatus.WARNING));
		manager.generateWarnings(false, true, new DecommissionDetails("Old Report", "New Report", "Nov 20, 2026", EnumDecommissionStatus.GRACE_PERIOD));
		try {
			// Only the DECOMMISSIONED status must throw, and its message must name the replacement
			// report.
			manager.generateWarnings(false, true, new DecommissionDetails("Old Report", "New Report", "Jan 1, 2026", EnumDecommissionStatus.DECOMMISSIONED));
			fail("a decommissioned report is stopped");
		} catch (DecommissionException expected) {
			assertTrue(expected.getMessage().contains("replaced by 'New Report'"));
		}
		// a report without details is active
		assertEquals(EnumDecommissionStatus.ACTIVE, ReportApi.getInstance().getDecommissionStatus("No Such Report"));
	}

	@Test
	public void outOfSyncTemplateIsListedWithBothVersions() {
		// addTemplate answers false when the two version numbers differ and true when they agree.
		// The first number is read back with false and the second with true: here 3 and 2.
		assertFalse(VersionManager.getInstance().addTemplate("SyncCheckReport", "Report", 3, 2));
		assertTrue(VersionApi.getInstance().getOutOfSyncTemplates().contains("SyncCheckReport"));
		assertEquals(3, VersionApi.getInstance().getTemplateVersion("SyncCheckReport", false));
		assertEquals(2, VersionApi.getInstance().getTemplateVersion("SyncCheckReport", true));
		assertEquals("Report", VersionApi.getInstance().getTemplateType("SyncCheckReport"));
		assertTrue(VersionManager.getInstance().addTemplate("InSyncReport", "Report", 1, 1));
		assertFalse(VersionApi.getInstance().getOutOfSyncTemplates().contains("InSyncReport"));
	}
}
