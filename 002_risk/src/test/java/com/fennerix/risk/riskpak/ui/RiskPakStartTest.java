package com.fennerix.risk.riskpak.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The desktop start behind the licence check: the installer's XML step on the stand-in home, then
 * the program's attach, as RiskPak.initialize reaches it, up to the data the main window shows.
 */
public class RiskPakStartTest {

	@BeforeClass
	public static void start() throws Exception {
		TestHome.attach();
	}

	@Test
	public void startReadsRegistryTemplatesAndWorkspace() {
		assertFalse(VersionManager.getInstance().hasVersionMismatch());
		assertTrue(PluginManager.getInstance().getInstalledPlugins().contains("VaR"));
		assertEquals(15, PluginManager.getInstance().getInstalledPlugins().size());
		// no licence: the registry is read, no plug-in is licensed
		assertFalse(LicenseManager.getInstance().isLicensedPlugin("VaR"));

		// the host file system the workspace tree is built from
		assertNotNull(RiskFileSystem.getInstance().getDirectory(DirectoryPath.WORKSPACE));
		assertNotNull(IOApi.getInstance().getWorkspaceList(IOApi.getInstance().getDefaultWorkspace()));

		// the template the installer placed, as ReportManager.initialize reads it
		ConfigurationTemplate template = null;
		for (ConfigurationTemplate t : RiskUtilities.getConfigurationTemplates()) {
			if (t.getParentName().equals("VaRBreakdown")) {
				template = t;
			}
		}
		assertNotNull(template);
		assertEquals(1, template.getVersion());
		assertEquals(18, template.getConfigurationRequirements().size());
	}
}
